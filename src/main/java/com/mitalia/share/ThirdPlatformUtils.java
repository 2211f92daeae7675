/*
 * Static helpers around the Umeng social SDK for sharing content and for third-party login.
 * Callers register platform keys, map a ShareType code onto a ShareEntity with
 * setShareEntityPlatform, and then call performShare. performShare builds a ShareAction from the
 * entity, attaches the cover image and toast feedback, and starts the share. Login runs performSSO
 * and then doAuth, which is an OAuth verify step followed by a platform-info request; the info
 * result is mapped into an AuthBean for the caller. A static ssoRunning flag keeps a second login
 * from starting while one is in progress, and host activity results reach the SDK through
 * onActivityResult.
 */
package com.mitalia.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitalia.sharesdk.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 社会化分享
 */
public class ThirdPlatformUtils {

	/**
	 * Log tag used by every log call in this class.
	 */
	public static final String TAG = ThirdPlatformUtils.class.getSimpleName();
	
    /**
     * Share codes read by setShareEntityPlatform. The numbering differs from SsoType (QQ is 5 here
     * but 1 there), so the two sets must not be mixed.
     */
    public static class ShareType {
        public static final int COPY_URL = -1; // 复制链接
        public static final int QQ_ZONE = 1; // QQ空间
        public static final int WEIXIN = 2; // 微信好友
        public static final int WEIXIN_MOMENTS = 4; // 微信朋友圈
        public static final int SINA = 3; // 新浪微博
        public static final int QQ = 5; // QQ好友
    }

    /**
     * Login codes for performSSO; the same numbers, as strings, become the AuthBean open types in
     * the login result.
     */
    public static class SsoType {
        public static final int WEIXIN = 2; // 微信好友
        public static final int SINA = 3; // 新浪微博
        public static final int QQ = 1; // QQ好友
    }

    /**
     * Process-wide list whose items are appended to the content of every Sina share; null turns
     * the suffix off.
     */
    public static List<String> sinaWeiboSupport;

    public static List<String> getSinaWeiboSupport() {
        return sinaWeiboSupport;
    }

    public static void setSinaWeiboSupport(List<String> sinaWeiboSupport) {
        ThirdPlatformUtils.sinaWeiboSupport = sinaWeiboSupport;
    }

    // 设置第三方用于调起本地微信客户端的 ID
    public static void setWeixin(String appid, String appsecret) {

        // Stores the keys in PlatformConfig's static configuration, so they apply to every later
        // share and login for this platform in the process.
        PlatformConfig.setWeixin(appid, appsecret);
    }

    // 设置第三方用于调起本地QQ客户端的 ID
    public static void setQQ(String appid, String appkey) {

        PlatformConfig.setQQZone(appid, appkey);
    }

    // 设置第三方用于调起本地新浪微博客户端的 ID
    public static void setSina(String appkey, String appsecret) {
        PlatformConfig.setSinaWeibo(appkey, appsecret);
    }

    /**
     * &#x8bbe;&#x7f6e;&#x5206;&#x4eab;&#x5bf9;&#x8c61;
     */

    public static void setShareEntityPlatform(ShareEntity shareEntity, int shareType) {
        // Changes only shareMedia, plus the content for Sina. Codes with no case, such as
        // COPY_URL, leave the entity untouched.
        switch (shareType) {
        case ShareType.WEIXIN: {
            shareEntity.setShareMedia(SHARE_MEDIA.WEIXIN);

            break;
        }
        case ShareType.QQ: {
            shareEntity.setShareMedia(SHARE_MEDIA.QQ);

            break;
        }
        case ShareType.QQ_ZONE:

            shareEntity.setShareMedia(SHARE_MEDIA.QZONE);
            break;

        case ShareType.SINA:

            // Example: content "Hi" with the list ["@a", "@b"] becomes "Hi(@a@b)". Items are
            // joined without separators, and an empty list still adds "()". Each call appends
            // again, so mapping the same entity to SINA twice doubles the suffix.
            if(getSinaWeiboSupport() != null){
                shareEntity.setContent(TextUtils.concat(shareEntity.getContent(), "(").toString());
                for (String support : getSinaWeiboSupport()) {
                    shareEntity.setContent(TextUtils.concat(shareEntity.getContent(), support).toString());
                }
                shareEntity.setContent(TextUtils.concat(shareEntity.getContent(), ")").toString());
            }
            Log.d(TAG, shareEntity.toString());
            shareEntity.setShareMedia(SHARE_MEDIA.SINA);
            break;

        case ShareType.WEIXIN_MOMENTS:
            shareEntity.setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);

            break;

        }
    }

    
    /**
     * &#x53d1;&#x8d77;&#x5206;&#x4eab;
     */
    public static void performShare(final Activity activity, ShareEntity shareEntity, final OnShareCallback callback) {

        // Config.dialog is a static SDK field, so the dialog from the most recent share or login
        // replaces any earlier one. onShowDialog runs before anything else, so callback must be
        // non-null.
        Config.dialog = callback.onShowDialog();

        Log.d(TAG, "shareimage url=" + shareEntity.getCoverUrl());

        // Must run after setShareEntityPlatform, because the platform is taken from the entity's
        // shareMedia.
        ShareAction shareAction = newShareContent(activity, shareEntity, shareEntity.getShareMedia());

        Log.d(TAG, "share_url = " + shareEntity.getUrl());

        Log.d(TAG, "share_content=" + shareAction.getShareContent());

        // This listener only shows toasts; no share result reaches the caller's OnShareCallback.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {

                Toast.makeText(activity, activity.getString(R.string.share_success), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

                Toast.makeText(activity, activity.getString(R.string.share_fail), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

                Toast.makeText(activity, activity.getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();

            }
        });

        // A non-empty cover URL takes priority over the bitmap; with neither, the share carries no
        // image.
        if (!TextUtils.isEmpty(shareEntity.getCoverUrl())) {

            shareAction.withMedia(new UMImage(activity, shareEntity.getCoverUrl()));

        } else if (shareEntity.getCoverBitmap() != null) {
            shareAction.withMedia(new UMImage(activity, shareEntity.getCoverBitmap()));

        }
        // Follow is attached only when set; the entity marks it as Sina-only.
        if (!TextUtils.isEmpty(shareEntity.getFollow())) {
            shareAction.withFollow(shareEntity.getFollow());
        }
        // Starts the share only after text, title, URL, callback and media are all attached.
        shareAction.share();
    }

    /**
     * Set true when performSSO starts and cleared by the cancel, error and completion listeners.
     * It is static, so one login at a time is allowed across all activities.
     */
    private static boolean ssoRunning;

    /**
     * Empty content falls back to the share_default_content string, so the text is never empty.
     * Title and target URL are set only when non-empty.
     */
    private static ShareAction newShareContent(Activity activity, ShareEntity shareEntity, SHARE_MEDIA platform) {
        ShareAction shareAction = new ShareAction(activity);

        shareAction.setPlatform(platform);

        if (!TextUtils.isEmpty(shareEntity.getContent())) {
        	shareAction.withText(shareEntity.getContent());
        }else{
            shareAction.withText(activity.getString(R.string.share_default_content));
        }
        if (!TextUtils.isEmpty(shareEntity.getTitle())) {
            shareAction.withTitle(shareEntity.getTitle());
        }
        
        if (!TextUtils.isEmpty(shareEntity.getUrl())) {
            shareAction.withTargetUrl(shareEntity.getUrl());
        }

        return shareAction;
    }

    /**
     * Maps an SsoType code to an SDK platform; any other value returns null.
     */
    private static SHARE_MEDIA newSSOMedia(int ssoType) {
        SHARE_MEDIA ssoMedia = null;
        switch (ssoType) {
        case SsoType.WEIXIN:
            ssoMedia = SHARE_MEDIA.WEIXIN;
            break;
        case SsoType.SINA:
            ssoMedia = SHARE_MEDIA.SINA;
            break;
        case SsoType.QQ:
            ssoMedia = SHARE_MEDIA.QQ;
            break;
        }
        return ssoMedia;
    }

    public interface OnShareCallback {

        Dialog onShowDialog();
    }

    public static void performSSO(final Activity activity, int ssoType, final OnAuthLoginCallback callback) {

        // While a login is running, further calls return silently without touching the callback,
        // so repeated taps start at most one login.
        if (!ssoRunning) {

            ssoRunning = true;
            final SHARE_MEDIA platform = newSSOMedia(ssoType);
            // Same static dialog replacement as in performShare.
            Config.dialog = callback.onShowDialog();

            final UMAuthListener umAuthListener = new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA resultPlatform, int action, Map<String, String> data) {

                    // Cleared first, so the flag is also false on the re-authorization path below.
                    ssoRunning = false;
                    if (data != null) {
                        // Collects only the keys, one per line, for the debug log; values are
                        // never logged.
                        StringBuilder stringBuilder = new StringBuilder();
                        String key;
                        Set<String> keySet = data.keySet();
                        for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
                            key = it.next();

                            String value;
                            // A null value becomes the text "null".
                            if (data.get(key) == null) {
                                value = "null";
                            } else {
                                value = data.get(key);
                            }
                            stringBuilder.append(key + "\r\n");
                            // errcode 42001: authorize again
                            if ("errcode".equals(key) && "42001".equals(value)) {

                                // Re-runs the whole verify-then-fetch sequence with this same
                                // listener, then returns so that no AuthBean is built from the
                                // failed response.
                                doAuth(activity, platform, this, callback);
                                return;
                            }
                        }
                        Log.d(TAG, stringBuilder.toString());

                        // The open type strings match the SsoType numbers: "1" for QQ, "2" for
                        // WeChat, "3" for Sina.
                        AuthBean authBean = new AuthBean();
                        // Branches on the platform requested in performSSO, not on the
                        // resultPlatform reported by the SDK.
                        if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                            authBean.setOpenType("2");

                            String nickname;
                            // A missing key simply leaves that bean field unset.
                            if ((nickname = data.get("nickname")) != null) {
                                authBean.setNickname(nickname);
                            }
                            String headimgurl;
                            if ((headimgurl = data.get("headimgurl")) != null) {
                                authBean.setHeadimgurl(headimgurl);
                            }

                            String openid;
                            if ((openid = data.get("openid")) != null) {
                                authBean.setOpenId(openid);
                            }

                        } else if (platform.equals(SHARE_MEDIA.QQ)) {
                            authBean.setOpenType("1");

                            String nickname;
                            // QQ uses different key names from WeChat for nickname and avatar;
                            // only openid is shared.
                            if ((nickname = data.get("screen_name")) != null) {
                                authBean.setNickname(nickname);
                            }

                            String headimgurl;
                            if ((headimgurl = data.get("profile_image_url")) != null) {
                                authBean.setHeadimgurl(headimgurl);
                            }

                            String openid;
                            if ((openid = data.get("openid")) != null) {
                                authBean.setOpenId(openid);
                            }
                        } else if (platform.equals(SHARE_MEDIA.SINA)) {

                            // The Sina profile arrives as one JSON string under "result", and
                            // name, profile_image_url and id are read from it.
                            JsonParser parser = new JsonParser();
                            String jsonStr = data.get("result");
                            JsonElement jsonElement = parser.parse(jsonStr);
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            authBean.setOpenType("3");
                            String nickname;
                            if ((nickname = jsonObject.get("name").getAsString()) != null) {
                                authBean.setNickname(nickname);
                            }

                            String headimgurl;
                            if ((headimgurl = jsonObject.get("profile_image_url").getAsString()) != null) {
                                authBean.setHeadimgurl(headimgurl);
                            }

                            String openid;
                            if ((openid = jsonObject.get("id").getAsString()) != null) {
                                authBean.setOpenId(openid);
                            }
                        } else {
                            // For any other platform, a toast is shown and the method returns
                            // without calling the callback, so the caller receives no result.
                            Toast.makeText(activity, R.string.auth_get_data_unfined_platform, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        callback.onSuccess(authBean);

                    } else {

                        // With null data, the error message is the string resource followed by the
                        // action code; for example, action 2 appends "2".
                        Log.d(TAG, "error：" + action);
                        callback.onError(activity.getString(R.string.auth_get_data_unfined_platform) + action);
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA arg0, int arg1) {
                    // Unlike the cancel handler in doAuth, this one also shows a toast before
                    // notifying the caller.
                    Toast.makeText(activity, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                    callback.onCancel();
                    ssoRunning = false;

                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    Log.e(TAG, "error", t);
                    String message = activity.getString(R.string.auth_error);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    ssoRunning = false;
                    callback.onError(message);
                }

            };

            // Starts the two-step flow with the profile listener built above.
            doAuth(activity, platform, umAuthListener, callback);
        }
    }

    /**
     * Step one is doOauthVerify; when it succeeds, step two, getPlatformInfo, delivers the profile
     * to umAuthListener. Also used for the 42001 retry. Step-one cancel and error go straight to
     * the callback without toasts.
     */
    public static void doAuth(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener umAuthListener,
            final OnAuthLoginCallback callback) {
        Log.d(TAG, "doAuth");
        UMShareAPI.get(activity).doOauthVerify(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA resultPlatform, int action, Map<String, String> data) {
                 Log.d(TAG, "doAuth onComplete");
                UMShareAPI.get(activity).getPlatformInfo(activity, platform, umAuthListener);

                // The flag is cleared as soon as the info request starts, so a new performSSO can
                // begin before the profile listener runs.
                ssoRunning = false;
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0, int action) {
                 Log.d(TAG, "doAuth onCancel");
                callback.onCancel();
                ssoRunning = false;

            }

            @Override
            public void onError(SHARE_MEDIA resultPlatform, int action, Throwable t) {
                 Log.d(TAG, "doAuth onError");
                String message = activity.getString(R.string.auth_error);
                callback.onError(message);
                ssoRunning = false;
            }

        });
    }

    /**
     * onShowDialog is called once when a login starts; the other methods report the outcome of
     * that login.
     */
    public interface OnAuthLoginCallback {

        Dialog onShowDialog();

        void onError(String message);

        void onCancel();

        void onSuccess(AuthBean authBean);
    }

    public interface OnShareItemCallback {
        void onItemClickCallback(View itemView, ShareEntity shareEntity);
    }

    /**
     * Host activities call this from their own onActivityResult to hand the result to the SDK
     * instance for that context.
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

}
