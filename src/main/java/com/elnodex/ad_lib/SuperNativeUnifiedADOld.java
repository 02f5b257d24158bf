/*
 * Shows one native express ad for advertisement key 9 inside a caller-supplied container. The
 * constructor looks up an AdInfo and init() builds a com.qq.e NativeExpressAD client whose
 * listener does the work; showAd() asks it for a single ad. When the ad loads, the container is
 * cleared and made visible, any earlier view is destroyed, and the new view is added and rendered,
 * with video ads added only after their video is cached. A load failure goes to loadNextAD, which
 * rebuilds the client from the next fallback entry and calls showAd() again. recycle() destroys
 * the view currently held.
 */
package com.elnodex.ad_lib;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.elnodex.ad_lib.listener.AdError;
import com.elnodex.ad_lib.listener.SuperNativeUnifiedADListener;
import com.elnodex.ad_lib.net.bean.AppIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperNativeUnifiedADOld {

    private static final String TAG = "SuperNativeUnifiedAD";

    final int advertisementKey = 9;
    NativeExpressAD mAdManager;
    /**
     * The view now shown; it is kept so the next load and recycle() can destroy it.
     */
    NativeExpressADView mTxNativeExpressADView;
    SuperNativeUnifiedADListener adListener;
    NewAdIdUtil.AdInfo adInfo;
    AppIds.SkdDTO skdDTO;
    String adId;
    AD_Manufacturer manufacturer;
    Activity activity;
    ViewGroup container;
    /**
     * Fallback position, raised on each failure and never reset.
     */
    int reloadIndex = 0;

    /**
     * If no AdInfo is found for the key, onAdTypeNotSupport fires and mAdManager stays null, so
     * showAd() does nothing.
     */
    public SuperNativeUnifiedADOld(ViewGroup container, Activity activity, Long key, SuperNativeUnifiedADListener superNativeUnifiedADListener) {
        this.container = container;
        this.activity = activity;

        if (superNativeUnifiedADListener == null) {
            superNativeUnifiedADListener = new SuperNativeUnifiedADListener() {
                @Override
                public void onADLoad() {
                }

                @Override
                public void onADShow() {

                }

                @Override
                public void onADClick() {

                }

                @Override
                public void onADClose() {

                }

                @Override
                public void onError(AdError e) {

                }

                @Override
                public void onAdTypeNotSupport() {

                }

                @Override
                public void onRenderFail() {

                }

                @Override
                public void onRenderSuccess() {

                }
            };
        }

        adListener = superNativeUnifiedADListener;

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
     * Builds the same kind of client whatever the manufacturer field holds, with full-width,
     * auto-height sizing. Every load event arrives through the listener below.
     */
    private void init() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        mAdManager = new NativeExpressAD(activity, adSize, adId, new NativeExpressAD.NativeExpressADListener() {
            // On this path no report map is sent; the error goes straight to the fallback chain.
            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                adError.getErrorCode();
                adError.getErrorMsg();
                loadNextAD(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                adListener.onADLoad();
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 3);
                report.put("dealResult", 1);
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, report);
                // The container is emptied and made visible before the new view is added.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                // The previous ad view is destroyed before the field is overwritten, so only one
                // view is held at a time.
                if (mTxNativeExpressADView != null) {
                    mTxNativeExpressADView.destroy();
                }
                // Only the first ad is used, matching the count of 1 in showAd(); an empty list
                // would throw IndexOutOfBoundsException here.
                mTxNativeExpressADView = list.get(0);
                // Pattern type 2 is a video ad: add it to the container once the video is cached
                if (mTxNativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    mTxNativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
                        @Override
                        public void onVideoInit(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

                        }

                        @Override
                        public void onVideoStart(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoPause(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoError(NativeExpressADView nativeExpressADView, com.qq.e.comm.util.AdError error) {

                        }

                        @Override
                        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoCached(NativeExpressADView nativeExpressADView) {
                            // Clears the container again in case a view was added to it between
                            // load and caching.
                            if (container.getChildCount() > 0) {
                                container.removeAllViews();
                            }
                            container.addView(nativeExpressADView);
                        }
                    });
                    // Starts caching the video; onVideoCached above then adds the view to the
                    // container.
                    mTxNativeExpressADView.preloadVideo();
                } else {
                    container.addView(mTxNativeExpressADView);
                }
                // Render runs in both the video and non-video cases; its result arrives through
                // onRenderSuccess or onRenderFail.
                mTxNativeExpressADView.render();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                adListener.onRenderSuccess();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                adListener.onRenderFail();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // Exposure is the only event after loading that is reported (behavior 0).
                adListener.onADShow();
                Map<String, Object> report = new HashMap<>();
                report.put("behavior", 0);
                report.put("dealResult", 1);
                report.put("platformAppKey", adId);
                report.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(advertisementKey, report);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                adListener.onADClick();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                adListener.onADClose();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        });
    }


    /**
     * This is the fallback step after an error. reloadIndex is raised before the next entry is
     * asked for, so each call moves one slot further along the skdDTO list, whose client is built
     * and asked for an ad. When none is left, the caller's original error is passed on.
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
        showAd();
    }

    /**
     * Destroys the held view but keeps the reference. The null check lets it be called before any
     * ad has loaded.
     */
    public void recycle() {
        if (mTxNativeExpressADView != null) {
            mTxNativeExpressADView.destroy();
        }
    }

    /**
     * Requests exactly one ad and reports the request as behavior 1. It is a no-op when the
     * constructor found no AdInfo.
     */
    public void showAd() {
        if (null != mAdManager) {
            mAdManager.loadAD(1);
            Map<String, Object> report = new HashMap<>();
            report.put("behavior", 1);
            report.put("dealResult", 1);
            report.put("platformAppKey", adId);
            report.put("remarks", NewAdIdUtil.getInstance().getTxId());
            ADManageOld.report(advertisementKey, report);
        }
    }
}
