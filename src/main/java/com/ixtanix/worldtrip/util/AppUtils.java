/*
 * Static helpers for the app and device: package and version data, storage directories, install
 * checks, screen size, a device identifier, opening the store page and checking whether a service
 * is running. The package helpers query the PackageManager of the CustomApplication singleton. On
 * a lookup failure the version code falls back to 0 and the version and package name to an empty
 * string. The storage helpers use external storage when it is mounted and the app's internal files
 * directory otherwise, and they create the directory before returning it.
 */
package com.ixtanix.worldtrip.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixtanix.worldtrip.application.CustomApplication;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AppUtils {
    /**
     * Folder created under the external storage root by getDownloadPath and getDownloadFile; it is
     * not used on the internal-storage fallback.
     */
    private final static String DIRNAME = "LuckyTrip";

    public static int getVersionCode() {
        // Stays 0 if the package lookup throws, so callers cannot tell a failure apart from a real
        // version code of 0.
        int versionCode = 0;
        try {
            try {
                PackageManager packageManager =
                        CustomApplication.getInstance().getPackageManager();
                PackageInfo info = packageManager.getPackageInfo(
                        CustomApplication.getInstance().getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {

        }
        return versionCode;
    }

    public static String getPackageName() {
        // info.packageName is the name that was just looked up, so on success this equals the
        // application's own package name and on failure it is "".
        String packageName = "";
        try {
            try {
                PackageManager packageManager =
                        CustomApplication.getInstance().getPackageManager();
                PackageInfo info = packageManager.getPackageInfo(
                        CustomApplication.getInstance().getPackageName(), 0);
                packageName = info.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {

        }
        return packageName;
    }

    public static String getVersionName() {

        // An empty string means the lookup failed or the manifest gives no version name.
        String versionName = "";
        try {
            PackageManager packageManager = CustomApplication.getInstance().getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(
                    CustomApplication.getInstance().getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取下载目录路径
     *
     * @param context
     * @return
     */
    public static String getDownloadPath(Context context) {
        String path;
        // Example: with external storage mounted at /storage/emulated/0, the result is
        // /storage/emulated/0/<DIRNAME>/Download/; otherwise it is <filesDir>/Download/. Either
        // way the result ends with a slash, so a file name can be appended directly.
        if (isHasSdcard()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DIRNAME
                    + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        } else {
            path = context.getFilesDir().getAbsolutePath() + "/"
                    + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        File dir = new File(path);
        // The result of mkdirs is not checked, so the path is returned even if the directory could
        // not be created.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 获取目录
     *
     * @param context
     * @return
     */
    public static File getDownloadFile(Context context) {
        // Unlike getDownloadPath, this returns the base folder itself, without the Download
        // subfolder, and as a File.
        String path;
        if (isHasSdcard()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + DIRNAME;
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }


    /**
     * 检测sd卡是否存在
     *
     * @return
     */
    public static boolean isHasSdcard() {
        // Only MEDIA_MOUNTED counts, which is the readable and writable state; a read-only mount
        // is treated as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /**
     * 获取应用名字
     *
     * @return
     */
    public static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = CustomApplication.getInstance().getPackageManager();
            applicationInfo =
                    packageManager.getApplicationInfo(
                            CustomApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // getApplicationLabel returns a CharSequence, which is cast here to String.
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public static boolean checkPackage(String packageName) {
        // A null or empty name returns false without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            CustomApplication.getInstance().getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 判定清单上应用是否安装
     *
     * @param pkgNames
     * @return
     */
    public static boolean isPkgInstalled(final String[] pkgNames) {
        // A null or empty array counts as nothing installed.
        if (pkgNames == null || pkgNames.length == 0) {
            return false;
        }
        for (String pkg : pkgNames) {
            // Returns true at the first installed package, so one match among the names is enough.
            if (isPkgInstalled(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已经安装软件
     *
     * @param packname
     * @return true 已经安装 false 未安装
     */
    public static boolean isPkgInstalled(final String packname) {
        if (packname == null || "".equals(packname)) {
            return false;
        }
        PackageInfo pkgInfo = null;
        try {
            PackageManager pm = CustomApplication.getInstance().getPackageManager();
            // A missing package raises NameNotFoundException, which is turned into false below.
            pkgInfo = pm.getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pkgInfo = null;
            e.printStackTrace();
        }
        if (pkgInfo == null) {
            return false;
        } else {
            return true;
        }
    }


    public static int getWindowsWidth(Activity activity){

        DisplayMetrics dm = new DisplayMetrics();
        // Reports the default display's size in pixels, which can be less than the full physical
        // screen when system bars are excluded.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }
    public static int getWindowsHeight(Activity activity){

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    public static String getDeviceId(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // ANDROID_ID is read first so it can stand in when the telephony id is null or the
        // phone-state permission is missing.
        String androidId =  Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // getDeviceId is called a second time when the first call returned non-null.
            return tm.getDeviceId() == null ? androidId : tm.getDeviceId();
        } catch (SecurityException e) {
            return androidId;
        }
    }

    public static String getUmengDeviceToken(Context context){
        // Same logic as getDeviceId: the telephony id, or ANDROID_ID as a fallback.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String androidId =
                Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            return tm.getDeviceId() == null ? androidId : tm.getDeviceId();
        } catch (SecurityException e) {
            return androidId;
        }
    }

    public static void toAppStore(Context context){
        // Builds a market: details URI from this app's package name; startActivity throws if no
        // installed activity can handle it.
        String mAddress = "market://details?id=" + getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(mAddress));
        context.startActivity(marketIntent);
    }


    /**
     * 检测当前服务是否运行中
     *
     * @param context
     * @param className
     * @return
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 200 running services, so a match beyond that limit is not seen.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(200);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        Iterator<ActivityManager.RunningServiceInfo> iterator = serviceList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo serviceInfo = iterator.next();
            // The class name must match exactly, for example a fully qualified name, not a simple
            // one.
            if (serviceInfo.service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
