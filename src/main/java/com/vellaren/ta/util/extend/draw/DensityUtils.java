/*
 * Converts dp to pixels, rounding to nearest: 2dp at density 2.75 gives 6.
 */
package com.vellaren.ta.util.extend.draw;

import android.content.Context;

public class DensityUtils {

    public static int dipTopx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
