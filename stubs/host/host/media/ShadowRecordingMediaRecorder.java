// Stand-in for the device's microphone behind android.media.MediaRecorder: Robolectric's own
// MediaRecorder shadow keeps the settings but writes nothing. This one, when a recording stops,
// writes to the output file the app set an AMR-NB file of silence (12.2 kbit/s frames of 32
// bytes, 50 a second) as long as the recording lasted, as a phone's recorder would leave it.
package host.media;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowRecordingMediaRecorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            byte[] frame = new byte[32];
            frame[0] = 0x3C;                    // frame header: mode 7 (12.2 kbit/s), quality good
            // A recording under 20 ms leaves only the header here, whereas the platform's stop
            // throws a RuntimeException when no data was recorded.
            for (long n = (System.currentTimeMillis() - started) / 20; n > 0; n--) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
