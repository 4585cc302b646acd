/*
 * Robolectric tests of the resultreceiver package's ResultReceiver: a Writer is written to a
 * Parcel and read back through CREATOR, and a result sent through the read copy's callback must
 * reach the Writer's deliverResult. One test calls that callback directly. The other wraps the
 * callback's binder in a Binder with no local interface, so ResultCallbackStub.asInterface returns
 * a proxy whose calls are marshalled and forwarded into the stub's transact. Writer records each
 * result as its code followed by the bundle's "photo" string, so the expected lists check both
 * order and content.
 */
package resultreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A parcelled ResultReceiver's callback reaches the writer, in one process and across. */
@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    /**
     * Records every delivered result as two entries, the code and then the bundle's "photo"
     * string, with null standing for a null bundle.
     */
    static class Writer extends ResultReceiver {
        final List<Object> results = new ArrayList<>();

        Writer() {
            super(emptyParcel());
        }

        @Override
        protected void deliverResult(int resultCode, Bundle resultData) {
            results.add(resultCode);
            results.add(resultData == null ? null : resultData.getString("photo"));
        }
    }

    /**
     * A parcel holding one null strong binder, rewound to position 0 so that reading begins at
     * that binder.
     */
    private static Parcel emptyParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(null);
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * Writes the receiver into a fresh parcel, reads a new ResultReceiver back through CREATOR,
     * and recycles the parcel once the read is done.
     */
    private static ResultReceiver parcelled(Writer writer) {
        Parcel parcel = Parcel.obtain();
        writer.writeToParcel(parcel, 0);
        // Without the rewind, reading would start after the written data rather than at its first
        // byte.
        parcel.setDataPosition(0);
        ResultReceiver read = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    private static Bundle photo() {
        Bundle bundle = new Bundle();
        bundle.putString("photo", "a.jpg");
        return bundle;
    }

    @Test
    public void inOneProcessTheReadReceiverDeliversToTheWriter() {
        Writer writer = new Writer();
        // In one process the read receiver's callback is used as it is, and onResult is called on
        // it directly with code 3.
        parcelled(writer).callback.onResult(3, photo());
        assertEquals(Arrays.asList(3, "a.jpg"), writer.results);
    }

    @Test
    public void acrossProcessesTheProxyDeliversThroughOnTransact() {
        Writer writer = new Writer();
        // The binder of the read callback, which is the stub whose transact ends in the writer's
        // deliverResult.
        IBinder stub = parcelled(writer).callback.asBinder();
        // Another process's binder: it has no local interface, so asInterface gives the proxy.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Binder.transact runs this onTransact, which hands the same data and reply
                // parcels on to the stub's transact.
                return stub.transact(code, data, reply, flags);
            }
        };
        ResultCallback proxy = ResultCallback.ResultCallbackStub.asInterface(remote);
        // Because the proxy is not the stub itself, the two calls below must go through
        // marshalling.
        assertFalse(proxy instanceof ResultCallback.ResultCallbackStub);

        proxy.onResult(7, photo());
        // A null bundle must come through marshalling as null, recorded after the code -1.
        proxy.onResult(-1, null);
        assertEquals(Arrays.asList(7, "a.jpg", -1, null), writer.results);
    }
}
