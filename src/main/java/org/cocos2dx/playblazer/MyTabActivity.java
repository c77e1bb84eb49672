/*
 * Hosts the challenge screens in a TabHost with a single tab, "Daily", and selects it at once. The
 * tab's content is ChallengesActivity, launched by intent. The window has no title and closes on a
 * touch outside it, unlike the embedded screen.
 */
package org.cocos2dx.playblazer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.valbevia.com.junglerun.nordedex.R;

@SuppressWarnings("deprecation")
public class MyTabActivity extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(true);
		setTitle("Play with friends");
		setContentView(R.layout.tabactivity_main);

		TabHost tabHost = getTabHost();

		// Tab for Daily
		TabSpec challengerSpec = tabHost.newTabSpec("tab1");

		LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());

		// The tab indicator is a custom layout, inflated without a parent so the tab widget sizes
		// it.
		View tabLayout = inflater.inflate(R.layout.tab_layout, null);
		TextView text = (TextView) tabLayout.findViewById(R.id.textView);
		text.setText("Daily");

		challengerSpec.setIndicator(tabLayout);
		// Intent content runs ChallengesActivity embedded in this activity, so its registration
		// and list request happen when the tab is added.
		challengerSpec.setContent(new Intent(this, ChallengesActivity.class));
		tabHost.addTab(challengerSpec);
		tabHost.setCurrentTab(0);
		
	}

	

}
