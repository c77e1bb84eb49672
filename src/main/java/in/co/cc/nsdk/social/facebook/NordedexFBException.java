package in.co.cc.nsdk.social.facebook;

import com.facebook.FacebookException;

/**
 *
 * should be used to return more specific information about failure api calls
 */

public class NordedexFBException extends FacebookException {
}
