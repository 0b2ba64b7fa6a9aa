/*
 * Checks the splash screen's delay on a paused Robolectric main looper. At 900 ms nothing has
 * started and the splash is still open; at 1000 ms it has started MainScreen and finished.
 * Splitting the wait this way pins the delay to more than 900 ms and at most 1000 ms.
 */
package app.talritra.tanglepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainScreenAfterOneSecondAndFinishes() {
        ActivityController<welcomeScreen> controller = Robolectric.buildActivity(welcomeScreen.class).setup();
        welcomeScreen splash = controller.get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(splash.isFinishing());
        // peekNextStartedActivity leaves the queue as it is, so the later getNextStartedActivity
        // still finds the start.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
