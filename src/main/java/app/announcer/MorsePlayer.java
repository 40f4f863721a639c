/*
 * Plays Morse strings as audio through a streaming AudioTrack. The constructor derives all timing
 * from speed, where one unit is 1200 / speed milliseconds. It pre-renders the dot, dash and gap
 * buffers at 48000 samples per second and starts the track, so playMorse only writes ready-made
 * buffers. release stops and frees the track and is the last call.
 */
package app.announcer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Random;

/**
 * 摩斯码语音播放器；支持设置播放速度、间隔速度、音调；可随机设置音调
 */
public class MorsePlayer {
    public int speed;
    public int effectiveSpeed;
    public int frequency;
    public boolean randomFrequency;
    public Random random = new Random();
    public int index;

    public AudioTrack track;

    public ToneBuffer dotTone;
    public ToneBuffer dashTone;
    public ToneBuffer symbolGapTone;
    public ToneBuffer letterGapTone;
    public ToneBuffer wordGapTone;

    /**
     * 构造函数，在创建的时候初始化所有播放需要的音调与音轨
     * @param speed 播放速度
     * @param effectiveSpeed 间隔速度，不能超过播放速度
     * @param freq 播放音调
     * @param randFreq 是否启用音调随机
     */
    public MorsePlayer(int speed, int effectiveSpeed, int freq, boolean randFreq)  {
        // 初始化数据
        this.speed = speed;
        // Keeps effectiveSpeed at or below speed, so gap units are never shorter than the symbol
        // unit: speed 20 with effectiveSpeed 30 gives 20.
        this.effectiveSpeed = (speed > effectiveSpeed) ? effectiveSpeed : speed;
        setFrequency(freq);
        this.randomFrequency = randFreq;
        // 初始化音调
        this.dotTone = new SineTone(this.frequency, getUnitLength(), 48000);
        this.dashTone = new SineTone (this.frequency, getUnitLength () * 3, 48000);
        this.symbolGapTone = new SilentTone(getUnitLength(), 48000);
        // Gaps are timed from effectiveSpeed. With effectiveSpeed 10, a letter gap is 120*3 = 360
        // ms (17280 samples) and a word gap is 120*7 = 840 ms (40320 samples).
        this.letterGapTone = new SilentTone(1200 / this.effectiveSpeed * 3, 48000);
        this.wordGapTone = new SilentTone(1200 / this.effectiveSpeed * 7, 48000);
        // 初始化音轨
        int bufferSize = AudioTrack.getMinBufferSize (48000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Plays on the ring stream, so its volume follows the ringer setting; bufferSize is the
        // platform minimum for 48 kHz mono 16-bit audio.
        this.track = new AudioTrack( AudioManager.STREAM_RING, 48000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        // The track is started before any data arrives; in streaming mode, samples play as they
        // are written.
        this.track.play();
    }

    /**
     * 播放函数
     * @param tb 音调类型
     */
    public final void playTone (ToneBuffer tb) {
        // In MODE_STREAM this write blocks until the samples are queued, so playback paces the
        // calling thread.
        this.track.write(tb.samples, 0, tb.sampleCount);
    }

    public final void setFrequency(int freq) {
        this.frequency = freq;
        // The pitch is baked into the sample arrays, so the dot and dash buffers must be rebuilt;
        // changing the field alone would not change the sound.
        this.dotTone = new SineTone(freq, getUnitLength(), 48000);
        this.dashTone = new SineTone (this.frequency, getUnitLength () * 3, 48000);
    }

    /**
     * 终止播放器
     */
    public void release() {
        this.track.stop();
        this.track.release();
    }

    /**
     * 在可控范围内查找索引+1
     * @param morse 摩斯码文本
     * @param index 查找的索引
     * @return 索引+1的字符是否为摩斯码文字
     */
    public final boolean isFollowedBySymbol (String morse, int index) {
        // Out-of-range indices return false. For ".-" at index 0 it returns true, so a symbol gap
        // separates the dot from the dash; before a space or '|' no symbol gap is added.
        return index >= 0 && index + 1 < morse.length() && (morse.charAt(index + 1) == '-' || morse.charAt(index + 1) == '.');
    }

    /**
     * 计算一个单位的时长（毫秒）
     * @return 单位时长
     */
    public final int getUnitLength() {
        // Uses integer division: speed 20 gives 60 ms and speed 7 gives 171 ms, while speed 0
        // throws ArithmeticException.
        return 1200 / speed;
    }

    /**
     * 解析摩斯码文本，支持的摩斯码包括：
     * '.' 点，短音
     * '-' 划，长音
     * '|' 长间隔（7 个间隔单位）
     * ' ' 短间隔（3 个间隔单位）
     * @param morse 摩斯码文本
     */
    public void playMorse(String morse) {

        if (this.randomFrequency) {
            // nextInt(20) yields 0 to 19, so the pitch lands between 250 and 1200 Hz in 50 Hz
            // steps, chosen once per call.
            setFrequency((random.nextInt(20) + 5) * 50);
        }

        this.index = 0;

        while (this.index < morse.length()) {

            // Any exception while playing one character is swallowed and the loop moves on;
            // characters other than the four listed are skipped.
            try {
                switch (morse.charAt(this.index)) {
                    case '.':
                        playTone(dotTone);
                        if (isFollowedBySymbol(morse, this.index)) playTone(symbolGapTone);
                        break;
                    case '-':
                        playTone(dashTone);
                        if (isFollowedBySymbol(morse, this.index)) playTone(symbolGapTone);
                        break;
                    case '|':
                        playTone(wordGapTone);
                        break;
                    case ' ':
                        playTone(letterGapTone);
                        break;
                }
            } catch (Exception e) {
                // ignored
            }
            this.index++;
        }
        this.track.play();
    }

}
