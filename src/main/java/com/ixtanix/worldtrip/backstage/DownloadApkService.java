/*
 * IntentService that takes a "url" extra and downloads it synchronously on its worker thread. The
 * download goes through a service configured for downloads, with the common headers and retry on
 * connection failure. It writes the result as an APK with a fixed name and then opens the package
 * installer on that file. A missing url or an empty body ends the work quietly; any exception is
 * printed, and nothing is installed.
 */
package com.ixtanix.worldtrip.backstage;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.ixtanix.worldtrip.api.core.Config;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.api.service.DownloadService;
import com.ixtanix.worldtrip.util.AppUtils;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * 下载新版本APK（进度经RxBusEvent.UpdateProgressDialog发出），下载完成后调起系统安装
 */
public class DownloadApkService extends IntentService {

    private static final String APK_NAME = "WorldTrip.apk";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        Config config = new Config();
        config.setRetryOnConnectionFailure(true);
        config.setCommonHeaderEnable(true);
        config.setDownload(true);
        DownloadService service = HttpUtils.getInstance().createService(DownloadService.class, config);
        try {
            // execute() blocks, which is fine here because onHandleIntent runs off the main
            // thread. A response that is not successful gives a null body, and the work stops
            // there.
            ResponseBody body = service.downloadFileCall(url).execute().body();
            if (body == null) {
                return;
            }
            File apk = RxUtils.writeFile(body, new File(AppUtils.getDownloadFile(this), APK_NAME));
            install(apk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
