/*
 * Static helpers that draw small coloured circles on a Canvas and compare two colours channel by
 * channel.
 */
package com.garravik.voicebookapp.vb_gelc001.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

@SuppressWarnings("WeakerAccess")
public class CircleDrawer {
	public static int[] colors = new int[]{0xFF000080, 0xFF008080, 0xFF800080, 0xFF008000, 0xFF808000, 0xFF800000,
			0xFF808080, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFF00, 0xFF0000FF, 0xFF00FF00, 0xFFFF0000};
	/**
	 * One Paint is shared by every call and restyled on each one, so colour and style never carry
	 * over from an earlier call.
	 */
	static private Paint paint = new Paint();
	public static int radius = 10;
	
	public static void drawCircle(Canvas canvas, int color, int x, int y, boolean fill) {
		paint.setColor(color);
		if(fill)
			paint.setStyle(Paint.Style.FILL);
		else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
		}
		// (x, y) is the top-left corner of the bounding box, not the centre, and the box is radius
		// pixels wide and high.
		canvas.drawOval(new RectF(x,y,x + radius, y + radius), paint);
	}
	
	/**
	 * Alpha is ignored. Red, then green, then blue must each differ by at most similarity.
	 * Example: 0xFF102030 and 0xFF152A30 with similarity 10 give differences 5, 10 and 0, so the
	 * result is true.
	 */
	public static boolean isSimilarColor(int color1, int color2, int similarity) {
		int red1 = Color.red(color1);
		int red2 = Color.red(color2);
		if(Math.abs(red1 - red2) > similarity ) return false;
		int green1 = Color.green(color1);
		int green2 = Color.green(color2);
		if(Math.abs(green1 - green2) > similarity ) return false;
		int blue1 = Color.blue(color1);
		int blue2 = Color.blue(color2);
		return Math.abs(blue1 - blue2) <= similarity;
	}
}
