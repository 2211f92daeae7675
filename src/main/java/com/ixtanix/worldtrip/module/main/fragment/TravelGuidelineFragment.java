/*
 * Lazily loaded, paginated list of travel articles for one country, taken from the fragment
 * arguments. loadFirstPageData requests page 1 and replaces the list, while loadMoreData appends
 * the page held in mCurrentPage. Both read the response's hasMore flag to enable or disable
 * load-more and to advance the page counter. SwipeToLoadLayout drives refresh and load-more, and
 * PromptView covers the first load, empty results and errors.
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
import com.ixtanix.worldtrip.model.apiresult.ApiResultArticleDataResult;
import com.ixtanix.worldtrip.model.entity.Article;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.module.main.activity.ArticleDetailActivity;
import com.ixtanix.worldtrip.module.main.adapter.ArticleListAdapter;
import com.ixtanix.worldtrip.widget.PromptView;

import java.util.ArrayList;
import java.util.List;

public class TravelGuidelineFragment extends BaseLazyLoadFragment {

  /**
   * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
   */
  public static final String ARG_COUNTRY = "country";

  /**
   * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
   * attached.
   */
  private Context mContext;
  private String mCountry;
  private PromptView mPromptView;
  private SwipeToLoadLayout mSwipeToLoadLayout;
  private RecyclerView mRecyclerView;
  private ArticleListAdapter mAdapterArticleList;
  /**
   * Next page loadMoreData will request. Page 1 always comes from loadFirstPageData, which sets
   * this to 2 when more pages exist.
   */
  private int mCurrentPage = 1;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments mCountry stays null and is passed unchanged to the article request.
    if (getArguments() != null) {
      mCountry = getArguments().getString(ARG_COUNTRY);
    }
  }

  /**
   * The country travels in the arguments Bundle, so it survives when the framework recreates the
   * fragment.
   */
  public static TravelGuidelineFragment newInstance(String country) {
    TravelGuidelineFragment travelGuidelineFragment = new TravelGuidelineFragment();
    Bundle bundle = new Bundle();
    bundle.putString(ARG_COUNTRY, country);
    travelGuidelineFragment.setArguments(bundle);
    return travelGuidelineFragment;
  }

  @Override
  protected int bindLayout() {
    return R.layout.fragment_visa_product;
  }

  @Override
  protected void initVariable(Bundle savedInstanceState) {
    // An empty list gives the adapter non-null data before the first page arrives.
    mAdapterArticleList = new ArticleListAdapter(new ArrayList<Article>(0));
  }

  @Override
  protected void initView(View rootView) {
    mPromptView = (PromptView) findView(rootView, R.id.promptView);
    mRecyclerView = (RecyclerView) findView(rootView, R.id.swipe_target);
    mSwipeToLoadLayout = (SwipeToLoadLayout) findView(rootView, R.id.layout_swipe);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    mRecyclerView.setAdapter(mAdapterArticleList);
  }

  @Override
  protected void lazyLoadData() {
    mPromptView.showLoading();
    loadFirstPageData();
  }

  @Override
  protected void initListener() {
    mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retry calls loadFirstPageData directly rather than lazyLoadData, so it shows the loader
        // itself.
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
        // A load-more gesture during a refresh is cancelled at once, so appending a page cannot
        // overlap with the list being replaced.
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
        Article beanArticle = (Article) adapter.getItem(position);

          Intent intent = ArticleDetailActivity
                  .getStartIntent(mContext, "article", beanArticle.getId(), beanArticle.getUrl(),
                          "home");
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
      }
    });
  }

  private void loadMoreData() {
    HttpUtils.getInstance()
            .getProductService()
            .getArticleList(mCountry, mCurrentPage)
            .compose(RxUtils.applyAsyncSchedulers())
            .compose(this.bindUntilDestroy())
            .subscribe(new HttpObserver<ApiResultArticleDataResult>() {
              @Override
              public void onSuccess(ApiResultArticleDataResult result) {
                mSwipeToLoadLayout.setLoadingMore(false);
                if (result != null) {
                  List<Article> articles = result.getArticles();
                  // A null or empty page only stops the spinner. Load-more stays enabled and
                  // mCurrentPage is unchanged.
                  if (articles != null && articles.size() != 0) {
                    mAdapterArticleList.addData(articles);
                    // Scrolls to the first newly added row. With 10 old rows and 5 new ones, the
                    // count of 15 gives 15 - 1 - 4 = 10.
                    mRecyclerView.smoothScrollToPosition(
                        mAdapterArticleList.getItemCount() - 1 - (articles.size() - 1));

                    // getHasMore must be non-null here. Only "Y" keeps load-more enabled and
                    // advances mCurrentPage.
                    boolean hasMore = result.getHasMore().equals("Y");
                    mSwipeToLoadLayout.setLoadMoreEnabled(hasMore);

                    if (hasMore) {
                      mCurrentPage++;
                    }
                  }
                }
              }

              @Override
              public void onFailure(String code, String msg) {
                // A failed page leaves mCurrentPage unchanged, so the next load-more requests the
                // same page again.
                mSwipeToLoadLayout.setLoadingMore(false);
              }
            });
  }

  private void loadFirstPageData() {
    HttpUtils.getInstance()
        .getProductService()
        .getArticleList(mCountry, 1)
        .compose(RxUtils.applyAsyncSchedulers())
        .compose(this.bindUntilDestroy())
        .subscribe(
            new HttpObserver<ApiResultArticleDataResult>() {
              @Override
              public void onSuccess(ApiResultArticleDataResult result) {
                // The loaded flag is set on any success, even a null or empty body, unlike
                // IndexFragment, which sets it only for non-null data.
                setHasLoadedOnce(true);
                mPromptView.hidePrompt();
                if (result == null) {
                  // During a pull-to-refresh, an empty result only stops the spinner and keeps the
                  // existing rows. On the first load it shows the empty view.
                  if (mSwipeToLoadLayout.isRefreshing()) {
                    mSwipeToLoadLayout.setRefreshing(false);
                  } else {
                    mPromptView.showEmptyView();
                  }
                } else {
                  List<Article> articles = result.getArticles();
                  if (articles == null || articles.size() == 0) {
                    if (mSwipeToLoadLayout.isRefreshing()) {
                      mSwipeToLoadLayout.setRefreshing(false);
                    } else {
                      mPromptView.showEmptyView();
                    }
                  } else {
                    // setNewData replaces the list instead of appending, so a refresh drops
                    // earlier pages.
                    mAdapterArticleList.setNewData(articles);
                    if (mSwipeToLoadLayout.isRefreshing()) {
                      mSwipeToLoadLayout.setRefreshing(false);
                    }
                    boolean hasMore = result.getHasMore().equals("Y");
                    mSwipeToLoadLayout.setLoadMoreEnabled(hasMore);
                    if (hasMore) {
                      // When hasMore is not "Y", mCurrentPage keeps its old value, but load-more
                      // is disabled and cannot use it until a later first-page load enables it.
                      mCurrentPage = 2;
                    }
                  }
                }
              }

              @Override
              public void onFailure(String code, String msg) {
                // A failed refresh keeps the current rows. Only a failed initial load shows the
                // error view.
                if (mSwipeToLoadLayout.isRefreshing()) {
                  mSwipeToLoadLayout.setRefreshing(false);
                } else {
                  mPromptView.showErrorView();
                }
              }
            });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mContext = null;
  }
}
