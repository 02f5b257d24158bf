/*
 * Loads and shows one half-screen interstitial ad for an advertisement id looked up through
 * NewAdIdUtil, using three ad SDKs named TX, CSJ and KS. When the AdInfo carries a comSdk entry,
 * TX and KS load in parallel on background threads. Each writes its price into txECPM or ksECPM
 * and posts to mHandler, which shows the higher bidder and notifies the loser. Otherwise, or when
 * every bidder fails, init() dispatches on manufacturer to a waterfall loader that shows the ad as
 * soon as it is ready. A load failure there calls loadNextAD, which fetches the next entry and
 * calls init() again until none is left. Requests, loads, shows, clicks and failures are reported
 * through ADManageOld and forwarded to the caller's listener.
 */
package com.elnodex.ad_lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.elnodex.ad_lib.listener.AdError;
import com.elnodex.ad_lib.listener.SuperHalfUnifiedInterstitialADListener;
import com.elnodex.ad_lib.net.bean.AppIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperHalfUnifiedInterstitialADOld {

    /**
     * Holds whichever TX ad is live: the bidding candidate from loadTX or the waterfall ad from
     * showTXAd. The show and notify methods act on this field.
     */
    UnifiedInterstitialAD mTxUnifiedInterstitialAD;
    TTFullScreenVideoAd mCsjAd;
    KsInterstitialAd mKsInterstitialAd;

    /**
     * Key passed to every NewAdIdUtil lookup and every ADManageOld report made by this class.
     */
    final int advertisementKey = 3;

    Activity activity;
    /**
     * skdDTO, adId and manufacturer describe the current waterfall entry. They are always set
     * together from one AdInfo before init() reads them.
     */
    AppIds.SkdDTO skdDTO;
    String adId;
    AD_Manufacturer manufacturer;
    SuperHalfUnifiedInterstitialADListener adListener;
    boolean videoSoundEnable;
    final String TAG = "ad";

    /**
     * Set by the constructor's lookup. loadNextAD replaces it with the next waterfall entry.
     */
    NewAdIdUtil.AdInfo adInfo = null;

    /**
     * Same as the four-argument constructor, with video sound off.
     */
    public SuperHalfUnifiedInterstitialADOld(Activity activity, Long advertisementId, SuperHalfUnifiedInterstitialADListener listener) {
        this(activity, advertisementId, listener, false);
    }

    /**
     * All loading starts here; the class has no separate load or show call, so the ad appears as
     * soon as a winner or waterfall entry is ready. This constructor must run on a thread with a
     * Looper. The mHandler field initializer runs before this body and builds a Handler bound to
     * the current thread's Looper.
     */
    public SuperHalfUnifiedInterstitialADOld(Activity activity, Long advertisementId, SuperHalfUnifiedInterstitialADListener listener, boolean videoSoundEnable) {
        this.activity = activity;
        this.videoSoundEnable = videoSoundEnable;

        // A null listener is replaced by one whose callbacks do nothing, so every later callback
        // can be made without a null check.
        if (listener == null) {
            listener = new SuperHalfUnifiedInterstitialADListener() {
                @Override
                public void onAdLoad() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onAdTypeNotSupport() {

                }

                @Override
                public void onError(AdError adError) {

                }

                @Override
                public void onRenderFail() {

                }

                @Override
                public void onRenderSuccess() {

                }
            };
        }
        this.adListener = listener;

        // If the SDK layer is not initialised, the caller only gets onError, nothing is loaded,
        // and the entry fields stay null.
        if (!ADUtil.isInit()) {
            this.adListener.onError(new AdError(0, "请先初始化"));
            return;
        }

        // The lookup uses the fixed key and the caller's id. A null result means this id has no
        // configuration here.
        adInfo = NewAdIdUtil.getInstance().getAdInfo(advertisementKey, advertisementId);
        if (adInfo == null) {
            this.adListener.onAdTypeNotSupport();
            return;
        }
        // A comSdk entry takes priority over skdDTO. Bidding runs first, and skdDTO is used only
        // if the bidding ends without a priced ad.
        if (adInfo.comSdk != null) {
            comparePrice();
            return;
        }
        // With neither comSdk nor skdDTO set, the caller gets onAdTypeNotSupport.
        if (adInfo.skdDTO != null) {
            // These three fields must be set before init(), which switches on manufacturer and
            // hands adId to the loader.
            adId = adInfo.id;
            manufacturer = adInfo.ad_manufacturer;
            skdDTO = adInfo.skdDTO;

            init();
        } else {
            this.adListener.onAdTypeNotSupport();
        }
    }

    /**
     * Bid state per network: 0 means no answer yet, -1 means the load failed or returned nothing,
     * and any other value is the price the SDK reported.
     */
    int txECPM = 0;
    int ksECPM = 0;
    // Set once mHandler has decided, so a second message that finds both bids in decides nothing.
    boolean compared = false;

    private void comparePrice() {

        // onAdLoad fires before any bid request goes out, so the caller hears it even if both bids
        // later fail.
        adListener.onAdLoad();

        // Each network is requested only if its sign is set. If comSdk has neither sign, no
        // request is made and the handler never runs.
        if (adInfo.comSdk.txSign != null) {
            loadTX();
        }
        if (adInfo.comSdk.ksSign != null) {
            loadKS();
        }
    }

    /**
     * Runs on the Looper of the thread that built the instance. The bid threads hand their results
     * over here, so every decision and show call happens on that thread. The message code is never
     * read: codes 1 and 2 are handled alike, and only the ECPM fields decide the outcome.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Two-bidder case, taken when comSdk has both signs.
            if (adInfo.comSdk.ksSign != null && adInfo.comSdk.txSign != null) {
                // wait until both bidders have answered, and decide only once
                if (txECPM == 0 || ksECPM == 0 || compared) {
                    return;
                }
                compared = true;

                // Both bidders failed, so fall back to the waterfall entry from adInfo.skdDTO
                // through init(). If there is no skdDTO, the listener gets onError.
                if (ksECPM == -1 && txECPM == -1) {
                    if (adInfo.skdDTO != null) {
                        adId = adInfo.id;
                        manufacturer = adInfo.ad_manufacturer;
                        skdDTO = adInfo.skdDTO;
                        init();
                    } else {
                        adListener.onError(new AdError(0, "无广告填充"));
                    }
                    return;
                }

                // Only KS priced. txECPM is reset to 0, so showKSB2BAd sends no loss notice to TX
                // and makes up a second price instead.
                if (txECPM == -1) {
                    txECPM = 0;
                    showKSB2BAd();
                    return;
                }
                // Only TX priced. ksECPM is reset to 0, so showTXB2BAd skips the KS
                // exposure-failed report.
                if (ksECPM == -1) {
                    ksECPM = 0;
                    showTXB2BAd();
                    return;
                }
                // The higher price wins and a tie goes to TX. For example, ks 120 and tx 100 shows
                // KS, while 100 and 100 shows TX.
                if (ksECPM > txECPM) {
                    showKSB2BAd();
                } else {
                    showTXB2BAd();
                }
                return;
            }

            // Single-bidder case. Its one answer is shown if it was priced; otherwise the same
            // skdDTO fallback as above runs.
            if (adInfo.comSdk.txSign != null) {
                if (txECPM != -1) {
                    showTXB2BAd();
                } else {
                    if (adInfo.skdDTO != null) {
                        adId = adInfo.id;
                        manufacturer = adInfo.ad_manufacturer;
                        skdDTO = adInfo.skdDTO;
                        init();
                    } else {
                        adListener.onError(new AdError(0, "无广告填充"));
                    }
                }
                return;
            }
            if (adInfo.comSdk.ksSign != null) {
                if (ksECPM != -1) {
                    showKSB2BAd();
                } else {
                    if (adInfo.skdDTO != null) {
                        adId = adInfo.id;
                        manufacturer = adInfo.ad_manufacturer;
                        skdDTO = adInfo.skdDTO;
                        init();
                    } else {
                        adListener.onError(new AdError(0, "无广告填充"));
                    }
                }
            }
        }
    };

    /**
     * KS bid request on a new thread. ksSign must parse as a long. Each callback records the price
     * or -1 before posting to mHandler.
     */
    private void loadKS() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KsScene scene = new KsScene.Builder(Long.parseLong(adInfo.comSdk.ksSign)).
                        setBackUrl("ksad://returnback").build();
                KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // -1 is written before the message is posted, so the handler already sees
                        // the failure when it runs.
                        ksECPM = -1;
                        mHandler.sendEmptyMessage(2);
                        ADManageOld.reportError(advertisementKey, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, i, s, "2");
                    }

                    @Override
                    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                        // An empty or null list counts as a failed KS bid, so the handler still
                        // decides.
                        if (list != null && list.size() > 0) {
                            mKsInterstitialAd = list.get(0);
                            // The price comes from the loaded ad object, which is kept in
                            // mKsInterstitialAd for showKSB2BAd.
                            ksECPM = mKsInterstitialAd.getECPM();
                            mHandler.sendEmptyMessage(1);
                            ADManageOld.reportSuccess(advertisementKey, 1, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
                        } else {
                            ksECPM = -1;
                            mHandler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onRequestResult(int i) {

                    }
                });
            }
        }).start();
    }

    /**
     * TX bid request on a new thread. The same ad object is later shown or told of its loss, so
     * its listener also carries show, click and close events for the bidding path.
     */
    private void loadTX() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pos = adInfo.comSdk.txSign;
                // The field is assigned before loadAD runs below, so onADReceive can read the
                // price from it.
                mTxUnifiedInterstitialAD = new UnifiedInterstitialAD(activity, pos, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        txECPM = mTxUnifiedInterstitialAD.getECPM();
                        mHandler.sendEmptyMessage(1);
                        ADManageOld.reportSuccess(advertisementKey, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        // Failure is recorded as -1 before posting, matching the KS path, so a TX
                        // miss also lets the handler decide.
                        txECPM = -1;
                        mHandler.sendEmptyMessage(1);
                        ADManageOld.reportError(advertisementKey, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, adError.getErrorCode(), adError.getErrorMsg(), "2");
                    }

                    @Override
                    public void onADOpened() {
                        // Reports here use the TX id from NewAdIdUtil, with txSign in place of an
                        // adId, because adId is not set on the bidding path.
                        adListener.onAdShow();
                        ADManageOld.reportSuccess(advertisementKey, 0, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClicked() {
                        adListener.onAdClicked();
                        ADManageOld.reportSuccess(advertisementKey, 2, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        adListener.onADClosed();
                    }

                    @Override
                    public void onRenderSuccess() {

                    }

                    @Override
                    public void onRenderFail() {

                    }
                });
                // Same load parameters and mute option as the waterfall path in showTXAd.
                // setDetailPageMuted takes the inverse of videoSoundEnable.
                mTxUnifiedInterstitialAD.setLoadAdParams(ADUtil.getLoadAdParams("interstitial"));

                VideoOption videoOption = new VideoOption.Builder()
                        .setDetailPageMuted(!videoSoundEnable)
                        .build();

                mTxUnifiedInterstitialAD.setVideoOption(videoOption);
                // the result arrives in onADReceive or onNoAD and is passed on to the handler
                mTxUnifiedInterstitialAD.loadAD();
            }
        }).start();
    }

    /**
     * Shows the KS bid winner. When TX also had a price, TX first gets a loss notice carrying the
     * KS price.
     */
    private void showKSB2BAd() {
        if (txECPM != 0 && txECPM != -1)
            mTxUnifiedInterstitialAD.sendLossNotification(ksECPM, 1, null);

        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(videoSoundEnable)
                .showLandscape(false)
                .build(); //设置插屏广告交互监听器
        // The KS close is forwarded from onPageDismiss; onAdClosed does nothing on both KS paths.
        mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {

            @Override
            public void onAdClicked() {
                adListener.onAdClicked();
                ADManageOld.reportSuccess(advertisementKey, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onAdShow() {
                adListener.onAdShow();
                ADManageOld.reportSuccess(advertisementKey, 0, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onPageDismiss() {
                adListener.onADClosed();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {

            }

            @Override
            public void onSkippedAd() {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayStart() {

            }
        });

        // without a competing price, report a second price just below the own one
        if (txECPM == 0 || txECPM == -1) {
            // For example, ksECPM 120 gives 120 minus a random amount in [0, 100), truncated to an
            // int from 20 to 120. This value overwrites txECPM.
            txECPM = (int) (ksECPM - Math.random() * 100);
        }
        // setBidEcpm receives the winning price and the second price. The ad is then shown over
        // the activity, in portrait, with the caller's sound setting.
        mKsInterstitialAd.setBidEcpm(ksECPM, txECPM);
        mKsInterstitialAd.showInterstitialAd(activity, videoPlayConfig);
    }

    /**
     * Shows the TX bid winner. When KS also had a price, KS is first told its exposure failed,
     * with the TX price as the winning price.
     */
    private void showTXB2BAd() {
        if (ksECPM != 0 && ksECPM != -1) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            adExposureFailedReason.setAdnName("guangdiantong"); //自定义adn名称
            adExposureFailedReason.setAdnType(2); //设置adn类型
            adExposureFailedReason.setWinEcpm(txECPM); //设置竟标胜出ADN的价格
            mKsInterstitialAd.reportAdExposureFailed(1, adExposureFailedReason); //上报总竞败
        }

        // The win notice carries the TX price itself and is sent just before show().
        mTxUnifiedInterstitialAD.sendWinNotification(txECPM);
        mTxUnifiedInterstitialAD.show();
    }

    /**
     * Dispatches the current waterfall entry by manufacturer; any other value loads nothing and
     * sends no callback. The TX, CSJ and KS loaders call loadNextAD on a load failure, which comes
     * back here with the next entry.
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
     * Waterfall TX path. The ad is shown from onRenderSuccess, not on receive, and a report with
     * behavior 1 goes out once loadAD has been called.
     */
    private void showTXAd() {
        mTxUnifiedInterstitialAD = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADOpened() {
                adListener.onAdShow();
                // Reports in this class share one map shape. Behavior 0 is sent on show, 1 after a
                // request, 2 on a click, 3 with a load result and 4 on a completed CSJ video.
                // dealResult is 1 on success paths and 2 on failure paths.
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 0);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, map);
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 2);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, map);

                adListener.onAdClicked();
            }

            @Override
            public void onADClosed() {
                adListener.onADClosed();
            }

            // Leaving the app is also passed on as onADClosed, so the caller can get onADClosed
            // from both this callback and the real close.
            @Override
            public void onADLeftApplication() {
                adListener.onADClosed();
            }

            @Override
            public void onADReceive() {
                adListener.onAdLoad();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, map);
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 2);
                map.put("errorCode", adError.getErrorCode());
                map.put("errorMsg", adError.getErrorMsg());
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, map);

                // A TX load failure moves to the next waterfall entry. The TX code and message
                // reach the caller only if no entry is left.
                loadNextAD(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onRenderSuccess() {
                // Rendering triggers show(), and the caller gets onRenderSuccess after show() has
                // been called.
                mTxUnifiedInterstitialAD.show();
                adListener.onRenderSuccess();
            }

            @Override
            public void onRenderFail() {
                // Render failure is reported as a failed load result with errorCode "-1" but does
                // not call loadNextAD, so no other entry is tried.
                adListener.onRenderFail();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 2);
                map.put("errorCode", "-1");
                map.put("errorMsg", "腾讯插屏半屏广告渲染失败");
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, map);
            }
        });
        mTxUnifiedInterstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoReady(long l) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError(com.qq.e.comm.util.AdError adError) {

            }

            @Override
            public void onVideoPageOpen() {

            }

            @Override
            public void onVideoPageClose() {

            }
        });
        // Mirrors the setup in loadTX, so the bidding and waterfall TX ads load with the same
        // parameters and mute setting.
        mTxUnifiedInterstitialAD.setLoadAdParams(ADUtil.getLoadAdParams("interstitial"));

        VideoOption videoOption = new VideoOption.Builder()
                .setDetailPageMuted(!videoSoundEnable)
                .build();

        mTxUnifiedInterstitialAD.setVideoOption(videoOption);

        mTxUnifiedInterstitialAD.loadAD();

        Map<String, Object> map = new HashMap<>();
        map.put("behavior", 1);
        map.put("dealResult", 1);
        map.put("platformAppKey", adId);
        map.put("remarks", NewAdIdUtil.getInstance().getTxId());
        ADManageOld.report(advertisementKey, map);
    }

    /**
     * Waterfall CSJ path. It loads a full-screen video ad with an express size of 300 by 450 and
     * shows it from the load callback.
     */
    private void showCSJAd() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // The permission request runs only when ADUtil reports it is needed, and before the loader
        // is created.
        if (ADUtil.isNeedPermission()) {
            ttAdManager.requestPermissionIfNecessary(activity);
        }

        // The loader gets the application context, while the activity itself is used only for the
        // permission request and the show call.
        TTAdNative ttAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(300, 450)
                .setCodeId(adId)
                .build();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 2);
                map.put("errorCode", code);
                map.put("errorMsg", message);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, map);

                // A CSJ load error is reported first, then handed to the waterfall with its own
                // code and message.
                loadNextAD(new AdError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // On load the caller gets onAdLoad, the result is reported, and listeners are
                // attached before the ad is shown at once below.
                adListener.onAdLoad();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, map);

                mCsjAd = ttFullScreenVideoAd;

                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        adListener.onAdShow();
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 0);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, map);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adListener.onAdClicked();
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 2);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, map);
                    }

                    @Override
                    public void onAdClose() {
                        adListener.onADClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        // Only the CSJ path reports a completed video, as behavior 4.
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 4);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, map);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {

                    }

                    @Override
                    public void onInstalled(String s, String s1) {

                    }
                });
                // The ad is shown right after its listeners are attached, so show and click events
                // are already wired.
                mCsjAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });

        Map<String, Object> map = new HashMap<>();
        map.put("behavior", 1);
        map.put("dealResult", 1);
        map.put("platformAppKey", adId);
        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
        ADManageOld.report(advertisementKey, map);
    }

    /**
     * Waterfall KS path. adId must parse as a long. onAdLoad fires even when the returned list is
     * empty, and in that case nothing is shown and the next waterfall entry is tried.
     */
    private void showKSAd() {
        KsScene scene = new KsScene.Builder(Long.parseLong(adId)).
                setBackUrl("ksad://returnback").build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 2);
                map.put("errorCode", code);
                map.put("errorMsg", msg);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, map);

                loadNextAD(new AdError(code, msg));
            }

            @Override
            public void onRequestResult(int requestId) {

            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> interstitialAdList) {
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, map);

                adListener.onAdLoad();
                // Only the first ad in the list is used. It is stored in mKsInterstitialAd, the
                // same field the bidding path uses.
                if (interstitialAdList != null && interstitialAdList.size() > 0) {
                    mKsInterstitialAd = interstitialAdList.get(0);
                    KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(videoSoundEnable)
                            .showLandscape(false)
                            .build(); //设置插屏广告交互监听器
                    mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked() {
                            adListener.onAdClicked();
                            Map<String, Object> map = new HashMap<>();
                            map.put("behavior", 2);
                            map.put("dealResult", 1);
                            map.put("platformAppKey", adId);
                            map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(advertisementKey, map);
                        }

                        @Override
                        public void onAdShow() {
                            adListener.onAdShow();
                            Map<String, Object> map = new HashMap<>();
                            map.put("behavior", 0);
                            map.put("dealResult", 1);
                            map.put("platformAppKey", adId);
                            map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(advertisementKey, map);
                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onPageDismiss() {
                            adListener.onADClosed();
                        }

                        @Override
                        public void onVideoPlayError(int i, int i1) {

                        }

                        @Override
                        public void onSkippedAd() {

                        }

                        @Override
                        public void onVideoPlayEnd() {

                        }

                        @Override
                        public void onVideoPlayStart() {

                        }
                    });
                    // Shown at once with the caller's sound setting, in portrait, as on the
                    // bidding path.
                    mKsInterstitialAd.showInterstitialAd(activity, videoPlayConfig);
                } else {
                    loadNextAD(new AdError(0, "无广告填充"));
                }
            }
        });

        Map<String, Object> map = new HashMap<>();
        map.put("behavior", 1);
        map.put("dealResult", 1);
        map.put("platformAppKey", adId);
        map.put("remarks", NewAdIdUtil.getInstance().getKsId());
        ADManageOld.report(advertisementKey, map);
    }

    /**
     * Counts waterfall failures for this instance and is never reset, so each fallback asks for a
     * later index. For example, the first failure asks for index 1 and the second for index 2.
     */
    int reloadIndex = 0;

    /**
     * Fallback step. It asks NewAdIdUtil for the entry at reloadIndex relative to the current
     * skdDTO, then reloads through init(). When none is left, the caller gets the last error
     * through onError.
     */
    private void loadNextAD(AdError adError) {
        reloadIndex = reloadIndex + 1;
        adInfo = NewAdIdUtil.getInstance().nextADInfoInError(skdDTO, reloadIndex);
        if (adInfo == null) {
            adListener.onError(adError);
            return;
        }
        adId = adInfo.id;
        manufacturer = adInfo.ad_manufacturer;
        // skdDTO is replaced too, so the next lookup starts from the new entry's skdDTO.
        skdDTO = adInfo.skdDTO;

        init();
    }
}
