/*
 * Checked exception that carries an IabResult. Every constructor funnels into the (IabResult,
 * Exception) one, so the exception message is the result's composed message and the result stays
 * retrievable through getResult.
 */
package in.co.cc.nsdk.subscription.util;

public class IabException extends Exception {
    IabResult result;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (and status code) that was involved in this error. */
    public IabResult getResult() { return result; }
}
