/*
 * Renders hashtag names as list rows. The entry "All" is labelled "All (no filter)", and every
 * other name gets a "#" prefix. A marker icon is shown on the row whose value equals the
 * listen-tab value held by ThinkUpApplicationManager.
 */
package com.teltenor.up.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.up.R;
import com.teltenor.up.manager.ThinkUpApplicationManager;

public class HashTagListAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] values;

    public HashTagListAdapter(Context context, String[] values) {
        // The resource id is -1 because getView inflates its own row layout.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.hash_tag_list_item, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.hashTagTextView);
        ImageView hashTagLogo = (ImageView) rowView.findViewById(R.id.hashTagSelectedIcon);

        String hashTag = values[position];
        // For example, "sleep" is shown as "#sleep".
        hashTag = hashTag.equals("All") ? "All (no filter)" : "#" + hashTag;

        textView.setText(hashTag);
        // The raw value is compared, not the display text; the icon is only ever made visible
        // here, otherwise it keeps its layout default.
        if(values[position].equals(ThinkUpApplicationManager.playListsListenTab)) {
            hashTagLogo.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}
