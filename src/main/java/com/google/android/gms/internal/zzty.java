/*
 * Reads and writes zztx objects as SafeParcel data. The static a(zztx, Parcel, int) writes nine
 * tagged fields inside one object header. a(Parcel) walks the tags up to the header's end
 * position, fills locals, and then calls the zztx constructor. createFromParcel and newArray
 * forward to the typed methods, so the Parcelable framework and direct callers share the same
 * code.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzty implements Parcelable.Creator
{
   public zzty()
   {
   }

   static void a(zztx source, Parcel parcel, int flags)
   {
      // The header position is kept so finishObjectHeader can fill in the object's length once
      // every field is written.
      int ctrlPosition = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeParcelable(parcel, 1, source.b, flags, false);
      SafeParcelWriter.writeLong(parcel, 2, source.c);
      SafeParcelWriter.writeInt(parcel, 3, source.d);
      SafeParcelWriter.writeString(parcel, 4, source.e, false);
      SafeParcelWriter.writeParcelable(parcel, 5, source.f, flags, false);
      SafeParcelWriter.writeBoolean(parcel, 6, source.g);
      SafeParcelWriter.writeInt(parcel, 7, source.h);
      // Field 1000 is written out of numeric order; this is harmless because the reader dispatches
      // on each tag's id, not its position.
      SafeParcelWriter.writeInt(parcel, 1000, source.a);
      SafeParcelWriter.writeInt(parcel, 8, source.i);
      SafeParcelWriter.finishObjectHeader(parcel, ctrlPosition);
   }

   public zztx a(Parcel parcel)
   {
      // Returns the end position of this object's data, which bounds the loop below.
      int readPos = SafeParcelReader.validateObjectHeader(parcel);
      long id = 0L;
      boolean completed = false;
      String type = null;
      zztj obj = null;
      int state = 0;
      zztl metadata = null;
      // If field 7 is absent this stays -1, unlike the other ints, which default to 0.
      int actionStatus = -1;
      int version = 0;
      int versionCode = 0;
      while(parcel.dataPosition() < readPos)
      {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header))
         {
            case 1:
               // Field 1 is written from source.b and read back here through the zztl creator, so
               // the two sides must agree on that type.
               metadata = SafeParcelReader.createParcelable(parcel, header, com.google.android.gms.internal.zztl.CREATOR);
               break;
            case 2:
               id = SafeParcelReader.readLong(parcel, header);
               break;
            case 3:
               state = SafeParcelReader.readInt(parcel, header);
               break;
            case 4:
               type = SafeParcelReader.createString(parcel, header);
               break;
            case 5:
               obj = SafeParcelReader.createParcelable(parcel, header, com.google.android.gms.internal.zztj.CREATOR);
               break;
            case 6:
               completed = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 7:
               actionStatus = SafeParcelReader.readInt(parcel, header);
               break;
            case 8:
               version = SafeParcelReader.readInt(parcel, header);
               break;
            case 1000:
               versionCode = SafeParcelReader.readInt(parcel, header);
               break;
            default:
               // Unknown tags are skipped rather than rejected, so data carrying extra fields
               // still parses.
               SafeParcelReader.skipUnknownField(parcel, header);
               break;
         }
      }
      // Ending past the header's end means a field ran over the object's bounds, so this throws
      // instead of returning a partly read object.
      if(parcel.dataPosition() != readPos)
      {
         StringBuilder message = new StringBuilder(37);
         message.append("Overread allowed size end=").append(readPos);
         throw new SafeParcelReader.ParseException(message.toString(), parcel);
      } else
      {
         // The constructor takes its arguments in a different order than the tag numbers; a
         // swapped argument would silently mix fields of the same type.
         return new zztx(versionCode, metadata, id, state, type, obj, completed, actionStatus, version);
      }
   }

   public zztx[] a(int size)
   {
      return new zztx[size];
   }

   @Override
   public Object[] newArray(int size)
   {
      return this.a(size);
   }

   @Override
   public Object createFromParcel(Parcel parcel)
   {
      return this.a(parcel);
   }
}
