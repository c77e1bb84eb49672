package sourceutil.model.social.uploadphonecontacts;

/**
 * Gson holder for a contact who does not play yet; no field of it is read.
 */
public class NewUser {
}
