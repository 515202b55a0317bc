/*
 * Keeps one platform ad per ad type, platform and pos id in a concurrent map, so ad spaces that
 * list the same pos id share one ad. The key joins the three parts with underscores.
 */
package com.calrono.www.ads.platformAds;

import com.calrono.www.ads.AdType;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one platform ad per platform, ad type and pos id, shared by every ad space that lists it.
 */
public class PlatformAdPool {

    private final ConcurrentHashMap<String, PlatformBaseAd> ads = new ConcurrentHashMap<>();

    private static class PlatformAdPoolHolder {
        private static final PlatformAdPool INSTANCE = new PlatformAdPool();
    }

    public static PlatformAdPool getInstance() {
        return PlatformAdPoolHolder.INSTANCE;
    }

    private static String key(String posId, AdType adType, Platform platform) {
        return adType + "_" + platform + "_" + posId;
    }

    public PlatformBaseAd getAdByPlatFormPosId(String posId, AdType adType, Platform platform) {
        // Any null part yields null rather than a key with "null" in it.
        if (posId == null || adType == null || platform == null) {
            return null;
        }
        return ads.get(key(posId, adType, platform));
    }

    public void addAd2Pool(String posId, AdType adType, PlatformBaseAd ad) {
        // The platform comes from the ad itself, so lookups find it only under that platform; a
        // second ad under the same key replaces the first.
        ads.put(key(posId, adType, ad.getAd().getPlatform()), ad);
    }
}
