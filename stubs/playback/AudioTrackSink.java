// Stand-in for Media3 ExoPlayer's DefaultAudioSink (Media3 is not served here): its audio-track release off the
// playback thread, on one executor shared by all sinks while releases are pending.
package playback;

import android.media.AudioTrack;
import android.os.Handler;
import app.tasks.TaskRunnable;
import audio.AudioSinkListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import sync.ReleaseSignal;

public final class AudioTrackSink {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;

    /** Flushes and releases the track on the release executor; the listener hears of it on the handler's thread. */
    public static void releaseAsync(AudioTrack track, AudioSinkListener listener, Handler handler, AudioTrackConfig config, ReleaseSignal signal) {
        synchronized (releaseLock) {
            if (releaseExecutor == null) releaseExecutor = Executors.newSingleThreadExecutor();
            pendingReleaseCount++;
            releaseExecutor.execute(new TaskRunnable(track, listener, handler, config, signal, 1));
        }
    }
}
