/*
 * Rebuilds a zzaj from a parcel written as field-tagged entries up to a recorded end position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzaj;

public final class IntParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int value = 0;

        // Reads entries until the position reaches the end; field 1 supplies the int, every other
        // field is skipped, an absent field 1 leaves 0, and a repeated one keeps the last value.
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                ParcelReader.skipField(parcel, header);
            } else {
                value = ParcelReader.readInt(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new zzaj(value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaj[size];
    }
}
