/*
 * Lazily created singleton that takes payment network callbacks as a PayListener. It holds a UI
 * Handler through a weak reference, and sendHandlerMsg posts a Message to it carrying a what code,
 * a result in arg1 and an optional object.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import android.os.Handler;
import android.os.Message;

import com.zaldavia.yixin.mergency.center.android.http.Result;
import com.zaldavia.yixin.mergency.center.android.manager.listener.PayListener;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.lang.ref.WeakReference;

public class PayManager implements PayListener {

    private static final String TAG = PayManager.class.getSimpleName();

    /**
     * Created on first call to getInstance; that method is synchronized, so concurrent first calls
     * still share one instance.
     */
    private static PayManager mInstance = null;
    /**
     * Weak, so this long-lived singleton does not keep the Handler, and whatever owns it, from
     * being collected.
     */
    private WeakReference<Handler> mHandler;

    private PayManager() {
    }

    public void reinitDao() {
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs when the garbage collector finalizes the instance.
        Print.d(TAG, "finalize -- executed.");
        super.finalize();
    }

    public static synchronized PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
        }
        return mInstance;
    }

    public synchronized void bindUiHandler(Handler uiHandler) {
        mHandler = new WeakReference<>(uiHandler);
    }

    private void sendHandlerMsg(int msgWhat, int result, Object msgContent) {
        // Both checks are needed because the referent may already be collected. In that case the
        // message is dropped without error.
        if ((mHandler != null) && (mHandler.get() != null)) {
            Message msg = new Message();
            msg.what = msgWhat;
            msg.arg1 = result;
            if (msgContent != null) {
                msg.obj = msgContent;
            }
            mHandler.get().sendMessage(msg);
        }
    }

    @Override
    public void onThreadResponse(Result result) {
    }

}
