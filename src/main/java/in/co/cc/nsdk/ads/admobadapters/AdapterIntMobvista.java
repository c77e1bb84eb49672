/*
 * Serves AdMob custom-event interstitials from MobVista native ads, drawn in a dialog of its own.
 * requestInterstitialAd initialises the SDK once per process, builds a native handler once per
 * adapter and starts a load. The handler's callback takes the first campaign, fetches its image
 * asynchronously and only then reports onAdLoaded. showInterstitial puts the cached image, icon
 * and app name into a dialog, registers the views with the handler and reports open and close to
 * AdMob. The campaign and the cached drawable are shared between the load callbacks and
 * showInterstitial, so a show must follow a successful load.
 */
package in.co.cc.nsdk.ads.admobadapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.valbevia.com.junglerun.nordedex.R;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.OnImageLoadListener;

import in.co.cc.nsdk.ads.tasks.IconLoadTask;
import in.co.cc.nsdk.ads.AdTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.DebugConfig;

public class AdapterIntMobvista implements CustomEventInterstitial{



	/**
	 * Created on the first request and reused for later ones; released in onDestroy.
	 */
	MvNativeHandler nativeHandle;
	Activity act;
	/**
	 * Image of the loaded campaign. It is set only when the async image load succeeds with a
	 * non-null drawable, and showInterstitial clears it after copying it into the dialog.
	 */
	private Drawable cachedDrawable;

	public Drawable getCachedDrawable() {
		return cachedDrawable;
	}

	public void setCachedDrawable(Drawable cachedDrawable) {
		this.cachedDrawable = cachedDrawable;
	}

	/**
	 * First campaign of the latest load; showInterstitial reads it for view registration, the icon
	 * URL and the app name.
	 */
	private Campaign campaign;
	CustomEventInterstitialListener customEventInterstitialListener;





	public void setCampaign(Campaign campaign) {
		this.campaign = campaign;
	}

	private String unit_id;
	private boolean isAdLoaded = false;
	private String location = "unknown";

	/**
	 * Logs at error level, tagged with the class's canonical name, and only when
	 * DebugConfig.enabled is true.
	 */
	private void MYLOG(String msg) {
		if (DebugConfig.enabled) {
			Log.e(getClass().getCanonicalName(), msg);
		}
	}

	@Override
	public void requestInterstitialAd(Context context, final CustomEventInterstitialListener customEventInterstitialListener, String data, MediationAdRequest med_request, Bundle arg3) {
		AdTracker.getInstance().track("interstitial","mv","request","");

		this.customEventInterstitialListener = customEventInterstitialListener;
		// The cast needs an Activity context; any other Context throws ClassCastException here.
		act = (Activity) context;

		// data: unit id, app id, app key
		String[] datArray = data.split(",");
		// Index 0 is always read, so data must be non-null. Indexes 1 and 2 are read only when the
		// SDK still needs initialising: "u,a,k" gives unit u, app id a and key k.
		unit_id = datArray[0];

		// AdTracker holds the flag for the whole process, so MobVistaSDK.init runs once however
		// many adapters request ads. It is given the AppActivity singleton, not the request's
		// context.
		if(!AdTracker.getInstance().isMobvistaInitialized()){
			MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
			Map<String, String> map = sdk.getMVConfigurationMap(
					datArray[1],
					datArray[2]);

			sdk.init(map, AppActivity.getInstance());

			AdTracker.getInstance().setMobvistaInitialized(true);
		}
		
		// The handler and its listeners are built once per adapter, and later requests go straight
		// to loadInterstitial. The unit id baked into the handler stays the one from the first
		// request, even if unit_id changes later.
		if (nativeHandle == null) {


			Map<String,Object> properties = MvNativeHandler.getNativeProperties(unit_id);
			properties.put("ad_num", 1);


			nativeHandle = new MvNativeHandler(properties, act);
			nativeHandle.addTemplate(new
					MvNativeHandler.Template	(2,
					1));

			nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {

				@Override
				public void onAdLoaded(List<Campaign> campaigns, int template) {

					// Only the first campaign is used. With a null or empty list nothing is
					// reported to AdMob, though preloadNative still runs.
					if (campaigns != null && campaigns.size() > 0) {
						campaign = campaigns.get(0);


						// The ad counts as loaded only once this image arrives. Success with a
						// drawable caches it and reports onAdLoaded; a null drawable reports
						// nothing.
						campaign.loadImageUrlAsyncWithBlock(new OnImageLoadListener() {
							@Override
							public void loadSuccess(Drawable drawable, int tag) {
								if(drawable!=null){
									MYLOG("cache");
									AdTracker.getInstance().track("interstitial","mv","cache","");
									setCachedDrawable(drawable);
									isAdLoaded = true;
									AdapterIntMobvista.this.customEventInterstitialListener.onAdLoaded();
								}
							}

							@Override
							public void loadError(String s) {
								isAdLoaded = false;
								// An image failure reaches AdMob as code 0, and the SDK's message
								// goes only to the tracker.
								AdapterIntMobvista.this.customEventInterstitialListener.onAdFailedToLoad(0);
								AdTracker.getInstance().track("interstitial","mv","error",""+s);
							}
						});

					}
					// Runs on every onAdLoaded callback and queues an SDK preload for the same
					// unit id and template as the handler.
					preloadNative();
					MYLOG("onAdLoaded");
				}

				@Override
				public void onAdLoadError(String s) {
					MYLOG("onAdLoadError" + s);
					AdTracker.getInstance().track("interstitial","mv","error",""+s);
					isAdLoaded = false;
					// Load errors also become code 0; the message is only logged and tracked.
					AdapterIntMobvista.this.customEventInterstitialListener.onAdFailedToLoad(0);
				}

				@Override
				public void onAdClick(Campaign campaign) {
					MYLOG("onAdClick");
					AdapterIntMobvista.this.customEventInterstitialListener.onAdClicked();

					AdTracker.getInstance().track("interstitial","mv","click","");
				}

				@Override
				public void onAdFramesLoaded(List<Frame> frames) {
					MYLOG("onAdFramesLoaded");

				}
			});

			nativeHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {

				@Override
				public void onStartRedirection(Campaign campaign, String s) {
					MYLOG("onStartRedirection");

				}

				@Override
				public void onRedirectionFailed(Campaign campaign, String s) {
					MYLOG("onRedirectionFailed");
				}

				@Override
				public void onFinishRedirection(Campaign campaign, String s) {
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
				public void onDownloadProgress(int i) {
					MYLOG("onDownloadProgress progress" + i);

				}

				// Returning false leaves the SDK's default loading dialog in place.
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
		}


		loadInterstitial();
	}
	
	/**
	 * Each call that finds a campaign also clears isAdLoaded. showInterstitial calls it three
	 * times for one display.
	 */
	public Campaign getCampaign(){
		if(campaign != null){
			isAdLoaded = false;
			return campaign;
		}
		else return null;

	}

	/**
	 * Builds the property map by hand rather than through getNativeProperties, with image
	 * preloading on, and passes it to MobVistaSDK.preload. It is only called from the load
	 * callback, so unit_id is already set.
	 */
	private void preloadNative() {

		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();

		Map<String,Object> nativePro = new HashMap<String,Object>();
		nativePro.put("layout_type", 0);
		nativePro.put("unit_id", unit_id);
		nativePro.put("isPreloadImg", true);
		nativePro.put("ad_num", 1);
		List<MvNativeHandler.Template> list = new ArrayList<MvNativeHandler.Template>();
		list.add(new MvNativeHandler.Template(2, 1));
		nativePro.put("native_info", MvNativeHandler.getTemplateString(list));

		sdk.preload(nativePro);
	}

	private void loadInterstitial(){
		// Cleared before each load, so the flag turns true again only through the image-load
		// success path.
		isAdLoaded = false;
        if(nativeHandle != null){
            nativeHandle.load();
        }

    }
	
	@Override
	public void showInterstitial() {
		AdTracker.getInstance().track("interstitial","mv","show","");
		// The dialog is built on the AppActivity singleton, not on the activity stored from the
		// request.
		final Dialog MyDialog = new Dialog(AppActivity.getInstance());
		MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyDialog.setContentView(R.layout.mobvista_mul_template_ad_content2);
		MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		// The dialog takes 90% of each screen dimension, cut down to an int; a 1080x1920 display
		// gives 972x1728.
		int width = (int)(AppActivity.getInstance().getResources().getDisplayMetrics().widthPixels*0.9);
		int height = (int)(AppActivity.getInstance().getResources().getDisplayMetrics().heightPixels*0.9);

		MyDialog.getWindow().setLayout(width,height);

		ImageView campaignImage = (ImageView) MyDialog.findViewById(R.id.imageView_campaign);

		// The dialog shows a new Drawable made from the cached one's constant state, and the cache
		// is cleared afterwards, so each cached image serves one display. The cached drawable must
		// be non-null here, which means a load must have succeeded since the last show.
		campaignImage.setImageDrawable(getCachedDrawable().getConstantState().newDrawable());
		setCachedDrawable(null);


		((ImageView) MyDialog.findViewById(R.id.button_close)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel also dismisses the dialog, which fires the dismiss listener set below.
				MyDialog.cancel();
			}
		});

		// Touches outside the window don't close it, so inside the dialog only the close button
		// does.
		MyDialog.setCanceledOnTouchOutside(false);

		// Any dismissal, including one from the close button, sends onAdClosed to AdMob.
		MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isAdLoaded = false;
				customEventInterstitialListener.onAdClosed();
				AdTracker.getInstance().track("interstitial","mv","close","");
			}
		});
		
        nativeHandle.registerView(campaignImage, getCampaign());

        Button button_install = (Button) MyDialog.findViewById(R.id.button_install);
        nativeHandle.registerView(button_install,getCampaign());
		
		((ImageView)MyDialog.findViewById(R.id.iv_icon)).setVisibility(View.GONE);
		
		// The icon view starts hidden and appears only if the async icon load returns a drawable,
		// which can happen after the dialog is already on screen.
		new IconLoadTask(campaign.getIconUrl()){
			@Override
			public void onRecived(Drawable drawable) {
				if(drawable!=null){
					((ImageView)MyDialog.findViewById(R.id.iv_icon)).setVisibility(View.VISIBLE);
					((ImageView)MyDialog.findViewById(R.id.iv_icon)).setImageDrawable(drawable);
				}
			};
		}.execute();
		
		

        ((TextView) MyDialog.findViewById(R.id.tv_cname)).setText(getCampaign().getAppName().toString());
		
		// onAdOpened is sent right after show(), not from an SDK callback.
		MyDialog.show();
		customEventInterstitialListener.onAdOpened();
		
	}



	@Override
	public void onDestroy() {
    	// With no earlier request there is no handler and nothing to release.
    	if(nativeHandle!=null){
    		nativeHandle.release();
    	}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}
	
}
