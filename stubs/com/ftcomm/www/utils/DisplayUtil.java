// Stand-in for the maker's common library (com.ftcomm.www), which no registry serves.
package com.ftcomm.www.utils;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenRelatedWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenRelatedHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
