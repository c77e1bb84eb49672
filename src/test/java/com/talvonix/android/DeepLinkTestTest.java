package com.talvonix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTestTest {

    @Test
    public void viewLinkOpensTheLinkedActivityAndCountsTheReengagement() throws Exception {
        PAgent.takePending();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("talvonix://open?pkgName=com.valbevia.com.junglerun.nordedex"
                + "&className=org.cocos2dx.cpp.LoadingScreen&dataUrl=game%3A%2F%2Fshop&c=spring"));
        DeepLinkTest activity = Robolectric.buildActivity(DeepLinkTest.class, link).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.cocos2dx.cpp.LoadingScreen", started.getComponent().getClassName());
        assertEquals("game://shop", started.getDataString());
        assertEquals("spring", PAgent.takePending().getJSONObject(1).getJSONObject("params").getString("_reengagement"));
        assertEquals("", activity.getSharedPreferences("talvonix_referrer", 0).getString("campaign", null));
    }

    @Test
    public void otherActionsOpenTheLauncherWithoutCounting() throws Exception {
        PAgent.takePending();
        Intent notView = new Intent(Intent.ACTION_SEND, Uri.parse("talvonix://open?pkgName=x&className=y&c=spring"));
        DeepLinkTest activity = Robolectric.buildActivity(DeepLinkTest.class, notView).setup().get();

        assertEquals("org.cocos2dx.cpp.LoadingScreen", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, PAgent.takePending().length()); // the app open only
    }
}
