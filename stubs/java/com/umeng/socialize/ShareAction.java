/*
 * Stand-in for Umeng Share (com.umeng.socialize), which no registry serves and which needs the
 * share platforms' apps: collects the content of a share. No platform app is on this device,
 * so share() reports that through the listener's onError, as the SDK does when the app is missing,
 * and closes the progress dialog handed over in Config.dialog, as the SDK does when a share ends.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mMedia;
    private String mFollow;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withFollow(String follow) {
        mFollow = follow;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public String getShareContent() {
        return "title=" + mTitle + " text=" + mText + " url=" + mTargetUrl + " media=" + mMedia + " follow=" + mFollow;
    }

    public void share() {
        if (Config.dialog != null) {
            Config.dialog.dismiss();
        }
        if (mListener != null) {
            mListener.onError(mPlatform, UMShareAPI.notInstalled(mPlatform));
        }
    }
}
