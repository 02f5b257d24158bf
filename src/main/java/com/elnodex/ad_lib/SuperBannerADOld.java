/*
 * Loads one banner ad into the caller's container for the slot given by appAid, using the AdInfo
 * that NewAdIdUtil holds for ad type 4. The constructor does all the work: it checks ADUtil's init
 * flag, looks up the AdInfo and picks a path. A UnifiedBannerView keyed by comSdk.txSign is used
 * when that is present, otherwise the banner is chosen by ad_manufacturer, with TX going through
 * UnifiedBannerView and CSJ through TTAdNative's express banner. Loads, shows, clicks and failures
 * are forwarded to the listener and reported through ADManageOld. The TX and CSJ paths each retry
 * once before passing an error on, and the txSign path falls back to the manufacturer path on no
 * fill.
 */
package com.elnodex.ad_lib;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.elnodex.ad_lib.listener.AdError;
import com.elnodex.ad_lib.listener.SuperUnifiedBannerADListener;
import com.elnodex.ad_lib.net.bean.AppIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperBannerADOld {

    /**
     * Selects this slot's AdInfo in NewAdIdUtil and is sent with each report; the txSign path
     * passes the same value as a literal 4.
     */
    final int advertisementKey = 4;
    final String TAG = "banner";
    Activity activity;

    SuperUnifiedBannerADListener adListener;//上级回调

    /**
     * Set once in the constructor; loadNextAD and the txSign fallback copy id, ad_manufacturer and
     * skdDTO from it again.
     */
    NewAdIdUtil.AdInfo adInfo;
    boolean needPermission;
    ViewGroup container;//容器
    int reloadIndex = 0;//重试次数

    //各平台广告标识符
    String adId;
    /**
     * init() switches on manufacturer and the show methods read adId, so these fields must be
     * copied from adInfo before each init() call.
     */
    AD_Manufacturer manufacturer;
    AppIds.SkdDTO skdDTO;

    public SuperBannerADOld(Activity activity, ViewGroup container, long appAid, SuperUnifiedBannerADListener mListener) {
        // needPermission is false here, so the CSJ path requests permissions only when
        // ADUtil.isNeedPermission() returns true.
        this(activity, container, appAid, mListener, false);
    }

    public SuperBannerADOld(Activity activity, final ViewGroup container, long appAid, SuperUnifiedBannerADListener mListener, boolean needPermission) {
        this.activity = activity;
        this.container = container;
        this.needPermission = needPermission;
        // A null listener is replaced by one that does nothing, so the rest of the class calls
        // adListener without null checks.
        if (mListener == null) {
            mListener = new SuperUnifiedBannerADListener() {
                @Override
                public void onADClick() {
                }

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
                public void onError(AdError adError) {
                }

                @Override
                public void onAdTypeNotSupport() {
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onRenderFail() {

                }
            };
        }
        // The listener is stored before any check, so each early exit (not initialised, no AdInfo,
        // no SDK data) reaches it; ADUtil's init flag is set by ADManageOld once every configured
        // SDK has started.
        this.adListener = mListener;
        if (!ADUtil.isInit()) {//SDK未初始化
            mListener.onError(new AdError(0, "请先初始化"));
        } else {
            adInfo = NewAdIdUtil.getInstance().getAdInfo(advertisementKey, appAid);
            if (adInfo == null) {//父级没有该广告类型数据
                mListener.onAdTypeNotSupport();
                return;
            }
            // comSdk takes priority over skdDTO. When neither is present, the listener gets
            // onAdTypeNotSupport.
            if (adInfo.comSdk != null) {//是B2B对接形式
                comparePrice();
            } else {
                if (adInfo.skdDTO != null) {
                    adId = adInfo.id;
                    manufacturer = adInfo.ad_manufacturer;
                    skdDTO = adInfo.skdDTO;
                    init();
                } else {
                    mListener.onAdTypeNotSupport();
                }
            }
        }
    }

    /**
     * 比较多组数据的价格（腾讯B2B渲染）
     */
    private void comparePrice() {
        // Without a txSign, it takes the same manufacturer path as the constructor's skdDTO
        // branch, but without checking skdDTO first.
        if (adInfo.comSdk.txSign != null) {//腾讯B2B对接形式
            loadTXB2B();
        } else {
            adId = adInfo.id;
            manufacturer = adInfo.ad_manufacturer;
            skdDTO = adInfo.skdDTO;
            init();
        }
    }

    /**
     * 根据不同平台以及广告类型进行不同的逻辑处理调用
     */
    private void init() {
        // Only TX and CSJ start a load; any other manufacturer value does nothing, and the
        // listener gets no callback.
        switch (manufacturer) {
            case TX://腾讯平台
                showTXAd();
                break;
            case CSJ://穿山甲平台
                showCSJAd();
                break;
            default:
                break;
        }
    }

    /**
     * 选用下一个广告平台广告进行加载
     *
     * @param error
     */
    private void loadNextAD(AdError error) {
        // The retry copies id, ad_manufacturer and skdDTO from the same adInfo, so it loads the
        // same platform and ad id again; the error is passed on only when adInfo is null.
        reloadIndex++;
        if (adInfo == null) {
            adListener.onError(error);
        } else {
            adId = adInfo.id;
            manufacturer = adInfo.ad_manufacturer;
            skdDTO = adInfo.skdDTO;
            init();
        }
    }



    private void loadTXB2B() {
        // The placement id here is comSdk.txSign, and each report passes the Tx app id as remarks,
        // txSign as platformAppKey and "1" as sdkFrom.
        mTxBannerViewAD = new UnifiedBannerView(activity, adInfo.comSdk.txSign, new UnifiedBannerADListener() {

            @Override
            public void onADExposure() {
                adListener.onADShow();

                ADManageOld.reportSuccess(4, 0, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "1");
            }

            @Override
            public void onADReceive() {
                // The eCPM of the received ad is sent straight back as the win price before the
                // listener's onADLoad; txECPM keeps that value.
                txECPM = mTxBannerViewAD.getECPM();
                mTxBannerViewAD.sendWinNotification(txECPM);
                adListener.onADLoad();
                ADManageOld.reportSuccess(4, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "1");
            }

            @Override
            public void onADClosed() {
                adListener.onADClose();
            }

            @Override
            public void onADClicked() {
                adListener.onADClick();

                ADManageOld.reportSuccess(4, 2, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "1");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                ADManageOld.reportError(4, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, adError.getErrorCode(), adError.getErrorMsg(), "1");

                // This path has no retry counter of its own: on no fill it hands over to the
                // manufacturer path when skdDTO exists, otherwise the SDK's code and message go to
                // the listener.
                if (adInfo.skdDTO != null) {
                    adId = adInfo.id;
                    manufacturer = adInfo.ad_manufacturer;
                    skdDTO = adInfo.skdDTO;
                    init();
                } else {
                    adListener.onError(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        });
        mTxBannerViewAD.setLoadAdParams(ADUtil.getLoadAdParams(TAG));
        mTxBannerViewAD.setRefresh(0);
        // Any earlier view is cleared so the container holds only this banner.
        container.removeAllViews();
        // Full screen width at a 6.4:1 ratio: a 1080-pixel-wide screen gives 1080 / 6.4 = 168.75,
        // rounded to a height of 169 pixels.
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        container.addView(mTxBannerViewAD, new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f)));
        mTxBannerViewAD.loadAD();

    }

    /**
     * Written only by the txSign path's onADReceive.
     */
    int txECPM = 0;
    UnifiedBannerView mTxBannerViewAD;//腾讯自渲染广告类
    /**
     * Limits the TX path to one retry per instance; it is never reset, so after one retry every
     * later no fill goes straight to onError.
     */
    int txLoadIndex = 0;//广告重新加载次数

    /**
     * 腾讯自定义渲染
     */
    private void showTXAd() {

        // Reports on this path are built by hand with adId as platformAppKey and the Tx app id as
        // remarks; report then adds the shared fields.
        mTxBannerViewAD = new UnifiedBannerView(activity, adId, new UnifiedBannerADListener() {
            @Override
            public void onADExposure() {
                adListener.onADShow();

                Map<String, Object> show = new HashMap<>();
                show.put("behavior", 0);
                show.put("dealResult", 1);
                show.put("platformAppKey", adId);
                show.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, show);
            }

            @Override
            public void onADReceive() {
                adListener.onADLoad();
                Map<String, Object> loadSuccess = new HashMap<>();
                loadSuccess.put("behavior", 3);
                loadSuccess.put("dealResult", 1);
                loadSuccess.put("platformAppKey", adId);
                loadSuccess.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, loadSuccess);
            }

            @Override
            public void onADClosed() {
                // The banner is removed from the container before the listener hears of the close.
                container.removeAllViews();
                adListener.onADClose();
            }

            @Override
            public void onADClicked() {
                adListener.onADClick();

                Map<String, Object> click = new HashMap<>();
                click.put("behavior", 2);
                click.put("dealResult", 1);
                click.put("platformAppKey", adId);
                click.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, click);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {

                // The failed view is removed so it does not stay on screen; a retry through
                // showTXAd adds a fresh view.
                container.removeAllViews();

                Map<String, Object> loadErrorMap = new HashMap<>();
                loadErrorMap.put("behavior", 3);
                loadErrorMap.put("dealResult", 2);
                loadErrorMap.put("errorCode", adError.getErrorCode());
                loadErrorMap.put("errorMsg", adError.getErrorMsg());
                loadErrorMap.put("platformAppKey", adId);
                loadErrorMap.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, loadErrorMap);
                // A second no-fill is passed on to the caller as onError.
                if (txLoadIndex == 0) {//腾讯只重试一次
                    // First no fill: txLoadIndex goes 0 to 1 and loadNextAD runs showTXAd again; a
                    // second no fill sees 1 and calls onError.
                    txLoadIndex++;
                    loadNextAD(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
                } else {
                    adListener.onError(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        });//广告类
        mTxBannerViewAD.setLoadAdParams(ADUtil.getLoadAdParams(TAG));
        mTxBannerViewAD.setRefresh(0);
        container.removeAllViews();
        // Same full-width 6.4:1 sizing as the txSign path, 169 pixels high on a 1080-pixel-wide
        // screen.
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        container.addView(mTxBannerViewAD, new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f)));
        mTxBannerViewAD.loadAD();

        // Sent right after loadAD is called, so behavior 1 records the request; the result is
        // reported later as behavior 3.
        Map<String, Object> loadMap = new HashMap<>();
        loadMap.put("behavior", 1);
        loadMap.put("dealResult", 1);
        loadMap.put("platformAppKey", adId);
        loadMap.put("remarks", NewAdIdUtil.getInstance().getTxId());
        ADManageOld.report(advertisementKey, loadMap);
    }

    /**
     * One retry per instance on the CSJ path, never reset, the same as txLoadIndex.
     */
    int csjLoadIndex = 0;//广告重新加载次数
    TTNativeExpressAd mCsjBannerViewAd;//模板样式

    private void showCSJAd() {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Either the constructor's flag or ADUtil.isNeedPermission() triggers the request.
        if (needPermission || ADUtil.isNeedPermission()) {
            TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float expressViewWidth = dm.widthPixels;

        //px转换为dp
        final float density = activity.getResources().getDisplayMetrics().density;
        // Converts pixels to density-independent units and drops the fraction: 1080 px at density
        // 3.0 gives 360, and at density 2.75 gives 392.7, stored as 392.
        expressViewWidth = (int) (expressViewWidth / density);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)//广告位ID
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, 0)//模板样式宽高，高度传0
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                container.removeAllViews();

                Map<String, Object> loadErrorMap = new HashMap<>();
                loadErrorMap.put("behavior", 3);
                loadErrorMap.put("dealResult", 2);
                loadErrorMap.put("errorCode", i);
                loadErrorMap.put("errorMsg", s);
                loadErrorMap.put("platformAppKey", adId);
                loadErrorMap.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, loadErrorMap);
                // As with Tencent, a second failure is passed on to the listener as onError.
                if (csjLoadIndex == 0) {//穿山甲只重试一次
                    // First failure: csjLoadIndex goes 0 to 1 and loadNextAD runs showCSJAd again;
                    // a second failure sees 1 and calls onError.
                    csjLoadIndex++;
                    loadNextAD(new AdError(i, s));
                } else {
                    adListener.onError(new AdError(i, s));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty list is handled as a failed load, before onADLoad and the success report.
                if (ads == null || ads.size() == 0) {
                    // Goes through this listener's own onError with code 0, so an empty result
                    // also uses up the single retry.
                    onError(0, "无广告填充");
                    return;
                }
                adListener.onADLoad();
                Map<String, Object> loadSuccess = new HashMap<>();
                loadSuccess.put("behavior", 3);
                loadSuccess.put("dealResult", 1);
                loadSuccess.put("platformAppKey", adId);
                loadSuccess.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(advertisementKey, loadSuccess);
                // setAdCount(1) asks for one ad, and only the first in the list is used.
                mCsjBannerViewAd = ads.get(0);
                // The slide interval is set to 30 * 1000 = 30000.
                mCsjBannerViewAd.setSlideIntervalTime(30 * 1000);
                mCsjBannerViewAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        adListener.onADClick();
                        Map<String, Object> bannerClick = new HashMap<>();
                        bannerClick.put("behavior", 2);
                        bannerClick.put("dealResult", 1);
                        bannerClick.put("platformAppKey", adId);
                        bannerClick.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, bannerClick);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        adListener.onADShow();

                        Map<String, Object> show = new HashMap<>();
                        show.put("behavior", 0);
                        show.put("dealResult", 1);
                        show.put("platformAppKey", adId);
                        show.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(advertisementKey, show);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        adListener.onRenderFail();
                        // 渲染失败回调
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        container.removeAllViews();
                        // The banner view enters the container only after rendering succeeds; a
                        // load alone leaves the container unchanged.
                        container.addView(view);
                        adListener.onRenderSuccess();
                        //渲染成功后将banner添加到容器中
                    }
                });
                // 注册dislike监听
                mCsjBannerViewAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // Choosing a dislike option only removes the banner; the listener gets no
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
                // The interaction and dislike listeners are attached before render() so its
                // callbacks have a receiver.
                mCsjBannerViewAd.render();
                // 交互类型为4（下载类）时注册下载监听
                int interactionType = mCsjBannerViewAd.getInteractionType();
                if (interactionType != 4) {
                    return;
                }
                mCsjBannerViewAd.setDownloadListener(new TTAppDownloadListener() {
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
            }
        });
        // Sent right after the load request is made, the same as the TX path's behavior 1 report.
        Map<String, Object> loadMap = new HashMap<>();
        loadMap.put("behavior", 1);
        loadMap.put("dealResult", 1);
        loadMap.put("platformAppKey", adId);
        loadMap.put("remarks", NewAdIdUtil.getInstance().getCsjId());
        ADManageOld.report(advertisementKey, loadMap);
    }
}
