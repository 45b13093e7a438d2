/*
 * Immutable bus event holding a payment nonce, its type label, an email and the isPayPal flag, all
 * set once in the constructor.
 */
package io.fruitful.aussiecabs.passenger.bus;

public class PaymentMethodNonceCreatedEvent {

    public final String nonce;
    public final String typeLabel;
    public final String email;
    public final boolean isPayPal;

    public PaymentMethodNonceCreatedEvent(String nonce, String typeLabel, String email, boolean isPayPal) {
        this.nonce = nonce;
        this.typeLabel = typeLabel;
        this.email = email;
        this.isPayPal = isPayPal;
    }
}
