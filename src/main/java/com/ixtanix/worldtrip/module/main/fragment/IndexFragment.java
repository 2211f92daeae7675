/*
 * Home tab that lazily fetches the main product list and shows its visa entries as a vertical list
 * of country categories. A PromptView handles loading, errors and retry. lazyLoadData shows the
 * loader and calls getMainList, whose success fills CategoryAdapter and marks the fragment as
 * loaded. Tapping a country opens VisaProductListActivity for it and sends a statistics request
 * whose outcome is ignored. Both requests are bound to the fragment's destroy event, so their
 * callbacks stop after destruction.
 */
package com.ixtanix.worldtrip.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.IndexGoodsType;
import com.ixtanix.worldtrip.model.entity.Statistics;
import com.ixtanix.worldtrip.model.entity.VisaIndexProduct;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.module.main.activity.VisaProductListActivity;
import com.ixtanix.worldtrip.module.main.adapter.CategoryAdapter;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.List;

public class IndexFragment extends BaseLazyLoadFragment {

  private PromptView mPromptView;
  private RecyclerView mRecyclerViewProductType;
  private CategoryAdapter mAdapterCategory;
  /**
   * Visa entries from the last successful load, handed to the adapter by setNewData.
   */
  private List<VisaIndexProduct> mVisas;

  @Override
  protected int bindLayout() {
    return R.layout.fragment_index;
  }

  @Override
  protected void initVariable(Bundle savedInstanceState) {
    // The adapter starts with no data and is created before initView attaches it. The list
    // therefore exists but is empty until getMainList succeeds.
    mAdapterCategory = new CategoryAdapter(null);
  }

  @Override
  protected void initView(View rootView) {
    mPromptView = (PromptView) findView(rootView, R.id.promptView);
    mRecyclerViewProductType = (RecyclerView) findView(rootView, R.id.recyclerview_product_type);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerViewProductType.setLayoutManager(linearLayoutManager);
    // Adds the vertical_decoration_space dimension, in pixels, as spacing around rows.
    LinearSpaceItemDecoration itemDecoration =
        new LinearSpaceItemDecoration(
            getResources().getDimensionPixelOffset(R.dimen.vertical_decoration_space),
            1,
            2);
    mRecyclerViewProductType.addItemDecoration(itemDecoration);
    // Disabling nested scrolling stops this list from dispatching nested scroll events to a
    // scrolling parent.
    mRecyclerViewProductType.setNestedScrollingEnabled(false);
    mRecyclerViewProductType.setAdapter(mAdapterCategory);
  }

  @Override
  protected void lazyLoadData() {
    mPromptView.showLoading();
    getMainList();
  }

  @Override
  protected void initListener() {
    mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Retry reruns the whole lazy load, so the loader shows again before the request.
        lazyLoadData();
      }
    });
    mRecyclerViewProductType.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        VisaIndexProduct visa = (VisaIndexProduct) adapter.getItem(position);
        Intent intent = VisaProductListActivity.getStartIntent(getContext(), visa.getCountryName(), "",visa.getShowImgUrl());
        startActivity(intent);
        // Statistics are sent after the activity start is requested, and their result is
        // discarded.
        addProductStatistics();
      }
    });
  }

  private void getMainList() {
    HttpUtils.getInstance()
            .getProductService()
            .getMainList()
            .compose(RxUtils.applyAsyncSchedulers())
            .compose(this.bindUntilDestroy())
            .subscribe(new HttpObserver<IndexGoodsType>() {
              @Override
              public void onSuccess(IndexGoodsType result) {
                mPromptView.hidePrompt();
                // A null body is treated as an error rather than an empty list, and the loaded
                // flag stays unset.
                if (result != null) {
                  setHasLoadedOnce(true);
                  mVisas = result.getVisas();
                  mAdapterCategory.setNewData(mVisas);
                  mAdapterCategory.notifyDataSetChanged();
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

  /**
   * Posts a product statistics event with the signed-in user's id, or an empty string when no user
   * is stored, plus fixed type and platform values. Success and failure are both ignored.
   */
  private void addProductStatistics() {
    HttpUtils.getInstance()
        .getProductService()
        .addProductStatistics(
            CustomApplication.getInstance().getUserInfo() != null
                ? CustomApplication.getInstance().getUserInfo().getId()
                : "",
            "1",
                "","Android")
        .compose(RxUtils.applyAsyncSchedulers())
        .compose(this.<BaseApiResultData<Statistics>>bindUntilDestroy())
        .subscribe(
            new HttpObserver<BaseApiResultData<Statistics>>() {
              @Override
              public void onSuccess(BaseApiResultData<Statistics> result) {}

              @Override
              public void onFailure(String code, String msg) {}
            });
  }
}
