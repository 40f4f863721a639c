/*
 * Renders a sine wave of freqHz into 16-bit samples, with a linear fade-in and fade-out that each
 * span four cycles.
 */
package app.announcer;

/**
 * 正弦波，首尾带淡入淡出
 */
@SuppressWarnings("WeakerAccess")
public class SineTone extends ToneBuffer {

    /**
     * 每个周期的采样数
     */
    public final int samplesPerCycle;

    /**
     * 淡入/淡出的采样数
     */
    public final int rampSamples;

    /**
     * 开始淡出的采样位置
     */
    public final int steadySamples;

    /**
     * 构造函数
     * @param freqHz    正弦波频率
     * @param durationMs    时长（毫秒）
     * @param frequency 采样频率
     */
    public SineTone(int freqHz, int durationMs, int frequency) {
        super(durationMs, frequency);

        if (freqHz == 0) {
            throw new IllegalArgumentException ("Illegal input frequency of 0Hz");
        }

        // Integer division fixes the period in whole samples: 48000 / 700 = 68, which sounds at
        // about 706 Hz. Above half the sample rate the period drops below 2 samples and the
        // constructor throws.
        this.samplesPerCycle = frequency / freqHz;
        if (samplesPerCycle < 2) throw new IllegalArgumentException("Increase sample rate or lower frequency");

        // At 600 Hz each ramp is 320 samples, so a 60 ms dot of 2880 samples fades out from sample
        // 2560.
        this.rampSamples = samplesPerCycle * 4;
        this.steadySamples = sampleCount - rampSamples;


        for (int i = 0; i < this.sampleCount; i++) {
            double sample = Math.sin(2 * Math.PI * (i / (double) samplesPerCycle)) * Short.MAX_VALUE;

            if (i < this.rampSamples) {
                sample *= i / (double) this.rampSamples;
            } else if (steadySamples <= i) {
                // The fade-out factor falls from 1 toward 1/rampSamples over the final ramp.
                sample *= (Math.max(sampleCount - i, 0) / (double) rampSamples);
            }

            this.samples[i] = (short) sample;
        }
    }
}
