// Stand-in for Mintegral's bid manager (com.mbridge.msdk.mbbid.out), which no registry serves.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

public class BidManager {

    /** The buyer id of this app for the initialised app key; null before init. */
    public static String getBuyerUid(Context context) {
        return MBridgeSDK.initialized ? context.getPackageName() + ":" + MBridgeSDK.appKey : null;
    }
}
