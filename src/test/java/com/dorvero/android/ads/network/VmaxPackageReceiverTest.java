/*
 * Checks the installed-package receivers declared in the manifest. A request sent before any list
 * is stored gets no answer. A list broadcast under the extra "inp" is then stored in shared
 * preferences. A later request is answered with the stored list. Each send is followed by draining
 * the main looper, because Robolectric delivers broadcasts there.
 */
package com.dorvero.android.ads.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VmaxPackageReceiverTest {

    /* A list another app broadcasts is kept; a request is answered with it, through the manifest's receivers. */
    @Test
    public void installedPackagesAreKeptAndSharedOnRequest() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> answers = new ArrayList<>();
        // setPackage restricts delivery to this app's own receivers. With nothing stored yet, the
        // count of answer broadcasts sent after this request must be zero.
        app.sendBroadcast(new Intent("com.dorvero.installed.packages.REQUEST").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.dorvero.installed.packages".equals(i.getAction())).count());

        // The list is a single comma-joined string. It is expected back unchanged, both in
        // preferences and in the answer.
        app.sendBroadcast(new Intent("com.dorvero.installed.packages").putExtra("inp", "a.b,c.d").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Registered only after the list is stored, so answers holds nothing but the reply to the
        // second request. The first request, which got no reply, cannot add to it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getStringExtra("inp"));
            }
        }, new IntentFilter("com.dorvero.installed.packages"));
        app.sendBroadcast(new Intent("com.dorvero.installed.packages.REQUEST").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver must have saved the list under key "packages" in the "GlobalPrefsPackage"
        // preferences file.
        assertEquals("a.b,c.d", app.getSharedPreferences("GlobalPrefsPackage", 0).getString("packages", null));
        assertEquals(List.of("a.b,c.d"), answers);
    }
}
