package sourceutil.model.social.uploadphonecontacts;

/**
 * Gson holder for the contact entry an upload error names; no field of it is read.
 */
public class Entry {
}
