/*
 * Turns a list of entries into rows built in code, each an icon plus two text lines, for any list
 * screen; the screens read items directly to map a clicked position to its entry.
 */
package com.torletor.leaderboard2.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.ImageLoader;
import com.torletor.leaderboard2.core.LeaderboardEntry;
import com.torletor.leaderboard2.core.MenuItemImpl;

import java.util.ArrayList;

/**
 * Rows of any Moi list (players, menu entries, tournaments, coin packs): icon or avatar, a title and
 * one detail line. The adapter shows the list it was given, so the screen's own changes to that
 * list appear on notifyDataSetChanged; while loading with no rows it shows one "Loading..." row.
 */
public class ListAdapter extends BaseAdapter {

	public ArrayList<LeaderboardEntry> items;
	/**
	 * entries is set to the same list object as items, so both names see every change.
	 */
	public ArrayList<LeaderboardEntry> entries;
	private final Context context;
	private boolean loading = false;

	public ListAdapter(Context context, ArrayList<LeaderboardEntry> items) {
		this.context = context;
		this.items = items != null ? items : new ArrayList<LeaderboardEntry>();
		this.entries = this.items;
	}

	public void setItems(ArrayList<LeaderboardEntry> list) {
		// The copy is taken before clearing because a caller may pass items itself; clearing first
		// would also empty the source and leave the list blank.
		ArrayList<LeaderboardEntry> copy = new ArrayList<LeaderboardEntry>(list);
		items.clear();
		items.addAll(copy);
		notifyDataSetChanged();
	}

	public void updateItems(ArrayList<LeaderboardEntry> list) {
		setItems(list);
	}

	public void refresh(ArrayList<LeaderboardEntry> list) {
		setItems(list);
	}

	public void addEntries(ArrayList<LeaderboardEntry> list) {
		// Appended rows go after the existing ones, and the copy also covers a call that passes
		// items itself.
		items.addAll(new ArrayList<LeaderboardEntry>(list));
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero items while loading gives a count of 1, the placeholder row; once items are
		// present, the loading flag changes nothing.
		return items.size() == 0 && loading ? 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder position.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Padding is 6 dp in pixels; at density 2.0 that is 12 px, which makes the icon 72 by 72
		// px.
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		if (position >= items.size()) {
			TextView wait = new TextView(context);
			wait.setText("Loading...");
			wait.setTextColor(Color.BLACK);
			row.addView(wait);
			return row;
		}
		LeaderboardEntry entry = items.get(position);
		ImageView icon = new ImageView(context);
		// An entry without an icon resource shows the avtar drawable first, and ImageLoader then
		// gets a remote address for the same view.
		icon.setImageResource(entry.iconRes != 0 ? entry.iconRes : R.drawable.avtar);
		row.addView(icon, new LinearLayout.LayoutParams(pad * 6, pad * 6));
		// An avatarUrl of "NA" makes imageUrl the address used instead.
		if (entry.iconRes == 0)
			ImageLoader.getInstance(context).load(entry.avatarUrl.equals("NA") ? entry.imageUrl : entry.avatarUrl, icon);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		TextView title = new TextView(context);
		// An empty title falls back to name, and a rank above 0 is prefixed, so rank 3 with "Ann"
		// gives "#3  Ann".
		String name = entry.title.length() > 0 ? entry.title : entry.name;
		title.setText(entry.rank > 0 ? "#" + entry.rank + "  " + name : name);
		title.setTextColor(Color.BLACK);
		texts.addView(title);
		TextView detail = new TextView(context);
		detail.setTextColor(Color.DKGRAY);
		// The first non-empty source wins: subtitle, value, description, then coinCost, so 50
		// becomes "50 coins"; a player with none of these shows status, or "Score: 120" for a
		// score of 120, and a menu entry with none keeps an empty line.
		if (entry.subtitle.length() > 0)
			detail.setText(entry.subtitle);
		else if (entry.value.length() > 0)
			detail.setText(entry.value);
		else if (entry.description.length() > 0)
			detail.setText(entry.description);
		else if (entry.coinCost > 0)
			detail.setText(entry.coinCost + " coins");
		else if (!(entry instanceof MenuItemImpl))
			detail.setText(entry.status.length() > 0 ? entry.status : "Score: " + entry.score);
		texts.addView(detail);
		row.addView(texts);
		return row;
	}
}
