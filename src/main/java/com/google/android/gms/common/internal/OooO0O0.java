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
public interface OooO0O0 extends IInterface {
   Account OooOO0o() throws RemoteException;

   public abstract class OooO00o extends RemoteInterfaceStub implements OooO0O0 {
      protected OooO00o() {
         super("com.google.android.gms.common.internal.IAccountAccessor");
      }

      /**
       * Returns null for a null binder. A binder in the same process with this descriptor is used
       * directly. Otherwise calls go through an OooO0OO proxy.
       */
      public static OooO0O0 OooOo00(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
         return (OooO0O0)(localInterface instanceof OooO0O0 ? (OooO0O0)localInterface : new OooO0OO(binder));
      }
   }
}
