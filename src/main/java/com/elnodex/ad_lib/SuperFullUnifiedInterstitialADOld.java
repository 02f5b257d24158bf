/*
 * Loads and shows one full-screen interstitial video ad, choosing among three ad networks from the
 * configuration NewAdIdUtil returns for the position. When that configuration carries bidding
 * signs, TX and/or KS ads are loaded on background threads; each answer stores its eCPM and posts
 * to mHandler, which shows the higher bid, notifies the loser, or falls back. Without bidding, or
 * when every bid fails, init() loads the single manufacturer the configuration names, and each
 * load error moves to the next entry through loadNextAD until none remain. Events on every path go
 * to the caller's listener and are reported through ADManageOld under advertisementKey. Work
 * starts from the constructor.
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
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.elnodex.ad_lib.listener.AdError;
import com.elnodex.ad_lib.listener.SuperFullUnifiedInterstitialADListener;
import com.elnodex.ad_lib.net.bean.AppIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperFullUnifiedInterstitialADOld {
    /**
     * Sent as the first argument of every ADManageOld report in this class, and used as the type
     * key when the position's configuration is looked up.
     */
    final int advertisementKey = 7;//广告类型

    final String TAG = "fullUnified";

    /**
     * Shared by the bidding path (loadTXB2B) and the direct path (showTXAd); showTXB2BAd and
     * showKSB2BAd also read it to send TX win or loss notices.
     */
    UnifiedInterstitialAD mTxUnifiedInterstitialAD;
    TTFullScreenVideoAd mCsjFullVideoAd;
    /**
     * Set by either KS load path from the first element of the returned list; showTXB2BAd and
     * showKSB2BAd use it whenever ksECPM holds a real bid.
     */
    KsFullScreenVideoAd mKsFullScreenVideoAd;

    Activity activity;

    /**
     * Counts fallbacks made by loadNextAD; it only grows, so each failure asks NewAdIdUtil for the
     * entry after the one tried last.
     */
    int reloadIndex = 0;

    /**
     * adId, manufacturer and skdDTO describe the single-manufacturer load that init() starts; they
     * are copied from adInfo before each init() call.
     */
    String adId;
    AD_Manufacturer manufacturer;
    AppIds.SkdDTO skdDTO;

    /**
     * Bid states shared between the load threads and mHandler: 0 means no answer yet, -1 means the
     * load failed or returned nothing, and any other value is the eCPM the network reported.
     */
    int txECPM = 0;
    int ksECPM = 0;
    // Set once mHandler has decided, so a second message that finds both bids in decides nothing.
    boolean compared = false;

    /**
     * Configuration for the current position; its comSdk decides whether bidding runs, and
     * loadNextAD replaces it with the next fallback entry.
     */
    NewAdIdUtil.AdInfo adInfo;
    boolean videoSoundEnable;

    /**
     * Same as the four-argument constructor, with video sound off.
     */
    public SuperFullUnifiedInterstitialADOld(Activity activity, Long adPositionId, SuperFullUnifiedInterstitialADListener adListener) {
        this(activity, adPositionId, adListener, false);
    }

    /**
     * 构造函数
     *
     * @param activity       上下文
     * @param adPositionId   广告ID
     * @param adListener     广告回调
     * @param videoSoundEnable 是否开启视频声音
     */
    public SuperFullUnifiedInterstitialADOld(Activity activity, Long adPositionId, SuperFullUnifiedInterstitialADListener adListener,boolean videoSoundEnable) {
        // A null listener is replaced with one whose methods do nothing, so every later callback
        // can call adListener without a null check.
        this.activity = activity;
        this.videoSoundEnable = videoSoundEnable;
        if (adListener == null) {
            adListener = new SuperFullUnifiedInterstitialADListener() {
                @Override
                public void onADClosed() {

                }


                @Override
                public void onAdClicked() {

                }

                @Override
                public void onError(AdError errorCode) {

                }

                @Override
                public void onAdLoad() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onRenderFail() {

                }

                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onAdTypeNotSupport() {

                }
            };
        }
        this.adListener = adListener;
        // Without SDK initialization the error is reported and the constructor returns with adInfo
        // still null, so no load starts.
        if (!ADUtil.isInit()) {
            adListener.onError(new AdError(0, "请先初始化"));
            return;
        }
        // Routing: a configuration with comSdk goes to bidding, one with only skdDTO loads that
        // manufacturer directly, and a missing configuration, or one with neither, gets
        // onAdTypeNotSupport.
        NewAdIdUtil.AdInfo info = NewAdIdUtil.getInstance().getAdInfo(advertisementKey, adPositionId);
        this.adInfo = info;
        if (info == null) {
            adListener.onAdTypeNotSupport();
            return;
        }else{
            if(info.comSdk!=null){
                comparePrice();
            }else{
                AppIds.SkdDTO skdDTO = info.skdDTO;
                if (skdDTO != null) {
                    this.adId = info.id;
                    this.manufacturer = info.ad_manufacturer;
                    this.skdDTO = skdDTO;
                    init();
                } else {
                    adListener.onAdTypeNotSupport();
                }
            }
        }

    }





    private void comparePrice() {
        // onAdLoad is reported before either bid request goes out, not when an ad arrives. Each
        // sign that is present starts its own background load; with neither present nothing is
        // loaded and no further callback follows.
        adListener.onAdLoad();
        if (adInfo.comSdk.txSign != null) {
            loadTXB2B();
        }
        if (adInfo.comSdk.ksSign != null) {
            loadKSB2B();
        }
    }

    private void init() {
        // Starts the load for the manufacturer copied from adInfo; any other manufacturer value
        // starts no load and reports nothing to the listener.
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
        }
    }

    private void loadKSB2B() {
        // The KS bid request runs on a new thread; ksSign must parse as a long, since
        // Long.parseLong throws on anything else.
        new Thread(new Runnable() {
            @Override
            public void run() {
                KsScene scene = new KsScene.Builder(Long.parseLong(adInfo.comSdk.ksSign)).setBackUrl("ksad://returnback").screenOrientation(1).build();
                KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // The failure marker is written before the message is posted, so
                        // handleMessage sees -1 and not the initial 0.
                        ksECPM = -1;
                        mHandler.sendEmptyMessage(1);
                        ADManageOld.reportError(advertisementKey, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, i, s, "2");
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                        // An empty or null list counts as a failed KS bid, so a comparison waiting
                        // on both networks still completes.
                        if (list != null && list.size() > 0) {
                            mKsFullScreenVideoAd = list.get(0);
                            // The eCPM comes from the first ad only; any further ads in the list
                            // are ignored.
                            ksECPM = mKsFullScreenVideoAd.getECPM();
                            mHandler.sendEmptyMessage(1);
                            ADManageOld.reportSuccess(advertisementKey, 1, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
                        } else {
                            ksECPM = -1;
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

                    }
                });
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * looper of the thread that constructs this object, and bid results posted from the load
     * threads are decided there. Every message is handled alike; its what value is not read.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // With both signs set, nothing happens until both bids are non-zero; the first message
            // that finds both answers in triggers the decision, once.
            if (adInfo.comSdk.ksSign != null && adInfo.comSdk.txSign != null) {
                if (txECPM == 0 || ksECPM == 0 || compared) {
                    return;
                }
                compared = true;
                // Both bids failed: fall back to the ordinary single-manufacturer load from
                // skdDTO, if one exists, else the caller gets onError.
                if (ksECPM == -1 && txECPM == -1) {
                    if (adInfo.skdDTO != null) {
                        adId = adInfo.id;
                        manufacturer = adInfo.ad_manufacturer;
                        skdDTO = adInfo.skdDTO;
                        init();
                    } else {
                        adListener.onError(new AdError(0, "无广告填充"));
                    }
                } else if (txECPM == -1) {
                    txECPM = 0;
                    showKSB2BAd();
                } else if (ksECPM == -1) {
                    ksECPM = 0;
                    showTXB2BAd();
                } else {
                    // Both bid: the strictly higher price wins and a tie goes to TX. Example:
                    // ksECPM 800 and txECPM 650 show KS and send TX a loss notice at 800; 650
                    // against 650 shows TX.
                    if (ksECPM > txECPM) {
                        showKSB2BAd();
                    } else {
                        showTXB2BAd();
                    }
                }
                return;
            }
            // With one sign set, the single answer decides at once: show it if it did not fail,
            // else fall back to skdDTO, or pass onError on when there is none.
            if (adInfo.comSdk.txSign != null) {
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
            } else if (adInfo.comSdk.ksSign != null) {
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
     * Shows the TX ad as winner. When KS also returned a real bid, the KS ad is told it lost, with
     * TX's price as the winning eCPM; TX is then shown at once, its bid load having already
     * reached onADReceive.
     */
    private void showTXB2BAd() {

        if(ksECPM!=0&&ksECPM!=-1){
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            adExposureFailedReason.setAdnName("guangdiantong");
            adExposureFailedReason.setAdnType(2);
            adExposureFailedReason.setWinEcpm(txECPM);
            mKsFullScreenVideoAd.reportAdExposureFailed(1, adExposureFailedReason);
        }
        // TX gets a win notice at its own price whether or not KS took part.
        mTxUnifiedInterstitialAD.sendWinNotification(txECPM);
        mTxUnifiedInterstitialAD.showFullScreenAD(activity);
    }

    /**
     * Shows the KS ad as winner. A real TX bid gets a loss notice carrying ksECPM as the winning
     * price; KS is then given its own price and a second price through setBidEcpm before the video
     * starts.
     */
    private void showKSB2BAd() {

        if(txECPM!=0&&txECPM!=-1){
            mTxUnifiedInterstitialAD.sendLossNotification(ksECPM, 1, null);
        }
        // Sound follows videoSoundEnable, as on the direct KS path; portrait is requested through
        // showLandscape(false).
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(videoSoundEnable).showLandscape(false).build();//横屏展示处理
        mKsFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {//播放过程中的各种回调监听处理
            @Override
            public void onAdClicked() {
                adListener.onAdClicked();
                // Clicks, play errors and play completions on the bid path are reported with the
                // KS sign as the slot, not adId, which is set only for direct loads.
                ADManageOld.reportSuccess(advertisementKey, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onPageDismiss() {
                adListener.onADClosed();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                ADManageOld.reportError(advertisementKey, 4, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, i, "onVideoPlayError", "2");
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onVideoPlayEnd() {
                ADManageOld.reportSuccess(advertisementKey, 4, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onVideoPlayStart() {

            }
        });
        // Without a real TX bid, a second price just below KS's is made up for setBidEcpm.
        // Example: ksECPM 500 and a random 37.4 give txECPM (int)462.6 = 462; the result is always
        // within 100 below ksECPM.
        if(txECPM==0||txECPM==-1){
            txECPM = (int) (ksECPM - Math.random() * 100);
        }
        mKsFullScreenVideoAd.setBidEcpm(ksECPM,txECPM);
        mKsFullScreenVideoAd.showFullScreenVideoAd(activity, config);
    }

    private void loadTXB2B() {
        // The TX bid request also runs on a new thread; the ad object is stored in
        // mTxUnifiedInterstitialAD before loadFullScreenAD, and onADReceive reads it back from
        // that field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTxUnifiedInterstitialAD = new UnifiedInterstitialAD(activity, adInfo.comSdk.txSign, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // The eCPM is stored before posting, so handleMessage sees the bid and not
                        // the initial 0.
                        txECPM = mTxUnifiedInterstitialAD.getECPM(); //获取最新ecpm
                        mHandler.sendEmptyMessage(1);
                        ADManageOld.reportSuccess(advertisementKey, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");

                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        adError.toString();
                        txECPM = -1;
                        mHandler.sendEmptyMessage(1);
                        ADManageOld.reportError(advertisementKey, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, adError.getErrorCode(), adError.getErrorMsg(), "2");
                    }

                    @Override
                    public void onRenderFail() {
                        // Render failures on the bid path are only reported; they neither change
                        // txECPM nor post to mHandler.
                        ADManageOld.reportError(advertisementKey, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, -1, "广告渲染失败", "2");

                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onADOpened() {
                        // On this path onADOpened counts as the show event, while showTXAd uses
                        // onADExposure for it.
                        adListener.onAdShow();
                        ADManageOld.reportSuccess(advertisementKey, 0, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");

                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onRenderSuccess() {

                    }

                    @Override
                    public void onADClicked() {
                        adListener.onAdClicked();
                        ADManageOld.reportSuccess(advertisementKey, 2, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");

                    }

                    @Override
                    public void onADLeftApplication() {
                        // Leaving the app is forwarded as a click here; the direct TX path ignores
                        // it.
                        adListener.onAdClicked();
                    }

                    @Override
                    public void onADClosed() {
                        adListener.onADClosed();

                    }
                });

                // Load params, then the video option, are set before loadFullScreenAD starts the
                // request; sound on the detail page follows videoSoundEnable.
                mTxUnifiedInterstitialAD.setLoadAdParams(ADUtil.getLoadAdParams("full_screen_interstitial"));

                VideoOption videoOption = new VideoOption.Builder().setDetailPageMuted(!videoSoundEnable).build();

                mTxUnifiedInterstitialAD.setVideoOption(videoOption);
                mTxUnifiedInterstitialAD.loadFullScreenAD();
            }
        }).start();
    }

    /**
     * 出现广告请求错误
     * 查找下一个可用的广告，若没有则回调错误
     *
     * @param e 错误码
     */
    private void loadNextAD(AdError e) {
        // Only the direct load error paths call this. The next entry is looked up from the skdDTO
        // just tried and the raised index; a null result passes the last network's error on to the
        // caller.
        reloadIndex++;
        NewAdIdUtil.AdInfo adInfo = NewAdIdUtil.getInstance().nextADInfoInError(skdDTO, reloadIndex);
        this.adInfo = adInfo;
        if (adInfo == null) {
            adListener.onError(e);
        } else {
            // The fallback entry becomes the new direct load; init() dispatches on its
            // manufacturer, and a failure there calls back here again.
            adId = adInfo.id;
            manufacturer = adInfo.ad_manufacturer;
            skdDTO = adInfo.skdDTO;
            init();
        }
    }

    private void showCSJAd() {
        TTAdManager adManager = TTAdSdk.getAdManager();
        // Permission is requested before the load when ADUtil reports it is needed.
        if (ADUtil.isNeedPermission()) {
            adManager.requestPermissionIfNecessary(activity);
        }
        //创建广告请求参数adSlot
        AdSlot adSlot;
        // adId is the CSJ code id; the load type is LOAD.
        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        TTAdNative mTTAdNative = adManager.createAdNative(activity.getApplicationContext());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Map<String, Object> map0 = new HashMap<>();
                map0.put("code", code);
                map0.put("message", message);
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 2);
                map.put("errorCode", code);
                map.put("errorMsg", message);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, map);
                // After the failure is reported, the chain moves to the next configured network.
                loadNextAD(new AdError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A loaded ad is shown right away, so onAdLoad and the show follow each other
                // without any call from the caller.
                adListener.onAdLoad();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, map);
                mCsjFullVideoAd = ad;
                mCsjFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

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
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 4);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, map);
                    }

                    @Override
                    public void onSkippedVideo() {
                        //视频跳过
                    }
                });
                mCsjFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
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
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });

                // Shown immediately with the GAME_GIFT_BONUS scene and no extra scene text.
                mCsjFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);

            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
        // This report is sent right after loadFullScreenVideoAd returns, before any load callback.
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", 1);
        map.put("dealResult", 1);
        map.put("platformAppKey", adId);
        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
        ADManageOld.report(advertisementKey, map);

    }

    private void showKSAd() {
        // adId must parse as a long for the KS scene, just as ksSign must on the bid path.
        KsScene scene = new KsScene.Builder(Long.parseLong(adId)).setBackUrl("ksad://returnback").screenOrientation(1).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Map<String, Object> map0 = new HashMap<>();
                map0.put("code", i);
                map0.put("message", s);
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 2);
                map.put("errorCode", i);
                map.put("errorMsg", s);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, map);
                loadNextAD(new AdError(i, s));
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                adListener.onAdLoad();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, map);
                // onAdLoad and the success report go out even when the list is empty, in which
                // case nothing is shown and the next fallback is tried.
                if (list != null && list.size() > 0) {
                    mKsFullScreenVideoAd = list.get(0);
                    mKsFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {//播放过程中的各种回调监听处理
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
                        public void onPageDismiss() {
                            adListener.onADClosed();
                        }

                        @Override
                        public void onVideoPlayError(int i, int i1) {

                        }

                        @Override
                        public void onVideoPlayStart() {
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            Map<String, Object> map = new HashMap<>();
                            map.put("behavior", 4);
                            map.put("dealResult", 1);
                            map.put("platformAppKey", adId);
                            map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(advertisementKey, map);
                        }


                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                    // Only sound is configured here; no orientation is set, unlike in showKSB2BAd.
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(videoSoundEnable).build();
                    mKsFullScreenVideoAd.showFullScreenVideoAd(activity, config);
                } else {
                    loadNextAD(new AdError(0, "无广告填充"));
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
                int size = list == null ? 0 : list.size();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", 1);
        map.put("dealResult", 1);
        map.put("platformAppKey", adId);
        map.put("remarks", NewAdIdUtil.getInstance().getKsId());
        ADManageOld.report(advertisementKey, map);

    }


    private void showTXAd() {
        // The direct TX load shows the ad from onRenderSuccess, not from onADReceive, so it
        // appears only after rendering succeeds.
        mTxUnifiedInterstitialAD = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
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
                // No-fill and other load errors fall back to the next configured network.
                loadNextAD(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onRenderFail() {
                // A render failure is forwarded but starts no fallback.
                adListener.onRenderFail();
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                // onADExposure, not onADOpened, counts as the show event on this path.
                adListener.onAdShow();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 0);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, map);
            }

            @Override
            public void onRenderSuccess() {
                adListener.onRenderSuccess();
                mTxUnifiedInterstitialAD.showFullScreenAD(activity);
            }

            @Override
            public void onADClicked() {
                adListener.onAdClicked();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 2);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, map);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                adListener.onADClosed();
            }
        });
        // Verification options, load params and the muting option are all set before
        // loadFullScreenAD starts the request; autoplay muting is the inverse of videoSoundEnable.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setCustomData("APP's custom data").setUserId("APP's user id for server verify").build();
        mTxUnifiedInterstitialAD.setServerSideVerificationOptions(options);

        mTxUnifiedInterstitialAD.setLoadAdParams(ADUtil.getLoadAdParams("full_screen_interstitial"));

        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(!videoSoundEnable).build();
        mTxUnifiedInterstitialAD.setVideoOption(videoOption);

        mTxUnifiedInterstitialAD.loadFullScreenAD();


        // Sent right after the load starts, before any callback arrives.
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", 1);
        map.put("dealResult", 1);
        map.put("platformAppKey", adId);
        map.put("remarks", NewAdIdUtil.getInstance().getTxId());
        ADManageOld.report(advertisementKey, map);
    }

    /**
     * Assigned once in the constructor, possibly with the no-op listener; every path forwards its
     * events here.
     */
    SuperFullUnifiedInterstitialADListener adListener;

}
