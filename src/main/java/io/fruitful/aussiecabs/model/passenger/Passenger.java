/*
 * Profile fields filled by Gson; the Boolean fields are boxed, so they are null when their key is
 * absent.
 */
package io.fruitful.aussiecabs.model.passenger;

public class Passenger {

    private String displayName;
    private Boolean isDefault;
    private String email;
    private Boolean payment;
    private String paymentCode;
    private String emergencyNumber;

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns isDefault; the getter name leaves out the "is".
     */
    public Boolean getDefault() {
        return isDefault;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getPayment() {
        return payment;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }
}
