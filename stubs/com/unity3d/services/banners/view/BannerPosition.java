// Stand-in for Unity Ads' banner position (com.unity3d.services.banners.view), which no registry serves.
package com.unity3d.services.banners.view;

public enum BannerPosition { BOTTOM_CENTER }
