package com.selvotro.www.ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.selvotro.www.ads.FTAd;

/**
 * The UI of one ad shown on an activity, which passes its lifecycle on to it.
 */
public abstract class BaseADUI {
    protected Activity mActivity;
    protected FTAd ad;
    /** Whether the ad's landing page was opened. */
    protected boolean isClicked;

    public BaseADUI(Activity activity) {
        mActivity = activity;
    }

    /** Builds the ad's views and starts it. */
    public abstract ViewGroup getContView();

    public abstract void showClosedMock();

    public abstract void showClosedReal();

    public abstract void updatePopupPos(int orientation);

    public abstract void pause();

    public abstract void resume();

    public abstract void onDestroy();
}
