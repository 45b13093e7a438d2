/*
 * A RoboSpice request that sends HEAD to url and returns the Date header as epoch milliseconds.
 */
package io.fruitful.aussiecabs.app.http;

import com.octo.android.robospice.request.SpiceRequest;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the server's time from the Date header of url; null when it has none.
 */
public class TimeServerRequest extends SpiceRequest<Long> {

    private final String url;

    public TimeServerRequest(String url) {
        super(Long.class);
        this.url = url;
    }

    @Override
    public Long loadDataFromNetwork() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // HEAD asks for headers only, so no body is downloaded.
            connection.setRequestMethod("HEAD");
            connection.getResponseCode();
            // 0 is what comes back when the header is missing or cannot be parsed, and it maps to
            // null; a Date of exactly the epoch would also come out as null.
            long date = connection.getHeaderFieldDate("Date", 0);
            return date == 0 ? null : date;
        } finally {
            connection.disconnect();
        }
    }
}
