/*
 * Listener for request results; the response arrives as Object, so the receiver has to cast it.
 */
package io.fruitful.aussiecabs.passenger.common;

import com.octo.android.robospice.persistence.exception.SpiceException;

public interface Callback {

    void onRequestSuccess(Object response);

    void onRequestFailure(SpiceException e);
}
