/*
 * Shows the details of one order. The launching intent carries an order id and an order type.
 * initData shows a loading prompt and requests the detail from the order service. A successful
 * response is stored in mMyOrderDetail and drawn by refreshUI. refreshUI first fills the parts
 * every order has (status, price rows, extra rows and delivery contact), then branches on "visa"
 * or "affiliate" to fill the product image, order number, name, quantity and evaluate button. The
 * error prompt's button re-runs initData, and the evaluate button opens the evaluation screen for
 * the loaded order.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.AffiliateOrder;
import com.ixtanix.worldtrip.model.entity.AffiliateProduct;
import com.ixtanix.worldtrip.model.entity.Express;
import com.ixtanix.worldtrip.model.entity.MyOrderDetail;
import com.ixtanix.worldtrip.model.entity.OrderDetailExtraData;
import com.ixtanix.worldtrip.model.entity.PriceData;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationSubmitActivity;
import com.ixtanix.worldtrip.module.me.adapter.OrderExtraAdapter;
import com.ixtanix.worldtrip.module.me.adapter.PriceAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单详情
 */

public class MyOrderDetailActivity extends BaseActivity {

    /**
     * Both are read from the launching intent in initVariable. mOrderType selects the branch in
     * refreshUI and also chooses which product title the evaluate button passes on.
     */
    private String mOrderId, mOrderType;
    /**
     * Stays null until a request succeeds, and refreshUI draws nothing while it is null.
     */
    private MyOrderDetail mMyOrderDetail;

    private ImageView mImageProduct;
    private TextView mTextOrderNumber, mTextStatus, mTextProductName,
            mTextNumX, mTextCountPrice, mTextName,
            mTextPhone, mTextAddress, mTextPostCompany,
            mTextPostNum;
    private Button mBtnAppraise;
    private LinearLayout mLayoutPostInfo;
    private RecyclerView mRecyclerViewPrice;
    /**
     * Created empty in initVariable so that initView can attach it before any data arrives.
     * refreshUI later hands it the order's extra rows.
     */
    private OrderExtraAdapter mAdapterExtra;
    private RecyclerView mRecyclerView;

    /**
     * The keys "orderId" and "type" must match the ones read in initVariable.
     */
    public static Intent getStartIntent(Context context, String orderId, String orderType) {
        Intent intent = new Intent(context, MyOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", orderType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_detail;
    }

    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("orderId");
        mOrderType = getIntent().getStringExtra("type");
        mAdapterExtra = new OrderExtraAdapter(new ArrayList<OrderDetailExtraData>(0));
    }

    private void refreshUI() {
        if (mMyOrderDetail != null) {
            mTextStatus.setText(mMyOrderDetail.getRefundStatusText());
            PriceData priceData = mMyOrderDetail.getPriceData();
            // A divider is added only when there are at least two price items. For example, two
            // items get separators, while one item or a null list shows none.
            if (priceData.getItems() != null && priceData.getItems().size() > 1){
                mRecyclerViewPrice.addItemDecoration(new LinearDividerItemDecoration(this, 1, 1));
            }
            // The total is turned into text and placed into the R.string.price format. A new
            // PriceAdapter is then built for each response.
            mTextCountPrice.setText(getString(R.string.price, String.valueOf(priceData.getTotal())));
            mRecyclerViewPrice.setAdapter(new PriceAdapter(priceData.getItems()));

            List<OrderDetailExtraData> list = mMyOrderDetail.getExtraData();
            // A null or empty list hides the extra section. Otherwise, the adapter created in
            // initVariable receives the rows.
            if (list != null && list.size() != 0) {
                mAdapterExtra.setNewData(list);
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
            Express express = mMyOrderDetail.getExpress();
            // For pickup orders ("take-their"), the phone slot shows a pickup label instead of a
            // number. Other post types show the mobile number, padded by 8 dip on the left and 14
            // dip on the top and bottom, converted to pixels.
            if ("take-their".equals(express.getPostType())) {
                mTextPhone.setText("(自提)");
            } else {
                mTextPhone.setText(express.getPostMobile());
                mTextPhone.setPadding(DimenUtils.getPxValueFromDip(this, 8), DimenUtils.getPxValueFromDip(this, 14), 0, DimenUtils.getPxValueFromDip(this, 14));
            }
            mTextName.setText(express.getPostUsername());
            // Province, city, area and street are joined with no separator between them.
            mTextAddress.setText(express.getPostProvince() + express.getPostCity() + express.getPostArea() + express.getPostAddress());
            // Types other than "visa" and "affiliate" leave the product area as the layout defines
            // it.
            switch (mOrderType) {
                // 签证订单
                case "visa":
                    VisaOrder visaOrder = mMyOrderDetail.getVisaOrder();
                    if (visaOrder != null) {
                        ImageUtils.get().showImage(mContext, visaOrder.getFlagImg(), mImageProduct);
                        mTextOrderNumber.setText(visaOrder.getTid());
                        mTextProductName.setText(visaOrder.getTitle());
                        mTextNumX.setText(getString(R.string.x_count, String.valueOf(visaOrder.getNum())));
                        // Evaluate is shown only when the order allows assessment, has not been
                        // assessed yet and its refund status is exactly "none". An order already
                        // assessed, or one with any other refund status, hides the button.
                        mBtnAppraise.setVisibility(visaOrder.isAllowAssess() && !visaOrder.isHasAssess() && mMyOrderDetail.getRefundStatus().equals("none") ? View.VISIBLE : View.GONE);
                    }
                    break;
                case "affiliate":
                    // 结伴订单
                    AffiliateOrder affiliateOrder = mMyOrderDetail.getAffiliateOrder();
                    if (affiliateOrder != null) {
                        // The product image, number, name, quantity and button are all filled from
                        // inside this check, so none of them change when the goods object is
                        // absent.
                        AffiliateProduct affiliateProduct = affiliateOrder.getAffiliateGoods();
                        if(affiliateProduct!=null){
                            ImageUtils.get().showImage(mContext, affiliateProduct.getImageUrl(), mImageProduct);
                            mTextOrderNumber.setText(affiliateOrder.getOrderId());
                            mTextProductName.setText(affiliateProduct.getName());
                            mTextNumX.setText(getString(R.string.x_count, String.valueOf(affiliateOrder.getNum())));
                            mBtnAppraise.setVisibility(affiliateOrder.isAllowAssess() && !affiliateOrder.isHasAssess() && mMyOrderDetail.getRefundStatus().equals("none")  ? View.VISIBLE : View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.order_detail);
        mTextOrderNumber = (TextView) findViewById(R.id.text_order_number);
        mTextStatus = (TextView) findViewById(R.id.text_status);
        mImageProduct = (ImageView) findViewById(R.id.image_product);
        mTextProductName = (TextView) findViewById(R.id.text_product_name);
        mTextNumX = (TextView) findViewById(R.id.text_num_x);
        mTextCountPrice = (TextView) findViewById(R.id.text_count_price);
        mTextName = (TextView) findViewById(R.id.text_name);
        mTextPhone = (TextView) findViewById(R.id.text_phone);
        mTextAddress = (TextView) findViewById(R.id.text_address);
        mLayoutPostInfo = (LinearLayout) findViewById(R.id.layout_post_info);
        mTextPostCompany = (TextView) findViewById(R.id.text_post_company);
        mTextPostNum = (TextView) findViewById(R.id.text_post_num);
        // The layout's generic action button is reused as the evaluate button.
        mBtnAppraise = (Button) findViewById(R.id.btn_action);
        mBtnAppraise.setText(R.string.evaluate);
        // Both lists are vertical. Only the extra list gets its adapter here, because the price
        // adapter is built per response in refreshUI.
        mRecyclerViewPrice = findViewById(R.id.recyclerview);
        mRecyclerViewPrice.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView = findViewById(R.id.recyclerview_extra);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapterExtra);
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying goes through initData, so the loading prompt is shown again before the
                // new request.
                initData();
            }
        });
        mBtnAppraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current user's id from the application. The title comes from the visa
                // order for "visa" and from the affiliate goods for any other type.
                Intent intent = ProductEvaluationSubmitActivity.getStartIntent(MyOrderDetailActivity.this, CustomApplication.getInstance().getUserInfo().getId(), mOrderId, mOrderType.equals("visa") ? mMyOrderDetail.getVisaOrder().getTitle() : mMyOrderDetail.getAffiliateOrder().getAffiliateGoods().getName(), mOrderType);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // onSuccess later hides this prompt, and onFailure replaces it with the error view.
        mPromptView.showLoading();
        getAppOrderDetail();
    }

    private void getAppOrderDetail() {
        // The request is composed with RxUtils.applyAsyncSchedulers and bindUntilDestroy before
        // subscribing.
        HttpUtils.getInstance().getOrderService().getAppOrderDetail(mOrderId, mOrderType).compose(RxUtils.applyAsyncSchedulers()).compose(bindUntilDestroy()).subscribe(new HttpObserver<BaseApiResultData<MyOrderDetail>>() {
            @Override
            public void onSuccess(BaseApiResultData<MyOrderDetail> result) {
                mPromptView.hidePrompt();
                // A null wrapper shows the empty view. A non-null wrapper is stored and drawn even
                // when its data is null, and refreshUI then skips drawing.
                if (result == null) {
                    mPromptView.showEmptyView();
                } else {
                    mMyOrderDetail = result.getData();
                    refreshUI();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                mPromptView.showErrorView();
            }
        });
    }

}
