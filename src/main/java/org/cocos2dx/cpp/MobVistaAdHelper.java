/*
 * Shows a full-screen native ad in a custom dialog. init starts the SDK and loadNative, which
 * requests one campaign for unit_id. When a campaign arrives, its image loads asynchronously;
 * success caches the drawable and sets isAdReadyToShow, and any failure schedules a reload after
 * RETRY_DELAY_MS. showAd re-checks readiness on the UI thread, and showInDialoguePopup consumes
 * the cached image and campaign, pausing the activity. Dismissing the dialog resumes the activity
 * and starts the next load, so each loaded image is shown at most once. campaign, cachedDrawable,
 * isAdReadyToShow and location are static state shared by all these paths.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevia.com.junglerun.nordedex.R;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.OnImageLoadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.mobvista_util.ImageLoadTask;

public class MobVistaAdHelper {
	static Activity activity;
	private static Campaign campaign;
	private static Drawable cachedDrawable;
	/**
	 * Set only when a dialog is shown. Load, error and click events report the location of the
	 * last shown ad, or "unknown" before the first show.
	 */
	private static String location="unknown";

	public static Drawable getCachedDrawable() {
		return cachedDrawable;
	}



	public static void setCachedDrawable(Drawable cachedDrawable) {
		MobVistaAdHelper.cachedDrawable = cachedDrawable;
	}

	public static void MYLOG(String s)
	{
		MyConstants.MyDebug("MobVistaAdHelper", s);
	}
	

	static MvNativeHandler nativeHandle;
	static String unit_id="1028";
	/**
	 * Set true only after a campaign image loads successfully. getCampaign clears it.
	 */
	private static boolean isAdReadyToShow=false;
	/**
	 * A 30000 ms delay, which is 30 seconds between a failure and the next load.
	 */
	static final long RETRY_DELAY_MS = 30000;
	/**
	 * Created in init on the main looper. retryLoad needs init to have run first.
	 */
	private static Handler retryHandler;

	public static boolean isAdReady()
	{
		// Both conditions are required, because showing clears the drawable and getCampaign clears
		// the flag. Either one alone leaves the ad not ready.
		if(isAdReadyToShow && getCachedDrawable()!= null)
		{
			return true;
		}
		else
		{
			return  false;
		}
	}

	public static void showAd(final String loc)
	{
		if (isAdReady())
		{
			AppActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// State can change between posting and running, for example when two showAd
					// calls are queued. Checking again keeps the second call from reaching a null
					// drawable.
					if (!isAdReady()) return;
					showInDialoguePopup(loc);
					TdHelper.doEventPostAds("interstitial", "none", "mobvista", "show", location);
				}
			});

		}

	}


	public  static void showInDialoguePopup(String loc) {
		// The activity is paused while the dialog is up, and onAdClosed resumes it.
		AppActivity.getInstance().onPause();
		location=loc;
		final Dialog MyDialog=new Dialog(AppActivity.getInstance());
		MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyDialog.setContentView(R.layout.mobvista_mul_template_ad_content2);
		MyDialog.getWindow().setBackgroundDrawable(new
				ColorDrawable(Color.TRANSPARENT));
		// The dialog uses 90% of each screen dimension. For example, 1080x1920 pixels gives a
		// 972x1728 layout.
		int width=(int)(AppActivity.getInstance().getResources().getDisplayMetrics().widthPixels*0.9);
		int height=(int)(AppActivity.getInstance().getResources().getDisplayMetrics().heightPixels*0.9);
		MyDialog.getWindow().setLayout(width, height);
		
		ImageView iv=(ImageView) MyDialog.findViewById(R.id.imageView_campaign);
		// A fresh drawable is built from the constant state before the cache is cleared. isAdReady
		// then stays false until the next image loads.
		Drawable tempDrawable=getCachedDrawable().getConstantState().newDrawable();
		iv.setImageDrawable(tempDrawable);

		setCachedDrawable(null);

		ImageView button_close = (ImageView) MyDialog.findViewById(R.id.button_close);
		button_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyDialog.cancel();
			}
		});
		MyDialog.setCanceledOnTouchOutside(false);
		MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onAdClosed();
				
			}
		});
		// getCampaign also clears isAdReadyToShow, so the same campaign cannot pass isAdReady
		// again.
		nativeHandle.registerView(iv,getCampaign());
		
		Button button_install = (Button) MyDialog.findViewById(R.id.button_install);
		nativeHandle.registerView(button_install ,getCampaign());
		
		ImageView iv_icon=((ImageView) MyDialog.findViewById(R.id.iv_icon));
		// The icon stays hidden unless ImageLoadTask delivers a non-null drawable.
		iv_icon.setVisibility(View.GONE);
		new ImageLoadTask(campaign.getIconUrl()) {

			@Override
			public void onRecived(Drawable loadedDrawable) {
				if(loadedDrawable!=null)
				{
					((ImageView) MyDialog.findViewById(R.id.iv_icon)).setVisibility(View.VISIBLE);
					((ImageView) MyDialog.findViewById(R.id.iv_icon)).setImageDrawable(loadedDrawable);
				}

			}

		}.execute();

		((TextView)MyDialog.findViewById(R.id.tv_cname)).setText(getCampaign().getAppName().toString());
		

		MyDialog.show();
		
	}
	
	/**
	 * Runs on every dismissal, including the close button's cancel. It resumes the game and
	 * requests the next ad.
	 */
	public static void onAdClosed() {
		AppActivity.getInstance().onResume();
		TdHelper.doEventPostAds("interstitial","none","mobvista","close", location);
		MYLOG("onAdClosed");
		nativeHandle.load() ;	
	}

	/**
	 * The null checks let this run even if init never did. Removing callbacks with null drops any
	 * pending retry.
	 */
	public static void onDestroy() {
		if(nativeHandle!=null)
			nativeHandle.release() ;
		if(retryHandler!=null)
			retryHandler.removeCallbacksAndMessages(null);
	}
	public static void init(Activity a)
	{
		activity=a;
		retryHandler=new Handler(Looper.getMainLooper());
		MobVistaSDK sdk=MobVistaSDKFactory.getMobVistaSDK();
		Map<String, String> map=sdk.getMVConfigurationMap("YOUR_MOBVISTA_APP_ID","YOUR_MOBVISTA_APP_KEY");
		sdk.init(map, activity);
		loadNative();
	}

	/**
	 * Returns the current campaign, or null. A non-null campaign clears the ready flag as a side
	 * effect; a null one leaves the flag untouched.
	 */
	public static Campaign getCampaign(){
		Campaign tempCampaign=null;
		if(campaign!=null) {
			isAdReadyToShow=false;
			tempCampaign=campaign;
		}
		return tempCampaign;
	}
	
	/**
	 * Preloads one ad with images for the same unit and reports a "request" event.
	 */
	private static void preloadNative() {
		MobVistaSDK sdk=MobVistaSDKFactory.getMobVistaSDK();
		Map<String, Object> preloadMap = new HashMap<String, Object>();
		preloadMap.put("layout_type", 0);
		preloadMap.put("unit_id", unit_id);
		preloadMap.put("isPreloadImg", true);
		preloadMap.put("ad_num", 1);
		sdk.preload(preloadMap);
		TdHelper.doEventPostAds("interstitial","none","mobvista","request", location);
	}

	/**
	 * A failed load is asked again after RETRY_DELAY_MS, since otherwise only a closed ad asks for
	 * the next one.
	 */
	private static void retryLoad() {
		// Each failure schedules its own retry, with no limit on repeated failures.
		retryHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				nativeHandle.load();
			}
		}, RETRY_DELAY_MS);
	}

	public static void loadNative() {
		Map<String, Object> properties = MvNativeHandler.getNativeProperties(unit_id);//广告位id需在平台创建
		properties.put("ad_num", 1);// 请求广告数量
		// Each call builds a new handler and listeners. nativeHandle always refers to the latest
		// one.
		nativeHandle = new MvNativeHandler(properties,activity);

		nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {
			@Override
			public void onAdLoaded(List<Campaign> campaignList, int template) {
				// A null or empty list leaves campaign unchanged and schedules no retry. Only
				// preloadNative runs.
				if (null != campaignList && campaignList.size() > 0) {
					campaign = campaignList.get(0);
					
					campaign.loadImageUrlAsyncWithBlock(new OnImageLoadListener() {
						
						@Override
						public void loadSuccess(Drawable drawable, int type) {
							// A null drawable neither sets readiness nor schedules a retry.
							if(drawable!=null) {
								TdHelper.doEventPostAds("interstitial","none","mobvista","cache", location);
								setCachedDrawable(drawable);
								isAdReadyToShow=true;
							}
							
						}

					@Override
					public void loadError(String s) {
						TdHelper.doEventPostAds("interstitial","none","mobvista","error", location);
						retryLoad();
					}
				});
			}
			preloadNative();
			MYLOG("onAdLoaded");
		}

		@Override
		public void onAdLoadError(String message) {
			MYLOG("onAdLoadError" + message);
			TdHelper.doEventPostAds("interstitial","none","mobvista","error", location);
			retryLoad();
		}

		@Override
		public void onAdClick(Campaign campaign) {
			MYLOG("onAdClick");
			TdHelper.doEventPostAds("interstitial","none","mobvista","click", location);

		}

		@Override
		public void onAdFramesLoaded(List<Frame> list) {
			MYLOG("onAdFramesLoaded");
		}
	});

		nativeHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {

		@Override
		public void onStartRedirection(Campaign campaign, String url) {
			MYLOG("onStartRedirection");
		}

		@Override
		public void onRedirectionFailed(Campaign campaign, String url) {
			MYLOG("onRedirectionFailed");
		}

		@Override
		public void onFinishRedirection(Campaign campaign, String url) {
			MYLOG("onFinishRedirection");
		}

		@Override
		public void onDownloadStart(Campaign campaign) {
			MYLOG("onDownloadStart");
		}

		@Override
		public void onDownloadFinish(Campaign campaign) {
			MYLOG("onDownloadFinish");
		}

		@Override
		public void onDownloadProgress(int progress) {
			MYLOG("onDownloadProgress progress" + progress);
		}


		@Override
		public boolean onInterceptDefaultLoadingDialog() {
			MYLOG("onInterceptDefaultLoadingDialog");
			return false;
		}

		@Override
		public void onShowLoading(Campaign campaign) {
			MYLOG("onShowLoading");
		}

		@Override
		public void onDismissLoading(Campaign campaign) {
			MYLOG("onDismissLoading");
		}
	});
		// The load starts only after both listeners are attached, so its results reach them.
		nativeHandle.load();
	}
}
