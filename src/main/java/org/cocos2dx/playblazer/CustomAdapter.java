/*
 * Binds a list of MyMsgData rows to a ListView, inflating one row layout and reusing it through a
 * ViewHolder kept in the view's tag. Each row shows the item name as its title and the description
 * rendered as HTML. The avatar starts as a placeholder and is then handed to the image loader with
 * the item's URL. The row gets a highlight colour when the item is flagged as the player. getCount
 * and getItem read the caller's list itself, not the copy made in the constructor.
 */
package org.cocos2dx.playblazer;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevia.com.junglerun.nordedex.R;
import com.torletor.leaderboard2.core.MoiImageLoader;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    private static final String TAG = "CustomAdapter";
    private int listType;

    ArrayList<MyMsgData> items;
    Context context;
    /**
     * Static and reassigned by every constructor, so all adapters share the inflater from the most
     * recently supplied context.
     */
    private static LayoutInflater inflater = null;

    /**
     * Snapshot copy of items taken in the constructor; later changes to the caller's list do not
     * reach it.
     */
    private ArrayList<MyMsgData> arraylist;

    public MoiImageLoader imageLoader;

    public static class ViewHolder {
        public TextView desc;
        public TextView desc2;
        public TextView title;
        public ImageView imgView;
        public Button btn;
        public Button btn2;
    }

    public CustomAdapter(Context context, ArrayList<MyMsgData> items, int listType) {

        this.items = items;
        this.context = context;
        this.setListType(listType);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = MoiImageLoader.getInstance(this.context);

        this.arraylist = new ArrayList<MyMsgData>();
        this.arraylist.addAll(this.items);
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
        // The id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The framework keeps one recycle pool per view type and expects getItemViewType to return
        // a value below this count, so every item's getType must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View v;
        final ViewHolder viewHolder;
        getItemViewType(position);

        // Only title, desc and imgView are looked up; desc2, btn and btn2 stay null in every
        // holder.
        if (convertView == null) {
            v = inflater.inflate(R.layout.listview_mymessages_row_layout, null);

            viewHolder = new ViewHolder();

            viewHolder.title = (TextView) v.findViewById(R.id.txt_title);
            viewHolder.desc = (TextView) v.findViewById(R.id.txt_desc);

            viewHolder.imgView=(ImageView) v.findViewById(R.id.imgview);

            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }

        //set all data
        MyMsgData item = items.get(position);
        // Resetting to the placeholder first keeps a recycled row from showing the previous row's
        // avatar until the loader supplies the new image.
        viewHolder.imgView.setImageResource(R.drawable.avtar);
        viewHolder.title.setText(item.getName());
        imageLoader.DisplayImage(item.getUrl(), viewHolder.imgView);
        // The description is parsed as HTML, so plain text such as "1200 miles" shows as is, while
        // tags in it are rendered.
        viewHolder.desc.setText(Html.fromHtml(item.getDesc()));
        // The background is cleared for other rows, so a recycled row that once held the
        // player's entry does not keep the highlight.
        if(item.isFlagUser()){
            v.setBackgroundColor(Color.parseColor("#be652d"));
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        return v;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

}
