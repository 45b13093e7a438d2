package io.fruitful.aussiecabs.app.http;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;

/**
 * Sends a request once: a failure is reported, never retried.
 */
public class NoRetryPolicy implements RetryPolicy {

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public void retry(SpiceException e) {
    }

    @Override
    public long getDelayBeforeRetry() {
        return 0;
    }
}
