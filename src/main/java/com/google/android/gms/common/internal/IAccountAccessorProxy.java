/*
 * Client side of the IAccountAccessor binder interface for a remote object: getAccount writes the
 * interface token, sends transaction code 2 and reads an Account from the reply.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.BinderProxyBase;
import unnamed.ParcelHelper;

public final class IAccountAccessorProxy extends BinderProxyBase implements IAccountAccessor {
   public IAccountAccessorProxy(IBinder binder) {
      super(binder, "com.google.android.gms.common.internal.IAccountAccessor");
   }

   @Override  // com.google.android.gms.common.internal.IAccountAccessor
   public final Account getAccount() throws RemoteException {
      Parcel parcel = this.transactAndReadReply(0x2, this.obtainAndWriteInterfaceToken());
      // The Account is read with Account.CREATOR before the reply parcel is recycled on the next
      // line, so these two steps cannot swap.
      Account account = (Account)ParcelHelper.createParcelable(parcel, Account.CREATOR);
      parcel.recycle();
      return account;
   }
}
