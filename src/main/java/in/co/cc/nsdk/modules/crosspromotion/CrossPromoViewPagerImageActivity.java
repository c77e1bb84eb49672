/*
 * The screen reads the stored campaign list from the default shared preferences as JSON, filters
 * and orders its images in imagesToShow, and pages them in a ViewPager built in code with a close
 * button laid over it. onCreate needs a non-empty list before it creates any view; otherwise the
 * activity finishes at once. The static init must run before the screen opens for events to reach
 * a listener. The handler's repeating scroll task runs until onDestroy clears it.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The cross-promotion screen: the images of the campaigns stored under CROSS_PROMO_MAIN_LIST that
 * hold the spot in the "AdSpotId" extra (all campaigns when it is empty), leaving out games that
 * are already installed, shuffled when the campaign says "autoshuffle" Yes, else in priority order.
 * A tap opens the promoted game's store page; the pages scroll by themselves when the manager's
 * auto scroll is on. Events ("Show", "Click", "Close") go to the observer and the funnel.
 */
public class CrossPromoViewPagerImageActivity extends Activity {

    private static final String TAG = "CrossPromoViewPager";
    /**
     * It is shared by every instance, and only the empty-list message in onCreate checks it; the
     * store-launch failure is logged either way.
     */
    public static boolean toShowLog;
    /**
     * A static listener set by init; event skips it when it is null, so events still reach the
     * funnel without it.
     */
    public static CrossPromotionEventsObserver eCrossPromoCallBack;

    public interface CrossPromotionEventsObserver {
        void onListenEvents(String action, HashMap<String, String> cpVariables);
    }

    /**
     * It is created while the activity is constructed, so the scroll task runs on that same thread
     * and can move the ViewPager.
     */
    private final Handler handler = new Handler();
    private ViewPager viewPager;
    /**
     * It is set once in onCreate and never replaced, so the adapter's count and the page indexes
     * used by events always refer to the same list.
     */
    private ArrayList<CrossPromoImagesModel> images;

    public static void init(CrossPromotionEventsObserver eCPObserver, boolean toLog) {
        eCrossPromoCallBack = eCPObserver;
        toShowLog = toLog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<CrossPromoMainModel> campaigns = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("CROSS_PROMO_MAIN_LIST", ""), new TypeToken<ArrayList<CrossPromoMainModel>>() {}.getType());
        // A null campaign list comes back from imagesToShow as an empty list, which the next check
        // handles.
        images = imagesToShow(campaigns, getIntent().getStringExtra("AdSpotId"));
        if (images.isEmpty()) {
            if (toShowLog) NLog.e(TAG + " :: nothing to promote");
            // Returning here leaves viewPager null, so nothing below may run; every later
            // images.get depends on the list being non-empty.
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setAdapter(new ImagesAdapter());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("X");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the image on the page showing when the button is pressed, which is not
                // necessarily the first image.
                event("Close", images.get(viewPager.getCurrentItem()));
                finish();
            }
        });
        // It is added after the pager, so it draws above it, pinned to the top end corner.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        // Show is sent once, for the first image only; pages reached later by swiping or by auto
        // scroll send no Show.
        event("Show", images.get(0));

        final CrossPromoManager manager = CrossPromoManager.getInstance();
        // A period of 0 or less, or a single page, turns scrolling off; the first move waits
        // auto_scroll_delay seconds, and a negative delay counts as 0.
        if (manager.isAutoScroll() && images.size() > 1 && manager.auto_scroll_period > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Wraps around to the first page: with 3 images and page 2 showing, (2 + 1) %
                    // 3 = 0.
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size(), true);
                    // The task reposts itself, so it runs every period seconds until onDestroy
                    // removes it; the seconds are turned into milliseconds here.
                    handler.postDelayed(this, manager.auto_scroll_period * 1000L);
                }
            }, Math.max(manager.auto_scroll_delay, 0) * 1000L);
        }
    }

    /**
     * The images of the campaigns holding the spot, without the games installed on the device.
     */
    ArrayList<CrossPromoImagesModel> imagesToShow(ArrayList<CrossPromoMainModel> campaigns, String spotId) {
        ArrayList<CrossPromoImagesModel> result = new ArrayList<>();
        if (campaigns == null)
            return result;
        for (CrossPromoMainModel campaign : campaigns) {
            // An empty or null spotId keeps every campaign; otherwise the campaign must list the
            // spot by its id or its game spot name.
            if (!TextUtils.isEmpty(spotId) && !holdsSpot(campaign, spotId))
                continue;
            ArrayList<CrossPromoImagesModel> campaignImages = new ArrayList<>();
            // A campaign with no image list adds nothing. Each image whose package is installed is
            // dropped before the images are ordered.
            if (campaign.getImagesItems() != null)
                for (CrossPromoImagesModel image : campaign.getImagesItems())
                    if (!CrossPromoUtils.isAppInstalled(getApplicationContext(), image.getPackageName()))
                        campaignImages.add(image);
            // The order is chosen per campaign, and autoshuffle is compared ignoring case, so
            // "yes" also shuffles; any other value, null included, sorts.
            if ("Yes".equalsIgnoreCase(campaign.getAutoShuffle())) {
                Collections.shuffle(campaignImages);
            } else {
                // Sorts by ascending priority, and Collections.sort is stable, so equal priorities
                // keep their stored order. Example: priorities 3, 1, bad, 2 come out as 1, 2, 3,
                // bad.
                Collections.sort(campaignImages, new Comparator<CrossPromoImagesModel>() {
                    @Override
                    public int compare(CrossPromoImagesModel a, CrossPromoImagesModel b) {
                        return Integer.compare(priority(a), priority(b));
                    }
                });
            }
            // Campaigns are appended in their stored order, so shuffling and sorting never mix the
            // images of different campaigns.
            result.addAll(campaignImages);
        }
        return result;
    }

    private static boolean holdsSpot(CrossPromoMainModel campaign, String spotId) {
        // A campaign with no spot list holds no spot, and a spot whose fields are null never
        // matches.
        if (campaign.getSpotItems() != null)
            for (CrossPromoSpotModel spot : campaign.getSpotItems())
                if (spotId.equalsIgnoreCase(spot.getSpotId()) || spotId.equalsIgnoreCase(spot.getGameSpotName()))
                    return true;
        return false;
    }

    private static int priority(CrossPromoImagesModel image) {
        try {
            // Whitespace around the number is trimmed, so " 2 " reads as 2.
            return Integer.parseInt(image.getPriority().trim());
        } catch (Exception e) {
            // A null or non-numeric priority throws and is ranked last, after every number;
            // Integer.compare avoids the overflow a subtraction could hit with this value.
            return Integer.MAX_VALUE;
        }
    }

    private void openStore(CrossPromoImagesModel image) {
        // Click is reported before the launch, so it is counted even when no app can open the URL.
        event("Click", image);
        // The campaign's own ad URL wins; without one, the store details page is built from the
        // package name.
        String url = !TextUtils.isEmpty(image.getAdUrl()) ? image.getAdUrl()
                : "http://play.google.com/store/apps/details?id=" + image.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app to view the URL, the tap only logs and the screen stays open.
            NLog.e(TAG + " :: no app opens " + url);
        }
    }

    private void event(String action, CrossPromoImagesModel image) {
        HashMap<String, String> cpVariables = new HashMap<String, String>();
        cpVariables.put("Action", action);
        cpVariables.put("AdId", image.getAdId());
        cpVariables.put("AdName", image.getAdName());
        // AdSpotId and Value come from the launching Intent's extras, so every event of one screen
        // shares them; a missing extra is stored as null.
        cpVariables.put("AdSpotId", getIntent().getStringExtra("AdSpotId"));
        cpVariables.put("Value", getIntent().getStringExtra("Value"));
        // The funnel always hears the event; the static listener hears it only when init set one.
        AdsFunnel.getInstance().crossPromoEvent(cpVariables);
        if (eCrossPromoCallBack != null)
            eCrossPromoCallBack.onListenEvents(action, cpVariables);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, which stops the self-reposting scroll task
        // from touching a destroyed pager.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final CrossPromoImagesModel image = images.get(position);
            ImageView imageView = new ImageView(CrossPromoViewPagerImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.DKGRAY);
            imageView.setContentDescription(image.getAdName());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStore(image);
                }
            });
            ImageLoader imageLoader = CrossPromoManager.getInstance().getImageLoader();
            // Without a loader or an image path, the page shows only its dark grey background; the
            // 0, 0 ids ask for no placeholder and no error image.
            if (imageLoader != null && !TextUtils.isEmpty(image.getAdImagePath()))
                imageLoader.get(image.getAdImagePath(), ImageLoader.getImageListener(imageView, 0, 0));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem, since the key handed back is that same
            // view.
            container.removeView((View) object);
        }
    }
}
