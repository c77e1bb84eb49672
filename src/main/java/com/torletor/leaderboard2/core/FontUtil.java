/*
 * Sets a face from the platform sans-serif family on a text view, picking bold, italic or normal
 * by the method called, while setFont, setBoldFont and setRegularFont forward to those same
 * helpers.
 */
package com.torletor.leaderboard2.core;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

/** The Moi screens' type faces: titles bold, status lines italic, the rest regular. */
public class FontUtil {

	/**
	 * A null view is skipped, so callers may pass a view that a layout never built.
	 */
	private static void set(TextView view, Typeface face) {
		if (view != null)
			view.setTypeface(face);
	}

	public static void applyFont(TextView view, AssetManager assets) {
		set(view, Typeface.create("sans-serif", Typeface.NORMAL));
	}

	public static void applyTitleFont(TextView view, AssetManager assets) {
		set(view, Typeface.create("sans-serif", Typeface.BOLD));
	}

	public static void applyTextFont(TextView view, AssetManager assets) {
		set(view, Typeface.create("sans-serif", Typeface.NORMAL));
	}

	public static void applyStatusFont(TextView view, AssetManager assets) {
		set(view, Typeface.create("sans-serif", Typeface.ITALIC));
	}

	/**
	 * Forwards to the title face, so the view comes out bold, just as with setBoldFont.
	 */
	public static void setFont(TextView view, AssetManager assets) {
		applyTitleFont(view, assets);
	}

	public static void setBoldFont(TextView view, AssetManager assets) {
		applyTitleFont(view, assets);
	}

	public static void setRegularFont(TextView view, AssetManager assets) {
		applyFont(view, assets);
	}
}
