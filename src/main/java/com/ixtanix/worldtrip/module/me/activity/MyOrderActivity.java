/*
 * Shows the user's orders as a paged list, ten per request, with pull-to-refresh and load-more.
 * refreshAppOrderList always fetches page 1 and replaces the list. loadMoreAppOrderList appends
 * the page held in mCurrentPage and advances it. Both enable or disable load-more from the
 * server's hasMore flag. Tapping a row opens the order detail, and a row's comment and refund
 * buttons open the evaluation or refund screens; an order-list update event only sets the
 * need-refresh flag.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultPageData;
import com.ixtanix.worldtrip.model.entity.MyOrder;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationSubmitActivity;
import com.ixtanix.worldtrip.module.me.adapter.MyOrderAdapter;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.widget.PromptView;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 购买记录
 */

public class MyOrderActivity extends BaseActivity {

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private MyOrderAdapter mAdapterMyOrder;
    /**
     * Next page for load-more. Refresh sets it to 2 after loading page 1, and each successful
     * load-more that reports more data increments it. A failed or empty load-more leaves it
     * unchanged, so the same page is requested again.
     */
    private int mCurrentPage = 1;

    public static Intent getStartIntent(Context context) {
        Intent starter = new Intent(context, MyOrderActivity.class);
        return starter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initVariable() {
        // Created empty so initView can attach it before the first request fills it through
        // setNewData.
        mAdapterMyOrder = new MyOrderAdapter(null);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.app_buy_record);
        mPromptView = (PromptView) findViewById(R.id.promptView);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.layout_swipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapterMyOrder);
    }

    @Override
    protected void initListener() {
        //绑定刷新事件
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateAppOrderListEvent.class, new Consumer<RxBusEvent.UpdateAppOrderListEvent>() {
            // Only the need-refresh flag is set here; this handler makes no request itself.
            @Override
            public void accept(RxBusEvent.UpdateAppOrderListEvent updateAppOrderListEvent) throws Exception {
                setNeedRefresh(true);//设置标志需要刷新
            }
        });


        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新初始化数据
                initData();
            }
        });

        // Pull-to-refresh always restarts from page 1 and replaces the current rows.
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                refreshAppOrderList();
            }
        });

        // Load-more is skipped while a refresh is in flight, so a later page cannot be appended to
        // a list that page 1 is about to replace.
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载跟多数据
                if (!mSwipeToLoadLayout.isRefreshing())
                    loadMoreAppOrderList(mCurrentPage);
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the order detail using the order's id and type.
                MyOrder item = (MyOrder) adapter.getItem(position);
                Intent intent = MyOrderDetailActivity.getStartIntent(MyOrderActivity.this, item.getId(), item.getType());
                startActivity(intent);
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final MyOrder item = (MyOrder) adapter.getItem(position);
                switch (view.getId()) {
                    // Opens the evaluation form with the current user's id and the order's id,
                    // title and type.
                    case R.id.text_comment_now:
                        //立即评价
                        Intent intent = ProductEvaluationSubmitActivity.getStartIntent(MyOrderActivity.this, CustomApplication.getInstance().getUserInfo().getId(), item.getId(), item.getTitle(), item.getType());
                        startActivity(intent);
                        break;

                    case R.id.text_apply_refund:
                        //申请退款、退款中
                        Intent mIntent;
                        // The refund button's label decides the target. Text containing 取消 opens
                        // the in-progress refund screen with the order's refund record; any other
                        // text opens the refund application with the whole order.
                        TextView textView = (TextView) view;
                        if (textView.getText().toString().contains("取消")) {
                            mIntent = RefundIngActivity.getStartIntent(MyOrderActivity.this, item.getOrderRefund());
                        } else {
                            mIntent = ApplyRefundActivity.getStartIntent(MyOrderActivity.this, item);
                        }
                        startActivity(mIntent);
                        break;

                }
            }
        });
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        refreshAppOrderList();
    }

    /**
     * 刷新获取订单列表
     */
    private void refreshAppOrderList() {
        // Always asks for page 1 with a page size of 10, regardless of mCurrentPage.
        HttpUtils.getInstance().getOrderService().getAppOrderList(CustomApplication.getInstance().getUserInfo().getId(), 1, 10).
                compose(RxUtils.applyAsyncSchedulers()).
                compose(bindUntilDestroy()).
                subscribe(new HttpObserver<BaseApiResultData<BaseApiResultPageData<MyOrder>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<BaseApiResultPageData<MyOrder>> app) {
                        // The loading prompt is hidden first; each branch below then either stops
                        // the spinner or shows the empty view.
                        mPromptView.hidePrompt();
                        if (app == null) {
                            // For a pull-to-refresh, a null or empty result only stops the spinner
                            // and leaves the existing rows on screen. For the first load, it shows
                            // the empty view instead.
                            if (mSwipeToLoadLayout.isRefreshing()) {
                                mSwipeToLoadLayout.setRefreshing(false);
                            } else {
                                mPromptView.showEmptyView();
                            }
                        } else {
                            BaseApiResultPageData<MyOrder> beanMyOrderBasePageData = app.getData();
                            List<MyOrder> models = beanMyOrderBasePageData.getModels();
                            if (models == null || models.size() == 0) {
                                if (mSwipeToLoadLayout.isRefreshing()) {
                                    mSwipeToLoadLayout.setRefreshing(false);
                                } else {
                                    mPromptView.showEmptyView();
                                }
                            } else {
                                // Replaces all rows with page 1, dropping any pages appended
                                // earlier.
                                mAdapterMyOrder.setNewData(models);
                                if (mSwipeToLoadLayout.isRefreshing()) {
                                    mSwipeToLoadLayout.setRefreshing(false);
                                }
                                // With hasMore true, the next load-more starts at page 2. With
                                // false, load-more is disabled, so mCurrentPage is not read until
                                // a later refresh enables it.
                                boolean hasMore = beanMyOrderBasePageData.isHasMore();
                                mSwipeToLoadLayout.setLoadMoreEnabled(hasMore);
                                if (hasMore) {
                                    mCurrentPage = 2;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String resultMessage) {
                        // A failed pull-to-refresh only stops the spinner and keeps the old rows.
                        // A failed first load shows the error view, whose button reruns initData.
                        if (mSwipeToLoadLayout.isRefreshing()) {
                            mSwipeToLoadLayout.setRefreshing(false);
                        } else {
                            mPromptView.showErrorView();
                        }
                    }
                });
    }

    /**
     * 获取更多订单列表
     */
    private void loadMoreAppOrderList(final int pageNo) {
        HttpUtils.getInstance().getOrderService().getAppOrderList(CustomApplication.getInstance().getUserInfo().getId(), pageNo, 10).
                compose(RxUtils.applyAsyncSchedulers()).
                compose(bindUntilDestroy()).
                subscribe(new HttpObserver<BaseApiResultData<BaseApiResultPageData<MyOrder>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<BaseApiResultPageData<MyOrder>> app) {
                        // The load-more indicator is cleared before any check, so it stops even
                        // when the result is null or empty.
                        mSwipeToLoadLayout.setLoadingMore(false);

                        if (app != null) {
                            BaseApiResultPageData<MyOrder> beanMyOrderBasePageData = app.getData();
                            List<MyOrder> models = beanMyOrderBasePageData.getModels();
                            // An empty page appends nothing and changes neither the load-more
                            // state nor the page number.
                            if (models != null && models.size() != 0) {
                                mAdapterMyOrder.addData(models);
                                // Scrolls to the first row of the new page. For example, with 10
                                // rows shown and 10 added, the count is 20 and the target is 20 -
                                // 1 - 9 = 10.
                                mRecyclerView.smoothScrollToPosition(mAdapterMyOrder.getItemCount() - 1 - (models.size() - 1));
                                boolean hasMore = beanMyOrderBasePageData.isHasMore();
                                mSwipeToLoadLayout.setLoadMoreEnabled(hasMore);
                                // Advances only when the server reports another page; otherwise
                                // load-more has just been disabled.
                                if (hasMore) {
                                    mCurrentPage++;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String resultMessage) {
                        // Only the indicator is cleared; mCurrentPage stays the same, so the next
                        // pull-up retries the same page.
                        mSwipeToLoadLayout.setLoadingMore(false);
                    }
                });
    }
}
