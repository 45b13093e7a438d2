/*
 * Keeps at most one notice dialog and one progress dialog in static fields. Showing a new dialog
 * first dismisses the previous one of the same kind, and release dismisses both and clears both
 * fields.
 */
package io.fruitful.aussiecabs.common.utility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import net.jmango.silvertop.R;

/**
 * One notice and one progress dialog at a time.
 */
public final class DialogUtils {

    private static MaterialDialog notice;
    private static MaterialDialog progress;

    private DialogUtils() {
    }

    public static void showNotice(Context context, String message) {
        // dismiss acts only on a dialog that is still showing, so a notice already closed with its
        // OK button is skipped.
        dismiss(notice);
        notice = new MaterialDialog.Builder(context)
                .content(message == null ? "" : message)
                .positiveText(R.string.ok)
                .show();
    }

    public static void showProgress(Context context) {
        dismiss(progress);
        progress = new MaterialDialog.Builder(context)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public static void hideProgress() {
        dismiss(progress);
        // Clearing the field stops later calls from dismissing a dialog that has already been
        // replaced.
        progress = null;
    }

    public static void release() {
        dismiss(notice);
        hideProgress();
        notice = null;
    }

    private static void dismiss(MaterialDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
