/*
 * A Parcelable result callback. When written, it sends a binder stub; when read back, it holds a
 * proxy to that stub. A call on the reading side's receiver field therefore reaches the
 * BinderReceiver in the process that wrote it, which runs onReceiveResult. Subclasses override
 * onReceiveResult, whose default does nothing.
 */
package receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel source) {
            return new ResultReceiver(source);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean isLocal;
    final Handler handler;
    IResultReceiver receiver;

    ResultReceiver(Parcel in) {
        isLocal = false;
        handler = null;
        // Wraps the binder written by writeToParcel; within one process this yields the original
        // stub itself.
        receiver = IResultReceiver.ResultReceiverStub.asInterface(in.readStrongBinder());
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock ensures only one stub is created even when parcelled from several threads;
        // after that, the same binder is written every time.
        synchronized (this) {
            if (receiver == null) {
                receiver = new BinderReceiver();
            }
            out.writeStrongBinder(receiver.asBinder());
        }
    }

    class BinderReceiver extends IResultReceiver.ResultReceiverStub {

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {

            // With a handler the result is posted to its thread; otherwise it runs on the thread
            // that delivered the binder call.
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {

        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }
}
