/*
 * Shows the terms screen: it builds the layout through AccountLayout, sets the header logo and
 * title from AppConfig, and puts AppConfig.termsAndConditions into the text view.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.leaderboard2.core.AppConfig;
import com.torletor.leaderboard2.core.FontUtil;

public class MoiTermsAndConditionsAct extends Activity {

	private ImageView logoView = null;
	private AccountLayout views;
	public TextView titleText, termsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		views = new AccountLayout(this);
		setContentView(views.buildTermsLayout());
		logoView = views.termsLogo;
		titleText = views.termsHeaderTitle;
		FontUtil.applyTitleFont(titleText,getAssets());
		logoView.setImageResource(AppConfig.logoResId);
		titleText.setText(AppConfig.appTitle);
		views.termsClickView.setOnClickListener(new TermsClickListener(this));
		termsText=views.termsText;
		// A null or empty value is replaced inside AppConfig itself, so later readers see the
		// fallback text too.
		if(AppConfig.termsAndConditions == null || AppConfig.termsAndConditions.equals(""))
		{
			AppConfig.termsAndConditions="No Terms And Conditions Available";
		}
		termsText.setText(AppConfig.termsAndConditions);
		
	}

}
