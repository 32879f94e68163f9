/*
 * Makes a pager with extra pages at each end wrap around. Selecting an end page records the
 * matching real page, and once scrolling settles the pager jumps there without animation.
 */
package com.garravik.voicebookapp.vb_gelc001.viewpager;

import android.support.v4.view.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
	ViewPager pager;
	private int selected;
	int pageCount;
	boolean pendingScroll = false;
	
	public PageChangeListener(ViewPager pager, int count) {
		this.pager = pager;
		this.pageCount = count;
	}

	public int getSelected() {
		return this.selected;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		if(!this.pendingScroll) return;
		if(state == ViewPager.SCROLL_STATE_IDLE) {
			// The jump waits for the idle state so that the swipe animation can finish first.
			pager.setCurrentItem(selected, false);
			this.pendingScroll = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// The extra first and last pages stand for the last and first real page
	@Override
	public void onPageSelected(int position) {
		this.selected = position;
		this.pendingScroll = false;
		// Example with pageCount 3: position 0 becomes 3 and position 4 becomes 1. Positions 1 to
		// 3 are kept as they are and cancel any pending jump.
		if(position == 0) {
			this.selected = pageCount;
		}
		else if(position != pageCount + 1) {
			return;
		}
		else {
			this.selected = 1;
		}
		this.pendingScroll = true;
	}
}
