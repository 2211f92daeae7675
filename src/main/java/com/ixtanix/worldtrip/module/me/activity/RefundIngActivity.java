/*
 * Shows a refund's progress steps and, unless the refund has succeeded, a button that cancels the
 * refund request. The OrderRefund arrives in the start Intent under the key "order" and is read in
 * initVariable, which also builds the step list from two string arrays. initView then uses the
 * refund's status for the title and for the button's visibility. Cancelling sends the refund id to
 * the order service; on success it broadcasts order-list update events and closes the screen.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.DataOrderRefund;
import com.ixtanix.worldtrip.model.entity.OrderRefund;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.me.adapter.RefundProcess;
import com.ixtanix.worldtrip.module.me.adapter.RefundProcessAdapter;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RefundIngActivity extends BaseActivity{
    private OrderRefund mBeanOrderRefund;
    private Button mBtnAction;
    private RefundProcessAdapter mRefundProcessAdapter;

    public static Intent getStartIntent(Context context, OrderRefund beanOrderRefund){
        Intent intent = new Intent(context,RefundIngActivity.class);
        // initVariable reads this back with getSerializableExtra under the same key, so the key
        // must stay "order" in both places.
        intent.putExtra("order",beanOrderRefund);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_ing;
    }

    @Override
    protected void initVariable() {
        // Assumes the Intent was built by getStartIntent, because initView reads the status from
        // this object.
        mBeanOrderRefund = (OrderRefund) getIntent().getSerializableExtra("order");
        // Titles and descriptions are paired by index. The description array needs at least as
        // many entries as the title array, or the loop throws ArrayIndexOutOfBoundsException. The
        // initial capacity of 4 is only a hint, and the list grows past it.
        List<RefundProcess> beanProcesses = new ArrayList<>(4);
        String[] refundTitle = getResources().getStringArray(R.array.refund_process);
        String[] refundDesc = getResources().getStringArray(R.array.refund_process_desc);
        for(int i = 0; i < refundTitle.length;i++) {
            beanProcesses.add(new RefundProcess(refundTitle[i],refundDesc[i]));
        }
        mRefundProcessAdapter = new RefundProcessAdapter(beanProcesses);
    }

    @Override
    protected void initView() {
        // Only the exact status "success" gives the success title; any other status, including
        // null, shows the refunding title.
        setTextTitle("success".equals(mBeanOrderRefund.getStatus())?R.string.refund_success:R.string.refunding);

        //轨迹列表
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(mRefundProcessAdapter);

        //操作按钮
        mBtnAction = findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.cancel_refund);
        // The same "success" check hides the cancel button, so only refunds that have not
        // succeeded can be cancelled.
        mBtnAction.setVisibility("success".equals(mBeanOrderRefund.getStatus()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelApplyRefund();
            }
        });
    }

    /**
     * Nothing is fetched here; the screen is built entirely from the refund passed in the Intent.
     */
    @Override
    protected void initData() {

    }

    //取消退款
    private void cancelApplyRefund(){
        // The loading dialog is dismissed in both callbacks, so it never stays on screen after the
        // request ends.
        getLoadingDialog().show();
        HttpUtils.getInstance().getOrderService().cancelApplyRefund(mBeanOrderRefund.getId())
                .compose(RxUtils.<BaseApiResultData<DataOrderRefund>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<DataOrderRefund>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<DataOrderRefund>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<DataOrderRefund> result) {
                        getLoadingDialog().dismiss();
                        ToastUtils.shortToast("取消退款成功");

                        //更新我订单机票列表、落地签订单列表
                        RxBus.get().post(new RxBusEvent.UpdateAppOrderListEvent());
                        RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());

                        //关闭当前界面
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure only the dialog is dismissed, and the screen stays open so
                        // the user can try again.
                        getLoadingDialog().dismiss();
                    }
                });
    }
}
