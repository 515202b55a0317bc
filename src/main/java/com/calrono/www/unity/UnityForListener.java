package com.calrono.www.unity;

/**
 * Implemented by the Unity host: hears every ad's events as JSON text.
 */
public interface UnityForListener {

    void onAdClosed(String ad);

    void onAdFailedToLoad(String ad);

    void onAdFailedToDisplay(String ad);

    void onAdDisplayed(String ad);

    void onAdLoaded(String ad);

    void onAdClicked(String ad);

    void onUserEarnedReward(String rewardItem);
}
