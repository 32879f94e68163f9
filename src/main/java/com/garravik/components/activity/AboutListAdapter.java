/*
 * Supplies the rows of a list in which each position shows a title, a subtitle and an icon, all
 * taken from three parallel arrays at that same index. The base adapter receives only the titles,
 * so the row count follows the titles array. The subtitle and icon arrays must therefore be at
 * least as long as the titles array.
 */
package com.garravik.components.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravik.voicebookapp.vb_gept1.R;

public class AboutListAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final String[] titles;
    private final String[] subtitles;
    private final Integer[] icons;

    public AboutListAdapter(Activity activity, String[] titles, String[] subtitles, Integer[] icons) {
        super(activity, R.layout.lsv_item_about, titles);

        this.activity = activity;
        this.titles = titles;
        this.subtitles = subtitles;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call with no parent, so the list's layout parameters are
        // not applied to the row's root.
        View rowView = inflater.inflate(R.layout.lsv_item_about, null, true);

        TextView title = (TextView) rowView.findViewById(R.id.title);
        TextView subtitle = (TextView) rowView.findViewById(R.id.subtitle);
        ImageView imgIcon = (ImageView) rowView.findViewById(R.id.image);

        title.setText(titles[position]);
        subtitle.setText(subtitles[position]);
        imgIcon.setImageResource(icons[position]);

        return rowView;
    }
}
