/*
 * The body of the register call; Gson writes its public fields userId and token as JSON keys.
 */
package io.fruitful.aussiecabs.http;

public class FirebaseRegisteringRequest {

    public int userId;
    public String token;

    public FirebaseRegisteringRequest(int userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
