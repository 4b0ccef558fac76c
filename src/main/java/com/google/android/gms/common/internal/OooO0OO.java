package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.BinderProxyBase;
import unnamed.ParcelHelper;

/**
 * Client-side proxy. The descriptor passed to the superclass is written as the interface token of
 * every transaction.
 */
public final class OooO0OO extends BinderProxyBase implements OooO0O0 {
   public OooO0OO(IBinder binder) {
      super(binder, "com.google.android.gms.common.internal.IAccountAccessor");
   }

   @Override  // com.google.android.gms.common.internal.OooO0O0
   public final Account OooOO0o() throws RemoteException {
      Parcel parcel = this.transactAndReadReply(0x2, this.obtainAndWriteInterfaceToken());
      Account account = (Account)ParcelHelper.createParcelable(parcel, Account.CREATOR);
      parcel.recycle();
      return account;
   }
}
