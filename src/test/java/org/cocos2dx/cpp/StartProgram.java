package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/*
 * The program's start (README): launches LoadingScreen as Android would, follows it into
 * AppActivity, plays the C++ game's part through the JNI statics in the build, prints each step
 * and saves the screens under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	static void step(String what) {
		System.out.println("[start] " + what);
	}

	static void saveScreen(android.app.Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/" + name + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		step("screen saved: " + out.getPath());
	}

	@Test
	public void start() throws Exception {
		step("launching LoadingScreen");
		LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		saveScreen(loading, "loading_screen");
		Intent next = shadowOf(loading).getNextStartedActivity();
		step("LoadingScreen started " + next.getComponent().getClassName() + ", finishing=" + loading.isFinishing());

		AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		step("AppActivity running, version " + AppActivity.getCurrentVersionName()
				+ " (" + AppActivity.getCurrentVersionCode() + ")");
		saveScreen(game, "app_activity");
		step("told the game: " + AppActivity.toldGame);
	}
}
