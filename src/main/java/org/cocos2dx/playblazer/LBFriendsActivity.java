/*
 * Shows ChallengeManager.leaderboard as a list with one row per entry, labelled "rank - name" with
 * the score and the player's picture. The list is built once in onCreate and never refreshed, and
 * a null leaderboard or null entries list gives an empty list.
 */
package org.cocos2dx.playblazer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valbevia.com.junglerun.nordedex.R;

import java.util.ArrayList;

public class LBFriendsActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_lb);
		listView = (ListView) findViewById(R.id.listview_contacts);
		listView.setOnItemClickListener(this);
		ArrayList<ChallengeListItem> data = new ArrayList<ChallengeListItem>();
		if(ChallengeManager.leaderboard != null) {
			if(ChallengeManager.leaderboard.entries != null) {
				for(int i =0 ; i < ChallengeManager.leaderboard.entries.size(); i++) {
					LeaderboardEntry lb = ChallengeManager.leaderboard.entries.get(i);
					ChallengeListItem lt = new ChallengeListItem();
					lt.setName(lb.rank + " - " + lb.player.name);
					lt.setScore(lb.score + "");
					lt.setImageUrl(lb.player.imageUrl);
					data.add(lt);
				}
			}
		}

		// getParent() returns the hosting activity when this screen is embedded, for example as a
		// tab, and null otherwise; that value is what the adapter receives as its context.
		ChallengeAdapter adapter = new ChallengeAdapter(getParent(), data, 1);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}

}
