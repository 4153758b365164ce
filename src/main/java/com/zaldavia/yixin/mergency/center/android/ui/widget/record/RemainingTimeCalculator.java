/*
 * Estimates how many seconds of recording remain by dividing the bytes still available by the
 * encoder's bytes per second. Disk bytes are the usable space at the recording's folder minus a 64
 * KB reserve. When a file and a positive byte cap are set, the bytes left under the cap are
 * converted too, and the smaller figure wins. mLastLimit records which figure won. Call setBitRate
 * and setFileSizeLimit before timeRemaining; reset drops the cap.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.record;

import android.os.Environment;

import com.zaldavia.yixin.mergency.center.android.entity.Constants;

import java.io.File;

/**
 * Works out how many seconds a recording can still run at the current bit rate, limited by the free
 * space of the storage the recordings go to and, when set, by a maximum file size.
 * {@link #currentLowerLimit()} tells which of the two was the tighter one at the last
 * {@link #timeRemaining()}: {@link #FILE_SIZE_LIMIT} (1) or {@link #DISK_SPACE_LIMIT} (2), the values
 * RecordPopupWindow switches on.
 */
public class RemainingTimeCalculator {

    /**
     * Held only before the first timeRemaining or after reset, because timeRemaining always sets
     * one of the other two.
     */
    public static final int UNKNOWN_LIMIT = 0;
    public static final int FILE_SIZE_LIMIT = 1;
    public static final int DISK_SPACE_LIMIT = 2;

    /** Space left free on the storage for everything else, in bytes. */
    private static final long DISK_RESERVE_BYTES = 64 * 1024L;

    /**
     * Default of 5900 bits/s, which is 737 bytes/s after integer division.
     */
    private int mBytesPerSecond = 5900 / 8;
    private File mFile;
    private long mMaxBytes = -1;
    private int mLastLimit = UNKNOWN_LIMIT;

    /**
     * @param bitRate bits per second of the encoder; 0 or less keeps the previous rate
     */
    public void setBitRate(int bitRate) {
        if (bitRate > 0) {
            // Kept at 1 or more so timeRemaining never divides by zero; 12200 bits/s gives 1525
            // bytes/s.
            mBytesPerSecond = Math.max(1, bitRate / 8);
        }
    }

    /**
     * Limits the recording to maxBytes in file (the file being written).
     */
    public void setFileSizeLimit(File file, long maxBytes) {
        mFile = file;
        mMaxBytes = maxBytes;
    }

    /** Forgets the file size limit. */
    public void reset() {
        mFile = null;
        mMaxBytes = -1;
        mLastLimit = UNKNOWN_LIMIT;
    }

    /** Which limit the last {@link #timeRemaining()} hit first. */
    public int currentLowerLimit() {
        return mLastLimit;
    }

    /**
     * Seconds of recording left; 0 or less means stop now.
     */
    public long timeRemaining() {
        // Negative when free space is below the reserve. With 1,000,000 bytes free at 737 B/s:
        // (1,000,000 - 65,536) / 737 = 1267 seconds.
        long diskSeconds = (freeBytes() - DISK_RESERVE_BYTES) / mBytesPerSecond;
        long result = diskSeconds;
        mLastLimit = DISK_SPACE_LIMIT;
        // A cap of 0 or less counts as no cap, so only the disk figure applies.
        if (mFile != null && mMaxBytes > 0) {
            long fileSeconds = (mMaxBytes - mFile.length()) / mBytesPerSecond;
            // Strict comparison, so on a tie the disk limit is the one reported.
            if (fileSeconds < diskSeconds) {
                result = fileSeconds;
                mLastLimit = FILE_SIZE_LIMIT;
            }
        }
        return result;
    }

    /** Free bytes of the nearest existing folder on the way to the recordings' folder. */
    private long freeBytes() {
        // Starts from the file's folder, or from Constants.AUDIO_PATH when no file is set, and
        // climbs to the first folder that exists, because File.getUsableSpace gives 0 for a path
        // that does not exist.
        File dir = mFile != null ? mFile.getParentFile() : new File(Constants.AUDIO_PATH);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        // Falls back to the external storage root, and to 0 if even that is null.
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
