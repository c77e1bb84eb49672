/*
 * Fills each list row from a ChallengeListItem and makes only the player's-turn rows clickable. A
 * click copies the row's challenger and session into the pn_* preferences, then starts
 * ChallengeStartScreenActivity with isPNChallenge set. That flag makes PlayClickListener keep
 * these values rather than write a found opponent over them.
 */
package org.cocos2dx.playblazer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.ImageLoader;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Challenge rows: challenger, score and status. A challenge waiting for the player's turn ("play")
 * opens the reply screen with that challenger, kept in the same pn_* preferences a pushed
 * challenge uses.
 */
public class ChallengeAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<ChallengeListItem> items;
	private final int listType;

	public ChallengeAdapter(Context context, ArrayList<ChallengeListItem> items, int listType) {
		this.context = context;
		this.items = items;
		this.listType = listType;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every view and the click listener below must be set
		// on each call, or a row would keep the previous item's values.
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.listview_mymessages_row_layout, parent, false);
		final ChallengeListItem item = items.get(position);
		((TextView) v.findViewById(R.id.txt_title)).setText(item.getName());
		// Maps status to a suffix appended to the score: "play" gives "  Your turn", "waiting"
		// gives "  Waiting", anything else nothing; e.g. score "120" with "play" shows "120  Your
		// turn".
		String status = item.getStatus().equals("play") ? "  Your turn" : item.getStatus().equals("waiting") ? "  Waiting" : "";
		((TextView) v.findViewById(R.id.txt_desc)).setText(item.getScore() + status);
		ImageView avatar = (ImageView) v.findViewById(R.id.imgview);
		// The placeholder is set first, so a recycled row does not show the previous avatar while
		// the loader fetches this one.
		avatar.setImageResource(R.drawable.avtar);
		ImageLoader.getInstance(context).displayImage(item.getImageUrl(), avatar);
		// Passing null clears a listener left on a recycled row, so a row that is not the player's
		// turn never opens the reply screen.
		v.setOnClickListener(!item.getStatus().equals("play") ? null : new View.OnClickListener() {
			public void onClick(View view) {
				// All six keys are written before the screen starts, so it and the game read one
				// consistent challenger and session.
				Cocos2dxHelper.setStringForKey("pn_bot_name", item.getName());
				Cocos2dxHelper.setStringForKey("pn_bot_deviceid", item.getPlayerId());
				Cocos2dxHelper.setStringForKey("pn_bot_url", item.getImageUrl());
				Cocos2dxHelper.setStringForKey("pn_sessid", item.getSessionId());
				Cocos2dxHelper.setStringForKey("pn_bot_extra_data", item.getData());
				Cocos2dxHelper.setStringForKey("pn_bot_score", item.getScore());
				Intent intent = new Intent(context, ChallengeStartScreenActivity.class);
				intent.putExtra("isPNChallenge", true);
				context.startActivity(intent);
			}
		});
		return v;
	}
}
