// Stand-in for the maker's common library (com.ftcomm.www), which no registry serves.
package com.ftcomm.www.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FtUtil {

    /** The application's meta-data value under this name, or null. */
    public static String getAppStringMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(name) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(name));
        } catch (Exception e) {
            return null;
        }
    }
}
