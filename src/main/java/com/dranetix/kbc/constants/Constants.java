package com.dranetix.kbc.constants;

import android.content.Context;

public class Constants {

    /**
     * Height of the status bar in px, as the system's status_bar_height dimension gives it, or 0
     * where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
