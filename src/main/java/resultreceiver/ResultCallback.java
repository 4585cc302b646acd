/*
 * Hand-written Binder interface that carries one int and Bundle result across processes, under the
 * descriptor string of the support library's IResultReceiver. The stub is the receiving end, where
 * onTransact unpacks transaction 1 and calls onResult. asInterface gives callers either the local
 * stub or a proxy. The proxy packs the same layout and sends it without waiting for a reply.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    void onResult(int resultCode, Bundle resultData);

    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        public ResultCallbackStub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        /**
         * Returns the object itself when the binder lives in this process, so calls skip
         * parceling. Otherwise it wraps the binder in a proxy. A null binder gives null.
         */
        public static ResultCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (((iin != null) && (iin instanceof ResultCallback))) {
                return (ResultCallback) iin;
            }
            return new ResultCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the descriptor query that Binder uses to identify the interface.
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                }
                // Reads the result code, then a flag int. A non-zero flag means a Bundle follows,
                // and zero means null. This order must match what the proxy writes.
                case 1: {
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    final int _arg0;
                    _arg0 = data.readInt();
                    final android.os.Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onResult(_arg0, _arg1);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class ResultCallbackProxy implements ResultCallback {
            private IBinder remote;

            ResultCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int resultCode, android.os.Bundle resultData) {
                // The layout that onTransact reads for transaction 1, sent one-way.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // No reply parcel is passed because a one-way transaction returns none.
                    remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The other process is gone, so the result has nowhere to go.
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
