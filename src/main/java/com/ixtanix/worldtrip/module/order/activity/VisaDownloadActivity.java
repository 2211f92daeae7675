/*
 * Shows the electronic visas of one visa order, with the order's progress steps, an ad banner and
 * a button for rating the product. The order arrives as a serialized intent extra and is read in
 * initVariable. initData starts two independent requests, one for the visa list and order state
 * and one for the banner ads. Tapping a visa item saves its file to storage and makes it visible
 * to the media scanner. Returning from the evaluation screen with RESULT_OK hides the rating
 * button.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.ApiResultBanner;
import com.ixtanix.worldtrip.model.apiresult.ApiResultElectronicVisaDownload;
import com.ixtanix.worldtrip.model.entity.Banner;
import com.ixtanix.worldtrip.model.entity.VisaDownload;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.activity.AdDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ArticleDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationSubmitActivity;
import com.ixtanix.worldtrip.module.order.adapter.VisaDownloadAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;
import com.ixtanix.worldtrip.widget.StepView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VisaDownloadActivity extends BaseActivity {

    private TextView mTextHeader;
    private StepView mStepView;
    private RecyclerView mRecyclerViewVisa;
    private BGABanner mBGABanner;
    private TextView mBtnAction;

    /**
     * Kept in the same order as mBannerImageList, so a banner position picked by the user indexes
     * the matching Banner here.
     */
    private List<Banner> mBeanBanners;
    private List<String> mBannerImageList;

    private VisaOrder mOrder;
    /**
     * Starts empty and is later replaced by the list handed to the adapter, so adapter positions
     * index this list directly.
     */
    private List<VisaDownload> mVisas;
    private String mOrderId;
    private String mProductName;

    private VisaDownloadAdapter mAdapterVisa;
    private BGABanner.Adapter<ImageView, String> mBannerAdapter;

    /**
     * Builds the launch intent; the order must be Serializable-compatible because initVariable
     * reads it back with getSerializableExtra under the same "order" key.
     */
    public static Intent getStartIntent(Context context, VisaOrder order) {
        Intent intent = new Intent(context, VisaDownloadActivity.class);
        intent.putExtra("order", order);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindData runs after super.onCreate, because it needs the recycler view and the adapter
        // fields to be assigned already.
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visa_download;
    }

    @Override
    protected void initVariable() {
        // Reads the order passed by getStartIntent; the id and title are cached for the visa
        // request and the evaluation screen.
        mOrder = (VisaOrder) getIntent().getSerializableExtra("order");
        mOrderId = mOrder.getId();
        mProductName = mOrder.getTitle();
        mVisas = new ArrayList<>();
        // The adapter starts with no data; getVisaDownload later supplies the items through
        // setNewData.
        mAdapterVisa = new VisaDownloadAdapter(null);
        mBannerAdapter = new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each banner slot gets its image URL as the model and loads it with the "banner"
                // image configuration.
                ImageUtils.get().showImage(mContext, model, itemView, ConfigBuilder.getWithType("banner"));
            }
        };
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.e_visa_list);
        mTextHeader = (TextView) findViewById(R.id.text_header_prompt);
        mStepView = (StepView) findViewById(R.id.stepView);
        mRecyclerViewVisa = (RecyclerView) findViewById(R.id.rv_visa);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewVisa.setLayoutManager(linearLayoutManager);
        LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.vertical_decoration_space),
                1, 2);
        mRecyclerViewVisa.addItemDecoration(decoration);
        mRecyclerViewVisa.setNestedScrollingEnabled(false);
        mBGABanner = (BGABanner) findViewById(R.id.c_bga_banner);
        mBtnAction = (Button) findViewById(R.id.btn_action);
    }

    @Override
    protected void initListener() {
        // The error view's retry button reruns initData, which repeats both the visa request and
        // the ad request.
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        mBGABanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // The position matches mBeanBanners because getAdList built the image list from
                // that list in the same order.
                Banner beanBanner = mBeanBanners.get(position);
                // An article id takes priority over a promote URL; a banner with neither does
                // nothing on tap.
                if (!TextUtils.isEmpty(beanBanner.getArticleId())) {
                    Intent intent = ArticleDetailActivity.getStartIntent(VisaDownloadActivity.this,
                            "article", beanBanner.getArticleId(), beanBanner.getPromoteUrl(), "result");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(beanBanner.getPromoteUrl())) {
                    Intent intent = AdDetailActivity.getStartIntent(VisaDownloadActivity.this, "ad", beanBanner.getId(),
                            beanBanner.getPromoteUrl(), "result");
                    startActivity(intent);
                }
            }
        });

        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the evaluation screen for the current user and this order, with a request
                // code that onActivityResult checks.
                Intent intent = ProductEvaluationSubmitActivity.getStartIntent(VisaDownloadActivity.this, CustomApplication.getInstance().getUserInfo().getId(), mOrderId, mProductName);
                startActivityForResult(intent, REQUEST_CODE_EVALUATE);
            }
        });

        mRecyclerViewVisa.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Storage write permission is needed before saving; without it the tap only
                // requests the permission, with request code 1, and nothing is downloaded.
                if (ContextCompat.checkSelfPermission(VisaDownloadActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    VisaDownload entity = mVisas.get(position);
                    // Only items whose isSuccess is "Y" respond. For example, an item with "N"
                    // ignores the tap, and a "Y" item with no file URL only shows a toast.
                    if ("Y".equals(entity.getIsSuccess())) {
                        if (TextUtils.isEmpty(entity.getFileUrl())) {
                            ToastUtils.shortToast(getString(R.string.no_upload_visa));
                        } else {
                            // The loading dialog is made non-cancelable so it stays up until
                            // downloadFile's callback closes it.
                            CustomLoadingDialog customLoadingDialog = getLoadingDialog();
                            customLoadingDialog.setMessage(getString(R.string.saving));
                            customLoadingDialog.setCancelable(false);
                            customLoadingDialog.show();
                            downloadFile(mVisas.get(position).getFileUrl());
                        }
                    }
                } else {
                    ActivityCompat.requestPermissions(VisaDownloadActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });
    }


    /**
     * Shared between startActivityForResult and onActivityResult to tell the evaluation result
     * apart.
     */
    private static final int REQUEST_CODE_EVALUATE = 999;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the evaluation screen hides the button; any other request code or
        // result code makes it visible.
        if (requestCode == REQUEST_CODE_EVALUATE && resultCode == RESULT_OK) {
            mBtnAction.setVisibility(View.GONE);
        } else {
            mBtnAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The loading prompt is cleared by getVisaDownload's callbacks; the ad request never
        // touches the prompt.
        mPromptView.showLoading();
        getVisaDownload(mOrderId);
        // Ads are requested for the order's country with source "result" and OS "android".
        getAdList(mOrder.getCountry(), CustomApplication.getInstance().getUserInfo().getId(), mOrder.getId(), "result", "android");
    }

    /**
     * 设置头部的签证说明
     */
    private void setHeaderTextView() {
        // Scans for at least one issued visa. For example, items [N, Y] show the header; an empty
        // list or all-"N" items hide it.
        boolean flag = false;
        for (VisaDownload visaDownload : mVisas) {
            if ("Y".equals(visaDownload.getIsSuccess())) {
                flag = true;
                break;
            }
        }
        if (flag) {
            mTextHeader.setVisibility(View.VISIBLE);
        } else {
            mTextHeader.setVisibility(View.GONE);
        }
    }

    /**
     * 签证下载
     *
     * @param orderId 订单id
     */
    private void getVisaDownload(String orderId) {
        HttpUtils.getInstance().getOrderService().getVisaDownload(orderId)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultElectronicVisaDownload>() {
                    @Override
                    public void onSuccess(ApiResultElectronicVisaDownload result) {
                        // Clears the loading prompt on any success, including a null result.
                        mPromptView.hidePrompt();
                        if (result == null) {
                            mBtnAction.setVisibility(View.GONE);
                        } else {
                            ApiResultElectronicVisaDownload resultBean = result;
                            // Replaces the visa list, so later item taps index the new data.
                            mVisas = resultBean.getItems();
                            mAdapterVisa.setNewData(mVisas);
                            VisaOrder order = resultBean.getOrder();
                            mStepView.setStepList(order.getProgresses());
                            // 有来源且未评价时显示评价按钮
                            if (TextUtils.isEmpty(order.getSource()) || order.isHasAssess()) {
                                mBtnAction.setVisibility(View.GONE);
                            } else {
                                mBtnAction.setVisibility(View.VISIBLE);
                            }
                            setHeaderTextView();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure, the error view takes over, and its retry button calls
                        // initData again.
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * 获取广告列表
     *
     * @param country     国家
     * @param appUserId   app 用户ID
     * @param orderId     签证订单ID
     * @param source      广告类型
     * @param osType      操作系统类型
     */
    private void getAdList(String country, String appUserId, String orderId, String source, String osType) {
        HttpUtils.getInstance().getCommonService().getAdList(country, appUserId, orderId, source, osType)
                .compose(RxUtils.<ApiResultBanner>applyAsyncSchedulers())
                .compose(this.<ApiResultBanner>bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultBanner>() {
                    @Override
                    public void onSuccess(final ApiResultBanner result) {
                        // A null result or a null ad list leaves the banner as it was.
                        if (result != null && result.getAdPositions() != null) {
                            mBeanBanners = result.getAdPositions();
                            // Reuses the image list across reloads, clearing it so it stays the
                            // same length as mBeanBanners.
                            if (mBannerImageList == null) {
                                mBannerImageList = new ArrayList<>();
                            } else {
                                mBannerImageList.clear();
                            }
                            for (Banner beanBanner :
                                    mBeanBanners) {
                                mBannerImageList.add(beanBanner.getImgUrl());
                            }
                            mBGABanner.setAdapter(mBannerAdapter);
                            // The adapter is set before the data so that fillBannerItem is
                            // available when the banner builds its items.
                            mBGABanner.setData(mBannerImageList, null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                    }
                });
    }

    /**
     * 下载文件的方法
     *
     * @param downloadUrl 下载地址
     */
    private void downloadFile(String downloadUrl) {
        // Shows the loading dialog again; the success callback dismisses it and the failure
        // callback hides it.
        getLoadingDialog().show();
        HttpUtils.getInstance().getDownloadService()
                .downloadFile(downloadUrl)
                .compose(RxUtils.applySaveFile(downloadUrl))
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<File>() {
                    @Override
                    public void onSuccess(final File result) {
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            //  提示弹窗
                            final AlertDialog adb = DialogUtils.getTemplateAlertDialogBuilder(mContext, false).create();
                            // The content view is set only after show(), because the AlertDialog
                            // lays out its own content when shown and would replace an earlier
                            // layout.
                            adb.show();
                            Window window = adb.getWindow();
                            window.setContentView(R.layout.dialog_visa_success_tip);
                            window.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    adb.dismiss();
                                }
                            });
                            //  使文件可以在图库和文件管理器中可以被查出来
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + result)));
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed download only hides the dialog, without showing any message to
                        // the user.
                        getLoadingDialog().hide();
                    }
                });
    }

    /**
     * Attaches the adapter built in initVariable to the list configured in initView.
     */
    private void bindData() {
        mRecyclerViewVisa.setAdapter(mAdapterVisa);
    }

}
