/*
 * Ties two things to the activity's lifetime: the SpiceManager starts in onCreate and stops in
 * onDestroy, and the receiver for ACTION_TOKEN broadcasts is registered and unregistered at the
 * same two points. Each broadcast passes its "token" extra to the subclass through
 * onRenewFirebaseId. The navigation manager comes from instanceNavigationManager the first time
 * getNavigationManager is called and is reused after that.
 */
package io.fruitful.aussiecabs.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

/**
 * Runs the RoboSpice requests of its screens, keeps their navigation manager, and hands a renewed
 * push token, broadcast by the push service, to onRenewFirebaseId.
 */
public abstract class GcmActivity<N> extends Activity {

    /**
     * A broadcast must carry exactly this action to reach tokenReceiver.
     */
    public static final String ACTION_TOKEN = "io.fruitful.aussiecabs.passenger.TOKEN";

    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);
    private N navigationManager;

    private final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the intent has no "token" extra, getStringExtra returns null and
            // onRenewFirebaseId receives null.
            onRenewFirebaseId(intent.getStringExtra("token"));
        }
    };

    public abstract N instanceNavigationManager();

    protected abstract void onRenewFirebaseId(String token);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spiceManager.start(this);
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(this, tokenReceiver, new IntentFilter(ACTION_TOKEN), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(tokenReceiver);
        spiceManager.shouldStop();
        super.onDestroy();
    }

    public N getNavigationManager() {
        // instanceNavigationManager runs on first request, not at construction, so it can use
        // state that the subclass sets up in its own onCreate.
        if (navigationManager == null) {
            navigationManager = instanceNavigationManager();
        }
        return navigationManager;
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public boolean isStateSaved() {
        // Uses the platform fragment manager, the same one PassengerNavigationManager commits to;
        // once state is saved, a commit there throws.
        return getFragmentManager().isStateSaved();
    }
}
