/*
 * Runs an Alipay payment for an order string and reports the outcome on the thread that built the
 * object. Builder checks its inputs and copies them into a new AliPay, whose constructor creates
 * the Handler. pay() starts a worker thread that calls PayTask.pay and posts the raw result string
 * to that Handler. The Handler turns the string into a PayResult, shows a toast and calls the
 * optional listener. The listener can be set any time before the result is handled, because the
 * Handler reads it only then.
 */
package com.white.payutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;

public class AliPay {

    /**
     * Made with the no-argument Handler constructor, so it binds to the Looper of the thread
     * calling build(); on a thread without a Looper, construction throws.
     */
    private AliPayHandler mHandler;

    private Activity mActivity;
    private String mDataStr;
    private AliPayListener mAliPayListener;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Alipay resultStatus values: "9000" counts as success and "8000" as still being confirmed;
     * every other status, null included, is treated as failure.
     */
    private static final String CODE_SUCCESS = "9000";
    private static final String CODE_CONFIRMING = "8000";

    private AliPay() {
        mHandler = new AliPayHandler(this);
    }

    public void pay() {
        // PayTask.pay blocks, so it runs off the UI thread and posts the result back
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mActivity);
                String payResult = payTask.pay(mDataStr);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = payResult;
                // Hands the result to the Handler's thread, where the toast and listener calls
                // run.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public AliPay setAliPayListener(AliPayListener aliPayListener) {
        mAliPayListener = aliPayListener;
        return this;
    }

    /**
     * Keeps AliPay reachable through the handler, so a result posted to the queue still reaches
     * its toast and callback.
     */
    private static class AliPayHandler extends Handler {

        WeakReference<AliPay> mActivityWeakReference;
        private final AliPay mAliPay;

        public AliPayHandler(AliPay activity) {
            mAliPay = activity;
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AliPay aliPay = mActivityWeakReference.get();
            if (aliPay == null) {
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the string PayTask.pay returned; the PayResult built from it
                    // supplies the status and the result info.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, CODE_SUCCESS)) {
                        Toast.makeText(aliPay.mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        if (aliPay.mAliPayListener != null) {
                            aliPay.mAliPayListener.onPaySuccess(resultInfo);
                        }
                    } else if (TextUtils.equals(resultStatus, CODE_CONFIRMING)) {
                        // Pending confirmation only shows a toast; neither listener method is
                        // called, so the caller gets no callback for this outcome.
                        Toast.makeText(aliPay.mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any status other than "9000" or "8000" reaches this branch and calls
                        // onPayFailure.
                        Toast.makeText(aliPay.mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        if (aliPay.mAliPayListener != null) {
                            aliPay.mAliPayListener.onPayFailure(resultInfo);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(aliPay.mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static class Builder {
        private Activity mActivity;
        private String mDataStr;
        public Builder(@NonNull Activity activity) {
            mActivity = activity;
        }
        public Builder() {

        }
        public Builder setDataStr(@NonNull String dataStr) {
            this.mDataStr = dataStr;
            return this;
        }
        /**
         * A null or empty data string or a null activity throws IllegalArgumentException, e.g.
         * Builder(activity).build() without setDataStr.
         */
        public AliPay build() {
            if (TextUtils.isEmpty(mDataStr)
                    || mActivity == null) {
                throw new IllegalArgumentException("pay info str or activity must not null");
            }
            AliPay aliPay = new AliPay();
            aliPay.mActivity = this.mActivity;
            aliPay.mDataStr = this.mDataStr;
            return aliPay;
        }
    }

    /**
     * Both methods run on the Handler's thread and receive PayResult's result info, not the raw
     * PayTask string.
     */
    public interface AliPayListener {
        abstract void onPaySuccess(String resultStr);
        abstract void onPayFailure(String resultStr);
    }
}
