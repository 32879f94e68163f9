/*
 * A ViewPager whose swiping can be turned off. Once setOnPageChangeListener(int) has been called,
 * its current item is the position reported by its PageChangeListener rather than the pager's own.
 */
package com.garravik.voicebookapp.vb_gelc001.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class IVBViewPager extends ViewPager {

	private boolean swipingEnabled = true;
	PageChangeListener pageListener = null;
	
	public IVBViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getCurrentItem() {
		// The listener's value maps the extra end pages back to real pages.
		if(pageListener == null) return super.getCurrentItem();
		return pageListener.getSelected();
	}
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while swiping is disabled keeps the pager from taking touches away from
        // its children.
        if (this.swipingEnabled)
            return super.onInterceptTouchEvent(event);
        else
            return false;
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
        if (this.swipingEnabled)
            return super.onTouchEvent(event);
        else {
            Log.i("IVBViewPager...", "onTouchEvent() action .." + event.getAction());
            // With swiping off, each touch event that reaches the pager counts as a click.
            // Returning false means the pager does not ask for the rest of that gesture.
            performClick();
            return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
	
    public void setSwipingEnabled(boolean flag) {
        this.swipingEnabled = flag;
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    	super.setOnPageChangeListener(listener);
    }
    
    public void setOnPageChangeListener(int count) {
    	this.pageListener = new PageChangeListener(this, count);
        // count is the number of real pages; the listener treats position count + 1 as the
        // trailing extra page.
        setOnPageChangeListener(this.pageListener);
    }

}
