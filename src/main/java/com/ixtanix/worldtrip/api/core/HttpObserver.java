package com.ixtanix.worldtrip.api.core;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.exception.ApiException;
import com.ixtanix.worldtrip.api.core.exception.QiNiuException;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base observer that routes every result to onSuccess or onFailure and shows a toast for every
 * error unless it was created with ignoreToast set to true.
 */
public abstract class HttpObserver<T> implements Observer<T> {

    private static final String TAG = HttpObserver.class.getSimpleName();
    private boolean mIgnoreToast;

    public HttpObserver() {
    }

    public HttpObserver(boolean ignoreToast) {
        mIgnoreToast = ignoreToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // A null item is reported as a failure with code "-1" and the network error text.
        if (t == null) {
            onFailure("-1", CustomApplication.getInstance().getString(R.string.network_error));
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        String msg;
        // Stays null for QiNiuException and unknown errors, so onFailure can receive a null code.
        String errorCode = null;
        // ApiException 401 时刷新 token
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            msg = apiException.getErrorMsg();
            errorCode = apiException.getErrorCode();
            // Only the string code "401" triggers a token refresh; the toast and onFailure still
            // run afterwards.
            if ("401".equals(errorCode)) {
                CustomApplication.getInstance().refreshToken();
            }
        }
        else if (e instanceof QiNiuException) {
            QiNiuException qiNiuException = (QiNiuException) e;
            msg = qiNiuException.getErrorMsg();
        }
        // 其他错误
        else {
            msg = CustomApplication.getInstance().getString(R.string.undefined_error);
        }
        // The toast is shown before onFailure for every error type unless ignoreToast was set.
        if (!mIgnoreToast) {
            ToastUtils.shortToast(msg);
        }
        onFailure(errorCode, msg);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(String errorCode, String errorMsg);
}
