/*
 * Shows delivery tracking for one order: the courier's logo, name and tracking number above a
 * vertical list of trace entries. The order id arrives in the start intent. initData requests the
 * progress from the order service, and a response with traces fills the header views and the
 * adapter. The last non-null response is kept in a field, so a later empty or failed reload can
 * leave the earlier traces on screen instead of showing the no-data or error view.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.apiresult.ApiResultPasteVisaPostProgress;
import com.ixtanix.worldtrip.model.entity.PasteVisaPostProgress;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.PostProgressItemAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

public class PostProgressActivity extends BaseActivity {

    /**
     * The extra key "orderId" must match the key initVariable reads back.
     */
    public static Intent getStartIntent(Context context, String orderId) {
        Intent intent = new Intent(context, PostProgressActivity.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    private RecyclerView mRecyclerViewPostPress;
    private PostProgressItemAdapter mAdapterPostProgress;
    private ImageView mImagePostCompanyLogo;
    private TextView mTextPostCompanyName;
    private TextView mTextGetPostOrderNumber;
    /**
     * Holds the last non-null response from getPostProgress and stays null until one arrives. Both
     * callbacks check it to decide whether earlier traces are still on screen.
     */
    private ApiResultPasteVisaPostProgress mBeanPasteVisaPostProgressResult;
    private String mOrderId;
    private View mViewRootHaveData;
    private View mViewNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindData uses the RecyclerView and the adapter that initView and initVariable assign, so
        // it is called only after super.onCreate has returned.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_progress;
    }

    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("orderId");

        // The adapter starts with no items. Its list is supplied later through setNewData, once a
        // response has at least one trace.
        mAdapterPostProgress = new PostProgressItemAdapter(null);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.post_detail);
        mViewRootHaveData = findViewById(R.id.v_root_have_data);
        mImagePostCompanyLogo = (ImageView) findViewById(R.id.iv_post_company_logo);
        mTextPostCompanyName = (TextView) findViewById(R.id.tv_post_company_name);
        mTextGetPostOrderNumber = (TextView) findViewById(R.id.tv_post_order_number);
        mRecyclerViewPostPress = (RecyclerView) findViewById(R.id.rv_post_progess);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration(0, 1, 2);
        mRecyclerViewPostPress.addItemDecoration(decoration);
        mRecyclerViewPostPress.setLayoutManager(layoutManager);
        mRecyclerViewPostPress.setNestedScrollingEnabled(false);
        mPromptView = (PromptView) findViewById(R.id.promptView);
        mViewNoData = findViewById(R.id.v_no_data);
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                }
        );
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();

        // Runs on the shared async schedulers and is tied to the activity's lifecycle by
        // bindUntilDestroy. The error button's listener calls this same method, so a retry repeats
        // the whole request.
        HttpUtils.getInstance().getOrderService().getPostProgress(mOrderId).compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultPasteVisaPostProgress>() {
                    @Override
                    public void onSuccess(ApiResultPasteVisaPostProgress apiResultPasteVisaPostProgress) {
                        // The loading prompt is hidden before any branch runs, so each outcome
                        // below only has to choose whether the no-data view is visible.
                        mPromptView.hidePrompt();
                        if (apiResultPasteVisaPostProgress != null) {
                            // A non-null response replaces the cache even when its trace list is
                            // empty. In that case a later null response shows the no-data view.
                            mBeanPasteVisaPostProgressResult = apiResultPasteVisaPostProgress;
                            PasteVisaPostProgress beanPasteVisaPostProgress = mBeanPasteVisaPostProgressResult.getData();
                            // The header fields and the list are filled only when there is at
                            // least one trace. With zero traces the header views keep whatever
                            // they showed before.
                            if (beanPasteVisaPostProgress != null && beanPasteVisaPostProgress.getTraceList() != null
                                    && beanPasteVisaPostProgress.getTraceList().size() > 0) {
                                ImageUtils.get().showImage(mContext, beanPasteVisaPostProgress.getLogo(), mImagePostCompanyLogo);
                                mTextPostCompanyName.setText(beanPasteVisaPostProgress.getCompanyName());
                                mTextGetPostOrderNumber.setText(beanPasteVisaPostProgress.getOutSid());
                                mAdapterPostProgress.setNewData(beanPasteVisaPostProgress.getTraceList());
                                // INVISIBLE rather than GONE keeps the space the no-data view
                                // takes in the layout.
                                mViewNoData.setVisibility(View.INVISIBLE);
                            } else {
                                mViewNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A null body falls back to the cached response. If that response had
                            // traces, the previous content stays on screen; otherwise the no-data
                            // view is shown.
                            if (mBeanPasteVisaPostProgressResult != null && mBeanPasteVisaPostProgressResult.getData() != null
                                    && mBeanPasteVisaPostProgressResult.getData().getTraceList() != null
                                    && mBeanPasteVisaPostProgressResult.getData().getTraceList().size() > 0) {
                                mViewNoData.setVisibility(View.INVISIBLE);
                            } else {
                                mViewNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String e, String message) {
                        mPromptView.hidePrompt();
                        // The error view, whose button calls initData again, appears only when no
                        // traces were cached. If traces were cached, the old content stays and
                        // this callback does not show the failure.
                        if (mBeanPasteVisaPostProgressResult != null && mBeanPasteVisaPostProgressResult.getData() != null
                                && mBeanPasteVisaPostProgressResult.getData().getTraceList() != null
                                && mBeanPasteVisaPostProgressResult.getData().getTraceList().size() > 0) {
                            mViewNoData.setVisibility(View.INVISIBLE);
                        } else {
                            mPromptView.showErrorView();
                        }
                    }
                });
    }

    /**
     * Attaches the adapter once. Later updates go through setNewData on this same adapter
     * instance.
     */
    private void bindData() {
        mRecyclerViewPostPress.setAdapter(mAdapterPostProgress);
    }
}
