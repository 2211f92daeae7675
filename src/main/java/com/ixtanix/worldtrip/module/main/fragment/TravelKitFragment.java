/*
 * Shows a paged list of affiliate products for one country, with pull-to-refresh and load-more at
 * the bottom. The first page is fetched lazily through lazyLoadData, and again on pull-to-refresh
 * or the error button. Later pages come from load-more, and mCurrentPage carries the next page
 * number between these calls. Tapping an item records a statistics event with a type code derived
 * from the product type, then opens the product detail screen. The country comes from the
 * arguments that newInstance stores.
 */
package com.ixtanix.worldtrip.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultPageData;
import com.ixtanix.worldtrip.model.entity.AffiliateProduct;
import com.ixtanix.worldtrip.model.entity.Statistics;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.module.main.activity.AffiliateProductDetailActivity;
import com.ixtanix.worldtrip.module.main.adapter.AffiliateGoodsListAdapter;
import com.ixtanix.worldtrip.widget.PromptView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the BaseLazyLoadFragment hooks bindLayout, initVariable, initView, lazyLoadData and
 * initListener, and reuses the visa product layout's promptView, swipe_target and layout_swipe
 * views.
 */
public class TravelKitFragment extends BaseLazyLoadFragment {

    /**
     * Bundle key under which newInstance stores the country and onCreate reads it back.
     */
    public static final String ARG_COUNTRY = "country";
    /**
     * Null if the fragment was created without arguments; it is passed unchanged to every list
     * request.
     */
    private String mCountry;

    /**
     * Set in onAttach and cleared in onDetach; read by initView for the layout manager and by the
     * item click for the detail intent.
     */
    private Context mContext;

    private PromptView mPromptView;
    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * Next page to request on load-more. loadFirstPageData sets it to 2 when more pages exist, and
     * each successful load-more that reports more pages adds one.
     */
    private int mCurrentPage = 1;

    private AffiliateGoodsListAdapter mAdapterAffiliateGoodsList;

    /**
     * Puts the country into the arguments Bundle, which onCreate reads back into mCountry.
     */
    public static TravelKitFragment newInstance(String country) {
        TravelKitFragment fragment = new TravelKitFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COUNTRY, country);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCountry = getArguments().getString(ARG_COUNTRY);
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_visa_product;
    }

    @Override
    protected void initVariable(Bundle savedInstanceState) {
        // Starts empty; the first successful page replaces its data.
        mAdapterAffiliateGoodsList = new AffiliateGoodsListAdapter(new ArrayList<AffiliateProduct>(0));
    }

    @Override
    protected void initView(View rootView) {
        mPromptView = (PromptView) findView(rootView, R.id.promptView);
        mRecyclerView = (RecyclerView) findView(rootView, R.id.swipe_target);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findView(rootView, R.id.layout_swipe);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapterAffiliateGoodsList);
    }

    @Override
    protected void lazyLoadData() {
        // The full-screen loading prompt is shown only here and on error retry; pull-to-refresh
        // uses the swipe layout's own indicator, which is why the callbacks check isRefreshing.
        mPromptView.showLoading();
        loadFirstPageData();
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPromptView.showLoading();
                loadFirstPageData();
            }
        });
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPageData();
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more that fires during a refresh is cancelled at once instead of starting
                // a next-page request alongside the first-page reload.
                if (mSwipeToLoadLayout.isRefreshing()) {
                    mSwipeToLoadLayout.setLoadingMore(false);
                } else {
                    loadMoreData();
                }
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                AffiliateProduct item = (AffiliateProduct) adapter.getItem(position);
                String productType;
                // Maps the product type to a statistics type code: "ticket" gives "2", and every
                // other value, including "wifiCard" and "mobile-card", gives "3". For example, a
                // wifiCard item is recorded as type 3.
                switch (item.getType()) {
                    case "ticket":
                        productType = "2";
                        break;
                    case "wifiCard":
                        productType = "3";
                        break;
                    case "mobile-card":
                        productType = "3";
                        break;

                    default:
                        productType = "3";
                }
                addProductStatistics(productType, item.getId());
                // The statistics call is fire-and-forget, so the detail screen opens without
                // waiting for it; the literal "affiliateList" is passed along with the product id.
                Intent intent = AffiliateProductDetailActivity.getStartIntent(mContext, item.getId(), "affiliateList");
                startActivity(intent);
            }
        });
    }

    /**
     * Requests mCurrentPage and appends the results. A failure or an empty page only stops the
     * load-more indicator and leaves the page number and the load-more switch unchanged, so the
     * same page is requested on the next load-more.
     */
    private void loadMoreData() {
        HttpUtils
                .getInstance()
                .getProductService()
                .getAffiliateGoodsList(mCountry, mCurrentPage)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<BaseApiResultPageData<AffiliateProduct>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<BaseApiResultPageData<AffiliateProduct>> result) {
                        mSwipeToLoadLayout.setLoadingMore(false);
                        if (null != result) {
                            BaseApiResultPageData<AffiliateProduct> beanAffiliateData = result.getData();
                            List<AffiliateProduct> beanAffiliateModels = beanAffiliateData.getModels();
                            if (null != beanAffiliateModels && beanAffiliateModels.size() != 0) {
                                mAdapterAffiliateGoodsList.addData(beanAffiliateModels);
                                // Scrolls to the first newly appended row. With 10 rows before and
                                // 5 added, getItemCount() is 15 and the target is 15 - 1 - (5 - 1)
                                // = 10.
                                mRecyclerView.smoothScrollToPosition(mAdapterAffiliateGoodsList.getItemCount() - 1 - (beanAffiliateModels.size() - 1));
                                boolean isHasMore = beanAffiliateData.isHasMore();
                                // When hasMore is false, load-more is switched off, and only a
                                // successful first-page load that reports more pages turns it back
                                // on.
                                mSwipeToLoadLayout.setLoadMoreEnabled(isHasMore);
                                if (isHasMore) {
                                    mCurrentPage++;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mSwipeToLoadLayout.setLoadingMore(false);
                    }
                });
    }

    /**
     * Always fetches page 1 and serves the lazy first load, the error retry and pull-to-refresh.
     * Each branch either stops the refresh spinner or shows a prompt, depending on which of these
     * started the request.
     */
    private void loadFirstPageData() {
        HttpUtils
                .getInstance()
                .getProductService()
                .getAffiliateGoodsList(mCountry, 1)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<BaseApiResultPageData<AffiliateProduct>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<BaseApiResultPageData<AffiliateProduct>> result) {
                        // Set on any successful response, even an empty one, before the prompt is
                        // hidden.
                        setHasLoadedOnce(true);
                        mPromptView.hidePrompt();
                        if (null == result) {
                            // During a refresh, an empty response only stops the spinner, so the
                            // rows already shown stay in place; on an initial load it shows the
                            // empty prompt.
                            if (mSwipeToLoadLayout.isRefreshing()) {
                                mSwipeToLoadLayout.setRefreshing(false);
                            } else {
                                mPromptView.showEmptyView();
                            }
                        } else {
                            BaseApiResultPageData<AffiliateProduct> beanAffiliateData = result.getData();
                            List<AffiliateProduct> beanAffiliateModels = beanAffiliateData.getModels();
                            if (null == beanAffiliateModels || beanAffiliateModels.size() == 0) {
                                if (mSwipeToLoadLayout.isRefreshing()) {
                                    mSwipeToLoadLayout.setRefreshing(false);
                                } else {
                                    mPromptView.showEmptyView();
                                }
                            } else {
                                // Replaces rather than appends, so a refresh discards pages loaded
                                // earlier.
                                mAdapterAffiliateGoodsList.setNewData(beanAffiliateModels);
                                if (mSwipeToLoadLayout.isRefreshing()) {
                                    mSwipeToLoadLayout.setRefreshing(false);
                                }
                                boolean isHasMore = beanAffiliateData.isHasMore();
                                mSwipeToLoadLayout.setLoadMoreEnabled(isHasMore);
                                if (isHasMore) {
                                    // Page 1 is now shown, so the next load-more asks for page 2.
                                    mCurrentPage = 2;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed refresh keeps the current list and only stops the spinner. A
                        // failed initial load or retry shows the error prompt, whose button calls
                        // this method again.
                        if (mSwipeToLoadLayout.isRefreshing()) {
                            mSwipeToLoadLayout.setRefreshing(false);
                        } else {
                            mPromptView.showErrorView();
                        }
                    }
                });
    }

    /**
     * Results are ignored on both paths. When getUserInfo() is null the user id is sent as an empty
     * string.
     */
    private void addProductStatistics(String productType, String productId) {
        // Sends the user id, the type code, the product id and the platform name "Android" to the
        // statistics endpoint.
        HttpUtils
                .getInstance()
                .getProductService()
                .addProductStatistics(
                        CustomApplication.getInstance().getUserInfo() != null ? CustomApplication.getInstance().getUserInfo().getId()
                                : "",
                        productType,
                        productId,
                        "Android")
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<Statistics>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<Statistics> resultData) {
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context that initView and the item-click handler read.
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host once detached.
        this.mContext = null;
    }
}
