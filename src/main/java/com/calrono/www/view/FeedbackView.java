package com.calrono.www.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.http.ForEventHttpAgency;

import java.util.List;

/**
 * Offers the FAQ titles for the ad on display. A tap on a title reports that choice to the
 * server (process event "15" with the title) and removes the view.
 */
public class FeedbackView extends LinearLayout {

    public FeedbackView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void init(List<String> titles, final PlatformAdSpace platformAdSpace) {
        removeAllViews();
        for (final String title : titles) {
            TextView item = new TextView(getContext());
            item.setText(title);
            item.setTextColor(Color.BLACK);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForEventHttpAgency.getInstance().sendEvent_Process(platformAdSpace.getAdSpaceId(), "15", title, 0, platformAdSpace);
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(FeedbackView.this);
                    }
                }
            });
            addView(item);
        }
    }
}
