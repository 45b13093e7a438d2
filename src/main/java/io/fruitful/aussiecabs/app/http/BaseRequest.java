package io.fruitful.aussiecabs.app.http;

import android.net.Uri;

import com.octo.android.robospice.request.SpiceRequest;

/**
 * A backend request: the access token and URL params go into the query, the param into the JSON
 * body.
 */
public class BaseRequest<T> extends SpiceRequest<T> {

    private final Uri.Builder url;
    private Object param;

    public BaseRequest(Class<T> type, String path) {
        super(type);
        url = Uri.parse(Http.BASE_URL + path).buildUpon();
    }

    public BaseRequest<T> setAccessToken(String accessToken) {
        return addURLParam("accessToken", accessToken);
    }

    public BaseRequest<T> addURLParam(String name, Object value) {
        url.appendQueryParameter(name, String.valueOf(value));
        return this;
    }

    public BaseRequest<T> addParam(Object param) {
        this.param = param;
        return this;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        return Http.send(url.build().toString(), param, getResultType());
    }
}
