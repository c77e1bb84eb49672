/*
 * Starts the system picker over external media images, and the chosen image comes back through the
 * account activity's onActivityResult.
 */
package com.torletor.leaderboard2.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/** Lets the player pick a new picture from the gallery; the result comes back as request 1. */
class ChangePictureListener implements View.OnClickListener {

	private final MoiLeaderAccountAct activity;

	ChangePictureListener(MoiLeaderAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 is what the account screen must match in onActivityResult to tell this
		// result from others.
		activity.startActivityForResult(intent, 1);
	}
}
