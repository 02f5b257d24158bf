/*
 * Loads one native express ad into a caller-supplied container and forwards its load, show, click,
 * render and close events to a SuperNativeADListener, logging each step through ADManageOld.
 * Construction looks up an AdInfo, then follows one of two paths. If comSdk is set, TX and/or KS
 * bids are loaded on worker threads, each result is posted to mHandler, and mHandler shows the
 * higher eCPM and notifies the loser. Otherwise, or when every bid fails, init() dispatches on
 * manufacturer to showTXAd, showCSJAd or showKSAd. Their failures call loadNextAD, which walks the
 * fallback chain with reloadIndex until an ad loads or none is left. The bid prices, the compared
 * flag, the loaded ad objects and the current adId/manufacturer/skdDTO are shared by all these
 * callbacks.
 */
package com.elnodex.ad_lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.elnodex.ad_lib.listener.AdError;
import com.elnodex.ad_lib.listener.SuperNativeADListener;
import com.elnodex.ad_lib.net.bean.AppIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance handles one placement in one container. All work starts in the constructor, so no
 * method has to be called after it.
 */
public class SuperNativeExpressADOld {

    /**
     * Passed as the first argument to the NewAdIdUtil lookup and to every ADManageOld report call.
     * It keeps the same value for the object's whole life.
     */
    final int advertisementKey = 5;

    final String TAG = "NativeExpress";

    SuperNativeADListener adListener;

    Activity activity;

    ViewGroup container;

    /**
     * Selects which show method init() runs. It is reassigned together with adId and skdDTO
     * whenever the code falls back to another source.
     */
    AD_Manufacturer manufacturer;

    /**
     * Holds the current configuration entry. loadNextAD replaces it with the next entry and sets
     * it to null when the chain is used up, so later reads of adInfo see the latest entry.
     */
    NewAdIdUtil.AdInfo adInfo;

    /**
     * Passed to nextADInfoInError together with reloadIndex to find the next fallback entry.
     */
    AppIds.SkdDTO skdDTO;

    /**
     * Placement id for the non-bidding path. showKSAd parses it as a long, and showCSJAd and
     * showTXAd pass it as a string code id.
     */
    String adId;

    /**
     * Used with opposite senses by the SDKs. TX gets setAutoPlayMuted(!videoSoundEnable) and KS
     * gets videoSoundEnable(videoSoundEnable), so true means audible on both.
     */
    boolean videoSoundEnable;

    TTNativeExpressAd mCsjNativeExpressAd;

    /**
     * Set by the KS bid in loadKS and again by showKSAd. showKSB2BAd and the loss report in
     * showTXB2BAd read whichever value was stored last.
     */
    KsFeedAd mKsNativeAd;

    /**
     * Set by the TX bid in loadTX and by showTXAd. Both destroy the previous view before replacing
     * it.
     */
    NativeExpressADView mTxNativeExpressADView;

    public SuperNativeExpressADOld(Activity activity, ViewGroup container, Long adUid, SuperNativeADListener adListener) {
        // Same as the five-argument constructor with video sound off.
        this(activity, container, adUid, adListener, false);
    }

    public SuperNativeExpressADOld(Activity activity, ViewGroup container, Long adUid, SuperNativeADListener adListener, boolean videoSoundEnable) {
        this.activity = activity;

        this.container = container;
        this.videoSoundEnable = videoSoundEnable;

        // A null listener is swapped for one whose methods all do nothing. Every later callback
        // can then call adListener without a null check.
        if (adListener == null) {
            adListener = new SuperNativeADListener() {
                @Override
                public void onADLoad() {
                }

                @Override
                public void onADShow() {
                }

                @Override
                public void onADClose() {
                }

                @Override
                public void onADClick() {
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onRenderFail() {
                }

                @Override
                public void onError(AdError e) {
                }

                @Override
                public void onAdTypeNotSupport() {
                }
            };
        }
        this.adListener = adListener;

        // When no entry exists for this key and adUid, the caller only gets onAdTypeNotSupport,
        // and no field after adListener is set.
        adInfo = NewAdIdUtil.getInstance().getAdInfo(advertisementKey, adUid);
        if (adInfo == null) {
            adListener.onAdTypeNotSupport();
            return;
        }
        // comSdk is checked first, so an entry that has both a bidding config and a skdDTO always
        // goes through the bidding path. The skdDTO is then kept only as the fallback for when the
        // bids fail.
        if (adInfo.comSdk != null) {
            comparePrice();
        } else if (adInfo.skdDTO != null) {
            adId = adInfo.id;
            manufacturer = adInfo.ad_manufacturer;
            skdDTO = adInfo.skdDTO;

            init();
        } else {
            adListener.onAdTypeNotSupport();
        }
    }

    /**
     * Bid state shared by loadKS, loadTX, mHandler and the two B2B show methods. 0 means no result
     * yet, -1 means the load failed or returned nothing, and any other value is the eCPM the SDK
     * reported.
     */
    int ksECPM = 0;

    int txECPM = 0;

    // Set once mHandler has decided, so a second message that finds both bids in decides nothing.
    boolean compared = false;

    /**
     * The bid callbacks run on SDK or worker threads and only post a message here, so the decision
     * and the view changes run on the thread that owns this Handler. handleMessage never reads
     * msg.what, so messages 1 (KS) and 2 (TX) are handled the same way.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // With two bidders, every message re-checks both prices. Only the message that finds
            // both non-zero and compared still false makes the choice.
            if (adInfo.comSdk.ksSign != null && adInfo.comSdk.txSign != null) {
                // ECPM values use 0 for "no result yet" and -1 for "failed", so the decision waits
                // until both bidders have reported; whichever result arrives first is ignored, and
                // the decision is made once.
                if (txECPM != 0 && ksECPM != 0 && !compared) {
                    compared = true;
                    // Both bids failed, so this uses the same skdDTO path as the constructor. With
                    // no skdDTO the caller gets onError with code 0.
                    if (ksECPM == -1 && txECPM == -1) {
                        //广点通与快手都失败后使用默认广告sdk
                        if (adInfo.skdDTO != null) {
                            adId = adInfo.id;
                            manufacturer = adInfo.ad_manufacturer;
                            skdDTO = adInfo.skdDTO;

                            init();
                        } else {
                            adListener.onError(new AdError(0, "无广告填充"));
                        }
                    } else if (txECPM == -1) {//广点通失败，显示快手
                        // txECPM is cleared to 0, which makes the loss check at the top of
                        // showKSB2BAd skip the TX notice.
                        txECPM = 0;
                        showKSB2BAd();
                    } else if (ksECPM == -1) {//快手失败，显示广点通
                        // ksECPM is cleared to 0, which makes showTXB2BAd skip the KS
                        // exposure-failed report.
                        ksECPM = 0;
                        showTXB2BAd();
                    } else {
                        // A tie goes to TX. For example, ks=300 and tx=300 fails the strict > test
                        // and runs showTXB2BAd, while ks=301 and tx=300 runs showKSB2BAd.
                        if (ksECPM > txECPM) {
                            showKSB2BAd();
                        } else {
                            showTXB2BAd();
                        }
                    }
                }
            } else if (adInfo.comSdk.txSign != null) {//仅有广点通
                if (txECPM != -1) {
                    showTXB2BAd();
                } else if (adInfo.skdDTO != null) {
                    adId = adInfo.id;
                    manufacturer = adInfo.ad_manufacturer;
                    skdDTO = adInfo.skdDTO;

                    init();
                } else {
                    adListener.onError(new AdError(0, "无广告填充"));
                }
            } else if (adInfo.comSdk.ksSign != null) {//仅有快手
                // This mirrors the TX-only branch, with loadKS as the only sender.
                if (ksECPM != -1) {
                    showKSB2BAd();
                } else if (adInfo.skdDTO != null) {
                    adId = adInfo.id;
                    manufacturer = adInfo.ad_manufacturer;
                    skdDTO = adInfo.skdDTO;

                    init();
                } else {
                    adListener.onError(new AdError(0, "无广告填充"));
                }
            }
        }
    };

    /**
     * onADLoad fires here, before either bid has returned. The bidding path therefore reports load
     * as soon as the requests start. Both loads run in parallel threads, so their results can
     * reach mHandler in either order.
     */
    private void comparePrice() {
        adListener.onADLoad();

        if (adInfo.comSdk.txSign != null) {
            loadTX();
        }
        if (adInfo.comSdk.ksSign != null) {
            loadKS();
        }
    }

    private void loadKS() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ksSign must be a decimal long. Long.parseLong throws NumberFormatException
                // otherwise, and that exception ends this worker thread.
                KsScene scene = new KsScene.Builder(Long.parseLong(adInfo.comSdk.ksSign)).adNum(1).build();
                scene.setAdNum(1);
                KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // Clears any earlier view on a KS bid error, then marks the bid as failed
                        // so mHandler can finish the comparison.
                        container.removeAllViews();

                        ksECPM = -1;
                        mHandler.sendEmptyMessage(1);

                        // The bid failure is reported with the KS id, the ksSign placement, and
                        // the SDK error code and message.
                        ADManageOld.reportError(advertisementKey, 3, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, i, s, "2");
                    }

                    @Override
                    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                        // An empty result counts as a failed bid, so the comparison still completes.
                        if (list == null || list.isEmpty()) {
                            ksECPM = -1;
                            mHandler.sendEmptyMessage(1);
                            return;
                        }

                        // Only the first ad in the list is kept, because adNum(1) asks for a
                        // single ad. Its eCPM becomes the KS bid price.
                        mKsNativeAd = list.get(0);
                        ksECPM = mKsNativeAd.getECPM();
                        mHandler.sendEmptyMessage(1);

                        // Logged as a load success only when an ad was actually returned. The
                        // empty-list branch above posts the failure without reporting.
                        ADManageOld.reportSuccess(advertisementKey, 3, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
                    }
                });
            }
        }).start();
    }

    private void loadTX() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gets the current display size, then builds a full-width, wrap-content template
                // request for the txSign placement.
                Point outSize = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(outSize);
                NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), adInfo.comSdk.txSign, new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // The view from any earlier load is destroyed before its reference is
                        // replaced or the bid is marked failed.
                        if (mTxNativeExpressADView != null) {
                            mTxNativeExpressADView.destroy();
                        }
                        if (list == null || list.isEmpty()) {
                            txECPM = -1;
                            mHandler.sendEmptyMessage(2);
                            return;
                        }

                        // As on the KS side, the first view becomes the TX bid, and its getECPM()
                        // value is the price compared in mHandler.
                        mTxNativeExpressADView = list.get(0);
                        txECPM = mTxNativeExpressADView.getECPM();
                        mHandler.sendEmptyMessage(2);

                        ADManageOld.reportSuccess(advertisementKey, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    // The render callbacks fire only after showTXB2BAd calls render() on the
                    // winning view. When TX loses, the caller never gets them from this listener.
                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        adListener.onRenderFail();
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        adListener.onRenderSuccess();
                    }

                    // Exposure is reported with behavior 0 and the TX ids. The B2B show methods
                    // report 1 and the load callbacks report 3.
                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        adListener.onADShow();

                        ADManageOld.reportSuccess(advertisementKey, 0, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        adListener.onADClick();

                        ADManageOld.reportSuccess(advertisementKey, 2, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        // The returned string is discarded. The lines below mark the TX bid as
                        // failed and report the SDK error code and message.
                        adError.toString();

                        txECPM = -1;
                        mHandler.sendEmptyMessage(2);

                        ADManageOld.reportError(advertisementKey, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, adError.getErrorCode(), adError.getErrorMsg(), "2");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        adListener.onADClose();
                    }
                });
                nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(!videoSoundEnable).build());
                // Requests one ad, with extra load parameters built by ADUtil for the
                // "native_express" kind.
                nativeExpressAD.loadAD(1, ADUtil.getLoadAdParams("native_express"));
            }
        }).start();
    }

    /**
     * No case covers other manufacturer values, so they return without any listener callback. A
     * null manufacturer makes the switch throw NullPointerException.
     */
    private void init() {
        switch (manufacturer) {
            case TX:
                showTXAd();
                break;
            case CSJ:
                showCSJAd();
                break;
            case KS:
                showKSAd();
                break;
            default:
                break;
        }
    }

    /**
     * reloadIndex is incremented before the lookup, so the first fallback asks nextADInfoInError
     * for index 1, the second for index 2, and so on. When the lookup returns null, the caller
     * gets the error from the last failed source and the chain stops.
     */
    private void loadNextAD(AdError error) {
        reloadIndex++;
        NewAdIdUtil.AdInfo nextInfo = NewAdIdUtil.getInstance().nextADInfoInError(skdDTO, reloadIndex);

        // adInfo is overwritten even when the lookup returns null. From then on the bidding fields
        // under adInfo.comSdk are out of reach.
        this.adInfo = nextInfo;

        if (adInfo == null) {
            adListener.onError(error);
        } else {
            adId = adInfo.id;
            manufacturer = adInfo.ad_manufacturer;
            skdDTO = adInfo.skdDTO;

            init();
        }
    }

    /**
     * The counter is never reset, so one instance walks the fallback list only once.
     */
    int reloadIndex = 0;


    /**
     * Shows the TX bid winner. Before replacing the container contents, it tells the KS ad that it
     * lost, but only when KS actually returned a price.
     */
    private void showTXB2BAd() {
        if (ksECPM != 0 && ksECPM != -1) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            adExposureFailedReason.setAdnName("guangdiantong");
            adExposureFailedReason.setAdnType(2);
            // The winning price goes into the KS failure report. For example, tx=500 and ks=300
            // reports KS's lost exposure with winEcpm 500.
            adExposureFailedReason.setWinEcpm(txECPM);
            mKsNativeAd.reportAdExposureFailed(1, adExposureFailedReason);
        }

        //清空容器
        container.removeAllViews();

        //视频广告设置媒体监听
        if (mTxNativeExpressADView.getBoundData().getAdPatternType() == 2) {
            // For ads whose bound pattern type is 2, a media listener is attached whose methods
            // all do nothing.
            mTxNativeExpressADView.setMediaListener(new NativeExpressMediaListener() {

                @Override
                public void onVideoInit(NativeExpressADView view) {

                }

                @Override
                public void onVideoReady(NativeExpressADView view, long duration) {

                }

                @Override
                public void onVideoStart(NativeExpressADView view) {

                }

                @Override
                public void onVideoPause(NativeExpressADView view) {

                }

                @Override
                public void onVideoComplete(NativeExpressADView view) {

                }

                @Override
                public void onVideoError(NativeExpressADView view, com.qq.e.comm.util.AdError error) {

                }

                @Override
                public void onVideoPageOpen(NativeExpressADView view) {

                }

                @Override
                public void onVideoPageClose(NativeExpressADView view) {

                }

                @Override
                public void onVideoLoading(NativeExpressADView view) {

                }

                @Override
                public void onVideoCached(NativeExpressADView view) {
                }
            });
        }
        // render() is called before the view is added. The SDK then reports the result through
        // onRenderSuccess or onRenderFail in loadTX's listener.
        mTxNativeExpressADView.render();
        // 将模板渲染到广告容器中以显示广告
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(mTxNativeExpressADView);

        // Reported with behavior 1 and the TX ids, as the show of the bid-won ad.
        ADManageOld.reportSuccess(advertisementKey, 1, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
    }

    /**
     * Shows the KS bid winner. A TX ad that returned a real price gets sendLossNotification with
     * the KS price. For example, ks=600 and tx=400 sends 600.
     */
    private void showKSB2BAd() {
        if (txECPM != 0 && txECPM != -1) {
            mTxNativeExpressADView.sendLossNotification(ksECPM, 1, null);
        }

        container.removeAllViews();

        // Playback sound follows videoSoundEnable. The config is applied before the interaction
        // listener is set and before the feed view is built.
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().videoSoundEnable(videoSoundEnable).build();
        mKsNativeAd.setVideoPlayConfig(videoPlayConfig);
        mKsNativeAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDislikeClicked() {
                container.removeAllViews();
            }

            @Override
            public void onAdShow() {
                // Exposure is reported with behavior 0 and the KS ids, after onADShow reaches the
                // caller.
                adListener.onADShow();

                ADManageOld.reportSuccess(advertisementKey, 0, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onAdClicked() {
                adListener.onADClick();

                ADManageOld.reportSuccess(advertisementKey, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }
        });

        // When getFeedView returns null, nothing is added and no fallback runs, but the show is
        // still reported below.
        View mFeedView = mKsNativeAd.getFeedView(activity);
        if (mFeedView != null) {
            container.removeAllViews();
            container.addView(mFeedView);
        }

        ADManageOld.reportSuccess(advertisementKey, 1, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
    }

    /**
     * Loads and shows one KS feed ad on the non-bidding path. loadConfigFeedAd only issues the
     * request, so the behavior-1 report at the end of this method is sent right away, usually
     * before either callback below has run.
     */
    private void showKSAd() {
        KsScene scene = new KsScene.Builder(Long.parseLong(adId)).adNum(1).build();
        scene.setAdNum(1);
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // On a load error, the container is cleared, the failure is reported with the SDK
                // code and message, and the next fallback is tried.
                container.removeAllViews();

                Map<String, Object> operationExtra = new HashMap<>();
                operationExtra.put("behavior", 3);
                operationExtra.put("dealResult", 2);
                operationExtra.put("errorCode", i);
                operationExtra.put("errorMsg", s);
                operationExtra.put("platformAppKey", adId);
                operationExtra.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, operationExtra);

                loadNextAD(new AdError(i, s));
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // onADLoad and the behavior-3 success report are sent for every result, including
                // an empty list.
                adListener.onADLoad();

                Map<String, Object> operationExtra = new HashMap<>();
                operationExtra.put("behavior", 3);
                operationExtra.put("dealResult", 1);
                operationExtra.put("platformAppKey", adId);
                operationExtra.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, operationExtra);

                // onADLoad and the load report are sent before the empty check, so an empty list
                // still counts as a successful load; it shows nothing and tries the next fallback.
                if (list == null || list.isEmpty()) {
                    loadNextAD(new AdError(0, "无广告填充"));
                    return;
                }

                mKsNativeAd = list.get(0);

                // The container is cleared before the new ad's listeners are set and its view is
                // built.
                container.removeAllViews();

                KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().videoSoundEnable(videoSoundEnable).build();
                mKsNativeAd.setVideoPlayConfig(videoPlayConfig);
                mKsNativeAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public void onDislikeClicked() {
                        container.removeAllViews();
                    }

                    @Override
                    public void onAdShow() {
                        // Show and click are each reported with dealResult 1, behavior 0 for the
                        // show and behavior 2 for the click, along with adId and the KS id.
                        adListener.onADShow();

                        Map<String, Object> operationExtra = new HashMap<>();
                        operationExtra.put("behavior", 0);
                        operationExtra.put("dealResult", 1);
                        operationExtra.put("platformAppKey", adId);
                        operationExtra.put("remarks", NewAdIdUtil.getInstance().getKsId());
                        ADManageOld.report(advertisementKey, operationExtra);
                    }

                    @Override
                    public void onAdClicked() {
                        adListener.onADClick();

                        Map<String, Object> operationExtra = new HashMap<>();
                        operationExtra.put("behavior", 2);
                        operationExtra.put("dealResult", 1);
                        operationExtra.put("platformAppKey", adId);
                        operationExtra.put("remarks", NewAdIdUtil.getInstance().getKsId());
                        ADManageOld.report(advertisementKey, operationExtra);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }
                });

                View mFeedView = mKsNativeAd.getFeedView(activity);
                // The container is cleared even when there is no view. It stays empty while the
                // next fallback loads.
                container.removeAllViews();
                if (mFeedView != null) {
                    container.addView(mFeedView);
                } else {
                    // No AdError is passed, so if no fallback remains, the listener's onError
                    // receives null.
                    loadNextAD(null);
                }
            }
        });

        Map<String, Object> operationExtra = new HashMap<>();
        operationExtra.put("behavior", 1);
        operationExtra.put("dealResult", 1);
        operationExtra.put("platformAppKey", adId);
        operationExtra.put("remarks", NewAdIdUtil.getInstance().getKsId());
        ADManageOld.report(advertisementKey, operationExtra);
    }

    /**
     * Loads a CSJ express ad sized to the screen width in dp. The view is added to the container
     * only when rendering succeeds.
     */
    private void showCSJAd() {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // The permission request goes through the CSJ manager only when ADUtil says it is needed.
        if (ADUtil.isNeedPermission()) {
            TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        }

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Width in dp is pixels divided by density, truncated. For example, 1080 px at density
        // 2.75 gives 392.7, which becomes 392. The accepted height is passed as 0.
        float expandX = outMetrics.widthPixels;
        expandX = expandX / outMetrics.density;
        int expandXInt = ((int) expandX);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setAdCount(1) //请求广告数量为1
                .setExpressViewAcceptedSize(expandXInt, 0) //期望个性化模板广告view的size,单位dp
                .build();

        //广告加载事件回调
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Handled like a KS load error: clear the container, report the failure with the
                // CSJ id, and move to the next fallback.
                container.removeAllViews();

                Map<String, Object> operationExtra = new HashMap<>();
                operationExtra.put("behavior", 3);
                operationExtra.put("dealResult", 2);
                operationExtra.put("errorCode", code);
                operationExtra.put("errorMsg", message);
                operationExtra.put("platformAppKey", adId);
                operationExtra.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, operationExtra);

                loadNextAD(new AdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                adListener.onADLoad();

                Map<String, Object> operationExtra = new HashMap<>();
                operationExtra.put("behavior", 3);
                operationExtra.put("dealResult", 1);
                operationExtra.put("platformAppKey", adId);
                operationExtra.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, operationExtra);

                // An empty list returns after onADLoad has already fired, and the next fallback is
                // tried.
                if (ads == null || ads.size() == 0) {
                    loadNextAD(new AdError(0, "无广告填充"));
                    return;
                }
                // Only the first ad is used, matching setAdCount(1).
                mCsjNativeExpressAd = ads.get(0);
                mCsjNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adListener.onADClick();

                        Map<String, Object> operationExtra = new HashMap<>();
                        operationExtra.put("behavior", 2);
                        operationExtra.put("dealResult", 1);
                        operationExtra.put("platformAppKey", adId);
                        operationExtra.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, operationExtra);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        adListener.onADShow();

                        Map<String, Object> operationExtra = new HashMap<>();
                        operationExtra.put("behavior", 0);
                        operationExtra.put("dealResult", 1);
                        operationExtra.put("platformAppKey", adId);
                        operationExtra.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, operationExtra);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        adListener.onRenderFail();
                    }

                    // The CSJ ad enters the container only here, once rendering succeeds, which
                    // replaces whatever was shown before. The caller hears onRenderSuccess after
                    // the view has been added.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        container.removeAllViews();
                        container.addView(view);

                        adListener.onRenderSuccess();
                    }
                });
                //注册dislike监听
                mCsjNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing any dislike option empties the container and sends no listener
                        // callback.
                        container.removeAllViews();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {

                    }
                });
                // The interaction and dislike listeners are set before render(), so the render
                // callbacks above are already in place when rendering starts.
                mCsjNativeExpressAd.render();

                //下载类广告设置下载监听
                if (mCsjNativeExpressAd.getInteractionType() == 4) {
                    // The download listener is attached only for this interaction type, and all of
                    // its callbacks do nothing.
                    mCsjNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }
                    });
                }
            }
        });

        // Like the matching report in showKSAd, this behavior-1 report runs right after the
        // request is issued, before the load callback.
        Map<String, Object> operationExtra = new HashMap<>();
        operationExtra.put("behavior", 1);
        operationExtra.put("dealResult", 1);
        operationExtra.put("platformAppKey", adId);
        operationExtra.put("remarks", NewAdIdUtil.getInstance().getCsjId());
        ADManageOld.report(advertisementKey, operationExtra);
    }

    /**
     * Loads a TX express ad on the non-bidding path. Unlike the bid path, it adds the view as soon
     * as the load returns, instead of waiting for an eCPM comparison.
     */
    private void showTXAd() {

        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);

        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), adId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // onADLoad fires and behavior 3 is reported as soon as the load callback arrives,
                // before the view is taken from the list.
                adListener.onADLoad();

                Map<String, Object> operationExtra = new HashMap<>();
                operationExtra.put("behavior", 3);
                operationExtra.put("dealResult", 1);
                operationExtra.put("platformAppKey", adId);
                operationExtra.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, operationExtra);

                // The container is made visible here and not set back on later failures, so the
                // caller's earlier visibility is overridden once a TX ad loads.
                container.setVisibility(View.VISIBLE);
                // 保证 container 没有被重复添加到 AdContainer 中:将之前的广告View清理掉，如果不清理，之前显示的广告view可能还可操作甚至仍旧会播放视频。
                container.removeAllViews();

                // 释放前一个NativeExpressADView的资源
                if (mTxNativeExpressADView != null) {
                    mTxNativeExpressADView.destroy();
                }

                // list为成功返回的广告数据
                mTxNativeExpressADView = list.get(0);
                /**
                 * 视频广告设置媒体监听，缓存完成后加入容器
                 */
                if (mTxNativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    // For pattern type 2 only onVideoCached does anything. The other callbacks are
                    // empty.
                    mTxNativeExpressADView.setMediaListener(new NativeExpressMediaListener() {

                        @Override
                        public void onVideoInit(NativeExpressADView view) {

                        }

                        @Override
                        public void onVideoReady(NativeExpressADView view, long duration) {

                        }

                        @Override
                        public void onVideoStart(NativeExpressADView view) {

                        }

                        @Override
                        public void onVideoPause(NativeExpressADView view) {

                        }

                        @Override
                        public void onVideoComplete(NativeExpressADView view) {

                        }

                        @Override
                        public void onVideoError(NativeExpressADView view, com.qq.e.comm.util.AdError error) {

                        }

                        @Override
                        public void onVideoPageOpen(NativeExpressADView view) {

                        }

                        @Override
                        public void onVideoPageClose(NativeExpressADView view) {

                        }

                        @Override
                        public void onVideoLoading(NativeExpressADView view) {

                        }

                        @Override
                        public void onVideoCached(NativeExpressADView nativeExpressADView) {
                            // Once caching finishes, the cached view replaces whatever the
                            // container holds, even when that is this same view, which was already
                            // added below.
                            if (container.getChildCount() > 0) {
                                container.removeAllViews();
                            }
                            container.addView(nativeExpressADView);
                        }
                    });
                    // 预加载视频
                    mTxNativeExpressADView.preloadVideo();
                }
                // For every pattern type the view is rendered and added right away. For video ads
                // it is added again later by onVideoCached.
                mTxNativeExpressADView.render();

                // 将模板渲染到广告容器中以显示广告
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(mTxNativeExpressADView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                adListener.onRenderFail();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                adListener.onRenderSuccess();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                adListener.onADShow();

                Map<String, Object> operationExtra = new HashMap<>();
                operationExtra.put("behavior", 0);
                operationExtra.put("dealResult", 1);
                operationExtra.put("platformAppKey", adId);
                operationExtra.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, operationExtra);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                adListener.onADClick();

                Map<String, Object> operationExtra = new HashMap<>();
                operationExtra.put("behavior", 2);
                operationExtra.put("dealResult", 1);
                operationExtra.put("platformAppKey", adId);
                operationExtra.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, operationExtra);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            // A no-fill or load error is reported with the SDK code and message and then handed to
            // loadNextAD. The container is not cleared here.
            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                Map<String, Object> operationExtra = new HashMap<>();
                operationExtra.put("behavior", 3);
                operationExtra.put("dealResult", 2);
                operationExtra.put("errorCode", adError.getErrorCode());
                operationExtra.put("errorMsg", adError.getErrorMsg());
                operationExtra.put("platformAppKey", adId);
                operationExtra.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, operationExtra);

                loadNextAD(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                adListener.onADClose();
            }
        });
        // As on the bid path, muting is the inverse of videoSoundEnable. For example,
        // videoSoundEnable=false gives muted autoplay.
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(!videoSoundEnable).build());
        nativeExpressAD.loadAD(1, ADUtil.getLoadAdParams("native_express"));

        // Sent right after loadAD returns, so the behavior-1 report goes out before the load
        // callback fires.
        Map<String, Object> operationExtra = new HashMap<>();
        operationExtra.put("behavior", 1);
        operationExtra.put("dealResult", 1);
        operationExtra.put("platformAppKey", adId);
        operationExtra.put("remarks", NewAdIdUtil.getInstance().getTxId());
        ADManageOld.report(advertisementKey, operationExtra);
    }
}
