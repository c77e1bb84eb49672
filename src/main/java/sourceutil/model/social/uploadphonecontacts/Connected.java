package sourceutil.model.social.uploadphonecontacts;

/**
 * Gson holder for a contact already connected; no field of it is read.
 */
public class Connected {
}
