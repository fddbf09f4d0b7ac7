// Stand-in for the date picker library (not served by any registry).
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
