/*
 * Runs MediaUtils against Robolectric's application context, whose preferences really store
 * values. Played flags round-trip per key, saved positions land under the key the player reads,
 * and durations are checked at the hour boundary and with a null input.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playedFlagIsPerVideoAndSavedPositionIsWhereThePlayerLooks() {
        MediaUtils.setPlayed(context, true, "7");
        assertTrue(MediaUtils.isPlayed(context, "7"));
        // The preference key carries the video's id as a suffix, so flagging 7 leaves 8 at the
        // false default.
        assertFalse(MediaUtils.isPlayed(context, "8"));
        MediaUtils.setPlayed(context, false, "7");
        assertFalse(MediaUtils.isPlayed(context, "7"));

        // Read back with a default of -1, so a missing key would fail the test.
        MediaUtils.savePosition(context, 90000, "7");
        // VideoPlayerActivity.onPrepared reads the resume point back from here
        assertEquals(90000L, context.getSharedPreferences("VIDEOPLAYERS", 0).getLong("lptrack7", -1));
    }

    @Test
    public void durationsShowMinutesAndSecondsWithHoursOnlyWhenNeeded() {
        // 59999 ms divides down to 59 whole seconds, so the fraction is dropped, not rounded up to
        // 01:00.
        assertEquals("00:59", MediaUtils.formatDuration("59999"));
        // 3723000 ms is 3723 s, which is 1 hour, 2 minutes and 3 seconds; the hour field is not
        // padded.
        assertEquals("1:02:03", MediaUtils.formatDuration("3723000"));
        // a row whose duration column is empty
        assertEquals("00:00", MediaUtils.formatDuration(null));
    }
}
