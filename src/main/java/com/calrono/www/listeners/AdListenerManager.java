/*
 * Routes ad events between platform-level ad slots and the app's ad spaces, and passes each event
 * on to listeners. A single instance owns a background HandlerThread, and listener registration
 * and every platform callback are packed into a Message and replayed in arrival order on that
 * thread by WorkHandler. There, each platform event updates the PlatformAdSpace's state and result
 * fields, reports it through PlatformBaseAd.sendPlatformAction, and notifies the platform
 * listeners registered for that slot. For display failure, display, click, close and reward it
 * also runs the matching ad-level callback. Those callbacks set the ad's AdState, notify the three
 * global listeners and the per-space listener, and may ask ForAdPool to load again.
 */
package com.calrono.www.listeners;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdState;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BaseLoadTask;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.unity.UnityForListener;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the ForAdListener that passes ad-level events on and as the PlatformAdListener
 * that platform code reports to; it is obtained through getInstance().
 */
public class AdListenerManager implements ForAdListener, PlatformAdListener {

    /**
     * Platform listeners keyed by adType.getId() + "_" + platform slot id, so a type id of 2 and
     * slot "p1" give the key "2_p1". Entries are added and lists edited on the work thread, while
     * init and clearPlatFormListenersById act on the caller's thread.
     */
    HashMap<String, ArrayList<PlatformAdListener>> platformAdListeners = new HashMap<>();

    /**
     * One listener per ad space id; registering again for the same id replaces the earlier
     * listener rather than adding a second.
     */
    HashMap<String, ForAdListener> forAdListeners = new HashMap<>();

    /**
     * Global listener told of every ad-level event for all spaces; it is set through the message
     * queue, and the public setter rejects null, so it cannot be cleared that way.
     */
    ForAdListener baseForAdlistener;

    /**
     * Second global listener, called alongside baseForAdlistener; the order between the two
     * differs per event, and it runs first on load and on load failure.
     */
    ForAdListener eventForAdListener;

    /**
     * Receives each event as a string built from the ad rather than as the ad object.
     */
    UnityForListener unityForAdlistener;

    /**
     * Static so the thread and handler exist once for the process; the constructor guards each
     * with a null check.
     */
    private static HandlerThread mHandlerThread;
    private static WorkHandler mWorkHandler;
    /**
     * Message codes that select the branch in WorkHandler.handleMessage; each posting method and
     * its case must use the same constant.
     */
    public static final int addPlatFormAdListener = 1111;
    public static final int addForAdListener = 1112;
    public static final int setForAdListener = 1113;
    public static final int setEventForAdListener = 1114;
    public static final int setUnityForAdListener = 1115;
    public static final int onPlatformAdClosed = 1116;
    public static final int onPlatformAdFailedToLoad = 1117;
    public static final int onPlatformAdFailedToDisplay = 1118;
    public static final int onPlatformAdDisplayed = 1119;
    public static final int onPlatformAdLoaded = 1120;
    public static final int onPlatformAdClicked = 1121;
    public static final int removePlatFormListener = 1123;
    public static final int onPlatformUserEarnedReward = 1124;

    /**
     * Reached once, through AdListenerManagerHolder. The thread is started before its looper is
     * read, because HandlerThread.getLooper waits for a started thread to prepare its looper and
     * gives null for one not yet started.
     */
    private AdListenerManager(){
        if(mHandlerThread == null){
            mHandlerThread = new HandlerThread("AdListenerManager");
            mHandlerThread.start();
        }
        if(mWorkHandler == null){
            mWorkHandler = new WorkHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * Created lazily on the first call through the holder class, whose static initialisation the
     * JVM runs once and thread-safely.
     */
    public static AdListenerManager getInstance(){
        return AdListenerManagerHolder.INSTANCE;
    }

    /**
     * Drops every per-space listener of both kinds but keeps the three global ones. It runs at
     * once on the calling thread, so registrations still waiting in the work queue are applied
     * after it and survive.
     */
    public void init(){
        platformAdListeners.clear();
        forAdListeners.clear();
    }

    private static class AdListenerManagerHolder{
        private static final AdListenerManager INSTANCE = new AdListenerManager();
    }

    /**
     * Registration is queued rather than applied, so a platform event queued before this call is
     * dispatched without the new listener. A null argument makes the work thread drop the request
     * silently.
     */
    public void addPlatFormAdListener(String adSpaceId, AdType adType, PlatformAdListener listener){
        Object[] o = new Object[]{adSpaceId,adType,listener};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = addPlatFormAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Queued; the work thread stores the listener under the id and replaces any listener already
     * there.
     */
    public void addForAdListener(String adSpaceId, ForAdListener listener){
        Object[] o = new Object[]{adSpaceId,listener};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = addForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Uses the same queue code as the single-id form, and the work thread tells the two apart by
     * whether the payload is a String or a String[]. An empty array registers nothing.
     */
    public void addForAdListener(String[] adSpaceIds, ForAdListener listener){
        Object[] o = new Object[]{adSpaceIds,listener};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = addForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Null is ignored here, so the global listener can be replaced but not removed through this
     * method.
     */
    public void setForAdListener(ForAdListener listener){
        if(listener == null){
            return;
        }
        Message msg = Message.obtain();
        msg.obj = listener;
        msg.what = setForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Queued like setForAdListener, with null rejected the same way.
     */
    public void setEventForAdListener(ForAdListener listener){
        if(listener == null){
            return;
        }
        Message msg = Message.obtain();
        msg.obj = listener;
        msg.what = setEventForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    public void setUnityForAdListener(UnityForListener listener){
        if(listener == null){
            return;
        }
        Message msg = Message.obtain();
        msg.obj = listener;
        msg.what = setUnityForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Reads the map directly on the caller's thread. It returns null when nothing was ever
     * registered for the pair, but an empty list after clearPlatFormListenersById; the loops in
     * WorkHandler check for null before iterating.
     */
    public ArrayList<PlatformAdListener> getPlatformAdListenersByAdSpaceId(String adSpaceId, AdType adType){
        return platformAdListeners.get(adType.getId()+"_"+adSpaceId);
    }

    /**
     * Never returns null: on a miss it returns a fresh listener whose methods do nothing, so
     * dispatch code can call it without checks. A new such object is made on each miss.
     */
    public ForAdListener getForAdListenersByAdSpaceId(String adSpaceId){
        ForAdListener listener = forAdListeners.get(adSpaceId);
        if(listener == null){
            return new ForAdListener() {
                @Override
                public void onAdClosed(ForAd ad) {

                }

                @Override
                public void onAdFailedToLoad(ForAd ad, ForError error) {

                }

                @Override
                public void onAdFailedToDisplay(ForAd ad, ForError error) {

                }

                @Override
                public void onAdDisplayed(ForAd ad) {

                }

                @Override
                public void onAdLoaded(ForAd ad) {

                }

                @Override
                public void onAdClicked(ForAd ad) {

                }

                @Override
                public void onUserEarnedReward(ForRewardItem rewardItem) {

                }
            };
        }
        return listener;
    }

    /**
     * Removes at once on the calling thread rather than through the queue, so an addForAdListener
     * for the same id that is still queued registers again afterwards.
     */
    public void clearForListenersById(String adSpaceId){
        forAdListeners.remove(adSpaceId);
    }

    /**
     * Puts an empty list in place of the current one but keeps its key, so later lookups return an
     * empty list rather than null, and a loop over the old list runs to its end.
     */
    public void clearPlatFormListenersById(String adSpaceId,AdType adType){
        if(platformAdListeners.get(adType.getId()+"_"+adSpaceId) != null){
            platformAdListeners.put(adType.getId()+"_"+adSpaceId, new ArrayList<>());
        }
    }

    /**
     * Queued like the add, so a listener that removes itself from inside a platform callback does
     * not change the list being iterated; the removal takes effect after the current dispatch.
     */
    public void removePlatFormListener(String adSpaceId,AdType adType,PlatformAdListener listener){
        Object[] o = new Object[]{adSpaceId,adType,listener};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = removePlatFormListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Each onPlatform* entry point only packs its arguments into an Object[] and queues it; the
     * real handling is WorkHandler's method of the same name, run on the work thread in arrival
     * order.
     */
    @Override
    public void onPlatformAdClosed(String forAdSpaceId,PlatformAdSpace platformAd) {
        Object[] o = new Object[]{forAdSpaceId,platformAd};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = onPlatformAdClosed;
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void onPlatformAdLoaded(String forAdSpaceId,PlatformAdSpace platformAd) {
        Object[] o = new Object[]{forAdSpaceId,platformAd};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = onPlatformAdLoaded;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * The array order (space id, platform slot, error) must match the casts in handleMessage.
     */
    @Override
    public void onPlatformAdFailedToLoad(String forAdSpaceId,PlatformAdSpace platformAd, ForError error) {
        Object[] o = new Object[]{forAdSpaceId,platformAd,error};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = onPlatformAdFailedToLoad;
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void onPlatformAdFailedToDisplay(String forAdSpaceId,PlatformAdSpace platformAd, ForError error) {
        Object[] o = new Object[]{forAdSpaceId,platformAd,error};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = onPlatformAdFailedToDisplay;
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void onPlatformAdDisplayed(String forAdSpaceId,PlatformAdSpace platformAd) {
        Object[] o = new Object[]{forAdSpaceId,platformAd};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = onPlatformAdDisplayed;
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void onPlatformAdClicked(String forAdSpaceId,PlatformAdSpace platformAd) {
        Object[] o = new Object[]{forAdSpaceId,platformAd};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = onPlatformAdClicked;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * The reward item is the third element and may be null; it is passed through as is.
     */
    @Override
    public void onPlatformUserEarnedReward(String forAdSpaceId,PlatformAdSpace platformAd,ForRewardItem rewardItem) {
        Object[] o = new Object[]{forAdSpaceId,platformAd,rewardItem};
        Message msg = Message.obtain();
        msg.obj = o;
        msg.what = onPlatformUserEarnedReward;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Ad-level callbacks run on whichever thread calls them, which is the work thread when reached
     * from WorkHandler. A null ad ends the call with no listener notified.
     */
    @Override
    public void onAdClosed(ForAd ad) {
        if(ad == null){
            return;
        }
        // State is set before any listener runs, so each one sees the ad as CLOSED.
        ad.setAdState(AdState.CLOSED);
        if(baseForAdlistener != null){
            baseForAdlistener.onAdClosed(ad);
        }
        if(eventForAdListener != null){
            eventForAdListener.onAdClosed(ad);
        }
        if(unityForAdlistener != null){
            unityForAdlistener.onAdClosed(ad.getForUnityAdByState(PlatformAdState.CLOSED).toString());
        }
        getForAdListenersByAdSpaceId(ad.getId()).onAdClosed(ad);
        // Reload runs only after all listeners, and only when the ad's next-load setting equals
        // the close tag.
        if(BaseLoadTask.CLOSE_LOAD_TAG.equals(ad.getNext_load())){
            ForAdPool.getInstance().loadOnClose(ad.getId());
        }
    }

    /**
     * The state is set first, then the event listener runs before setError, so the error is not
     * yet stored on the ad at that point. The base listener, Unity and the per-space listener
     * follow.
     */
    @Override
    public void onAdFailedToLoad(ForAd ad, ForError error) {
        if(ad == null){
            return;
        }
        ad.setAdState(AdState.FAILED_TOLOAD);
        if(eventForAdListener != null){
            eventForAdListener.onAdFailedToLoad(ad,error);
        }
        ad.setError(error);
        if(baseForAdlistener != null){
            baseForAdlistener.onAdFailedToLoad(ad, error);
        }
        if(unityForAdlistener != null){
            // An exception while building or delivering the Unity string is printed and swallowed,
            // so the per-space listener still runs.
            try {
                unityForAdlistener.onAdFailedToLoad(ad.getForUnityAdByState(PlatformAdState.FAILED_TOLOAD).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(ad.getId()).onAdFailedToLoad(ad,error);
    }

    @Override
    public void onAdFailedToDisplay(ForAd ad, ForError error) {
        if(ad == null){
            return;
        }

        // Logging only; an exception from the slot lookup or the message is swallowed so dispatch
        // continues.
        try {
            PlatformAdSpace ps = ad.getPlatformAdByState(PlatformAdState.FAILED_TODISPLAY);
            LogUtil.sendMessageReceiver("事件: onAdFailedToDisplay\n广告位: "+ad.getId()+"\n渠道广告位: "+(ps!=null?ps.getPos_id():"")+"\n广告位类型: "+(ps!=null?ps.getPlatform():"")+"\nError: "+error);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Here the state is not set before the global listeners; it is set last, and only in the
        // branch below.
        ad.setError(error);
        if(baseForAdlistener != null){
            baseForAdlistener.onAdFailedToDisplay(ad,error);
        }
        LogUtil.print("Action: AdListenerManager.this.eventForAdListener = "+(AdListenerManager.this.eventForAdListener != null));
        if(eventForAdListener != null){
            eventForAdListener.onAdFailedToDisplay(ad,error);
        }
        if(unityForAdlistener != null){
            try {
                unityForAdlistener.onAdFailedToDisplay(ad.getForUnityAdByState(PlatformAdState.FAILED_TODISPLAY).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // AD_CAN_NOT_FIND skips the per-space listener, the reload and the state change, so the ad
        // keeps its earlier state. For any other error loadOnDisplay gets true, whereas a
        // successful display passes false.
        if(error != ForError.AD_CAN_NOT_FIND){
            getForAdListenersByAdSpaceId(ad.getId()).onAdFailedToDisplay(ad,error);
            ForAdPool.getInstance().loadOnDisplay(ad.getId(),true);
            ad.setAdState(AdState.FAILED_TODISPLAY);
        }
    }

    @Override
    public void onAdLoaded(ForAd ad) {
        if(ad == null){
            return;
        }
        // Here the event listener runs before the base one, the reverse of close, display and
        // click.
        ad.setAdState(AdState.LOADED);
        if(eventForAdListener != null){
            eventForAdListener.onAdLoaded(ad);
        }
        if(baseForAdlistener != null){
            baseForAdlistener.onAdLoaded(ad);
        }
        if(unityForAdlistener != null){
            try {
                unityForAdlistener.onAdLoaded(ad.getForUnityAdByState(PlatformAdState.LOADED).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(ad.getId()).onAdLoaded(ad);
    }

    @Override
    public void onAdClicked(ForAd ad) {
        if(ad == null){
            return;
        }
        // A click changes no AdState.
        if(baseForAdlistener != null){
            baseForAdlistener.onAdClicked(ad);
        }
        if(eventForAdListener != null){
            eventForAdListener.onAdClicked(ad);
        }
        if(unityForAdlistener != null){
            try {
                unityForAdlistener.onAdClicked(ad.getForUnityAdClicked().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(ad.getId()).onAdClicked(ad);
        // Clears the clicked flag on the slot the ad reports as clicked, after every listener has
        // run; WorkHandler.onPlatformAdClicked sets that flag just before calling here.
        PlatformAdSpace platformAd = ad.getPlatformAdClicked();
        if(platformAd != null){
            platformAd.setClicked(false);
        }
    }

    @Override
    public void onUserEarnedReward(ForRewardItem item) {
        // A null item is replaced by an empty one, so every listener receives a non-null object.
        if(item == null)
            item = new ForRewardItem();
        if(baseForAdlistener != null){
            baseForAdlistener.onUserEarnedReward(item);
        }
        if(eventForAdListener != null){
            eventForAdListener.onUserEarnedReward(item);
        }
        if(unityForAdlistener != null){
            unityForAdlistener.onUserEarnedReward(item.toString());
        }
        // The per-space listener is found through the item's own space id, because this callback
        // has no ad.
        getForAdListenersByAdSpaceId(item.getForPosId()).onUserEarnedReward(item);
    }

    @Override
    public void onAdDisplayed(ForAd ad) {
        if(ad == null){
            return;
        }
        ad.setAdState(AdState.DISPLAYED);
        if(baseForAdlistener != null){
            baseForAdlistener.onAdDisplayed(ad);
        }
        if(eventForAdListener != null){
            eventForAdListener.onAdDisplayed(ad);
        }
        if(unityForAdlistener != null){
            try {
                unityForAdlistener.onAdDisplayed(ad.getForUnityAdByState(PlatformAdState.DISPLAYED).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(ad.getId()).onAdDisplayed(ad);
        // Reload is requested only after every listener has seen the DISPLAYED state.
        ForAdPool.getInstance().loadOnDisplay(ad.getId(),false);
    }

    // Runs listener registration and platform callbacks in order on a single background thread.
    class WorkHandler extends Handler {

        public WorkHandler(Looper looper){
            super(looper);
        }

        /**
         * Runs only on the work thread, so the branches here never edit the listener maps or lists
         * at the same time. Returning from a case drops the message without effect.
         */
        @Override
        public void handleMessage(Message msg) {
            Object[] oArr;
            switch (msg.what){
                case addPlatFormAdListener:
                    oArr = (Object[]) msg.obj;
                    // A null in any position drops the registration.
                    if(oArr[0] == null){
                        return;
                    }
                    if(oArr[1] == null){
                        return;
                    }
                    if(oArr[2] == null){
                        return;
                    }
                    String adSpaceId = oArr[0].toString();
                    AdType adType = (AdType)oArr[1];
                    PlatformAdListener listener = (PlatformAdListener) oArr[2];
                    // A new key gets a fresh list, and contains() compares with equals, so
                    // registering the same listener twice keeps one entry.
                    ArrayList<PlatformAdListener> platformAdlistenerArr = platformAdListeners.get(adType.getId()+"_"+adSpaceId);
                    if(platformAdlistenerArr == null){
                        platformAdlistenerArr = new ArrayList<>();
                    }
                    if(!platformAdlistenerArr.contains(listener)){
                        platformAdlistenerArr.add(listener);
                    }
                    // The put is needed when the list was just created; for an existing list it
                    // stores the same object again.
                    platformAdListeners.put(adType.getId()+"_"+adSpaceId,platformAdlistenerArr);
                    break;
                case addForAdListener:
                    oArr = (Object[]) msg.obj;
                    if(oArr[1] == null){
                        return;
                    }
                    if(oArr[0] == null){
                        return;
                    }
                    // A String payload registers one id, and a String[] registers the listener
                    // under each id, replacing earlier ones.
                    if(oArr[0] instanceof String){
                        adSpaceId = oArr[0].toString();
                        forAdListeners.put(adSpaceId,(ForAdListener) oArr[1]);
                    }
                    if(oArr[0] instanceof String[]){
                        String[] adSpaceIds = (String[]) oArr[0];
                        if(adSpaceIds == null || adSpaceIds.length < 1){
                            return;
                        }
                        for (String id : adSpaceIds) {
                            forAdListeners.put(id,(ForAdListener) oArr[1]);
                        }
                    }
                    break;
                case setForAdListener:
                    baseForAdlistener = (ForAdListener) msg.obj;
                    break;
                case setEventForAdListener:
                    eventForAdListener = (ForAdListener) msg.obj;
                    break;
                case setUnityForAdListener:
                    unityForAdlistener = (UnityForListener) msg.obj;
                    break;
                // Inside WorkHandler these calls resolve to its own private methods, which hide
                // the outer ones of the same name, so the event is processed here rather than
                // queued again.
                case onPlatformAdClosed:
                    oArr = (Object[]) msg.obj;
                    onPlatformAdClosed(((String) oArr[0]),(PlatformAdSpace)oArr[1]);
                    break;
                case onPlatformAdLoaded:
                    oArr = (Object[]) msg.obj;
                    onPlatformAdLoaded(((String) oArr[0]),(PlatformAdSpace)oArr[1]);
                    break;
                case onPlatformAdFailedToLoad:
                    oArr = (Object[]) msg.obj;
                    onPlatformAdFailedToLoad(((String) oArr[0]),(PlatformAdSpace)oArr[1],(ForError) oArr[2]);
                    break;
                case onPlatformAdFailedToDisplay:
                    oArr = (Object[]) msg.obj;
                    onPlatformAdFailedToDisplay(((String) oArr[0]),(PlatformAdSpace)oArr[1],(ForError) oArr[2]);
                    break;
                case onPlatformAdDisplayed:
                    oArr = (Object[]) msg.obj;
                    onPlatformAdDisplayed(((String) oArr[0]),(PlatformAdSpace) oArr[1]);
                    break;
                case onPlatformAdClicked:
                    oArr = (Object[]) msg.obj;
                    onPlatformAdClicked((String) oArr[0],(PlatformAdSpace) oArr[1]);
                    break;
                case onPlatformUserEarnedReward:
                    oArr = (Object[]) msg.obj;
                    onPlatformUserEarnedReward((String) oArr[0],(PlatformAdSpace) oArr[1],(ForRewardItem) oArr[2]);
                    break;
                // The list is edited in place, so the entry goes for every holder of this list; a
                // key with no list is skipped.
                case removePlatFormListener:
                    oArr = (Object[]) msg.obj;
                    adSpaceId = oArr[0].toString();
                    adType = (AdType)oArr[1];
                    listener = (PlatformAdListener) oArr[2];
                    try {
                        if(platformAdListeners.get(adType.getId()+"_"+adSpaceId) != null){
                            platformAdListeners.get(adType.getId()+"_"+adSpaceId).remove(listener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Load failure updates only the platform slot and its listeners; no ad-level callback is
         * called from here.
         */
        private void onPlatformAdFailedToLoad(String forAdSpaceId,PlatformAdSpace platformAd, ForError error){
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdFailedToLoad\n执行广告位: "+forAdSpaceId+"\n渠道: "+platformAd.getPlatform()+"\n渠道广告位: "+platformAd.getPos_id()+"\nERROR: "+error);
            } catch (Exception ignored) {
            }
            // PLATFORM_IS_DISPLAYING marks the slot DISPLAYED instead of failed.
            if(ForError.PLATFORM_IS_DISPLAYING == error){
                platformAd.setState(PlatformAdState.DISPLAYED);
            }else{
                platformAd.setState(PlatformAdState.FAILED_TOLOAD);
            }
            // exec_flag is "-1" for a timeout, "-2" for NOT_THE_SPECIFIED_TIME and "0" for other
            // failures; onPlatformAdLoaded sets "1".
            if(error == ForError.PLATFORM_TIMEOUT_ERROR){
                platformAd.setExec_flag("-1");
            }else if(error == ForError.NOT_THE_SPECIFIED_TIME){
                platformAd.setExec_flag("-2");
            }else{
                platformAd.setExec_flag("0");
            }
            // The error's string form is stored as the result, whereas the success paths store
            // JSON with code 0, 1 or 2.
            platformAd.setLoadResultJson(error.toString());
            // Only PLATFORM_INTERNAL_ERROR records a no-fill time on the slot.
            if(error == ForError.PLATFORM_INTERNAL_ERROR){
                platformAd.setLoadNoFillTime();
            }
            PlatformBaseAd.sendPlatformAction(
                    "onPlatformAdFailedToLoad",
                    platformAd
            );
            // Platform listeners are keyed by the slot's own id and type, not by the ad space id
            // passed in.
            if(getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType()) == null){
                return;
            }
            for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType())) {
                listener.onPlatformAdFailedToLoad(forAdSpaceId,platformAd,error);
            }
        }

        private void onPlatformAdFailedToDisplay(String forAdSpaceId,PlatformAdSpace platformAd, ForError error){
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdFailedToDisplay\n执行广告位: "+forAdSpaceId+"\n广告位类型: "+platformAd.getAdType()+"\n渠道: "+platformAd.getPlatform()+"\n渠道广告位: "+platformAd.getPos_id());
            } catch (Exception ignored) {

            }
            platformAd.setState(PlatformAdState.FAILED_TODISPLAY);
            PlatformBaseAd.sendPlatformAction(
                    "onPlatformAdFailedToDisplay",
                    platformAd
            );
            // If the pool has no ad space for the id, onAdFailedToDisplay gets null and returns at
            // once, yet the platform listeners below still run.
            AdSpace ad = ForAdPool.getInstance().getAdSpaceById(forAdSpaceId);
            AdListenerManager.this.onAdFailedToDisplay(ad,error);

            if(getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType()) == null){
                return;
            }
            for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType())) {
                listener.onPlatformAdFailedToDisplay(forAdSpaceId,platformAd,error);
            }
        }

        private void onPlatformAdDisplayed(String forAdSpaceId,PlatformAdSpace platformAd){
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdDisplayed\n执行广告位: "+forAdSpaceId+"\n广告位类型: "+platformAd.getAdType()+"\n渠道: "+platformAd.getPlatform()+"\n渠道广告位: "+platformAd.getPos_id());
            } catch (Exception ignored) {

            }
            platformAd.setState(PlatformAdState.DISPLAYED);
            try {
                // Result JSON is {"code":2,"message":"displayed"}.
                platformAd.setLoadResultJson(new JSONObject().put("code",2).put("message","displayed").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlatformBaseAd.sendPlatformAction("onPlatformAdDisplayed",platformAd);
            AdSpace ad = ForAdPool.getInstance().getAdSpaceById(forAdSpaceId);
            // The ad-level listeners and the reload in onAdDisplayed run before the platform
            // listeners.
            AdListenerManager.this.onAdDisplayed(ad);
            if(getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType()) == null){
                return;
            }
            for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType())) {
                listener.onPlatformAdDisplayed(forAdSpaceId,platformAd);
            }
        }

        /**
         * Success sets result code 0 and exec_flag "1". Unlike display, click and close, it does
         * not call the ad-level onAdLoaded.
         */
        private void onPlatformAdLoaded(String forAdSpaceId,PlatformAdSpace platformAd){
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdLoaded\n执行广告位: "+forAdSpaceId+"\n渠道: "+platformAd.getPlatform()+"\n渠道广告位: "+platformAd.getPos_id());
            } catch (Exception ignored) {

            }
            platformAd.setState(PlatformAdState.LOADED);
            try {
                platformAd.setLoadResultJson(new JSONObject().put("code",0).put("message","success").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            platformAd.setExec_flag("1");
            PlatformBaseAd.sendPlatformAction("onPlatformAdLoaded",platformAd);
            if(getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType()) == null){
                return;
            }
            for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType())) {
                listener.onPlatformAdLoaded(forAdSpaceId,platformAd);
            }
        }

        private void onPlatformAdClicked(String forAdSpaceId,PlatformAdSpace platformAd){
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdClicked\n执行广告位: "+forAdSpaceId+"\n广告位类型: "+platformAd.getAdType()+"\n渠道: "+platformAd.getPlatform()+"\n渠道广告位: "+platformAd.getPos_id());
            } catch (Exception ignored) {

            }
            // The flag is set before onAdClicked, which clears the flag on the slot the ad reports
            // as clicked once the ad-level listeners have run.
            platformAd.setClicked(true);
            PlatformBaseAd.sendPlatformAction(
                    "onPlatformAdClicked",
                    platformAd
            );
            AdSpace ad = ForAdPool.getInstance().getAdSpaceById(forAdSpaceId);
            AdListenerManager.this.onAdClicked(ad);

            if(getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType()) == null){
                return;
            }
            for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType())) {
                listener.onPlatformAdClicked(forAdSpaceId,platformAd);
            }
        }

        private void onPlatformAdClosed(String forAdSpaceId,PlatformAdSpace platformAd){
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdClosed\n执行广告位: "+forAdSpaceId+"\n广告位类型: "+platformAd.getAdType()+"\n渠道: "+platformAd.getPlatform()+"\n渠道广告位: "+platformAd.getPos_id());
            } catch (Exception ignored) {

            }
            // Closed is stored with result code 1, between loaded (0) and displayed (2).
            platformAd.setState(PlatformAdState.CLOSED);
            try {
                platformAd.setLoadResultJson(new JSONObject().put("code",1).put("message","closed").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlatformBaseAd.sendPlatformAction(
                    "onPlatformAdClosed",
                    platformAd
            );
            AdSpace ad = ForAdPool.getInstance().getAdSpaceById(forAdSpaceId);
            AdListenerManager.this.onAdClosed(ad);
            // Bid spaces are removed from the ad's platform list only after onAdClosed, so close
            // listeners and loadOnClose still see them. The platform listeners below still receive
            // the removed space, also when the pool no longer holds the ad space.
            if(platformAd instanceof PlatformBidAdSpace){
                ((PlatformBidAdSpace) platformAd).setBid_payload(null);
                if(ad != null){
                    ad.getPlatforms().remove(platformAd);
                }
            }

            if(getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType()) == null){
                return;
            }
            for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platformAd.getPos_id(),platformAd.getAdType())) {
                listener.onPlatformAdClosed(forAdSpaceId,platformAd);
            }
        }

        /**
         * Public, but reached from handleMessage like the others. The reward item is attached to
         * the slot only for this dispatch and cleared at the end, after sendPlatformAction has
         * seen it.
         */
        public void onPlatformUserEarnedReward(String forAdSpaceId,PlatformAdSpace platformAd,ForRewardItem rewardItem){
            platformAd.setRewardItem(rewardItem);
            if(rewardItem != null){
                // The item carries the slot's load id as its bid.
                rewardItem.setBid(platformAd.getLoadId());
            }
            // Logs the item pretty-printed with a four-space indent. If its string form is not
            // JSON object text, the JSONException is printed and dispatch goes on, because the
            // catch covers only the log.
            try {
                LogUtil.sendMessageReceiver("事件: onUserEarnedReward\n执行广告位: "+forAdSpaceId+"\n广告位类型: "+platformAd.getAdType()+"\n渠道: "+platformAd.getPlatform()+"\n渠道广告位: "+platformAd.getPos_id()+(rewardItem==null?"":("\n奖励数据: "+new JSONObject(rewardItem.toString()).toString(4))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The outer callback substitutes an empty item for null, but this local stays null, so
            // in that case the platform listeners are skipped.
            AdListenerManager.this.onUserEarnedReward(rewardItem);
            // Platform listeners are found by the reward item's platform slot id, not by
            // platformAd.getPos_id().
            if(rewardItem != null && getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId(),platformAd.getAdType()) != null){
                for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId(),platformAd.getAdType())) {
                    listener.onPlatformUserEarnedReward(forAdSpaceId,platformAd,rewardItem);
                }
            }
            // Reported after all listeners, whereas the other platform events report before
            // notifying.
            PlatformBaseAd.sendPlatformAction("onPlatformUserEarnedReward",platformAd);
            platformAd.setRewardItem(null);
        }
    }
}
