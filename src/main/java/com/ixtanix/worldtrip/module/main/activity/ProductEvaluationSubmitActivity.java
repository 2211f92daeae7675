/*
 * Collects a star rating and a free-text comment for one order and posts them to the product
 * evaluation endpoint. The user id, order id, title and optional type come from the launching
 * intent. The rating bar's listener keeps mStarValue current, and the publish button reads it
 * together with the text at click time. A loading dialog shows while the request runs. On a
 * non-null success the screen posts two order-list update events, shows a toast, sets RESULT_OK
 * and closes; on failure it only dismisses the dialog, so the user can try again.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultProductEvaluation;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.hedgehog.ratingbar.RatingBar;

public class ProductEvaluationSubmitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This rating is preset on the bar and is submitted if the user never touches it.
     */
    private static final float DEFAULT_STAR_VALUE = 5;

    private String mUserId;
    private String mOrderId;
    private String mTitle;
    private String mType;
    private float mStarValue = DEFAULT_STAR_VALUE;

    private TextView mTextName;
    private EditText mEditContent;
    private RatingBar mRatingEvaluationStar;
    private Button mBtnAction;

    /**
     * This overload puts no "type" extra, so mType reads as null and the submission falls back to
     * "visa".
     */
    @NonNull
    public static Intent getStartIntent(Context context, String userId, String orderId, String title) {
        Intent intent = new Intent(context, ProductEvaluationSubmitActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("title", title);
        return intent;
    }

    @NonNull
    public static Intent getStartIntent(Context context, String userId, String orderId, String title, String type) {
        Intent intent = new Intent(context, ProductEvaluationSubmitActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name view and rating bar are assigned in initView, so binding them here relies on
        // initView having run inside super.onCreate.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_evaluation_submit;
    }

    @Override
    protected void initVariable() {
        mUserId = getIntent().getStringExtra("userId");
        mOrderId = getIntent().getStringExtra("orderId");
        mTitle = getIntent().getStringExtra("title");
        mType = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.evaluate);
        mTextName = findViewById(R.id.text_name);
        mBtnAction = findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.publish);

        mEditContent = findViewById(R.id.text_content);
        mRatingEvaluationStar = findViewById(R.id.ratingbar_evaluate);
        mRatingEvaluationStar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Keeps the latest rating the bar reports; a fractional value is kept as it is
                // until submit.
                mStarValue = RatingCount;
            }
        });
    }

    @Override
    protected void initListener() {
        mBtnAction.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        mTextName.setText(mTitle);
        // Pushes the default of 5 stars into the bar, so the display and the stored value agree
        // before any change.
        mRatingEvaluationStar.setStar(mStarValue);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                getLoadingDialog().show();
                // The int cast truncates the rating, so 4.5 is sent as 4. The comment text is sent
                // as typed, even when it is empty.
                submitEvaluation(mUserId, (mType == null ? "visa" : mType), mOrderId, mEditContent.getText().toString(), (int) mStarValue);
                break;

            default:
                break;
        }
    }

    private void submitEvaluation(String userId, String type, String orderId, String content, int starValue) {
        HttpUtils.getInstance().getProductService().submitProductEvaluation(userId, type, orderId, content, starValue)
                .compose(RxUtils.<ApiResultProductEvaluation>applyAsyncSchedulers())
                .compose(this.<ApiResultProductEvaluation>bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultProductEvaluation>() {
                    @Override
                    public void onSuccess(ApiResultProductEvaluation result) {
                        getLoadingDialog().dismiss();
                        // A null body only dismisses the dialog and leaves the screen open.
                        if (result != null) {
                            // Both order-list events are posted whatever mType is, so any list
                            // that shows this order can reload.
                            RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());
                            RxBus.get().post(new RxBusEvent.UpdateAppOrderListEvent());
                            ToastUtils.shortToast(getString(R.string.evaluate_success));
                            // RESULT_OK tells a caller that started this screen for a result that
                            // the evaluation was accepted.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // Only the dialog is dismissed, and the entered text and rating stay in
                        // place for another attempt.
                        getLoadingDialog().dismiss();
                    }
                });
    }
}
