package com.selvotro.www.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotro.www.R;
import com.selvotro.www.http.FTADEventHttpAgency;
import com.selvotro.www.logical.SELVOTROLogical;
import com.selvotro.www.utils.LogUtil;
import com.selvotro.www.vast.VideoPlayerWithAdPlayback;
import com.ftcomm.www.http.FtThreadPoolUtils;
import com.ftcomm.www.utils.DisplayUtil;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.impl.data.c;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays a rewarded VAST ad through the IMA SDK with the SDK's own ad UI turned off, so this class
 * drives the close, skip, learn-more, sound and countdown controls itself.
 */
public class VastRewardedAdVideo extends BaseADUI {
    /** The {@link ImaSdkFactory}. */
    private ImaSdkFactory sdkFactory;
    /**
     * The video player that handles content and ad playback.
     */
    private VideoPlayerWithAdPlayback videoPlayerWithAdPlayback;
    /** The {@link AdsLoader} instance. */
    private AdsLoader adsLoader;
    /**
     * Custom views.
     */
    // 填充VideoView的布局
    private View contentView;
    // 加载进度条
    private ProgressBar loading_bar;
    // 定时Handler
    private Handler mTimerHandler;
    // 定时任务
    private Runnable mTimerRunnable;
    private Button mLearnMoreButton;
    private Button mSkipButton;
    private ImageView btn_close, btn_close_mock;
    private FTCheckRadioButton sound_switch;
    private CountDownProgressBar countDownProgressBar;
    private ViewGroup companionViewGroup;
    private CompanionAdSlot companionAdSlot;
    /** The container for all the ad views. */
    private AdDisplayContainer adDisplayContainer;
    /** The AdsManager instance. Provided by the AdsLoader as a response to an ads request. */
    private AdsManager adsManager;
    // 是否是New的广告
    private boolean isNewAd;
    // 视频是否播放过
    private boolean videoStarted;
    /** 是否已发放激励 */
    boolean isRewarded = false;
    // 广告请求延时播放时间
    private double playAdsAfterTime = -1;
    // 激励视频已经过的时间
    private int rewardedSeconds;

    public VastRewardedAdVideo(Activity activity) {
        super(activity);
        mTimerHandler = new Handler();
        // Reposts itself every 500 ms until removed; pause(), the COMPLETED event and
        // updateCustomUi() when no UI-disabled ad is current are what stop it.
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                updateCustomUi();
                mTimerHandler.postDelayed(this, 500);
            }
        };
    }

    @Override
    public ViewGroup getContView() {
        // An ad id with no entry in adRewardTimes starts from 0 seconds.
        if (SELVOTROLogical.adRewardTimes.get(ad.getId()) == null) {
            rewardedSeconds = 0;
        } else {
            rewardedSeconds = SELVOTROLogical.adRewardTimes.get(ad.getId());
        }
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.vast_video, null);
        loading_bar = contentView.findViewById(R.id.loading_bar);
        showVideoView();
        updatePopupPos(mActivity.getResources().getConfiguration().orientation);
        return (ViewGroup) contentView;
    }

    /**
     * 显示模拟关闭按钮，按关闭类型延时后显示真实关闭按钮
     */
    @Override
    public void showClosedMock() {
        btn_close_mock.setVisibility(View.VISIBLE);
        countDownProgressBar.setVisibility(View.GONE);
        long closeDelayTime = 0;
        // Close type 2 waits 3000 ms and type 3 waits 5000 ms; any other value leaves 0, so the
        // real close button is shown on the next message-loop pass.
        switch (ad.getClose_type()) {
            case 2:
                closeDelayTime = 3000;
                break;
            case 3:
                closeDelayTime = 5000;
                break;
        }
        // The Handler binds to the looper of the thread calling this, which is the UI thread when
        // reached from the countdown or timer callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showClosedReal();
            }
        }, closeDelayTime);
    }

    /**
     * 显示真实关闭按钮
     */
    @Override
    public void showClosedReal() {
        btn_close.setVisibility(View.VISIBLE);
        // 关闭区域类型 2、3 时按模拟关闭按钮尺寸随机方向偏移
        int xPadding = 0, yPadding = 0;
        // Area type 2 shifts the real close button by 30% of the mock's measured size and type 3
        // by 50%; for a 60x60 px mock that is 18 px or 30 px. Any other area type leaves it in
        // place.
        if (ad.getClose_area_type() == 2 || ad.getClose_area_type() == 3) {
            if (ad.getClose_area_type() == 2) {
                // Measured sizes come from the last layout pass; a mock that has not been laid out
                // yet measures 0, giving no shift.
                xPadding = (int) (btn_close_mock.getMeasuredWidth() * 0.3);
                yPadding = (int) (btn_close_mock.getMeasuredHeight() * 0.3);
            } else if (ad.getClose_area_type() == 3) {
                xPadding = (int) (btn_close_mock.getMeasuredWidth() * 0.5);
                yPadding = (int) (btn_close_mock.getMeasuredHeight() * 0.5);
            }
            // Margins are changed relative to their current values, so each call moves the button
            // again from where the last call left it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_close.getLayoutParams();
            Random random = new Random();
            int pos = random.nextInt(8);
            switch (pos) {
                case 0:
                    params.topMargin = params.topMargin - yPadding;
                    LogUtil.print("方向:上");
                    break;
                case 1:
                    params.topMargin = params.topMargin + yPadding;
                    LogUtil.print("方向:下");
                    break;
                case 2:
                    // A larger right margin moves the button left, which is why this case is
                    // logged as left.
                    params.rightMargin = params.rightMargin + xPadding;
                    LogUtil.print("方向:左");
                    break;
                case 3:
                    params.rightMargin = params.rightMargin - xPadding;
                    LogUtil.print("方向:右");
                    break;
                case 4:
                    params.topMargin = params.topMargin - yPadding;
                    params.rightMargin = params.rightMargin + xPadding;
                    LogUtil.print("方向:上左");
                    break;
                case 5:
                    params.topMargin = params.topMargin - yPadding;
                    params.rightMargin = params.rightMargin - xPadding;
                    LogUtil.print("方向:上右");
                    break;
                case 6:
                    params.topMargin = params.topMargin + yPadding;
                    params.rightMargin = params.rightMargin + xPadding;
                    LogUtil.print("方向:下左");
                    break;
                case 7:
                    params.topMargin = params.topMargin + yPadding;
                    params.rightMargin = params.rightMargin - xPadding;
                    LogUtil.print("方向:下右");
                    break;
            }
            btn_close.setLayoutParams(params);
        }
    }

    @Override
    public void updatePopupPos(int orientation) {
    }

    /**
     * 暂停广告播放
     */
    @Override
    public void pause() {
        // The position is saved before pausing so resume() can restore it.
        videoPlayerWithAdPlayback.savePosition();
        // While an ad is displayed the AdsManager owns playback; otherwise the content player is
        // paused directly.
        if (adsManager != null && videoPlayerWithAdPlayback.getIsAdDisplayed()) {
            adsManager.pause();
        } else {
            videoPlayerWithAdPlayback.pause();
        }
        // 停止视频进度监控定时任务
        mTimerHandler.removeCallbacks(mTimerRunnable);
        if (countDownProgressBar != null) {
            countDownProgressBar.onPause();
        }
    }

    /**
     * 恢复广告播放
     */
    @Override
    public void resume() {
        videoPlayerWithAdPlayback.restorePosition();
        // 当前视频播放，是否是广告
        if(adsManager != null && videoPlayerWithAdPlayback.getIsAdDisplayed()){
            adsManager.resume();
        }else{
            videoPlayerWithAdPlayback.play();
        }
        // 开始视频进度监控定时任务
        mTimerHandler.post(mTimerRunnable);
        if (countDownProgressBar != null) {
            countDownProgressBar.onResume();
        }
    }

    /**
     * 销毁广告
     */
    @Override
    public void onDestroy() {
        // Teardown runs in order: ads manager, then loader, then player. The hosting activity is
        // finished and the ad is told it closed even when the activity was already finishing.
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
        if (adsLoader != null) {
            adsLoader.release();
        }
        if (videoPlayerWithAdPlayback != null) {
            videoPlayerWithAdPlayback.onDestroy();
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
        ad.onClosed(mActivity);
    }

    private void showVideoView() {
        btn_close_mock = contentView.findViewById(R.id.iv_close_mock);
        btn_close_mock.setVisibility(View.GONE);
        btn_close = contentView.findViewById(R.id.iv_close);
        btn_close.setVisibility(View.GONE);
        countDownProgressBar = contentView.findViewById(R.id.cpb_countdown);
        countDownProgressBar.setVisibility(View.GONE);
        TextView tv_countdown = contentView.findViewById(R.id.tv_countdown);
        tv_countdown.setVisibility(View.GONE);
        sound_switch = contentView.findViewById(R.id.sound_switch);
        sound_switch.setVisibility(View.INVISIBLE);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With is_click set, the first tap on close opens the click-through instead of
                // closing. Once isClicked is true, a later tap closes the activity.
                if (ad.isIs_click()) {
                    if (isClicked) {
                        if (mActivity instanceof TransparentActivity) {
                            mActivity.finish();
                        }
                    } else {
                        // 点击关闭按钮才能跳转
                        if (adsManager != null) {
                            Ad ad = adsManager.getCurrentAd();
                            if (ad != null) {
                                c myad = (c) ad;
                                LogUtil.print("ad jump url :" + myad.getClass().getName());
                                jumpWeb(myad.getClickThruUrl());
                            }
                        }
                    }
                } else {
                    if (mActivity instanceof TransparentActivity) {
                        mActivity.finish();
                    }
                }
            }
        });
        // 全屏点击
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsManager != null) {
                    Ad ad = adsManager.getCurrentAd();
                    if (ad != null) {
                        c myad = (c) ad;
                        LogUtil.print("ad jump url :" + myad.getClass().getName());
                        jumpWeb(myad.getClickThruUrl());
                    }
                }
            }
        });
        // Create the ads loader
        sdkFactory = ImaSdkFactory.getInstance();
        final ImaSdkSettings settings = sdkFactory.createImaSdkSettings();
        settings.setLanguage("en");
        videoPlayerWithAdPlayback = contentView.findViewById(R.id.videoPlayerWithAdPlayback);
        adDisplayContainer =
                ImaSdkFactory.createAdDisplayContainer(videoPlayerWithAdPlayback.getAdUiContainer(), videoPlayerWithAdPlayback.getVideoAdPlayer());
        // A companion slot is only registered when the ad reports a positive width and height, and
        // it uses exactly those dimensions.
        if(ad.getWidth() > 0 && ad.getHeight() >0) {
            companionViewGroup = contentView.findViewById(R.id.companionAdSlot);
            companionAdSlot = sdkFactory.createCompanionAdSlot();
            companionAdSlot.setContainer(companionViewGroup);
            LogUtil.print("screenWidth : " + DisplayUtil.getScreenRelatedWidthPixels(mActivity) + "  screenHeight:" + DisplayUtil.getScreenRelatedHeightPixels(mActivity));
            /**
             * 完全按照素材的大小来新建小广告
             */
            companionAdSlot.setSize(ad.getWidth(), ad.getHeight());
            companionAdSlot.addClickListener(new CompanionAdSlot.ClickListener() {
                @Override
                public void onCompanionAdClick() {
                    // 小广告点击
                    ad.onVastClick(mActivity);
                }
            });
            ArrayList<CompanionAdSlot> list = new ArrayList<CompanionAdSlot>();
            list.add(companionAdSlot);
            adDisplayContainer.setCompanionSlots(list);
        }
        mLearnMoreButton = contentView.findViewById(R.id.learnMoreButton);
        mLearnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsManager != null) {
                    Ad ad = adsManager.getCurrentAd();
                    if (ad != null) {
                        c myad = (c) ad;
                        LogUtil.print("ad jump url :" + myad.getClass().getName());
                        jumpWeb(myad.getClickThruUrl());
                    }
                }
            }
        });
        // Learn-more, skip and sound controls stay invisible until updateCustomUi() sees a started
        // ad.
        mLearnMoreButton.setVisibility(View.INVISIBLE);
        mSkipButton = contentView.findViewById(R.id.skipButton);
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsManager.skip();
            }
        });
        mSkipButton.setVisibility(View.INVISIBLE);
        adsLoader = sdkFactory.createAdsLoader(mActivity, settings, adDisplayContainer);
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                LogUtil.d("Ad Error: ", adErrorEvent.getError().getMessage() + "");

                if (mActivity instanceof TransparentActivity) {
                    ad.onDisplayFailed(mActivity, "vast onDisplayFailed :" + adErrorEvent.getError().getMessage());
                    mActivity.finish();
                }
            }
        });
        // 广告加载
        adsLoader.addAdsLoadedListener(new AdsLoadedListener());
        sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.print("sound_switch = " + isChecked);
                if (isChecked) {
                    videoPlayerWithAdPlayback.setVolume(1.0f);
                } else {
                    videoPlayerWithAdPlayback.setVolume(0);
                }
            }
        });
        // setOnClickListener makes a view clickable, so this must come after the listener above
        // for full-screen clicks to stay disabled. The companion area is hidden here too and only
        // shown again by playComplete().
        if (!ad.isIs_full_screen_click()) {
            contentView.setClickable(false);
            if (companionViewGroup != null) {
                companionViewGroup.setVisibility(View.INVISIBLE);
            }
        }
        // -1 is passed as the delayed-start time for the first request.
        requestAndPlayAds(-1);
    }

    private void jumpWeb(String url) {
        if (mActivity == null) {
            return;
        }
        // Reports the click to the IMA ads manager before setting isClicked, so the next close tap
        // closes instead of jumping again.
        adsManager.clicked();
        isClicked = true;
        ad.onVastClick(mActivity);
    }

    /**
     * 广告请求
     * @param playAdsAfterTime 广告延时播放时间
     */
    public void requestAndPlayAds(double playAdsAfterTime) {
        // Any previous manager is destroyed first; the new one arrives through AdsLoadedListener.
        if (adsManager != null){
            adsManager.destroy();
        }
        // 广告请求
        AdsRequest request = sdkFactory.createAdsRequest();
        // The ad markup from ad.getAdm() is handed to the loader as the response, so no ad tag URL
        // is fetched.
        request.setAdsResponse(ad.getAdm());
        request.setContentProgressProvider(videoPlayerWithAdPlayback.getContentProgressProvider());
        // Stored before requestAds() because AdsLoadedListener reads this field when the manager
        // arrives.
        this.playAdsAfterTime = playAdsAfterTime;
        adsLoader.requestAds(request);
    }

    /**
     * 更新UI，跳过按钮，关闭倒计时等
     */
    private void updateCustomUi() {
        if (adsManager == null) return;
        Ad currentAd = adsManager.getCurrentAd();
        // Custom controls only apply while the current ad has its SDK UI disabled. Otherwise they
        // are hidden and the timer stops.
        if (currentAd != null && currentAd.isUiDisabled()) {
            VideoProgressUpdate adProgress = adsManager.getAdProgress();
            // isNewAd is set on STARTED and cleared here, so the countdown is set up once per ad.
            if (isNewAd) {
                isNewAd = false;
                countDownProgressBar.setVisibility(View.VISIBLE);
                int duration = (int) (adProgress.getDurationMs());
                // A duration of 0 or less, such as an unknown length, shows the close button at
                // once instead of counting down.
                if (duration <= 0) {
                    showClosedMock();
                } else {
                    countDownProgressBar.setDuration(duration, new CountDownProgressBar.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            showClosedMock();
                        }
                    });
                }
                mLearnMoreButton.setVisibility(View.VISIBLE);
                sound_switch.setVisibility(View.VISIBLE);
            }
            if (currentAd.isSkippable()) {
                float skipTime = currentAd.getSkipTimeOffset();
                // The skip offset is in seconds and the progress is in milliseconds; with a 5.0 s
                // offset, 4500 ms gives 4.5 and the button stays disabled.
                float position = adProgress.getCurrentTimeMs() / 1_000f;
                if (position >= skipTime) {
                    mSkipButton.setEnabled(true);
                    mSkipButton.setVisibility(View.VISIBLE);
                } else {
                    mSkipButton.setEnabled(false);
                }
            } else {
                mSkipButton.setVisibility(View.INVISIBLE);
            }
        } else {
            sound_switch.setVisibility(View.INVISIBLE);
            mLearnMoreButton.setVisibility(View.INVISIBLE);
            mSkipButton.setVisibility(View.INVISIBLE);
            mTimerHandler.removeCallbacks(mTimerRunnable);
        }
    }

    /**
     * 播放完成处理
     * @param isCurrentADOnly 是否完整播放（跳过时为 false）
     */
    private void playComplete(boolean isCurrentADOnly) {
        // The completion event is only sent for a full play. The reward is granted once, whether
        // the ad completed or was skipped.
        if (isCurrentADOnly) {
            FtThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    FTADEventHttpAgency.getInstance().videoCompleteEvent(ad.getBid(), ad.getId(), ad.getAdid());
                }
            });
        }
        if (!isRewarded) {
            LogUtil.print("onUserEarnedReward onCompletion >>> 用户获取激励");
            ad.onUserEarnedReward(mActivity);
            isRewarded = true;
        }
        // 支持Companion广告
        if (companionViewGroup != null && (companionAdSlot != null) && companionAdSlot.isFilled()) {
            companionViewGroup.setVisibility(View.VISIBLE);
            videoPlayerWithAdPlayback.setVisibility(View.GONE);
            isClicked = true;
        } else {
            if (mActivity instanceof TransparentActivity) {
                mActivity.finish();
            }
        }
    }

    /**
     * 视频跳转
     * @param position 跳转位置。单位秒
     */
    public void seek(double position) {
        // Seconds are converted to milliseconds, so 2.5 becomes 2500. The first request's -1
        // arrives as -1000.
        videoPlayerWithAdPlayback.seek((int) (position * 1e3));
    }

    /**
     * An AdsLoadedListener implementation which loads the ads provided by the AdsResponse.
     */
    private class AdsLoadedListener implements AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Replaces the manager field that the click handlers, timer and pause/resume logic all
            // read.
            adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    LogUtil.d("Ad Error: ", adErrorEvent.getError().getMessage() + "");
                    if (mActivity instanceof TransparentActivity) {
                        ad.onDisplayFailed(mActivity, "vast onDisplayFailed :" + adErrorEvent.getError().getMessage());
                        mActivity.finish();
                    }
                }
            });
            adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    // AD_PROGRESS is left out of the log because it fires repeatedly during
                    // playback.
                    if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
                        LogUtil.d("Ad Event: ", adEvent.getType() + "");
                    }
                    switch (adEvent.getType()) {
                        case LOADED:
                            // Playback starts as soon as the ad is loaded.
                            adsManager.start();
                            break;
                        case STARTED:
                            // Marks a fresh ad so the next timer tick sets up the countdown, then
                            // shows the ad and hides the loading bar.
                            isNewAd = true;
                            mTimerHandler.post(mTimerRunnable);
                            loading_bar.setVisibility(View.GONE);
                            ad.onDisplay(mActivity);
                            break;
                        case SKIPPED:
                            sound_switch.setVisibility(View.INVISIBLE);
                            mLearnMoreButton.setVisibility(View.INVISIBLE);
                            mSkipButton.setVisibility(View.INVISIBLE);
                            // A skip ends the countdown at once, which shows the close button
                            // through its finish listener.
                            countDownProgressBar.finish();
                            playComplete(false);
                            break;
                        case COMPLETED:
                            sound_switch.setVisibility(View.INVISIBLE);
                            mLearnMoreButton.setVisibility(View.INVISIBLE);
                            mSkipButton.setVisibility(View.INVISIBLE);
                            mTimerHandler.removeCallbacks(mTimerRunnable);
                            playComplete(true);
                            break;
                    }
                }
            });
            AdsRenderingSettings adsRenderingSettings =
                    ImaSdkFactory.getInstance().createAdsRenderingSettings();
            adsRenderingSettings.setPlayAdsAfterTime(playAdsAfterTime);
            // The SDK's own ad UI is turned off; updateCustomUi() depends on isUiDisabled() being
            // true to show the custom controls.
            adsRenderingSettings.setDisableUi(true);
            adsManager.init(adsRenderingSettings);

            // 中插式广告播放
            seek(playAdsAfterTime);
            videoStarted = true;
        }
    }
}
