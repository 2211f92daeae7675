/*
 * Shows the tracking detail for one delivery, whose id arrives under the "orderId" extra. An empty
 * id puts the screen in address mode: the title becomes the address title, the address text is
 * shown and initData does nothing. Otherwise initData fetches the delivery detail and fills the
 * courier logo, name, tracking number and trace list, or shows the no-data view when there are no
 * traces. onCreate calls bindData after super.onCreate, so the recycler view must already have
 * been looked up by then, or setAdapter fails.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.entity.DeliveryDetail;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.PostProgressItemAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

public class DeliveryDetailActivity extends BaseActivity {
    /**
     * The key is named "orderId", but DataCheckActivity puts a delivery id under it.
     */
    public static Intent getStartIntent(Context context, String orderId) {
        Intent intent = new Intent(context, DeliveryDetailActivity.class);
        intent.putExtra("orderId",orderId);
        return intent;
    }

    //领取物流单号id
    private String mPostOrderId;

    private ImageView mImagePostCompanyLogo;

    private TextView mTextPostCompanyName;
    private TextView mTextGetPostOrderNumber;
    private RecyclerView mRecyclerViewPostPress;
    /**
     * Created in initVariable with null data, attached in bindData, and refilled through
     * setNewData on each fetch that has traces.
     */
    private PostProgressItemAdapter mAdapterPostProgress;

    /**
     * Kept after a fetch with traces so that a later null result or failure can still treat the
     * screen as having data.
     */
    private DeliveryDetail mBeanDeliveryDetail;

    private TextView mTextAddress;
    private View mViewRootHaveData;
    private View mViewNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_progress;
    }

    @Override
    protected void initVariable() {
        mPostOrderId = getIntent().getStringExtra("orderId");
        mAdapterPostProgress = new PostProgressItemAdapter(null);
    }

    @Override
    protected void initView() {
        mTextAddress = findViewById(R.id.text_address);
        // Decided once, when the views are set up; the title and address visibility are not
        // updated after this.
        boolean isAddress = TextUtils.isEmpty(mPostOrderId);
        setTextTitle(isAddress ? R.string.address : R.string.post_detail);
        mTextAddress.setVisibility(isAddress ? View.VISIBLE : View.GONE);
        mViewRootHaveData = findViewById(R.id.v_root_have_data);
        mImagePostCompanyLogo = findViewById(R.id.iv_post_company_logo);
        mTextPostCompanyName = findViewById(R.id.tv_post_company_name);
        mTextGetPostOrderNumber = findViewById(R.id.tv_post_order_number);
        mRecyclerViewPostPress = findViewById(R.id.rv_post_progess);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearSpaceItemDecoration linearSpaceItemDecoration = new LinearSpaceItemDecoration(0,1,2);
        mRecyclerViewPostPress.addItemDecoration(linearSpaceItemDecoration);
        mRecyclerViewPostPress.setLayoutManager(linearLayoutManager);//设置线性管理器
        mRecyclerViewPostPress.setNestedScrollingEnabled(false);
        // Replaces the inherited prompt view field with the one in this layout, so loading and
        // error states are drawn here.
        mPromptView = findViewById(R.id.promptView);
        mViewNoData = findViewById(R.id.v_no_data);
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeliveryDetailActivity.this.initData();
            }
        });
    }

    @Override
    protected void initData() {
        // In address mode no request is sent and the prompt view is left untouched.
        if (!TextUtils.isEmpty(mPostOrderId)) {
            mPromptView.showLoading();
            HttpUtils.getInstance()
                    .getOrderService()
                    .getUserDeliveryDetail(mPostOrderId)
                    .compose(RxUtils.applyAsyncSchedulers())
                    .compose(DeliveryDetailActivity.this.bindUntilDestroy())
                    .subscribe(new HttpObserver<DeliveryDetail>() {
                        @Override
                        public void onSuccess(DeliveryDetail result) {
                            mPromptView.hidePrompt();
                            if (result != null) {
                                mBeanDeliveryDetail = result;
                                DeliveryDetail.BeanData.BeanDelivery delivery = mBeanDeliveryDetail.getData().getDelivery();
                                // Data is shown only when there is a delivery with at least one
                                // trace. When there is none, the no-data view is shown and any
                                // header values from an earlier fetch stay on screen.
                                if (delivery != null && delivery.getTraces() != null && delivery.getTraces().size() > 0) {
                                    ImageUtils.get().showImage(mContext, delivery.getLogo(), mImagePostCompanyLogo);
                                    mTextPostCompanyName.setText(delivery.getPostCompany());
                                    mTextGetPostOrderNumber.setText(delivery.getPostCode());
                                    mAdapterPostProgress.setNewData(delivery.getTraces());
                                    mViewNoData.setVisibility(View.INVISIBLE);
                                } else {
                                    mViewNoData.setVisibility(View.VISIBLE);
                                }
                            } else if (mBeanDeliveryDetail != null && mBeanDeliveryDetail.getData().getDelivery() != null
                                    && mBeanDeliveryDetail.getData().getDelivery().getTraces() != null
                                    && mBeanDeliveryDetail.getData().getDelivery().getTraces().size() > 0) {
                                mViewNoData.setVisibility(View.INVISIBLE);
                            } else {
                                mViewNoData.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            // A failure after a good fetch keeps the old traces visible. Only a
                            // failure with no usable data shows the error view, whose button runs
                            // initData again.
                            mPromptView.hidePrompt();
                            if (mBeanDeliveryDetail != null && mBeanDeliveryDetail.getData().getDelivery() != null
                                    && mBeanDeliveryDetail.getData().getDelivery().getTraces() != null
                                    && mBeanDeliveryDetail.getData().getDelivery().getTraces().size() > 0) {
                                mViewNoData.setVisibility(View.INVISIBLE);
                            } else {
                                mPromptView.showErrorView();
                            }
                        }
                    });
        }
    }

    /**
     * Runs after super.onCreate; it connects the shared adapter, which is first empty and filled
     * later by initData.
     */
    private void bindData() {
        mRecyclerViewPostPress.setAdapter(mAdapterPostProgress);
    }
}
