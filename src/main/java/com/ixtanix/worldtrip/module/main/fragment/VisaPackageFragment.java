/*
 * Shows visa products for one country, optionally filtered by a province picked from a grid
 * dialog. The first load happens lazily or from the error button. Picking a province in
 * showDialogSelectAddress stores it, tells the host activity through
 * OnFragmentInteractionListener, shows a loading dialog and reloads the list. Each response also
 * supplies the province choices, which the dialog offers with the R.string.unlimit entry first.
 * Tapping a product records a statistics event and opens its detail screen.
 */
package com.ixtanix.worldtrip.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.ApiResultVisaProduct;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.Statistics;
import com.ixtanix.worldtrip.model.entity.VisaProduct;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.module.main.activity.ProductDetailActivity;
import com.ixtanix.worldtrip.module.main.adapter.VisaProductListAdapter;
import com.ixtanix.worldtrip.widget.PromptView;
import com.mitalia.customdialog.dialog.CustomGridSelectionDialog;
import com.mitalia.customdialog.utils.TextSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class VisaPackageFragment extends BaseLazyLoadFragment {

    public static final String ARG_COUNTRY = "country";
    private String mCountry;
    /**
     * Text of R.string.unlimit; when it is the current choice, getVisaProductList sends an empty
     * province.
     */
    private String mDefaultProvince;
    /**
     * Currently selected province; it starts as the default and changes only in the dialog
     * callback.
     */
    private String mCurrentProvince;
    /**
     * Null until the first successful response, so the dialog shows nothing before then. It is
     * rebuilt from each response with the default entry inserted at index 0.
     */
    private List<String> mProvinceList;

    private OnFragmentInteractionListener mListener;

    private Context mContext;

    private PromptView mPromptView;
    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mSwipeToLoadLayout;

    private VisaProductListAdapter mAdapterVisaProductList;
    /**
     * Last successful response; the item click reads product ids from its goods list, the same
     * list handed to the adapter.
     */
    private ApiResultVisaProduct mBeanVisaGoodsResult;

    public static VisaPackageFragment newInstance(String country) {
        VisaPackageFragment fragment = new VisaPackageFragment();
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
        // getString needs an attached fragment, which a field initializer would not have.
        mDefaultProvince = getString(R.string.unlimit);
        mCurrentProvince = mDefaultProvince;
        mAdapterVisaProductList = new VisaProductListAdapter(new ArrayList<VisaProduct>(0));
    }

    @Override
    protected void initView(View rootView) {
        mPromptView = (PromptView) findView(rootView, R.id.promptView);
        mRecyclerView = (RecyclerView) findView(rootView, R.id.swipe_target);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findView(rootView, R.id.layout_swipe);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Refresh and load-more are both off, so lazyLoadData, the error button and the province
        // dialog are the only paths that load data.
        mSwipeToLoadLayout.setRefreshEnabled(false);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mRecyclerView.setAdapter(mAdapterVisaProductList);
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
                mPromptView.showLoading();
                loadFirstPageData();
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mBeanVisaGoodsResult's goods directly, which matches the
                // adapter rows because setNewData was given that list.
                addProductStatistics(mBeanVisaGoodsResult.getGoods().get(position).getId());
                Intent intent = ProductDetailActivity.getStartIntent(mContext, mBeanVisaGoodsResult.getGoods().get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Delegates to getVisaProductList with the stored country; the current province filter is
     * applied there.
     */
    private void loadFirstPageData() {
        getVisaProductList(mCountry);
    }

    private void getVisaProductList(String country) {
        String province = "";
        // Example: with the default selected the province parameter is "", and with a chosen
        // province its name is sent.
        if (!TextUtils.isEmpty(mCurrentProvince) && !mCurrentProvince.equals(getString(R.string.unlimit))) {
            province = mCurrentProvince;
        }
        HttpUtils
                .getInstance()
                .getProductService()
                .getVisaProductList(country, province)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultVisaProduct>() {
                    @Override
                    public void onSuccess(ApiResultVisaProduct result) {
                        setHasLoadedOnce(true);
                        mPromptView.hidePrompt();
                        // Dismissed on both outcomes because the province dialog callback shows it
                        // before reloading; this also runs on the first load, when it was not
                        // shown.
                        getLoadingDialog().dismiss();
                        if (null == result) {
                            mPromptView.showEmptyView();
                        } else {
                            mBeanVisaGoodsResult = result;
                            mProvinceList = mBeanVisaGoodsResult.getProvinces();
                            // Prepends the default entry to the list the response returned, so it
                            // is the dialog's first choice.
                            mProvinceList.add(0, mDefaultProvince);
                            List<VisaProduct> beanVisaProducts = mBeanVisaGoodsResult.getGoods();
                            if (null == beanVisaProducts || beanVisaProducts.size() == 0) {
                                mPromptView.showEmptyView();
                            } else {
                                mAdapterVisaProductList.setNewData(mBeanVisaGoodsResult.getGoods());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * Visa products are always recorded with type code "1". The user id is empty when no user info
     * is set, and the response is ignored on both paths.
     */
    private void addProductStatistics(String productId) {
        HttpUtils
                .getInstance()
                .getProductService()
                .addProductStatistics(
                        CustomApplication.getInstance().getUserInfo() != null ? CustomApplication.getInstance().getUserInfo().getId()
                                : "",
                        "1",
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

    /**
     * Public entry point for the host. It does nothing until a response has filled mProvinceList,
     * so a call before the first load has no effect.
     */
    public void showDialogSelectAddress() {
        if (mProvinceList != null && mProvinceList.size() > 0) {
            CustomGridSelectionDialog.Builder.newInstance(mContext)
                    .setItemResId(R.layout.adapter_grid_select_text, R.id.text_desc)
                    .touchOutsideCancelable(true)
                    .setTitle(getString(R.string.always_residence))
                    .setData(mProvinceList)
                    .setCurrentItem(mCurrentProvince)
                    .setItemCallback(new CustomGridSelectionDialog.OnDialogAdapterCallback() {
                        @Override
                        public void onDialogItemClickCallback(CustomGridSelectionDialog dialog, TextSelectAdapter adapter,
                                                              String targetEntity, View responseView) {
                            // Marks the tapped item and closes the dialog. The selection then
                            // drives the reload: store it, notify the host, show the loading
                            // dialog that onSuccess or onFailure dismisses, and fetch with the new
                            // filter.
                            adapter.setCurrentItem(targetEntity);
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                            mCurrentProvince = targetEntity;
                            mListener.onChangeCurrentCountry(mCurrentProvince);
                            getLoadingDialog().show();
                            getVisaProductList(mCountry);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The check makes mListener non-null while attached; a host without the interface fails
        // here rather than on the first province change.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
        this.mListener = null;
    }

    /**
     * Implemented by the host activity; onChangeCurrentCountry receives the selected province
     * text, including the default entry.
     */
    public interface OnFragmentInteractionListener {
        void onChangeCurrentCountry(String country);
    }
}
