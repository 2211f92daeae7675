/*
 * Uploads a local file to Qiniu storage and exposes the result as RxJava streams. applyQiNiuUpload
 * takes a stream of upload-token results and runs it on the io scheduler. For each token it starts
 * getUploadObservable, which wraps the SDK's callback-based put in Observable.create. Results are
 * delivered on the Android main thread. UploadCallback turns the SDK completion into either a
 * parsed ApiResultQiNiuUpload or a QiNiuException carrying a localized message.
 */
package com.ixtanix.worldtrip.api.core;

import android.util.Log;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.exception.QiNiuException;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.ApiResultQiNiuGetToken;
import com.ixtanix.worldtrip.model.apiresult.ApiResultQiNiuUpload;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class QiNiuUtils {

    /**
     * Emits the upload result once and then completes, or an error.
     */
    public static ObservableSource<ApiResultQiNiuUpload> getUploadObservable(final String filePath, final String key, final String token) {
        // Each subscription starts a separate upload. The emitter completes only after a success;
        // a failure ends the stream through onError instead.
        Observable<ApiResultQiNiuUpload> observable = Observable.create(new ObservableOnSubscribe<ApiResultQiNiuUpload>() {
            @Override
            public void subscribe(final ObservableEmitter<ApiResultQiNiuUpload> emitter) throws Exception {
                upload(filePath, key, token, new QiNiuUtils.UploadCallback() {
                    @Override
                    public void onSuccess(ApiResultQiNiuUpload resultBean) {
                        emitter.onNext(resultBean);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(QiNiuException exception) {
                        emitter.onError(exception);
                    }
                });
            }
        });
        return observable;
    }

    public static ObservableTransformer<ApiResultQiNiuGetToken, ApiResultQiNiuUpload> applyQiNiuUpload(final String filePath) {
        return new ObservableTransformer<ApiResultQiNiuGetToken, ApiResultQiNiuUpload>() {
            @Override
            public ObservableSource<ApiResultQiNiuUpload> apply(Observable<ApiResultQiNiuGetToken> upstream) {
                ObservableSource<ApiResultQiNiuUpload> observableSource =  upstream.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<ApiResultQiNiuGetToken, ObservableSource<ApiResultQiNiuUpload>>() {
                            @Override
                            public ObservableSource<ApiResultQiNiuUpload> apply(ApiResultQiNiuGetToken beanQiNiuGetTokenResult) throws Exception {
                                // The token result's seq is used as the storage key, so the
                                // uploaded object is named by the value the server returned.
                                return getUploadObservable(filePath, beanQiNiuGetTokenResult.getSeq(), beanQiNiuGetTokenResult.getToken());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
                return observableSource;
            }
        };
    }

    private static void upload(String filePath, String key, String token, UploadCallback callback) {
        // A new UploadManager with default configuration is created for each upload; the null last
        // argument passes no upload options.
        Configuration config = new Configuration.Builder().build();
        UploadManager uploadManager = new UploadManager(config);
        uploadManager.put(filePath, key, token, callback, null);
    }

    public abstract static class UploadCallback implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // Logs the raw response before it is interpreted, including when it is null.
            Log.d("com.ixtanix.worldtrip", (response == null) ? "response is null" : response.toString());
            // A null info is reported as an undefined error. Otherwise isOK means success, a
            // broken network yields the network-error message, and any other outcome yields the
            // undefined-error message.
            if (info != null) {
                if (info.isOK()) {
                    // The JSON response is turned back into a string and parsed with Gson into the
                    // result bean.
                    ApiResultQiNiuUpload beanQiNiuUploadResult = GsonUtils.fromJson(response.toString(), ApiResultQiNiuUpload.class);
                    onSuccess(beanQiNiuUploadResult);
                } else if (info.isNetworkBroken()) {
                    onError(new QiNiuException(CustomApplication.getInstance().getString(R.string.network_error)));
                } else {
                    onError(new QiNiuException(CustomApplication.getInstance().getString(R.string.undefined_error)));
                }
            } else {
                onError(new QiNiuException(CustomApplication.getInstance().getString(R.string.undefined_error)));
            }
        }
        public abstract void onSuccess(ApiResultQiNiuUpload resultBean);
        public abstract void onError(QiNiuException exception);
    }
}
