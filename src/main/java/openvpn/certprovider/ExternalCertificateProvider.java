/*
 * Binder interface for a remote service that, given a name, returns certificate bytes, or signs a
 * byte array and returns the result. Stub.asInterface hands back the in-process implementation
 * when the binder has one for this descriptor, otherwise wraps the binder in Proxy. Proxy marshals
 * each call into a Parcel headed by the interface token, with transaction code 1 for signData and
 * 2 for getCertificate, and reads back a byte array. If a transaction is not handled and a default
 * implementation is set, the call goes to that instead.
 */
package openvpn.certprovider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ExternalCertificateProvider extends IInterface {

    public static abstract class Stub extends Binder implements ExternalCertificateProvider {
        /**
         * Fallback that Proxy uses when the remote side does not handle a transaction; it is null
         * unless DEFAULT_IMPL has been set.
         */
        public static ExternalCertificateProvider getDefaultImpl() {
            return Proxy.DEFAULT_IMPL;
        }

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one
         * under the descriptor, and otherwise a new Proxy around the binder.
         */
        public static ExternalCertificateProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface("de.blinkt.openvpn.api.ExternalCertificateProvider");
            return (localInterface == null || !(localInterface instanceof ExternalCertificateProvider)) ? new Proxy(binder) : (ExternalCertificateProvider) localInterface;
        }

        private static class Proxy implements ExternalCertificateProvider {
            public static ExternalCertificateProvider DEFAULT_IMPL;

            /**
             * The remote binder every call is sent through; asBinder returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public byte[] signData(String name, byte[] data) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("de.blinkt.openvpn.api.ExternalCertificateProvider");
                    request.writeString(name);
                    request.writeByteArray(data);
                    if (!this.mRemote.transact(1, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().signData(name, data);
                    }

                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public byte[] getCertificate(String name) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("de.blinkt.openvpn.api.ExternalCertificateProvider");
                    request.writeString(name);
                    if (!this.mRemote.transact(2, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCertificate(name);
                    }

                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }

    /**
     * Sent as transaction 2 by Proxy.
     */
    byte[] getCertificate(String name) throws RemoteException;

    /**
     * Sent as transaction 1 by Proxy.
     */
    byte[] signData(String name, byte[] data) throws RemoteException;
}
