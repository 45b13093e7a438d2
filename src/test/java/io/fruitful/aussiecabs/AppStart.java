package io.fruitful.aussiecabs;


import io.fruitful.aussiecabs.passenger.ui.activity.MainActivity;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host does: the backend replacement, then MainActivity under Robolectric,
 * and prints what the screen shows; then taps "Get started" and starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.startWithSampleData();
        for (int run = 1; run <= 2; run++) {
            ActivityController<MainActivity> app = Run.start();
            System.out.println("Start " + run + " shows: " + Run.screenText(app.get().findViewById(android.R.id.content)));
            if (run == 1) {
                Run.button(app.get().findViewById(android.R.id.content), "Get started").performClick();
                Run.idle();
            }
            app.pause().stop().destroy();
        }
        backend.stop();
    }
}
