/*
 * Shows a pull-to-refresh list of product evaluations fetched for an id and type taken from the
 * launching intent. The adapter starts empty and is attached in onCreate, and each successful
 * request replaces its rows wholesale. The prompt view carries the loading, empty and error
 * states. Its retry button and the swipe gesture both end in the same request method. mDataList
 * stays null until the first success, which is how the failure handler tells a first load from a
 * later refresh.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.apiresult.ApiResultProductEvaluation;
import com.ixtanix.worldtrip.model.entity.ProductEvaluation;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.adapter.ProductEvaluationAdapter;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.List;

public class ProductEvaluationListActivity extends BaseActivity {

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;
    private LinearDividerItemDecoration mDecoration;

    private ProductEvaluationAdapter mDataListAdapter;
    private List<ProductEvaluation> mDataList;

    private String mId;
    private String mType;

    /**
     * The "id" and "type" keys must match the ones read in initVariable; either value may be null
     * and is passed to the request as it is.
     */
    @NonNull
    public static Intent getStartIntent(Context context, String id, String type) {
        Intent intent = new Intent(context, ProductEvaluationListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRecyclerView is assigned only in initView, so attaching the adapter here depends on
        // initView having run inside super.onCreate.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_evalutaion_list;
    }

    @Override
    protected void initVariable() {
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        // The adapter is built with no data; rows arrive only through setNewData after a
        // successful request.
        mDataListAdapter = new ProductEvaluationAdapter(null);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.evaluation_list);
        mRecyclerView = findViewById(R.id.swipe_target);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDecoration = new LinearDividerItemDecoration(this, LinearLayout.VERTICAL);
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);

        mSwipeToLoadLayout = findViewById(R.id.layout_swipe);
        // Only pull-down refresh is enabled; nothing in this class asks for further pages.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);

        mPromptView = findViewById(R.id.promptView);
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry goes through initData rather than the request method, so the loading
                // prompt shows again before the call goes out.
                initData();
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh skips showLoading, so the current rows stay visible while the
                // spinner runs.
                refreshProductEvaluation(mId, mType);
            }
        });
    }

    /**
     * Both refresh paths end here. On failure the prompt is hidden and the previous rows stay on
     * screen; with no rows loaded yet, the error view and its retry button are shown.
     */
    private void refreshProductEvaluation(String id, String type) {
        HttpUtils.getInstance().getProductService().getProductEvaluation(id, type)
                .compose(RxUtils.<ApiResultProductEvaluation>applyAsyncSchedulers())
                .compose(this.<ApiResultProductEvaluation>bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultProductEvaluation>() {
                    @Override
                    public void onSuccess(ApiResultProductEvaluation result) {
                        // The spinner is cleared on both outcomes, otherwise a pull refresh would
                        // stay in its refreshing state.
                        mSwipeToLoadLayout.setRefreshing(false);
                        mPromptView.hidePrompt();
                        // Storing the list makes mDataList non-null from here on, so a later
                        // failed refresh keeps these rows instead of showing the error view.
                        mDataList = result.getAssesses();
                        mDataListAdapter.setNewData(mDataList);
                        // An empty response still clears the adapter, and the empty view then
                        // covers the list.
                        if (mDataList.isEmpty()) {
                            mPromptView.showEmptyView();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mSwipeToLoadLayout.setRefreshing(false);
                        mPromptView.hidePrompt();
                        // Example: if the first load fails while mDataList is still null, the
                        // error view with retry appears; if a refresh fails after one success,
                        // only the spinner stops.
                        if (mDataList == null) {
                            mPromptView.showErrorView();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // This is the initial-load path; both request callbacks hide the loading prompt again.
        mPromptView.showLoading();
        refreshProductEvaluation(mId, mType);
    }

    private void bindData() {
        mRecyclerView.setAdapter(mDataListAdapter);
    }
}
