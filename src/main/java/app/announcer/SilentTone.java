/*
 * Builds a buffer of zero-valued samples, durationMs * rate / 1000 long, that plays back as
 * silence.
 */
package app.announcer;

/**
 * 空音类型，包含 durationMs * frequency / 1000 个采样点，即需要播放的音频时长
 */
@SuppressWarnings("WeakerAccess")
public class SilentTone extends ToneBuffer {

    public SilentTone(int durationMs, int frequency) {
        super(durationMs, frequency);
        for (int i = 0; i < this.sampleCount; i++) {
            this.samples[i] = 0;
        }
    }
}
