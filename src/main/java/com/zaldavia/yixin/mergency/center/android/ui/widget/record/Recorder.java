/*
 * Records microphone audio through MediaRecorder into a file named from the account uid and the
 * current time, tracking idle/busy state, the start time and the length of the last take.
 * startRecord creates the file, configures and starts a new MediaRecorder, then switches to BUSY.
 * stop tears it down, stores the whole seconds elapsed and switches back to IDLE. Outcomes reach a
 * single OnRecordStateChangedListener as onStateChanged and onError callbacks, not as return
 * values.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.record;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 目的：便于扩充或者维护，写了Mime扩充类型，可以设置不同的录音格式
 */
public class Recorder {

    static final String TAG = Recorder.class.getSimpleName();

    /**
     * Selects the format in the constructor; any other value leaves mExtension null, which
     * startRecord() reports as ERROR_PARAMETERS.
     */
    static final int AUDIO_TYPE_AMR = 1;
    static final int AUDIO_TYPE_3GPP = 2;
    static final int BITRATE_AMR = 5900; // bits/sec
    static final int BITRATE_3GPP = 5900;

    static final int RECORD_STATE_IDLE = 1;// 当前空闲
    static final int RECORD_STATE_BUSY = 2; // 当前正在录制

    /**
     * Codes passed to the listener's onError; reporting an error does not change mCurrState.
     */
    static final int ERROR_PARAMETERS = 0; // 错误参数
    static final int SDCARD_ACCESS_ERROR = 1; // sdcard读写异常
    static final int SDCARD_HAS_FULL = 2;
    static final int INTERNAL_ERROR = 3; // 语音录制内部错误

    /**
     * Give the day and time-of-day parts of file names, so two takes started in the same second
     * get the same name.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");

    private String mExtension;
    private String mFileMime;
    private File mFile;
    /**
     * A new MediaRecorder per take; null whenever no take is active or after a failed start.
     */
    private MediaRecorder mRecorder = null;

    private int mAudioSourceType = MediaRecorder.AudioSource.MIC;
    private int mAudioOutputFormat;
    private int mAudioEncoder;
    /**
     * Stays -1 when the constructor gets an unknown audio type.
     */
    private int mRecordBit = -1;
    private int mCurrState = RECORD_STATE_IDLE;
    private OnRecordStateChangedListener mOnStateChangedListener = null;
    /**
     * Set only after MediaRecorder.start succeeds, just before switching to BUSY.
     */
    private long mRecordStartTime;
    private int mFileDuration;// 单位:s

    public Recorder(int audioType) {
        // 目前只支持amr和3gp两种格式
        if (audioType == AUDIO_TYPE_AMR) {
            mAudioOutputFormat = MediaRecorder.OutputFormat.AMR_NB;
            mAudioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
            mExtension = ".amr";
            mFileMime = "audio/amr";
            mRecordBit = BITRATE_AMR;
        } else if (audioType == AUDIO_TYPE_3GPP) {
            mAudioOutputFormat = MediaRecorder.OutputFormat.THREE_GPP;
            mAudioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
            mExtension = ".3gp";
            mFileMime = "audio/3gpp";
            mRecordBit = BITRATE_3GPP;
        }
        mRecordStartTime = 0;
        mFileDuration = 0;
        mCurrState = RECORD_STATE_IDLE;
    }

    /**
     * 传递的构造函数默认是执行amr
     */
    public Recorder() {
        this(AUDIO_TYPE_AMR);
    }

    public void setOnRecordStateChangedListener(OnRecordStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    /**
     * Same-state calls are dropped, so a repeated stop does not notify the listener again.
     */
    protected void setState(int state) {
        if (state == mCurrState)
            return;
        mCurrState = state;
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(state);
        }
    }

    protected void setError(int error) {
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onError(error);
        }
    }

    /**
     * @return 返回这一段时间内某个周期中捕获的最大值，用于可视化
     * @see android.media.MediaRecorder
     */
    public int getMaxAmplitude() {
        // Returns 0 while idle, since mRecorder may then be null.
        if (mCurrState == RECORD_STATE_IDLE)
            return 0;
        return mRecorder.getMaxAmplitude();
    }

    /**
     * 获取当前录音开始时间
     * 
     * @return
     */
    public long getRecordStartTime() {
        if (mCurrState == RECORD_STATE_IDLE) {
            return 0;
        } else {
            return mRecordStartTime;
        }
    }

    /**
     * 获取进度
     * 
     * @return 返回当前录制的进度，单位s是
     */
    public int getRecordProgress() {
        // Whole seconds since start, e.g. 2,500 ms elapsed gives 2; 0 while idle.
        return mCurrState == RECORD_STATE_IDLE ? 0 : (int) ((System.currentTimeMillis() - mRecordStartTime) / 1000);
    }

    /**
     * 单位 s
     * 
     * @return 返回文件长度
     */
    public int getRecordDuration() {
        // Written by stop; reset to 0 when a take starts and by initRecordingParam.
        return mFileDuration;
    }

    /**
     * 返回录制的文件
     * 
     * @return
     */
    public File getRecordFile() {
        return mFile;
    }

    /**
     * 返回录制的mime
     * 
     * @return
     */
    public String getRecordMime() {
        return mFileMime;
    }

    /**
     * 返回录制状态
     * 
     * @return
     */
    public int getCurrState() {
        return mCurrState;
    }

    /**
     * 返回录制的bit率
     * 
     * @return
     */
    public int getCurrRecordBit() {
        return this.mRecordBit;
    }

    /**
     * Builds AUDIO_PATH/uid-day-time plus the extension, with uid 0 when none is stored. It
     * creates missing parent directories and an empty file, throwing IOException if either fails;
     * an existing file of the same name is reused.
     */
    private void initRecordFileSavePath() throws IOException {
        long currTime = System.currentTimeMillis();

        long uid = YiXin.config.getLong("key.account.uid", 0L);
        String filename = String.format("%s/%s-%s-%s%s", Constants.AUDIO_PATH, uid,
                dateFormat.format(new Date(currTime)), timeFormat.format(new Date(currTime)),
                mExtension);
        // ensure the out put path is existed!
        File parentDir = new File(filename).getParentFile();
        // if config Dir is not existed , then create
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                throw new IOException();
            }
        }
        mFile = new File(filename);
        if (!mFile.exists()) {
            // ensure recording file is created
            if (!mFile.createNewFile()) {
                throw new IOException();
            }
        }
        Print.d(TAG, "initRecordFileSavePath: filename=" + mFile.getAbsolutePath());
    }

    /**
     * 页面录音文件保存路径，文件名不带后缀
     * 
     * @param isDDDoctor 是否是点点医生项目发起录音操作
     * @throws IOException
     */
    private void initRecordFileSavePath(boolean isDDDoctor) throws IOException {
        long currTime = System.currentTimeMillis();

        long uid = YiXin.config.getLong("key.account.uid", 0L);
        // No extension is added, and "audio" is appended to DDDOCTOR_FILE_PATH directly, with no
        // separator between them.
        String filename = String.format("%s/%s-%s-%s", Constants.DDDOCTOR_FILE_PATH + "audio", uid,
                dateFormat.format(new Date(currTime)), timeFormat.format(new Date(currTime)));
        // ensure the out put path is existed!
        File parentDir = new File(filename).getParentFile();
        // if config Dir is not existed , then create
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                throw new IOException();
            }
        }
        mFile = new File(filename);
        if (!mFile.exists()) {
            // ensure recording file is created
            if (!mFile.createNewFile()) {
                throw new IOException();
            }
        }
    }

    /**
     * The file must exist first, because its path is given to setOutputFile. MediaRecorder
     * requires source, then output format, then encoder, in this order before prepare. On a
     * prepare or start failure the listener gets INTERNAL_ERROR, the recorder is released, the
     * file is deleted and mFile is cleared, so the state stays IDLE.
     */
    public void startRecord() {
        if (TextUtils.isEmpty(mExtension)) {
            setError(ERROR_PARAMETERS);
        } else {
            try {
                initRecordFileSavePath();
            } catch (IOException e) {
                setError(SDCARD_ACCESS_ERROR);
                return;
            }
            mFileDuration = 0;
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(mAudioSourceType);
            mRecorder.setOutputFormat(mAudioOutputFormat);
            mRecorder.setAudioEncoder(mAudioEncoder);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (IllegalStateException e) {
                setError(INTERNAL_ERROR);
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                if (mFile != null && mFile.exists()) {
                    mFile.delete();
                }
                mFile = null;
                return;
            } catch (IOException e) {
                // Handle IOException
                setError(INTERNAL_ERROR);
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                if (mFile != null && mFile.exists()) {
                    mFile.delete();
                }
                mFile = null;
                return;
            }
            // The start time is stored before setState, because the BUSY callback immediately
            // reads it to draw the timer.
            mRecordStartTime = System.currentTimeMillis();
            setState(RECORD_STATE_BUSY);
        }
    }

    /**
     * Same sequence as startRecord(), but without the extension check, and the file comes from the
     * extension-less path.
     */
    public void startRecord(boolean isDDDoctor) {
        try {
            initRecordFileSavePath(isDDDoctor);
        } catch (IOException e) {
            setError(SDCARD_ACCESS_ERROR);
            return;
        }
        mFileDuration = 0;
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(mAudioSourceType);
        mRecorder.setOutputFormat(mAudioOutputFormat);
        mRecorder.setAudioEncoder(mAudioEncoder);
        // 针对点点医生需要将录音文件设置为去后缀名的文件
        mRecorder.setOutputFile(mFile.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IllegalStateException e) {
            setError(INTERNAL_ERROR);
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (mFile != null && mFile.exists()) {
                mFile.delete();
            }
            mFile = null;
            return;
        } catch (IOException e) {
            // Handle IOException
            setError(INTERNAL_ERROR);
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (mFile != null && mFile.exists()) {
                mFile.delete();
            }
            mFile = null;
            return;
        }
        mRecordStartTime = System.currentTimeMillis();
        setState(RECORD_STATE_BUSY);
    }

    /**
     * Duration is wall-clock seconds from start to stop, truncated, and is set only if stop
     * succeeds. If MediaRecorder.stop throws, which it does for a take too short to hold data,
     * mRecorder is released and the state returns to IDLE.
     */
    public void stop() {
        // A no-op when no MediaRecorder is active, so calling it again after a stop changes
        // nothing.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;

                // For example, a take stopped 4,700 ms after start gives 4.
                mFileDuration = (int) ((System.currentTimeMillis() - mRecordStartTime) / 1000);

                setState(RECORD_STATE_IDLE);

            } catch (Exception e) {
                e.printStackTrace();
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                setState(RECORD_STATE_IDLE);
            }
        }
    }

    /**
     * Forgets the file reference and duration without deleting anything; the state and any active
     * MediaRecorder are left untouched.
     */
    public void initRecordingParam() {
        this.mFile = null;
        this.mFileDuration = 0;
    }

}
