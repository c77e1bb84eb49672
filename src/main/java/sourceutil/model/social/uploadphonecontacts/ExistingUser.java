package sourceutil.model.social.uploadphonecontacts;

/**
 * Gson holder for a contact who already plays; no field of it is read.
 */
public class ExistingUser {
}
