/*
 * Rebuilds a zzs from a safe parcel by reading field headers until the object's end offset. Field
 * 1 is read as a string, field 2 as a binder, and fields 3 and 4 as booleans; any other id is
 * skipped. Fields that are absent keep null or false, and the position is checked against the end
 * afterward.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.zzs;

public final class ParcelCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    // Returns the offset where this object's fields end; the loop below must stop there.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String str = null;
    IBinder binder = null;
    boolean bool1 = false;
    boolean bool2 = false;
    // Field order in the parcel does not matter; a repeated id overwrites the earlier value.
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId != 1)
      {
        if (fieldId != 2)
        {
          if (fieldId != 3)
          {
            if (fieldId != 4)
            {
              // Unknown ids are skipped using the size in their header, so newer fields do not
              // break reading.
              SafeParcelReader.skipUnknownField(parcel, header);
            }
            else
            {
              bool2 = SafeParcelReader.readBoolean(parcel, header);
            }
          }
          else
          {
            bool1 = SafeParcelReader.readBoolean(parcel, header);
          }
        }
        else {
          binder = SafeParcelReader.readIBinder(parcel, header);
        }
      }
      else {
        str = SafeParcelReader.createString(parcel, header);
      }
    }
    // Ensures the reads stopped exactly at the declared end offset.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zzs(str, binder, bool1, bool2);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new zzs[size];
  }
}
