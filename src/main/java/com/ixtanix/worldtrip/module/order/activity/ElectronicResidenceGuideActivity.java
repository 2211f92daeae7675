/*
 * Lets a traveler set a household-registration area and a work area for one visa requirement item
 * and, when those areas call for it, capture and upload front and back photos of a residence
 * document. initData fetches the item detail, and its success handler fills mData, mTraveler, the
 * two areas and any stored photo ids and urls before bindData builds every section of the screen.
 * A photo goes from camera or album into a uCrop crop, then through onActivityResult into
 * uploadToQiNiu, and mAspectType decides whether the result fills the front slot or the back slot.
 * Saving validates the areas and photos, posts them, broadcasts an RxBus event and closes the
 * screen. mHasUpdate enables the save button and makes the back paths ask for confirmation.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.QiNiuUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.api.entity.SaveRequireDataRequestBean;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultQiNiuUpload;
import com.ixtanix.worldtrip.model.apiresult.ApiResultVisaOrderRequireDetail;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.model.entity.VisaOrderSubmitted;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.FileUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.ViewTarget;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;
import com.google.gson.JsonObject;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.mitalia.picker.utils.ChangeResidenceWorkDialog;
import com.mitalia.picker.utils.UtilAddress;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the one click listener for the screen's views and for the items inside the bottom-menu
 * dialog content, so onClick dispatches on every one of those view ids.
 */
public class ElectronicResidenceGuideActivity extends BaseActivity implements View.OnClickListener {

    private static final int[] LEFT_IMAGES = {
            R.drawable.residential_pass_cons, R.drawable.residential_pass_pros
    };

    /**
     * 户籍在广州的地区
     */
    private static final String[] GUANGZHOU_DISTRICT = { "广东", "广西", "海南", "福建" };

    /**
     * The camera activity started with this code returns the captured file path in its
     * "resultData" extra.
     */
    private static final int REQUEST_IMAGE_FROM_CAMERA = 1;

    /**
     * The picker started with this code returns a content Uri that onActivityResult turns into a
     * file path.
     */
    private static final int REQUEST_IMAGE_FROM_ALBUM = 2;

    /**
     * 裁剪图片的请求码
     */
    private static final int REQUEST_IMAGE_CROP = 69;

    /**
     * Holds the take-photo, album and cancel items from mViewDialogContent; each slot click sets
     * mAspectType before showing it, so the chosen source applies to that side.
     */
    private CustomDialog mBottomMenuDialog;
    /**
     * Comes from the traveler's registration area and is replaced by the address dialog; it and
     * mJobArea must both be non-empty before validation passes or the photo section is shown.
     */
    private String mHouseholdArea;
    private String mJobArea;
    /**
     * Both ids come from the start intent and are used only to request the item detail.
     */
    private String mTravelerId;
    private String mItemId;
    /**
     * Stays null until the detail request succeeds; needUploadImage reads its crowd type and
     * saveRequireData reads its id.
     */
    private Applicant mTraveler;
    /**
     * Stays null until the detail request succeeds; bindData, saveRequireData, the upload callback
     * and several click cases read it.
     */
    private VisaOrderRequire mData;

    private TextView mBtnAction;
    private TextView mTextResidenceWorkView;
    private View mBtnSelectAddress;
    private View mBtnBigTakePhoto1;
    private View mBtnBigTakePhoto2;
    private View mBtnSmallTakePhoto1;
    private View mBtnSmallTakePhoto2;
    private View mBtnBigTakePhotoRoot1;
    private View mBtnBigTakePhotoRoot2;
    private ImageView mImagePhotoImage1;
    private ImageView mImagePhotoImage2;
    private ImageView mImagePhotoImageLeft1;
    private ImageView mImagePhotoImageLeft2;
    private TextView mTextResidencePrompt;
    private LinearLayout mLayoutCareItems;
    private LinearLayout mLayoutNoPassReason;
    private View mViewRootNoPassReason;
    private ImageView mImageSample;
    private View mViewRootPhoto;
    private View mViewDialogContent;
    private View mBtnTakePhoto;
    private View mBtnAlbum;
    private View mBtnCancel;
    /**
     * A path is set only by a new upload, while an id comes from a photo already stored on the
     * server; validate accepts either one per side and the save prefers the path.
     */
    private String mPhotoPath1;
    private String mPhotoPath2;
    /**
     * These urls are what the two photo views open in the preview screen, whether they came from
     * the server or from a new upload.
     */
    private String mPhotoUrl1;
    private String mPhotoUrl2;
    private String mPhotoId1;
    private String mPhotoId2;
    /**
     * Set by a successful upload or an address change; it enables the save button and makes the
     * back paths show a confirm dialog.
     */
    private boolean mHasUpdate = false;
    /**
     * Decides which slot an upload fills and is also passed to the camera activity.
     */
    private String mAspectType = "front"; // front: 正面, back: 反面

    /**
     * The extra keys here have to match the ones initVariable reads.
     */
    public static Intent getStartIntent(Context context, String travelerId, String itemId) {
        Intent intent = new Intent(context, ElectronicResidenceGuideActivity.class);
        intent.putExtra("travelerId", travelerId);
        intent.putExtra("itemId", itemId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_residence_guide;
    }

    @Override
    protected void initVariable() {
        mTravelerId = getIntent().getStringExtra("travelerId");
        mItemId = getIntent().getStringExtra("itemId");
    }

    @Override
    protected void initView() {
        // The title stays blank until bindData sets it from the loaded item's name.
        setTextTitle("");
        mTextResidenceWorkView = findViewById(R.id.text_residence_work);
        mBtnSelectAddress = findViewById(R.id.layout_select_residence_and_workplace);
        mBtnAction = findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.save);
        // mHasUpdate is still false here, so saving is disabled until an upload or an address
        // change enables it.
        mBtnAction.setEnabled(mHasUpdate);
        mTextResidencePrompt = findViewById(R.id.text_residential_prompt);
        mLayoutCareItems = findViewById(R.id.layout_notice);
        mImageSample = findViewById(R.id.image_sample);
        mViewRootNoPassReason = findViewById(R.id.layout_root_no_pass_reason);
        mLayoutNoPassReason = findViewById(R.id.layout_no_pass_reason);
        mViewRootPhoto = findViewById(R.id.layout_root_card);
        mBtnBigTakePhotoRoot1 = findViewById(R.id.layout_card1);
        mBtnBigTakePhoto1 = findViewById(R.id.image_big_take_photo1);
        mImagePhotoImage1 = findViewById(R.id.image_photo1);
        // INVISIBLE keeps the slot's layout space until an image is loaded into it.
        mImagePhotoImage1.setVisibility(View.INVISIBLE);
        mImagePhotoImageLeft1 = findViewById(R.id.image_photo1_left);
        mImagePhotoImageLeft2 = findViewById(R.id.image_photo2_left);
        mBtnSmallTakePhoto1 = findViewById(R.id.image_small_take_photo1);
        mBtnBigTakePhotoRoot2 = findViewById(R.id.layout_card2);
        mBtnBigTakePhoto2 = findViewById(R.id.image_big_take_photo2);
        mImagePhotoImage2 = findViewById(R.id.image_photo2);
        mImagePhotoImage2.setVisibility(View.INVISIBLE);
        mBtnSmallTakePhoto2 = findViewById(R.id.image_small_take_photo2);
        // Inflated once with no parent and handed to the bottom-menu dialog, so its buttons are
        // looked up here for initListener to wire.
        mViewDialogContent = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);
        mBtnTakePhoto = mViewDialogContent.findViewById(R.id.layout_item1);
        // 控件初始化
        mBtnAlbum = mViewDialogContent.findViewById(R.id.layout_item2);
        mBtnCancel = mViewDialogContent.findViewById(R.id.btn_cancel);
        mBtnBack = findViewById(R.id.layout_left);
        // One dialog instance is reused for both slots; mAspectType tells the later steps which
        // side was chosen.
        mBottomMenuDialog = DialogUtils.getBottomMenuDialog(this).contentView(mViewDialogContent);
    }

    @Override
    protected void initListener() {
        mBtnBack.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mBtnSelectAddress.setOnClickListener(this);
        mBtnBigTakePhotoRoot1.setOnClickListener(this);
        mBtnBigTakePhoto1.setOnClickListener(this);
        mBtnSmallTakePhoto1.setOnClickListener(this);
        mBtnBigTakePhotoRoot2.setOnClickListener(this);
        mBtnBigTakePhoto2.setOnClickListener(this);
        mBtnSmallTakePhoto2.setOnClickListener(this);
        mBtnTakePhoto.setOnClickListener(this);
        mBtnAlbum.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // 显示图片
        mImagePhotoImage1.setOnClickListener(this);
        mImagePhotoImage2.setOnClickListener(this);
        mImagePhotoImageLeft1.setOnClickListener(this);
        mImagePhotoImageLeft2.setOnClickListener(this);
        mImageSample.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The prompt is hidden when the detail request succeeds and switched to its error view
        // when it fails.
        mPromptView.showLoading();
        getRequireDataDetail();
    }

    /**
     * Must run only after getRequireDataDetail has set mData and mTraveler; setViewByResidence
     * runs last because it overrides visibility set by the calls before it.
     */
    private void bindData() {
        // The summary text is filled only when both areas are known, so a missing area leaves the
        // layout's default text.
        if (!TextUtils.isEmpty(mHouseholdArea) && !TextUtils.isEmpty(mJobArea)) {
            mTextResidenceWorkView.setText(getString(R.string.resident_work_format, mHouseholdArea, mJobArea));
        }
        setTextTitle(mData.getName());
        setPhotoView();
        setNoPassView();
        setSimpleImageView();
        setCareItemView();
        setViewByResidence();
    }

    /**
     * 展示上传的图片
     */
    private void setPhotoView() {
        // Submitted entry 0 is the front photo and entry 1 the back photo. With no entries both
        // slots show their big capture buttons, one entry loads the front image and leaves the
        // back empty, and two or more load both.
        List<VisaOrderSubmitted> datas = mData.getSubmitted();
        mImagePhotoImageLeft1.setImageResource(LEFT_IMAGES[0]);
        mImagePhotoImageLeft2.setImageResource(LEFT_IMAGES[1]);
        if (datas.size() == 0) {
            mBtnBigTakePhoto1.setVisibility(View.VISIBLE);
            mBtnSmallTakePhoto1.setVisibility(View.GONE);
            mBtnBigTakePhoto2.setVisibility(View.VISIBLE);
            mBtnSmallTakePhoto2.setVisibility(View.GONE);
            // With nothing submitted the back slot's big button does not respond; a front upload
            // in uploadToQiNiu makes it clickable again.
            mBtnBigTakePhoto2.setClickable(false);
        } else {
            mBtnBigTakePhoto2.setClickable(true);
            if (datas.size() == 1) {
                mImagePhotoImage1.setVisibility(View.VISIBLE);
                mBtnBigTakePhoto1.setVisibility(View.GONE);
                mBtnSmallTakePhoto1.setVisibility(View.VISIBLE);
                ImageUtils.get().showImage(mContext, datas.get(0).getFileUrl(), mImagePhotoImage1, ConfigBuilder.getWithType("list"));
                mImagePhotoImage2.setVisibility(View.GONE);
                mBtnBigTakePhoto2.setVisibility(View.VISIBLE);
                mBtnSmallTakePhoto2.setVisibility(View.GONE);
                // Only the front photo's rejection marker is updated when a single photo exists.
                setPhotoStateView(datas.get(0).getIsValid(), findViewById(R.id.image_state));
            }
            if (datas.size() >= 2) {
                mImagePhotoImage1.setVisibility(View.VISIBLE);
                mBtnBigTakePhoto1.setVisibility(View.GONE);
                mBtnSmallTakePhoto1.setVisibility(View.VISIBLE);
                ImageUtils.get().showImage(mContext, datas.get(0).getFileUrl(), mImagePhotoImage1, ConfigBuilder.getWithType("list"));
                mImagePhotoImage2.setVisibility(View.VISIBLE);
                mBtnBigTakePhoto2.setVisibility(View.GONE);
                mBtnSmallTakePhoto2.setVisibility(View.VISIBLE);
                ImageUtils.get().showImage(mContext, datas.get(1).getFileUrl(), mImagePhotoImage2, ConfigBuilder.getWithType("list"));
                setPhotoStateView(datas.get(0).getIsValid(), findViewById(R.id.image_state));
                setPhotoStateView(datas.get(1).getIsValid(), findViewById(R.id.image_state2));
            }
        }
    }

    /**
     * 设置证件不通过的check项
     */
    private void setNoPassView() {
        // Builds the list of rejection reasons from every submitted photo whose isValid is "N".
        // The container is emptied before rows are added, so binding again does not repeat them.
        List<VisaOrderSubmitted> summittedDatas = mData.getSubmitted();
        if (summittedDatas == null || summittedDatas.size() == 0) {
            mViewRootNoPassReason.setVisibility(View.GONE);
            mLayoutNoPassReason.removeAllViews();
            return;
        }
        boolean hasNoPass = false;
        int i;
        // The first pass only detects whether any photo was rejected; the rows are built in the
        // second pass.
        for (i = 0; i < summittedDatas.size(); i++) {
            VisaOrderSubmitted data = summittedDatas.get(i);
            String state = data.getIsValid();
            if (!TextUtils.isEmpty(state) && state.equals("N")) {
                hasNoPass = true;
            }
        }
        if (hasNoPass) {
            mViewRootNoPassReason.setVisibility(View.VISIBLE);
            mLayoutNoPassReason.removeAllViews();
            for (i = 0; i < summittedDatas.size(); i++) {
                VisaOrderSubmitted data = summittedDatas.get(i);
                if ("N".equals(data.getIsValid())) {
                    // The pipe is escaped because split takes a regex. A message "A|B" gives two
                    // rows, one per reason.
                    String[] reasonArr = data.getMessage().split("\\|");
                    for (int j = 0; j < reasonArr.length; j++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.adpater_wrong_info_guide, null);
                        TextView content = view.findViewById(R.id.text_content);
                        content.setText(reasonArr[j]);
                        mLayoutNoPassReason.addView(view);
                    }
                }
            }
        } else {
            mViewRootNoPassReason.setVisibility(View.GONE);
            mLayoutNoPassReason.removeAllViews();
        }
    }

    /**
     * 设置图片样本
     */
    private void setSimpleImageView() {
        // The sample is loaded through a callback target that sets the bitmap when it arrives.
        // setViewByResidence may hide or show this view again afterwards.
        if (TextUtils.isEmpty(mData.getDemoImg())) {
            mImageSample.setVisibility(View.GONE);
        } else {
            mImageSample.setVisibility(View.VISIBLE);
            ImageUtils.get().showImageInto(mContext, mData.getDemoImg(), new ViewTarget() {
                @Override
                public void onResourceCompleted(Bitmap bitmap) {
                    mImageSample.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * 办理过程中的注意事项
     */
    private void setCareItemView() {
        // Each pipe-separated piece of the remark becomes one row. For example "x|y|z" gives three
        // rows and makes the list visible, and an empty remark hides it. Trailing empty pieces are
        // dropped by split.
        String careItem = mData.getRemark();
        int careItemNum = 0;
        if (!TextUtils.isEmpty(careItem)) {
            String[] careItemArr = careItem.split("\\|");
            careItemNum = careItemArr.length;
            for (int i = 0; i < careItemNum; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.sub_info_guide, null);
                TextView content = view.findViewById(R.id.text_content);
                content.setText(careItemArr[i]);
                mLayoutCareItems.addView(view);
            }
        }
        if (careItemNum > 0) {
            mLayoutCareItems.setVisibility(View.VISIBLE);
        } else {
            mLayoutCareItems.setVisibility(View.GONE);
        }
    }

    /**
     * 设置证件展示View
     *
     * @param state 证件状态
     * @param view  不通过时提示的View
     */
    private void setPhotoStateView(String state, View view) {
        // "N" marks a rejected photo. Any other value, null included, hides the marker but keeps
        // its space.
        if ("N".equals(state)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 校验数据
     */
    private boolean validate() {
        // Both area checks show the same message. Photos are checked only when needUploadImage
        // says they are required, and each side passes with either a new upload path or a stored
        // id.
        if (TextUtils.isEmpty(mHouseholdArea)) {
            ToastUtils.shortToast(getString(R.string.residential_info_prompt1));
            return false;
        }
        if (TextUtils.isEmpty(mJobArea)) {
            ToastUtils.shortToast(getString(R.string.residential_info_prompt1));
            return false;
        }
        if (needUploadImage()) {
            if (TextUtils.isEmpty(mPhotoPath1) && TextUtils.isEmpty(mPhotoId1)) {
                ToastUtils.shortToast(getString(R.string.please_upload_front_reverse_image));
                return false;
            }
            if (TextUtils.isEmpty(mPhotoPath2) && TextUtils.isEmpty(mPhotoId2)) {
                ToastUtils.shortToast(getString(R.string.please_upload_front_reverse_image));
                return false;
            }
        }
        return true;
    }

    /**
     * 是否需要上传图片
     *
     * @return true:需要 false:不需要
     */
    private boolean needUploadImage() {
        // Defaults to requiring photos. When the household area equals one of the
        // GUANGZHOU_DISTRICT entries, a traveler of the working-people crowd type needs photos
        // only if the job area differs, and any other crowd type needs none. The labeled break
        // stops at the first match. For example, with household and job both GUANGZHOU_DISTRICT[0]
        // and a working traveler the result is false, and with a different job area it is true. A
        // household area outside the list gives true. mTraveler must already be loaded.
        boolean result = true;
        touch:
        for (int i = 0; i < GUANGZHOU_DISTRICT.length; i++) {
            if (GUANGZHOU_DISTRICT[i].equals(mHouseholdArea)) {
                if (getString(R.string.working_people).equals(mTraveler.getCrowdType())) {
                    if (mHouseholdArea.equals(mJobArea)) {
                        result = false;
                    }
                } else {
                    result = false;
                }
                break touch;
            }
        }

        return result;
    }

    /**
     * 根据户籍地和工作地设置View
     */
    private void setViewByResidence() {
        // The photo section, sample image and care items are shown only when both areas are set
        // and photos are required. When an area is missing the prompt text is left as it is.
        if (!TextUtils.isEmpty(mHouseholdArea) && !TextUtils.isEmpty(mJobArea)) {
            if (needUploadImage()) {
                mTextResidencePrompt.setText(R.string.residential_info_prompt2);
                mViewRootPhoto.setVisibility(View.VISIBLE);
                mImageSample.setVisibility(View.VISIBLE);
                mLayoutCareItems.setVisibility(View.VISIBLE);
            } else {
                mTextResidencePrompt.setText(R.string.residential_info_prompt3);
                mViewRootPhoto.setVisibility(View.GONE);
                mImageSample.setVisibility(View.GONE);
                mLayoutCareItems.setVisibility(View.GONE);
            }
        } else {
            mViewRootPhoto.setVisibility(View.GONE);
            mImageSample.setVisibility(View.GONE);
            mLayoutCareItems.setVisibility(View.GONE);
        }
    }

    /**
     * 获取单个需求数据详情
     */
    private void getRequireDataDetail() {
        // bindUntilDestroy ties the request to this activity's lifecycle, and the async schedulers
        // deliver the callbacks on the main thread where the views are touched.
        HttpUtils.getInstance().getOrderService().getRequireDataDetail(mTravelerId, mItemId)
                .compose(bindUntilDestroy())
                .compose(RxUtils.applyAsyncSchedulers())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultVisaOrderRequireDetail>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultVisaOrderRequireDetail> result) {
                        mPromptView.hidePrompt();
                        ApiResultVisaOrderRequireDetail resultBean = result.getData();
                        mData = resultBean.getItem();
                        mTraveler = resultBean.getTraveler();
                        // Seeds the saved ids and preview urls from the first two submitted
                        // entries, in the same front-then-back order that setPhotoView uses.
                        if (mData.getSubmitted().size() >= 1) {
                            mPhotoId1 = mData.getSubmitted().get(0).getId();
                            mPhotoUrl1 = mData.getSubmitted().get(0).getFileUrl();
                        }
                        if (mData.getSubmitted().size() >= 2) {
                            mPhotoId2 = mData.getSubmitted().get(1).getId();
                            mPhotoUrl2 = mData.getSubmitted().get(1).getFileUrl();
                        }
                        // The areas are taken from the traveler before bindData runs, because
                        // bindData and setViewByResidence both read them.
                        mHouseholdArea = mTraveler.getAnmeldenArea();
                        mJobArea = mTraveler.getJobArea();
                        bindData();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * 调用七牛上传文件
     *
     * @param filePath         手机中文件路径
     * @param customName       自定义文件名
     * @param customExtraParam 自定义信息
     */
    private void uploadToQiNiu(final String filePath, String customName, String customExtraParam) {
        // Fetches an upload token and then uploads filePath through QiNiuUtils. The loading dialog
        // shown in onActivityResult is dismissed on success and on failure. The only caller passes
        // null for the custom name and the extra parameter.
        HttpUtils.getInstance().getQiNiuService().getQiNiuToken(customName, customExtraParam)
                .compose(bindUntilDestroy())
                .compose(QiNiuUtils.applyQiNiuUpload(filePath))
                .subscribe(new HttpObserver<ApiResultQiNiuUpload>() {

                    @Override
                    public void onSuccess(ApiResultQiNiuUpload result) {
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            ApiResultQiNiuUpload resultBean = result;
                            // The uploaded file is appended to the submitted list as a new entry
                            // holding its filename, url and thumbnail url.
                            VisaOrderSubmitted data = new VisaOrderSubmitted();
                            data.setFilePath(resultBean.getFilename());
                            data.setFileUrl(resultBean.getUrl());
                            data.setThumbnailUrl(resultBean.getThumbUrl());
                            List<VisaOrderSubmitted> datas = mData.getSubmitted();
                            datas.add(data);
                            mHasUpdate = true;
                            mBtnAction.setEnabled(mHasUpdate);
                            if (mAspectType.equals("front")) {
                                // The uploaded filename becomes the front path, which the save
                                // sends in place of the stored id.
                                mPhotoPath1 = resultBean.getFilename();
                                mPhotoUrl1 = resultBean.getUrl();
                                mBtnBigTakePhoto1.setVisibility(View.INVISIBLE);
                                mBtnSmallTakePhoto1.setVisibility(View.VISIBLE);
                                ImageUtils.get().showImage(mContext, mPhotoUrl1, mImagePhotoImage1);
                                mImagePhotoImage1.setVisibility(View.VISIBLE);
                                // Now that a front photo exists, the back slot's big capture
                                // button becomes usable.
                                mBtnBigTakePhoto2.setClickable(true);
                            } else {
                                mPhotoPath2 = resultBean.getFilename();
                                mPhotoUrl2 = resultBean.getUrl();
                                // The back slot shows the small retake button in place of the big
                                // capture button, as the front does.
                                mBtnBigTakePhoto2.setVisibility(View.INVISIBLE);
                                mBtnSmallTakePhoto2.setVisibility(View.VISIBLE);
                                ImageUtils.get().showImage(mContext, mPhotoUrl2, mImagePhotoImage2);
                                mImagePhotoImage2.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * 保存采集需求资料
     *
     * @param photoParamsList 文件列表
     * @param extraData       附加数据
     * @param hasFile         是否有图片 "Y"/"N"
     * @param reason          不通过原因
     */
    private void saveRequireData(ArrayList<String> photoParamsList, HashMap extraData, String hasFile, String reason) {
        // Serializes the request with Gson and posts it. A non-null result broadcasts
        // UpdateRequireDataEvent and closes the screen without the back confirmation. A failure
        // only dismisses the loading dialog, so the user stays on the screen with mHasUpdate
        // unchanged.
        SaveRequireDataRequestBean bean = new SaveRequireDataRequestBean();
        bean.setId(mTraveler.getId());
        bean.setItemId(mData.getItemId());
        bean.setExtraData(extraData);
        bean.setReason(reason);
        bean.setHasFile(hasFile);
        bean.setTempFiles(photoParamsList);
        HttpUtils.getInstance().getOrderService().saveRequireData(GsonUtils.toJson(bean))
                .compose(bindUntilDestroy())
                .compose(RxUtils.applyAsyncSchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
                            ElectronicResidenceGuideActivity.this.doBack(null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                // When changes are pending, checkNotSubmit shows a dialog and returns false, and
                // that dialog's button closes the screen instead.
                if (checkNotSubmit()) {
                    ElectronicResidenceGuideActivity.this.doBack(null);
                }
                break;
            case R.id.btn_action:
                if (validate()) {
                    CustomLoadingDialog dialog = getLoadingDialog();
                    dialog.setMessage(getString(R.string.submiting));
                    dialog.show();
                    // "0" goes to the server for each side when no photos are required. The list
                    // always has two entries, front then back. For example, a new front upload P
                    // with only a stored back id B sends ["P", "B"].
                    String photoParams1 = "0";
                    String photoParams2 = "0";
                    if (needUploadImage()) {
                        if (TextUtils.isEmpty(mPhotoPath1)) {
                            photoParams1 = mPhotoId1;
                        } else {
                            photoParams1 = mPhotoPath1;
                        }
                        if (TextUtils.isEmpty(mPhotoPath2)) {
                            photoParams2 = mPhotoId2;
                        } else {
                            photoParams2 = mPhotoPath2;
                        }
                    }
                    ArrayList<String> photoParamList = new ArrayList<>();
                    photoParamList.add(photoParams1);
                    photoParamList.add(photoParams2);
                    HashMap<String, Object> extraDataMap = new HashMap<>();
                    // The two areas are sent as extra data under these keys, and hasFile is always
                    // "Y".
                    extraDataMap.put("anmelden_area", mHouseholdArea);
                    extraDataMap.put("job_area", mJobArea);
                    saveRequireData(photoParamList, extraDataMap, "Y", null);
                }
                break;
            case R.id.image_sample:
                ArrayList<String> imageUrls = new ArrayList<>();
                // The preview screen receives a one-item url list starting at index 0.
                imageUrls.add(mData.getDemoImg());
                Intent intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
                break;
            case R.id.image_photo1_left:
                imageUrls = new ArrayList<>();
                imageUrls.add("drawable://" + LEFT_IMAGES[0]);
                intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
                break;
            // Each front-slot control sets "front" before the menu opens, and the back-slot cases
            // below set "back".
            case R.id.layout_card1:
                mAspectType = "front";
                mBottomMenuDialog.show();
                break;
            case R.id.image_big_take_photo1:
                mAspectType = "front";
                mBottomMenuDialog.show();
                break;
            case R.id.image_photo1:
                imageUrls = new ArrayList<>();
                imageUrls.add(mPhotoUrl1);
                intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
                break;
            case R.id.image_small_take_photo1:
                mAspectType = "front";
                mBottomMenuDialog.show();
                break;
            case R.id.image_photo2_left:
                imageUrls = new ArrayList<>();
                imageUrls.add("drawable://" + LEFT_IMAGES[1]);
                intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
                break;
            case R.id.layout_card2:
                mAspectType = "back";
                mBottomMenuDialog.show();
                break;
            case R.id.image_big_take_photo2:
                mAspectType = "back";
                mBottomMenuDialog.show();
                break;
            case R.id.image_photo2:
                imageUrls = new ArrayList<>();
                imageUrls.add(mPhotoUrl2);
                intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
                break;
            case R.id.image_small_take_photo2:
                mAspectType = "back";
                mBottomMenuDialog.show();
                break;
            case R.id.layout_select_residence_and_workplace:
                // Opens the address picker with the province list and the current areas
                // preselected. Confirming marks the screen changed, stores both picks and
                // refreshes the summary and the photo section.
                ChangeResidenceWorkDialog changeResidenceDialog = new ChangeResidenceWorkDialog(
                        this,
                        UtilAddress.getInstance(this).getProvinceDataList(),
                        mHouseholdArea,
                        mJobArea,
                        getString(R.string.residential_place),
                        getString(R.string.work_place),
                        new ChangeResidenceWorkDialog.OnDialogCallback() {
                            @Override
                            public void onConfirm(String residencePlace, String workPlace) {
                                mHasUpdate = true;
                                mBtnAction.setEnabled(mHasUpdate);
                                mHouseholdArea = residencePlace;
                                mJobArea = workPlace;
                                mTextResidenceWorkView.setText(getString(R.string.resident_work_format, mHouseholdArea, mJobArea));
                                setViewByResidence();
                            }
                        }
                );
                changeResidenceDialog.show();
                break;
            case R.id.btn_cancel:
                mBottomMenuDialog.dismiss();
                break;
            case R.id.layout_item1:
                // The camera activity receives the item type and the chosen side. Its result comes
                // back under REQUEST_IMAGE_FROM_CAMERA.
                Intent intent1 = CustomCameraActivity.getStartIntent(this, mData.getItemType(), null, mAspectType);
                startActivityForResult(intent1, REQUEST_IMAGE_FROM_CAMERA);
                mBottomMenuDialog.dismiss();
                break;
            case R.id.layout_item2:
                // Requests both storage permissions when either one is missing. The answer arrives
                // in the permission callback, not in onActivityResult, so reusing code 1 there
                // does not clash with the camera request.
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                // ACTION_PICK with an image type returns the chosen item's content Uri in the
                // result intent's data.
                Intent intent2 = new Intent(Intent.ACTION_PICK);
                intent2.setType("image/*");
                startActivityForResult(intent2, REQUEST_IMAGE_FROM_ALBUM);
                mBottomMenuDialog.dismiss();
                break;
        }
    }

    /**
     * 检查是否有未提交的数据
     *
     * @return true：未改变 false：改变了
     */
    private boolean checkNotSubmit() {
        // Returns true when nothing changed, so the caller closes the screen itself. Otherwise it
        // shows a confirm dialog whose button closes the screen and returns false so the caller
        // does nothing further.
        boolean result = true;
        if (mHasUpdate) {
            DialogUtils.showBackConfirmDialog(ElectronicResidenceGuideActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ElectronicResidenceGuideActivity.this.doBack(null);
                }
            });
            result = false;
        }
        return result;
    }

    /**
     * 开启裁剪
     *
     * @param filePath 文件路径
     */
    private void startEditImage(String filePath) {
        // Crops with free-style handles, hidden bottom controls and the source image's aspect
        // ratio, writing to a file from FileUtils.getOutputMediaFile; the result comes back under
        // REQUEST_IMAGE_CROP.
        File file = new File(filePath);
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(true);
        UCrop.of(Uri.fromFile(file), Uri.fromFile(FileUtils.getOutputMediaFile(ElectronicResidenceGuideActivity.this)))
                .useSourceImageAspectRatio()
                .withOptions(options)
                .start(ElectronicResidenceGuideActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chains the photo flow: a camera or album result starts the crop, and a crop result
        // starts the upload. A cancelled result ends the chain at that step.
        String filePath;
        switch (requestCode) {
            case REQUEST_IMAGE_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    filePath = data.getStringExtra("resultData");
                    startEditImage(filePath);
                }
                break;
            case REQUEST_IMAGE_FROM_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // A content Uri that cannot be turned into a file path skips the crop, so
                    // nothing is uploaded.
                    filePath = FileUtils.getPathFromUri(ElectronicResidenceGuideActivity.this, getContentResolver(), uri);
                    if (filePath != null) {
                        startEditImage(filePath);
                    }
                }
                break;
            case REQUEST_IMAGE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        filePath = resultUri.getPath();
                        if (filePath != null) {
                            // Shown before the upload starts; the upload callbacks dismiss it.
                            CustomLoadingDialog dialog = getLoadingDialog();
                            dialog.setMessage("");
                            dialog.show();
                            // Runs the two compression helpers on the cropped photo, first to a
                            // target width of 800 and then by quality on the file the first one
                            // returns.
                            File newFile = FileUtils.compressPhotoByTargetWidth(filePath, 800);
                            FileUtils.compressPhotoByQuality(newFile.getPath());
                            uploadToQiNiu(filePath, null, null);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button goes through the same unsaved-changes check as the title bar's
        // back button.
        if (checkNotSubmit()) {
            super.onBackPressed();
        }
    }

}
