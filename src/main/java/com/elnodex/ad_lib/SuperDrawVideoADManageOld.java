/*
 * Loads draw-style video ads for config key 6 from one of three SDKs (TX, CSJ or KS) picked by
 * NewAdIdUtil, wraps each result in SuperDrawItemADView and passes them to a
 * SuperDrawVideoADListener. The constructor resolves the ad id and manufacturer, then init
 * prepares the SDK object. loadAD only works after a constructor that got that far, and
 * bindADToView takes items the caller received from onADLoaded. adId, manufacturer and skdDTO are
 * shared state that the SDK callbacks read when they report events through ADManageOld, tagged
 * with the matching id from NewAdIdUtil. loadNextAD swaps in a fallback configuration from skdDTO
 * and runs init again.
 */
package com.elnodex.ad_lib;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.elnodex.ad_lib.listener.AdError;
import com.elnodex.ad_lib.listener.SuperDrawVideoADListener;
import com.elnodex.ad_lib.net.bean.AppIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperDrawVideoADManageOld {
    /**
     * Config key passed both to NewAdIdUtil.getAdInfo and, as the first argument, to every report
     * call in this class.
     */
    final int advertisementKey = 6;
    final String TAG = "drawVideo";
    Activity activity;
    String adId;
    AD_Manufacturer manufacturer;
    NewAdIdUtil.AdInfo adInfo;
    AppIds.SkdDTO skdDTO;
    /**
     * Counts fallbacks taken by loadNextAD. It is incremented before the lookup, so the first
     * fallback asks NewAdIdUtil for index 1.
     */
    int reloadIndex = 0;
    /**
     * Receives load results and per-ad show, click and close events; the same instance serves
     * every load made through this manager.
     */
    SuperDrawVideoADListener adListener;
    TTAdNative mCsjAdManager;
    /**
     * Built by init only for TX; its load results arrive in the listener passed there, not in
     * loadAD.
     */
    NativeExpressAD mTxADManager;

    public SuperDrawVideoADManageOld(Activity activity, Long fromConfig,
                                  SuperDrawVideoADListener adListener) {
        this.activity = activity;
        // A null listener is replaced by one whose methods do nothing, so every later callback can
        // call adListener without a null check.
        if (adListener == null) {
            adListener = new SuperDrawVideoADListener() {
                @Override
                public void onError(AdError error) {
                }

                @Override
                public void onADLoaded(List<SuperDrawItemADView> drawVideoAdModelList) {
                }

                @Override
                public void onAdTypeNotSupport() {
                }

                @Override
                public void onADShow(SuperDrawItemADView model) {
                }

                @Override
                public void onADClicked(SuperDrawItemADView superDrawItemADView) {

                }

                @Override
                public void onADClosed(SuperDrawItemADView superDrawItemADView) {

                }
            };
        }
        this.adListener = adListener;
        // Returning early leaves manufacturer and adId unset, and loadAD then does nothing: the
        // caller has already had onError or onAdTypeNotSupport.
        if (!ADUtil.isInit()) {
            adListener.onError(new AdError(0, "请先初始化"));
            return;
        }
        // Looks up key 6 with the caller's fromConfig; a null result means no ad type is
        // configured for this placement.
        adInfo = NewAdIdUtil.getInstance().getAdInfo(advertisementKey, fromConfig);
        if (adInfo == null) {
            adListener.onAdTypeNotSupport();
            return;
        }
        // With a null skdDTO nothing is set and the caller gets onAdTypeNotSupport.
        if (adInfo.skdDTO != null) {
            this.adId = adInfo.id;
            this.manufacturer = adInfo.ad_manufacturer;
            this.skdDTO = adInfo.skdDTO;
            init();
        } else {
            adListener.onAdTypeNotSupport();
        }
    }

    /**
     * Prepares the SDK object for the current manufacturer and sends no request. It is called from
     * the constructor and again from loadNextAD after the manufacturer changes.
     */
    private void init() {
        switch (manufacturer) {
            case TX:
                // TX gets its full listener at construction, so load results, exposure, click and
                // close all come back here rather than through loadAD. Each event wraps the view
                // in a new SuperDrawItemADView, so the object given to onADShow, onADClicked or
                // onADClosed is not the same instance the caller got from onADLoaded.
                mTxADManager = new NativeExpressAD(activity, new ADSize(-1,-2), adId, new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        // Forwards the SDK code and message to the caller, then reports behavior 3
                        // with dealResult 2; the success path below reports the same behavior with
                        // dealResult 1.
                        adListener.onError(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
                        Map<String, Object> param = new HashMap<>();
                        param.put("behavior", 3);
                        param.put("dealResult", 2);
                        param.put("platformAppKey", adId);
                        param.put("remarks", NewAdIdUtil.getInstance().getTxId());
                        ADManageOld.report(advertisementKey,param);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("behavior", 3);
                        param.put("dealResult", 1);
                        param.put("platformAppKey", adId);
                        param.put("remarks", NewAdIdUtil.getInstance().getTxId());
                        ADManageOld.report(advertisementKey,param);
                        // One wrapper per returned view, in SDK order. An empty list yields an
                        // empty onADLoaded, unlike the KS path, which turns an empty result into
                        // onError.
                        List<SuperDrawItemADView> content = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            SuperDrawItemADView model = new SuperDrawItemADView(manufacturer, list.get(i));
                            content.add(model);
                        }
                        adListener.onADLoaded(content);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        adListener.onADShow(new SuperDrawItemADView(AD_Manufacturer.TX, nativeExpressADView));
                        Map<String, Object> param = new HashMap<>();
                        param.put("behavior", 0);
                        param.put("dealResult", 1);
                        param.put("platformAppKey", adId);
                        param.put("remarks", NewAdIdUtil.getInstance().getTxId());
                        ADManageOld.report(advertisementKey,param);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        adListener.onADClicked(new SuperDrawItemADView(AD_Manufacturer.TX, nativeExpressADView));
                        Map<String, Object> param = new HashMap<>();
                        param.put("behavior", 2);
                        param.put("dealResult", 1);
                        param.put("platformAppKey", adId);
                        param.put("remarks", NewAdIdUtil.getInstance().getTxId());
                        ADManageOld.report(advertisementKey,param);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        // Close is forwarded to the caller but not reported.
                        adListener.onADClosed(new SuperDrawItemADView(AD_Manufacturer.TX, nativeExpressADView));
                    }
                });
                break;
            case CSJ:
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                // The native loader is bound to the activity, and permission is requested only
                // when ADUtil.isNeedPermission says so.
                mCsjAdManager = ttAdManager.createAdNative(activity);
                if (ADUtil.isNeedPermission()) {
                    ttAdManager.requestPermissionIfNecessary(activity);
                }
                break;
            case KS:
                // KS needs no setup, because its whole request is built in loadAD.
                break;
        }
    }



    /**
     * Switches to the next configured fallback ad after a failure. When NewAdIdUtil has none left,
     * the caller gets the failure passed in; otherwise adId, manufacturer and skdDTO are replaced
     * and init runs again. It does not call loadAD, so a new request needs another loadAD call.
     */
    private void loadNextAD(AdError adError) {
        reloadIndex++;
        adInfo = NewAdIdUtil.getInstance().nextADInfoInError(skdDTO, reloadIndex);
        if (adInfo == null) {
            adListener.onError(adError);
        } else {
            adId = adInfo.id;
            manufacturer = adInfo.ad_manufacturer;
            skdDTO = adInfo.skdDTO;
            init();
        }
    }

    /**
     * Adds the wrapped ad's view as a child of the given container. KS builds its view with the
     * container's context, TX and CSJ with the activity given to the constructor. The wrapper's
     * own manufacturer picks the case, not the manager's current one.
     */
    public void bindADToView(SuperDrawItemADView superDrawItemADView, FrameLayout view) {
        switch (superDrawItemADView.manufacturer) {
            case KS:
                view.addView(superDrawItemADView.getADView(view.getContext()));
                break;
            case TX:
                view.addView(superDrawItemADView.getADView(activity));
                break;
            case CSJ:
                view.addView(superDrawItemADView.getADView(activity));
                break;
        }
    }

    private void setAdListener(View txObject, SuperDrawItemADView model) {

    }

    /**
     * Requests adNumber ads from the current manufacturer, with results coming back later through
     * adListener. Returns silently when the constructor did not set a manufacturer.
     */
    public void loadAD(int adNumber) {
        Map<String, Object> param;
        if (manufacturer == null) {
            return;
        }
        switch (manufacturer) {
            case KS:
                // adId must parse as a long here; otherwise Long.parseLong throws
                // NumberFormatException before any request is sent.
                KsScene scene = new KsScene.Builder(Long.parseLong(adId))
                        .adNum(adNumber).build();
                KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        adListener.onError(new AdError(i, s));
                        Map<String, Object> param = new HashMap<>();
                        param.put("behavior", 3);
                        param.put("dealResult", 2);
                        param.put("platformAppKey", adId);
                        param.put("errorCode", i);
                        param.put("errorMsg", s);
                        param.put("remarks", NewAdIdUtil.getInstance().getKsId());
                        ADManageOld.report(advertisementKey,param);
                    }

                    @Override
                    public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                        // The load report is sent before the list is checked. A null or empty
                        // result is therefore still reported with dealResult 1 and then reaches
                        // the caller as onError with code 0.
                        Map<String, Object> param = new HashMap<>();
                        param.put("behavior", 3);
                        param.put("dealResult", 1);
                        param.put("platformAppKey", adId);
                        param.put("remarks", NewAdIdUtil.getInstance().getKsId());
                        ADManageOld.report(advertisementKey,param);
                        if (list != null && !list.isEmpty()) {
                            List<SuperDrawItemADView> content = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                SuperDrawItemADView model = new SuperDrawItemADView(manufacturer, list.get(i));
                                content.add(model);
                                // The listener captures this item's model, so onADShow and
                                // onADClicked get the same wrapper the caller received in
                                // onADLoaded.
                                list.get(i).setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        adListener.onADClicked(model);
                                        Map<String, Object> param = new HashMap<>();
                                        param.put("behavior", 2);
                                        param.put("dealResult", 1);
                                        param.put("platformAppKey", adId);
                                        param.put("remarks", NewAdIdUtil.getInstance().getKsId());
                                        ADManageOld.report(advertisementKey,param);
                                    }

                                    @Override
                                    public void onAdShow() {
                                        adListener.onADShow(model);
                                        Map<String, Object> param = new HashMap<>();
                                        param.put("behavior", 0);
                                        param.put("dealResult", 1);
                                        param.put("platformAppKey", adId);
                                        param.put("remarks", NewAdIdUtil.getInstance().getKsId());
                                        ADManageOld.report(advertisementKey,param);
                                    }

                                    @Override
                                    public void onVideoPlayEnd() {
                                        // The end of play is only reported; it is not passed on to
                                        // the caller's listener.
                                        Map<String, Object> param = new HashMap<>();
                                        param.put("behavior", 4);
                                        param.put("dealResult", 1);
                                        param.put("platformAppKey", adId);
                                        param.put("remarks", NewAdIdUtil.getInstance().getKsId());
                                        ADManageOld.report(advertisementKey,param);
                                    }

                                    @Override
                                    public void onVideoPlayError() {
                                    }

                                    @Override
                                    public void onVideoPlayPause() {
                                    }

                                    @Override
                                    public void onVideoPlayResume() {
                                    }

                                    @Override
                                    public void onVideoPlayStart() {
                                    }
                                });
                            }
                            adListener.onADLoaded(content);
                        } else {
                            adListener.onError(new AdError(0, "无广告填充"));
                        }
                    }
                });
                // Sent as soon as the request is queued, before any SDK callback, so each load
                // attempt is counted whatever its outcome; the CSJ and TX branches do the same
                // with their own ids.
                param = new HashMap<>();
                param.put("behavior", 1);
                param.put("dealResult", 1);
                param.put("platformAppKey", adId);
                param.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey,param);
                break;
            case CSJ:
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                // density is the pixels-per-dp factor, so the accepted size is the full screen in
                // dp. A 1080 by 2340 screen at density 3.0 gives 360 by 780; at density 2.75 the
                // width 392.7 is truncated to 392.
                float expressViewWidth = dm.density;
                int float_width = (int) (dm.widthPixels / expressViewWidth);
                int float_Height = (int) (dm.heightPixels / expressViewWidth);
                AdSlot adSlot = new AdSlot.Builder().setCodeId(adId).setExpressViewAcceptedSize(float_width, float_Height).setAdCount(adNumber).build();
                mCsjAdManager.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        adListener.onError(new AdError(i, s));
                        Map<String, Object> param = new HashMap<>();
                        param.put("behavior", 3);
                        param.put("dealResult", 2);
                        param.put("platformAppKey", adId);
                        param.put("errorCode", i);
                        param.put("errorMsg", s);
                        param.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey,param);
                    }

                    @Override
                    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("behavior", 3);
                        param.put("dealResult", 1);
                        param.put("platformAppKey", adId);
                        param.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey,param);
                        // An empty list reaches the caller as an empty onADLoaded, not as an
                        // error.
                        List<SuperDrawItemADView> content = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            SuperDrawItemADView model = new SuperDrawItemADView(manufacturer, list.get(i));
                            content.add(model);

                            list.get(i).setVideoAdListener(new TTFeedAd.VideoAdListener() {
                                @Override
                                public void onVideoLoad(TTFeedAd ad) {

                                }

                                @Override
                                public void onVideoError(int errorCode, int extraCode) {

                                }

                                @Override
                                public void onVideoAdStartPlay(TTFeedAd ad) {

                                }

                                @Override
                                public void onVideoAdPaused(TTFeedAd ad) {

                                }

                                @Override
                                public void onVideoAdContinuePlay(TTFeedAd ad) {

                                }

                                @Override
                                public void onProgressUpdate(long current, long duration) {

                                }

                                @Override
                                public void onVideoAdComplete(TTFeedAd ad) {

                                }
                            });
                            // Lets the video be interrupted; like the listeners, it is set before
                            // render is called.
                            list.get(i).setCanInterruptVideoPlay(true);
                            // Show and click arrive through this render listener and are reported
                            // with ADManageOld.reportSuccess, using the same 0 and 2 values the
                            // other paths put in behavior.
                            list.get(i).setExpressRenderListener(new MediationExpressRenderListener() {
                                @Override
                                public void onRenderFail(View view, String msg, int code) {

                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                                }

                                @Override
                                public void onAdClick() {
                                    adListener.onADClicked(model);
                                    ADManageOld.reportSuccess(advertisementKey, 2, NewAdIdUtil.getInstance().getCsjId(), adId, "2");
                                }

                                @Override
                                public void onAdShow() {
                                    adListener.onADShow(model);
                                    ADManageOld.reportSuccess(advertisementKey, 0, NewAdIdUtil.getInstance().getCsjId(), adId, "2");
                                }
                            });
                            // Both listeners are attached first, so they are in place before
                            // rendering starts.
                            list.get(i).render();
                        }
                        // Fires once render has been requested on every item. It does not wait for
                        // onRenderSuccess, which does nothing here.
                        adListener.onADLoaded(content);
                    }
                });
                param = new HashMap<>();
                param.put("behavior", 1);
                param.put("dealResult", 1);
                param.put("platformAppKey", adId);
                param.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey,param);
                break;
            case TX:
                // Uses the NativeExpressAD built in init, whose listener receives the loaded views
                // or the no-ad error.
                mTxADManager.loadAD(adNumber);
                param = new HashMap<>();
                param.put("behavior", 1);
                param.put("dealResult", 1);
                param.put("platformAppKey", adId);
                param.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey,param);
                break;
        }
    }
}
