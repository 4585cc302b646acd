/*
 * Parcelable that carries a ResultCallback binder, so a result can be sent back to the process
 * that wrote the object. On write it creates a BinderReceiver once and writes that binder. On read
 * it rebuilds the callback through asInterface, whose onResult sends the result back over Binder.
 * On arrival BinderReceiver passes the result to deliverResult.
 */
package resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    /**
     * Final and null, so BinderReceiver always calls deliverResult directly on the binder thread
     * that received the transaction.
     */
    final Handler handler = null;
    ResultCallback callback;

    ResultReceiver(Parcel in) {
        callback = ResultCallback.ResultCallbackStub.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent writes share one BinderReceiver, so every parcelled copy
        // points at the same receiver.
        synchronized (this) {
            if (callback == null) {
                callback = new BinderReceiver();
            }
            out.writeStrongBinder(callback.asBinder());
        }
    }

    /**
     * Receives each incoming result; its body here is empty.
     */
    protected void deliverResult(int resultCode, Bundle resultData) {

    }

    class BinderReceiver extends ResultCallback.ResultCallbackStub {
        @Override
        public void onResult(int resultCode, Bundle resultData) {
            ResultReceiver r = ResultReceiver.this;
            if (r.handler != null) {
                r.handler.post(r.new ReceiverTask (resultCode, resultData));
            } else {
                r.deliverResult(resultCode, resultData);
            }
        }
    }

    class ReceiverTask implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ReceiverTask(int resultCode, Bundle resultData) {

            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {

            deliverResult(resultCode, resultData);
        }
    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR
            = new Parcelable.Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
}
