/*
 * Does one blocking HTTP exchange per send call with HttpURLConnection. A non-null body is written
 * as Gson JSON, and the reply, success or error, is parsed back into the caller's type.
 * BaseRequest builds the URL with its query parameters and calls send from loadDataFromNetwork.
 * init replaces the default User-Agent with the package name, so it has to run before the first
 * request to have any effect.
 */
package io.fruitful.aussiecabs.app.http;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the app's JSON requests to the backend.
 */
public final class Http {

    public static final String BASE_URL = "http://cabs.example/api/";

    private static String userAgent = "aussiecabs";

    private Http() {
    }

    /**
     * Only the package name of the context is kept.
     */
    public static void init(Context context) {
        userAgent = context.getPackageName();
    }

    /**
     * Posts body as JSON when it is given, else gets url, and reads the answer as type, also when
     * the server answers with an error status.
     */
    public static <T> T send(String url, Object body, Class<T> type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                // setDoOutput makes HttpURLConnection send a POST; without a body the request
                // stays a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and waits for the status line.
            int status = connection.getResponseCode();
            // For status 400 and above the error stream is read, so a JSON error body still
            // parses, for example into BaseResponse.error; getErrorStream returns null when the
            // server sent no body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream stream = in) {
                stream.transferTo(bytes);
            }
            // An empty body makes Gson return null, and the check below turns that into an
            // IOException.
            T result = new Gson().fromJson(bytes.toString(StandardCharsets.UTF_8), type);
            if (result == null) {
                throw new IOException("HTTP " + status + " without a body");
            }
            return result;
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
