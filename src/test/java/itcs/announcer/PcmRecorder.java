/*
 * Replaces AudioTrack's native short write so that tests can read back the samples players write,
 * kept in one static buffer that every track shares.
 */
package itcs.announcer;

import android.media.AudioTrack;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** Keeps the first samples written to any AudioTrack as 16-bit PCM (ShadowAudioTrack keeps bytes only). */
@Implements(AudioTrack.class)
public class PcmRecorder extends ShadowAudioTrack {
  private static short[] samples = new short[0];
  private static int count;

  /**
   * Must be called before playback, because until then the buffer holds 0 samples and every write
   * is dropped.
   */
  public static synchronized void reset(int capacity) {
    samples = new short[capacity];
    count = 0;
  }

  public static synchronized short[] written() {
    return Arrays.copyOf(samples, count);
  }

  @Implementation
  protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
    synchronized (PcmRecorder.class) {
      // Samples beyond the capacity set by reset are dropped, yet the full size is returned, so
      // the writer never sees a short write.
      int n = Math.min(size, samples.length - count);
      System.arraycopy(data, offset, samples, count, n);
      count += n;
    }
    return size;
  }

  /** Waits until at least n samples are written, or five seconds. */
  public static short[] await(int n) throws InterruptedException {
    for (int i = 0; i < 500 && written().length < n; i++) Thread.sleep(10);
    return written();
  }
}
