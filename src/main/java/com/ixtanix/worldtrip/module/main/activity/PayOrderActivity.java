/*
 * Drives the order checkout screen: it shows the main item, optional add-on goods, address,
 * delivery mode, invoice and coupons, keeps the payable total in step with the server, and starts
 * payment. It starts from an ApiResultPayOrder passed in the Intent and keeps it as the single
 * mutable copy of count, price detail and selected coupon ids. Every change that affects the price
 * goes first through submitToUpdateCoupon, which asks the server for coupon ids and then chains
 * into submitToGetOrderPrice; only after that succeeds is the local state changed, inside a
 * GetPriceCallback. Submitting validates the form, then opens a platform dialog that sends a JSON
 * payload built by getJsonString to the WeChat or Alipay order call.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.alipay.AliPayEntity;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.api.entity.CommonIdNumberRequestBean;
import com.ixtanix.worldtrip.api.entity.SubmitToGetOrderPriceRequestBean;
import com.ixtanix.worldtrip.api.entity.SubmitToUpdateCouponRequestBean;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultPayOrder;
import com.ixtanix.worldtrip.model.apiresult.ApiResultUpdateOrderCoupon;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.Coupon;
import com.ixtanix.worldtrip.model.entity.PriceDetail;
import com.ixtanix.worldtrip.model.entity.RecommendGoods;
import com.ixtanix.worldtrip.model.entity.UserAddresses;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.adapter.PayDialogGoodsAdapterNew;
import com.ixtanix.worldtrip.module.main.adapter.PayOrderGoodsAdapter;
import com.ixtanix.worldtrip.module.me.activity.CouponListActivity;
import com.ixtanix.worldtrip.module.me.activity.ManagerAddressActivity;
import com.ixtanix.worldtrip.module.order.activity.AgreementActivity;
import com.ixtanix.worldtrip.module.order.activity.PaySuccessActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.DigitUtils;
import com.ixtanix.worldtrip.util.KeyboardUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.TextUtil;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.wxapi.ApiResultWXPay;
import com.ixtanix.worldtrip.wxapi.PayBusinessEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomLinearPositionDialog;
import com.white.payutils.AliPay;
import com.white.payutils.PayUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付订单页面
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which screen returned.
     */
    private static final int REQUEST_PICK_ADDRESS = 1;//收货地址管理
    private static final int REQUEST_BUY_GOODS = 2;//推荐商品购买
    private static final int REQUEST_COUPON_SELECT = 3;//选择优惠券购买

    /**
     * Sent as invoiceType in the payment payload; the invoice radio group switches it between
     * "person" and "company".
     */
    private String mInvoiceType = "person";//发票抬头（person：个人--默认，company：公司）
    /**
     * Mirrors mCheckInvoice as "Y" or "N" for the payment payload; the checkbox listener is the
     * only place that changes it.
     */
    private String mHasInvoice = "N";//是否需要发票（Y：需要；N：不需要--默认）
    /**
     * Current delivery mode, "delivery" or "take-their". It changes only after a price request
     * with the new mode succeeds, and refreshUI, refreshAddress, the address click and
     * getJsonString all branch on it.
     */
    private String mPostType = "delivery";//配送方式（delivery：邮寄--默认，take-their：自提）

    /**
     * Chosen delivery address; may be null, and its province is sent with every price request.
     */
    private UserAddresses mBeanUserAddresses;//收货地址
    private ArrayList<RecommendGoods> mRecommendGoodsList;//本次可购买的推荐的商品
    /**
     * Lower bound for the main item count when the cut button is pressed; it is 1 when the caller
     * gives no limit.
     */
    private int mLimitCount;//限购数量

    private View mLayoutCouponSelect;
    private TextView mTextCouponCountValue;
    private TextView mTextCouponTotalWorthValue;

    private RelativeLayout mLayoutHaveAddressRoot;//已设置地址的根布局
    private TextView mTextName;//收货人姓名
    private TextView mTextMobile;//收货人手机号码
    private TextView mTextAddress;//收货地址
    private ImageView mImageProduct;//商品图片
    private TextView mTextProductName;//商品名称
    private TextView mTextBuyCount;//购买数量
    private View mBtnAddAddress;//添加收货地址
    private View mBtnInvoice;//点击整个发票区域
    private CheckBox mCheckInvoice;//是否需要发票
    private LinearLayout mLayoutInvoice;//发票相关
    private ImageButton mBtnCut;//购买数量减法
    private ImageButton mBtnAdd;//购买数量加法

    private EditText mEditInvoiceTitle;//发票抬头
    private RadioGroup mRatioGroupInvoiceType;//发票类型
    private TextView mTextInvoicePostage;//发票邮费
    private EditText mEditRemark;//备注
    private CheckBox mCheckAgreement;//用户协议
    private TextView mTextPayAmount;//支付金额
    private View mBtnPayArrow;//支付底部箭头
    private TextView mBtnCommit;//提交订单

    private TextView mTextPostType;//配送方式
    private Dialog mDialogPostType;//选择配送方式
    private NestedScrollView mScrollView;//页面主体滚动布局
    private LinearLayout mLayoutChoosePostType;//点击选择配送方式整个区域

    /**
     * Holds the last Alipay order answer after aliPayVisaGoods receives it.
     */
    private AliPayEntity mBeanAliPay;//支付宝支付相关的内容

    private Dialog mDialogPayPlatform;//支付平台
    private Dialog mDialogPayDetail;//支付详情
    //商品适配器
    private PayOrderGoodsAdapter mAdapterPayOrderGoods;
    //点击了哪个购买的推荐商品的索引
    private int mBuyAffiliatePosition;

    /**
     * Working copy of the order: count, price detail and selected coupon ids are replaced in place
     * as the user edits, and every price request and the payment payload read from it.
     */
    private ApiResultPayOrder mPayOrderResultEntity;

    /**
     * Builds the Intent for this page without a purchase limit, so initVariable falls back to a
     * limit of 1.
     */
    @NonNull
    public static Intent getStartIntent(Context context, ApiResultPayOrder beanPayOrderResult) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("beanPayOrderResult", beanPayOrderResult);
        return intent;
    }

    /**
     * Builds the Intent with an explicit minimum count, which the cut button will not go below.
     */
    @NonNull
    public static Intent getStartIntent(Context context, ApiResultPayOrder beanPayOrderResult, int limitCount) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("beanPayOrderResult", beanPayOrderResult);
        intent.putExtra("limitCount", limitCount);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs the BaseActivity set-up hooks that read the extras and bind the
        // views used here, so bindData must come after it.
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_order;
    }

    @Override
    protected void initVariable() {
        // Any FinishPayPageEvent posted on the bus closes this page, so other screens in the
        // payment flow can close it.
        RxBus.get().subscribeInActivity(this, RxBusEvent.FinishPayPageEvent.class, new Consumer<RxBusEvent.FinishPayPageEvent>() {
            @Override
            public void accept(RxBusEvent.FinishPayPageEvent finishPayPageEvent) throws Exception {
                finish();
            }
        });

        // The page cannot work without this extra: the next lines and most methods dereference it
        // right away.
        mPayOrderResultEntity = (ApiResultPayOrder) getIntent().getSerializableExtra("beanPayOrderResult");
        // Defaults to 1 when the caller used the shorter getStartIntent.
        mLimitCount = getIntent().getIntExtra("limitCount", 1);
        mBeanUserAddresses = mPayOrderResultEntity.getUserAddress();
        mRecommendGoodsList = mPayOrderResultEntity.getAffiliateGoodses();

        //初始化适配器需要的数据
        mAdapterPayOrderGoods = new PayOrderGoodsAdapter(mRecommendGoodsList, new PayOrderGoodsAdapter.AdapterCallback() {
            //点击商品整块布局
            @Override
            public void onBeforeLayoutClick(View view, RecommendGoods item, int position) {
                mBuyAffiliatePosition = position;
                // Opens the add-on detail page; its returned buyCount arrives under
                // REQUEST_BUY_GOODS and is applied to the position saved one line above.
                PayOrderActivity.this.startActivityForResult(AffiliateProductDetailActivity.getStartIntent(PayOrderActivity.this, item.getId(), "payOrder"), REQUEST_BUY_GOODS);
            }

            //加按钮
            @Override
            public void onAdd(View view, RecommendGoods item, int position) {
                // The new count is only proposed here; the adapter row changes only after the
                // server has priced the order with it.
                final int buyCount = item.getNum() + 1;
                // initAppendAffiliate swaps in the proposed count at this position, so the request
                // reflects the change before the adapter does.
                submitToUpdateCoupon(mPayOrderResultEntity.getNum(), mCheckInvoice.isChecked() ? "Y" : "N", mPostType, getPostProvince(), initAppendAffiliate(mAdapterPayOrderGoods.getData(), position, buyCount), new GetPriceCallback() {
                    @Override
                    public void onSuccess(PriceDetail priceDetail) {
                        mAdapterPayOrderGoods.updateItem(position, buyCount);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            //减按钮
            @Override
            public void onCut(View view, final RecommendGoods item, final int position) {
                final int buyCount = item.getNum() - 1;
                // Going from 1 to 0 drops the add-on from the order, so the user is asked to
                // confirm first; higher counts are decreased at once.
                if(item.getNum() == 1){
                    DialogUtils.showTemplateAlertDialog(mContext, true, getString(R.string.cancel_buy, item.getName()), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitToUpdateCoupon(mPayOrderResultEntity.getNum(), mCheckInvoice.isChecked() ? "Y" : "N", mPostType, getPostProvince(), initAppendAffiliate(mAdapterPayOrderGoods.getData(), position, buyCount), new GetPriceCallback() {
                                @Override
                                public void onSuccess(PriceDetail priceDetail) {
                                    mAdapterPayOrderGoods.updateItem(position, buyCount);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                    });
                }else {
                    // Same pricing request as in the confirmation branch, with the decreased
                    // count, for items that stay in the order.
                    submitToUpdateCoupon(mPayOrderResultEntity.getNum(), mCheckInvoice.isChecked() ? "Y" : "N", mPostType, getPostProvince(), initAppendAffiliate(mAdapterPayOrderGoods.getData(), position, buyCount), new GetPriceCallback() {
                        @Override
                        public void onSuccess(PriceDetail priceDetail) {
                            mAdapterPayOrderGoods.updateItem(position, buyCount);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.pay_order);
        mLayoutCouponSelect = findViewById(R.id.layout_coupon_select);
        mTextCouponCountValue = (TextView) findViewById(R.id.text_coupon_total_count_value);
        mTextCouponTotalWorthValue = (TextView) findViewById(R.id.text_coupon_total_worth_value);
        mLayoutHaveAddressRoot = (RelativeLayout) findViewById(R.id.layout_have_address_root);
        mTextName = (TextView) findViewById(R.id.text_name);
        mTextMobile = (TextView) findViewById(R.id.text_mobile);
        mTextAddress = (TextView) findViewById(R.id.text_address);
        mBtnAddAddress = findViewById(R.id.btn_add_address);
        mImageProduct = (ImageView) findViewById(R.id.image_product);
        mTextProductName = (TextView) findViewById(R.id.text_product_name);
        mTextBuyCount = (TextView) findViewById(R.id.text_buy_count);
        mBtnInvoice = findViewById(R.id.btn_invoice);
        mCheckInvoice = (CheckBox) findViewById(R.id.check_invoice);
        mLayoutInvoice = (LinearLayout) findViewById(R.id.layout_invoice);
        mEditInvoiceTitle = (EditText) findViewById(R.id.edit_invoice_title);
        mRatioGroupInvoiceType = (RadioGroup) findViewById(R.id.radioGroup_invoice_type);
        mTextInvoicePostage = (TextView) findViewById(R.id.text_invoice_postage);
        mEditRemark = (EditText) findViewById(R.id.edit_remard);
        mCheckAgreement = (CheckBox) findViewById(R.id.check_agreement);
        mTextPayAmount = (TextView) findViewById(R.id.text_pay_amount);
        mBtnPayArrow = findViewById(R.id.btn_pay_arrow);
        mBtnCommit = (TextView) findViewById(R.id.btn_commit);
        mTextPostType = (TextView) findViewById(R.id.text_post_type);
        mScrollView = findView(R.id.scroll_content);
        mLayoutChoosePostType = (LinearLayout) findViewById(R.id.layout_choose_post_type);
        mBtnCut = (ImageButton) findViewById(R.id.btn_cut);
        mBtnAdd = (ImageButton) findViewById(R.id.btn_add);
        // Nested scrolling is turned off so the list scrolls with the outer NestedScrollView
        // instead of on its own.
        RecyclerView recyclerViewGoods = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerViewGoods.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewGoods.setAdapter(mAdapterPayOrderGoods);
        recyclerViewGoods.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initListener() {
        // Any scroll of the page hides the soft keyboard of the remark field.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                KeyboardUtils.hideSystemKeyBoard(mEditRemark);
            }
        });

        mLayoutCouponSelect.setOnClickListener(this);
        mCheckInvoice.setKeyListener(null);
        //监听复选框是否添加发票信息
        mCheckInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mLayoutInvoice.setVisibility(View.VISIBLE);
                    mHasInvoice = "Y";
                } else {
                    mLayoutInvoice.setVisibility(View.GONE);
                    mHasInvoice = "N";
                }
                mTextPayAmount.setText(getString(R.string.price, DigitUtils.handlePrice(mPayOrderResultEntity.getPriceDetail().getTotal())));
            }
        });
        mBtnAddAddress.setOnClickListener(this);
        mLayoutHaveAddressRoot.setOnClickListener(this);
        mCheckAgreement.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        //发票抬头
        mRatioGroupInvoiceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.check_person) {
                    mInvoiceType = "person";
                } else if (checkedId == R.id.check_company) {
                    mInvoiceType = "company";
                }
            }
        });
        mBtnPayArrow.setOnClickListener(this);
        mLayoutChoosePostType.setOnClickListener(this);
        mBtnCut.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnInvoice.setOnClickListener(this);
    }

    /**
     * Builds the bottom sheet for picking delivery or self pickup on first use and then reuses it.
     */
    private Dialog getPostTypeDialog() {
        if (mDialogPostType == null) {
            CustomLinearPositionDialog dialog = CustomLinearPositionDialog.Builder.newInstance(this)
                    .widthFullScreen(true)
                    .gravity(Gravity.BOTTOM)
                    .backPressCancelable(true)
                    .touchOutsideCancelable(true)
                    .windowAnimationStyle(R.style.MypopwindowAnimStyle);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.adapter_post_type_list_item, null);
            ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.view_cancel);
            TextView textHeaderTitle = (TextView) dialogView.findViewById(R.id.text_header_title);
            TextView textTypePost = (TextView) dialogView.findViewById(R.id.text_post_name);
            TextView textTypeSelf = (TextView) dialogView.findViewById(R.id.text_self_name);
            textHeaderTitle.setText("配送方式");
            final CheckBox checkPost = (CheckBox) dialogView.findViewById(R.id.check_select_post);
            final CheckBox checkSelf = (CheckBox) dialogView.findViewById(R.id.check_select_self);
            Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
            //关闭
            ivCancel.setClickable(true);
            // The close icon only dismisses the sheet; the chosen mode stays as it was.
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogPostType.dismiss();
                }
            });
            //选择邮寄
            textTypePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPost.setChecked(true);
                    checkSelf.setChecked(false);
                }
            });
            //选择自取
            textTypeSelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPost.setChecked(false);
                    checkSelf.setChecked(true);
                }
            });
            // The two checkboxes mirror each other. Setting one fires the other's listener with
            // the opposite value, and the chain stops because setChecked calls the listener only
            // when the state really changes.
            checkPost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkSelf.setChecked(!isChecked);
                }
            });
            checkSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkPost.setChecked(!isChecked);
                }
            });

            //提交
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request carries the new mode while mPostType still holds the old one. It
                    // is updated only in onSuccess, so a failed request leaves the page in its
                    // previous mode.
                    if (checkPost.isChecked()) {
                        //选择了邮寄
                        submitToUpdateCoupon(mPayOrderResultEntity.getNum(), mCheckInvoice.isChecked() ? "Y" : "N", "delivery", getPostProvince(), initSelectedAffiliate(mAdapterPayOrderGoods.getBuyData()), new GetPriceCallback() {
                            @Override
                            public void onSuccess(PriceDetail priceDetail) {
                                mPostType = "delivery";
                                mTextMobile.setVisibility(View.VISIBLE);
                                mTextPostType.setText("(邮寄)");
                                // Restores the real address text, which self pickup had replaced
                                // with fixed pickup texts.
                                refreshAddress();
                            }

                            @Override
                            public void onError() {

                            }
                        });

                    } else {
                        //选择了自取
                        submitToUpdateCoupon(mPayOrderResultEntity.getNum(), mCheckInvoice.isChecked() ? "Y" : "N", "take-their", getPostProvince(), initSelectedAffiliate(mAdapterPayOrderGoods.getBuyData()), new GetPriceCallback() {
                            @Override
                            public void onSuccess(PriceDetail priceDetail) {
                                // refreshUI has already run inside submitToGetOrderPrice with the
                                // old mode and drawn the real address. The lines below then
                                // replace it with the fixed pickup name and address, hide the
                                // phone, and show the address block even if no address is set.
                                mPostType = "take-their";
                                mTextPostType.setText("(自提)");
                                mTextMobile.setVisibility(View.GONE);
                                if (mBtnAddAddress.getVisibility() == View.VISIBLE) {
                                    mBtnAddAddress.setVisibility(View.GONE);
                                    mLayoutHaveAddressRoot.setVisibility(View.VISIBLE);
                                }
                                mTextName.setText(R.string.too_easy_name);
                                mTextAddress.setText(R.string.too_easy_address);
                                mTextPayAmount.setText(getString(R.string.price, DigitUtils.handlePrice(mPayOrderResultEntity.getPriceDetail().getTotal())));
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                    // The sheet is dismissed as soon as the request starts, without waiting for
                    // the price answer.
                    mDialogPostType.dismiss();
                }
            });

            dialog.setContentView(dialogView);
            mDialogPostType = dialog;
        }
        return mDialogPostType;
    }

    //选择平台支付dialog
    private Dialog getPayPlatformDialog() {
        if (mDialogPayPlatform != null) {
            return mDialogPayPlatform;
        } else {
            mDialogPayPlatform = DialogUtils.getPayPlatformDialog(mContext, new DialogUtils.onConfirmListener() {
                @Override
                public void onConfirm(View view, Enum type) {
                    if (type == Constant.EnumPayType.ZHI_FU_BAO) {
                        // The payload reads the current form state: user, main item and count,
                        // invoice fields, mode, address, remark, add-on goods from getBuyData and
                        // the coupon ids stored by the last price answer.
                        aliPayVisaGoods(
                                getJsonString(
                                        CustomApplication.getInstance().getUserInfo().getId(),
                                        mPayOrderResultEntity.getGoods().getId(),
                                        String.valueOf(mPayOrderResultEntity.getNum()),
                                        mHasInvoice,
                                        mInvoiceType,
                                        mEditInvoiceTitle.getText().toString(),
                                        "ali",
                                        mPostType,
                                        mBeanUserAddresses,
                                        mEditRemark.getText().toString(),
                                        mAdapterPayOrderGoods.getBuyData(),
                                        mPayOrderResultEntity.getAutoSelectTicketIds(),
                                        "multi-buy"
                                )
                        );
                    } else if (type == Constant.EnumPayType.WEI_XIN) {
                        wxPayVisaGoods(
                                getJsonString(
                                        CustomApplication.getInstance().getUserInfo().getId(),
                                        mPayOrderResultEntity.getGoods().getId(),
                                        String.valueOf(mPayOrderResultEntity.getNum()),
                                        mHasInvoice,
                                        mInvoiceType,
                                        mEditInvoiceTitle.getText().toString(),
                                        "wx",
                                        mPostType,
                                        mBeanUserAddresses,
                                        mEditRemark.getText().toString(),
                                        mAdapterPayOrderGoods.getBuyData(),
                                        mPayOrderResultEntity.getAutoSelectTicketIds(),
                                        "multi-buy"
                                )
                        );
                    }
                    mDialogPayPlatform.dismiss();
                    getLoadingDialog().show();
                }
            });
            return mDialogPayPlatform;
        }
    }

    /**
     * The dialog shell is cached, but each call binds the click listeners again and builds a new
     * adapter from the current price items, so the breakdown shows the latest total.
     */
    private Dialog getPayDetailDialog() {
        if (mDialogPayDetail == null) {
            mDialogPayDetail = DialogUtils.getBottomMenuDialog(this).setBackground(R.drawable.bg_top_stroke_grey_solid_white)
                    .centerView(R.layout.dialog_content_pay_detail_new);
        }
        View v = ((CustomDialog) mDialogPayDetail).getCenterView();
        // The dialog's buttons use the same ids as the page's, so they reach this activity's
        // onClick: the arrow toggles the dialog and commit runs the same checks as the page
        // button.
        v.findViewById(R.id.btn_commit).setOnClickListener(this);
        v.findViewById(R.id.btn_pay_arrow).setOnClickListener(this);

        RecyclerView recyclerViewDialogGoods = (RecyclerView) v.findViewById(R.id.recyclerview_goods);
        recyclerViewDialogGoods.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewDialogGoods.setNestedScrollingEnabled(false);
        recyclerViewDialogGoods.setOverScrollMode(View.OVER_SCROLL_NEVER);
        PayDialogGoodsAdapterNew adapterPayDialogGoods = new PayDialogGoodsAdapterNew(mPayOrderResultEntity.getPriceDetail().getItems());
        recyclerViewDialogGoods.setAdapter(adapterPayDialogGoods);
        return mDialogPayDetail;
    }

    @Override
    protected void initData() {

    }

    /**
     * 信息列表数据显示
     */
    void bindData() {
        refreshUI();
    }

    //初始化选中的购买商品
    private ArrayList<CommonIdNumberRequestBean> initSelectedAffiliate(ArrayList<RecommendGoods> recommendGoodses) {

        ArrayList<CommonIdNumberRequestBean> affiliates = new ArrayList<>();
        for (RecommendGoods recommendGoods : recommendGoodses) {
            if (recommendGoods.getNum() > 0) {
                CommonIdNumberRequestBean affiliate = new CommonIdNumberRequestBean();
                affiliate.setId(recommendGoods.getId());
                affiliate.setNum(recommendGoods.getNum());
                affiliates.add(affiliate);
            }
        }
        return affiliates;
    }

    //动态设置某一商品数量后重新获取整个购买的商品数量
    private ArrayList<CommonIdNumberRequestBean> initAppendAffiliate(ArrayList<RecommendGoods> recommendGoodses, int position, int buyCount) {
        ArrayList<CommonIdNumberRequestBean> affiliates = new ArrayList<>();
        for (int i = 0; i < recommendGoodses.size(); i++) {
            RecommendGoods recommendGoods = recommendGoodses.get(i);
            CommonIdNumberRequestBean affiliate = new CommonIdNumberRequestBean();
            affiliate.setId(recommendGoods.getId());
            affiliate.setNum(i == position ? buyCount : recommendGoods.getNum());
            if (affiliate.getNum() > 0) {
                affiliates.add(affiliate);
            }
        }
        return affiliates;
    }

    //收货地址的省份，未设置地址时为null
    private String getPostProvince() {
        // Null when no address is set; the price request then carries a null province.
        return mBeanUserAddresses == null ? null : mBeanUserAddresses.getProvince();
    }

    /**
     * Receives the outcome of a price request so each caller can apply its own change only after
     * the server accepts it; onError runs after the loading dialog is dismissed.
     */
    private interface GetPriceCallback {
        void onSuccess(PriceDetail result);

        void onError();
    }

    /**
     * 更新可用优惠券，成功后获取订单总价格
     */
    private void submitToUpdateCoupon(final int num, final String hasInvoice, final String postType, final String postProvince, final ArrayList<CommonIdNumberRequestBean> affiliates, final GetPriceCallback callback) {
        // The loading dialog shown here is dismissed on each exit path: on failure or empty data
        // in this method, or in submitToGetOrderPrice.
        getLoadingDialog().show();
        SubmitToUpdateCouponRequestBean requestBean = new SubmitToUpdateCouponRequestBean();
        requestBean.setGoodsId(mPayOrderResultEntity.getGoods().getId());
        requestBean.setNum(num);
        requestBean.setAppUserId(CustomApplication.getInstance().getUserInfo().getId());
        // Only goods, count, user and add-ons go into this first step; invoice, mode and province
        // go to the price step below.
        requestBean.setAffiliates(affiliates);

        HttpUtils.getInstance().getProductService().submitToUpdateCoupon(requestBean).compose(RxUtils.<BaseApiResultData<ApiResultUpdateOrderCoupon>>applyAsyncSchedulers()).compose(this.<BaseApiResultData<ApiResultUpdateOrderCoupon>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultUpdateOrderCoupon>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultUpdateOrderCoupon> result) {
                        if (result.getData() == null) {
                            getLoadingDialog().dismiss();
                            callback.onError();
                        } else {
                            // Chains into the price step with the coupon ids chosen by the server,
                            // so the price always matches the coupons that will be stored.
                            submitToGetOrderPrice(num, hasInvoice, postType, postProvince, affiliates, result.getData().getTicketUserIds(), callback);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                        callback.onError();
                    }
                });
    }

    /**
     * 获取订单总价格
     */
    private void submitToGetOrderPrice(final int num, final String hasInvoice, final String postType, final String postProvince, final ArrayList<CommonIdNumberRequestBean> affiliates, final ArrayList<String> ticketUserIds, final GetPriceCallback callback) {
        SubmitToGetOrderPriceRequestBean requestBean = new SubmitToGetOrderPriceRequestBean();
        requestBean.setGoodsId(mPayOrderResultEntity.getGoods().getId());
        requestBean.setNum(num);
        requestBean.setHasInvoice(hasInvoice);
        requestBean.setAffiliates(affiliates);
        requestBean.setPostType(postType);
        requestBean.setPostProvince(postProvince);
        requestBean.setTicketUserIds(ticketUserIds);

        HttpUtils.getInstance().getProductService().submitToGetOrderPrice(requestBean).compose(RxUtils.<BaseApiResultData<PriceDetail>>applyAsyncSchedulers()).compose(this.<BaseApiResultData<PriceDetail>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<PriceDetail>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<PriceDetail> result) {
                        // Dismissed first so both success and error paths end with no loading
                        // dialog.
                        getLoadingDialog().dismiss();
                        if (result.getData() == null) {
                            callback.onError();
                        } else {
                            // The price detail and coupon ids are stored before refreshUI and
                            // before the callback, so both already see the new total and coupon
                            // summary. The count is not stored here: callers that change it set it
                            // in their own onSuccess.
                            mPayOrderResultEntity.setPriceDetail(result.getData());
                            mPayOrderResultEntity.setAutoSelectTicketIds(ticketUserIds);
                            refreshUI();
                            callback.onSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                        callback.onError();
                    }
                });
    }

    /**
     * Redraws everything that comes from mPayOrderResultEntity and, unless self pickup is
     * selected, the current address.
     */
    private void refreshUI() {
        // Under self pickup the address block holds fixed pickup texts, which refreshAddress would
        // overwrite.
        if (!"take-their".equals(mPostType)) {
            refreshAddress();
        }

        ImageUtils.get().showImage(this, mPayOrderResultEntity.getGoods().getFlagImg(), mImageProduct);
        mTextProductName.setText(mPayOrderResultEntity.getGoods().getTitle());
        mTextBuyCount.setText(String.valueOf(mPayOrderResultEntity.getNum()));
        // Shows the invoice postage amount from the order data with the post_price format.
        mTextInvoicePostage.setText(getString(R.string.post_price, (mPayOrderResultEntity.getInvoicePrice())));

        refreshTotalPrice();
        refreshCoupon();
    }

    /**
     * 刷新收货地址区域
     */
    private void refreshAddress() {
        // An address with an empty id counts as no address, so the add-address button is shown
        // instead of the address block.
        if (mBeanUserAddresses == null || TextUtils.isEmpty(mBeanUserAddresses.getId())) {
            mLayoutHaveAddressRoot.setVisibility(View.GONE);
            mBtnAddAddress.setVisibility(View.VISIBLE);
        } else {
            mLayoutHaveAddressRoot.setVisibility(View.VISIBLE);
            mBtnAddAddress.setVisibility(View.GONE);

            mTextName.setText(mBeanUserAddresses.getName());
            mTextMobile.setText(mBeanUserAddresses.getIphone());
            //用于拼接详细的地址
            String province = mBeanUserAddresses.getProvince();
            String city = mBeanUserAddresses.getCity();
            String area = mBeanUserAddresses.getArea();
            String address = mBeanUserAddresses.getAddress();
            mTextAddress.setText(TextUtil.mergeAddress(province, city, area, address));
        }
    }

    /**
     * 刷新总计价钱部分
     */
    private void refreshTotalPrice() {
        // Reads the total from the stored price detail, so it shows whatever the last successful
        // price request returned.
        mTextPayAmount.setText(getString(R.string.price, DigitUtils.handlePrice(mPayOrderResultEntity.getPriceDetail().getTotal())));
    }

    /**
     * 刷新优惠券张数和可以使用优惠的总金额
     */
    private void refreshCoupon() {
        // Counts the user's coupons whose ids are in the selected list and adds up their
        // discounts. Example: coupons a, b, c worth 5, 10 and 20 with a and c selected give a
        // count of 2 and a total of 25.0.
        if (mPayOrderResultEntity != null) {
            ArrayList<Coupon> couponList = mPayOrderResultEntity.getTicketUsers();
            ArrayList<String> selectedIdList = mPayOrderResultEntity.getAutoSelectTicketIds();
            if (couponList != null && couponList.size() != 0) {
                int couponCouldUseCount = 0;
                double totalWorth = 0;
                for (Coupon coupon : couponList) {
                    if (selectedIdList.contains(coupon.getId())) {
                        couponCouldUseCount++;
                        totalWorth += coupon.getTicket().getDiscountMoneyYuan();
                    }
                }
                if (couponCouldUseCount > 0) {
                    mTextCouponCountValue.setText(R.string.no_usable_coupon);
                    mTextCouponCountValue.setText(getString(R.string.coupon_use_format, couponCouldUseCount));
                    mTextCouponTotalWorthValue.setText(getString(R.string.coupon_discount_format, totalWorth));
                    mTextCouponTotalWorthValue.setVisibility(View.VISIBLE);
                } else {
                    mTextCouponCountValue.setText(R.string.no_usable_coupon);
                    mTextCouponTotalWorthValue.setVisibility(View.GONE);
                }
            } else {
                mTextCouponCountValue.setText(R.string.no_usable_coupon);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views inside the pay detail dialog share ids with page views, so those cases serve both
        // places.
        switch (view.getId()) {
            case R.id.layout_choose_post_type://选择配送方式
                Dialog dialogPostType = getPostTypeDialog();
                // If the sheet is already open it is dismissed first and then shown again.
                if (dialogPostType.isShowing()) {
                    dialogPostType.dismiss();
                }
                dialogPostType.show();
                break;
            case R.id.btn_invoice://点击发票区域，价格更新成功后切换CheckBox的状态
                // The checkbox is not changed yet: the new invoice choice goes into the price
                // request, and the box is toggled only once that request succeeds, which runs its
                // listener.
                final boolean hasInvoice = !mCheckInvoice.isChecked();
                submitToUpdateCoupon(mPayOrderResultEntity.getNum(), hasInvoice ? "Y" : "N", mPostType, getPostProvince(), initSelectedAffiliate(mAdapterPayOrderGoods.getBuyData()), new GetPriceCallback() {
                    @Override
                    public void onSuccess(PriceDetail priceDetail) {
                        mCheckInvoice.setChecked(hasInvoice);
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;
            case R.id.btn_add_address://添加地址
                Intent pickIntent = ManagerAddressActivity.getStartIntent(this, "选择");
                startActivityForResult(pickIntent, REQUEST_PICK_ADDRESS);
                break;
            case R.id.layout_have_address_root://选择地址
                // Under self pickup the address block shows the fixed pickup place, so tapping it
                // does not open the address picker.
                if (!"take-their".equals(mPostType)) {
                    Intent pickIntentHave = ManagerAddressActivity.getStartIntent(this, "选择", mBeanUserAddresses.getId());
                    startActivityForResult(pickIntentHave, REQUEST_PICK_ADDRESS);
                }
                break;
            case R.id.btn_cut://商品主体购买数量减
                final int currCutNum = mPayOrderResultEntity.getNum();
                // The count never goes below mLimitCount. Example: with a limit of 2, a count of 3
                // requests 2, and at 2 the tap does nothing.
                if (currCutNum != mLimitCount) {
                    submitToUpdateCoupon(currCutNum - 1, mCheckInvoice.isChecked() ? "Y" : "N", mPostType, getPostProvince(), initSelectedAffiliate(mAdapterPayOrderGoods.getBuyData()), new GetPriceCallback() {
                        @Override
                        public void onSuccess(PriceDetail priceDetail) {
                            // The count is stored only after the server priced the smaller amount.
                            // refreshUI has already drawn the old count, so the text is set again
                            // here.
                            mPayOrderResultEntity.setNum(currCutNum - 1);
                            mTextBuyCount.setText(String.valueOf(mPayOrderResultEntity.getNum()));
                            mTextPayAmount.setText(getString(R.string.price, DigitUtils.handlePrice(mPayOrderResultEntity.getPriceDetail().getTotal())));
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                break;
            case R.id.btn_add://商品主体购买数量加
                final int currAddNum = mPayOrderResultEntity.getNum();
                // There is no upper bound here; any limit is left to the server's answer, and a
                // failed request keeps the old count.
                submitToUpdateCoupon(currAddNum + 1, mCheckInvoice.isChecked() ? "Y" : "N", mPostType, getPostProvince(), initSelectedAffiliate(mAdapterPayOrderGoods.getBuyData()), new GetPriceCallback() {
                    @Override
                    public void onSuccess(PriceDetail priceDetail) {
                        mPayOrderResultEntity.setNum(currAddNum + 1);
                        mTextBuyCount.setText(String.valueOf(mPayOrderResultEntity.getNum()));
                        mTextPayAmount.setText(getString(R.string.price, DigitUtils.handlePrice(mPayOrderResultEntity.getPriceDetail().getTotal())));
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;
            case R.id.check_agreement://用户协议
                Intent intent = new Intent(this, AgreementActivity.class);
                this.startActivity(intent);
                break;
            case R.id.btn_pay_arrow://显示详情
                Dialog detailDialog = getPayDetailDialog();
                if (detailDialog.isShowing()) {
                    detailDialog.dismiss();
                } else {
                    detailDialog.show();
                }
                break;
            // Checks run in order: an invoice title is needed when an invoice is wanted, and
            // delivery needs an address with a phone number. Only then is the platform dialog
            // opened, with the detail dialog closed first.
            case R.id.btn_commit://提交
                if (mCheckInvoice.isChecked()) {
                    if (TextUtils.isEmpty(mEditInvoiceTitle.getText())) {
                        ToastUtils.shortToast(getString(R.string.please_input_invoice_title));
                        return;
                    }
                }
                if ("delivery".equals(mPostType) && (mBeanUserAddresses == null || TextUtils.isEmpty(mBeanUserAddresses.getIphone()))) {
                    ToastUtils.shortToast(getString(R.string.receive_address_not_null));
                    return;
                }
                Dialog detailDialog1 = getPayDetailDialog();
                if (detailDialog1.isShowing()) {
                    detailDialog1.dismiss();
                }
                Dialog platformDialog = getPayPlatformDialog();
                platformDialog.show();
                break;
            case R.id.layout_coupon_select://选择某个可用的优惠券
                // Passes the current coupon ids, item and count so the list can mark what is
                // selected; the choice comes back under REQUEST_COUPON_SELECT.
                Intent couponSelectIntent = CouponListActivity.getStartIntent(this, true, mPayOrderResultEntity.getAutoSelectTicketIds(), mPayOrderResultEntity.getGoods().getId(), mPayOrderResultEntity.getNum());
                startActivityForResult(couponSelectIntent, REQUEST_COUPON_SELECT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results are ignored, so the page keeps its state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_ADDRESS:
                    final UserAddresses userAddresses = (UserAddresses) data.getSerializableExtra("contact");
                    // The price is checked with the new address's province before the address is
                    // taken. Only on success is mBeanUserAddresses replaced and the page redrawn
                    // with it.
                    submitToUpdateCoupon(mPayOrderResultEntity.getNum(), mCheckInvoice.isChecked() ? "Y" : "N", mPostType, userAddresses.getProvince(), initSelectedAffiliate(mAdapterPayOrderGoods.getBuyData()), new GetPriceCallback() {
                        @Override
                        public void onSuccess(PriceDetail priceDetail) {
                            mBeanUserAddresses = userAddresses;
                            refreshUI();
                        }

                        @Override
                        public void onError() {

                        }
                    });

                    break;
                case REQUEST_COUPON_SELECT:
                    ArrayList<String> selectedData = data.getStringArrayListExtra("resultData");
                    // This path skips submitToUpdateCoupon, which normally shows the loading
                    // dialog, so it is shown here; submitToGetOrderPrice dismisses it.
                    getLoadingDialog().show();
                    // The coupon ids picked by the user go straight to the price step and replace
                    // the server's choice. All updates happen in submitToGetOrderPrice, so the
                    // callbacks are empty.
                    submitToGetOrderPrice(mPayOrderResultEntity.getNum(), mCheckInvoice.isChecked() ? "Y" : "N", mPostType, getPostProvince(), initSelectedAffiliate(mAdapterPayOrderGoods.getBuyData()), selectedData, new GetPriceCallback() {
                        @Override
                        public void onSuccess(PriceDetail priceDetail) {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                    break;
                case REQUEST_BUY_GOODS:
                    // A count of 0, or a missing extra, means nothing was bought on the detail
                    // page and the order stays unchanged.
                    final int buyCount = data.getIntExtra("buyCount", 0);
                    if (buyCount != 0) {
                        // Uses the position saved when the add-on row was tapped, since the result
                        // carries only the count.
                        submitToUpdateCoupon(mPayOrderResultEntity.getNum(), mCheckInvoice.isChecked() ? "Y" : "N", mPostType, getPostProvince(), initAppendAffiliate(mAdapterPayOrderGoods.getData(), mBuyAffiliatePosition, buyCount), new GetPriceCallback() {
                            @Override
                            public void onSuccess(PriceDetail priceDetail) {
                                mAdapterPayOrderGoods.updateItem(mBuyAffiliatePosition, buyCount);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * 微信支付
     */
    private void wxPayVisaGoods(String content) {
        HttpUtils.getInstance().getOrderService().wxPayVisaGoods(content)
                .compose(RxUtils.<ApiResultWXPay>applyAsyncSchedulers())
                .compose(this.<ApiResultWXPay>bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultWXPay>() {
                    @Override
                    public void onSuccess(ApiResultWXPay result) {
                        //隐藏提示
                        getLoadingDialog().dismiss();
                        // A null answer ends the flow with the loading dialog already hidden and
                        // no payment started.
                        if (result == null) {
                            return;
                        }
                        // The trade number, business type and app id are saved on the application
                        // object before the WeChat payment is launched.
                        CustomApplication.getInstance().setWXPayCallbackEntity(
                                new PayBusinessEntity(result.getOutTradeNo(), PayBusinessEntity.BusinessType.VISA, result.getData().getAppid())
                        );

                        PayUtils.get().sendWeChatPay(mContext, result.getData());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void aliPayVisaGoods(String content) {
        HttpUtils.getInstance().getOrderService().aliPayVisaGoods(content)
                .compose(RxUtils.<AliPayEntity>applyAsyncSchedulers())
                .compose(this.<AliPayEntity>bindUntilDestroy())
                .subscribe(new HttpObserver<AliPayEntity>() {
                    @Override
                    public void onSuccess(final AliPayEntity result) {
                        getLoadingDialog().dismiss();
                        // A null answer returns without starting Alipay; the loading dialog is
                        // already dismissed.
                        if (result == null) {
                            return;
                        }
                        //将阿里支付的相关内容，临时以全局变量的形式存储下来
                        mBeanAliPay = result;
                        mBeanAliPay.setPayFor(0);
                        // On success, order lists are told to refresh through the bus, the success
                        // page opens with the trade number, and this page closes. A failed payment
                        // leaves the page open with no further action.
                        PayUtils.get().sendAliPay(PayOrderActivity.this, result.getDataStr(), new AliPay.AliPayListener() {
                            @Override
                            public void onPaySuccess(String info) {
                                RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());

                                Intent intent = PaySuccessActivity.getStartIntent(mContext, result.getOutTradeNo(), 0);
                                mContext.startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onPayFailure(String info) {
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    //拼接支付请求参数
    private String getJsonString(String appUserId, String goodsId, String num, String hasInvoice, String invoiceType,
                                 String invoiceTitle, String payType, String postType, UserAddresses userAddresses, String desc,
                                 List<RecommendGoods> goods, ArrayList<String> couponIds, String source) {

        // Builds the payment request body as a JSON string. Address fields are added only for
        // "delivery", so for that mode userAddresses must be non-null, which the commit checks
        // ensure. The add-on and coupon arrays are left out when their lists are null or empty.
        JsonObject jsonObjectPay = new JsonObject();

        jsonObjectPay.addProperty("appUserId", appUserId);
        jsonObjectPay.addProperty("goodsId", goodsId);
        // The count goes in as a string because callers pass String.valueOf of the order count.
        jsonObjectPay.addProperty("num", num);
        jsonObjectPay.addProperty("hasInvoice", hasInvoice);
        jsonObjectPay.addProperty("invoiceType", invoiceType);
        jsonObjectPay.addProperty("invoiceTitle", invoiceTitle);
        jsonObjectPay.addProperty("payType", payType);
        jsonObjectPay.addProperty("postType", postType);
        if (postType.equals("delivery")) {
            jsonObjectPay.addProperty("postUsername", userAddresses.getName());
            jsonObjectPay.addProperty("postMobile", userAddresses.getIphone());
            jsonObjectPay.addProperty("postProvince", userAddresses.getProvince());
            jsonObjectPay.addProperty("postCity", userAddresses.getCity());
            jsonObjectPay.addProperty("postArea", userAddresses.getArea());
            jsonObjectPay.addProperty("postAddress", userAddresses.getAddress());
        }
        jsonObjectPay.addProperty("desc", desc);

        if (goods != null && goods.size() > 0) {
            JsonArray jsonArrayGoods = new JsonArray();
            // Each add-on item is sent with its count exactly as stored in the list; this method
            // does not drop zero counts.
            for (RecommendGoods recommendGoodsEntity : goods) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("id", recommendGoodsEntity.getId());
                jsonObject.addProperty("num", recommendGoodsEntity.getNum());
                jsonArrayGoods.add(jsonObject);
            }
            jsonObjectPay.add("affiliates", jsonArrayGoods);
        }
        //添加优惠券数组
        if (couponIds != null && couponIds.size() > 0) {
            JsonArray jsonArrayCoupon = new JsonArray();
            for (String userCouponId : couponIds) {
                jsonArrayCoupon.add(userCouponId);
            }
            jsonObjectPay.add("ticketUserIds", jsonArrayCoupon);
        }

        // Both callers pass "multi-buy" as the source.
        jsonObjectPay.addProperty("source", source);
        return jsonObjectPay.toString();
    }

}
