/*
 * Fetches an app's ad configuration from the server by app id, stores it, then starts each ad SDK
 * (GDTAdSdk, KsAdSDK, TTAdSdk) whose id in NewAdIdUtil is non-empty. Each SDK's success callback
 * posts a message to mHandler, which counts the messages and, once the count equals the number of
 * configured ids, sets ADUtil's init flag and calls the listener's onSuccess. SDK start failures
 * go straight to the listener's onError. The static report helpers add a common set of app and
 * device fields to a map and post it as JSON to the callback-report endpoint. initSDK is the only
 * place the listener is set, so it must be called before any SDK callback can reach it.
 */
package com.elnodex.ad_lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.elnodex.ad_lib.listener.ADInitListener;
import com.elnodex.ad_lib.net.BaseObserver;
import com.elnodex.ad_lib.net.BaseResponse;
import com.elnodex.ad_lib.net.NetTool;
import com.elnodex.ad_lib.net.bean.AdInitResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ADManageOld {

    private final String TAG = "ADManage";
    private ADInitListener mListener;

    /**
     * 上报
     *
     * @param advertisementKey
     * @param behavior
     * @param remarks
     */
    public static void reportSuccess(final int advertisementKey, int behavior, String remarks, String platformAppKey, String sdk) {
        // dealResult 1 marks success, against 2 in reportError; callers in this document set
        // behavior to 0 for a show, 1 for a load request, 2 for a click and 3 for a load result.
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", behavior);
        map.put("dealResult", 1);
        map.put("remarks", remarks);
        map.put("platformAppKey", platformAppKey);
        map.put("sdkFrom", sdk);
        report(advertisementKey, map);
    }

    /**
     * Same report as reportSuccess but with dealResult 2, and the error code is turned into text,
     * so an errorCode of 12 is sent as "12".
     */
    public static void reportError(final int advertisementKey, int behavior, String remarks, String platformAppKey, int errorCode, String errorMsg, String sdk) {
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", behavior);
        map.put("dealResult", 2);
        map.put("errorCode", String.valueOf(errorCode));
        map.put("errorMsg", errorMsg);
        map.put("remarks", remarks);
        map.put("platformAppKey", platformAppKey);
        map.put("sdkFrom", sdk);
        report(advertisementKey, map);
    }

    /**
     * Adds the shared fields to the caller's own map, changing it in place, then serialises it
     * with Gson and posts it; the request runs on the io scheduler and its result comes back on
     * the main thread, where only the base observer's error handling acts on it.
     */
    public static void report(final int advertisementKey, Map<String, Object> map) {
        map.put("advertisementKey", advertisementKey);
        // appVer is filled with the Android OS release, while the value from ADUtil.getVersion()
        // goes under version.
        map.put("appVer", Build.VERSION.RELEASE);
        map.put("serialNumber", KsAdSDK.getDid());
        map.put("systemType", 1);
        map.put("version", ADUtil.getVersion());
        // Relies on AdInfoUtil already holding an init bean when any report is sent.
        map.put("appId", AdInfoUtil.getInstance().getInitBean().getAppId());
        map.put("appName", AdInfoUtil.getInstance().getInitBean().getAppName());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        new Gson().toJson(map);
        NetTool.getApi().adCallBackReport(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * 初始化各平台SDK
     *
     * @param context
     */
    private void init(Context context) {

        // Each platform starts only when its fetched id is non-empty; mHandler repeats these three
        // checks to know how many success messages to wait for, so the two sets of checks must
        // stay in step.
        if (!TextUtils.isEmpty(NewAdIdUtil.getInstance().getTxId())) {
            GDTAdSdk.initWithoutStart(context, NewAdIdUtil.getInstance().getTxId());

            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    if (mListener != null) {
                        // A start failure posts no message, so mHandler's count stays below its
                        // total and onSuccess is not called.
                        mListener.onError(77, e.toString());
                    }
                }

                @Override
                public void onStartSuccess() {
                    // The what values 1, 2 and 3 differ per SDK, but mHandler ignores them and
                    // only counts arrivals.
                    mHandler.sendEmptyMessage(1);
                }
            });
        }


        if (!TextUtils.isEmpty(NewAdIdUtil.getInstance().getKsId())) {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(NewAdIdUtil.getInstance().getKsId())
                    .nightThemeStyleAssetsFileName("ks_adsdk_night_styles.xml")
                    .showNotification(true)
                    .debug(false)
                    .setInitCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            if (mListener != null) {
                                mListener.onError(99, "快手联盟失败：" + msg);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            mHandler.sendEmptyMessage(2);
                        }

                    })
                    .build());

            KsAdSDK.start();
        }

        if (!TextUtils.isEmpty(NewAdIdUtil.getInstance().getCsjId())) {
            // A failure here is reported with code 99, the same code as the KsAdSDK failure, so
            // only the message prefix tells the two apart.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(NewAdIdUtil.getInstance().getCsjId())
                    .allowShowNotify(true)
                    .debug(false)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false)
                    .build());
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void fail(int i, String s) {
                    if (mListener != null) {
                        mListener.onError(99, "穿山甲失败：" + s);
                    }
                }

                @Override
                public void success() {
                    // 初始化成功
                    mHandler.sendEmptyMessage(3);
                }
            });
        }
    }

    /**
     * Number of success messages handled so far for this instance; only mHandler changes it.
     */
    int successNum = 0;
    /**
     * Built with no Looper argument, so it is bound to the thread that creates this object, and
     * every SDK success message is counted on that thread, one at a time.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            successNum++;
            // allNum is recomputed from the current ids on each message: with TX and CSJ ids set
            // and the Ks id empty, allNum is 2, the first message makes successNum 1 and the
            // second makes it 2, which matches.
            int allNum = 0;
            if (!TextUtils.isEmpty(NewAdIdUtil.getInstance().getCsjId())) {
                allNum++;
            }
            if (!TextUtils.isEmpty(NewAdIdUtil.getInstance().getTxId())) {
                allNum++;
            }
            if (!TextUtils.isEmpty(NewAdIdUtil.getInstance().getKsId())) {
                allNum++;
            }
            if (successNum == allNum) {
                if (mListener != null) {
                    // SuperBannerADOld checks this flag before loading; it is set only when a
                    // listener is present.
                    ADUtil.setInit(true);
                    mListener.onSuccess();
                }
            }
        }
    };


    /**
     * 保存广告ID
     *
     * @param data
     */
    private void saveADInfo(AdInitResp data) {
        // init and mHandler read ids from NewAdIdUtil, so the data must be stored before
        // init(context) runs.
        ADIDUtil.getInstance().setData(data);
        NewAdIdUtil.getInstance().setData(data);
    }

    /**
     * 初始化
     *
     * @param context  语境
     * @param appId    应用ID
     * @param listener 初始化监听
     */
    public void initSDK(Context context, String appId, ADInitListener listener) {
        // Errors from the config fetch itself reach the listener with code -1, either from onError
        // or when the response lacks result or newAPPAids.
        this.mListener = listener;
        NetTool.getApi().getAdInitInfo(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<AdInitResp>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mListener.onError(-1, "获取广告基础配置信息失败，原因=" + throwable.getMessage());
                    }

                    @Override
                    public void onData(BaseResponse<AdInitResp> response) {
                        String.valueOf(response.result);
                        // Success requires both the result flag and a non-null newAPPAids; the data
                        // is saved, then each platform SDK is initialised.
                        if (response.result && response.data.newAPPAids != null) {

                            saveADInfo(response.data);
                            init(context);
                        } else {
                            mListener.onError(-1, "获取广告基础配置信息失败，原因=" + response.message);
                        }
                    }
                });
    }
}
