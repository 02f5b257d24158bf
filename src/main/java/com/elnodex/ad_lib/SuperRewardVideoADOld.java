/*
 * Loads and shows one rewarded video ad for a numeric slot id, using either a bidding path or a
 * fallback chain across three ad SDKs. The constructor looks up the slot's config; when it carries
 * bidding ids, comparePrice starts background loads, whose callbacks store each bid price in
 * txECPM or ksECPM and post to mHandler, which picks and shows the winner. Otherwise init
 * dispatches on manufacturer to showCSJAd, showTXAd or showKSAD, each of which shows the ad as
 * soon as it loads. On a load error, loadNextAD fetches the next config into the shared fields
 * adId, manufacturer and skdDTO, then calls init again. Every SDK event is forwarded to adListener
 * and most are also reported through ADManageOld.
 */
package com.elnodex.ad_lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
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
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.elnodex.ad_lib.listener.AdError;
import com.elnodex.ad_lib.listener.SuperRewardVideoADListener;
import com.elnodex.ad_lib.net.bean.AppIds;
import com.elnodex.ad_lib.utils.CSJRewardBundleModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not thread-safe: the bidding loads run on their own threads and write the bid fields that
 * mHandler later reads on its own thread.
 */
public class SuperRewardVideoADOld {
    /**
     * Used both to create the SDK loaders and as the host that each ad is shown in.
     */
    Activity activity;
    /**
     * The placement id of the fallback-chain ad being tried now; set by the constructor, mHandler
     * or loadNextAD just before init.
     */
    String adId;
    /**
     * Never null once the constructor has run, because a null argument is replaced with a listener
     * that does nothing.
     */
    SuperRewardVideoADListener adListener;

    /**
     * Each branch starts its own thread, so with both ids present the two loads race, and mHandler
     * waits for both prices before deciding.
     */
    private void comparePrice() {
        if (adInfo.comSdk.txSign != null) {
            loadTXB2B();
        }
        if (adInfo.comSdk.ksSign != null) {
            loadKSB2B();
        }
    }

    /**
     * Callers must set manufacturer first, since a switch on a null enum throws
     * NullPointerException; any value without a case here does nothing, so adListener is never
     * called.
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
                showKSAD();
                break;
        }

    }

    /**
     * Kept in a field so the ad outlives the load callback it arrived in.
     */
    TTRewardVideoAd csj_ttRewardVideoAd;

    /**
     * Loads a CSJ rewarded video and shows it in the same callback that delivers it; a load error
     * moves on to the next config through loadNextAD.
     */
    private void showCSJAd() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (ADUtil.isNeedPermission()) {
            ttAdManager.requestPermissionIfNecessary(activity);
        }
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
        // Both tracking entries are written into the map passed to the constructor, which is the
        // same object, not a copy, so the caller's map gains them too.
        if (extraParam == null) {
            extraParam = new HashMap<>();
        }
        extraParam.put("jlcl_appid", NewAdIdUtil.getInstance().getCsjId());
        extraParam.put("jlcl_pid", adId);
        // The extras go to the SDK as one JSON string in the media-extra field.
        String gson = new Gson().toJson(extraParam);
        AdSlot adSlot = new AdSlot.Builder()
                .setUserID(userId)//用户id
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次的广告请求用途为实时加载
                .setCodeId(adId)
                .setMediaExtra(gson)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure is reported as behavior 1 with dealResult 2; the success report
                // uses behavior 1 with dealResult 1.
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 1);
                map.put("dealResult", 2);
                map.put("errorCode", code);
                map.put("errorMsg", message);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(2, map);
                // Tries the next config in the fallback chain; adListener.onError is called only
                // once that chain runs out.
                loadNextAD(new AdError(code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // onADLoad reaches the listener before the ad is shown, and the ad is shown
                // without waiting for the cached callbacks.
                adListener.onADLoad();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 1);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                ADManageOld.report(2, map);
                csj_ttRewardVideoAd = ttRewardVideoAd;
                // Handles the first play; the play-again listener set below handles a replay and
                // sends the same reports.
                csj_ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        adListener.onADShow();
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 0);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adListener.onADClick();
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 2);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map);
                    }

                    // Close is passed to the listener but not reported.
                    @Override
                    public void onAdClose() {
                        adListener.onADClose();

                    }

                    @Override
                    public void onVideoComplete() {
                        adListener.onVideoComplete();
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 4);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map);
                    }

                    // A playback error is only reported, with errorCode "-1"; it is not passed to
                    // adListener and does not start the next config.
                    @Override
                    public void onVideoError() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 3);
                        map.put("dealResult", 2);
                        map.put("errorCode", "-1");
                        map.put("errorMsg", "onVideoError");
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map);
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    // The SDK's verify result is passed to onReward as a map with keys verify,
                    // rewardAmount, name, errorCode and errorMsg, so the listener gets it whether
                    // or not the reward was valid.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("verify", rewardVerify);
                        map.put("rewardAmount", rewardAmount);
                        map.put("name", rewardName);
                        map.put("errorCode", errorCode);
                        map.put("errorMsg", errorMsg);
                        adListener.onReward(map);
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("behavior", 5);
                        map1.put("dealResult", 1);
                        map1.put("platformAppKey", adId);
                        map1.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map1);
                    }
                });

                // Used for a replay of the ad; its events are reported the same way as the first
                // play.
                csj_ttRewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        adListener.onADShow();
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 0);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adListener.onADClick();
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 2);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map);
                    }

                    @Override
                    public void onAdClose() {
                        adListener.onADClose();
                    }

                    // On a replay, completion is only reported; adListener.onVideoComplete is not
                    // called here.
                    @Override
                    public void onVideoComplete() {

                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 4);
                        map.put("dealResult", 1);
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map);
                    }

                    @Override
                    public void onVideoError() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("behavior", 3);
                        map.put("dealResult", 2);
                        map.put("errorCode", "-1");
                        map.put("errorMsg", "onVideoError");
                        map.put("platformAppKey", adId);
                        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        CSJRewardBundleModel csjRewardBundleModel = new CSJRewardBundleModel(extraInfo);
                        String rewardName = csjRewardBundleModel.getRewardName();//奖励的名称
                        int rewardAmount = csjRewardBundleModel.getRewardAmount();//奖励的数量
                        String propose = csjRewardBundleModel.getRewardPropose();//奖励文言
                        switch (rewardType) {
                            case 0:
                                rewardName = csjRewardBundleModel.getRewardName();//奖励的名称
                                rewardAmount = csjRewardBundleModel.getRewardAmount();//奖励的数量
                                break;
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("verify", rewardVerify);
                        map.put("rewardAmount", rewardAmount);
                        map.put("name", rewardName);
                        map.put("errorCode", errorCode);
                        map.put("errorMsg", errorMsg);
                        adListener.onReward(map);
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("behavior", 5);
                        map1.put("dealResult", 1);
                        map1.put("platformAppKey", adId);
                        map1.put("remarks", NewAdIdUtil.getInstance().getCsjId());
                        ADManageOld.report(2, map1);
                    }
                });
                // Shown with the SDK's custom-scene type and a fixed scene label.
                csj_ttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
        // This behavior 1 / dealResult 1 report is sent as soon as the request is made, before any
        // callback, so a successful load is reported twice.
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", 1);
        map.put("dealResult", 1);
        map.put("platformAppKey", adId);
        map.put("remarks", NewAdIdUtil.getInstance().getCsjId());
        ADManageOld.report(2, map);
    }


    /**
     * Filled either by showKSAD or by the KS bidding load, then shown by showKSAD or showKSB2BAd.
     */
    KsRewardVideoAd ks_rewardVideoAD;


    /**
     * Moves one step along the fallback chain: reloadIndex goes 0 to 1 on the first failure, and
     * nextADInfoInError gets it together with the current skdDTO.
     */
    private void loadNextAD(AdError adError) {
        reloadIndex++;
        // adInfo is replaced here, so any later read of adInfo.comSdk sees the new config.
        adInfo = NewAdIdUtil.getInstance().nextADInfoInError(skdDTO, reloadIndex);
        // A null result means no config is left, so the error that caused this step is the one
        // sent to the listener.
        if (adInfo == null) {
            adListener.onError(adError);
            return;
        }
        // adId, manufacturer and skdDTO must all be updated before init, which reads them.
        adId = adInfo.id;
        manufacturer = adInfo.ad_manufacturer;
        skdDTO = adInfo.skdDTO;
        init();
    }

    /**
     * Shared by showTXAd and loadTXB2B; whichever ran last owns it.
     */
    RewardVideoAD tx_rewardVideoAD;

    /**
     * Loads a TX rewarded video with server-side verification data and shows it as soon as
     * onADLoad fires.
     */
    private void showTXAd() {
        tx_rewardVideoAD = new RewardVideoAD(activity, adId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                adListener.onADLoad();
                // Shown straight from the load callback, with no wait for onVideoCached.
                tx_rewardVideoAD.showAD();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 1);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(2, map);
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                adListener.onADShow();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 0);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(2, map);
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                adListener.onReward(map);
                Map<String, Object> map1 = new HashMap<>();
                map1.put("behavior", 5);
                map1.put("dealResult", 1);
                map1.put("platformAppKey", adId);
                map1.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(2, map1);
            }

            @Override
            public void onADClick() {
                adListener.onADClick();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 2);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(2, map);
            }

            @Override
            public void onVideoComplete() {
                adListener.onVideoComplete();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 4);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(2, map);
            }

            @Override
            public void onADClose() {
                adListener.onADClose();
            }

            // A TX error reports behavior 3 with dealResult 2, then moves to the next config, the
            // same as a CSJ load error.
            @Override
            public void onError(com.qq.e.comm.util.AdError adError) {
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 2);
                map.put("errorCode", adError.getErrorCode());
                map.put("errorMsg", adError.getErrorMsg());
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getTxId());
                ADManageOld.report(2, map);
                loadNextAD(new AdError(adError.getErrorCode(), adError.getErrorMsg()));
            }
        }, videoSoundEnable);
        // Writes the same two tracking entries into the caller's map as the CSJ path, with the TX
        // app id.
        if (extraParam == null) {
            extraParam = new HashMap<>();
        }
        extraParam.put("jlcl_appid", NewAdIdUtil.getInstance().getTxId());
        extraParam.put("jlcl_pid", adId);
        String extra = new Gson().toJson(extraParam);
        ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder().setCustomData(extra);
        // A null userId is sent as "0" because the verification options always carry a user id.
        ServerSideVerificationOptions options = builder.setUserId(userId == null ? "0" : userId).build();
        tx_rewardVideoAD.setServerSideVerificationOptions(options);
        // The listener and verification options are set before loadAD, so the load request already
        // carries them.
        tx_rewardVideoAD.setLoadAdParams(ADUtil.getLoadAdParams("reward_video"));
        tx_rewardVideoAD.loadAD();
        // Like the CSJ path, this load report is sent right after the request, before any
        // callback.
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", 1);
        map.put("dealResult", 1);
        map.put("platformAppKey", adId);
        map.put("remarks", NewAdIdUtil.getInstance().getTxId());
        ADManageOld.report(2, map);
    }

    /**
     * Loads a KS rewarded video and shows the first ad in the result list.
     */
    private void showKSAD() {
        // adId must be a decimal number here, because Long.parseLong throws NumberFormatException
        // otherwise; orientation 1 is passed unchanged to the SDK.
        KsScene.Builder builder = new KsScene.Builder(Long.parseLong(adId)).screenOrientation(1);
        Map<String, String> stringMap = new HashMap<>();
        // A null userId is sent as "0", the same as on the TX path.
        stringMap.put("thirdUserId", userId == null ? "0" : userId);
        if (extraParam == null) {
            extraParam = new HashMap<>();
        }
        extraParam.put("jlcl_appid", NewAdIdUtil.getInstance().getKsId());
        extraParam.put("jlcl_pid", adId);
        // The reward callback gets the user id plus the JSON extras under the key extraData.
        String extra = new Gson().toJson(extraParam);
        stringMap.put("extraData", extra);
        builder.rewardCallbackExtraData(stringMap);
        KsScene scene = builder.build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 3);
                map.put("dealResult", 2);
                map.put("errorCode", code);
                map.put("errorMsg", msg);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(2, map);
                loadNextAD(new AdError(code, msg));
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // onADLoad is sent before the list is checked, so a null or empty list gives the
                // listener onADLoad and then nothing more.
                adListener.onADLoad();
                Map<String, Object> map = new HashMap<>();
                map.put("behavior", 1);
                map.put("dealResult", 1);
                map.put("platformAppKey", adId);
                map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                ADManageOld.report(2, map);
                // Only the first ad is used; any others in the list are ignored.
                if (list != null && list.size() > 0) {
                    ks_rewardVideoAD = list.get(0);
                    ks_rewardVideoAD.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onPageDismiss() {
                            adListener.onADClose();
                        }

                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("behavior", 3);
                            map.put("dealResult", 2);
                            map.put("errorCode", "-1");
                            map.put("errorMsg", "onVideoPlayError");
                            map.put("platformAppKey", adId);
                            map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(2, map);
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            adListener.onVideoComplete();
                            Map<String, Object> map = new HashMap<>();
                            map.put("behavior", 4);
                            map.put("dealResult", 1);
                            map.put("platformAppKey", adId);
                            map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(2, map);
                        }

                        @Override
                        public void onVideoSkipToEnd(long skipThirdMs) {

                        }

                        @Override
                        public void onVideoPlayStart() {
                            adListener.onADShow();
                            Map<String, Object> map = new HashMap<>();
                            map.put("behavior", 0);
                            map.put("dealResult", 1);
                            map.put("platformAppKey", adId);
                            map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(2, map);
                        }

                        @Override
                        public void onRewardVerify() {
                            // KS gives no reward details, so onReward gets null, and listeners
                            // must accept a null map.
                            adListener.onReward(null);
                            Map<String, Object> map = new HashMap<>();
                            map.put("behavior", 5);
                            map.put("dealResult", 1);
                            map.put("platformAppKey", adId);
                            map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(2, map);
                        }

                        @Override
                        public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                            String value1 = getTaskStatusStr(taskType);
                            String value2 = getTaskStatusStr(currentTaskStatus);

                        }

                        @Override
                        public void onExtraRewardVerify(int rewardCount) {

                        }

                        @Override
                        public void onAdClicked() {
                            adListener.onADClick();
                            Map<String, Object> map = new HashMap<>();
                            map.put("behavior", 2);
                            map.put("dealResult", 1);
                            map.put("platformAppKey", adId);
                            map.put("remarks", NewAdIdUtil.getInstance().getKsId());
                            ADManageOld.report(2, map);
                        }
                    });

                    // videoSoundEnable comes from the constructor, with false from the shorter
                    // overloads.
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(videoSoundEnable).build();
                    ks_rewardVideoAD.showRewardVideoAd(activity, config);
                }
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

            }
        });
        // This load report is sent right after the request, before the load callback, the same as
        // on the other two paths.
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", 1);
        map.put("dealResult", 1);
        map.put("platformAppKey", adId);
        map.put("remarks", NewAdIdUtil.getInstance().getKsId());
        ADManageOld.report(2, map);
    }

    /**
     * Turns a KS task or status code into a fixed label: 0, 1 and 2 each have a text, and any
     * other code gives an empty string.
     */
    private String getTaskStatusStr(int status) {
        String value = "";

        switch (status) {
            case 0:
                value = "观看视频";
                break;
            case 1:
                value = "浏览落地页";
                break;
            case 2:
                value = "使用APP";
                break;
        }
        return value;
    }


    /**
     * The ad-type key passed to NewAdIdUtil.getAdInfo to look up this slot's config.
     */
    final int advertisementKey = 2;
    final String TAG = "reward";

    /**
     * Starts the TX bidding load on a new thread; the result is a price in txECPM and a message
     * with what 2 to mHandler, and the ad is not shown until mHandler decides.
     */
    private void loadTXB2B() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bidding placement id is comSdk.txSign, not adId.
                tx_rewardVideoAD = new RewardVideoAD(activity, adInfo.comSdk.txSign, new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        adListener.onADLoad();
                        // The price must be stored before the message is sent, because mHandler
                        // reads txECPM as soon as it handles the message.
                        txECPM = tx_rewardVideoAD.getECPM();

                        mHandler.sendEmptyMessage(2);
                        ADManageOld.reportSuccess(2, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onADShow() {
                        adListener.onADShow();
                        ADManageOld.reportSuccess(2, 0, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onADExpose() {

                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        adListener.onReward(map);
                        ADManageOld.reportSuccess(2, 5, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onADClick() {
                        adListener.onADClick();
                        ADManageOld.reportSuccess(2, 2, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onVideoComplete() {
                        adListener.onVideoComplete();
                        ADManageOld.reportSuccess(2, 4, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
                    }

                    @Override
                    public void onADClose() {
                        adListener.onADClose();
                    }

                    @Override
                    public void onError(com.qq.e.comm.util.AdError adError) {
                        adError.toString();
                        // -1 marks a failed TX bid; the message is still sent so mHandler can
                        // decide without waiting for this side.
                        txECPM = -1;
                        mHandler.sendEmptyMessage(2);
                        ADManageOld.reportError(2, 3, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, adError.getErrorCode(), adError.getErrorMsg(), "2");

                    }
                }, videoSoundEnable);
                if (extraParam == null) {
                    extraParam = new HashMap<>();
                }
                extraParam.put("jlcl_appid", NewAdIdUtil.getInstance().getTxId());
                extraParam.put("jlcl_pid", adId);
                String extra = new Gson().toJson(extraParam);
                ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder().setCustomData(extra);
                ServerSideVerificationOptions options = builder.setUserId(userId == null ? "0" : userId).build();
                tx_rewardVideoAD.setServerSideVerificationOptions(options);
                tx_rewardVideoAD.setLoadAdParams(ADUtil.getLoadAdParams("reward_video"));
                tx_rewardVideoAD.loadAD();
            }
        }).start();
    }


    /**
     * Bid price from the KS load: 0 means no result yet, -1 means the load failed, and any other
     * value is the SDK's ECPM.
     */
    int ksECPM = 0;
    /**
     * May be null; the fallback paths send "0" in its place.
     */
    String userId;
    /**
     * The caller's own map, kept as is and later given the tracking entries.
     */
    Map<String, String> extraParam;

    /**
     * Starts the KS bidding load on a new thread; it stores the price in ksECPM and sends a
     * message with what 1 to mHandler, which decides what to show.
     */
    private void loadKSB2B() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // comSdk.ksSign must parse as a long; the exception from this background thread is
                // not caught by the constructor's try block.
                KsScene.Builder builder = new KsScene.Builder(Long.parseLong(adInfo.comSdk.ksSign)).screenOrientation(1);
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("thirdUserId", userId);
                if (extraParam == null) {
                    extraParam = new HashMap<>();
                }
                extraParam.put("jlcl_appid", NewAdIdUtil.getInstance().getKsId());
                extraParam.put("jlcl_pid", adInfo.comSdk.ksSign);
                String extra = new Gson().toJson(extraParam);
                stringMap.put("extraData", extra);
                builder.rewardCallbackExtraData(stringMap);
                KsScene scene = builder.build();
                KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // Marked -1 before the message is sent, so mHandler sees a finished but
                        // failed KS bid.
                        ksECPM = -1;

                        mHandler.sendEmptyMessage(1);

                        ADManageOld.reportError(2, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, code, msg, "2");
                    }

                    @Override
                    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                        // An empty or null list counts as a failed KS bid, so the handler still
                        // decides.
                        if (list != null && list.size() > 0) {
                            ks_rewardVideoAD = list.get(0);
                            ksECPM = ks_rewardVideoAD.getECPM();

                            mHandler.sendEmptyMessage(1);

                            ADManageOld.reportSuccess(2, 1, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
                        } else {
                            ksECPM = -1;
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

                    }
                });
            }
        }).start();
    }

    /**
     * The config now in use: set by the constructor and replaced by loadNextAD; mHandler reads its
     * comSdk and skdDTO.
     */
    NewAdIdUtil.AdInfo adInfo;
    /**
     * Bid price from the TX load, with the same encoding as ksECPM: 0 means no result yet and -1
     * means failed.
     */
    int txECPM = 0;
    // Set once mHandler has decided, so a second message that finds both bids in decides nothing.
    boolean compared = false;

    /**
     * Shows the KS bidding ad, after telling TX it lost when TX had a real bid.
     */
    private void showKSB2BAd() {
        // The TX loss notice is sent only for a real price; mHandler sets txECPM to 0 when TX
        // failed, so this step is skipped.
        if (txECPM != 0 && txECPM != -1) {
            tx_rewardVideoAD.sendLossNotification(ksECPM, 1, null);
        }
        ks_rewardVideoAD.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onPageDismiss() {
                adListener.onADClose();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                ADManageOld.reportError(2, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, code, "onVideoPlayError", "2");

            }

            @Override
            public void onVideoPlayEnd() {
                adListener.onVideoComplete();
                ADManageOld.reportSuccess(2, 4, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onVideoSkipToEnd(long skipThirdMs) {

            }

            @Override
            public void onVideoPlayStart() {
                adListener.onADShow();
                ADManageOld.reportSuccess(2, 0, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onRewardVerify() {
                adListener.onReward(null);
                ADManageOld.reportSuccess(2, 5, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                String value1 = getTaskStatusStr(taskType);
                String value2 = getTaskStatusStr(currentTaskStatus);
            }

            @Override
            public void onExtraRewardVerify(int rewardCount) {

            }

            @Override
            public void onAdClicked() {
                adListener.onADClick();
                ADManageOld.reportSuccess(2, 2, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");

            }
        });
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(videoSoundEnable).build();
        // Gives KS its own price and the runner-up price: with KS 150 and TX 120 that is (150,
        // 120), and with TX failed it is (150, 0).
        ks_rewardVideoAD.setBidEcpm(ksECPM, txECPM);
        ks_rewardVideoAD.showRewardVideoAd(activity, config);
        // Logged as a success report for the KS bidding ad once show is called.
        ADManageOld.reportSuccess(2, 1, NewAdIdUtil.getInstance().getKsId(), adInfo.comSdk.ksSign, "2");
    }

    /**
     * Shows the TX bidding ad after telling KS its loaded ad will not be shown, when KS had a real
     * bid.
     */
    private void showTXB2BAd() {
        // Skipped when KS failed, because mHandler then sets ksECPM to 0 before calling here.
        if (ksECPM != 0 && ksECPM != -1) {
            AdExposureFailedReason mAdExposureFailedReason = new AdExposureFailedReason();
            mAdExposureFailedReason.setAdnName("guangdiantong");
            mAdExposureFailedReason.setAdnType(2);
            mAdExposureFailedReason.setWinEcpm(ksECPM);
            ks_rewardVideoAD.reportAdExposureFailed(1, mAdExposureFailedReason);
        }
        // TX gets a win notice with its own price before the ad is shown.
        tx_rewardVideoAD.sendWinNotification(txECPM);
        tx_rewardVideoAD.showAD(activity);
        ADManageOld.reportSuccess(2, 1, NewAdIdUtil.getInstance().getTxId(), adInfo.comSdk.txSign, "2");
    }

    // Picks the bidding winner once the B2B loads have reported their ECPM (-1 means the load failed)
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The what value of the message is not checked; every message rereads both prices from the
        // fields. The no-argument Handler is bound to the Looper of the thread that built this
        // object, so that thread needs a Looper.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Decides only once both bids are in; with TX at 120 and KS still 0 the first message
            // returns, and the KS message that brings 150 makes the decision.
            if (adInfo.comSdk.ksSign != null && adInfo.comSdk.txSign != null) {
                if (txECPM == 0 || ksECPM == 0 || compared) {
                    return;
                }
                // Set before showing, so a later message that finds both prices set returns at
                // once.
                compared = true;
                // When both bids failed, the slot's fallback chain is tried if it has one;
                // otherwise the listener gets an error with code 0.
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
                } else {

                    // The failed side is set back from -1 to 0, so the show method skips notifying
                    // the loser: TX -1 and KS 80 shows KS with setBidEcpm(80, 0).
                    if (txECPM == -1) {
                        txECPM = 0;
                        showKSB2BAd();
                    } else if (ksECPM == -1) {
                        ksECPM = 0;
                        showTXB2BAd();
                    } else {
                        // KS has to bid strictly higher to win, so a 120/120 tie shows TX.
                        if (ksECPM > txECPM) {
                            showKSB2BAd();
                        } else {
                            showTXB2BAd();
                        }
                    }
                }
            } else if (adInfo.comSdk.txSign != null) {
                // With only a TX bid, one message arrives and compared is not needed; a -1 price
                // falls back the same way as when both bids fail.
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
            } else if (adInfo.comSdk.ksSign != null) {
                // The KS-only case, handled the same way as the TX-only case above.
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
     * Sound is off and there is no user id or extras.
     */
    public SuperRewardVideoADOld(Activity activity, Long rewardVideoId, SuperRewardVideoADListener adListener) {
        this(activity, rewardVideoId, adListener, false);
    }

    /**
     * No user id or extras are given, so the fallback paths send "0" as the user id.
     */
    public SuperRewardVideoADOld(Activity activity, Long rewardVideoId, SuperRewardVideoADListener adListener, boolean videoSoundEnable) {
        this(activity, rewardVideoId, adListener, videoSoundEnable, null, null);
    }

    /**
     * Sound stays off.
     */
    public SuperRewardVideoADOld(Activity activity, Long rewardVideoId, SuperRewardVideoADListener adListener, String userId, Map<String, String> extraParam) {
        this(activity, rewardVideoId, adListener, false, userId, extraParam);
    }

    /**
     * The main constructor; it starts loading at once, so the ad is shown or an error is reported
     * with no further call needed.
     */
    public SuperRewardVideoADOld(Activity activity, Long rewardVideoId, SuperRewardVideoADListener adListener, boolean videoSoundEnable, String userId, Map<String, String> extraParam) {
        try {
            this.activity = activity;
            this.videoSoundEnable = videoSoundEnable;
            this.userId = userId;
            this.extraParam = extraParam;
            // Replacing a null listener with one that does nothing lets every callback call
            // adListener without a null check.
            if (adListener == null) {
                adListener = new SuperRewardVideoADListener() {
                    @Override
                    public void onADClose() {

                    }

                    @Override
                    public void onError(AdError error) {

                    }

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
                    public void onReward(Map<String, Object> map) {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onAdTypeNotSupport() {

                    }
                };
            }
            this.adListener = adListener;
            // With ADUtil not initialized, only onError is sent and no config is looked up.
            if (!ADUtil.isInit()) {
                adListener.onError(new AdError(0, "请先初始化"));
                return;
            }
            // rewardVideoId is used with advertisementKey to find this slot's config; a null
            // result means the slot type is not supported.
            adInfo = NewAdIdUtil.getInstance().getAdInfo(advertisementKey, rewardVideoId);
            if (adInfo == null) {
                adListener.onAdTypeNotSupport();
                return;
            }
            // A config with comSdk takes the bidding path even when it also has a fallback skdDTO;
            // that chain is used only if mHandler finds no winning bid.
            if (adInfo.comSdk != null) {
                comparePrice();
                return;
            }

            // Without bidding ids, the fallback chain starts from this config's own id and
            // manufacturer.
            if (adInfo.skdDTO != null) {
                adId = adInfo.id;
                manufacturer = adInfo.ad_manufacturer;
                skdDTO = adInfo.skdDTO;
                init();
                return;
            }
            // A config with neither bidding ids nor a fallback chain counts as unsupported.
            adListener.onAdTypeNotSupport();
        } catch (Exception e) {
            // Exceptions thrown while the constructor runs are printed and not passed to
            // adListener; exceptions thrown later in SDK callbacks or background threads do not
            // reach this catch.
            e.printStackTrace();
        }

    }

    /**
     * Passed to the TX loaders and to the KS play config.
     */
    boolean videoSoundEnable;
    /**
     * How many fallback steps loadNextAD has taken; it only grows, and nextADInfoInError is given
     * the new value each time.
     */
    int reloadIndex = 0;
    /**
     * Which SDK init uses for the current fallback config.
     */
    AD_Manufacturer manufacturer;
    /**
     * The current fallback-chain node, passed to nextADInfoInError to find the next config.
     */
    AppIds.SkdDTO skdDTO;

}
