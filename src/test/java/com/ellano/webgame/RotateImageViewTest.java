/*
 * Drives RotateImageView on Robolectric's paused main looper, advancing the clock by hand so each
 * rotation step can be checked exactly. SimpleGameActivityTest reuses assertTurns and idle to
 * check the spinner in the wait dialog.
 */
package com.ellano.webgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RotateImageViewTest {

    @Test
    public void turnsCounterClockwiseUntilStopped() throws Exception {
        Activity activity = Launcher.launch().get();
        RotateImageView view = new RotateImageView(activity);
        view.setNum(4);
        view.setSingleTime(100);
        // With these settings the test expects steps of -90 degrees every 100 ms.
        view.setShun(false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        view.start();

        assertTurns(view, 100, -90f, 5);
        view.stop();
        idle(500);
        // Five steps end at -90, so after stop another half second must leave the view there, with
        // no further step pending.
        assertEquals(-90f, view.getRotation(), 0f);
    }

    /**
     * Checks that the view turns by step degrees each singleTime ms, back to 0 at a full turn.
     */
    static void assertTurns(RotateImageView view, int singleTime, float step, int steps) {
        float angle = view.getRotation();
        for (int i = 0; i < steps; i++) {
            idle(singleTime);
            // A frame drawn under Robolectric moves its clock on, so a step may come a little late.
            for (int wait = 0; wait < 5 && view.getRotation() == angle; wait++) {
                idle(10);
            }
            // The expected angle wraps to 0 once its size reaches 360. From -270 with a step of
            // -90 the sum is -360, which becomes 0, and the fifth step gives -90 again.
            angle = Math.abs(angle + step) >= 360 ? 0 : angle + step;
            assertEquals(angle, view.getRotation(), 0f);
        }
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the given time and moves the clock forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
