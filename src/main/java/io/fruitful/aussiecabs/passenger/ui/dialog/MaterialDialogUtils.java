/*
 * Static dialog factories; the private constructor stops the class from being instantiated.
 */
package io.fruitful.aussiecabs.passenger.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import net.jmango.silvertop.R;

public final class MaterialDialogUtils {

    private MaterialDialogUtils() {
    }

    /**
     * Built hidden; it stays up until connectivity returns.
     */
    public static Dialog createNoInternetDialog(Context context) {
        // cancelable(false) stops back-press and outside taps from closing it, so code must
        // dismiss it. build() rather than show() leaves showing it to the caller.
        return new MaterialDialog.Builder(context)
                .title(R.string.no_internet_title)
                .content(R.string.no_internet_message)
                .cancelable(false)
                .build();
    }
}
