/*
 * A down clears the last take and starts a new one, then starts a one-minute timer. Up, cancel and
 * the timer all end in finish(). finish() acts only while recording, so only the first of them
 * takes effect. It stops the recorder and either hands the file path to the listener or swaps the
 * result for an error when the duration is below 1. It then broadcasts the result and has the
 * listener close its dialog.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.zaldavia.yixin.mergency.center.android.ui.ConsultQuestionActivity;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

/**
 * Hold to record a voice note with the AudioRecorder given, release to keep it. It tells the
 * screen by the record broadcasts of ConsultQuestionActivity: recordRun when recording starts,
 * recordOk when released, recordStop with "m" = 1 when the one minute limit ends it, recordOver
 * when the touch is taken away, recordError when the recorder can't start or the note is shorter
 * than a second (the screen then drops the file).
 */
public class RecordButton extends Button {

	public interface RecordListener {
		void recordStart();

		void recordEnd(String filePath);

		void dismissDialog();
	}

	/**
	 * This is the one-minute limit, in milliseconds, after which timeUp ends the recording.
	 */
	private static final long MAX_TIME = 60 * 1000L;

	private AudioRecorder audioRecorder;

	private RecordListener recordListener;

	/**
	 * This is true only between a successful start and the first finish(). It keeps later up,
	 * cancel or timer events from stopping or reporting twice.
	 */
	private boolean recording;

	private final Runnable timeUp = new Runnable() {
		@Override
		public void run() {
			finish(new Intent(ConsultQuestionActivity.recordStop).putExtra("m", 1L));
		}
	};

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAudioRecord(AudioRecorder audioRecorder) {
		this.audioRecorder = audioRecorder;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The previous file is deleted before every new take, so only one recording exists at
			// a time.
			audioRecorder.deleteOldFile();
			audioRecorder.startRecord();
			// A null record file after startRecord() is treated as a failed start. recording stays
			// false, so the following up or cancel does nothing.
			if (audioRecorder.getRecordFile() == null) {
				getContext().sendBroadcast(new Intent(ConsultQuestionActivity.recordError));
				break;
			}
			recording = true;
			if (recordListener != null) {
				recordListener.recordStart();
			}
			getContext().sendBroadcast(new Intent(ConsultQuestionActivity.recordRun));
			// The timer is posted on this view. finish() removes it, so a release before the limit
			// never fires it.
			postDelayed(timeUp, MAX_TIME);
			break;
		case MotionEvent.ACTION_UP:
			finish(new Intent(ConsultQuestionActivity.recordOk));
			break;
		case MotionEvent.ACTION_CANCEL:
			finish(new Intent(ConsultQuestionActivity.recordOver));
			break;
		}
		// Every event is consumed, so the button keeps receiving the gesture through to up or
		// cancel.
		return true;
	}

	private void finish(Intent result) {
		if (!recording) {
			return;
		}
		recording = false;
		removeCallbacks(timeUp);
		audioRecorder.stop();
		// A short take replaces whatever result was passed in, including the timeout's recordStop,
		// with recordError, and recordEnd is skipped.
		if (audioRecorder.getRecordDuration() < 1) {
			OtherUtilities.showToastText("录音时间太短");
			result = new Intent(ConsultQuestionActivity.recordError);
		} else if (recordListener != null) {
			recordListener.recordEnd(audioRecorder.getFilePath());
		}
		getContext().sendBroadcast(result);
		// The dialog is dismissed for every outcome, including a too-short take, and always after
		// the broadcast has been sent.
		if (recordListener != null) {
			recordListener.dismissDialog();
		}
	}
}
