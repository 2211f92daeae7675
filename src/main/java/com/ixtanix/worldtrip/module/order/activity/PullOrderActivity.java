/*
 * Sends an order number typed by the user, with the current user's id, to pullVisaOrder. A text
 * watcher enables the submit button only once the text is at least 16 characters long, and the
 * click handler checks the length again before sending. On success the screen posts an order-list
 * update on the RxBus and closes. While a request is pending, the button is unclickable and a
 * loading dialog is shown; both are reset when either callback runs.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.google.gson.JsonObject;

public class PullOrderActivity extends BaseActivity implements View.OnClickListener {

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, PullOrderActivity.class);
        return intent;
    }

    private EditText mEditOrderId;
    private View mBtnPullOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pull_order;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        setTextTitle(R.string.pull_order);
        mEditOrderId = (EditText) findViewById(R.id.edit_order_id);
        mEditOrderId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The rule counts characters of any kind. Typing a 16th character enables the
                // button and switches it to the accent background. Deleting back to 15 disables it
                // again and switches to the alpha50 background.
                if (mEditOrderId.getText() != null && mEditOrderId.getText().toString().length() >= 16) {
                    mBtnPullOrder.setBackgroundResource(R.drawable.bg_corners_solid_accent);
                    mBtnPullOrder.setEnabled(true);
                } else {
                    mBtnPullOrder.setBackgroundResource(R.drawable.bg_corners_solid_accent_alpha50);
                    mBtnPullOrder.setEnabled(false);
                }
            }
        });
        // The watcher above runs only on a text change, after initView has returned, and by then
        // mBtnPullOrder has been assigned here.
        mBtnPullOrder = findViewById(R.id.btn_pull_order);
    }

    private void pullOrder() {
        // Reads the user id from the user info held by CustomApplication, so that info must be set
        // before a request is sent from this screen.
        HttpUtils.getInstance().getOrderService().pullVisaOrder(
                CustomApplication.getInstance().getUserInfo().getId(),
                mEditOrderId.getText().toString()
        ).compose(bindUntilDestroy()).compose(RxUtils.applyAsyncSchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                getLoadingDialog().dismiss();
                // Subscribers to UpdateVisaOrderListEvent are notified before this screen closes.
                // The response body itself is not read.
                RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());
                finish();
                mBtnPullOrder.setClickable(true);
            }

            @Override
            public void onFailure(String e, String message) {
                getLoadingDialog().dismiss();
                // Only the dialog and the button are reset, so the user can edit the number and
                // try again. This callback shows no message itself.
                mBtnPullOrder.setClickable(true);
            }
        });
    }

    @Override
    protected void initListener() {
        mBtnPullOrder.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pull_order:
                // These checks run on every click, whatever the button's enabled state. An empty
                // field gets its own toast before the length check applies.
                if (TextUtils.isEmpty(mEditOrderId.getText().toString())) {
                    ToastUtils.shortToast(getString(R.string.content_must_not_null));
                } else if (mEditOrderId.getText().toString().length() < 16) {
                    ToastUtils.shortToast(getString(R.string.content_must_16));
                } else {
                    // Making the button unclickable before the request blocks a second submission
                    // until one of the callbacks sets it back.
                    mBtnPullOrder.setClickable(false);
                    getLoadingDialog().show();
                    pullOrder();
                }
                break;
        }
    }
}
