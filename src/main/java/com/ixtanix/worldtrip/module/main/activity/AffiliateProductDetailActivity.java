/*
 * Shows the detail page of one affiliate product and starts buying it, in one of three ways chosen
 * by the "from" extra. initData fetches the product by id and hands it to the inner ViewModel,
 * which fills the header, the tag grid, the three sections and the two tab bars kept in sync, and
 * handles clicks. Buying either sends the chosen quantity back to the calling screen through
 * returnBuyCount, creates an order with getAffiliatePayOrder and opens PayGoodsOrderActivity, or,
 * for air-ticket products opened from the air ticket guide, picks ZHI_FU_BAO or WEI_XIN in a
 * bottom dialog and pays straight away. Payment requests are JSON built by getJsonString, and
 * network calls are tied to the activity's lifetime by bindUntilDestroy.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.alipay.AliPayEntity;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultAffiliatePayOrder;
import com.ixtanix.worldtrip.model.apiresult.ApiResultAffiliateProductDetail;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.AffiliateProductDetail;
import com.ixtanix.worldtrip.model.entity.Pay;
import com.ixtanix.worldtrip.model.entity.RecommendGoods;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.adapter.AffiliateProductInfoGroupAdapter;
import com.ixtanix.worldtrip.module.main.adapter.AffiliateProductTagListAdapter;
import com.ixtanix.worldtrip.module.main.adapter.ProductCommonItemAdapter;
import com.ixtanix.worldtrip.module.me.activity.LoginAndRegisterActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.ResourceUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.SimpleUnScrollTabLayout;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;
import com.ixtanix.worldtrip.wxapi.ApiResultWXPay;
import com.ixtanix.worldtrip.wxapi.PayBusinessEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hedgehog.ratingbar.RatingBar;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomLinearPositionDialog;
import com.mitalia.customdialog.utils.PositionAdapter;
import com.white.payutils.AliPay;
import com.white.payutils.PayUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AffiliateProductDetailActivity extends BaseActivity {

    /**
     * Values the caller passes as the "from" extra; the buy flow switches on them to decide
     * whether to return a count, create a new order or pay straight away.
     */
    public static final String FROM_AFFILIATE_LIST = "affiliateList";
    public static final String FROM_PAY_ORDER = "payOrder";
    public static final String FROM_TIPS_DIALOG = "tipsDialog";
    public static final String FROM_AIR_TICKET_GUIDE = "airTicket";

    /**
     * Product id, the caller's source tag and an optional existing order id, all read from the
     * start intent in initVariable.
     */
    private String mId;
    private String mFrom;
    private String mOrderId;
    /**
     * Height of the sticky tab bar in pixels, subtracted when scrolling to a section; it is 0
     * until the first layout pass measures it.
     */
    private int mSlidingTabHeight;

    /**
     * Holds every view of the page and their listeners; created in initView and used by
     * initListener and initData.
     */
    private ViewModel mViewModel;

    /**
     * Built lazily by getPayPlatformDialog, with the ZHI_FU_BAO entry at index 0 and the WEI_XIN
     * entry at index 1; each entry's select flag drives the check box in the dialog.
     */
    private ArrayList<Pay> payPlatforms;
    /**
     * Built once by getPayPlatformDialog and reused on later taps, so the selected platform
     * persists while the activity lives.
     */
    private Dialog mDialogPayPlatform;

    /**
     * Payment platform the confirm button pays with; updated whenever a row in the platform dialog
     * is tapped.
     */
    private Enum mPayType = Constant.EnumPayType.ZHI_FU_BAO;

    /**
     * The keys "id" and "from" must match those read in initVariable; leaving out orderId yields a
     * page that does not listen for FinishGoodsDetailPageEvent.
     */
    @NonNull
    public static Intent getStartIntent(Context context, String id, String from) {
        Intent intent = new Intent(context, AffiliateProductDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Same as the two-argument form plus an "orderId" extra, which enables the finish-on-event
     * subscription and is sent as visaOrderId when paying directly.
     */
    public static Intent getStartIntent(Context context, String goodId, String from, String orderId) {
        Intent intent = getStartIntent(context, goodId, from);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_affiliate_product_detail;
    }

    /**
     * Asks the order service to create an order for this user, goods and quantity (passed as a
     * string, for example "1" or the digits typed in the quantity dialog), then opens
     * PayGoodsOrderActivity with the returned order.
     */
    private void getAffiliatePayOrder(String userId, String goodsId, String num) {
        HttpUtils.getInstance().getOrderService().getAffiliatePayOrder(userId, goodsId, num).compose(RxUtils.applyAsyncSchedulers()).compose(bindUntilDestroy()).subscribe(new HttpObserver<BaseApiResultData<ApiResultAffiliatePayOrder>>() {
            @Override
            public void onSuccess(BaseApiResultData<ApiResultAffiliatePayOrder> result) {
                // The loading dialog may have been shown by the quantity dialog, so it is
                // dismissed on both success and failure.
                getLoadingDialog().dismiss();
                if (result != null) {
                    ApiResultAffiliatePayOrder resultBean = result.getData();
                    Intent intent = PayGoodsOrderActivity.getStartIntent(AffiliateProductDetailActivity.this, resultBean);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                getLoadingDialog().dismiss();
            }
        });
    }

    /**
     * Sends the chosen quantity back to the screen that started this one, under the key "buyCount"
     * with RESULT_OK, and closes the page; for example choosing 3 returns buyCount=3.
     */
    private void returnBuyCount(int count) {
        Intent intent = new Intent();
        intent.putExtra("buyCount", count);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initVariable() {
        // orderId is absent when the page was started through the two-argument getStartIntent,
        // leaving mOrderId null.
        mId = getIntent().getStringExtra("id");
        mFrom = getIntent().getStringExtra("from");
        mOrderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initView() {
        mPromptView = (PromptView) findViewById(R.id.promptView);
        // The ViewModel constructor looks up all of its views at once, so it has to run after the
        // layout from getLayoutId is in place.
        mViewModel = new ViewModel(this);
    }

    @Override
    protected void initListener() {
        // Only a page tied to an existing order closes itself when a FinishGoodsDetailPageEvent is
        // posted on the RxBus.
        if (!TextUtils.isEmpty(mOrderId)) {
            RxBus.get().subscribeInActivity(this, RxBusEvent.FinishGoodsDetailPageEvent.class, new Consumer<RxBusEvent.FinishGoodsDetailPageEvent>() {
                @Override
                public void accept(RxBusEvent.FinishGoodsDetailPageEvent finishGoodsDetailPageEvent) throws Exception {
                    finish();
                }
            });
        }
        // The error view's button retries the whole load by calling initData again.
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // Relies on mViewModel from initView, so initView must have run before this.
        mViewModel.setListener();
    }

    @Override
    protected void initData() {
        // The loading state stays until the request ends; success hides it, and failure replaces
        // it with the error view whose button calls back into this method.
        mPromptView.showLoading();
        HttpUtils.getInstance().getProductService().getAffiliateGoodsDetail(mId).compose(RxUtils.applyAsyncSchedulers()).compose(bindUntilDestroy()).subscribe(new HttpObserver<BaseApiResultData<ApiResultAffiliateProductDetail>>() {
            @Override
            public void onSuccess(BaseApiResultData<ApiResultAffiliateProductDetail> result) {
                mPromptView.hidePrompt();
                // A null result shows the empty view; otherwise the affiliate goods inside the
                // data are bound to the page.
                if (result == null) {
                    mPromptView.showEmptyView();
                } else {
                    AffiliateProductDetail resultBean = result.getData().getAffiliateGoods();
                    mViewModel.bindViewData(resultBean);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                mPromptView.showErrorView();
            }
        });
    }

    /**
     * Owns the page's views and adapters, binds the product to them and serves as the click
     * listener for the evaluation row, consult button, buy button and sell count.
     */
    private class ViewModel implements View.OnClickListener {

        Context mContext;
        private CustomDialog mSelectDialog;
        private ArrayList<String> mTabList;

        private NestedScrollView mScrollContent;
        private View mBtnBack;
        private TextView mTextTitle;
        private TextView mTextTopName;
        private TextView mTextName;
        private TextView mTextPrice;
        private TextView mTextHeaderInitPrice;
        private ImageView mImageBackground;
        private TextView mTextMonthSell;
        private ImageView mImageBrandSecurity;
        private View mViewEvaluation;
        private RatingBar mRatingEvaluate;
        private TextView mTextEvaluateValue;
        private RecyclerView mRecyclerViewTag;
        private RecyclerView.ItemDecoration mTagDecoration;
        private AffiliateProductTagListAdapter mAdapterAffiliateProductTagList;
        private GridLayoutManager mTagLayoutManager;
        private SimpleUnScrollTabLayout mSimpleUnScrollTabLayout;
        private SimpleUnScrollTabLayout mFakeUnScrollTabLayout;
        private View mViewInfo;
        private TextView mTextInfoTitle;
        private RecyclerView mRecyclerViewInfoGroup;
        private AffiliateProductInfoGroupAdapter mAdapterAffiliateProductInfoGroup;
        private LinearLayoutManager mInfoGroupLayoutManager;
        private View mViewUsageNote;
        private TextView mTextUsageNoteTitle;
        private RecyclerView mRecyclerViewUsageNote;
        private ProductCommonItemAdapter mAdapterUsageNote;
        private LinearLayoutManager mUsageNoteLayoutManager;
        private View mViewNotice;
        private TextView mTextNoticeTitle;
        private RecyclerView mRecyclerViewNotice;
        private LinearLayoutManager mNoticeLayoutManager;
        private ProductCommonItemAdapter mAdapterNotice;
        private View mBtnConsult;
        private View mBtnBuyAtOnce;

        /**
         * Product last bound by bindViewData; the click handlers and the tag listener read its id,
         * type and categories.
         */
        AffiliateProductDetail mDataEntity;

        /**
         * The tab titles are added in the order product info, usage notes, notice items, and the
         * tab listeners match positions back to sections by comparing these same strings.
         */
        public ViewModel(AffiliateProductDetailActivity activity) {
            mContext = activity;
            mTabList = new ArrayList<>();
            mTabList.add(getString(R.string.product_info));
            mTabList.add(getString(R.string.usage_notes));
            mTabList.add(getString(R.string.notice_items));

            mScrollContent = (NestedScrollView) findViewById(R.id.scroll_content);

            mBtnBack = activity.findViewById(R.id.image_back);
            mTextTitle = (TextView) activity.findViewById(R.id.text_header_title);
            mTextTopName = (TextView) activity.findViewById(R.id.text_header_top_name);
            mTextName = (TextView) activity.findViewById(R.id.text_header_name);
            mTextPrice = (TextView) activity.findViewById(R.id.text_header_price);
            mTextHeaderInitPrice = (TextView) activity.findViewById(R.id.text_header_init_price);
            mImageBackground = (ImageView) activity.findViewById(R.id.image_bg);
            mTextMonthSell = (TextView) activity.findViewById(R.id.text_sell_count);
            mImageBrandSecurity = (ImageView) activity.findViewById(R.id.image_brand_security);
            mViewEvaluation = activity.findViewById(R.id.layout_evaluation);
            mRatingEvaluate = (RatingBar) activity.findViewById(R.id.ratingbar_evaluate);
            mTextEvaluateValue = (TextView) activity.findViewById(R.id.text_evaluate);
            mRecyclerViewTag = (RecyclerView) activity.findViewById(R.id.recyclerview_product_tag);
            // Tag items are separated by 4dp, converted to pixels for the current screen density.
            mTagDecoration = new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(activity, 4.0F), 0, 1);
            mAdapterAffiliateProductTagList = new AffiliateProductTagListAdapter(null);
            // Starts at 4 columns; bindViewData resets the span count to the actual number of
            // tags.
            mTagLayoutManager = new GridLayoutManager(activity, 4);

            mRecyclerViewTag.setLayoutManager(mTagLayoutManager);
            mRecyclerViewTag.addItemDecoration(mTagDecoration);
            mRecyclerViewTag.setAdapter(mAdapterAffiliateProductTagList);
            // Nested scrolling is turned off for every list so the outer NestedScrollView alone
            // scrolls the page.
            mRecyclerViewTag.setNestedScrollingEnabled(false);
            mRecyclerViewTag.setOverScrollMode(View.OVER_SCROLL_NEVER);

            mSimpleUnScrollTabLayout = (SimpleUnScrollTabLayout) findViewById(R.id.simple_tab_layout_product);
            mFakeUnScrollTabLayout = (SimpleUnScrollTabLayout) findViewById(R.id.fake_simple_tab_layout_product);

            mViewInfo = findViewById(R.id.layout_product_info);
            mTextInfoTitle = (TextView) findViewById(R.id.text_product_info_title);
            mRecyclerViewInfoGroup = (RecyclerView) findViewById(R.id.recyclerview_product_info_group);
            // Starts with an empty list; bindViewData later replaces its data with the product's
            // description groups.
            mAdapterAffiliateProductInfoGroup = new AffiliateProductInfoGroupAdapter(new ArrayList<>(0));
            mInfoGroupLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

            mRecyclerViewInfoGroup.setAdapter(mAdapterAffiliateProductInfoGroup);
            mRecyclerViewInfoGroup.setLayoutManager(mInfoGroupLayoutManager);
            mRecyclerViewInfoGroup.setNestedScrollingEnabled(false);
            mRecyclerViewInfoGroup.setOverScrollMode(View.OVER_SCROLL_NEVER);

            mViewUsageNote = findViewById(R.id.layout_usage_note);
            mTextUsageNoteTitle = (TextView) findViewById(R.id.text_usage_note_title);
            mRecyclerViewUsageNote = (RecyclerView) findViewById(R.id.recyclerview_usage_note);
            mAdapterUsageNote = new ProductCommonItemAdapter(null);
            mUsageNoteLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

            mRecyclerViewUsageNote.setAdapter(mAdapterUsageNote);
            mRecyclerViewUsageNote.setLayoutManager(mUsageNoteLayoutManager);
            // Usage notes and notices both use the same 8dp spacing between items.
            mRecyclerViewUsageNote.addItemDecoration(new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(mContext, 8.0F), 1, 1));
            mRecyclerViewUsageNote.setNestedScrollingEnabled(false);
            mRecyclerViewUsageNote.setOverScrollMode(View.OVER_SCROLL_NEVER);

            mViewNotice = findViewById(R.id.layout_notice);
            mTextNoticeTitle = (TextView) findViewById(R.id.text_notice_title);
            mRecyclerViewNotice = (RecyclerView) findViewById(R.id.recyclerview_notice);
            mNoticeLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            mAdapterNotice = new ProductCommonItemAdapter(null);

            mRecyclerViewNotice.setAdapter(mAdapterNotice);
            mRecyclerViewNotice.setLayoutManager(mNoticeLayoutManager);
            mRecyclerViewNotice.addItemDecoration(new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(mContext, 8.0F), 1, 1));
            mRecyclerViewNotice.setNestedScrollingEnabled(false);
            mRecyclerViewNotice.setOverScrollMode(View.OVER_SCROLL_NEVER);

            mBtnConsult = findViewById(R.id.layout_consult);
            mBtnBuyAtOnce = findViewById(R.id.text_buy_at_once);
        }

        public void bindViewData(AffiliateProductDetail dataEntity) {
            // Stored first because the click handlers and the tag listener read it later.
            mDataEntity = dataEntity;
            mImageBackground.setImageResource(ResourceUtils.getImageResourceByAffiType(mDataEntity.getType()).getBgImageId());
            mTextTopName.setText(mDataEntity.getName());
            mTextName.setText(mDataEntity.getName());
            mTextPrice.setText(mContext.getString(R.string.rmb_format, mDataEntity.getPrice()));
            mTextHeaderInitPrice.setText(getString(R.string.rmb_format, mDataEntity.getInitPrice()));

            // The original price is struck through and shown only when it differs from the current
            // price: a price of "99" against an initial price of "120" shows both, while equal
            // strings hide the original price.
            boolean showInitPrice = !mDataEntity.getPrice().equals(mDataEntity.getInitPrice());
            if (showInitPrice) {
                // Setting the flags replaces any paint flags already on this text, leaving only
                // strike-through and anti-aliasing.
                mTextHeaderInitPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                mTextHeaderInitPrice.setVisibility(View.VISIBLE);
            } else {
                mTextHeaderInitPrice.setVisibility(View.GONE);
            }

            mTextMonthSell.setText(String.valueOf(mDataEntity.getMonthSellCount()));
            ImageUtils.get().showImage(mContext, mDataEntity.getBrandPic(), mImageBrandSecurity);
            mRatingEvaluate.setStar(mDataEntity.getAssessAverage());
            mTextEvaluateValue.setText(mContext.getString(R.string.evaluate_value_format, mDataEntity.getAssessCount()));
            mAdapterAffiliateProductTagList.setNewData(mDataEntity.getGoodsCategories());
            // Makes the grid as wide as the tag count so every tag fits in one row: 3 tags give 3
            // columns, while 0 tags fall back to 1, because GridLayoutManager rejects span counts
            // below 1.
            mTagLayoutManager.setSpanCount(mAdapterAffiliateProductTagList.getItemCount() > 0 ? mAdapterAffiliateProductTagList.getItemCount() : 1);
            mAdapterAffiliateProductTagList.notifyDataSetChanged();

            // The three section lists come straight from the product: descriptions, notices for
            // the usage notes section and attentions for the notice section.
            mAdapterAffiliateProductInfoGroup.setNewData(mDataEntity.getAffiliateGoodsDescriptions());
            mAdapterUsageNote.setNewData(mDataEntity.getNotices());
            mAdapterNotice.setNewData(mDataEntity.getAttentions());
            // Both tab bars receive the same titles so positions line up when either one syncs the
            // other.
            mSimpleUnScrollTabLayout.setTitles(mTabList);
            mFakeUnScrollTabLayout.setTitles(mTabList);
        }

        public void setListener() {
            // Items whose view type is 0 do nothing when tapped; a tap on any other item type
            // opens the full list of the product's goods categories.
            mRecyclerViewTag.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (adapter.getItemViewType(position) != 0) {
                        Intent intent = AffiliateProductTagMoreListActivity.getStartIntent(mContext, mDataEntity.getGoodsCategories());
                        startActivity(intent);
                    }
                }
            });

            // Tapping a tab scrolls the page to the section whose title matches the tab text.
            mSimpleUnScrollTabLayout.setOnTabChangeListener(new SimpleUnScrollTabLayout.OnTabChangeListener() {
                @Override
                public void onTabChange(int position) {
                    if (mTabList.get(position).equals(getString(R.string.product_info))) {
                        // The target is the section top minus its title height and the sticky bar
                        // height; for a section top of 800px, a 40px title and a 120px bar the
                        // page scrolls to 640.
                        mScrollContent.smoothScrollTo(0, mViewInfo.getTop() - mTextInfoTitle.getHeight() - mSlidingTabHeight);
                    } else if (mTabList.get(position).equals(getString(R.string.usage_notes))) {
                        mScrollContent.smoothScrollTo(0, mViewUsageNote.getTop() - mTextUsageNoteTitle.getHeight() - mSlidingTabHeight);
                    } else if (mTabList.get(position).equals(getString(R.string.notice_items))) {
                        mScrollContent.smoothScrollTo(0, mViewNotice.getTop() - mTextNoticeTitle.getHeight() - mSlidingTabHeight);
                    }
                    // Keeps the sticky bar's selection in step with this bar.
                    mFakeUnScrollTabLayout.setCurrentTab(position);
                }
            });
            // Mirror of the listener above for the sticky bar; it scrolls the same way and then
            // syncs the inline bar.
            mFakeUnScrollTabLayout.setOnTabChangeListener(new SimpleUnScrollTabLayout.OnTabChangeListener() {
                @Override
                public void onTabChange(int position) {
                    if (mTabList.get(position).equals(getString(R.string.product_info))) {
                        mScrollContent.smoothScrollTo(0, mViewInfo.getTop() - mTextInfoTitle.getHeight() - mSlidingTabHeight);
                    } else if (mTabList.get(position).equals(getString(R.string.usage_notes))) {
                        mScrollContent.smoothScrollTo(0, mViewUsageNote.getTop() - mTextUsageNoteTitle.getHeight() - mSlidingTabHeight);
                    } else if (mTabList.get(position).equals(getString(R.string.notice_items))) {
                        mScrollContent.smoothScrollTo(0, mViewNotice.getTop() - mTextNoticeTitle.getHeight() - mSlidingTabHeight);
                    }
                    mSimpleUnScrollTabLayout.setCurrentTab(position);
                }
            });

            // All four clickable views share this ViewModel's onClick, which switches on the view
            // id.
            mViewEvaluation.setOnClickListener(this);
            mBtnConsult.setOnClickListener(this);
            mBtnBuyAtOnce.setOnClickListener(this);
            mTextMonthSell.setOnClickListener(this);

            // Measure the sticky tab bar once so tab scrolling can offset by its height
            mFakeUnScrollTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mSlidingTabHeight = mFakeUnScrollTabLayout.getHeight();
                    // The listener removes itself after the first layout pass, so the height is
                    // measured only once; taps before that pass scroll with an offset of 0.
                    mFakeUnScrollTabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The month sell count is registered as a click target but has no case here, so
            // tapping it does nothing.
            switch (view.getId()) {
                case R.id.layout_consult:
                    DialogUtils.showTemplateAlertDialog(mContext, true, getString(R.string.call_service_tel_format, "01234567890"), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // ACTION_CALL needs the CALL_PHONE permission; without it the
                            // permission is requested with request code 1 and this tap places no
                            // call.
                            if (ActivityCompat.checkSelfPermission(mContext,
                                    android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01234567890"));
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case R.id.layout_evaluation:
                    // Opens the evaluation list for this product, tagged with the source
                    // "affiliate".
                    Intent intent = ProductEvaluationListActivity.getStartIntent(mContext, mDataEntity.getId(), "affiliate");
                    startActivity(intent);
                    break;
                case R.id.text_buy_at_once:
                    // A user who is not logged in goes to the login screen and the purchase is not
                    // started.
                    if (CustomApplication.getInstance().getUserInfo() == null) {
                        Intent intentLogin = LoginAndRegisterActivity.getStartIntent(AffiliateProductDetailActivity.this);
                        startActivity(intentLogin);
                    } else {
                        // Air-ticket products are always bought one at a time, so they skip the
                        // quantity dialog; every other product type opens it.
                        if ("air-ticket".equals(mDataEntity.getType())) {
                            // Pages opened from the tips dialog or a pay order return a count of
                            // 1, pages from the air ticket guide pay at once through the platform
                            // dialog, and any other source creates a new order for 1 item.
                            switch (mFrom) {
                                case FROM_TIPS_DIALOG:
                                case FROM_PAY_ORDER:
                                    returnBuyCount(1);
                                    break;
                                case FROM_AIR_TICKET_GUIDE:
                                    // Keeps the field in step with the dialog's own cache; the
                                    // confirm button dismisses the dialog through this field.
                                    mDialogPayPlatform = getPayPlatformDialog();
                                    mDialogPayPlatform.show();
                                    break;
                                default:
                                    getAffiliatePayOrder(CustomApplication.getInstance().getUserInfo().getId(), mDataEntity.getId(), "1");
                                    break;
                            }
                        } else {
                            showSelectDialog();
                        }
                    }
                    break;
            }
        }

        /**
         * Lazily builds the bottom quantity dialog once and shows the cached one afterwards, so
         * the typed quantity persists between openings.
         */
        private void showSelectDialog() {
            if (mSelectDialog == null) {
                final View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_affiliate_buy_select, null);
                final TextView textView = (TextView) contentView.findViewById(R.id.text_select_value);
                final CustomDialog selectDialog = CustomDialog.Builder.newInstance(mContext)
                        .widthFullScreen(true)
                        .gravity(Gravity.BOTTOM)
                        .windowAnimationStyle(R.style.MypopwindowAnimStyle)
                        .backPressCancelable(true)
                        .contentView(contentView);

                // The cancel view only closes the dialog; nothing is sent.
                contentView.findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectDialog.dismiss();
                    }
                });

                contentView.findViewById(R.id.text_dialog_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // An empty field does nothing and leaves the dialog open; text that is
                            // not an integer, such as "abc", throws NumberFormatException and ends
                            // in the catch block with the undefined error toast.
                            if (!TextUtils.isEmpty(textView.getText())) {
                                int count = Integer.parseInt(textView.getText().toString());
                                // A count of 0 or less only shows a toast and keeps the dialog
                                // open; for example "2" passes and continues the purchase with a
                                // count of 2.
                                if (count <= 0) {
                                    ToastUtils.shortToast(R.string.goods_count_not_zero);
                                } else {
                                    selectDialog.dismiss();
                                    // A user with an empty id is sent to login instead of buying.
                                    if (TextUtils.isEmpty(CustomApplication.getInstance().getUserInfo().getId())) {
                                        Intent intent = LoginAndRegisterActivity.getStartIntent(AffiliateProductDetailActivity.this);
                                        startActivity(intent);
                                    } else {
                                        getLoadingDialog().show();
                                        // Sources that came from an order screen return the count
                                        // to their caller; every other source creates a new order,
                                        // passing the quantity as the original text.
                                        switch (mFrom) {
                                            case FROM_PAY_ORDER:
                                            case FROM_TIPS_DIALOG:
                                                returnBuyCount(count);
                                                break;
                                            default:
                                                getAffiliatePayOrder(CustomApplication.getInstance().getUserInfo().getId(), mDataEntity.getId(), textView.getText().toString());
                                                break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.shortToast(getString(R.string.undefined_error));
                        }
                    }
                });

                // Cached so later taps on the buy button reuse the same dialog instead of
                // inflating a new one.
                mSelectDialog = selectDialog;
            }
            mSelectDialog.show();
        }
    }

    /**
     * Builds the payment platform dialog on first use and returns the cached instance after that;
     * the confirm button pays with whatever platform is held in mPayType at that moment.
     */
    private Dialog getPayPlatformDialog() {
        // The list is created only once, so the selection made in the dialog survives between
        // openings.
        if (payPlatforms == null) {
            payPlatforms = new ArrayList<>();
            Pay zfbPay = new Pay();
            zfbPay.setLogo(R.drawable.pay_alipay);
            zfbPay.setCompanyName(getString(R.string.pay_ali));
            zfbPay.setSelect(true);
            zfbPay.setType(Constant.EnumPayType.ZHI_FU_BAO);
            // The first build resets the chosen platform to ZHI_FU_BAO to match the entry marked
            // selected.
            mPayType = zfbPay.getType();

            Pay wxPay = new Pay();
            wxPay.setLogo(R.drawable.pay_wechat);
            wxPay.setCompanyName(getString(R.string.pay_wechat));
            wxPay.setSelect(false);
            wxPay.setType(Constant.EnumPayType.WEI_XIN);
            // The order of adding sets the row positions, ZHI_FU_BAO at 0 and WEI_XIN at 1, which
            // the position-based callbacks below depend on.
            payPlatforms.add(zfbPay);
            payPlatforms.add(wxPay);
        }
        if (mDialogPayPlatform == null) {
            // Rows are described to the dialog only by count; each row's content is filled by
            // position from payPlatforms in the adapter callback.
            final CustomLinearPositionDialog dialog = CustomLinearPositionDialog.Builder.newInstance(AffiliateProductDetailActivity.this)
                    .widthFullScreen(true)
                    .gravity(Gravity.BOTTOM)
                    .setData(payPlatforms.size())
                    .setItemResId(R.layout.adapter_pay_list_item)
                    .setAdapterCallback(new PositionAdapter.AdapterCallback() {
                        // Fills one row from payPlatforms at the same position: logo, name and
                        // checked state.
                        @Override
                        public void onGetItemCallback(PositionAdapter adapter, int position, PositionAdapter.ItemViewHolder holder) {
                            ImageView imagePlatform = (ImageView) holder.root.findViewById(R.id.image_logo);
                            TextView textPlatformName = (TextView) holder.root.findViewById(R.id.text_name);
                            CheckBox checkPlatformSelect = (CheckBox) holder.root.findViewById(R.id.check_select);

                            imagePlatform.setImageResource(payPlatforms.get(position).getLogo());
                            textPlatformName.setText(payPlatforms.get(position).getCompanyName());
                            checkPlatformSelect.setChecked(payPlatforms.get(position).isSelect());
                        }

                        // Routing each row's click to the adapter's position listener is what
                        // delivers taps to onDialogPositionClick below.
                        @Override
                        public void onBindListener(PositionAdapter.PositionListener listener, View itemRootView) {
                            itemRootView.setOnClickListener(listener);
                        }
                    })
                    .setBackground(R.drawable.bg_top_corners_solid_white)
                    .backPressCancelable(true)
                    .touchOutsideCancelable(true)
                    .windowAnimationStyle(R.style.MypopwindowAnimStyle)
                    .setOnDialogItemListenerCallback(new CustomLinearPositionDialog.OnDialogItemListenerCallback() {
                        // Moves the single selection: the row at the adapter's current item is
                        // unchecked, the tapped row is checked, and mPayType follows it; tapping
                        // row 1 while row 0 is current leaves only WEI_XIN selected.
                        @Override
                        public void onDialogPositionClick(CustomLinearPositionDialog dialog, PositionAdapter adapter, int position, View responseView) {
                            payPlatforms.get(adapter.getCurrentItem()).setSelect(false);
                            payPlatforms.get(position).setSelect(true);
                            mPayType = payPlatforms.get(position).getType();
                            adapter.setCurrentItem(position);
                            adapter.notifyDataSetChanged();
                        }
                    });

            // The header is inflated against the dialog's header layout for its layout params and
            // then added by hand, giving a title and a cancel button that dismisses the dialog.
            View header = LayoutInflater.from(this).inflate(R.layout.dialog_common_header, dialog.getHeaderLayout(), false);
            dialog.getHeaderLayout().addView(header);
            TextView titleTextView = (TextView) header.findViewById(R.id.text_header_title);
            titleTextView.setText(R.string.select_pay_way);
            header.findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The footer button is added the same way as the header and carries the pay-now
            // action.
            Button btnConfirm = (Button) LayoutInflater.from(this).inflate(R.layout.layout_bottom_button, dialog.getFooterLayout(), false);
            dialog.getFooterLayout().addView(btnConfirm);
            btnConfirm.setText(getString(R.string.pay_right_now));
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pays for exactly one unit of this page's product, using the id from the
                    // start intent and the existing order id.
                    RecommendGoods recommendGoods = new RecommendGoods();
                    recommendGoods.setNum(1);
                    recommendGoods.setId(mId);
                    List<RecommendGoods> recommendGoodsList = new ArrayList<>(1);
                    recommendGoodsList.add(recommendGoods);
                    // Each platform gets its own endpoint and payType value, "ali" or "wx"; with
                    // neither selected no request is sent, yet the dialog still closes and the
                    // loading dialog is still shown.
                    if (mPayType == Constant.EnumPayType.ZHI_FU_BAO) {
                        aliPayAppendGoods(getJsonString(CustomApplication.getInstance().getUserInfo().getId(), mOrderId, recommendGoodsList, "ali", "support-data-recommend"));
                    } else if (mPayType == Constant.EnumPayType.WEI_XIN) {
                        wxPayAppendGoods(getJsonString(CustomApplication.getInstance().getUserInfo().getId(), mOrderId, recommendGoodsList, "wx", "support-data-recommend"));
                    }
                    // The loading dialog shown here is dismissed by the payment callbacks when the
                    // request finishes.
                    mDialogPayPlatform.dismiss();
                    getLoadingDialog().show();
                }
            });
            mDialogPayPlatform = dialog;
        }
        return mDialogPayPlatform;
    }


    /**
     * Sends the JSON to the WEI_XIN append-goods endpoint; on success it saves the trade number,
     * business type and app id in the application before handing the returned data to PayUtils.
     */
    private void wxPayAppendGoods(String json) {
        HttpUtils.getInstance().getOrderService().wxPayAppendGoods(json).compose(RxUtils.applyAsyncSchedulers()).compose(bindUntilDestroy()).subscribe(new HttpObserver<ApiResultWXPay>() {
            @Override
            public void onSuccess(ApiResultWXPay result) {
                getLoadingDialog().dismiss();
                if (result != null) {
                    // The entity is stored on the application so the payment result arriving
                    // outside this activity can be matched to this trade.
                    CustomApplication.getInstance().setWXPayCallbackEntity(new PayBusinessEntity(result.getOutTradeNo(), PayBusinessEntity.BusinessType.AIRLINE_TICKET, result.getData().getAppid()));
                    PayUtils.get().sendWeChatPay(AffiliateProductDetailActivity.this.mContext, result.getData());
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                getLoadingDialog().dismiss();
            }
        });
    }

    /**
     * Sends the JSON to the ZHI_FU_BAO append-goods endpoint, then starts payment with the
     * returned data string through PayUtils.
     */
    private void aliPayAppendGoods(String json) {
        HttpUtils.getInstance().getOrderService().aliPayAppendGoods(json).compose(RxUtils.applyAsyncSchedulers()).compose(bindUntilDestroy()).subscribe(new HttpObserver<AliPayEntity>() {
            @Override
            public void onSuccess(AliPayEntity result) {
                getLoadingDialog().dismiss();
                if (result != null) {
                    result.setPayFor(3);
                    PayUtils.get().sendAliPay(AffiliateProductDetailActivity.this, result.getDataStr(), new AliPay.AliPayListener() {
                        @Override
                        public void onPaySuccess(String result) {
                            // A successful payment posts UpdateRequireDataEvent for other screens
                            // and closes this page; a failed payment leaves the page open.
                            RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
                            finish();
                        }

                        @Override
                        public void onPayFailure(String result) {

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
     * Builds the request body for the pay-now endpoints; with user "u1", order "o1", one goods
     * "g1" of 1, payType "ali" and the source used here it holds appUserId u1, visaOrderId o1,
     * payType ali, affiliates [{"id":"g1","num":1}] and source support-data-recommend.
     */
    private String getJsonString(String id, String orderId, List<RecommendGoods> recommendGoodsList, String payType, String source) {
        JsonArray jsonArrayGoods = new JsonArray();
        // One JSON object with id and num per goods; an empty list yields an empty affiliates
        // array.
        for (RecommendGoods goods : recommendGoodsList) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", goods.getId());
            jsonObject.addProperty("num", goods.getNum());
            jsonArrayGoods.add(jsonObject);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appUserId", id);
        jsonObject.addProperty("visaOrderId", orderId);
        jsonObject.addProperty("payType", payType);
        jsonObject.add("affiliates", jsonArrayGoods);
        jsonObject.addProperty("source", source);

        // The JsonObject is turned into the string body by GsonUtils.
        return GsonUtils.toJson(jsonObject);
    }

}
