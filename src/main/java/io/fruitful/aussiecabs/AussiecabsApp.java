/*
 * Builds, on first use, the single Retrofit client for AppApi, which sends and reads JSON through
 * Gson and returns RxJava Observables; it uses the same Http.BASE_URL as the RoboSpice requests.
 */
package io.fruitful.aussiecabs;

import android.app.Application;

import io.fruitful.aussiecabs.app.http.Http;
import io.fruitful.aussiecabs.http.AppApi;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AussiecabsApp extends Application {

    private static AppApi appApi;

    /**
     * synchronized so that two threads calling at the same moment get one shared instance instead
     * of each building its own.
     */
    public static synchronized AppApi getAppApi() {
        if (appApi == null) {
            appApi = new Retrofit.Builder()
                    .baseUrl(Http.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(AppApi.class);
        }
        return appApi;
    }
}
