/*
 * Shows one visa product's detail page and lets a logged-in user order it for a chosen number of
 * people. initVariable reads the product id from the start intent. initView builds the inner
 * ViewModel, which looks up and configures every view, and initData loads the detail, which
 * ViewModel.bindViewData then pushes into those views. initView must run before initListener and
 * initData, since both use mPromptView and mViewModel. The click handlers read the ProductDetail
 * that ViewModel keeps. mLimitCount carries the group-size limit from the buy dialog to the order
 * screen.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.ApiResultPayOrder;
import com.ixtanix.worldtrip.model.entity.ProductCondition;
import com.ixtanix.worldtrip.model.entity.ProductDetail;
import com.ixtanix.worldtrip.model.entity.ProductDetailResult;
import com.ixtanix.worldtrip.model.entity.ProductMaterial;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.adapter.GalleryAdapter;
import com.ixtanix.worldtrip.module.main.adapter.ProductNoticeGroupAdapter;
import com.ixtanix.worldtrip.module.main.adapter.ProductProcessAdapter;
import com.ixtanix.worldtrip.module.main.adapter.ProductRequireGroupAdapter;
import com.ixtanix.worldtrip.module.main.adapter.ProductTagListAdapter;
import com.ixtanix.worldtrip.module.main.adapter.RefundsProcessAdapter;
import com.ixtanix.worldtrip.module.me.activity.LoginAndRegisterActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.TextUtil;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.PullZoomScrollView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;
import com.hedgehog.ratingbar.RatingBar;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.dravotro.android.DravoTro;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import us.feras.ecogallery.EcoGalleryAdapterView;

/**
 * 产品详情
 */

public class ProductDetailActivity extends BaseActivity {

    /**
     * Product id taken from the "id" extra and sent with the detail request; null when the
     * activity is started without that extra.
     */
    private String mId;
    /**
     * Minimum group size passed on to PayOrderActivity. The buy dialog overwrites it from each
     * ">=" condition it checks, so it holds the last one reached; it stays 1 when the product has
     * no such condition.
     */
    private int mLimitCount = 1;

    /**
     * Owns all the page's views and the loaded product; created in initView.
     */
    private ViewModel mViewModel;

    /**
     * The extra key "id" must match the one initVariable reads back, or mId ends up null.
     */
    @NonNull
    public static Intent getStartIntent(Context context, String goodsId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("id", goodsId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initVariable() {
        // Runs before the request in initData, which sends this value as the goods id.
        mId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        // Must be found here, because initListener and initData both use it.
        mPromptView = (PromptView) findViewById(R.id.promptView);
        // The ViewModel constructor calls findViewById for every section, so the content layout
        // must already be set when this runs.
        mViewModel = new ViewModel(this);
    }

    @Override
    protected void initListener() {
        // The error view's retry button reruns the whole load, including the loading prompt.
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        // Attaches all ViewModel click and selection listeners; they read mDataEntity, which
        // bindViewData fills.
        mViewModel.setListener();
    }

    @Override
    protected void initData() {
        // The loading prompt stays up until the request either succeeds or fails.
        mPromptView.showLoading();
        // The request runs on the async schedulers from RxUtils and is bound to the activity's
        // destroy, so its callbacks are tied to this activity's lifetime.
        HttpUtils.getInstance().getProductService().getVisaGoodsDetail(mId)
                .compose(RxUtils.<ProductDetailResult>applyAsyncSchedulers())
                .compose(this.<ProductDetailResult>bindUntilDestroy())
                .subscribe(new HttpObserver<ProductDetailResult>() {
                    @Override
                    public void onSuccess(ProductDetailResult model) {
                        mPromptView.hidePrompt();
                        // Only the goods part of the result feeds the views.
                        mViewModel.bindViewData(model.getGoods());
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Shows the error view, whose retry button calls initData again.
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * An inner, non-static class, so it calls the activity's findViewById, getString and
     * startActivity directly and can write mLimitCount. mDataEntity is null until the first
     * successful load.
     */
    private class ViewModel implements View.OnClickListener {

        Context mContext;

        /**
         * Set by bindViewData and read by every click handler below.
         */
        ProductDetail mDataEntity;

        //头部标题栏
        private View mBtnBack;
        private TextView mTextTitle;
        private TextView mTextTopName;

        //中央部分
        private PullZoomScrollView mScrollView;
        private ImageView mImageBackground;
        private TextView mTextName;
        private TextView mTextPrice;
        private TextView mTextHeaderInitPrice;
        private TextView mTextCheckOutTime;
        private TextView mTextValidDate;
        private TextView mTextRemainTime;
        private TextView mTextImmigrationCount;
        private TextView mTextCheckOutRate;

        private ImageView mImageBrandSecurity;

        //评价模块
        private View mViewEvaluation;
        private RatingBar mRatingEvaluate;
        private TextView mTextEvaluateValue;

        //标签模块
        private RecyclerView mRecyclerViewTag;
        private ProductTagListAdapter mAdapterProductTagList;
        private GridLayoutManager mTagLayoutManager;
        private RecyclerView.ItemDecoration mTagDecoration;

        //材料类型
        private View mViewRequire;
        private DravoTro mMaterialGallery;
        private GalleryAdapter mAdapterGallery;
        private RecyclerView mRecyclerViewRequireGroup;
        private ProductRequireGroupAdapter mAdapterProductRequireGroup;
        private LinearLayoutManager mRequireGroupLayoutManager;
        private TextView mTextRequireRemark;
        private View mViewCheckDetail;

        //注意事项
        private View mViewNotice;
        private RecyclerView mRecyclerViewNoticeGroup;
        private ProductNoticeGroupAdapter mAdapterProductNoticeGroup;
        private LinearLayoutManager mNoticeGroupLayoutManager;

        //办理流程
        private View mViewProcess;
        private RecyclerView mRecyclerViewProcess;
        private ProductProcessAdapter mAdapterProductProcess;
        private LinearLayoutManager mProcessLayoutManager;

        //退款流程
        private View mViewRefundsContainer;
        private RecyclerView mRecyclerViewRefundsProcess;
        private RefundsProcessAdapter mAdapterRefundsProcess;
        private LinearLayoutManager mRefundsProcessLayoutManager;

        //我要咨询
        private View mBtnConsult;
        //立即购买
        private View mBtnBuyAtOnce;

        /**
         * Built on the first buy tap and reused afterwards, so the count typed earlier is still
         * there when the dialog reopens.
         */
        private CustomDialog mSelectDialog;

        /**
         * Finds and configures each section's views and adapters with empty data; the real data
         * arrives later through bindViewData.
         */
        public ViewModel(ProductDetailActivity context) {
            mContext = context;
            mBtnBack = context.findViewById(R.id.image_back);
            mTextTitle = (TextView) context.findViewById(R.id.text_header_title);
            mTextTopName = (TextView) context.findViewById(R.id.text_header_top_name);
            mTextName = (TextView) context.findViewById(R.id.text_header_name);
            mTextPrice = (TextView) context.findViewById(R.id.text_header_price);
            mTextHeaderInitPrice = (TextView) context.findViewById(R.id.text_header_init_price);
            mTextCheckOutTime = (TextView) context.findViewById(R.id.text_check_out_time);
            mTextValidDate = (TextView) context.findViewById(R.id.text_valid_date);
            mTextRemainTime = (TextView) context.findViewById(R.id.text_remain_time);
            mTextImmigrationCount = (TextView) context.findViewById(R.id.text_immigration_count);
            mImageBackground = (ImageView) context.findViewById(R.id.image_bg);
            mScrollView = findView(R.id.scroll_content);
            // Lets the scroll view zoom the background image when the content is pulled.
            mScrollView.setZoomView(mImageBackground);
            mTextCheckOutRate = (TextView) context.findViewById(R.id.text_check_out_rate);
            mImageBrandSecurity = (ImageView) context.findViewById(R.id.image_brand_security);

            mViewEvaluation = context.findViewById(R.id.layout_evaluation);
            mRatingEvaluate = (RatingBar) context.findViewById(R.id.ratingbar_evaluate);
            mTextEvaluateValue = (TextView) context.findViewById(R.id.text_evaluate);

            mRecyclerViewTag = (RecyclerView) context.findViewById(R.id.recyclerview_product_tag);
            // Tag spacing is 4dp converted to pixels; the other two arguments are passed as they
            // stand.
            mTagDecoration = new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(context
                    , 4f), 0
                    , 1);
            // Starts empty; bindViewData swaps in the product's categories.
            mAdapterProductTagList = new ProductTagListAdapter(new ArrayList<>(0));
            // The starting span count of 4 is replaced in bindViewData by the number of tags.
            mTagLayoutManager = new GridLayoutManager(context, 4);
            mRecyclerViewTag.setLayoutManager(mTagLayoutManager);
            mRecyclerViewTag.addItemDecoration(mTagDecoration);
            mRecyclerViewTag.setAdapter(mAdapterProductTagList);
            // With nested scrolling off, the list moves with the outer scroll view instead of
            // scrolling on its own.
            mRecyclerViewTag.setNestedScrollingEnabled(false);

            mViewRequire = findViewById(R.id.layout_require);
            mMaterialGallery = (DravoTro) findViewById(R.id.dravotro);
            mMaterialGallery.setCallbackDuringFling(false);
            // Starts with no data; bindViewData sets the materials list.
            mAdapterGallery = new GalleryAdapter(context, null);
            mMaterialGallery.setAdapter(mAdapterGallery);
            mRecyclerViewRequireGroup = (RecyclerView) findViewById(R.id.recyclerview_require_group);
            mAdapterProductRequireGroup = new ProductRequireGroupAdapter(null);
            mRequireGroupLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            mRecyclerViewRequireGroup.setAdapter(mAdapterProductRequireGroup);
            mRecyclerViewRequireGroup.setLayoutManager(mRequireGroupLayoutManager);
            // Animates the group rows when the selection listener swaps in another material's
            // groups through refreshData.
            mRecyclerViewRequireGroup.setItemAnimator(new FadeInLeftAnimator(new OvershootInterpolator(1f)));
            mRecyclerViewRequireGroup.setNestedScrollingEnabled(false);
            mTextRequireRemark = (TextView) findViewById(R.id.text_remark);
            mViewCheckDetail = findViewById(R.id.btn_check_detail);

            mViewNotice = findViewById(R.id.layout_notice);
            mRecyclerViewNoticeGroup = (RecyclerView) findViewById(R.id.recyclerview_notice_group);
            mAdapterProductNoticeGroup = new ProductNoticeGroupAdapter(null);
            mNoticeGroupLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            mRecyclerViewNoticeGroup.setAdapter(mAdapterProductNoticeGroup);
            mRecyclerViewNoticeGroup.setLayoutManager(mNoticeGroupLayoutManager);
            mRecyclerViewNoticeGroup.setNestedScrollingEnabled(false);

            mViewProcess = findViewById(R.id.layout_process);
            mRecyclerViewProcess = (RecyclerView) findViewById(R.id.recyclerview_process);
            mAdapterProductProcess = new ProductProcessAdapter(null);
            mProcessLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            mRecyclerViewProcess.setAdapter(mAdapterProductProcess);
            mRecyclerViewProcess.setLayoutManager(mProcessLayoutManager);
            mRecyclerViewProcess.setNestedScrollingEnabled(false);

            mViewRefundsContainer = findViewById(R.id.layout_refunds_process);
            mRecyclerViewRefundsProcess = (RecyclerView) findViewById(R.id.recyclerview_refunds_process);
            // Refund steps are spaced 8dp apart, converted to pixels.
            LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(context
                    , 8f)
                    , 1
                    , 2);
            // No adapter is set here; bindViewData creates one only when the product has refund
            // steps.
            mRefundsProcessLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            mRecyclerViewRefundsProcess.setLayoutManager(mRefundsProcessLayoutManager);
            mRecyclerViewRefundsProcess.addItemDecoration(decoration);
            mRecyclerViewRefundsProcess.setNestedScrollingEnabled(false);

            mBtnConsult = findViewById(R.id.layout_consult);
            mBtnBuyAtOnce = findViewById(R.id.text_buy_at_once);
        }

        /**
         * Fills every section from the loaded product and keeps it in mDataEntity for the click
         * handlers. Adapters get new data in place, except the refunds adapter, which is rebuilt
         * on each call.
         */
        public void bindViewData(ProductDetail dataEntity) {
            mDataEntity = dataEntity;
            mTextTopName.setText(mDataEntity.getTitle());
            mTextName.setText(mDataEntity.getTitle());
            // Price formatted with rmb_format; the original price below uses the same format.
            mTextPrice.setText(mContext.getString(R.string.rmb_format, mDataEntity.getPrice()));
            mTextHeaderInitPrice.setText(getString(R.string.rmb_format, mDataEntity.getInitPrice()));
            // The original price is shown only when it differs from the price. For example, price
            // "199" and init price "199" hide it, while "199" and "299" show "299" struck through.
            boolean showInitPrice = !mDataEntity.getPrice().equals(mDataEntity.getInitPrice());
            if (showInitPrice) {
                // setFlags replaces all the paint flags, so anti-aliasing is set again together
                // with the strike-through.
                mTextHeaderInitPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                        Paint.ANTI_ALIAS_FLAG);
                mTextHeaderInitPrice.setVisibility(View.VISIBLE);
            } else {
                mTextHeaderInitPrice.setVisibility(View.GONE);
            }
            mTextCheckOutTime.setText(mDataEntity.getForLongTime());
            // The expiry, stay and entry-count texts are each passed to resizeDigitStr with 18sp
            // converted to pixels.
            mTextValidDate.setText(TextUtil.resizeDigitStr(mDataEntity.getExpiryDate(), DimenUtils.getPxValueFromSp(mContext, 18f)));
            mTextRemainTime.setText(TextUtil.resizeDigitStr(mDataEntity.getMaxStopTime(), DimenUtils.getPxValueFromSp(mContext, 18f)));
            mTextImmigrationCount.setText(TextUtil.resizeDigitStr(mDataEntity.getEnterCount(), DimenUtils.getPxValueFromSp(mContext, 18f)));
            // Check-out rate is formatted with percent_format; this view is also clickable (see
            // setListener).
            mTextCheckOutRate.setText(getString(R.string.percent_format, mDataEntity.getCheckRate()));
            ImageUtils.get().showImage(mContext, mDataEntity.getBrandPic(), mImageBrandSecurity);
            mRatingEvaluate.setStar(mDataEntity.getAssessAverage());
            mTextEvaluateValue.setText(mContext.getString(R.string.evaluate_value_format, mDataEntity.getAssessCount()));

            mAdapterProductTagList.setNewData(mDataEntity.getItemCategories());
            // The span count equals the tag count, so all tags share one row. Three tags give
            // three columns. With no tags it falls back to 1, because GridLayoutManager rejects a
            // span count below 1.
            mTagLayoutManager.setSpanCount(mAdapterProductTagList.getItemCount() > 0 ? mAdapterProductTagList.getItemCount() : 1);
            mAdapterProductTagList.notifyDataSetChanged();

            // The gallery gets the raw materials list; the section is hidden below when that list
            // is null or empty.
            mAdapterGallery.setDataList(mDataEntity.getMaterials());
            mAdapterGallery.notifyDataSetChanged();
            mViewRequire.setVisibility(mDataEntity.getMaterials() != null && mDataEntity.getMaterials().size() > 0
                    ? View.VISIBLE : View.GONE);

            // The remark text comes from the layout, not from the product. The asterisk string is
            // prefixed with a backslash before it is handed to highlightStr, which colors it
            // textGreen.
            if (!TextUtils.isEmpty(mTextRequireRemark.getText())) {
                mTextRequireRemark.setText(TextUtil.highlightStr(mTextRequireRemark.getText()
                                .toString()
                        , "\\" + getString(R.string.asterisk)
                        , ContextCompat.getColor(mContext, R.color.textGreen)));
            }

            // Notice groups and process steps are set without visibility checks, unlike the
            // materials and refunds sections.
            mAdapterProductNoticeGroup.setNewData(mDataEntity.getBaseInfos());
            mAdapterProductProcess.setNewData(mDataEntity.getFlowDetails());

            // A new RefundsProcessAdapter is built from the product's list only when it has
            // entries; otherwise the whole refund section is hidden.
            if ((mDataEntity.getRefunds() != null && mDataEntity.getRefunds().size() > 0)) {
                mAdapterRefundsProcess = new RefundsProcessAdapter(mDataEntity.getRefunds());
                mRecyclerViewRefundsProcess.setAdapter(mAdapterRefundsProcess);
            } else {
                mViewRefundsContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Wires the tag list, the material gallery and the five clickable views; the shared
         * onClick switches on the view id.
         */
        public void setListener() {
            mRecyclerViewTag.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // view type 1 is the "more tags" item
                    if (1 == adapter.getItemViewType(position)) {
                        // Passes the full category list so the next screen can show every tag, not
                        // only those on this row.
                        Intent intent = ProductTagMoreListActivity.getStartIntent(mContext, mDataEntity.getItemCategories());
                        startActivity(intent);
                    }
                }
            });

            mMaterialGallery.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(EcoGalleryAdapterView<?> adapterView, View view, int position, long l) {
                    // Skips the refresh when the already-current item is selected again. For
                    // example, with index 0 current, selecting 2 stores 2 and shows material 2's
                    // groups. The stored index is also what the check-detail button uses.
                    if (mAdapterGallery.getCurrentIndex() != position) {
                        mAdapterGallery.setCurrentIndex(position);
                        // Each material entry is cast to ProductMaterial to get its groups.
                        mAdapterProductRequireGroup.refreshData(((ProductMaterial) mDataEntity.getMaterials().get(position)).getGroups());
                    }
                }

                @Override
                public void onNothingSelected(EcoGalleryAdapterView<?> adapterView) {

                }
            });

            // All five views share the single onClick below, which dispatches on the view id.
            mViewEvaluation.setOnClickListener(this);
            mViewCheckDetail.setOnClickListener(this);
            mBtnConsult.setOnClickListener(this);
            mBtnBuyAtOnce.setOnClickListener(this);
            mTextCheckOutRate.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_evaluation:
                    // Opens the evaluation list for this product id with the "visa" type string.
                    Intent intent = ProductEvaluationListActivity.getStartIntent(mContext, mDataEntity.getId()
                            , "visa");
                    startActivity(intent);
                    break;
                case R.id.btn_check_detail:
                    // Opens the material at the gallery's current index, which the selection
                    // listener keeps in step with the user's choice.
                    Intent checkDetailIntent = ProductRequireDetailActivity.getStartIntent(mContext
                            , (ProductMaterial) mDataEntity.getMaterials().get(mAdapterGallery.getCurrentIndex()));
                    startActivity(checkDetailIntent);
                    break;
                case R.id.layout_consult:
                    // Asks the user to confirm calling the service number, which is shown in the
                    // message and used again in the tel: URI below.
                    DialogUtils.showTemplateAlertDialog(mContext
                            , true
                            , getString(R.string.call_service_tel_format
                                    , "02000000000")
                            , getString(R.string.confirm)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // CALL_PHONE is a runtime permission. Without it, this tap
                                    // only requests the permission with request code 1 and places
                                    // no call.
                                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions((Activity) mContext
                                                , new String[]{Manifest.permission.CALL_PHONE}
                                                , 1);
                                    } else {
                                        // ACTION_CALL dials at once rather than opening the
                                        // dialer, which is why the permission check comes first.
                                        Intent calIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:02000000000"));
                                        startActivity(calIntent);
                                    }
                                }
                            });
                    break;
                case R.id.text_buy_at_once:
                    // Users who are not logged in go to the login screen instead of the dialog;
                    // the intent variable declared in the first case is reused because switch
                    // cases share one scope.
                    if (null == CustomApplication.getInstance().getUserInfo()) {
                        intent = LoginAndRegisterActivity.getStartIntent(ProductDetailActivity.this);
                        startActivity(intent);
                    } else {
                        showSelectDialog();
                    }
                    break;
            }
        }

        /**
         * Builds the bottom, full-width count dialog once and caches it in mSelectDialog, then
         * shows it. Its confirm button validates the count before the order request starts.
         */
        private void showSelectDialog() {
            if (mSelectDialog == null) {
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_product_buy_select, null);
                // Holds the typed person count; it is final so the click listeners below can read
                // it.
                final TextView textView = (TextView) dialogView.findViewById(R.id.text_select_value);
                //对话框
                final CustomDialog selectDialog = CustomDialog.Builder.newInstance(mContext)
                        //宽度是否全屏
                        .widthFullScreen(true)
                        //底部显示
                        .gravity(Gravity.BOTTOM)
                        .windowAnimationStyle(R.style.MypopwindowAnimStyle)
                        .backPressCancelable(true)
                        .contentView(dialogView);

                // Cancel only dismisses, so the cached dialog keeps its text for the next time it
                // opens.
                dialogView.findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectDialog.dismiss();
                    }
                });

                // Validates the count in three steps: it must be a number, it must be above zero,
                // and it must meet each ">=" condition. Only then does it request the order.
                dialogView.findViewById(R.id.text_dialog_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!TextUtils.isEmpty(textView.getText())) {
                                // A non-numeric entry throws NumberFormatException here, which the
                                // catch below turns into the undefined_error toast.
                                int count = Integer.parseInt(textView.getText().toString());
                                if (count <= 0) {
                                    ToastUtils.shortToast(getString(R.string.person_count_not_zero));
                                } else {
                                    // Only ">=" conditions are checked; other operations are
                                    // ignored. With a condition value of "3", a count of 2 shows
                                    // the prompt and returns with the dialog still open, while a
                                    // count of 5 passes.
                                    if (null != mDataEntity.getConditions() && mDataEntity.getConditions().size() > 0) {
                                        for (ProductCondition condition : mDataEntity.getConditions()) {
                                            if (condition.getOperation().equals(">=")) {
                                                mLimitCount = Integer.parseInt(condition.getValue());
                                                if (count < Integer.parseInt(condition.getValue())) {
                                                    ToastUtils.shortToast(getString(R.string.groupon_count_not_match_prompt, condition.getValue()));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    // The dialog closes only after every check has passed.
                                    selectDialog.dismiss();
                                    // Even with user info present, an empty user id sends the user
                                    // to login instead of ordering.
                                    if (TextUtils.isEmpty(CustomApplication.getInstance().getUserInfo().getId())) {
                                        Intent intent = LoginAndRegisterActivity.getStartIntent(ProductDetailActivity.this);
                                        startActivity(intent);
                                    } else {
                                        // The loading dialog is dismissed in both callbacks of
                                        // getVisaPayOrder.
                                        getLoadingDialog().show();
                                        getVisaPayOrder(CustomApplication.getInstance().getUserInfo().getId(), mDataEntity.getId(), textView.getText().toString());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the steps above ends in this generic toast, and the
                            // dialog stays open.
                            e.printStackTrace();
                            ToastUtils.shortToast(getString(R.string.undefined_error));
                        }
                    }
                });
                // Cached so later buy taps reuse this dialog and its listeners.
                mSelectDialog = selectDialog;
            }
            mSelectDialog.show();
        }
    }

    /**
     * Requests a pay order for the product and count. The user id sent is read again from
     * CustomApplication's user info. On success it opens PayOrderActivity with the returned order
     * and mLimitCount.
     */
    private void getVisaPayOrder(String userId, String goodsId, String count) {
        HttpUtils.getInstance().getOrderService().getVisaPayOrder(CustomApplication.getInstance().getUserInfo().getId(), goodsId, count)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultPayOrder>() {
                    @Override
                    public void onSuccess(ApiResultPayOrder model) {
                        getLoadingDialog().dismiss();
                        // A null result only closes the loading dialog and opens nothing.
                        if (null != model) {
                            // mLimitCount holds the last ">=" condition value the buy dialog
                            // checked, or 1 if there was none.
                            Intent intent = PayOrderActivity.getStartIntent(ProductDetailActivity.this, model, mLimitCount);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Failure only hides the loading dialog; no message is shown from here.
                        getLoadingDialog().dismiss();
                    }
                });
    }
}
