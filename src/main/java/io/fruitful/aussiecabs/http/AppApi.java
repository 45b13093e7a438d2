/*
 * Retrofit interface: the POST sends the request as a JSON body to firebase/register under
 * BASE_URL and emits no value.
 */
package io.fruitful.aussiecabs.http;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface AppApi {

    @POST("firebase/register")
    Observable<Void> registerFirebaseMessaging(@Body FirebaseRegisteringRequest request);
}
