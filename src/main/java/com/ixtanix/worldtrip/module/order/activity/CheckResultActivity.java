/*
 * Shows the outcome of a visa order's label check. It takes a VisaOrder from the launching Intent,
 * then requests the check result and an ad list independently, filling a step view, two result
 * lists and a banner. The check-result response replaces the held order, so later clicks on post
 * progress and evaluate use the server's copy. The success and failure lists each sit in their own
 * container, which is shown only when that list has entries. The evaluate button is shown for
 * orders that have a source and no assessment yet, and its visibility is set again when the
 * evaluation screen returns.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.ApiResultBanner;
import com.ixtanix.worldtrip.model.apiresult.ApiResultPasteVisa;
import com.ixtanix.worldtrip.model.entity.Banner;
import com.ixtanix.worldtrip.model.entity.PasteVisaResultItem;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.activity.AdDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ArticleDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationSubmitActivity;
import com.ixtanix.worldtrip.module.order.adapter.VisaFailAdapter;
import com.ixtanix.worldtrip.module.order.adapter.VisaSuccessAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;
import com.ixtanix.worldtrip.widget.StepView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CheckResultActivity extends BaseActivity {

    /**
     * Request code for the evaluation screen; onActivityResult compares against it to decide
     * whether the evaluate button stays hidden.
     */
    private static final int REQUEST_CODE_EVALUATE = 999;
    StepView mStepView;
    /**
     * Starts as the order passed in the Intent and is overwritten with the order returned by
     * getCheckResult, so its id, progresses and title come from the server once a result arrives.
     */
    private VisaOrder mOrder;
    /**
     * Last non-null check result, kept so that a later response with a null body can still reapply
     * list visibility from it.
     */
    private ApiResultPasteVisa mBeanPasteVisaResult;
    private VisaSuccessAdapter mAdapterVisaSuccess;
    private VisaFailAdapter mAdapterVisaFail;

    private RecyclerView mRecyclerViewVisaSuccess;
    private RecyclerView mRecyclerViewVisaFail;

    private BGABanner mBGABanner;
    private View mBtnCheckPostProgress;
    private View mBtnEvaluate;

    /**
     * Image URLs built from mBeanBanners in the same order, so one banner position indexes both
     * lists.
     */
    private List<String> mBannerImageList;
    private List<Banner> mBeanBanners;
    private BGABanner.Adapter<ImageView, String> mBannerAdapter;

    private View mViewRootPasteVisaSuccess;
    private View mViewRootPasteVisaFailure;

    /**
     * Puts the order under the "order" key, which initVariable reads back with
     * getSerializableExtra.
     */
    public static Intent getStartIntent(Context context, VisaOrder order) {
        Intent intent = new Intent(context, CheckResultActivity.class);
        intent.putExtra("order", order);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindData uses views assigned in initView and adapters created in initVariable, so it
        // must run only after those are set; here it follows super.onCreate.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_result;
    }

    @Override
    protected void initVariable() {
        mOrder = (VisaOrder) getIntent().getSerializableExtra("order");
        // Each banner model is an image URL string, loaded into the item view with the "banner"
        // image config.
        mBannerAdapter = new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                ImageUtils.get().showImage(mContext, model, itemView, ConfigBuilder.getWithType("banner"));
            }
        };
        // Both adapters start with no data; getCheckResult hands them their lists later through
        // setNewData.
        mAdapterVisaSuccess = new VisaSuccessAdapter(null);
        mAdapterVisaFail = new VisaFailAdapter(null);
    }

    /**
     * Toggles only the container for the given outcome: a non-empty list shows it, while a null or
     * empty list hides it. For example, a success list of three items makes the success view
     * VISIBLE, and an empty failure list makes the failure view GONE.
     */
    private void showResultList(List<PasteVisaResultItem> resultItems, boolean isSuccess) {
        if (resultItems != null && resultItems.size() > 0) {
            if (isSuccess) {
                mViewRootPasteVisaSuccess.setVisibility(View.VISIBLE);
            } else {
                mViewRootPasteVisaFailure.setVisibility(View.VISIBLE);
            }
        } else {
            if (isSuccess) {
                mViewRootPasteVisaSuccess.setVisibility(View.GONE);
            } else {
                mViewRootPasteVisaFailure.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.check_result);
        mStepView = (StepView) findViewById(R.id.stepView);

        mViewRootPasteVisaSuccess = findViewById(R.id.view_paste_visa_success);
        mViewRootPasteVisaFailure = findViewById(R.id.view_paste_visa_failure);
        mRecyclerViewVisaSuccess = (RecyclerView) findViewById(R.id.recyclerview_visa_success);

        LinearLayoutManager llmSuccess = new LinearLayoutManager(this);
        llmSuccess.setOrientation(LinearLayoutManager.VERTICAL);
        // One divider decoration is created here and added to both lists.
        LinearDividerItemDecoration ldid = new LinearDividerItemDecoration(this, 1);

        mRecyclerViewVisaSuccess.setLayoutManager(llmSuccess);
        mRecyclerViewVisaSuccess.addItemDecoration(ldid);
        mRecyclerViewVisaSuccess.setNestedScrollingEnabled(false);

        mRecyclerViewVisaFail = (RecyclerView) findViewById(R.id.recyclerview_visa_fail);

        LinearLayoutManager llmFailure = new LinearLayoutManager(this);
        llmFailure.setOrientation(LinearLayoutManager.VERTICAL);


        mRecyclerViewVisaFail.setLayoutManager(llmFailure);
        mRecyclerViewVisaFail.addItemDecoration(ldid);
        mRecyclerViewVisaFail.setNestedScrollingEnabled(false);

        mBtnCheckPostProgress = findViewById(R.id.btn_check_post);
        mBGABanner = (BGABanner) findViewById(R.id.c_bga_banner);

        mBtnEvaluate = findViewById(R.id.btn_evaluate);
    }

    @Override
    protected void initListener() {
        // The error view's retry reloads only the check result, not the ads, and shows loading
        // first, so the prompt cycles as it does on the first load.
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPromptView.showLoading();
                getCheckResult(mOrder.getId());
            }
        });

        mBtnCheckPostProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the current mOrder id, which is the server's order once a check result has
                // loaded.
                Intent intent = PostProgressActivity.getStartIntent(CheckResultActivity.this, mOrder.getId());
                startActivity(intent);
            }
        });

        mBGABanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // The click position indexes mBeanBanners, which matches mBannerImageList entry
                // for entry because both are filled by the same loop in getAdList.
                Banner beanBanner = mBeanBanners.get(position);
                // An article id takes priority over a promote URL; a banner with neither does
                // nothing on click.
                if (!TextUtils.isEmpty(beanBanner.getArticleId())) {
                    Intent intent = ArticleDetailActivity.getStartIntent(CheckResultActivity.this, "article", beanBanner.getArticleId(), beanBanner.getPromoteUrl(), "result");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(beanBanner.getPromoteUrl())) {
                    Intent intent = AdDetailActivity.getStartIntent(CheckResultActivity.this, "ad", beanBanner.getId(), beanBanner.getPromoteUrl(), "result");
                    startActivity(intent);
                }
            }
        });

        mBtnEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the signed-in user's id with the order id and title; the result comes
                // back to onActivityResult under REQUEST_CODE_EVALUATE.
                Intent intent = ProductEvaluationSubmitActivity.getStartIntent(CheckResultActivity.this,
                        CustomApplication.getInstance().getUserInfo().getId(), mOrder.getId(), mOrder.getTitle());
                startActivityForResult(intent, REQUEST_CODE_EVALUATE);
            }
        });
    }

    @Override
    protected void initData() {
        // The two requests run independently and only the check result drives the prompt view, so
        // a failed ad load leaves the screen as it is.
        mPromptView.showLoading();
        getCheckResult(mOrder.getId());
        // The ad request is scoped by the order's country, the user and the order id, with fixed
        // source and platform values.
        getAdList(mOrder.getCountry(), CustomApplication.getInstance().getUserInfo().getId(),
                mOrder.getId(), "result", "android");
    }

    /*获取广告列表*/
    private void getAdList(String country, String appUserId, String orderId, String source, String platform) {
        HttpUtils.getInstance().getCommonService()
                .getAdList(country, appUserId, orderId, source, platform)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultBanner>() {
                    @Override
                    public void onSuccess(ApiResultBanner result) {
                        // Rebuilds the image list in place rather than replacing it, then hands it
                        // to the banner. If the response or its ad list is null, the banner keeps
                        // whatever it showed before.
                        if (result != null) {
                            mBeanBanners = result.getAdPositions();
                            if (mBeanBanners != null) {
                                if (mBannerImageList == null) {
                                    mBannerImageList = new ArrayList<>();
                                } else {
                                    mBannerImageList.clear();
                                }
                                for (Banner beanBanner : mBeanBanners) {
                                    mBannerImageList.add(beanBanner.getImgUrl());
                                }
                                mBGABanner.setAdapter(mBannerAdapter);
                                mBGABanner.setData(mBannerImageList, null);
                            }
                        }
                    }

                    // Ad failures are ignored, so the banner stays empty or keeps its earlier
                    // contents.
                    @Override
                    public void onFailure(String code, String msg) {
                    }
                });
    }

    /**
     * 获取贴签结果
     */
    private void getCheckResult(String orderId) {
        HttpUtils.getInstance().getOrderService().getCheckResult(orderId)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultPasteVisa>() {
                    @Override
                    public void onSuccess(ApiResultPasteVisa result) {
                        // The prompt is hidden for any successful response, even one with a null
                        // body.
                        mPromptView.hidePrompt();
                        if (result != null) {
                            mBeanPasteVisaResult = result;
                            mOrder = mBeanPasteVisaResult.getOrder();
                            // The step view is fed from the progresses of the returned order, not
                            // from the order in the Intent.
                            mStepView.setStepList(mOrder.getProgresses());
                            // A missing items block yields null for both lists, which
                            // showResultList treats like an empty list, so it hides both
                            // containers.
                            List<PasteVisaResultItem> successList = mBeanPasteVisaResult.getItems() != null
                                    ? mBeanPasteVisaResult.getItems().getSuccess() : null;
                            List<PasteVisaResultItem> failureList = mBeanPasteVisaResult.getItems() != null
                                    ? mBeanPasteVisaResult.getItems().getFailure() : null;
                            showResultList(successList, true);
                            showResultList(failureList, false);
                            // Adapters are only replaced when a list exists; on null they keep
                            // their previous data while showResultList hides the container.
                            if (successList != null) {
                                mAdapterVisaSuccess.setNewData(successList);
                            }
                            if (failureList != null) {
                                mAdapterVisaFail.setNewData(failureList);
                            }
                        } else if (mBeanPasteVisaResult != null && mBeanPasteVisaResult.getItems() != null) {
                            showResultList(mBeanPasteVisaResult.getItems().getSuccess(), true);
                            showResultList(mBeanPasteVisaResult.getItems().getFailure(), false);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // Shows the error view whose retry button is wired in initListener.
                        mPromptView.showErrorView();
                    }
                });
    }

    private void bindData() {
        mRecyclerViewVisaSuccess.setAdapter(mAdapterVisaSuccess);
        mRecyclerViewVisaFail.setAdapter(mAdapterVisaFail);
        // Evaluate is offered only when the order has a non-empty source and has not been assessed
        // yet.
        if (!TextUtils.isEmpty(mOrder.getSource()) && !mOrder.isHasAssess()) {
            mBtnEvaluate.setVisibility(View.VISIBLE);
        } else {
            mBtnEvaluate.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return from the evaluation screen hides the button; any other request code
        // or result code makes it visible.
        if (requestCode == REQUEST_CODE_EVALUATE && resultCode == Activity.RESULT_OK) {
            mBtnEvaluate.setVisibility(View.GONE);
        } else {
            mBtnEvaluate.setVisibility(View.VISIBLE);
        }
    }
}
