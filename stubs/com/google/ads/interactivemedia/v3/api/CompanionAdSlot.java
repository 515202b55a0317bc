// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.interactivemedia.v3.impl.data.c;

import java.util.ArrayList;
import java.util.List;

/** A place for a companion ad; filled when the ad has a companion of the slot's size. */
public class CompanionAdSlot {
    private ViewGroup container;
    private int width;
    private int height;
    private boolean filled;
    private final List<ClickListener> clickListeners = new ArrayList<ClickListener>();

    public interface ClickListener {
        void onCompanionAdClick();
    }

    CompanionAdSlot() {
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /** The slot's size in pixels. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public boolean isFilled() {
        return filled;
    }

    void fill(c ad) {
        if (container == null || ad.companionHtml == null || ad.companionWidth != width || ad.companionHeight != height) {
            return;
        }
        WebView view = new WebView(container.getContext());
        view.loadDataWithBaseURL(null, ad.companionHtml, "text/html", "UTF-8", null);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch-up only notifies the listeners here. No click-through page is opened,
                // unlike the IMA SDK.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    for (ClickListener listener : new ArrayList<ClickListener>(clickListeners)) {
                        listener.onCompanionAdClick();
                    }
                }
                return true;
            }
        });
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(width, height));
        filled = true;
    }
}
