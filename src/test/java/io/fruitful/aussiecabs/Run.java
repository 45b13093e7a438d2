/*
 * Helpers that let tests run MainActivity under Robolectric. start binds an UncachedSpiceService
 * instance for the activity, sets the activity up through resume and drains the main looper. until
 * polls a condition while running queued main-thread work. screenText and button walk a view tree
 * depth-first to read or find what is on screen.
 */
package io.fruitful.aussiecabs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.octo.android.robospice.UncachedSpiceService;

import io.fruitful.aussiecabs.passenger.ui.activity.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs MainActivity the way the device does: the spice service bound, the main looper turning.
 */
public final class Run {

    private Run() {
    }

    public static ActivityController<MainActivity> start() {
        UncachedSpiceService service = Robolectric.setupService(UncachedSpiceService.class);
        // Robolectric has no real binder for bindService. This maps the service's component to the
        // binder from onBind, so the activity's bind connects to that instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UncachedSpiceService.class),
                service.onBind(new Intent()));
        // setup() takes the activity through create, start, resume and visible before the looper
        // is drained.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Turns the main looper until the condition holds, for at most 10 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // A real-time limit of 10 s, so a condition that never holds fails the test with "timed
        // out" instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping between checks gives other threads time to deliver results to the main
            // looper before the next idle.
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String screenText(View view) {
        if (view instanceof TextView) {
            // Each TextView adds its text plus a space; Buttons are TextViews, so their labels are
            // included. Views that are neither TextView nor ViewGroup add nothing.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Returns the first Button in depth-first order whose text matches exactly, or null if none
     * does.
     */
    public static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = button(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
