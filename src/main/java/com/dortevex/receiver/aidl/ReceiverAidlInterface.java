/*
 * Defines a Binder IPC contract for one int status query, three per-package notifications carrying
 * a package name and a version name, and two single-string install and uninstall requests. The
 * serving side subclasses Stub, whose onTransact checks the interface token, reads the string
 * arguments, calls the matching abstract method and writes a no-exception header before any
 * result. Clients call asInterface, which returns the object itself when it is in the same process
 * and otherwise wraps the IBinder in Proxy. Proxy writes the token and arguments into a Parcel and
 * sends the numbered transaction. Both sides must agree on the numbering and on the argument
 * order. A process-wide fallback implementation can be registered once, and Proxy uses it when the
 * remote side reports a transaction as unhandled.
 */
package com.dortevex.receiver.aidl;

/**
 * 对外提供能力的AIDL
 * 主要提供的接口
 * 1. 查询云联设备连接状态
 * 2. 向云联设备下发安装或卸载的指令和参数
 *
 */

public interface ReceiverAidlInterface extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.dortevex.receiver.aidl.ReceiverAidlInterface {
        /**
         * Interface token that Proxy writes first into every request and that each Stub case
         * checks with enforceInterface; both processes must use the same string, otherwise
         * enforceInterface throws SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.dortevex.receiver.aidl.ReceiverAidlInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in the
            // same process hand back the object itself, so asInterface can skip Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dortevex.receiver.aidl.ReceiverAidlInterface interface,
         * generating a proxy if needed.
         */
        public static com.dortevex.receiver.aidl.ReceiverAidlInterface asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached under the same
            // descriptor; calls then become plain Java calls with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortevex.receiver.aidl.ReceiverAidlInterface))) {
                return ((com.dortevex.receiver.aidl.ReceiverAidlInterface) iin);
            }
            // A new Proxy is built on each cross-process call to asInterface; nothing is cached
            // here.
            return new com.dortevex.receiver.aidl.ReceiverAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answered without a token check; it replies with the descriptor so a client can
                // ask which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getNebulaConnectState: {
                    // The token sits at the start of the parcel, so it must be checked before any
                    // argument is read.
                    data.enforceInterface(descriptor);
                    int _result = this.getNebulaConnectState();
                    // Proxy calls readException before readInt, so the header must be written
                    // before the result or the client would misread the reply.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_apkInstalling: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Arguments are read in the order Proxy writes them, package name then version
                    // name; swapping the order on only one side silently swaps the two values.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.apkInstalling(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_apkAdded: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.apkAdded(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_apkRemoved: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.apkRemoved(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_performInstall: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // Install takes one combined string, unlike the two-string notifications, so
                    // the reply carries only the exception header.
                    this.performInstall(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_performUninstall: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.performUninstall(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled above go to Binder's own handling, which returns false for
                    // codes it does not know; Proxy treats that false as "unhandled".
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.dortevex.receiver.aidl.ReceiverAidlInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getNebulaConnectState() throws android.os.RemoteException {
                // Parcels come from a pool and are recycled in the finally block, so the early
                // return to the fallback still releases them.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: the caller blocks until the server has
                    // filled the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getNebulaConnectState, _data, _reply, 0);
                    // Only when the remote side reports the code as unhandled and a fallback was
                    // registered is the call routed to that local implementation.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getNebulaConnectState();
                    }
                    // Rethrows in the caller any exception the server wrote into the reply; it
                    // must come first because the server wrote the header before the result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The int is copied out before the finally block recycles the reply, so returning
                // it afterwards is unaffected.
                return _result;
            }

            @Override
            public void apkInstalling(java.lang.String packageName, java.lang.String versionName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must match the Stub's read order: package name, then version
                    // name.
                    _data.writeString(packageName);
                    _data.writeString(versionName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_apkInstalling, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().apkInstalling(packageName, versionName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void apkAdded(java.lang.String packageName, java.lang.String versionName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(versionName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_apkAdded, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().apkAdded(packageName, versionName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void apkRemoved(java.lang.String packageName, java.lang.String versionName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(versionName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_apkRemoved, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().apkRemoved(packageName, versionName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void performInstall(java.lang.String pkgVerName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgVerName);
                    // Sent like the notifications, but with the single install string as its only
                    // argument.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_performInstall, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().performInstall(pkgVerName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void performUninstall(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Uninstall sends only the package name; there is no version argument.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_performUninstall, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().performUninstall(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so one fallback is shared by every Proxy in the process; it is set through
             * Stub.setDefaultImpl.
             */
            public static com.dortevex.receiver.aidl.ReceiverAidlInterface sDefaultImpl;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in method order, from +0 to +5; both
         * processes must be built with the same numbering or calls reach the wrong method.
         */
        static final int TRANSACTION_getNebulaConnectState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_apkInstalling = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_apkAdded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_apkRemoved = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_performInstall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_performUninstall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);

        public static boolean setDefaultImpl(com.dortevex.receiver.aidl.ReceiverAidlInterface impl) {
            // The fallback can be set only once: the method returns false when one is already set
            // or impl is null, and this method offers no way to replace or clear it.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.dortevex.receiver.aidl.ReceiverAidlInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns the remote side's state as an int; the meaning of each value is decided by the
     * implementing service.
     */
    int getNebulaConnectState() throws android.os.RemoteException;

    /**
     * 设备安装状态
     */
    public void apkInstalling(java.lang.String packageName, java.lang.String versionName) throws android.os.RemoteException;

    /**
     * 应用上线
     */
    public void apkAdded(java.lang.String packageName, java.lang.String versionName) throws android.os.RemoteException;

    /**
     * 应用下线通知
     */
    public void apkRemoved(java.lang.String packageName, java.lang.String versionName) throws android.os.RemoteException;

    /**
     * 安装
     */
    public void performInstall(java.lang.String pkgVerName) throws android.os.RemoteException;

    /**
     * 卸载
     */
    public void performUninstall(java.lang.String packageName) throws android.os.RemoteException;

    /**
     * Default implementation for com.dortevex.receiver.aidl.ReceiverAidlInterface.
     */
    class Default implements com.dortevex.receiver.aidl.ReceiverAidlInterface {
        @Override
        public int getNebulaConnectState() throws android.os.RemoteException {
            // The fallback reports 0 as the connection state.
            return 0;
        }

        /**
         * 设备安装状态
         */
        @Override
        public void apkInstalling(java.lang.String packageName, java.lang.String versionName) throws android.os.RemoteException {
        }

        /**
         * 应用上线
         */
        @Override
        public void apkAdded(java.lang.String packageName, java.lang.String versionName) throws android.os.RemoteException {
        }

        /**
         * 应用下线通知
         */
        @Override
        public void apkRemoved(java.lang.String packageName, java.lang.String versionName) throws android.os.RemoteException {
        }

        /**
         * 安装
         */
        @Override
        public void performInstall(java.lang.String pkgVerName) throws android.os.RemoteException {
        }

        /**
         * 卸载
         */
        @Override
        public void performUninstall(java.lang.String packageName) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // Has no binder, so this implementation can only serve as a local fallback and cannot
            // be passed to another process.
            return null;
        }
    }
}
