/*
 * Confirms with the server that a payment went through when the user taps the button, then sends
 * them home. newInstance puts the trade number in the arguments, and onCreate reads it back into
 * mOutTradeNo. The button listener set in initListener calls payConfirm, which shows the loading
 * dialog and queries the order service. A "success" status restarts HomeActivity on a fresh task,
 * any other status offers a retry dialog that calls payConfirm again, and a request failure only
 * hides the dialog.
 */
package com.ixtanix.worldtrip.module.order.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.ConfirmPay;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.order.activity.PaySuccessActivity;
import com.ixtanix.worldtrip.util.DialogUtils;

/**
 * 支付成功Fragment
 */

public class PaySuccessFragment extends BaseLazyLoadFragment
{
    /**
     * Bundle key shared by newInstance and onCreate for the trade number.
     */
    public static final String ARG_OUT_TRADE_NO = "outTradeNo";

    private TextView mBtnNext;
    private String mOutTradeNo;

    public PaySuccessFragment()
    {
        // Required empty public constructor
    }

    /**
     * Factory to use instead of the constructor: the trade number travels in the arguments Bundle,
     * so onCreate can read it again after the system recreates the fragment.
     */
    public static PaySuccessFragment newInstance(String outTradeNo)
    {
        PaySuccessFragment fragment = new PaySuccessFragment();
        Bundle arg = new Bundle();
        arg.putString(ARG_OUT_TRADE_NO, outTradeNo);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null only if the fragment was built without newInstance; mOutTradeNo then
        // stays null and is sent that way by payConfirm.
        if (getArguments() != null)
        {
            mOutTradeNo = getArguments().getString(ARG_OUT_TRADE_NO);
        }
    }

    @Override
    protected int bindLayout()
    {
        return R.layout.fragment_pay_success;
    }

    @Override
    protected void initVariable(Bundle savedInstanceState)
    {

    }

    @Override
    protected void initView(View rootView)
    {
        mBtnNext = (TextView) findView(rootView, R.id.return_order);
    }

    @Override
    protected void lazyLoadData()
    {

    }

    @Override
    protected void initListener()
    {
        mBtnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                payConfirm();
            }
        });
    }

    private void payConfirm()
    {
        getLoadingDialog().show();
        HttpUtils.getInstance().getOrderService().payConfirm(mOutTradeNo)
                .compose(RxUtils.<BaseApiResultData<ConfirmPay>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<ConfirmPay>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ConfirmPay>>()
                {
                    @Override
                    public void onSuccess(BaseApiResultData<ConfirmPay> result)
                    {
                        // Only the exact string "success" counts as paid; every other status goes
                        // to the retry dialog.
                        if (result.getData().getPayment().getStatus().equals("success"))
                        {
                            getLoadingDialog().dismiss();
                            Intent intent = HomeActivity.getStartIntent(getContext(), 2, null,
                                    PaySuccessActivity.class.getSimpleName());
                            // NEW_TASK together with CLEAR_TASK drops every activity in the
                            // current task, so Back from the home screen cannot return to the
                            // payment screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        else
                        {
                            getLoadingDialog().dismiss();
                            showRetryDialog();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg)
                    {
                        // A network or API failure only closes the loading dialog; the user can
                        // tap the button again to repeat the check.
                        getLoadingDialog().dismiss();
                    }
                });
    }

    private void showRetryDialog()
    {
        // Each positive tap reruns payConfirm, so the check can repeat as often as the server
        // reports a status other than success.
        DialogUtils.showTemplateAlertDialog(getContext(), true, getString(R.string.get_order_deital_error),
                getString(R.string.retry), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        payConfirm();
                    }
                });
    }
}
