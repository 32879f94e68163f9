/*
 * Supplies ViewPager pages for a list of hint image names, with one extra page at each end so the
 * pager can wrap around. Each page inflates viewpager_content, shows a 1-based page number and
 * decodes its image through FileCache. One LanguageEntry is reused for every page: uri and vbookId
 * come from the constructor, and text is set per page.
 */
package com.garravik.voicebookapp.vb_gelc001.viewpager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravik.voicebookapp.vb_gelc001.LanguageEntry;
import com.garravik.voicebookapp.vb_gelc001.util.FileCache;
import com.garravik.voicebookapp.vb_gept1.R;

import java.util.ArrayList;

public class HintPagerAdapter extends PagerAdapter {
	private int count;
	private LayoutInflater inflater;

	private ArrayList<String> items;
	FileCache loader;
	private Activity activity;

    /**
     * Shared by all pages; only text changes, and decodeHint reads it right after it is set.
     */
    LanguageEntry hintItem = new LanguageEntry();

    public HintPagerAdapter(Activity activity, ArrayList<String> items, FileCache loader, LanguageEntry hint) {
		this.activity = activity;
		this.items = items;
		this.loader = loader;
        this.hintItem.uri = hint.uri;
        this.hintItem.vbookId = hint.vbookId;
	}

	/**
	 * The casts here and in isViewFromObject require the root view of viewpager_content to be a
	 * RelativeLayout.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	// One extra page at each end lets the pager wrap around
	@Override
	public int getCount() {
		// instantiateItem reads the count stored here to recognise the last position.
		count = items.size() + 2;
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example with 3 items: count is 5, positions 1 to 3 map to items 0 to 2, position 0 shows
		// item 2 and position 4 shows item 0. An empty list maps position 0 to index -1, so items
		// must not be empty.
		int pagePosition = position - 1;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.viewpager_content,
				container, false);

		if (position == 0) {
			pagePosition = items.size() - 1;
		} else if (position == count - 1) {
			pagePosition = 0;
		}
		((TextView) viewLayout.findViewById(R.id.txtPageNo))
				.setText(Integer.toString(pagePosition + 1));
		((ImageView) viewLayout.findViewById(R.id.image_hints_screen))
				.setTag("PageNo" + Integer.toString(position));

		ImageView imgView = (ImageView) viewLayout.findViewById(R.id.image);

        hintItem.text = items.get(pagePosition);
		// The bitmap is decoded on the UI thread each time a page is built; a null result leaves
		// the image empty.
		imgView.setImageBitmap(loader.decodeHint(hintItem));

		((ViewPager) container).addView(viewLayout);

		return viewLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

}
