/*
 * Base tab-hosting activity that closes itself when the device locale changes or when the logout
 * callback fires, and offers one shared, non-cancelable progress dialog. onCreate registers a
 * receiver for the locale-change broadcast and onDestroy unregisters it, so the two calls must
 * stay paired across the lifecycle. showProgressDialog and closeProgressDialog share the single
 * dialog field. A second show call while a dialog is visible does nothing, so the visible message
 * is not replaced.
 */
package com.zaldavia.yixin.mergency.center.android.ui.base;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.manager.listener.LogoutListener;

public class BaseTabActivity extends TabActivity implements LogoutListener {
    /**
     * Created and registered in onCreate, unregistered in onDestroy; it is null until onCreate
     * runs.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Holds the most recently built progress dialog; closeProgressDialog only ever dismisses this
     * one.
     */
    private Dialog mReponseServerDialog;
    /**
     * Finishes the activity when the locale-change action arrives; any other action is ignored.
     */
    private class BaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are skipped, so equals is never called on a null action.
            if (!TextUtils.isEmpty(action)) {
                // android.intent.action.LOCALE_CHANGED:语言改变了
                if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new BaseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registration here pairs with the unregister in onDestroy; moving either call to another
        // lifecycle step would unbalance the pair.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
    @Override
    public void onYiXinLogout() {
        // Skips finish when the activity is already closing, so a repeated logout does nothing.
        if (!isFinishing()) {
            finish();
        }
    }
    /**
     * Builds a full-screen dialog with an animated image and the message text; it cannot be
     * cancelled by the user, so closeProgressDialog must be called to remove it.
     */
    public void showProgressDialog(String title, String message) {
        // A new dialog is built only when none exists or the previous one is hidden, so
        // overlapping calls never stack dialogs.
        if (mReponseServerDialog == null || !mReponseServerDialog.isShowing()) {
            View mView = getLayoutInflater().inflate(R.layout.progressdialog, null);
            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.dialog_view);
            ImageView spaceshipImage = (ImageView) mView.findViewById(R.id.imageProgressDialog);
            TextView tipTextView = (TextView) mView.findViewById(R.id.tipTextView);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            tipTextView.setText(message);
            mReponseServerDialog = new Dialog(this, R.style.ProgressRoundTheme);
            // The content is the inner dialog_view layout taken from the inflated view, stretched
            // to fill the dialog.
            mReponseServerDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            mReponseServerDialog.setCancelable(false);
            mReponseServerDialog.show();
        }
    }
    public void closeProgressDialog() {
        // Does nothing when no dialog was ever shown or it is already dismissed.
        if (mReponseServerDialog != null && mReponseServerDialog.isShowing()) {
            mReponseServerDialog.dismiss();
        }
    }
}
