/*
 * Loads a splash ad and shows it in a container the caller supplies, taking one of two paths from
 * the configuration looked up for the given id. For price bidding, TX and KS splash ads are
 * fetched in parallel on new threads. Each one stores its ECPM (-1 on failure) and posts to
 * mHandler, which compares the bids, tells the loser and shows the winner, or falls back to the
 * waterfall. For the waterfall, init dispatches on manufacturer to one SDK's load-and-show method,
 * and each failure calls loadNextAD to try the next configured entry until none is left and
 * onError fires. Each stage reports to ADManageOld and forwards show, click and dismiss events to
 * the SuperSplashADListener.
 */
package com.elnodex.ad_lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.elnodex.ad_lib.listener.AdError;
import com.elnodex.ad_lib.listener.SuperSplashADListener;
import com.elnodex.ad_lib.net.bean.AppIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperSplashADOld {

    /**
     * Key passed to the NewAdIdUtil lookup and to every ADManageOld report made by this class.
     */
    final int advertisementKey = 1;
    /**
     * Passed to ADUtil.getLoadAdParams for both TX splash loads, the bid load and the waterfall
     * load.
     */
    final String TAG = "splash";

    TTAdNative mCsjSplashAD;
    SplashAD mTxSplashAD;
    /**
     * Set by both the KS bid load and the KS waterfall load; showKSB2BAd and showTXB2BAd read the
     * bid one.
     */
    KsSplashScreenAd mKsSplashAD;
    NativeExpressADView mTxNative;

    /**
     * Count of waterfall fallbacks so far. It is incremented before each nextADInfoInError lookup
     * and never reset, so the first failure asks for index 1.
     */
    int reloadIndex = 0;
    /**
     * Bid state shared with mHandler: 0 means no answer yet, -1 means a failed load, and any other
     * value is the ECPM the SDK reported. SDK callbacks write it and handleMessage reads it.
     */
    int txECPM = 0;
    int ksECPM = 0;
    // Set once mHandler has decided, so a second message that finds both bids in decides nothing.
    boolean compared = false;

    /**
     * Handed as the load timeout to the TX splash and CSJ splash requests.
     */
    private final int TIME_OUT = 3000;
    SuperSplashADListener adListener;
    /**
     * Used to build every SDK object and to measure the screen; showTXNative also casts it to
     * Activity.
     */
    Context mContext;
    ViewGroup container;
    /**
     * adId, manufacturer and skdDto describe the waterfall entry being tried now. loadNextAD and
     * the bid fallbacks in mHandler overwrite them.
     */
    String adId;
    AD_Manufacturer manufacturer;
    /**
     * The configuration loaded last. The bid path reads comSdk from it, and loadNextAD replaces it
     * with the next waterfall entry.
     */
    NewAdIdUtil.AdInfo adInfo;
    AppIds.SkdDTO skdDto;

    /**
     * Swaps in a no-op listener for null, so later code can call adListener without checks. It
     * then stops with onError if ADUtil is not initialised, or with onAdTypeNotSupport if no
     * configuration exists for adInfoId. Otherwise loading starts at once, and the caller learns
     * the outcome only through the listener.
     */
    public SuperSplashADOld(Context context, ViewGroup container, Long adInfoId, SuperSplashADListener adListener) {

        this.mContext = context;
        this.container = container;

        if (adListener == null) {
            adListener = new SuperSplashADListener() {
                @Override
                public void onADClicked() {

                }

                @Override
                public void onADDismissed() {

                }

                @Override
                public void onADShow() {

                }

                @Override
                public void onAdLoad() {

                }

                @Override
                public void onError(AdError adError) {

                }

                @Override
                public void onAdTypeNotSupport() {

                }
            };
        }
        this.adListener = adListener;

        // Checked before any lookup, so without initialisation NewAdIdUtil is never consulted.
        if (!ADUtil.isInit()) {
            adListener.onError(new AdError(0, "请先初始化"));
            return;
        }

        adInfo = NewAdIdUtil.getInstance().getAdInfo(advertisementKey, adInfoId);

        if (adInfo == null) {
            adListener.onAdTypeNotSupport();
            return;
        }

        // comSdk selects price bidding and takes precedence. skdDTO alone selects the sequential
        // waterfall. With neither, the listener gets onAdTypeNotSupport.
        if (adInfo.comSdk != null) {
            comparePrice();
        } else if (adInfo.skdDTO != null) {
            this.adId = adInfo.id;
            this.manufacturer = adInfo.ad_manufacturer;
            this.skdDto = adInfo.skdDTO;
            init();
        } else {
            adListener.onAdTypeNotSupport();
        }

    }

    /**
     * Starts one background load per configured bidder. A null sign skips that bidder, and
     * mHandler's single-bidder branches then decide on the one result.
     */
    private void comparePrice() {
        // Fires as soon as bidding starts, before either bid has answered, rather than when an ad
        // has actually loaded.
        adListener.onAdLoad();
        if (adInfo.comSdk.txSign != null) {
            loadTX();
        }
        if (adInfo.comSdk.ksSign != null) {
            loadKS();
        }
    }

    /**
     * Starts the waterfall entry named by manufacturer. A value outside these three cases starts
     * nothing and fires no callback. A null manufacturer makes the enum switch throw
     * NullPointerException.
     */
    private void init() {
        switch (manufacturer) {
            case TX:
                showTXSplash();
                break;
            case CSJ:
                showCSJSplash();
                break;
            case KS:
                showKSSplash();
                break;
        }
    }

    /**
     * Runs the KS bid request on a new thread. ksSign must parse as a long, or Long.parseLong
     * throws on that thread and no result reaches mHandler. If getLoadManager returns null,
     * nothing is requested and no message is sent.
     */
    private void loadKS() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long threadId = Thread.currentThread().getId();
                KsScene scene = new KsScene.Builder(Long.parseLong(adInfo.comSdk.ksSign))
                        .build();
                if (KsAdSDK.getLoadManager() != null) {
                    KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            // Set before the message is posted, so handleMessage sees the failure
                            // when it runs.
                            ksECPM = -1;
                            // Code 1 is sent by KS and 2 by TX, but handleMessage ignores the code
                            // and re-reads both ECPM fields.
                            mHandler.sendEmptyMessage(1);
                            ADManageOld.reportError(advertisementKey, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, code, msg, "2");
                        }

                        @Override
                        public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad) {
                            mKsSplashAD = ad;
                            // A loaded ad reporting an ECPM of 0 is treated by the handler as "not
                            // yet answered"; no ad counts as a failed bid.
                            ksECPM = mKsSplashAD == null ? -1 : mKsSplashAD.getECPM();
                            mHandler.sendEmptyMessage(1);
                            ADManageOld.reportSuccess(advertisementKey, 1, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
                        }

                        @Override
                        public void onRequestResult(int adNumber) {

                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Moves the waterfall on after a failure. For example, the first failure asks
     * nextADInfoInError for index 1. If that returns null, the error that caused this call goes to
     * onError and loading stops; otherwise the new entry becomes current and init tries it.
     */
    private void loadNextAD(AdError error) {
        reloadIndex++;
        NewAdIdUtil.AdInfo adInfo = NewAdIdUtil.getInstance().nextADInfoInError(skdDto, reloadIndex);
        // The local adInfo shadows the field; this assignment is what lets later code, mHandler
        // included, see the new entry.
        this.adInfo = adInfo;
        if (adInfo == null) {
            adListener.onError(error);
            return;
        }
        this.adId = adInfo.id;
        this.manufacturer = adInfo.ad_manufacturer;
        this.skdDto = adInfo.skdDTO;
        init();
    }

    /**
     * Builds and fetches the TX bid ad on a new thread. fetchAdOnly loads without displaying; if
     * TX wins, showTXB2BAd shows it later. Dismiss, click and exposure are forwarded straight from
     * this listener, so they cover the ad once it is shown.
     */
    private void loadTX() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long threadId = Thread.currentThread().getId();
                mTxSplashAD = new SplashAD(mContext, adInfo.comSdk.txSign, new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        adListener.onADDismissed();
                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError error) {
                        txECPM = -1;
                        mHandler.sendEmptyMessage(2);
                        ADManageOld.reportError(advertisementKey, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, error.getErrorCode(), error.getErrorMsg(), "2");
                    }

                    @Override
                    public void onADPresent() {

                    }

                    @Override
                    public void onADClicked() {
                        adListener.onADClicked();
                        ADManageOld.reportSuccess(advertisementKey, 2, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onADTick(long l) {

                    }

                    @Override
                    public void onADLoaded(long l) {
                        // The ECPM is read only once the ad has loaded; this value decides the
                        // comparison in mHandler.
                        txECPM = mTxSplashAD.getECPM();
                        mHandler.sendEmptyMessage(2);
                        ADManageOld.reportSuccess(advertisementKey, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onADExposure() {
                        adListener.onADShow();
                    }
                }, TIME_OUT);
                mTxSplashAD.setLoadAdParams(ADUtil.getLoadAdParams(TAG));
                mTxSplashAD.fetchAdOnly();
            }
        }).start();

    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * this object. Field initialisers run before the constructor body, so it exists before any
     * loader thread starts. handleMessage therefore runs on that thread, not on the loader
     * threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // With both bidders configured, the decision waits until both have answered and is
            // made only once. For example, KS answers 800 first and the message returns because
            // txECPM is still 0. TX then answers 500, both are non-zero, compared becomes true and
            // KS is shown.
            if (adInfo.comSdk.ksSign != null && adInfo.comSdk.txSign != null) {
                // 数据没有回来
                if (txECPM == 0 || ksECPM == 0 || compared) return;
                compared = true;

                // 主要错误处理
                if (ksECPM == -1 && txECPM == -1) {
                    // When both bidders fail, fall back to the ordinary waterfall described by
                    // skdDTO. If there is none, the listener gets onError.
                    if (adInfo.skdDTO != null) {
                        adId = adInfo.id;
                        manufacturer = adInfo.ad_manufacturer;
                        skdDto = adInfo.skdDTO;
                        init();
                    } else {
                        adListener.onError(new AdError(0, "无广告填充"));
                    }
                } else if (txECPM == -1) {
                    // showKSB2BAd already skips a -1 TX bid; the reset just records that TX has no
                    // bid to notify.
                    txECPM = 0;
                    showKSB2BAd();
                } else if (ksECPM == -1) {
                    // Without this reset, showTXB2BAd would see a non-zero ksECPM and call
                    // reportAdExposureFailed on a KS ad that never loaded.
                    ksECPM = 0;
                    showTXB2BAd();
                } else {
                    // 按照竞价规则展示
                    if (ksECPM > txECPM) {
                        showKSB2BAd();
                    } else {
                        showTXB2BAd();
                    }
                }
            } else if (adInfo.comSdk.txSign != null) {

                // Only TX is configured: the first message already carries its result, and any
                // value other than -1 is shown, 0 included.
                if (txECPM != -1) {
                    showTXB2BAd();
                } else {
                    // 未获取到广告
                    if (adInfo.skdDTO != null) {
                        // Falls back to the waterfall exactly as when both bidders fail.
                        adId = adInfo.id;
                        manufacturer = adInfo.ad_manufacturer;
                        skdDto = adInfo.skdDTO;
                        init();
                    } else {
                        adListener.onError(new AdError(0, "无广告填充"));
                    }
                }
            } else if (adInfo.comSdk.ksSign != null) {
                // Only KS is configured: handled the same way as the TX-only branch.
                if (ksECPM != -1) {
                    showKSB2BAd();
                } else {
                    // 未获取到广告
                    if (adInfo.skdDTO != null) {
                        adId = adInfo.id;
                        manufacturer = adInfo.ad_manufacturer;
                        skdDto = adInfo.skdDTO;
                        init();
                    } else {
                        adListener.onError(new AdError(0, "无广告填充"));
                    }
                }
            }

        }
    };

    /**
     * Loads and renders a CSJ splash for adId sized to the full screen. The express size is in dp,
     * with the height converted from pixels, and the image size is in pixels. Success is judged
     * when rendering finishes rather than at load, so onSplashLoadSuccess does nothing.
     */
    private void showCSJSplash() {
        mCsjSplashAD = TTAdSdk.getAdManager().createAdNative(mContext);

        float expressViewWidth = UIUtils.getScreenWidthDp(mContext);
        int screenWidthInPx = UIUtils.getScreenWidthInPx(mContext);
        int screenHeight = UIUtils.getScreenHeight(mContext);
        float expressViewHeight = UIUtils.px2dip(mContext, screenHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)//广告代码位id
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(screenWidthInPx, screenHeight)
                .build();
        mCsjSplashAD.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd splashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Behavior codes as this class uses them: 1 just after a request is issued, 3 with
                // the load outcome, 0 on show and 2 on click. dealResult is 1 for success and 2
                // for failure, and remarks carries the platform id from NewAdIdUtil.
                Map<String, Object> behavior_report = new HashMap<>();
                behavior_report.put("behavior", 3);
                behavior_report.put("dealResult", 2);
                behavior_report.put("errorCode", error.getCode());
                behavior_report.put("errorMsg", error.getMsg());
                behavior_report.put("platformAppKey", adId);
                behavior_report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, behavior_report);
                loadNextAD(new AdError(error.getCode(), error.getMsg()));
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error) {
                Map<String, Object> behavior_report = new HashMap<>();
                behavior_report.put("behavior", 3);
                behavior_report.put("dealResult", 2);
                behavior_report.put("errorCode", error.getCode());
                behavior_report.put("errorMsg", error.getMsg());
                behavior_report.put("platformAppKey", adId);
                behavior_report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, behavior_report);
                loadNextAD(new AdError(error.getCode(), error.getMsg()));
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                // onAdLoad and the success report both come before the null check, so a null ad
                // still counts as loaded but shows nothing.
                adListener.onAdLoad();

                Map<String, Object> behavior_report = new HashMap<>();
                behavior_report.put("behavior", 3);
                behavior_report.put("dealResult", 1);
                behavior_report.put("platformAppKey", adId);
                behavior_report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, behavior_report);

                if (splashAd == null) {
                    return;
                }
                //获取SplashView
                View view = splashAd.getSplashView();
                //把SplashView 添加到ViewGroup中
                container.setVisibility(View.VISIBLE);
                // Clears any earlier content, so the container holds only this splash view.
                container.removeAllViews();
                //设置广告互动监听回调
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Map<String, Object> behavior_report = new HashMap<>();
                        behavior_report.put("behavior", 0);
                        behavior_report.put("dealResult", 1);
                        behavior_report.put("platformAppKey", adId);
                        behavior_report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, behavior_report);

                        adListener.onADShow();
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Map<String, Object> behavior_report = new HashMap<>();
                        behavior_report.put("behavior", 2);
                        behavior_report.put("dealResult", 1);
                        behavior_report.put("platformAppKey", adId);
                        behavior_report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, behavior_report);
                        adListener.onADClicked();
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        adListener.onADDismissed();
                    }

                });
                container.addView(view);
            }
        }, TIME_OUT);


        // Sent once the load call returns, whatever the outcome turns out to be.
        Map<String, Object> behavior_report = new HashMap<>();
        behavior_report.put("behavior", 1);
        behavior_report.put("dealResult", 1);
        behavior_report.put("platformAppKey", adId);
        behavior_report.put("remarks", NewAdIdUtil.getInstance().getCsjId());
        ADManageOld.report(advertisementKey, behavior_report);

    }

    /**
     * Loads a KS waterfall ad on the calling thread; adId must parse as a long. Unlike the bid
     * path, the loaded ad is shown at once, with its view stretched to fill the container.
     */
    private void showKSSplash() {
        KsScene scene = new KsScene.Builder(Long.parseLong(adId))
                .build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Hidden before moving on; each show path makes the container visible again when
                // its own ad arrives.
                container.setVisibility(View.GONE);

                Map<String, Object> behavior_report = new HashMap<>();
                behavior_report.put("behavior", 3);
                behavior_report.put("dealResult", 2);
                behavior_report.put("errorCode", errorCode);
                behavior_report.put("errorMsg", errorMsg);
                behavior_report.put("platformAppKey", adId);
                behavior_report.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, behavior_report);

                loadNextAD(new AdError(errorCode, errorMsg));
            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd splashScreenAd) {
                Map<String, Object> behavior_report = new HashMap<>();
                behavior_report.put("behavior", 3);
                behavior_report.put("dealResult", 1);
                behavior_report.put("platformAppKey", adId);
                behavior_report.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(advertisementKey, behavior_report);

                adListener.onAdLoad();
                mKsSplashAD = splashScreenAd;
                container.setVisibility(View.VISIBLE);
                View splashAdEntryView = mKsSplashAD.getView(mContext, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Map<String, Object> behavior_report = new HashMap<>();
                        behavior_report.put("behavior", 2);
                        behavior_report.put("dealResult", 1);
                        behavior_report.put("platformAppKey", adId);
                        behavior_report.put("remarks", NewAdIdUtil.getInstance().getKsId());
                        ADManageOld.report(advertisementKey, behavior_report);
                        adListener.onADClicked();
                    }

                    @Override
                    public void onAdShowError(int code, String extra) {
                        Map<String, Object> behavior_report = new HashMap<>();
                        behavior_report.put("behavior", 3);
                        behavior_report.put("dealResult", 2);
                        behavior_report.put("errorCode", code);
                        behavior_report.put("errorMsg", extra);
                        behavior_report.put("platformAppKey", adId);
                        behavior_report.put("remarks", NewAdIdUtil.getInstance().getKsId());
                        ADManageOld.report(advertisementKey, behavior_report);
                        adListener.onADDismissed();
                    }

                    @Override
                    public void onAdShowEnd() {
                        adListener.onADDismissed();
                    }

                    @Override
                    public void onSkippedAd() {
                        //当点击跳过按钮时回调
                        adListener.onADDismissed();
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                        //下载合规弹框弹出时触发
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                        //下载合规弹框消失时触发
                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {
                    }

                    @Override
                    public void onAdShowStart() {
                        Map<String, Object> behavior_report = new HashMap<>();
                        behavior_report.put("behavior", 0);
                        behavior_report.put("dealResult", 1);
                        behavior_report.put("platformAppKey", adId);
                        behavior_report.put("remarks", NewAdIdUtil.getInstance().getKsId());
                        ADManageOld.report(advertisementKey, behavior_report);
                        adListener.onADShow();
                    }
                });
                // Cleared before the new view is added, so only one splash view sits in the
                // container.
                container.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                splashAdEntryView.setLayoutParams(layoutParams);
                //将视图添加到您的视图容器中
                container.addView(splashAdEntryView);
            }

            @Override
            public void onRequestResult(int i) {

            }
        });

        Map<String, Object> behavior_report = new HashMap<>();
        behavior_report.put("behavior", 1);
        behavior_report.put("dealResult", 1);
        behavior_report.put("platformAppKey", adId);
        behavior_report.put("remarks", NewAdIdUtil.getInstance().getKsId());
        ADManageOld.report(advertisementKey, behavior_report);

    }

    /**
     * Requests one TX native express ad into the container; mContext must be an Activity, or the
     * cast throws ClassCastException. On load, the first returned view is added and then rendered.
     * A failure moves the waterfall on, as the splash paths do.
     */
    private void showTXNative() {
        Point screenSize = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(screenSize);
        // 全宽，自适应高度
        ADSize adSize = new ADSize(-1, -2);
        int advertNum = 1;
        NativeExpressAD adManager = new NativeExpressAD(mContext, adSize, adId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(com.qq.e.comm.util.AdError error) {
                Map<String, Object> behavior_report = new HashMap<>();
                behavior_report.put("behavior", 3);
                behavior_report.put("dealResult", 2);
                behavior_report.put("errorCode", error.getErrorCode());
                behavior_report.put("errorMsg", error.getErrorMsg());
                behavior_report.put("platformAppKey", adId);
                behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, behavior_report);

                loadNextAD(new AdError(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                adListener.onAdLoad();

                Map<String, Object> behavior_report = new HashMap<>();
                behavior_report.put("behavior", 3);
                behavior_report.put("dealResult", 1);
                behavior_report.put("platformAppKey", adId);
                behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, behavior_report);

                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                // Relies on at least one view being delivered; get(0) on an empty list would throw
                // IndexOutOfBoundsException.
                mTxNative = views.get(0);
                container.addView(mTxNative);

                // Rendered only after it has been attached to the container.
                mTxNative.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView rendFailView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {

            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                adListener.onADShow();

                Map<String, Object> behavior_report = new HashMap<>();
                behavior_report.put("behavior", 0);
                behavior_report.put("dealResult", 1);
                behavior_report.put("platformAppKey", adId);
                behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, behavior_report);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                adListener.onADClicked();

                Map<String, Object> behavior_report = new HashMap<>();
                behavior_report.put("behavior", 2);
                behavior_report.put("dealResult", 1);
                behavior_report.put("platformAppKey", adId);
                behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, behavior_report);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                adListener.onADDismissed();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }
        });
        LoadAdParams params = ADUtil.getLoadAdParams("native_express");
        adManager.loadAD(advertNum, params);

        Map<String, Object> behavior_report = new HashMap<>();
        behavior_report.put("behavior", 1);
        behavior_report.put("dealResult", 1);
        behavior_report.put("platformAppKey", adId);
        behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
        ADManageOld.report(advertisementKey, behavior_report);
    }

    /**
     * Loads a TX splash for the waterfall. fetchAdOnly only loads, and onADLoaded then shows the
     * ad in the container, so display waits for the load. Here onADPresent, not onADExposure,
     * drives the show report and onADShow.
     */
    private void showTXSplash() {

        mTxSplashAD = new SplashAD(mContext, adId,
                new SplashADListener() {

                    @Override
                    public void onADClicked() {
                        Map<String, Object> behavior_report = new HashMap<>();
                        behavior_report.put("behavior", 2);
                        behavior_report.put("dealResult", 1);
                        behavior_report.put("platformAppKey", adId);
                        behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                        ADManageOld.report(advertisementKey, behavior_report);

                        adListener.onADClicked();
                    }

                    @Override
                    public void onADDismissed() {
                        adListener.onADDismissed();
                    }

                    @Override
                    public void onADLoaded(long l) {
                        mTxSplashAD.showAd(container);

                        Map<String, Object> behavior_report = new HashMap<>();
                        behavior_report.put("behavior", 3);
                        behavior_report.put("dealResult", 1);
                        behavior_report.put("platformAppKey", adId);
                        behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                        ADManageOld.report(advertisementKey, behavior_report);

                        adListener.onAdLoad();
                    }

                    @Override
                    public void onADPresent() {
                        Map<String, Object> behavior_report = new HashMap<>();
                        behavior_report.put("behavior", 0);
                        behavior_report.put("dealResult", 1);
                        behavior_report.put("platformAppKey", adId);
                        behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                        ADManageOld.report(advertisementKey, behavior_report);

                        adListener.onADShow();
                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError error) {
                        // Hidden before the next entry is tried, which shows the container again
                        // when its ad arrives.
                        container.setVisibility(View.GONE);

                        Map<String, Object> behavior_report = new HashMap<>();
                        behavior_report.put("behavior", 3);
                        behavior_report.put("dealResult", 2);
                        behavior_report.put("errorCode", error.getErrorCode());
                        behavior_report.put("errorMsg", error.getErrorMsg());
                        behavior_report.put("platformAppKey", adId);
                        behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                        ADManageOld.report(advertisementKey, behavior_report);

                        Map<String, Object> map = new HashMap<>();
                        map.put("code", error.getErrorCode());
                        map.put("message", error.getErrorMsg());
                        loadNextAD(new AdError(error.getErrorCode(), error.getErrorMsg()));
                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADTick(long l) {

                    }

                }, TIME_OUT);

        // Made visible before fetching, because showAd in onADLoaded draws into this container.
        container.setVisibility(View.VISIBLE);
        mTxSplashAD.setLoadAdParams(ADUtil.getLoadAdParams(TAG));
        mTxSplashAD.fetchAdOnly();

        Map<String, Object> behavior_report = new HashMap<>();
        behavior_report.put("behavior", 1);
        behavior_report.put("dealResult", 1);
        behavior_report.put("platformAppKey", adId);
        behavior_report.put("remarks", NewAdIdUtil.getInstance().getTxId());
        ADManageOld.report(advertisementKey, behavior_report);

    }

    /**
     * Shows the KS bid winner; mKsSplashAD must already be loaded. If TX had answered with a real
     * price, it is told it lost, with ksECPM as the winning price. A zero or failed TX bid gets no
     * notice.
     */
    private void showKSB2BAd() {

        if (txECPM != 0 && txECPM != -1) {
            mTxSplashAD.sendLossNotification(ksECPM, 1, null);
        }

        //展示开屏广告
        View view = mKsSplashAD.getView(mContext, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                adListener.onADClicked();
                ADManageOld.reportSuccess(advertisementKey, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onAdShowError(int code, String extra) {
                adListener.onADDismissed();
                ADManageOld.reportError(advertisementKey, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, code, extra, "2");
            }

            @Override
            public void onAdShowEnd() {
                adListener.onADDismissed();
            }

            @Override
            public void onSkippedAd() {
                //当点击跳过按钮时回调
                adListener.onADDismissed();
            }

            @Override
            public void onDownloadTipsDialogShow() {
                //下载合规弹框弹出时触发
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                //下载合规弹框消失时触发
            }

            @Override
            public void onDownloadTipsDialogCancel() {
            }

            @Override
            public void onAdShowStart() {
                adListener.onADShow();
                ADManageOld.reportSuccess(advertisementKey, 0, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }
        });
        container.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        //将视图添加到您的视图容器中
        container.addView(view);
        // Visibility is set after the view is added, so the container never appears empty.
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the TX bid winner. A non-zero ksECPM means KS had a bid, so that ad is told its
     * exposure failed, with txECPM as the winning price. ksECPM stays 0 when KS is not configured,
     * and mHandler resets it to 0 after a KS failure.
     */
    private void showTXB2BAd() {
        if (ksECPM != 0) {
            AdExposureFailedReason reason = new AdExposureFailedReason();
            reason.setAdnName("guangdiantong");
            reason.setAdnType(2);
            reason.setWinEcpm(txECPM);

            mKsSplashAD.reportAdExposureFailed(1, reason);
        }
        container.setVisibility(View.VISIBLE);
        // Displays the ad that loadTX fetched but did not show.
        mTxSplashAD.showAd(container);
    }
}
