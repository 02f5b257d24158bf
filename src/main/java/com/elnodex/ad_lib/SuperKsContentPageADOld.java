/*
 * Loads a KS content page for config key 8 and hands its fragment to a
 * SuperKsContentPageADListener through onComplete, forwarding page enter, leave, pause and resume
 * events. The constructor resolves the ad id, then init loads the page and attaches the page
 * listener; entries of certain material types are also reported through ADManageOld.report. The
 * public methods pass actions and listeners to the loaded page. They do nothing when no page was
 * loaded, and the listener methods also do nothing when given null.
 */
package com.elnodex.ad_lib;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.elnodex.ad_lib.listener.SuperKsContentPageADListener;

import java.util.HashMap;
import java.util.Map;

public class SuperKsContentPageADOld {
    final int advertisementKey = 8;
    final String TAG = "ContentPage";
    KsContentPage ksContentPage;
    SuperKsContentPageADListener adListener;
    String adId;
    Context mContext;

    public SuperKsContentPageADOld(Context context, Long fromConfig,
                                   SuperKsContentPageADListener adListener) {
        mContext = context;
        // A null listener becomes a do-nothing one, so the page callbacks in init need no checks.
        if (adListener == null) {
            adListener = new SuperKsContentPageADListener() {
                @Override
                public void onComplete(Fragment fragment) {
                }

                @Override
                public void onPageEnter(KsContentPage.ContentItem contentItem) {
                }

                @Override
                public void onPageLeave(KsContentPage.ContentItem contentItem) {
                }

                @Override
                public void onPageResume(KsContentPage.ContentItem contentItem) {
                }

                @Override
                public void onPagePause(KsContentPage.ContentItem contentItem) {
                }

                @Override
                public void onAdTypeNotSupport() {
                }
            };
        }
        this.adListener = adListener;
        // Without SDK init the constructor returns without telling the listener. ksContentPage
        // stays null, so every public method does nothing and getFragment returns null.
        if (!ADUtil.isInit()) {
            return;
        }
        NewAdIdUtil.AdInfo adInfo = NewAdIdUtil.getInstance().getAdInfo(advertisementKey, fromConfig);
        if (adInfo != null) {
            adId = adInfo.id;
            init();
        } else {
            this.adListener.onAdTypeNotSupport();
        }
    }

    /**
     * Loads the page synchronously from adId, which must parse as a long. The page listener is
     * attached before the fragment is handed out through onComplete; no page loaded ends here.
     */
    private void init() {
        KsScene scene = new KsScene.Builder(Long.parseLong(adId)).build();
        ksContentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
        if (ksContentPage == null) {
            return;
        }
        ksContentPage.setPageListener(new KsContentPage.PageListener() {
            public void onPageEnter(KsContentPage.ContentItem item) {
                // The caller is told of every item before the material-type check below.
                adListener.onPageEnter(item);
                // only video and image items are reported as exposures
                if (item.materialType == 3 || item.materialType == 2) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("behavior", 0);
                    param.put("dealResult", 1);
                    param.put("platformAppKey", adId);
                    param.put("remarks", NewAdIdUtil.getInstance().getKsId());
                    ADManageOld.report(advertisementKey, param);
                }
            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {
                adListener.onPageLeave(contentItem);
            }

            public void onPagePause(KsContentPage.ContentItem contentItem) {
                adListener.onPagePause(contentItem);
            }

            public void onPageResume(KsContentPage.ContentItem contentItem) {
                adListener.onPageResume(contentItem);
            }
        });
        if (ksContentPage != null) {
            adListener.onComplete(ksContentPage.getFragment());
        }
    }

    public void addExternalViewControlListener(KsContentPage.ExternalViewControlListener listener) {
        if (ksContentPage != null && listener != null) {
            ksContentPage.setExternalViewControlListener(listener);
        }
    }

    /**
     * Returns false when no page is loaded or the listener is null, and otherwise whatever
     * onPageLeaveIntercept returns.
     */
    public boolean addPageLeaveClickListener(KsContentPage.KsPageLeaveClickListener listener) {
        boolean value = false;
        if (ksContentPage != null && listener != null) {
            value = ksContentPage.onPageLeaveIntercept(listener);
        }
        return value;
    }

    public void addPageLoadListener(KsContentPage.OnPageLoadListener listener) {
        if (ksContentPage != null && listener != null) {
            ksContentPage.addPageLoadListener(listener);
        }
    }

    public void addShareListener(KsContentPage.KsShareListener listener) {
        if (ksContentPage != null && listener != null) {
            ksContentPage.setShareListener(listener);
        }
    }

    public void addVideoListener(KsContentPage.VideoListener listener) {
        if (ksContentPage != null && listener != null) {
            ksContentPage.setVideoListener(listener);
        }
    }

    /**
     * Null until init has loaded a page; after that it is the same fragment that onComplete
     * delivered.
     */
    public Fragment getFragment() {
        Fragment fragment = null;
        if (ksContentPage != null) {
            fragment = ksContentPage.getFragment();
        }
        return fragment;
    }

    /**
     * Detaches the page listener so page events stop reaching adListener; the page and its
     * fragment are kept.
     */
    public void recycleView() {
        if (ksContentPage != null) {
            ksContentPage.setPageListener(null);
        }
    }

    public void tryToRefresh() {
        if (ksContentPage != null) {
            ksContentPage.tryToRefresh();
        }
    }
}
