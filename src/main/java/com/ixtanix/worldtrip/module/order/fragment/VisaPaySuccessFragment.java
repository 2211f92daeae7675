/*
 * Lets the user pick, from a single-choice list, the channel through which they heard of the app,
 * and then confirms a visa payment for the trade number given in the fragment arguments. The Next
 * button fires two independent requests: recordAppSource, whose result is ignored, and payConfirm.
 * When the payment status is "success" and the goods carry an order id, getOrderById loads that
 * order and restarts HomeActivity on a fresh task. Each other outcome of those two requests that
 * reaches onSuccess opens a retry dialog. The dialog's flag chooses whether to repeat the
 * confirmation or only the order fetch; mOrderId is kept so the fetch can be repeated.
 */
package com.ixtanix.worldtrip.module.order.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultItem;
import com.ixtanix.worldtrip.model.entity.AppSource;
import com.ixtanix.worldtrip.model.entity.ConfirmPay;
import com.ixtanix.worldtrip.model.entity.Payment;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.common.adapter.SingleCheckAdapter;
import com.ixtanix.worldtrip.module.order.activity.PaySuccessActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.Arrays;

/**
 *签证支付渠道
 */

public class VisaPaySuccessFragment extends BaseLazyLoadFragment {
    /**
     * Argument key written by newInstance and read back in onCreate; create the fragment through
     * newInstance, otherwise mOutTradeNo stays null.
     */
    public static final String ARG_OUT_TRADE_NO = "outTradeNo";
    private String mOutTradeNo;
    private Button mBtnNext;
    private RecyclerView mRecyclerView;
    private SingleCheckAdapter mSingleCheckAdapter;
    /**
     * Set only after a successful payment confirmation, so the retry dialog can fetch the same
     * order again without confirming again.
     */
    private String mOrderId;

    /**
     * @return A new instance of fragment VisaPaySuccessFragment.
     */
    public static VisaPaySuccessFragment newInstance(String outTradeNo) {
        // The trade number travels in the arguments Bundle, which the framework keeps when it
        // recreates the fragment, rather than through a constructor.
        VisaPaySuccessFragment fragment = new VisaPaySuccessFragment();
        Bundle arg = new Bundle();
        arg.putString(ARG_OUT_TRADE_NO, outTradeNo);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mOutTradeNo stays null, and payConfirm would send that null.
        if (getArguments() != null) {
            mOutTradeNo = getArguments().getString(ARG_OUT_TRADE_NO);
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_visa_pay_success;
    }

    @Override
    protected void initVariable(Bundle savedInstanceState) {
        // The choices come from the R.array.app_source string array; the text of the chosen item
        // is what recordAppSource sends.
        String[] channelList = getContext().getResources().getStringArray(R.array.app_source);
        mSingleCheckAdapter = new SingleCheckAdapter(Arrays.asList(channelList));
    }

    @Override
    protected void initView(View rootView) {
        mBtnNext = (Button) findView(rootView, R.id.btn_action);
        mBtnNext.setText(R.string.next_step);
        mRecyclerView = (RecyclerView) findView(rootView, R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(getContext(), 1, 1));
        // initView attaches the adapter built in initVariable, so initVariable has to run first or
        // the list gets a null adapter.
        mRecyclerView.setAdapter(mSingleCheckAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void lazyLoadData() {
    }

    @Override
    protected void initListener() {
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping any row enables Next and marks that position as the single selection.
                mBtnNext.setEnabled(true);
                mSingleCheckAdapter.setSelected(position);
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a toast is shown and no request is sent.
                if (TextUtils.isEmpty(mSingleCheckAdapter.getSelectedData())) {
                    ToastUtils.shortToast("请选择您了解出游上上签的渠道");
                } else {
                    // The source record and the payment confirmation start back to back, and the
                    // confirmation does not wait for the record to finish.
                    recordAppSource();
                    payConfirm();
                }
            }
        });
    }

    /**
     * Sends the current user's id with the selected channel text; both callbacks are empty, so a
     * failure here never reaches the user or the payment flow.
     */
    private void recordAppSource() {
        HttpUtils.getInstance().getCommonService()
                .recordAppSource(CustomApplication.getInstance().getUserInfo().getId(), mSingleCheckAdapter.getSelectedData())
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<AppSource>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<AppSource> result) {

                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
    }

    private void payConfirm() {
        // The loading dialog stays up until one of the callbacks below dismisses it.
        getLoadingDialog().show();
        HttpUtils.getInstance().getOrderService()
                .payConfirm(mOutTradeNo)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ConfirmPay>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ConfirmPay> result) {
                        // Only the exact, case-sensitive status "success" moves on to loading the
                        // order.
                        if (result.getData().getPayment().getStatus()
                                .equals("success")) {
                            getLoadingDialog().dismiss();
                            Payment payment = result.getData().getPayment();
                            // An empty or null order id counts as a failed confirmation and offers
                            // to confirm again.
                            if (!TextUtils.isEmpty(payment.getVisaPayGoods().getOrderId())) {
                                mOrderId = payment.getVisaPayGoods().getOrderId();
                                getOrderById(mOrderId,CustomApplication.getInstance().getUserInfo().getId());
                            } else {
                                showRetryDialog(false);
                            }
                        }else{
                            getLoadingDialog().dismiss();
                            // A status other than "success" also offers a retry of the whole
                            // confirmation.
                            showRetryDialog(false);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A transport or API failure only hides the loading dialog; no retry
                        // dialog is offered, so the user can only press Next again.
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * isVisa true repeats only the order fetch with the saved mOrderId; false repeats payConfirm.
     */
    private void showRetryDialog(final boolean isVisa) {
        DialogUtils.showTemplateAlertDialog(getContext(), true, getString(R.string.get_order_deital_error), getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isVisa) {
                    // getOrderById never shows the loading dialog itself, so it is reshown here
                    // before the fetch; payConfirm shows its own.
                    getLoadingDialog().show();
                    getOrderById(mOrderId, CustomApplication.getInstance().getUserInfo().getId());
                } else {
                    payConfirm();
                }
            }
        });
    }

    private void getOrderById(String orderId, String ownUserId) {
        HttpUtils.getInstance().getOrderService()
                .getOrderById(orderId, ownUserId)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultItem<VisaOrder>>() {
                    @Override
                    public void onSuccess(BaseApiResultItem<VisaOrder> result) {
                        getLoadingDialog().dismiss();
                        // A null result offers a retry of the order fetch alone, since the payment
                        // is already confirmed.
                        if (result != null) {
                            Intent intent = HomeActivity.getStartIntent(getContext(),
                                    1,
                                    result.getItem(), PaySuccessActivity.class.getSimpleName());
                            // NEW_TASK together with CLEAR_TASK ends every activity in the task,
                            // so Back cannot return to the payment screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            getLoadingDialog().dismiss();
                            showRetryDialog(true);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // As in payConfirm, a failure here only hides the loading dialog.
                        getLoadingDialog().dismiss();
                    }
                });
    }
}
