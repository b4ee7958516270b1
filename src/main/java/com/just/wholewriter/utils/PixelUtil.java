/*
 * Converts dp and sp to whole pixels using the display's density.
 */
package com.just.wholewriter.utils;

import android.content.Context;

public class PixelUtil {

	public static int dp2Pixel(float dp, Context context) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
		// 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(float sp, Context context) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
