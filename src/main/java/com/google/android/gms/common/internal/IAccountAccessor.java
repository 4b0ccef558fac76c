package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import unnamed.RemoteInterfaceStub;

/**
 * Binder interface with one call that returns an Account. Both sides must use the same descriptor
 * string.
 */
public interface IAccountAccessor extends IInterface {
   Account getAccount() throws RemoteException;

   public abstract class Stub extends RemoteInterfaceStub implements IAccountAccessor {
      protected Stub() {
         super("com.google.android.gms.common.internal.IAccountAccessor");
      }

      /**
       * Returns null for a null binder. A binder in the same process with this descriptor is used
       * directly. Otherwise calls go through an IAccountAccessorProxy.
       */
      public static IAccountAccessor asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
         return localInterface instanceof IAccountAccessor ? (IAccountAccessor)localInterface : new IAccountAccessorProxy(binder);
      }
   }
}
