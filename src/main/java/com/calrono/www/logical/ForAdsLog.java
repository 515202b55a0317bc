package com.calrono.www.logical;

import com.calrono.www.utils.LogUtil;

/** The SDK's log of ad events, by kind ("load", "display"). */
public class ForAdsLog {

    public static void i(String kind, String msg) {
        LogUtil.i("ForAdsLog-" + kind, msg);
    }
}
