/*
 * Exposes the inherited recorder's current file as a full path and as a bare name, both "" while
 * getRecordFile() returns null. deleteOldFile() is the reset step before a new take: it removes
 * any existing file on disk, then calls initRecordingParam().
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import com.zaldavia.yixin.mergency.center.android.ui.widget.record.Recorder;

import java.io.File;

/**
 * The voice note recorder of ConsultQuestionActivity: a Recorder (AMR to
 * Constants.AUDIO_PATH/uid-date-time.amr) that keeps its last file, which the question sends.
 * Before any recording the path is "" (no file).
 */
public class AudioRecorder extends Recorder {

	public String getFilePath() {
		return getRecordFile() == null ? "" : getRecordFile().getAbsolutePath();
	}

	public String getfileName() {
		return getRecordFile() == null ? "" : getRecordFile().getName();
	}

	/** Drops the last recording, its file included. */
	public void deleteOldFile() {
		File file = getRecordFile();
		if (file != null && file.exists()) {
			file.delete();
		}
		// This runs whether or not a file existed, so the reset happens on every call.
		initRecordingParam();
	}
}
