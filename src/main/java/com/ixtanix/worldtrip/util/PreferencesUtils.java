/*
 * Stores small app settings in the private world_trip SharedPreferences file: the launch and
 * shooting-guide counters and the access token. The token and its expiry are written together as
 * one JSON string, so getToken and isExpireAccessToken find nothing until saveTokenEntity has run.
 * Both readers parse that string through getTokenJson. Writes use apply, which commits to disk in
 * the background.
 */
package com.ixtanix.worldtrip.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.model.entity.Account;

/**
 * 本地设置：启动次数、拍摄指引次数、AccessToken
 */
public class PreferencesUtils {

    private static final String PREFERENCES_NAME = "world_trip";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    /** token过期的时间（毫秒） */
    private static final String KEY_EXPIRE_TIME = "expireTime";

    private static SharedPreferences getPreferences() {
        // Fetched through the application instance on each call, so these helpers need no context
        // argument.
        return CustomApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getLauncherCount() {
        return getPreferences().getInt(Constant.LAUNCHER_COUNT, 0);
    }

    public static void updateLauncherCount(int count) {
        getPreferences().edit().putInt(Constant.LAUNCHER_COUNT, count).apply();
    }

    public static int getShootGuideCount() {
        return getPreferences().getInt(Constant.SHOOT_GUIDE_COUNT, 0);
    }

    public static void updateShootGuideCount(int count) {
        getPreferences().edit().putInt(Constant.SHOOT_GUIDE_COUNT, count).apply();
    }

    /**
     * 保存token及其过期时间（当前时间 + expires_in秒）
     */
    public static void saveTokenEntity(Account account) {
        JsonObject token = new JsonObject();
        token.addProperty(KEY_ACCESS_TOKEN, account.getAccessToken());
        // Stores an absolute expiry time: an expires_in of 7200 seconds gives now + 7,200,000 ms,
        // and the 1000L factor keeps the product in long.
        token.addProperty(KEY_EXPIRE_TIME, System.currentTimeMillis() + account.getExpiresIn() * 1000L);
        getPreferences().edit().putString(Constant.PreferenceKey.TOKEN_JSON, token.toString()).apply();
    }

    private static JsonObject getTokenJson() {
        String json = getPreferences().getString(Constant.PreferenceKey.TOKEN_JSON, null);
        // Returns null when no token has been saved yet.
        return json == null ? null : GsonUtils.fromJson(json, JsonObject.class);
    }

    /**
     * 没有保存token时返回null
     */
    public static String getToken() {
        JsonObject token = getTokenJson();
        if (token == null || !token.has(KEY_ACCESS_TOKEN)) {
            return null;
        }
        return token.get(KEY_ACCESS_TOKEN).getAsString();
    }

    /**
     * 没有token或已过期
     */
    public static boolean isExpireAccessToken() {
        JsonObject token = getTokenJson();
        // A missing token counts as expired, so callers can treat null and stale tokens alike;
        // expiry is reached once the current time is at or past the stored time.
        return token == null || !token.has(KEY_ACCESS_TOKEN)
                || System.currentTimeMillis() >= token.get(KEY_EXPIRE_TIME).getAsLong();
    }
}
