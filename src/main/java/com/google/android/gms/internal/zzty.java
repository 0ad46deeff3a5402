package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.common.internal.safeparcel.zzc;

public class zzty implements Parcelable.Creator
{
   public zzty()
   {
   }

   static void a(zztx source, Parcel parcel, int flags)
   {
      int ctrlPosition = zzc.a(parcel);
      zzc.a(parcel, 1, source.b, flags, false);
      zzc.a(parcel, 2, source.c);
      zzc.a(parcel, 3, source.d);
      zzc.a(parcel, 4, source.e, false);
      zzc.a(parcel, 5, source.f, flags, false);
      zzc.a(parcel, 6, source.g);
      zzc.a(parcel, 7, source.h);
      zzc.a(parcel, 1000, source.a);
      zzc.a(parcel, 8, source.i);
      zzc.a(parcel, ctrlPosition);
   }

   public zztx a(Parcel parcel)
   {
      int readPos = zzb.b(parcel);
      long id = 0L;
      boolean completed = false;
      String type = null;
      zztj obj = null;
      int state = 0;
      zztl metadata = null;
      int actionStatus = -1;
      int version = 0;
      int versionCode = 0;
      while(parcel.dataPosition() < readPos)
      {
         int header = zzb.a(parcel);
         switch(zzb.a(header))
         {
            case 1:
               metadata = zzb.a(parcel, header, com.google.android.gms.internal.zztl.CREATOR);
               break;
            case 2:
               id = zzb.i(parcel, header);
               break;
            case 3:
               state = zzb.g(parcel, header);
               break;
            case 4:
               type = zzb.q(parcel, header);
               break;
            case 5:
               obj = zzb.a(parcel, header, com.google.android.gms.internal.zztj.CREATOR);
               break;
            case 6:
               completed = zzb.c(parcel, header);
               break;
            case 7:
               actionStatus = zzb.g(parcel, header);
               break;
            case 8:
               version = zzb.g(parcel, header);
               break;
            case 1000:
               versionCode = zzb.g(parcel, header);
               break;
            default:
               zzb.b(parcel, header);
               break;
         }
      }
      if(parcel.dataPosition() != readPos)
      {
         StringBuilder message = new StringBuilder(37);
         message.append("Overread allowed size end=").append(readPos);
         throw new zzb.zza(message.toString(), parcel);
      } else
      {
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
