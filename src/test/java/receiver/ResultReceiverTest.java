/*
 * Checks that a parcelled ResultReceiver still delivers to the onReceiveResult of the receiver
 * that was written. It does so in two ways: read back in the same process, and through a Binder
 * that only forwards transact calls, as one from another process would. The fields code and data
 * record the last delivery for the assertions.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    /**
     * Starts at -1 so that a delivery which never happened cannot pass for codes 3, 7 or 8.
     */
    private int code = -1;
    private Bundle data;

    private ResultReceiver original() {
        // The Parcel given to the constructor holds a single null binder and is rewound to its
        // start.
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        return new ResultReceiver(empty) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code = resultCode;
                data = resultData;
            }
        };
    }

    private static ResultReceiver readBack(IBinder binder) {
        Parcel p = Parcel.obtain();
        p.writeStrongBinder(binder);
        p.setDataPosition(0);
        return ResultReceiver.CREATOR.createFromParcel(p);
    }

    @Test
    public void parceledReceiverDeliversInProcess() {
        ResultReceiver original = original();
        Parcel p = Parcel.obtain();
        original.writeToParcel(p, 0);
        p.setDataPosition(0);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        ResultReceiver.CREATOR.createFromParcel(p).receiver.onReceiveResult(3, bundle);
        assertEquals(3, code);
        assertEquals("v", data.getString("k"));
    }

    @Test
    public void parceledReceiverDeliversThroughTheProxy() {
        ResultReceiver original = original();
        // The parcel is thrown away; only original.receiver, read after the write, is used.
        original.writeToParcel(Parcel.obtain(), 0);
        IBinder local = original.receiver.asBinder();
        // A binder from "another process": queryLocalInterface answers null, calls go through transact.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel d, Parcel r, int f) throws RemoteException {
                // Forwarding to the local binder's transact makes the call run through its
                // onTransact, the same path a cross-process call would take.
                return local.transact(c, d, r, f);
            }
        };
        Bundle bundle = new Bundle();
        bundle.putInt("n", 42);
        readBack(remote).receiver.onReceiveResult(7, bundle);
        assertEquals(7, code);
        assertEquals(42, data.getInt("n"));
        // A null Bundle crosses the proxy as null, not as an empty Bundle.
        readBack(remote).receiver.onReceiveResult(8, null);
        assertEquals(8, code);
        assertNull(data);
    }
}
