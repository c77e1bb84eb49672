/*
 * Holds the email tied to a purchase; it is null when the check failed or returned none.
 */
package in.co.cc.nsdk.subscription;

/**
 * What the subscription server knows of the user's purchase.
 */
public class PurchaseData {
    public String userEmail;

    public PurchaseData(String userEmail) {
        this.userEmail = userEmail;
    }
}
