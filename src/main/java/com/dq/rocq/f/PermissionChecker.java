/*
 * checkCallingOrSelfPermission also counts a permission held by a process calling in over IPC, not
 * just one held by this app.
 */
package com.dq.rocq.f;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the app holds a permission. */
public class PermissionChecker {

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
