/*
 * Shows an audio ad as a full-screen, transparent activity: a WebView loads a local file given in
 * the launch intent. A close image is added hidden and appears after xTime milliseconds. A touch
 * on the page opens the click URL in InAppBrowser once clickTime milliseconds have passed.
 * Closing, back and a successful click each stop and clear the shared AlberenConstants.mp player
 * and then finish. The static audioAdView points to the latest created instance.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AudioAdView extends Activity implements View.OnTouchListener
{
	String strClickUrl="",strXTime="",strClickTime="";
	boolean isClick=false,isClickDelay=false;
	static AudioAdView audioAdView;
	public static AudioAdView getInstance()
	{
		return audioAdView;
	}
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().setBackgroundDrawable(new  ColorDrawable(android.graphics.Color.TRANSPARENT));
		setFinishOnTouchOutside(false);
		Intent intent=getIntent();     
		audioAdView=this;
		// The intent extra is treated as a local file path, and the file scheme is prefixed to it.
		String strAdUrl="file://"+intent.getStringExtra("adUrl");
		strClickUrl=intent.getStringExtra("clickUrl");
		strXTime=intent.getStringExtra("xTime");
		strClickTime=intent.getStringExtra("clickTime");
		// The xTime and clickTime extras must be present, since a missing one gives null and this
		// call throws. An empty string falls back to the shared default. Both values are later
		// parsed as integer milliseconds, so a non-numeric value throws a NumberFormatException.
		if(strXTime.length()==0)
			strXTime=AlberenConstants.strSkipToAppearAfter;
		if(strClickTime.length()==0)
			strClickTime=AlberenConstants.strClickTime;

		isClick=false;
		isClickDelay=false;
		RelativeLayout rootLayout = new RelativeLayout(this);               
		// The window is sized 100 px narrower and 200 px shorter than the display; for example, a
		// 1080×1920 display gives 980×1720.
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams( getWindowManager().getDefaultDisplay().getWidth()-100,getWindowManager().getDefaultDisplay().getHeight()-200);                

		final ImageView imageView=new ImageView(this);
		imageView.setImageDrawable(LogoDrawable.Close.decodeImage(this));
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		rootLayout.addView(imageView,buttonParams);
		WebView webView=new WebView(this);
		webView.setOnTouchListener(this);
		webView.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams webViewparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		rootLayout.addView(webView,webViewparam);	
		this.setContentView(rootLayout,rootLayoutParams);
		webView.loadUrl(strAdUrl);
		imageView.bringToFront();
		imageView.setVisibility(View.GONE);
		// The Thread is only used as a Runnable and is never started, so run executes on the main
		// thread after the delay.
		new  Handler().postDelayed(new Thread(){ 

			public void run()
			{
				imageView.setVisibility(View.VISIBLE);
			}}, Integer.parseInt(strXTime)); 
		new  Handler().postDelayed(new Thread(){ 

			public void run()
			{
				isClickDelay=true;		
			}}, Integer.parseInt(strClickTime)); 
		imageView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				if(AlberenConstants.mp !=null){             
					AlberenConstants.mp.stop();             
					AlberenConstants.mp =null;
				}

				finish();

			}
		});
	}

	@Override
	public void onBackPressed() 
	{	
		super.onBackPressed();
		if(AlberenConstants.mp !=null){             
			AlberenConstants.mp.stop();             
			AlberenConstants.mp =null;
		}
		finish();
	}
	public boolean onTouch(View v, MotionEvent event)
	{
		// Because && binds tighter than ||, ACTION_DOWN always enters this block, while ACTION_UP
		// enters only until isClick is set; isClick is set even when the delay has not passed yet.
		if(event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_UP && !isClick)
		{
			isClick=true;
			// Click URLs of 10 characters or fewer are ignored.
			if(strClickUrl.length()>10&&isClickDelay)
			{					
				strClickUrl=MacroHandling.MacroReplacing(strClickUrl,"url");    
				InAppBrowser.open(AlberenConstants.appContext, strClickUrl, true, "");
				if(AlberenConstants.mp !=null){             
					AlberenConstants.mp.stop();             
					AlberenConstants.mp =null;
				}
				finish();

			}
		}
		// Returning false lets the WebView go on handling the touch itself.
		return false;
	}
}
