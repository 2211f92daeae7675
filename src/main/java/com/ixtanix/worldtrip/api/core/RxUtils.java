/*
 * Supplies reusable Rx transformers that subscribe on the io scheduler and choose the thread that
 * receives results. One more transformer saves a downloaded response body into the download
 * directory, under a name taken from the URL, and emits the saved file on the main thread.
 * writeFile is also called directly by synchronous code, such as the APK download service.
 */
package com.ixtanix.worldtrip.api.core;

import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.util.AppUtils;
import com.ixtanix.worldtrip.util.FileUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Rx 线程切换与下载保存
 */
public class RxUtils {

    /**
     * 在io线程请求，在主线程回调
     */
    public static <T> ObservableTransformer<T, T> applyAsyncSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn runs the upstream work on io, and observeOn hands each emission to
                // the Android main thread, so subscribers may update views.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 请求与回调都在io线程
     */
    public static <T> ObservableTransformer<T, T> applyAllIOSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Both the work and the delivery stay on io, for callers that go on with blocking
                // work and do not touch views.
                return upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
            }
        };
    }

    /**
     * 把下载的内容写入下载目录（文件名取自url），在主线程发出该文件
     */
    public static ObservableTransformer<ResponseBody, File> applySaveFile(final String url) {
        return new ObservableTransformer<ResponseBody, File>() {
            @Override
            public ObservableSource<File> apply(Observable<ResponseBody> upstream) {
                // The write happens inside map, after observeOn(io), so the disk work runs off the
                // main thread. Only the last observeOn moves the emitted File to the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new Function<ResponseBody, File>() {
                            @Override
                            public File apply(ResponseBody body) throws Exception {
                                // The file name comes from the url captured when the transformer
                                // was built, not from anything in the response.
                                File file = new File(AppUtils.getDownloadPath(CustomApplication.getInstance()), getFileName(url));
                                return writeFile(body, file);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 写入文件，返回该文件
     */
    public static File writeFile(ResponseBody body, File file) throws Exception {
        FileUtils.writeStream(body.byteStream(), file);
        return file;
    }

    /**
     * Cuts off the query string, then keeps the text after the last slash, so "/a/b.apk?v=2" gives
     * "b.apk". A url ending in "/" leaves an empty name, which is replaced by the current time in
     * milliseconds.
     */
    private static String getFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.length() == 0 ? String.valueOf(System.currentTimeMillis()) : name;
    }
}
