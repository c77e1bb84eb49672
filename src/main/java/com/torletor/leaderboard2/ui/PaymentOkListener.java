/*
 * OK button of the home screen's payment message; it dismisses the dialog and otherwise leaves the
 * home screen as it is.
 */
package com.torletor.leaderboard2.ui;

import android.content.DialogInterface;

/** Closes the payment message. */
class PaymentOkListener implements DialogInterface.OnClickListener {

	private MoiHomeAct.MoiHomeHandler handler;

	PaymentOkListener(MoiHomeAct.MoiHomeHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
