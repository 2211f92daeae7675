/*
 * Runs checkout for a single affiliate goods item: it shows the order passed in the start intent
 * (product, quantity, address, total), lets the user change quantity, delivery mode and address,
 * and then pays through Alipay or WeChat. The order bean, mPostType and mBeanUserAddresses are
 * shared state that the click handlers change and that getJsonString reads when a payment starts.
 * Control runs from commit, through address validation and the platform dialog, to one of the two
 * pay requests, whose callbacks hand off to the payment SDK. bindData reads views and fields that
 * initView and initVariable fill, so it must run after both.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.alipay.AliPayEntity;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultAffiliatePayOrder;
import com.ixtanix.worldtrip.model.entity.UserAddresses;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.me.activity.ManagerAddressActivity;
import com.ixtanix.worldtrip.module.order.activity.AgreementActivity;
import com.ixtanix.worldtrip.module.order.activity.PaySuccessActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.DigitUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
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

/**
 * 支付商品订单
 */
public class PayGoodsOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the address picker; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int REQUEST_PICK_ADDRESS = 0x01;

    /**
     * Each dialog is built lazily by its getter on first use and cached here, so later calls reuse
     * the same instance and its views.
     */
    private Dialog mDialogPayPlatform, mDialogPostType, mDialogPayDetail;

    private RelativeLayout mLayoutHaveAddressRoot;
    private TextView mTextName, mTextMobile, mTextAddress;
    private ImageView mImageProduct;
    private TextView mTextProductName, mTextPrice, mTextBuyCount, mTextBuyCountX;

    private View mBtnAddAddress;
    private CheckBox mCheckAgreement;
    private TextView mBtnCommit, mTextPayAmount;
    private NestedScrollView mScrollView;
    private ImageButton mBtnCut, mBtnAdd;
    private EditText mEditRemark;
    private View mBtnPayArrow;
    private LinearLayout mLayoutChoosePostType;
    private TextView mTextPostType;
    /**
     * Either "delivery" or "take-their". It decides whether commit requires an address and whether
     * getJsonString adds the post* fields. Only the post-type dialog's confirm button changes it.
     */
    private String mPostType = "delivery";
    /**
     * Payable total shown at the bottom and in the detail dialog. It is seeded from the intent's
     * total price and recomputed by updatePayAmount whenever the quantity changes.
     */
    private double mPayAmount;
    /**
     * Order passed in the intent. The +/- buttons overwrite its num and totalPrice strings in
     * place, so every later read sees the edited quantity.
     */
    private ApiResultAffiliatePayOrder mBeanResultAffiliatePayOrder;
    /**
     * Current shipping address. It may be null or have an empty id, in which case refreshAddress
     * shows the add-address button instead of the card.
     */
    private UserAddresses mBeanUserAddresses;
    /**
     * Kept so the Alipay success callback can read the out trade number after the SDK returns.
     */
    private AliPayEntity mBeanAliPay;

    @NonNull
    public static Intent getStartIntent(Context context, ApiResultAffiliatePayOrder beanResultAffiliatePayOrder) {
        Intent intent = new Intent(context, PayGoodsOrderActivity.class);
        intent.putExtra("beanResultAffiliatePayOrder", beanResultAffiliatePayOrder);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_goods_order;
    }

    @Override
    protected void initVariable() {
        // If the extra is missing this yields null, and the following dereference fails.
        // Double.parseDouble also throws if the total price string is not numeric.
        mBeanResultAffiliatePayOrder = (ApiResultAffiliatePayOrder) getIntent().getSerializableExtra("beanResultAffiliatePayOrder");
        mPayAmount = Double.parseDouble(mBeanResultAffiliatePayOrder.getTotalPrice());
        mBeanUserAddresses = mBeanResultAffiliatePayOrder.getUserAddress();
    }

    private void refreshUI() {
        refreshAddress();
        ImageUtils.get().showImage(this, mBeanResultAffiliatePayOrder.getAffiliateGoods().getImageUrl(), mImageProduct);
        mTextProductName.setText(mBeanResultAffiliatePayOrder.getAffiliateGoods().getName());
        mTextPrice.setText(getString(R.string.price, mBeanResultAffiliatePayOrder.getAffiliateGoods().getPrice()));
        mTextBuyCountX.setText(getString(R.string.x_count, mBeanResultAffiliatePayOrder.getNum()));
        mTextBuyCount.setText(mBeanResultAffiliatePayOrder.getNum());
        // Passes the seeded total through the same DigitUtils.restNum(…, 2) step that
        // updatePayAmount uses, so both paths display values prepared the same way.
        mPayAmount = DigitUtils.restNum(mPayAmount, 2);
        mTextPayAmount.setText(getString(R.string.price, DigitUtils.handlePrice(mPayAmount)));
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.pay_order);
        mLayoutHaveAddressRoot = (RelativeLayout) findViewById(R.id.layout_have_address_root);
        mTextName = (TextView) findViewById(R.id.text_name);
        mTextMobile = (TextView) findViewById(R.id.text_mobile);
        mTextAddress = (TextView) findViewById(R.id.text_address);
        mBtnAddAddress = findViewById(R.id.btn_add_address);
        mImageProduct = (ImageView) findViewById(R.id.image_product);
        mTextProductName = (TextView) findViewById(R.id.text_product_name);
        mTextPrice = (TextView) findViewById(R.id.text_price);
        mTextBuyCount = (TextView) findViewById(R.id.text_buy_count);
        mTextBuyCountX = (TextView) findViewById(R.id.text_buy_count_x);
        mEditRemark = (EditText) findViewById(R.id.edit_remark);
        mCheckAgreement = (CheckBox) findViewById(R.id.check_agreement);
        mTextPayAmount = (TextView) findViewById(R.id.text_pay_amount);
        mBtnPayArrow = findViewById(R.id.btn_pay_arrow);
        mBtnCommit = (TextView) findViewById(R.id.btn_commit);
        mTextPostType = (TextView) findViewById(R.id.text_post_type);
        mLayoutChoosePostType = (LinearLayout) findViewById(R.id.layout_choose_post_type);
        mBtnCut = (ImageButton) findViewById(R.id.btn_cut);
        mBtnAdd = (ImageButton) findViewById(R.id.btn_add);
        mScrollView = findView(R.id.scroll_content);
    }

    @Override
    protected void initListener() {
        // Any FinishPayPageEvent posted on the bus closes this screen. The WeChat path never calls
        // finish itself, unlike the Alipay success path.
        RxBus.get().subscribeInActivity(this, RxBusEvent.FinishPayPageEvent.class, new Consumer<RxBusEvent.FinishPayPageEvent>() {
            @Override
            public void accept(RxBusEvent.FinishPayPageEvent finishPayPageEvent) throws Exception {
                PayGoodsOrderActivity.this.finish();
            }
        });
        // Every clickable view shares one listener, this activity, and is dispatched by id in
        // onClick.
        mBtnAddAddress.setOnClickListener(this);
        mLayoutHaveAddressRoot.setOnClickListener(this);
        mCheckAgreement.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mBtnPayArrow.setOnClickListener(this);
        mLayoutChoosePostType.setOnClickListener(this);
        mBtnCut.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
    }

    //配送地址类型弹窗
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
            final TextView textTypePost = (TextView) dialogView.findViewById(R.id.text_post_name);
            final TextView textTypeSelf = (TextView) dialogView.findViewById(R.id.text_self_name);
            textHeaderTitle.setText("配送方式");
            final CheckBox checkPost = (CheckBox) dialogView.findViewById(R.id.check_select_post);
            final CheckBox checkSelf = (CheckBox) dialogView.findViewById(R.id.check_select_self);
            Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);

            ivCancel.setClickable(true);
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel dismisses without touching mPostType, so an unconfirmed change of
                    // checkbox is not applied.
                    mDialogPostType.dismiss();
                }
            });
            // Tapping a label selects that option and clears the other, so the label works as a
            // larger tap target for its box.
            textTypePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPost.setChecked(true);
                    checkSelf.setChecked(false);
                }
            });
            textTypeSelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPost.setChecked(false);
                    checkSelf.setChecked(true);
                }
            });
            // The two checked-change listeners keep the boxes mutually exclusive. Checking post
            // sets self to false, whose listener then sets post to true. Post is already true, so
            // no further change event fires and the chain stops.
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
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkPost.isChecked()) {
                        mPostType = "delivery";
                        mTextMobile.setVisibility(View.VISIBLE);
                        mTextPostType.setText("(邮寄)");
                        // Switching back to delivery restores the real address views. The saved
                        // address was never cleared, so any previous selection reappears.
                        refreshAddress();
                    } else {
                        mPostType = "take-their";
                        mTextPostType.setText("(自提)");
                        mTextMobile.setVisibility(View.GONE);
                        // In pickup mode the address card is forced visible even when no address
                        // is saved, because it is needed to display the fixed pickup name and
                        // address strings.
                        if (mBtnAddAddress.getVisibility() == View.VISIBLE) {
                            mBtnAddAddress.setVisibility(View.GONE);
                            mLayoutHaveAddressRoot.setVisibility(View.VISIBLE);
                        }
                        // Only the displayed text changes; mBeanUserAddresses is left as it was,
                        // and the pickup request omits address fields anyway.
                        mTextName.setText(R.string.too_easy_name);
                        mTextAddress.setText(R.string.too_easy_address);
                    }
                    mDialogPostType.dismiss();
                }
            });
            dialog.setContentView(dialogView);
            // The listeners above read mDialogPostType when clicked. It is assigned here, before
            // the dialog can be shown, so those reads are never null.
            mDialogPostType = dialog;
        }
        return mDialogPostType;
    }

    //选择支付平台弹窗
    private Dialog getPayPlatformDialog() {
        if (mDialogPayPlatform != null) {
            return mDialogPayPlatform;
        }
        // Both branches build the request body from state read at confirm time, so the quantity,
        // delivery mode, address and remark in force then are what get sent. Only the payType
        // value differs: "ali" or "wx".
        mDialogPayPlatform = DialogUtils.getPayPlatformDialog(mContext, new DialogUtils.onConfirmListener() {
            @Override
            public void onConfirm(View view, Enum type) {
                if (type == Constant.EnumPayType.ZHI_FU_BAO) {
                    aliPayAffiliateGoods(getJsonString(CustomApplication.getInstance().getUserInfo().getId(), mBeanResultAffiliatePayOrder.getAffiliateGoods().getId(), mBeanResultAffiliatePayOrder.getNum(), mPostType, "ali", mBeanUserAddresses, mEditRemark.getText().toString()));
                } else if (type == Constant.EnumPayType.WEI_XIN) {
                    wxPayAffiliateGoods(getJsonString(CustomApplication.getInstance().getUserInfo().getId(), mBeanResultAffiliatePayOrder.getAffiliateGoods().getId(), mBeanResultAffiliatePayOrder.getNum(), mPostType, "wx", mBeanUserAddresses, mEditRemark.getText().toString()));
                }
                mDialogPayPlatform.dismiss();
                // The loading dialog shown here is dismissed by the request observers in both
                // onSuccess and onFailure.
                getLoadingDialog().show();
            }
        });
        return mDialogPayPlatform;
    }

    //支付详情弹窗
    private Dialog getPayDetailDialog() {
        // The dialog is built once, but its texts and button listeners are refreshed on every
        // call, so it always reflects the current quantity and amount.
        if (mDialogPayDetail == null) {
            mDialogPayDetail = DialogUtils.getBottomMenuDialog(this)
                    .setBackground(R.drawable.bg_top_stroke_grey_solid_white)
                    .centerView(R.layout.dialog_content_pay_goods_detail);
        }
        // The cast assumes that getBottomMenuDialog's builder yields a CustomDialog, the type that
        // exposes the center view.
        View v = ((CustomDialog) mDialogPayDetail).getCenterView();
        TextView textUnitPriceNum = (TextView) v.findViewById(R.id.text_unit_price_num);
        TextView textProductPriceCount = (TextView) v.findViewById(R.id.text_product_price_count);
        TextView textDialogPayAmount = (TextView) v.findViewById(R.id.text_pay_amount);
        TextView view = (TextView) v.findViewById(R.id.text_postage);

        // The dialog's own commit and arrow buttons reuse the activity's ids, so clicks on them
        // land in the same onClick cases as the page buttons.
        v.findViewById(R.id.btn_commit).setOnClickListener(this);
        v.findViewById(R.id.btn_pay_arrow).setOnClickListener(this);

        // Shows the unit price and quantity. For example, a price of "12.50" and num "3" give the
        // two format arguments 12.50 and 3.
        textUnitPriceNum.setText(getString(R.string.brackets_price_x, mBeanResultAffiliatePayOrder.getAffiliateGoods().getPrice(), mBeanResultAffiliatePayOrder.getNum()));
        // The subtotal comes from the totalPrice string that updatePayAmount keeps in step with
        // the quantity.
        textProductPriceCount.setText(getString(R.string.price, DigitUtils.handlePrice(Double.parseDouble(mBeanResultAffiliatePayOrder.getTotalPrice()))));
        textDialogPayAmount.setText(getString(R.string.price, DigitUtils.handlePrice(mPayAmount)));
        return mDialogPayDetail;
    }

    @Override
    protected void initData() {

    }

    void bindData() {
        refreshUI();
    }

    private void refreshAddress() {
        // An address counts as present only when it is non-null and has a non-empty id; a bean
        // without an id is treated like no address.
        if (mBeanUserAddresses == null || TextUtils.isEmpty(mBeanUserAddresses.getId())) {
            mLayoutHaveAddressRoot.setVisibility(View.GONE);
            mBtnAddAddress.setVisibility(View.VISIBLE);
        } else {
            mLayoutHaveAddressRoot.setVisibility(View.VISIBLE);
            mBtnAddAddress.setVisibility(View.GONE);
            mTextName.setText(mBeanUserAddresses.getName());
            mTextMobile.setText(mBeanUserAddresses.getIphone());
            String province = mBeanUserAddresses.getProvince();
            String city = mBeanUserAddresses.getCity();
            String area = mBeanUserAddresses.getArea();
            String address = mBeanUserAddresses.getAddress();
            // Province, city, area and street are joined by TextUtil into one display line.
            mTextAddress.setText(TextUtil.mergeAddress(province, city, area, address));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_choose_post_type:
                Dialog dialog = getPostTypeDialog();
                // A showing dialog is dismissed and then shown again, so this case always ends
                // with the dialog visible.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
                break;
            case R.id.btn_add_address:
                // Opens the address manager in pick mode with no preselection; the chosen address
                // returns through onActivityResult.
                Intent intent = ManagerAddressActivity.getStartIntent(this, "选择");
                startActivityForResult(intent, REQUEST_PICK_ADDRESS);
                break;
            case R.id.layout_have_address_root:
                // In pickup mode the card holds placeholder text, so tapping it does nothing. In
                // delivery mode the card is visible only after refreshAddress found an address
                // with an id, which this call relies on.
                if (!"take-their".equals(mPostType)) {
                    intent = ManagerAddressActivity.getStartIntent(this, "选择", mBeanUserAddresses.getId());
                    startActivityForResult(intent, REQUEST_PICK_ADDRESS);
                }
                break;
            case R.id.btn_cut:
                // The quantity never drops below 1: "2" becomes "1", and at "1" nothing changes. A
                // non-numeric num throws here.
                int numCut = Integer.parseInt(mBeanResultAffiliatePayOrder.getNum());
                if (numCut != 1) {
                    mBeanResultAffiliatePayOrder.setNum(String.valueOf(numCut - 1));
                    updatePayAmount();
                }
                break;
            case R.id.btn_add:
                // Increments without an upper bound; for example, "3" becomes "4" and the total is
                // recomputed.
                int numAdd = Integer.parseInt(mBeanResultAffiliatePayOrder.getNum());
                mBeanResultAffiliatePayOrder.setNum(String.valueOf(numAdd + 1));
                updatePayAmount();
                break;
            case R.id.check_agreement:
                // Tapping the agreement box opens the agreement screen.
                intent = new Intent(this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_pay_arrow:
                // Toggles the detail dialog. The same id inside that dialog closes it again.
                dialog = getPayDetailDialog();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    dialog.show();
                }
                break;
            case R.id.btn_commit:
                // Delivery requires an address with a non-empty phone, which also guarantees that
                // getJsonString gets a non-null address. Pickup skips the check.
                if ("delivery".equals(mPostType) && (mBeanUserAddresses == null || TextUtils.isEmpty(mBeanUserAddresses.getIphone()))) {
                    ToastUtils.shortToast(getString(R.string.receive_address_not_null));
                } else {
                    // Commit can come from inside the detail dialog, so that dialog is closed
                    // before the platform chooser opens.
                    dialog = getPayDetailDialog();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = getPayPlatformDialog();
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 商品总价格改变
     */
    private void updatePayAmount() {
        // Total is unit price times quantity, passed through restNum with 2; for example, "12.50"
        // × 3 gives 37.5 before rounding. It is written back as a string so the detail dialog's
        // subtotal matches.
        double payAmount = DigitUtils.restNum(Double.parseDouble(mBeanResultAffiliatePayOrder.getAffiliateGoods().getPrice()) * Integer.parseInt(mBeanResultAffiliatePayOrder.getNum()), 2);
        mBeanResultAffiliatePayOrder.setTotalPrice(String.valueOf(payAmount));
        mPayAmount = payAmount;
        // The displayed amount is re-parsed from the stored string rather than taken from
        // payAmount, so both sources must agree.
        mTextPayAmount.setText(getString(R.string.price, DigitUtils.handlePrice(Double.parseDouble(mBeanResultAffiliatePayOrder.getTotalPrice()))));
        mTextBuyCount.setText(mBeanResultAffiliatePayOrder.getNum());
        mTextBuyCountX.setText(getString(R.string.x_count, mBeanResultAffiliatePayOrder.getNum()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the picker leaves the current address unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_ADDRESS:
                // A result without a "contact" extra sets the address to null, and refreshAddress
                // then falls back to the add-address button.
                mBeanUserAddresses = (UserAddresses) data.getSerializableExtra("contact");
                refreshAddress();
                break;
            default:
                break;
        }
    }

    /**
     * 微信支付购买联盟商品
     */
    private void wxPayAffiliateGoods(String json) {
        // The request body goes to the order service; bindUntilDestroy ties the subscription to
        // this activity's lifetime.
        HttpUtils.getInstance().getOrderService().wxPayAffiliateGoods(json)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultWXPay>() {
                    @Override
                    public void onSuccess(ApiResultWXPay result) {
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            // The server result carries the WeChat parameters that PayUtils uses
                            // to open WeChat. The trade number, AFFILIATE type and app id are then
                            // stored on the application object, which outlives this screen.
                            PayUtils.get().sendWeChatPay(mContext, result.getData());
                            //存储支付成功回调实体
                            CustomApplication.getInstance().setWXPayCallbackEntity(new PayBusinessEntity(result.getOutTradeNo(), PayBusinessEntity.BusinessType.AFFILIATE, result.getData().getAppid()));
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * 支付宝支付购买联盟商品
     */
    private void aliPayAffiliateGoods(String json) {
        // This path mirrors the WeChat one, but the Alipay SDK reports its outcome through the
        // listener given to sendAliPay.
        HttpUtils.getInstance().getOrderService().aliPayAffiliateGoods(json)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<AliPayEntity>() {
                    @Override
                    public void onSuccess(AliPayEntity result) {
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            mBeanAliPay = result;
                            // A pay type of 1 is set on the entity, and the same 1 is passed to
                            // PaySuccessActivity below.
                            mBeanAliPay.setPayFor(1);//设置支付type
                            PayUtils.get().sendAliPay(PayGoodsOrderActivity.this, result.getDataStr(), new AliPay.AliPayListener() {
                                @Override
                                public void onPaySuccess(String resultInfo) {
                                    // On success, the success page opens with the trade number and
                                    // this screen finishes. On failure, nothing happens and the
                                    // user stays here and can pay again.
                                    Intent intentAffiliate = PaySuccessActivity.getStartIntent(mContext, mBeanAliPay.getOutTradeNo(), 1);
                                    mContext.startActivity(intentAffiliate);
                                    finish();
                                }

                                @Override
                                public void onPayFailure(String resultInfo) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * Builds {appUserId, affiliates:[{id,num}], payType, postType, [post* fields], desc,
     * source:"direct-buy"}. num stays a string. The post* address fields are added only for
     * "delivery", and then require a non-null address, which onClick's commit check ensures.
     * Pickup orders send no address even when one is saved.
     */
    private String getJsonString(String userId, String goodsId, String num, String postType, String payType, UserAddresses beanUserAddresses, String remark) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appUserId", userId);

        JsonArray jsonArrayGoods = new JsonArray();
        JsonObject jsonObjectGoods = new JsonObject();
        jsonObjectGoods.addProperty("id", goodsId);
        jsonObjectGoods.addProperty("num", num);
        jsonArrayGoods.add(jsonObjectGoods);
        jsonObject.add("affiliates", jsonArrayGoods);

        jsonObject.addProperty("payType", payType);
        jsonObject.addProperty("postType", postType);
        if ("delivery".equals(postType)) {
            jsonObject.addProperty("postUsername", beanUserAddresses.getName());
            jsonObject.addProperty("postMobile", beanUserAddresses.getIphone());
            jsonObject.addProperty("postProvince", beanUserAddresses.getProvince());
            jsonObject.addProperty("postCity", beanUserAddresses.getCity());
            jsonObject.addProperty("postArea", beanUserAddresses.getArea());
            jsonObject.addProperty("postAddress", beanUserAddresses.getAddress());
        }
        jsonObject.addProperty("desc", remark);
        jsonObject.addProperty("source", "direct-buy");
        return GsonUtils.toJson(jsonObject);
    }
}
