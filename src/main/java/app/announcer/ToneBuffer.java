package app.announcer;

/**
 * 音调缓冲区，用于存放采样后的音调数据；PCM 格式，存放为 16 位整数
 */
public abstract class ToneBuffer {
    /**
     * 采样数
     */
    public final int sampleCount;
    /**
     * 采样数据
     */
    public short[] samples;

    /**
     * 构造函数，初始化采样数据存放数组
     * @param durationMs    时长（毫秒）
     * @param frequency 采样频率
     */
    public ToneBuffer(int durationMs, int frequency) {
        // Multiplying before dividing keeps precision: 60 ms at 48000 Hz gives 2880 samples. Very
        // long durations can overflow int.
        sampleCount = (durationMs * frequency) / 1000;

        this.samples = new short[this.sampleCount];
    }
}
