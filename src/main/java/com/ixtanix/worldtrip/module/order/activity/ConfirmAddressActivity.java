/*
 * Lets the user confirm where a visa order's passports are sent back. It loads the order's detail
 * to get its receiver and shows that receiver's name, phone and address. Two mutually exclusive
 * checkboxes choose between postal delivery and self pickup. The address manager screen can swap
 * in another receiver, which replaces the one shown. The confirm button sends the order id, the
 * delivery choice and the receiver id to the order service, then posts a list-update event on
 * RxBus and goes back. mContact stays null until the detail arrives, and both confirming and
 * refreshUI depend on it.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.entity.Receiver;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.model.entity.VisaOrderDetail;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.me.activity.ManagerAddressActivity;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.google.gson.JsonObject;

public class ConfirmAddressActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox mCheckAddress1;
    private TextView mTextName;
    private TextView mTextMobile;
    private TextView mTextAddress;
    private CheckBox mCheckAddress2;
    private Button mBtnConfirm;
    /**
     * Receiver that is shown and submitted; null until the order detail loads, and later replaced
     * by any contact returned from the address manager.
     */
    private Receiver mContact;
    /**
     * Delivery choice sent with the confirmation; it holds the localized text of R.string.post or
     * R.string.get_by_self, not a fixed code.
     */
    private String mDeliveryType;
    private String mOrderId;
    private Button mBtnChange;


    /**
     * The whole order travels as a Serializable extra under "order"; initVariable reads it back
     * with the same key and keeps only its id.
     */
    public static Intent getStartIntent(Context context, VisaOrder order) {
        Intent intent = new Intent(context, ConfirmAddressActivity.class);
        intent.putExtra("order", order);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_address;
    }

    @Override
    protected void initVariable() {
        mOrderId = ((VisaOrder) getIntent().getSerializableExtra("order")).getId();
    }

    @Override
    protected void initView() {
        mCheckAddress1 = findViewById(R.id.cb_address1);
        mTextName = findViewById(R.id.text_name);
        mTextMobile = findViewById(R.id.text_mobile);
        mTextAddress = findViewById(R.id.text_address);
        mCheckAddress2 = findViewById(R.id.cb_address2);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnChange = findViewById(R.id.btn_change);
    }

    @Override
    protected void initListener() {
        mCheckAddress1.setOnCheckedChangeListener(this);
        mCheckAddress2.setOnCheckedChangeListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnChange.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The order from the list holds no address: the one the passports go back to comes with
        // the order's detail, and bindData runs once it is here.
        HttpUtils.getInstance().getOrderService().getOrderDetail(mOrderId)
                .compose(RxUtils.<VisaOrderDetail>applyAsyncSchedulers())
                .compose(this.<VisaOrderDetail>bindUntilDestroy())
                .subscribe(new HttpObserver<VisaOrderDetail>() {
                    @Override
                    public void onSuccess(VisaOrderDetail result) {
                        mContact = result.getAddress();
                        bindData();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                    }
                });
    }

    private void bindData() {
        // Post is the starting choice before the checkbox state is applied.
        mDeliveryType = getString(R.string.post);
        // An isUsed flag of "Y" checks the post box, and through onCheckedChanged that also clears
        // the self-pickup box.
        if (mContact.getIsUsed().equals("Y"))
            mCheckAddress1.setChecked(true);
        else
            mCheckAddress1.setChecked(false);
        refreshUI();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each box sets the other to the opposite state, which calls this method again for the
        // other box; that call sets the first box to the state it already has, which fires no
        // further event, so the recursion stops. Checking the post box: delivery becomes post, the
        // pickup box is unchecked, its handler sets post again and re-checks the post box, which
        // is already checked.
        switch (compoundButton.getId()) {
            case R.id.cb_address1:
                if (b) {
                    mDeliveryType = getString(R.string.post);//邮寄
                    mCheckAddress2.setChecked(false);
                } else {
                    mDeliveryType = getString(R.string.get_by_self);//自取
                    mCheckAddress2.setChecked(true);
                }
                break;
            case R.id.cb_address2:
                if (b) {
                    mDeliveryType = getString(R.string.get_by_self);//自取
                    mCheckAddress1.setChecked(false);
                } else {
                    mDeliveryType = getString(R.string.post);//邮寄
                    mCheckAddress1.setChecked(true);

                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm://确认收货地址
                // Taps are ignored until the order detail has supplied a receiver, so the request
                // always carries a contact id.
                if (mContact == null) {
                    break;
                }
                HttpUtils.getInstance().getOrderService()
                        .confirmAddress(mOrderId, mDeliveryType, mContact.getId())
                        .compose(RxUtils.applyAsyncSchedulers())
                        .compose(bindUntilDestroy())
                        .subscribe(new HttpObserver<JsonObject>() {

                            @Override
                            public void onSuccess(JsonObject result) {
                                ToastUtils.shortToast(getString(R.string.confirm_success));
                                // 通知更新签证订单列表
                                RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());
                                // The screen closes only after the success toast and the
                                // list-update event.
                                doBack(null);
                            }

                            @Override
                            public void onFailure(String code, String msg) {

                            }
                        });
                break;
            case R.id.btn_change:// 修改地址
                Intent intent = new Intent(this, ManagerAddressActivity.class);
                // 来自订单详情页面
                intent.putExtra("from", "OrderDetailActivity");
                // The address manager is told it was opened from the order detail flow.
                this.startActivityForResult(intent, 10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is tested; the chosen receiver comes back as a Serializable
        // "contact" extra and replaces mContact, so a later confirm sends the new receiver's id.
        if (resultCode == RESULT_OK) {
            // 来自地址管理页面
            mContact = (Receiver) data.getSerializableExtra("contact");//更新该签证单关联的联系人
            refreshUI();
        }
    }

    private void refreshUI() {
        // Needs mContact set; it is called only after the detail response or an address-manager
        // result has assigned it.
        mTextName.setText(mContact.getName());
        mTextMobile.setText(mContact.getPhone());
        mTextAddress.setText(mContact.getAddress());
    }
}
