/*
 * Shows an order summary and collects a refund reason, chosen from a single-choice list or typed
 * in when the "other" item is picked. The order comes from the "order" extra, and the reason
 * adapter is built in initVariable before initView attaches it and fills the summary views. On
 * submit the reason is checked, sent with the order's type and id, and on success order-list
 * refresh events are posted before the refund progress screen opens and this one finishes.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.DataOrderRefund;
import com.ixtanix.worldtrip.model.entity.MyOrder;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.adapter.SingleCheckAdapter;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.Arrays;

public class ApplyRefundActivity extends BaseActivity {

    /**
     * initView reads this without a null check, so the activity needs the "order" extra, which
     * getStartIntent sets.
     */
    private MyOrder mBeanMyOrder;
    private TextView mTextOrderNumLabel, mTextOrderNumber, mTextStatus, mTextProductName,
            mTextNumX, mTextRefundAmount, mTextRefundType;
    private ImageView mImageProduct;
    private RecyclerView mRecyclerView;
    private EditText mTextRefundReason;
    private Button mBtnAction;
    /**
     * The adapter holds the selection state; the activity only reads it when the button is tapped.
     */
    private SingleCheckAdapter mRefundReasonAdapter;
    /**
     * This is the reason actually sent, either the selected list text or, for "other", the typed
     * text.
     */
    private String mRefundReason;

    public static Intent getStartIntent(Context context, MyOrder beanMyOrder) {
        Intent intent = new Intent(context, ApplyRefundActivity.class);
        intent.putExtra("order", beanMyOrder);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_refund;
    }

    @Override
    protected void initVariable() {
        mBeanMyOrder = (MyOrder) getIntent().getSerializableExtra("order");
        String[] refundReasons = getResources().getStringArray(R.array.refund_reason);
        // The list items come from the refund_reason string array in resource order.
        mRefundReasonAdapter = new SingleCheckAdapter(Arrays.asList(refundReasons));
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.apply_refund);
        mTextOrderNumLabel = (TextView) findViewById(R.id.text_order_num_label);
        mTextOrderNumber = (TextView) findViewById(R.id.text_order_number);
        mTextStatus = (TextView) findViewById(R.id.text_status);
        mImageProduct = (ImageView) findViewById(R.id.image_product);
        mTextProductName = (TextView) findViewById(R.id.text_product_name);
        mTextNumX = (TextView) findViewById(R.id.text_num_x);
        mTextRefundAmount = (TextView) findViewById(R.id.text_refund_amount);
        mTextRefundType = (TextView) findViewById(R.id.text_refund_type);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mTextRefundReason = (EditText) findViewById(R.id.text_refund_reason);
        mBtnAction = (Button) findViewById(R.id.btn_action);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(this, 1, 2));
        mRecyclerView.setAdapter(mRefundReasonAdapter);

        mTextOrderNumber.setText(mBeanMyOrder.getOrderId());
        mTextStatus.setText(mBeanMyOrder.getStatus());
        ImageUtils.get().showImage(this, mBeanMyOrder.getImage(), mImageProduct, ConfigBuilder.getWithType("list"));
        mTextProductName.setText(mBeanMyOrder.getTitle());
        // The count is passed as a string into x_count, for example 2 becomes "2", and the total
        // price fills the price format.
        mTextNumX.setText(getString(R.string.x_count, String.valueOf(mBeanMyOrder.getNum())));
        mTextRefundAmount.setText(getString(R.string.price, mBeanMyOrder.getTotalPrice()));
        mTextRefundType.setText(R.string.back_track);
    }

    @Override
    protected void initListener() {
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only marks the row; nothing is sent until the button is pressed.
                mRefundReasonAdapter.setSelected(position);
            }
        });
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row selected, a toast asks the user to choose a reason. If "other" is
                // selected with an empty field, a different toast asks for input. If "other" is
                // selected and the field says "late", "late" is sent.
                mRefundReason = mRefundReasonAdapter.getSelectedData();
                if (TextUtils.isEmpty(mRefundReason)) {
                    ToastUtils.shortToast(R.string.please_choose_refund_reason);
                } else {
                    // The comparison uses the localized "other" string, so it matches the array
                    // item only when both resources hold the same text.
                    mRefundReason = getString(R.string.other).equals(mRefundReason) ?
                            mTextRefundReason.getText().toString() : mRefundReason;
                    if (TextUtils.isEmpty(mRefundReason)) {
                        ToastUtils.shortToast(R.string.please_input_refund_reason);
                    } else {
                        applyRefund();
                    }
                }
            }
        });
    }

    private void applyRefund() {
        // The loading message is set before show so the dialog displays the submitting text.
        getLoadingDialog().setMessage(getString(R.string.submiting));
        getLoadingDialog().show();
        HttpUtils.getInstance().getOrderService()
                .applyRefund(mBeanMyOrder.getType(), mBeanMyOrder.getOrderId(), mRefundReason)
                .compose(RxUtils.<BaseApiResultData<DataOrderRefund>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<DataOrderRefund>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<DataOrderRefund>>() {

                    @Override
                    public void onSuccess(BaseApiResultData<DataOrderRefund> result) {
                        getLoadingDialog().dismiss();
                        ToastUtils.shortToast(R.string.submit_success);
                        // Both the app and visa order-list events are posted whatever the order
                        // type, so any list screen listening on RxBus can refresh.
                        RxBus.get().post(new RxBusEvent.UpdateAppOrderListEvent());
                        RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());
                        // The refund returned by the server is passed on, and finish removes this
                        // form so going back does not return to it.
                        Intent intent = RefundIngActivity.getStartIntent(mContext, result.getData().getOrderRefund());
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failure only closes the dialog. The form stays filled, and the next
                        // tap recomputes mRefundReason from the current selection.
                        getLoadingDialog().dismiss();
                    }
                });
    }

    @Override
    protected void initData() {

    }

}
