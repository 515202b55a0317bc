// Stand-in for Unity Ads' meta-data (com.unity3d.ads.metadata), which no registry serves.
package com.unity3d.ads.metadata;

import android.content.Context;

import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

/** Values set here reach the SDK (UnityAds.metaData) on commit. */
public class MetaData {

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        UnityAds.metaData.putAll(values);
    }
}
