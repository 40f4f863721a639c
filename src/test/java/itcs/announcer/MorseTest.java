/*
 * Checks that MorseEncoder turns text into dots, dashes, letter spaces and '|' word gaps, that
 * MorsePlayer writes tones and silences of matching lengths, and that SineTone ramps each tone.
 * PcmRecorder captures what the player writes to its AudioTrack.
 */
package itcs.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import announcer.MorseEncoder;
import app.announcer.MorsePlayer;
import app.announcer.SineTone;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PcmRecorder.class)
public class MorseTest {
  /**
   * Timber's planted trees are static, so they are removed after each test to keep one test's
   * loggers out of the next.
   */
  @After
  public void uproot() {
    timber.log.Timber.uprootAll();
  }

  @Test
  public void encodesLettersDigitsCaseWordGapsAndSkipsOthers() {
    // Every letter is followed by a space, and a space in the text becomes '|'; lower case encodes
    // like upper case.
    assertEquals("... --- ... |.---- ----. ", MorseEncoder.encode("SoS 19"));
    assertEquals(MorseEncoder.encode("abc"), MorseEncoder.encode("A-B!c"));
    assertEquals(36, MorseEncoder.table.size());
  }

  @Test
  public void playerWritesTonesAndGapsOfTheRightLength() {
    PcmRecorder.reset(1 << 20);
    // speed 20: 60 ms units; effective speed 10: 120 ms gap units; 48 samples a millisecond
    MorsePlayer player = new MorsePlayer(20, 10, 600, false);
    player.playMorse(".- |");
    short[] pcm = PcmRecorder.written();
    // Tones and the gap inside a letter use the 2880-sample unit, while the gap after a letter and
    // the '|' gap use 5760: 2880 + 2880 + 8640 + 17280 + 40320 = 72000 samples.
    int dot = 2880, dash = 3 * dot, gap = dot, letter = 3 * 5760, word = 7 * 5760;
    assertEquals(dot + gap + dash + letter + word, pcm.length);
    assertTrue(silent(pcm, dot, dot + gap));
    assertTrue(silent(pcm, dot + gap + dash, pcm.length));
    assertTrue(!silent(pcm, 0, dot) && !silent(pcm, dot + gap, dot + gap + dash));
    // An effective speed above the character speed is lowered to it, so 20 becomes 10.
    assertEquals(10, new MorsePlayer(10, 20, 600, false).effectiveSpeed);
  }

  private static boolean silent(short[] pcm, int from, int to) {
    for (short s : Arrays.copyOfRange(pcm, from, to)) if (s != 0) return false;
    return true;
  }

  @Test
  public void sineToneRampsInAndOutAtThePitch() {
    SineTone tone = new SineTone(600, 60, 48000);
    assertEquals(2880, tone.sampleCount);
    assertEquals(80, tone.samplesPerCycle);
    // a quarter cycle after the four-cycle ramp the wave is at its peak; scaled within the ramps
    assertEquals(Short.MAX_VALUE, tone.samples[320 + 20]);
    // Samples 100 and 2820 each sit 20 samples, a quarter, into an 80-sample cycle, so each holds
    // the peak scaled by its distance from the nearer end over the 320-sample ramp: 100/320 here
    // and 60/320 for 2820.
    assertEquals(32767 * 100 / 320, tone.samples[100]);
    assertEquals(0, tone.samples[0]);
    assertEquals(32767 * 60 / 320, tone.samples[2820]);
    assertThrows(IllegalArgumentException.class, () -> new SineTone(0, 60, 48000));
    // At 30000 Hz a 48000 Hz stream would have only 1.6 samples a cycle.
    assertThrows(IllegalArgumentException.class, () -> new SineTone(30000, 60, 48000));
  }
}
