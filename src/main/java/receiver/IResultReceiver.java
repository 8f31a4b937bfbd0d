/*
 * A one-method binder interface that passes a result code and an optional Bundle across processes,
 * with the usual stub and proxy pair. The stub is the receiving side. asInterface returns the
 * local object when the binder lives in the same process, and otherwise wraps it in a proxy. The
 * proxy's call marshals its arguments into a parcel and sends them as a one-way transaction, which
 * onTransact unpacks in the same order before calling onReceiveResult. Both sides name the
 * interface by the same descriptor string, and enforceInterface rejects a call whose token
 * differs.
 */
package receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

    public void onReceiveResult(int resultCode, Bundle resultData);

    public static abstract class ResultReceiverStub extends Binder implements IResultReceiver {

        public ResultReceiverStub() {
            // Registering under the descriptor lets queryLocalInterface on this binder return the
            // object itself.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static IResultReceiver asInterface(IBinder binder) {

            if (binder == null) {
                return null;
            }
            // Non-null only for a local Binder attached with this descriptor; a binder from
            // another process returns null, so a proxy is made.
            IInterface localInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (localInterface != null && localInterface instanceof IResultReceiver) {
                return (IResultReceiver) localInterface;
            }
            return new ResultReceiverProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // Answers the standard query for the interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int resultCode = data.readInt();
                    Bundle resultData;
                    // A nonzero flag means a Bundle follows, matching the proxy's writeInt(1);
                    // zero means the sender passed null.
                    if (data.readInt() != 0) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    onReceiveResult(resultCode, resultData);
                    return true;
                }
            }
            // Unknown codes fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class ResultReceiverProxy implements IResultReceiver {

            private IBinder remote;

            ResultReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // One-way call in the order onTransact reads: token, resultCode, flag, Bundle.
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
                    // With FLAG_ONEWAY the call returns without waiting and no reply parcel is
                    // used; a RemoteException is only printed.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    // Returns the parcel to the pool whether or not transact threw.
                    data.recycle();
                }
            }
        }
    }
}
