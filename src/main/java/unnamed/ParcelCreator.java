package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.zzs;

public final class ParcelCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    // Returns the end position of the object; fields are read until then.
    int i = SafeParcelReader.validateObjectHeader(paramParcel);
    String str = null;
    IBinder localIBinder = null;
    // Fields missing from the parcel keep these defaults, null and false.
    boolean bool1 = false;
    boolean bool2 = false;
    while (paramParcel.dataPosition() < i)
    {
      int j = SafeParcelReader.readHeader(paramParcel);
      int k = SafeParcelReader.getFieldId(j);
      if (k != 1)
      {
        if (k != 2)
        {
          if (k != 3)
          {
            if (k != 4)
            {
              // Unknown field ids are skipped, so extra fields do not break reading.
              SafeParcelReader.skipUnknownField(paramParcel, j);
            }
            else
            {
              bool2 = SafeParcelReader.readBoolean(paramParcel, j);
            }
          }
          else
          {
            bool1 = SafeParcelReader.readBoolean(paramParcel, j);
          }
        }
        else {
          localIBinder = SafeParcelReader.readIBinder(paramParcel, j);
        }
      }
      else {
        str = SafeParcelReader.createString(paramParcel, j);
      }
    }
    // Fails unless reading stopped exactly at the object's end.
    SafeParcelReader.ensureAtEnd(paramParcel, i);
    return new zzs(str, localIBinder, bool1, bool2);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new zzs[paramInt];
  }
}
