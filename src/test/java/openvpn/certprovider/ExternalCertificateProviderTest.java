/*
 * Exercises the ExternalCertificateProvider binder interface through its proxy. A plain Binder
 * plays the remote provider and Stub.asInterface wraps it. Each call is therefore written into a
 * Parcel, handled in onTransact and read back from the reply, including a thrown exception.
 */
package openvpn.certprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalCertificateProviderTest {
    private static final String TOKEN = "de.blinkt.openvpn.api.ExternalCertificateProvider";

    // A remote provider: signs by reversing the bytes, refuses the certificate named "locked".
    private final Binder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws unless the caller wrote this same interface token first, so both calls also
            // check the descriptor that the proxy writes.
            data.enforceInterface(TOKEN);
            String name = data.readString();
            // Code 1 is what signData sends, as the reversed bytes in the first test show. Every
            // other code is answered as getCertificate, using the string read above as the name.
            if (code == 1) {
                byte[] in = data.createByteArray();
                byte[] out = new byte[in.length];
                for (int i = 0; i < in.length; i++) out[i] = in[in.length - 1 - i];
                reply.writeNoException();
                reply.writeByteArray(out);
            } else if ("locked".equals(name)) {
                // The exception goes into the reply in place of a result, and the proxy rethrows
                // it to the caller with its message.
                reply.writeException(new SecurityException("no access"));
            } else {
                reply.writeNoException();
                reply.writeByteArray(name.getBytes());
            }
            return true;
        }
    };

    @Test
    public void remoteProviderSignsAndReturnsCertificates() throws Exception {
        // This Binder has no attached interface, so queryLocalInterface gives null and asInterface
        // returns a proxy that calls transact.
        ExternalCertificateProvider provider = ExternalCertificateProvider.Stub.asInterface(remote);
        assertArrayEquals(new byte[]{3, 2, 1}, provider.signData("key", new byte[]{1, 2, 3}));
        assertArrayEquals("cert".getBytes(), provider.getCertificate("cert"));
    }

    @Test
    public void exceptionWrittenByTheRemoteReachesTheCaller() {
        ExternalCertificateProvider provider = ExternalCertificateProvider.Stub.asInterface(remote);
        SecurityException e = assertThrows(SecurityException.class, () -> provider.getCertificate("locked"));
        assertEquals("no access", e.getMessage());
    }
}
