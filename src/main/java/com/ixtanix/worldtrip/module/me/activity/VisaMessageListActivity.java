/*
 * Shows the user's visa messages as a paged list with pull-to-refresh and load-more. getMessage
 * fetches page 1 and replaces the list, serving first load, retry and refresh, while
 * getMoreMessage fetches mCurrentPage + 1 and appends it. After each reply the server's hasMore
 * flag turns load-more on only when it equals "Y". When page 1 brings any message, its first entry
 * is posted on RxBus as UpdateVisaMessageGroup so the message group page can update.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultItems;
import com.ixtanix.worldtrip.model.entity.VisaMessage;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.me.adapter.VisaMessageAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.List;

/**
 * 签证订单消息列表（分页）。第一页加载后把最新一条消息通知给消息列表页面。
 */
public class VisaMessageListActivity extends BaseActivity {
    private RecyclerView mRecyclerViewMessage;
    private VisaMessageAdapter mMessageAdapter;
    /**
     * Holds only the latest page 1 result; later pages go straight to the adapter, not here.
     */
    private List<VisaMessage> mData;
    /**
     * The last page shown; reset to 1 by initData and refresh and raised only after an extra page
     * brings items.
     */
    private int mCurrentPage = 1;
    private SwipeToLoadLayout mSwipeToLoadLayout;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, VisaMessageListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        // The same paged list as the push messages.
        return R.layout.activity_push_message_list;
    }

    @Override
    protected void initVariable() {
        mMessageAdapter = new VisaMessageAdapter(null, false);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.visa_message);
        mRecyclerViewMessage = (RecyclerView) findViewById(R.id.swipe_target);
        mRecyclerViewMessage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewMessage.addItemDecoration(new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(this, 10), 1, false, 2));
        mRecyclerViewMessage.setAdapter(mMessageAdapter);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.layout_swipe);
        // Load-more is turned on only while the server reports more pages.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns the full first load, including the loading view.
                initData();
            }
        });
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so the next load-more asks for page 2.
                mCurrentPage = 1;
                getMessage();
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with page 3 shown this asks for 4; mCurrentPage becomes 4 only if that
                // page returns items.
                getMoreMessage(mCurrentPage + 1);
            }
        });
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        mCurrentPage = 1;
        getMessage();
    }

    private void getMessage() {
        // Page 1 is passed literally, matching the reset of mCurrentPage that each caller makes
        // first.
        HttpUtils.getInstance().getUserService().getVisaMessageList(CustomApplication.getInstance().getUserInfo().getId(), 1)
                .compose(RxUtils.<BaseApiResultData<BaseApiResultItems<VisaMessage>>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<BaseApiResultItems<VisaMessage>>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<BaseApiResultItems<VisaMessage>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<BaseApiResultItems<VisaMessage>> result) {
                        // Stops the refresh spinner whether this came from a pull or from the
                        // first load.
                        mSwipeToLoadLayout.setRefreshing(false);
                        // result.getData() is used without a null check; a null or empty items
                        // list still reaches the empty view below.
                        mData = result.getData().getItems();
                        mMessageAdapter.setNewData(mData);
                        // hidePrompt runs first and the empty view follows if needed, so the
                        // loading state is cleared in both cases.
                        mPromptView.hidePrompt();
                        if (mData == null || mData.size() == 0) {
                            mPromptView.showEmptyView();
                        }
                        // Example: hasMore "Y" turns load-more on; "N", null or any other value
                        // turns it off.
                        mSwipeToLoadLayout.setLoadMoreEnabled("Y".equals(result.getHasMore()));
                        //取第一条（最新的）记录更新消息列表页面的签证消息组，并标记为已读
                        if (mData != null && mData.size() > 0) {
                            RxBus.get().post(new RxBusEvent.UpdateVisaMessageGroup(mData.get(0)));
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mSwipeToLoadLayout.setRefreshing(false);
                        // Any failure, including a refresh over a list already shown, replaces it
                        // with the error view.
                        mPromptView.showErrorView();
                    }
                });
    }

    private void getMoreMessage(int page) {
        HttpUtils.getInstance().getUserService().getVisaMessageList(CustomApplication.getInstance().getUserInfo().getId(), page)
                .compose(RxUtils.<BaseApiResultData<BaseApiResultItems<VisaMessage>>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<BaseApiResultItems<VisaMessage>>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<BaseApiResultItems<VisaMessage>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<BaseApiResultItems<VisaMessage>> result) {
                        mSwipeToLoadLayout.setLoadingMore(false);
                        List<VisaMessage> resultList = result.getData().getItems();
                        // The page counter only advances on a page that brought items.
                        if (resultList != null && resultList.size() > 0) {
                            mCurrentPage++;
                            // Appends in the adapter only; mData keeps holding page 1 alone.
                            mMessageAdapter.loadMore(resultList);
                        }
                        // An empty page that still reports "Y" leaves load-more on and the counter
                        // unchanged, so the next load-more asks for the same page.
                        mSwipeToLoadLayout.setLoadMoreEnabled("Y".equals(result.getHasMore()));
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the counter and load-more state stay as they were, so the
                        // next load-more retries the same page.
                        mSwipeToLoadLayout.setLoadingMore(false);
                    }
                });
    }
}
