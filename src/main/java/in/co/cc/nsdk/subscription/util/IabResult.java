/*
 * Pairs a numeric billing response code with a readable message; a code of 0 counts as success and
 * any other code as failure.
 */
package in.co.cc.nsdk.subscription.util;

public class IabResult {
    int response;
    String message;
    public IabResult(int response, String message) {
        this.response = response;
        // A null or blank message falls back to the code's description alone; otherwise the
        // description is appended, so code 0 with "ok" gives "ok (response: <description of 0>)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public int getResponse() { return response; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return response == 0; }
    public boolean isFailure() { return !isSuccess(); }
    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
