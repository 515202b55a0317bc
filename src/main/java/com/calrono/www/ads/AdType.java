/*
 * Ad types with the string ids used in config; getAdTypeById maps an id such as "2" to
 * INTERSTITIALAD.
 */
package com.calrono.www.ads;

public enum AdType {

    BANNERAD("1"),
    INTERSTITIALAD("2"),
    REWARDEDAD("3");

    private final String id;

    AdType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static AdType getAdTypeById(String id) {
        for (AdType adType : values()) {
            if (adType.id.equals(id)) {
                return adType;
            }
        }
        // An unknown or null id gives null.
        return null;
    }
}
