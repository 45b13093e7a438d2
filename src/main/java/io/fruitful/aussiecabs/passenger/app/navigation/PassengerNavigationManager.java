/*
 * Swaps fragments into R.id.container of the activity it wraps, one at a time with replace, and
 * can restart the app in a fresh task. Its two screens are built in code as a vertical
 * LinearLayout holding a text. The intro screen's button saves the intro flag and then moves to
 * the booking screen through a new manager for the same activity.
 */
package io.fruitful.aussiecabs.passenger.app.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.fruitful.aussiecabs.common.utility.PrefsUtils;
import io.fruitful.aussiecabs.passenger.ui.activity.MainActivity;

import net.jmango.silvertop.R;

/**
 * Shows the passenger's screens in R.id.container.
 */
public class PassengerNavigationManager {

    private final Activity activity;

    public PassengerNavigationManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isEmpty() {
        // True while no fragment has been placed yet; after a configuration change, the fragment
        // the system restores counts as present.
        return activity.getFragmentManager().findFragmentById(R.id.container) == null;
    }

    public void gotoFirstTimeIntro() {
        show(new FirstTimeIntroFragment());
    }

    public void gotoMainBookingView() {
        show(new MainBookingFragment());
    }

    private void show(Fragment fragment) {
        // replace drops the current fragment, and no back-stack entry is added, so Back does not
        // return to it; commit throws once the activity's state is saved, which
        // GcmActivity.isStateSaved can check beforehand.
        activity.getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Starts the app afresh in a new task.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // finish also ends the calling activity.
        activity.finish();
    }

    /**
     * text is a string resource id, not literal text.
     */
    private static LinearLayout screen(Context context, int text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        return layout;
    }

    /**
     * Shown until its button sets the intro flag and opens the main booking screen.
     */
    public static class FirstTimeIntroFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = screen(getActivity(), R.string.intro);
            Button start = new Button(getActivity());
            start.setText(R.string.get_started);
            start.setOnClickListener(v -> {
                // The flag is saved before navigating, so the intro stays marked as seen even if
                // the transaction later fails.
                PrefsUtils.setShow1stTimeIntro(getActivity(), true);
                // A fresh manager is enough, because a manager holds nothing but the activity.
                new PassengerNavigationManager(getActivity()).gotoMainBookingView();
            });
            layout.addView(start);
            return layout;
        }
    }

    /**
     * The booking screen, which shows only the book_a_cab text.
     */
    public static class MainBookingFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return screen(getActivity(), R.string.book_a_cab);
        }
    }
}
