package in.co.cc.nsdk.fcm.payload;

/**
 * A button of one carousel image: its text, colours and deep link, as for a text or banner push.
 */
public class NotificationAction extends Action {
}
