/*
 * Singleton that plays voice message files and the notification tone through one MediaPlayer,
 * using the app-wide YiXin context and config. playMMSOfVoice checks the message file and rebuilds
 * the player in setDataSource. It then starts playback and tracks the message's serial number
 * until completion or stop. A config flag can route voice through the call stream and may switch
 * the audio mode to in-call, which setAudioNormal later undoes. Errors and completions reach a
 * single OnStateChangedListener. mCurAudioType records which kind of sound was started, so
 * stopMMSOfVoice stops only voice playback.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import java.io.File;
import java.io.IOException;

/**
 * Play Audio Message(ama).
 */
public class AudioUtil {
    private static final String TAG = AudioUtil.class.getSimpleName();

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AudioUtil mInstance = null;

    public static final long[] VIBRATE_PATTERN_NEW_MMS = new long[] { 200, 200, 200, 200 };

    private Vibrator mVibrator = null;

    private MediaPlayer mMediaPlayer = null;

    private OnStateChangedListener mOnStateChangedListener = null;

    /**
     * Set to the voice or ringtone type when playback is requested, and cleared to null by
     * stopAudioPlayer.
     */
    private volatile AudioType mCurAudioType = null;

    /**
     * True only after setDataSource has prepared the player and attached its listeners.
     * playMMSOfVoice checks it before calling start.
     */
    private boolean mIsInitialized = false;

    /**
     * Set only when setVoiceCallMode itself switched to MODE_IN_CALL. setAudioNormal therefore
     * restores normal mode only in that case and leaves a mode set elsewhere alone.
     */
    private boolean mIsNeedRestAudioMode = false;

    private AudioManager mAudioManager;

    /**
     * Null whenever no voice message is known to be playing: before playback, after a failed
     * setup, on completion and on stop.
     */
    private String mPlayingMmsSerialNum;

    /**
     * These codes go to OnStateChangedListener.onError. 1 means an IOException during setup, 2
     * means an IllegalArgumentException, and 0 is never sent.
     */
    private static final int NO_ERROR = 0;
    private static final int SDCARD_ACCESS_ERROR = 1;
    private static final int INTERNAL_ERROR = 2;

    /**
     * YiXin.context must already be set when getInstance is first called, or these lookups fail.
     */
    private AudioUtil() {
        mVibrator = (Vibrator) YiXin.context
                .getSystemService(Context.VIBRATOR_SERVICE);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mAudioManager = (AudioManager) YiXin.context
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioUtil getInstance() {
        if (null == mInstance) {
            mInstance = new AudioUtil();
        }
        return mInstance;
    }

    public void setStateChangedListener(OnStateChangedListener sl) {
        mOnStateChangedListener = sl;
    }

    /**
     * Stop audio player.
     */
    public void stopAudioPlayer() {
        // Cleared first so a later stopMMSOfVoice does nothing until a new voice message starts.
        mCurAudioType = null;
        stopVibrate();

        AudioManager am = (AudioManager) YiXin.context
                .getSystemService(Context.AUDIO_SERVICE);
        if (am.isSpeakerphoneOn()) {
            am.setSpeakerphoneOn(false);
        }

        // Stops only a playing player; the serial number is cleared only on that path.
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.stop();
                mPlayingMmsSerialNum = null;
            } catch (Exception e) {
            }
        }
        // Runs even when nothing was playing, so an in-call mode this class set is always undone
        // here.
        setAudioNormal();
    }

    /**
     * Get notification tone uri.
     * 
     * <p>
     * The user can customize the notification tone; falls back to the
     * system default if none is set or external storage is unavailable.
     * 
     * @return the notification tone uri.
     */
    public static Uri getNotificationUri() {
        // A missing or empty setting falls back to the system default notification tone.
        String notifiStr = YiXin.config.getString(
                "key.mms.notification.uri", null);

        Uri notifiToneUri;
        if (TextUtils.isEmpty(notifiStr)) {
            notifiToneUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            // A custom tone on external media is used only while storage is mounted, read-only
            // included; otherwise the default is used. Any other URI string is parsed as is.
            if (notifiStr.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    .toString())) {
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)
                        || status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                    notifiToneUri = Uri.parse(notifiStr);
                } else {
                    notifiToneUri = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
            } else {
                notifiToneUri = Uri.parse(notifiStr);
            }
        }
        return notifiToneUri;
    }

    /**
     * Position in milliseconds, or 0 whenever the player is not playing.
     */
    public int getPlayingVoicePosition() {
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public String getPlayingMmsSerialNum() {
        return mPlayingMmsSerialNum;
    }

    public long getPlayingVoiceDuration() {
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public void stopMMSOfVoice() {
        if (mCurAudioType == AudioType.TYPE_VOICE_MSG) {
            stopAudioPlayer();
        }
    }

    public void playMMSOfVoice(BaseTalkMsg msgObj) {
        // All three fields must be non-empty and the file must exist. Otherwise the call only logs
        // and returns, leaving state unchanged.
        if (TextUtils.isEmpty(msgObj.filePath)
                || TextUtils.isEmpty(msgObj.msgSerialNum)
                || TextUtils.isEmpty(msgObj.fileName)
                || !new File(msgObj.filePath).exists()) {
            Print.i(TAG, "file is null or file not exist.");
            return;
        }

        // While anything is playing, the call does nothing; stop first to switch messages.
        if (!isPlaying()) {
            mCurAudioType = AudioType.TYPE_VOICE_MSG;
            mPlayingMmsSerialNum = msgObj.msgSerialNum;

            // setDataSource swallows its own failures, so start only runs when the player was
            // prepared.
            setDataSource(msgObj.filePath);
            if (!mIsInitialized) {
                mPlayingMmsSerialNum = null;
                return;
            }
            mMediaPlayer.start();

            // Set after setDataSource, this replaces the completion listener installed there, so
            // it calls OnStateChangedListener.OnCompletion itself.
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Thread.sleep blocks the thread that delivers this callback for 3000
                            // ms before the mode is restored.
                            String deviceModel = SystemInfo.getDeviceModel();
                            // this device model needs a delay before the audio mode is restored
                            if ("5860A".equalsIgnoreCase(deviceModel)) {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            setAudioNormal();
                            mPlayingMmsSerialNum = null;
                            if (mOnStateChangedListener != null) {
                                mOnStateChangedListener.OnCompletion();
                            }
                        }
                    });
        }
    }

    /**
     * Each call releases the old player and creates a new one, so every setting and listener must
     * be applied again below. Exceptions other than the two caught types propagate to the caller.
     */
    private void setDataSource(String path) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setScreenOnWhilePlaying(true);
            if (path.startsWith("content://")) {
                mMediaPlayer.setDataSource(YiXin.context, Uri.parse(path));
            } else {
                mMediaPlayer.setDataSource(path);
            }
            // The config flag picks the call stream or the music stream. Stream type has to be set
            // before prepare for MediaPlayer to use it.
            boolean voicMode = YiXin.config.getBoolean(
                    "key.play.voice.mms.in.earphone",
                    false);
            if (voicMode) {
                setVoiceCallMode();
            } else {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mMediaPlayer.prepare();
        } catch (IOException ex) {
            // On failure the listeners below are never attached and the listener hears code 1 or
            // 2.
            mIsInitialized = false;
            setError(SDCARD_ACCESS_ERROR);
            return;
        } catch (IllegalArgumentException ex) {
            setError(INTERNAL_ERROR);
            mIsInitialized = false;
            return;
        }

        mMediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mOnStateChangedListener != null) {
                            mOnStateChangedListener.OnCompletion();
                        }
                    }

                });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled. Returning false, as the default
                // branch does, makes MediaPlayer call the completion listener next.
                boolean resultState = true;
                setAudioNormal();
                switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                    Print.e("MultiPlayer", "Error: MEDIA_ERROR_SERVER_DIED");
                    mIsInitialized = false;
                    // The dead player is replaced with an unprepared one, so isPlaying reports
                    // false until setDataSource runs again.
                    mMediaPlayer.release();
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setWakeMode(YiXin.context,
                            PowerManager.PARTIAL_WAKE_LOCK);
                    break;
                }
                default: {
                    Print.e("MultiPlayer", "Error: " + what + "," + extra);
                    resultState = false;
                    break;
                }
                }
                return resultState;
            }
        });
        // Set last, only after prepare succeeded and both listeners are attached.
        mIsInitialized = true;
    }

    private void setVoiceCallMode() {
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        // In-call mode is forced only when DeviceUtil reports no call-stream support and the mode
        // is not already in-call.
        if (!DeviceUtil.isSupportStreamVoiceCall()
                && AudioManager.MODE_IN_CALL != mAudioManager.getMode()) {
            mIsNeedRestAudioMode = true;
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    private void setError(int errorCode) {
        if (null != mOnStateChangedListener) {
            mOnStateChangedListener.onError(errorCode);
        }
    }

    private void setAudioNormal() {
        // The flag is cleared before resetting, so repeated calls after the first do nothing.
        if (mIsNeedRestAudioMode) {
            mIsNeedRestAudioMode = false;
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    private void stopSystemMusicPlayer() {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "stop");
        YiXin.context.sendBroadcast(intent);
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    private void stopVibrate() {
        if (null != mVibrator) {
            mVibrator.cancel();
        }
    }

    /**
     * Play mms Ringtones.
     */
    public void playMMSRingtone() {
        // reset returns the player to the idle state so a new source can be set, which stops any
        // sound in progress.
        mMediaPlayer.reset();

        mCurAudioType = AudioType.TYPE_SELECT_MMS_RINGTONE;

        String filePath = getNotificationUri().toString();
        try {
            // The URI string is parsed back into a URI; any failure is only printed and nothing
            // plays.
            mMediaPlayer.setDataSource(YiXin.context, Uri.parse(filePath));
            // Plays once on the music stream; any failure in these steps is only printed, and
            // nothing plays.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onError receives SDCARD_ACCESS_ERROR or INTERNAL_ERROR; OnCompletion fires when voice
     * playback ends, or after an unhandled player error.
     */
    public interface OnStateChangedListener {
        void onStateChanged(int state);

        void onError(int error);

        void OnCompletion();
    }

    /**
     * playMMSRingtone and playMMSOfVoice each set their own value; only TYPE_VOICE_MSG is checked,
     * by stopMMSOfVoice.
     */
    enum AudioType {
        TYPE_SELECT_MMS_RINGTONE, TYPE_VOICE_MSG
    }
}
