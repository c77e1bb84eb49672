/*
 * Exercises OfferTableUtils on the app database. Offer rows are keyed by offer id, use dates are
 * looked up by campaign, notifications are keyed by notification id, and a save of categories
 * replaces the whole stored map.
 */
package com.tellalin.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tellalin.sdk.enums.DownloadType;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.notification.PushNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OfferTableUtilsTest {

    /* Offers are inserted, then updated in place; a new form url deletes the old creative; use dates are kept. */
    @Test
    public void offersNotificationsAndCategoriesAreStored() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // With no offers stored, the used-id list reads "0".
        assertEquals("0", OfferTableUtils.getUsedOfferIds(ctx));
        File oldVideo = new File(ctx.getCacheDir(), "v1.mp4");
        assertTrue(oldVideo.createNewFile());
        // A new offer returns a positive value.
        assertTrue(OfferTableUtils.upsertOffer(ctx, "12", "7", "http://form/1", oldVideo.getPath(), DownloadType.VIDEO_DOWNLOAD) > 0);
        OfferTableUtils.upsertOffer(ctx, "34", "7", "http://form/3", "i3.png", DownloadType.IMAGE_DOWNLOAD);
        // Upserting offer 12 again updates one row. Because the form url changed, the old creative
        // file is deleted.
        assertEquals(1, OfferTableUtils.upsertOffer(ctx, "12", "9", "http://form/2", "v2.mp4", DownloadType.VIDEO_DOWNLOAD));
        assertFalse(oldVideo.exists());
        // Compared as sets because the id order is not fixed.
        assertEquals(java.util.Set.of("12", "34"), java.util.Set.of(OfferTableUtils.getUsedOfferIds(ctx).split(",")));

        AdCampaign campaign = new AdCampaign();
        campaign.setOfferId(34);
        // The form url has spaces around it, yet the lookup still finds offer 34's row.
        campaign.setCampaignFormUrl(" http://form/3 ");
        long before = OfferTableUtils.getCampaignUseDate(ctx, campaign);
        // The sleep makes sure the new use date is strictly later in milliseconds.
        Thread.sleep(5);
        OfferTableUtils.markOfferUsed(ctx, campaign);
        assertTrue(OfferTableUtils.getCampaignUseDate(ctx, campaign) > before);

        PushNotification n = new PushNotification();
        n.setNotificationId("n1");
        n.setHeader("first");
        OfferTableUtils.insertNotification(ctx, n);
        n.setHeader("second");
        // The same notification id replaces the stored row instead of adding a second one.
        OfferTableUtils.insertNotification(ctx, n);
        OfferTableUtils.updateNotificationImagePath(ctx, n, "/img.png");
        SqlHelper db = new SqlHelper(ctx);
        db.open();
        android.database.Cursor c = db.query("tbl_notification", 2, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The row has the header from the second insert and the image path set after it.
        assertEquals("second /img.png", c.getString(c.getColumnIndex("header")) + " " + c.getString(c.getColumnIndex("image_local_path")));
        c.close();
        db.close();

        assertTrue(OfferTableUtils.saveCategories(ctx, Map.of("a.b", "games")));
        // The second save replaces the first map instead of merging with it.
        assertTrue(OfferTableUtils.saveCategories(ctx, Map.of("c.d", "news")));
        assertEquals(Map.of("c.d", "news"), OfferTableUtils.getCategories(ctx));
    }
}
