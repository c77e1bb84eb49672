/*
 * Input filter that strips every character that is not a letter or digit from each insertion into
 * a name field.
 */
package com.torletor.leaderboard2.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/** Names take letters and digits only; other typed characters are dropped (the name and username dialogs). */
class NameInputFilter implements InputFilter {

	NameInputFilter(Context screen) {
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			if (Character.isLetterOrDigit(source.charAt(i)))
				kept.append(source.charAt(i));
		}
		// Returning null keeps the insertion as typed; otherwise the kept characters replace it,
		// so pasting "ab-1" yields "ab1".
		return kept.length() == end - start ? null : kept.toString();
	}
}
