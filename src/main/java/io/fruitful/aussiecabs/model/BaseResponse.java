package io.fruitful.aussiecabs.model;

import android.content.Context;

import io.fruitful.aussiecabs.common.utility.DialogUtils;

/**
 * A backend answer; error holds the server's message when the request failed.
 */
public class BaseResponse {

    public String error;

    public boolean hasError() {
        return error != null;
    }

    public void handleErrorOccur(Context context) {
        DialogUtils.hideProgress();
        DialogUtils.showNotice(context, error);
    }
}
