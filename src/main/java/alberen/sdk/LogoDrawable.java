/*
 * Builds each ad-screen icon at run time as a GradientDrawable, with no image resources. Each
 * constant carries a shape, colour and size, and decodeImage turns them into a new drawable on
 * every call.
 */
package alberen.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The ad screen's small icons (close, ad logo, mute, unmute, time-left background), each drawn as
 * one plain shape with its own colour.
 */
public enum LogoDrawable {
	Close(0xFFD32F2F, GradientDrawable.OVAL, 40, 40),
	Logo(0xFF1976D2, GradientDrawable.RECTANGLE, 60, 24),
	Mute(0xFF757575, GradientDrawable.OVAL, 36, 36),
	UnMute(0xFF388E3C, GradientDrawable.OVAL, 36, 36),
	RedTimeRemaining(0xCCC62828, GradientDrawable.RECTANGLE, 80, 30);

	/**
	 * The colour is ARGB; width and height are in dp.
	 */
	private final int color, shape, width, height;

	LogoDrawable(int color, int shape, int width, int height) {
		this.color = color;
		this.shape = shape;
		this.width = width;
		this.height = height;
	}

	public Drawable decodeImage(Context context) {
		// Sizes are scaled by screen density and truncated toward zero, so Close at density 2.0
		// becomes 80 by 80 pixels.
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		drawable.setColor(color);
		drawable.setSize((int) (width * density), (int) (height * density));
		return drawable;
	}
}
