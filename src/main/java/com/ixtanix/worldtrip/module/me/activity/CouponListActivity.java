/*
 * Shows the signed-in user's coupons either for viewing only or for picking coupons to use on one
 * goods item, with the mode fixed by the launching intent's extras. initData loads one of two
 * server lists. Both success handlers store the list in mData, restore previously chosen ids, and
 * hand the list and the server's current time to the adapter. In select mode, a tap toggles a
 * coupon's selected flag, up to the goods count. The right title button then returns the ids of
 * the selected coupons as "resultData" with RESULT_OK. mData is shared by the loaders, the tap
 * handler and the result builder.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.ApiResultCouponList;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.Coupon;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.CommonWebActivity;
import com.ixtanix.worldtrip.module.me.adapter.CouponAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.blankj.TimeUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.ArrayList;

/**
 * Info： 优惠券列表页面
 * <p/>
 * 查看优惠券用{@link #getStartIntent(Context)}（selectEnable为false），
 * 选择优惠券用{@link #getStartIntent(Context, boolean, ArrayList, String, int)}（selectEnable为true）
 */

public class CouponListActivity extends BaseActivity {

    /**
     * Help page opened from the underlined bottom text in a CommonWebActivity, which receives that
     * text as its title.
     */
    private static final String INFO_URL = "http://coupon.example/index.php?r=api-html/coupons-explain";
    private RecyclerView mRecyclerViewCoupon;
    private CouponAdapter mCouponAdapter;
    /**
     * Coupons from the last successful load, null until one arrives; the selected flag lives on
     * these objects, so taps, preselection and the returned ids all read and write this list.
     */
    private ArrayList<Coupon> mData;
    private boolean mSelectEnable;//是否可选中
    private ArrayList<String> mSelectedData;//之前选中的优惠券
    private TextView mTextBottomInfo;
    private String mGoodsId;//商品的id
    /**
     * Cap on how many coupons may be selected at once; it reads 0 when the extra is absent, and
     * with 0 no coupon can be selected.
     */
    private int mNum;//商品的数量

    /**
     * View-only launch: no selection list, goods id or count is put, so mSelectedData stays null
     * and mNum reads 0.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("selectEnable", false);
        return intent;
    }

    /**
     * Select-mode launch: selectedData holds ids to mark as chosen once the list loads, goodsId
     * filters the server list, and num caps the number of selections.
     */
    public static Intent getStartIntent(Context context, boolean selectEnable, ArrayList<String> selectedData, String goodsId, int num) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("selectEnable", selectEnable);
        intent.putExtra("selectedData", selectedData);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("num", num);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void initVariable() {
        mSelectEnable = getIntent().getBooleanExtra("selectEnable", false);
        mSelectedData = (ArrayList<String>) getIntent().getSerializableExtra("selectedData");
        // The adapter starts with no data and the device clock as its time; setNewData later
        // replaces both with the server list and the server's time.
        mCouponAdapter = new CouponAdapter(null, mSelectEnable, System.currentTimeMillis());
        mGoodsId = getIntent().getStringExtra("goodsId");
        mNum = getIntent().getIntExtra("num", 0);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.my_coupon);
        mTextBottomInfo = (TextView) findViewById(R.id.btn_coupon_info);
        mTextBottomInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mRecyclerViewCoupon = (RecyclerView) findViewById(R.id.recyclerview_coupon);
        mRecyclerViewCoupon.addItemDecoration(new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(this, 18.5f), LinearLayoutManager.VERTICAL, 2));
        mRecyclerViewCoupon.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewCoupon.setAdapter(mCouponAdapter);
        // Only select mode shows the green confirm button; in view mode it is hidden, so no result
        // is returned from the title bar.
        if (mSelectEnable) {
            mTextRight.setText(R.string.confirm);
            mTextRight.setTextColor(ContextCompat.getColor(this, R.color.textGreen));
            mTextRight.setVisibility(View.VISIBLE);
        } else {
            mTextRight.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns initData, which shows loading again and repeats the request for the
                // current mode.
                CouponListActivity.this.initData();
            }
        });
        if (mSelectEnable) {
            // Taps are handled only in select mode; in view mode coupons cannot be toggled.
            mRecyclerViewCoupon.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                    // position indexes mData directly, because mData is the same list passed to
                    // the adapter in setNewData.
                    final Coupon coupon = mData.get(position);
                    boolean selected = !coupon.isSelected();
                    if (selected) {
                        // Selecting is refused once the adapter's selected count reaches mNum; for
                        // example, with mNum 2 and two coupons already selected, a third tap shows
                        // the toast and leaves that coupon unselected.
                        if (mCouponAdapter.getSelectedCount() < mNum) {
                            coupon.setSelected(selected);
                            adapter.notifyItemChanged(position);
                        } else {
                            ToastUtils.shortToast(CouponListActivity.this.getString(R.string.coupon_can_not_use_prompt));
                        }
                    } else {
                        // Deselecting is never limited, so it always frees a slot.
                        coupon.setSelected(selected);
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }

        mTextRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are collected in mData's list order, including any preselected coupons
                // that are still checked.
                ArrayList<String> sortedSelectedIdResult = initSelectedResult();
                Intent intent = new Intent();
                intent.putExtra("resultData", sortedSelectedIdResult);
                setResult(RESULT_OK, intent);
                // setResult must come before doBack so the caller receives the ids when the page
                // closes.
                doBack(null);
            }
        });

        mTextBottomInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page's title is whatever the bottom link currently displays.
                Intent intent = CommonWebActivity.getStartIntent(CouponListActivity.this, INFO_URL, mTextBottomInfo.getText().toString(), null);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        // The mode picks the endpoint: goods-filtered coupons for selecting, or all of the user's
        // coupons for viewing.
        if (mSelectEnable) {
            getGoodsUsableCouponList();
        } else {
            getAppUserCouponList();
        }

    }

    //初始化选中状态
    private void initSelectedStatus() {
        // With no ids passed in, as from the view-only launcher, nothing is preselected.
        if (mSelectedData == null || mSelectedData.size() == 0)
            return;
        for (Coupon coupon : mData) {
            // A coupon counts as previously chosen when its id equals one of the passed ids, using
            // equals through contains.
            if (mSelectedData.contains(coupon.getId())) {
                coupon.setSelected(true);
            }
        }
    }

    //初始化选中结果
    private ArrayList<String> initSelectedResult() {
        ArrayList<String> selectedResults = new ArrayList<>();
        // Before any load has succeeded, confirming returns an empty list.
        if (mData == null)
            return selectedResults;
        for (Coupon coupon : mData) {
            if (coupon.isSelected()) {
                selectedResults.add(coupon.getId());
            }
        }
        return selectedResults;
    }

    /**
     * 获取商品下可用优惠券列表，selectEnable == true时
     */
    private void getGoodsUsableCouponList() {
        // The request is filtered by the current user's id and mGoodsId, run through the async
        // schedulers, and tied to the activity's lifecycle through bindUntilDestroy.
        HttpUtils.getInstance().getUserService()
                .getCouponList(CustomApplication.getInstance().getUserInfo().getId(), mGoodsId)
                .compose(RxUtils.<BaseApiResultData<ApiResultCouponList>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<ApiResultCouponList>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultCouponList>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultCouponList> result) {
                        // The prompt is cleared first, so the list, the empty view or the error
                        // view is what remains visible.
                        mPromptView.hidePrompt();
                        if (result == null || result.getData() == null) {
                            mPromptView.showErrorView();
                            return;
                        }
                        mData = result.getData().getTicketUsers();
                        // Preselection must run before setNewData so that the adapter draws the
                        // restored checks on its first bind.
                        initSelectedStatus();

                        // The server's current time, parsed to millis, replaces the device time
                        // the adapter was built with.
                        mCouponAdapter.setNewData(mData, TimeUtils.string2Millis(result.getData().getCurrentTime()));
                        // The empty check reads the adapter's data after the swap, so a null or
                        // zero-length list shows the empty view.
                        if (mCouponAdapter.getData() == null || mCouponAdapter.getData().size() == 0) {
                            mPromptView.showEmptyView();
                        }

                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * 获取当前用户下的所有优惠券，selectEnable == false时
     */
    private void getAppUserCouponList() {
        // Requests all coupons of the current user without a goods filter; success handling
        // matches the goods loader.
        HttpUtils.getInstance().getUserService()
                .getCouponList(CustomApplication.getInstance().getUserInfo().getId())
                .compose(RxUtils.<BaseApiResultData<ApiResultCouponList>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<ApiResultCouponList>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultCouponList>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultCouponList> result) {
                        mPromptView.hidePrompt();
                        if (result == null || result.getData() == null) {
                            mPromptView.showErrorView();
                            return;
                        }
                        mData = result.getData().getTicketUsers();
                        // In view mode mSelectedData is null, so this returns at once and nothing
                        // is marked.
                        initSelectedStatus();
                        mCouponAdapter.setNewData(mData, TimeUtils.string2Millis(result.getData().getCurrentTime()));
                        if (mCouponAdapter.getData() == null || mCouponAdapter.getData().size() == 0) {
                            mPromptView.showEmptyView();
                        }

                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mPromptView.showErrorView();
                    }
                });
    }
}
