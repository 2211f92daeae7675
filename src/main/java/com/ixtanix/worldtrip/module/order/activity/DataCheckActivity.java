/*
 * Shows the check status of one order: initVariable reads the order id from the "orderId" extra,
 * and initData later uses it to fetch the wait-approve data. A successful fetch fills the traveler
 * list, the delivery row and the progress step view. Tapping the delivery row either shows an
 * address dialog or opens DeliveryDetailActivity with the last delivery's id. Tapping a banner
 * opens an article page or an ad page. The prompt view's retry button runs the same fetch again.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.Banner;
import com.ixtanix.worldtrip.model.entity.WaitApprove;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.activity.AdDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ArticleDetailActivity;
import com.ixtanix.worldtrip.module.order.adapter.SignSuccessDateAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.widget.StepView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.List;

public class DataCheckActivity extends BaseActivity {

    /**
     * Read from the launching intent in initVariable and sent unchanged to getWaitApproveData; a
     * null id is passed through as is.
     */
    private String mOrderId;

    private StepView mStepView;
    private LinearLayout mLayoutPostTitle;
    private RelativeLayout mLayoutChecking;
    private TextView mTextPostCompany;
    private TextView mTextPostNum;
    private TextView mTextPostStatus;
    private RecyclerView mRecyclerView;
    private BGABanner mBGABanner;

    private WaitApprove mBeanWaitApprove;
    /**
     * Both are filled only when the fetched data has a last delivery; mPostId stays null otherwise
     * and is what the delivery row hands to DeliveryDetailActivity.
     */
    private String mPostCompany, mPostId;
    private List<Banner> mBeanBanners;

    public static @NonNull Intent getStartIntent(Context context, String orderId){
        Intent intent = new Intent(context,DataCheckActivity.class);
        intent.putExtra("orderId",orderId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_check1;
    }

    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initView() {
        mStepView = findViewById(R.id.step_view);
        mLayoutPostTitle = findViewById(R.id.layout_post_title);
        mLayoutChecking = findViewById(R.id.layout_checking);
        mTextPostCompany = findViewById(R.id.text_post_company);
        mTextPostNum = findViewById(R.id.text_post_num);
        mTextPostStatus = findViewById(R.id.text_post_status);
        mRecyclerView = findViewById(R.id.recyclerview_date);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, 4));
        mBGABanner = findViewById(R.id.bga_banner);
    }

    @Override
    protected void initListener() {
        mLayoutPostTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is compared as literal text, so the check depends on the strings
                // written by initData: a courier name gets a full-width colon appended, so a
                // courier named "上门提交" would also match and show the dialog.
                if ("上门提交：".equals(mTextPostCompany.getText())) {
                    DialogUtils.getTemplateAlertDialogBuilder(mContext,false
                            ,getString(R.string.too_easy_address)
                            ,getString(R.string.know),null)
                            .setTitle(getString(R.string.address)).show();
                } else {
                    // mPostId is sent under the "orderId" key. When it is null or empty,
                    // DeliveryDetailActivity switches to its address mode and makes no network
                    // call.
                    Intent intent = DeliveryDetailActivity.getStartIntent(DataCheckActivity.this
                            , mPostId);
                    startActivity(intent);
                }
            }
        });
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats the whole fetch, which shows the loading prompt again and
                // rebuilds the adapter on success.
                initData();
            }
        });
        mBGABanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // The banner list entry is picked by the clicked position. A non-empty article id
                // opens the article page; otherwise the entry's own id opens the ad page. Both
                // pages get the same promote URL and the "wait" tag.
                Banner beanBanner = mBeanBanners.get(position);
                if (!TextUtils.isEmpty(beanBanner.getArticleId())) {
                    Intent intent = ArticleDetailActivity.getStartIntent(DataCheckActivity.this, "article"
                            ,beanBanner.getArticleId(), beanBanner.getPromoteUrl(), "wait");
                    startActivity(intent);
                } else {
                    Intent intent = AdDetailActivity.getStartIntent(DataCheckActivity.this, "ad"
                            ,beanBanner.getId(), beanBanner.getPromoteUrl(), "wait");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The loading prompt stays up until one of the two callbacks replaces it; a null result or
        // a failure both end on the error view.
        mPromptView.showLoading();
        HttpUtils.getInstance()
                .getOrderService()
                .getWaitApproveData(mOrderId)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<WaitApprove>() {
                    @Override
                    public void onSuccess(WaitApprove result) {
                        mPromptView.hidePrompt();
                        if (result != null) {
                            DataCheckActivity.this.mBeanWaitApprove = result;
                            // The traveler adapter is set before the type branch, so the traveler
                            // list is shown in every non-null result, including the case where the
                            // delivery row is hidden.
                            List<Applicant> travelers = DataCheckActivity.this.mBeanWaitApprove.getData().getTravelers();
                            mRecyclerView.setAdapter(new SignSuccessDateAdapter(travelers));
                            // An e-check order type, or the exact country literal, hides the
                            // delivery row. In that branch the step view is never given a step
                            // list.
                            if (getString(R.string.e_check).equals(DataCheckActivity.this.mBeanWaitApprove.getData().getOrder().getType())
                                    || "越南".equals(DataCheckActivity.this.mBeanWaitApprove.getData().getOrder().getCountry())) {
                                mLayoutPostTitle.setVisibility(View.GONE);
                            } else {
                                // With no last delivery, the row falls back to self-submission
                                // labels, and mPostId keeps whatever value it already had.
                                if (DataCheckActivity.this.mBeanWaitApprove.getData().getLastDelivery() == null) {
                                    mTextPostCompany.setText(R.string.submit_self);
                                    mTextPostNum.setText(R.string.too_easy_name);
                                    mTextPostStatus.setText(R.string.check_address);
                                } else {
                                    DataCheckActivity.this.mPostCompany = DataCheckActivity.this.mBeanWaitApprove.getData().getLastDelivery().getPostCompany();
                                    // A null courier name shows the self-submit label; a name such
                                    // as "X" is shown as "X：".
                                    mTextPostCompany.setText(DataCheckActivity.this.mPostCompany==null
                                            ?getString(R.string.submit_self):DataCheckActivity.this.mPostCompany + "：");
                                    String mPostCode = DataCheckActivity.this.mBeanWaitApprove.getData().getLastDelivery().getPostCode();
                                    DataCheckActivity.this.mPostId = DataCheckActivity.this.mBeanWaitApprove.getData().getLastDelivery().getId();
                                    // An empty post code counts as not shipped: the number slot
                                    // gets the placeholder name and the status asks to check the
                                    // address. Otherwise the code is shown and the status points
                                    // to the shipping progress.
                                    mTextPostNum.setText(TextUtils.isEmpty(mPostCode) ? getString(R.string.too_easy_name) : mPostCode);
                                    mTextPostStatus.setText(TextUtils.isEmpty(mPostCode) ?R.string.check_address:R.string.check_post_progress);
                                }
                                // Reached only when the delivery row is visible; it uses the
                                // order's progress list from the same result.
                                mStepView.setStepList(result.getData().getOrder().getProgresses());
                            }
                        } else {
                            mPromptView.showErrorView();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mPromptView.showErrorView();
                    }
                });
    }

}
