/*
 * Holds a callback interface and seventeen distinct int codes, 100 to 116, that tell a listener
 * which action is being reported. The value alone identifies the action, so each code needs its
 * own number, and the next free one is 117.
 */
package com.torletor.leaderboard2.core;

public class MoiSDKListener {

	/**
	 * An implementer gets one code and a payload whose type depends on that code. Nothing here
	 * checks it, so the receiver must cast it according to the code.
	 */
	public interface OnDoActionListener {
		// The parameter 'action' is one of the MoiSDKListener constants;
		// the parameter 'data' is optional for some actions.
		public void onAction(final int action, final Object data);
	}

	public static final int STATUS_USERDATA_RECIEVED = 100;
	public static final int STATUS_ONLINE_FETCH_SUCCESSFUL = 101;
	public static final int STATUS_ONLINE_FETCH_FAILED = 102;
	public static final int STATUS_ONLINE_FETCH_MORE_SUCCESSFUL = 103;
	public static final int STATUS_ONLINE_FETCH_MORE_FAILED = 104;
	public static final int STATUS_RESPONSE_OF_UPDATE = 105;
	public static final int INIT_TABS = 106;
	public static final int SHOW_IAP_PAGE = 107;
	public static final int SHOW_IAP_ERROR = 108;
	public static final int TXN_ID_RECVD = 109;
	public static final int TXN_ID_ERROR = 110;
	public static final int MOICOINS_SUCCESS = 111;
	public static final int MOICOINS_ERROR = 112;
	public static final int SHOW_CHANGENAME_DLG = 113;
	public static final int EXIT_CHANGENAME_DLG = 114;
	public static final int IMAGE_UPLOADED = 115;
	public static final int SCORE_POSTED = 116;

}
