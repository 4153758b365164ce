/*
 * Shows a voice-recording indicator and drives a Recorder while it is on screen. The indicator is
 * a centred PopupWindow, or a dialog with a stop button on devices where DeviceUtil reports no
 * long-press support. startRecord pauses other audio, opens the window, hands the recorder's bit
 * rate to a RemainingTimeCalculator and starts the recorder. The recorder reports back through
 * onStateChanged and onError, which hold a wake lock while busy, refresh the views or close the
 * window. While busy, updateTimerView reposts itself every second through mHandler to advance the
 * progress bar and timer text, and it stops the take at the time limit or when the calculator
 * reports no time left. recordViewMode tracks which window is up; dismiss, dialogDismiss and
 * stopRecorderDialog cancel the timer and stop the recorder.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.utility.AudioUtil;
import com.zaldavia.yixin.mergency.center.android.utility.DeviceUtil;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.File;

public class RecordPopupWindow implements OnRecordStateChangedListener {

    private static String TAG = RecordPopupWindow.class.getSimpleName();
    private RecordingView mVoiceAnimView;
    private TextView mCurrDurationTV;
    private TextView mMaxDurationTV;
    private ProgressBar mStateProgressBar;
    private ProgressBar mProgressBar;
    private TextView mTip;
    private RelativeLayout mRecordProgressLayout;
    private static final String ANY_ANY = "*/*";
    private static final String AUDIO_MIME_ACC = "audio/acc";
    private static final String AUDIO_MIME_AMR = "audio/amr";
    private static final String AUDIO_MIME_3GPP = "audio/3gpp";
    private String mAudioMimeType = ANY_ANY;
    private static final int BITRATE_AMR = 5900; // bits/sec
    private static final int BITRATE_3GPP = 5900;
    private static final int BITRATE_ACC = 5900;
    private Recorder mRecorder;
    private int mAudioSourceType = MediaRecorder.AudioSource.MIC;
    private String mErrorUiMessage = null;
    private RemainingTimeCalculator mRemainingTimeCalculator;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Used both as the progress bar maximum, so progress is set in elapsed milliseconds, and as
     * the cut-off in recordTimeOutOfBoundsCheck; 60000 / 1000 gives the 60 shown as the maximum
     * duration.
     */
    public static final int mMaxRecordTime = 6000 * 10; // 单位是毫秒(现在最大是为1分钟)
    private Context mContext;
    ViewGroup mRootView;
    private static int mOldCallState = TelephonyManager.CALL_STATE_IDLE;
    public static int mPopWindowMode = 1;
    public static int mDialogMode = 2;
    boolean mSampleInterrupted = false;
    /**
     * -1 means no file-size limit is passed to the RemainingTimeCalculator when a take starts.
     */
    private long mMaxFileSize = -1;
    private View mView;
    PopupWindow mPopupWindow;
    private Dialog dialog;
    /**
     * Runs mUpdateTimer on the thread that built this object; every dismissal path removes the
     * pending tick before stopping the recorder.
     */
    private final Handler mHandler = new Handler();
    Runnable mUpdateTimer = new Runnable() {
        public void run() {
            updateTimerView();
        }
    };
    private OnNotSupportLongPressListener listener;

    /**
     * 0 while no window is shown, mPopWindowMode or mDialogMode after lunchRecordWindow, and back
     * to 0 after dismiss or dialogDismiss succeeds.
     */
    private int recordViewMode = 0;
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;

    /**
     * The Recorder and its listener must be set before findItemViews, because the inflated
     * RecordingView is given the recorder, and updateUi reads the views, so it must come last.
     * mContext must be an Activity, because the screen-size helpers cast it.
     */
    public RecordPopupWindow(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mRecorder = new Recorder();
        mRecorder.setOnRecordStateChangedListener(this);
        mRemainingTimeCalculator = new RemainingTimeCalculator();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        mAudioMimeType = AUDIO_MIME_AMR;
        findItemViews();
        updateUi();
    }

    /**
     * Inflates recorder_view once; the same mView is later used as the popup's content and as the
     * dialog's content.
     */
    private void findItemViews() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.recorder_view, null);
        mRecordProgressLayout = (RelativeLayout) mView
                .findViewById(R.id.layout_progressBar_voiceSend_conv);
        mVoiceAnimView = (RecordingView) mView.findViewById(R.id.voice_animview_conv);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.voice_progressBar_perpared_conv);
        mCurrDurationTV = (TextView) mView.findViewById(R.id.textView_percent_voiceSend_conv);
        mMaxDurationTV = (TextView) mView.findViewById(R.id.textView_remainingTime_voiceSend_conv);
        mStateProgressBar = (ProgressBar) mView
                .findViewById(R.id.progressBar_playVoice_voiceSend_conv);
        mTip = (TextView) mView.findViewById(R.id.tip);
        mVoiceAnimView.setRecorder(mRecorder);
    }

    /**
     * Only the BUSY state changes visibility, switching from the spinner shown by showAtLocation
     * to the live timer views; in IDLE the views keep whatever state they had. updateTimerView
     * then schedules the next tick only if recording.
     */
    private void updateUi() {
        switch (mRecorder.getCurrState()) {
            case Recorder.RECORD_STATE_BUSY:
                mProgressBar.setVisibility(View.GONE);
                mVoiceAnimView.setVisibility(View.VISIBLE);
                mRecordProgressLayout.setVisibility(View.VISIBLE);
                mCurrDurationTV.setVisibility(View.VISIBLE);
                mMaxDurationTV.setVisibility(View.VISIBLE);
                mMaxDurationTV.setText(mContext.getResources().getString(
                        R.string.str_recording_playtime,
                        getRecordMaxDuration()));
                mStateProgressBar.setVisibility(View.VISIBLE);
                mStateProgressBar.setMax(mMaxRecordTime);
                mStateProgressBar.setProgress(0);
                break;
        }
        updateTimerView();
        mVoiceAnimView.invalidate();
    }

    public int getRecordViewMode() {
        return this.recordViewMode;
    }

    private int getRecordMaxDuration() {
        return mMaxRecordTime / 1000;
    }

    public void setOnNotSupportLongPressListener(OnNotSupportLongPressListener listener) {
        this.listener = listener;
    }

    private void pauseAudioInSystem() {
        Intent commandIntent = new Intent("com.android.music.musicservicecommand");
        commandIntent.putExtra("command", "pause");
        mContext.sendBroadcast(commandIntent);
    }

    /**
     * Stops in-app playback, resets the timer text and progress, then picks the window type. If
     * building or showing the popup throws, the error is only printed and recordViewMode keeps its
     * previous value.
     */
    private void lunchRecordWindow() {
        if (AudioUtil.getInstance().isPlaying()) {
            AudioUtil.getInstance().stopAudioPlayer();
        }
        String mm = mContext.getResources().getString(R.string.str_recording_playtime, 0);
        // Prefixes "0" to the zero duration, matching the padding updateTimerView applies to
        // values below 10.
        mCurrDurationTV.setText("0" + mm.trim());
        mStateProgressBar.setProgress(0);
        if (DeviceUtil.isNotSupportLongPress()) {
            showUnSupportLongTouchDialog();
            recordViewMode = mDialogMode;
        } else {
            try {
                handlePopScreen();
                // The width and height must already be filled in by handlePopScreen, since the
                // PopupWindow is built with them.
                mPopupWindow = new PopupWindow(mView, mPopupWindowWidth, mPopupWindowHeight);
                showAtLocation();
                recordViewMode = mPopWindowMode;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The window is opened before recording starts, so the recorder's BUSY callback finds it on
     * screen. The bit rate is given to the calculator before the start. The size limit is set
     * afterwards, because the record file only exists once Recorder.startRecord has created it.
     */
    public void startRecord() {
        pauseAudioInSystem();
        lunchRecordWindow();
        mRemainingTimeCalculator.setBitRate(mRecorder.getCurrRecordBit());
        // begin to record
        mRecorder.startRecord();
        if (mMaxFileSize != -1) {
            mRemainingTimeCalculator.setFileSizeLimit(mRecorder.getRecordFile(), mMaxFileSize);
        }
    }

    /**
     * 开始录音
     * 
     * @param isDDDoctor 是否是点点医生项目发起录音操作
     */
    public void startRecord(boolean isDDDoctor) {
        // Same order as startRecord(); only the recorder call differs, which picks the file
        // location.
        pauseAudioInSystem();
        lunchRecordWindow();
        mRemainingTimeCalculator.setBitRate(mRecorder.getCurrRecordBit());
        // begin to record
        mRecorder.startRecord(isDDDoctor);
        if (mMaxFileSize != -1) {
            mRemainingTimeCalculator.setFileSizeLimit(mRecorder.getRecordFile(), mMaxFileSize);
        }
    }

    /**
     * Makes a square popup three fifths of the shorter screen side, e.g. 1080x1920 gives 1080 * 3
     * / 5 = 648 for both sides.
     */
    private void handlePopScreen() {
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        Print.i(TAG, String.format("current phone dpi=(w:%d|h:%d)", width, height));
        mPopupWindowWidth = (height < width ? height : width) * 3 / 5;
        mPopupWindowHeight = mPopupWindowWidth;
        Print.i(TAG, String.format("PopupWindow Width:%d|Height:%d", mPopupWindowWidth,
                mPopupWindowHeight));
    }

    /**
     * Shows only the spinner and the finger-up tip at first; updateUi swaps in the duration views
     * once the recorder reports BUSY.
     */
    private void showAtLocation() {
        mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        mVoiceAnimView.setVisibility(View.GONE);
        mCurrDurationTV.setVisibility(View.GONE);
        mMaxDurationTV.setVisibility(View.GONE);
        mTip.setText(mContext.getString(R.string.mms_audio_finger_up_tip));
        mStateProgressBar.setVisibility(View.GONE);
        mRecordProgressLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * After the first call the built dialog is just shown again, so the stop button is added to
     * layout_recordingroot only once. Back discards the take through stopRecorderDialog; the stop
     * button keeps it through dialogDismiss and then notifies the listener.
     */
    private void showUnSupportLongTouchDialog() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        dialog = new Dialog(mContext, R.style.recordDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    stopRecorderDialog();
                }
                // Returning false lets the dialog still handle the key itself after the take is
                // discarded.
                return false;
            }
        });
        LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout_recordingroot);
        Button button = new Button(mContext);
        button.setText(mContext.getResources().getString(R.string.str_recording_stop));
        button.setBackgroundResource(R.drawable.btn_record_pressed);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogDismiss();
                if (listener != null) {
                    listener.onRecordDialogDismiss();
                }
            }
        });
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(button, lp);
        layout.addView(ll);
        // Sets the dialog size, which leaves room for the stop button, e.g. a 1080 shorter side
        // gives 648 wide and 648 + 108 = 756 high.
        handleDialogScreen();

        dialog.setContentView(mView, new LinearLayout.LayoutParams(mPopupWindowWidth, mPopupWindowHeight));
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.alpha = 0.8f;
        dialog.getWindow().setAttributes(wl);
        dialog.show();
    }

    private void handleDialogScreen() {
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        Print.i(TAG, String.format("current phone dpi=(w:%d|h:%d)", width, height));
        mPopupWindowWidth = (height < width ? height : width) * 3 / 5;
        // Adds a tenth of the shorter side to the square used by the popup.
        mPopupWindowHeight = mPopupWindowWidth + (height < width ? height : width) / 10;
        Print.i(TAG, String.format("PopupWindow Width:%d|Height:%d", mPopupWindowWidth,
                mPopupWindowHeight));
    }

    /**
     * Does nothing if no popup was ever built. The pending tick is removed before stopping, so no
     * timer update runs against a stopped recorder. The stop sends the IDLE callback that releases
     * the wake lock.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            try {
                mPopupWindow.dismiss();
                mHandler.removeCallbacks(mUpdateTimer);
                mRecorder.stop();
                recordViewMode = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dialogDismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
                mHandler.removeCallbacks(mUpdateTimer);
                mRecorder.stop();
                recordViewMode = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels a take: while busy, the partial file is deleted and the recorder forgets its file
     * and duration, so getRecordFilePath then returns null. After that, whichever windows exist
     * are closed and the recorder is stopped.
     */
    public void stopRecorderDialog() {
        // 首先判断当前是否正在录制
        if (mRecorder.getCurrState() == Recorder.RECORD_STATE_BUSY) {
            if (mRecorder.getRecordFile() != null && mRecorder.getRecordFile().exists()) {
                mRecorder.getRecordFile().delete();
                mRecorder.initRecordingParam();
            }
        }

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
        }

        if (dialog != null) {
            dialog.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
        }
    }

    /**
     * 返回当前录制的语音文件路径
     * 
     * @return 文件路径，没有录音文件时为null
     */
    public String getRecordFilePath() {
        // Null before the first take, after a failed start, or after initRecordingParam.
        File recordFile = mRecorder.getRecordFile();
        String path = null;
        if (recordFile != null) {
            path = recordFile.getAbsolutePath();
        }
        return path;
    }

    // 设置底部的tip是否显示
    public void setTip(String content, boolean isShow) {
        if (isShow) {
            mTip.setText(content);
        } else {
            mTip.setText(null);
        }
    }

    /**
     * 单位是：s
     * 
     * @return 返回文件的播放时间
     */
    public int getRecordDuration() {
        // The recorder truncates to whole seconds, so a take of 900 ms yields 0, which is turned
        // into -1 here.
        int duration = mRecorder.getRecordDuration();
        // == 0 是不合理的,0不是合理的返回值，返回-1代表终止值
        if (duration == 0) {
            duration = -1;
        }
        return duration;
    }

    @Override
    public void onError(int error) {
        Resources res = mContext.getResources();

        String message = null;
        switch (error) {
            case Recorder.SDCARD_ACCESS_ERROR:
                message = res.getString(R.string.sdcard_is_unvalid);
                break;
            case Recorder.ERROR_PARAMETERS:
                message = res.getString(R.string.str_recording_error_parameter);
                break;
            case Recorder.SDCARD_HAS_FULL:
                message = res.getString(R.string.sdcard_is_full);
                break;
            case Recorder.INTERNAL_ERROR:
                message = res.getString(R.string.str_recording_error_app_internal);
                break;
        }
        if (message != null) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStateChanged(int state) {
        Print.d(TAG, "onStateChanged:" + state);
        if (state == Recorder.RECORD_STATE_BUSY) {
            mSampleInterrupted = false;
            mErrorUiMessage = null;
            mWakeLock.acquire(); // we don't want to go to sleep while recording
        } else {
            if (mWakeLock.isHeld())
                mWakeLock.release();
        }
        updateUi();
    }

    /**
     * Elapsed time is taken from the recorder's start time. For 12,345 ms the bar shows 12345 of
     * 60000 and the text uses 12. At 5,400 ms the value 5 is given a leading "0". Shown seconds
     * are capped at 60.
     */
    private void updateTimerView() {
        if (mRecorder.getCurrState() == Recorder.RECORD_STATE_BUSY) {
            int recTime = (int) (System.currentTimeMillis() - mRecorder.getRecordStartTime());
            mStateProgressBar.setProgress(recTime);
            int iPercent = recTime / 1000;
            String mm = mContext.getResources().getString(
                    R.string.str_recording_playtime,
                    (iPercent > getRecordMaxDuration() ? getRecordMaxDuration() : iPercent));
            if (iPercent < 10) {
                mm = "0" + mm.trim();
            }
            mCurrDurationTV.setText(mm.trim());

            /*** 下面两个函数都是用来检查是否超限的 ***/
            recordTimeOutOfBoundsCheck();

            updateTimeRemaining();
            // Reposts itself only while busy; once the recorder is idle, the next tick does
            // nothing and the loop ends.
            mHandler.postDelayed(mUpdateTimer, 1000);
        }
    }

    /**
     * When no time remains, the take is flagged as interrupted and stopped. Limit 2 records the
     * sdcard-full message, limit 1 leaves the previous message, and any other value clears it.
     */
    private void updateTimeRemaining() {
        long t = mRemainingTimeCalculator.timeRemaining();

        if (t <= 0) {
            // 暂停逻辑
            mSampleInterrupted = true;

            int limit = mRemainingTimeCalculator.currentLowerLimit();
            switch (limit) {
                case 1:
                    break;
                case 2:
                    mErrorUiMessage = mContext.getResources().getString(R.string.sdcard_is_full);
                    break;
                default:
                    mErrorUiMessage = null;
                    break;
            }

            mRecorder.stop();
        }
    }

    /**
     * Closes the same kind of window that lunchRecordWindow chose, using the same DeviceUtil
     * check. The recorder's file and duration are cleared only after the listener has been
     * notified, and only when a listener exists.
     */
    private void recordTimeOutOfBoundsCheck() {
        long offsize = System.currentTimeMillis() - mRecorder.getRecordStartTime();
        if (offsize >= mMaxRecordTime) {
            if (DeviceUtil.isNotSupportLongPress()) {
                dialogDismiss();
            } else {
                dismiss();
            }
            if (listener != null) {
                listener.onRecordDialogDismiss();
                if (mRecorder != null) {
                    mRecorder.initRecordingParam();
                }
            }
        }
    }

}
