/*
 * Loads list (feed) ads for advertisement key 5 through one of three ad SDKs and hands each ad to
 * a SuperListADListener wrapped in a SuperListItemADView. The constructor looks up an AdInfo for
 * the key, stores its id, manufacturer and skdDTO, and calls init() to prepare the SDK client; the
 * caller then calls loadAD(count) to send the request. Every SDK callback forwards load, show,
 * click, close and render events to the listener, and most also send a report map to
 * ADManageOld.report. When a request fails, loadNextAD swaps in the next fallback entry of skdDTO,
 * runs init() again and repeats loadAD with the saved count, until one source loads or none
 * remain. The callbacks read adId and manufacturer when they fire, so their reports carry whatever
 * the fields hold at that moment.
 */
package com.elnodex.ad_lib;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.elnodex.ad_lib.listener.AdError;
import com.elnodex.ad_lib.listener.SuperListADListener;
import com.elnodex.ad_lib.net.bean.AppIds;
import com.elnodex.ad_lib.view.SuperListItemADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperListADManagerOld {

    /**
     * Source chosen for the current request; it selects the branch in init() and in loadAD and is
     * stored in every wrapper. It stays null when the constructor finds no AdInfo.
     */
    AD_Manufacturer manufacturer;
    Activity activity;
    /**
     * Client created by loadCSJAd(); loadCSJAd(count) needs it, so init() must run first for the
     * CSJ branch.
     */
    TTAdNative mCsjAdManager;
    /**
     * Client built by loadTXAd() with its listener attached; loadTXAd(count) only sends the
     * request through it.
     */
    NativeExpressAD mTxADManager;
    SuperListADListener adListener;
    /**
     * Current lookup result; each fallback replaces it together with adId, manufacturer and
     * skdDTO.
     */
    NewAdIdUtil.AdInfo adInfo;
    AppIds.SkdDTO skdDTO;
    String adId;
    /**
     * Fixed key used both for the AdInfo lookup and as the first argument of every
     * ADManageOld.report call in this class.
     */
    final int advertisementKey = 5;
    /**
     * Number of fallbacks taken so far; it is only ever raised and is never reset, even when
     * loadAD is called again.
     */
    int reloadIndex = 0;
    // The count of the last loadAD call, asked again of each fallback source.
    int loadCount = 0;

    /**
     * The key picks the AdInfo for advertisement key 5. If no AdInfo is found, the caller gets
     * onAdTypeNotSupport at once and manufacturer stays null, so later loadAD calls return without
     * loading.
     */
    public SuperListADManagerOld(Activity activity, Long key, SuperListADListener superListADListener) {

        this.activity = activity;

        // A null listener is replaced by one that does nothing, so the rest of the class can call
        // adListener without null checks.
        if (superListADListener == null) {
            superListADListener = new SuperListADListener() {
                @Override
                public void onADLoaded(List<SuperListItemADView> adList) {

                }

                @Override
                public void onError(AdError error) {

                }

                @Override
                public void onAdTypeNotSupport() {

                }

                @Override
                public void onADClicked(SuperListItemADView ad) {

                }

                @Override
                public void onADClosed(SuperListItemADView ad) {

                }

                @Override
                public void onADShow(SuperListItemADView ad) {

                }

                @Override
                public void onRenderFail(SuperListItemADView ad) {

                }

                @Override
                public void onRenderSuccess(SuperListItemADView ad) {

                }
            };
        }

        adListener = superListADListener;

        adInfo = NewAdIdUtil.getInstance().getAdInfo(advertisementKey, key);

        if (adInfo == null) {
            adListener.onAdTypeNotSupport();
            return;
        }
        adId = adInfo.id;
        manufacturer = adInfo.ad_manufacturer;
        skdDTO = adInfo.skdDTO;

        init();
    }

    /**
     * Prepares the client for the current manufacturer. Only CSJ and TX need a client object here.
     * KS ads are requested through the static KsAdSDK load manager in loadKSAd, so KS, like any
     * other value, falls to default and nothing is prepared.
     */
    private void init() {


        switch (manufacturer) {

            case CSJ:

                loadCSJAd();

                break;
            case TX:

                loadTXAd();

                break;
            default:

                break;
        }
    }


    /**
     * Called after a load error. reloadIndex is raised first, so the first fallback asks for slot
     * 1 and the next asks for slot 2. When no entry remains, the error from the failed source goes
     * to the listener; otherwise the new source is prepared and loaded with the same count.
     */
    private void loadNextAD(AdError adError) {
        ++reloadIndex;
        adInfo = NewAdIdUtil.getInstance().nextADInfoInError(skdDTO, reloadIndex);

        if (adInfo == null) {
            adListener.onError(adError);
            return;
        }
        adId = adInfo.id;
        manufacturer = adInfo.ad_manufacturer;
        skdDTO = adInfo.skdDTO;

        init();
        loadAD(loadCount);
    }

    /**
     * Builds the client for full-width, auto-height express ads and attaches the listener that
     * handles every later TX event. No request is sent here; that happens in loadTXAd(count).
     */
    private void loadTXAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        mTxADManager = new NativeExpressAD(activity, adSize, adId, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADClicked(NativeExpressADView adView) {
                // Each event builds a new SuperListItemADView around the SDK view, so the object
                // the listener receives here is a different wrapper from the one in the list
                // passed to onADLoaded.
                adListener.onADClicked(new SuperListItemADView(manufacturer, adView));
                // Reports share the keys behavior, dealResult, platformAppKey and remarks. A click
                // is reported as behavior 2 with dealResult 1, and remarks carries NewAdIdUtil's
                // TX id.
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 2);
                report.put("dealResult", 1);
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, report);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                adListener.onADClosed(new SuperListItemADView(manufacturer, adView));
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                adListener.onADShow(new SuperListItemADView(manufacturer, adView));
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 0);
                report.put("dealResult", 1);
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, report);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Wraps each returned view in order. An empty list still reaches the listener as
                // an empty adList and is still reported as a success (behavior 3, dealResult 1).
                List<SuperListItemADView> adList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    adList.add(new SuperListItemADView(manufacturer, list.get(i)));
                }
                adListener.onADLoaded(adList);
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 3);
                report.put("dealResult", 1);
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, report);
            }

            // A failure is reported as behavior 3 with dealResult 2 plus the SDK's code and
            // message before control passes to the fallback chain.
            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 3);
                report.put("dealResult", 2);
                report.put("errorCode", adError.getErrorCode());
                report.put("errorMsg", adError.getErrorMsg());
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, report);
                // The SDK error is turned into the library's own AdError, so onError gets the same
                // type whichever source failed last.
                loadNextAD(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                adListener.onRenderFail(new SuperListItemADView(manufacturer, adView));
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                adListener.onRenderSuccess(new SuperListItemADView(manufacturer, adView));
            }
        });
    }

    /**
     * Requests adNum feed ads from the KS SDK. adId must parse as a long; a non-numeric id makes
     * Long.parseLong throw NumberFormatException before any request or report is made.
     */
    private void loadKSAd(int adNum) {

        KsScene scene = new KsScene.Builder(Long.parseLong(adId))
                .adNum(adNum)
                .build();

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 3);
                report.put("dealResult", 2);
                report.put("errorCode", i);
                report.put("errorMsg", s);
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, report);
                // Same failure path as the other sources: report first, then try the next fallback
                // entry with the same count.
                loadNextAD(new AdError(i, s));
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                List<SuperListItemADView> adList = new ArrayList<>();
                // The null check lets a null list work like an empty one: the loop is skipped, and
                // onADLoaded and the success report still run.
                for (int i = 0; list != null && i < list.size(); i++) {

                    SuperListItemADView superListItemADView = new SuperListItemADView(manufacturer, list.get(i));
                    adList.add(superListItemADView);
                    // Each ad gets its own interaction listener that captures its wrapper, so
                    // click, show and dislike events here pass the same object the caller received
                    // in adList.
                    list.get(i).setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            adListener.onADClicked(superListItemADView);
                            Map<String, Object> report = new HashMap<>();
                            report.put("behavior", 2);
                            report.put("dealResult", 1);
                            report.put("platformAppKey", adId);
                            report.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(advertisementKey, report);
                        }

                        @Override
                        public void onAdShow() {
                            adListener.onADShow(superListItemADView);
                            Map<String, Object> report = new HashMap<>();
                            report.put("behavior", 0);
                            report.put("dealResult", 1);
                            report.put("platformAppKey", adId);
                            report.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(advertisementKey, report);
                        }

                        @Override
                        public void onDislikeClicked() {
                            // A dislike is passed on as onADClosed; no report is sent for it.
                            adListener.onADClosed(superListItemADView);
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });
                }
                adListener.onADLoaded(adList);
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 3);
                report.put("dealResult", 1);
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, report);
            }
        });
        // The request report (behavior 1) is sent after loadConfigFeedAd is called, whatever its
        // outcome.
        Map<String, Object> report = new HashMap<>();
        report.put("behavior", 1);
        report.put("dealResult", 1);
        report.put("platformAppKey", adId);
        report.put("remarks", NewAdIdUtil.getInstance().getKsId());
        ADManageOld.report(advertisementKey, report);
    }

    /**
     * Creates the native client bound to the activity. The SDK permission request runs only when
     * ADUtil.isNeedPermission() is true.
     */
    private void loadCSJAd() {

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        mCsjAdManager = ttAdManager.createAdNative(activity);
        if (ADUtil.isNeedPermission()) {
            ttAdManager.requestPermissionIfNecessary(activity);
        }
    }

    /**
     * Public entry point for a request of count ads. Storing the count first lets loadNextAD ask
     * each fallback source for the same number, e.g. loadAD(3) followed by a CSJ error asks the
     * next source for 3 ads.
     */
    public void loadAD(int count) {

        loadCount = count;
        // Without ad info the caller has had onAdTypeNotSupport and nothing loads.
        if (manufacturer == null) {
            return;
        }
        switch (manufacturer) {

            case CSJ:

                loadCSJAd(count);

                break;
            case TX:

                loadTXAd(count);

                break;
            case KS:
                loadKSAd(count);
                break;
            default:

                break;
        }
    }

    /**
     * Relies on init() having built mTxADManager for the TX branch; the request report is sent
     * right after loadAD is called.
     */
    private void loadTXAd(int count) {
        mTxADManager.loadAD(count);
        Map<String, Object> report = new HashMap<>();
        report.put("behavior", 1);
        report.put("dealResult", 1);
        report.put("platformAppKey", adId);
        report.put("remarks", NewAdIdUtil.getInstance().getTxId());
        ADManageOld.report(advertisementKey, report);
    }

    /**
     * Builds an AdSlot that carries the code id and the ad count, and sends it through the client
     * from loadCSJAd().
     */
    private void loadCSJAd(int count) {

        AdSlot adSlot = new AdSlot.Builder().setCodeId(adId)
                .setAdCount(count)
                .build();
        mCsjAdManager.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 3);
                report.put("dealResult", 2);
                report.put("errorCode", i);
                report.put("errorMsg", s);
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, report);
                loadNextAD(new AdError(i, s));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Here the success report is sent before the ads are wrapped or handed to the
                // listener.
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 3);
                report.put("dealResult", 1);
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, report);

                List<SuperListItemADView> adList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {

                    SuperListItemADView superListItemADView = new SuperListItemADView(manufacturer, list.get(i));
                    adList.add(superListItemADView);

                    // Show and click events reuse the wrapper captured for this ad, the same
                    // object that is placed in adList.
                    list.get(i).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            adListener.onADClicked(superListItemADView);
                            Map<String, Object> report = new HashMap<>();
                            report.put("behavior", 2);
                            report.put("dealResult", 1);
                            report.put("platformAppKey", adId);
                            report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                            ADManageOld.report(advertisementKey, report);
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            adListener.onADShow(superListItemADView);
                            Map<String, Object> report = new HashMap<>();
                            report.put("behavior", 0);
                            report.put("dealResult", 1);
                            report.put("platformAppKey", adId);
                            report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                            ADManageOld.report(advertisementKey, report);
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            adListener.onRenderFail(superListItemADView);
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            adListener.onRenderSuccess(superListItemADView);
                        }
                    });

                    // A copy of the loop index is needed because the anonymous callback below can
                    // only capture effectively final locals, and i changes on each pass.
                    int adIndex = i;
                    list.get(i).setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            // Builds a new wrapper around the same SDK ad from list, so this
                            // object is not the one the caller holds from adList.
                            adListener.onADClosed(new SuperListItemADView(manufacturer, list.get(adIndex)));
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });
                }
                // The listener receives the list only after every ad has its interaction and
                // dislike callbacks set.
                adListener.onADLoaded(adList);
            }
        });
        // As in the other loaders, the request report (behavior 1) follows the SDK call.
        Map<String, Object> report = new HashMap<>();
        report.put("behavior", 1);
        report.put("dealResult", 1);
        report.put("platformAppKey", adId);
        report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
        ADManageOld.report(advertisementKey, report);
    }
}
