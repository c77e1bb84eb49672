package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {

	@Test
	public void launchHandsOverToAppActivity() {
		LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class).setup().get();
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		assertEquals(flags, next.getFlags() & flags);
		assertTrue(loading.isFinishing());

		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
		assertSame(game.get(), AppActivity.getInstance());
		assertEquals(121, AppActivity.getCurrentVersionCode());
	}

	@Test
	public void broughtToFrontClosesAtOnce() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class, intent).setup().get();
		assertTrue(loading.isFinishing());
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
	}
}
