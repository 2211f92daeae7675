/*
 * Loads one required document item for a traveler from the order service and shows its submitted
 * passport photo, sample image, notes and any rejection reasons. The user can then replace the
 * photo and confirm the passport data. Loading runs from initData through getRequireDataDetail
 * into bindData. A new photo goes from the camera or album to a UCrop crop, then is compressed and
 * uploaded by uploadToQiNiu. After that the ElectronicPassportScanGuideActivity result sets
 * mPassport and mHasUpdate. The save button sends both through saveRequireData, which broadcasts
 * an update event and closes the screen. mHasUpdate is shared state: it enables saving and decides
 * whether leaving needs a confirmation.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ixtanix.worldtrip.model.entity.VisaOrderPassport;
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
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子护照指引
 */
public class ElectronicPassportGuideActivity extends BaseActivity implements View.OnClickListener {

    // photo action request code
    private static final int REQUEST_IMAGE_FROM_CAMERA = 1;
    /**
     * Request codes are matched in onActivityResult, so each must differ from the others and from
     * REQUEST_IMAGE_CROP.
     */
    private static final int REQUEST_IMAGE_FROM_ALBUM = 2;
    /**
     * Used when the scan screen is reopened for the photo already on record, so only the passport
     * data changes on return.
     */
    private static final int REQUEST_PASSPORT_RECOGNITION = 4;
    /**
     * Used after a fresh upload, so the returning result also switches the photo fields over to
     * the uploaded file.
     */
    private static final int REQUEST_PASSPORT_RECOGNITION_FOR_NEW = 5;
    // other
    private static final int REQUEST_IMAGE_CROP = 69;             // photo crop request code

    // values
    private VisaOrderRequire mData;
    /**
     * Read from the start intent and sent with mTravelerId to getRequireDataDetail.
     */
    private String mItemId;
    private String mTravelerId;
    private Applicant mTraveler;
    /**
     * Id of the first submitted record; saving sends it when no new upload filename exists in
     * mPhotoPath.
     */
    private String mPhotoId;
    /**
     * Filename from the upload result, set only once the scan screen confirms; when non-empty it
     * is sent instead of mPhotoId.
     */
    private String mPhotoPath;                                  // upload photo path  //The image path obtained when retaking the photo
    /**
     * Full image URL, used for preview and handed to the scan screen.
     */
    private String mPhotoUrl;                                   //The url of the original image
    private String mPhotoThumbnail;                             //缩略图地址
    /**
     * Item-level isValid value; "N" makes the state marker visible in setPhotoStateView.
     */
    private String mState;

    /**
     * Passport data returned by the scan screen; validate blocks saving while it is null, and it
     * is sent as extraData.
     */
    private VisaOrderPassport mPassport;

    /**
     * When true, the passport info button stays hidden even if a passport exists on record.
     */
    private boolean mIsResubmit;
    /**
     * Becomes true only after the scan screen returns RESULT_OK; it enables the save button and
     * makes leaving ask for confirmation.
     */
    private boolean mHasUpdate = false;                         // if has update

    // views
    private Button mBtnAction;                                  // common action button
    private LinearLayout mLayoutCareItems;
    private ImageView mImageSample;
    private TextView mBtnConfirmPassportInfo;

    private LinearLayout mLayoutRootNoPassReason;
    private LinearLayout mLayoutNoPassReason;

    private ImageView mImageBigTakePhoto;
    private ImageView mImageSmallTakePhoto;
    private ImageView mImagePhoto;
    private ImageView mImageStateImage;
    private RelativeLayout mLayoutRootPhoto;
    private RelativeLayout mLayoutPhoto;

    private CustomDialog mBottomMenuDialog;
    private View mViewPopupContent;
    private LinearLayout mLayoutTakePhoto;
    private LinearLayout mLayoutAlbum;
    private TextView mBtnCancel;

    /**
     * Kept from upload success until the scan screen returns, because its filename and URLs are
     * adopted only on RESULT_OK.
     */
    private ApiResultQiNiuUpload mBeanQiNiuUploadResult;

    /**
     * The extra keys here must match those read in initVariable.
     */
    public static Intent getStartIntent(Context context, String travelerId, String itemId, boolean isResubmit) {
        Intent intent = new Intent(context, ElectronicPassportGuideActivity.class);
        intent.putExtra("travelerId", travelerId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("isResubmit", isResubmit);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_passport_guide;
    }

    @Override
    protected void initVariable() {
        mItemId = getIntent().getStringExtra("itemId");
        mTravelerId = getIntent().getStringExtra("travelerId");
        // Defaults to false, so callers that omit the extra get the normal behaviour.
        mIsResubmit = getIntent().getBooleanExtra("isResubmit", false);
    }

    @Override
    protected void initView() {
        setTextTitle("");
        // top menu
        mBtnConfirmPassportInfo = findViewById(R.id.text_right);
        mBtnConfirmPassportInfo.setText(getString(R.string.passport_info));
        mBtnAction = findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.save);
        // Starts disabled because nothing has changed yet; onActivityResult enables it.
        mBtnAction.setEnabled(mHasUpdate);

        // center layout
        mLayoutCareItems = findViewById(R.id.layout_notice);
        mImageSample = findViewById(R.id.image_sample);

        // wrong message layout
        mLayoutRootNoPassReason = findViewById(R.id.layout_root_no_pass_reason);  //不通过原因整体布局
        mLayoutNoPassReason = findViewById(R.id.layout_no_pass_reason); //不通过原因布局


        mImageBigTakePhoto = findViewById(R.id.image_big_take_photo);
        mImageSmallTakePhoto = findViewById(R.id.image_small_take_photo);
        mImagePhoto = findViewById(R.id.image_photo);
        mImageStateImage = findViewById(R.id.image_state);
        mLayoutRootPhoto = findViewById(R.id.layout_root_photo);
        mLayoutPhoto = findViewById(R.id.layout_photo);


        // album or photo popup window
        mViewPopupContent = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);
        mLayoutTakePhoto = (LinearLayout) mViewPopupContent.findViewById(R.id.layout_item1);
        mLayoutAlbum = (LinearLayout) mViewPopupContent.findViewById(R.id.layout_item2);
        mBtnCancel = (TextView) mViewPopupContent.findViewById(R.id.btn_cancel);
        mBottomMenuDialog = DialogUtils
                .getBottomMenuDialog(this)
                .centerView(mViewPopupContent);
    }

    @Override
    protected void initListener() {
        // Every registered view sends its clicks to the single onClick switch, which is keyed by
        // view id.
        mBtnBack.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);

        mImageBigTakePhoto.setOnClickListener(this);
        mImageSmallTakePhoto.setOnClickListener(this);
        mImagePhoto.setOnClickListener(this);
        mLayoutTakePhoto.setOnClickListener(this);
        mLayoutAlbum.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        mImageSample.setOnClickListener(this);
        mBtnConfirmPassportInfo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading prompt stays up until the request either hides it on success or swaps it for
        // the error view on failure.
        mPromptView.showLoading();
        getRequireDataDetail();
    }

    /**
     * Every step reads mData, so this runs only after getRequireDataDetail has filled it from the
     * server.
     */
    private void bindData() {
        // top
        setTextTitle(mData.getName());
        // center layout
        setPhotoView();
        // wrong message layout
        setNoPassView();
        // prompt image
        setSimpleImageView();
        // care layout
        setCareItemView();
    }

    //设置照片
    private void setPhotoView() {
        // With no submitted records, the large take-photo button replaces the photo area.
        List<VisaOrderSubmitted> dataList = mData.getSubmitted();
        mLayoutRootPhoto.setVisibility(View.VISIBLE);
        if (dataList == null || dataList.size() == 0) {
            mLayoutPhoto.setVisibility(View.GONE);
            mImageBigTakePhoto.setVisibility(View.VISIBLE);
            showPassportInfoBtn(false);
        } else {
            // The passport info button appears only when the first record already carries a
            // passport and this is not a resubmission.
            if (dataList.get(0).getPassport() == null || mIsResubmit) {
                showPassportInfoBtn(false);
            } else {
                showPassportInfoBtn(true);
            }
            mLayoutPhoto.setVisibility(View.VISIBLE);
            mImageBigTakePhoto.setVisibility(View.GONE);
            // Prefers the thumbnail URL and falls back to the full URL when no thumbnail is set.
            ImageUtils.get().showImage(mContext, mPhotoThumbnail == null ? mPhotoUrl : mPhotoThumbnail, mImagePhoto, ConfigBuilder.getWithType("list"));
        }
        //设置状态
        setPhotoStateView(mState, mImageStateImage);
    }

    //设置不通过信息
    private void setNoPassView() {
        // Builds the rejection reason list from every submitted record whose isValid is "N".
        List<VisaOrderSubmitted> submittedList = mData.getSubmitted();
        if (submittedList == null || submittedList.size() == 0) {  //说明还没有上传
            mLayoutRootNoPassReason.setVisibility(View.GONE);
            mLayoutNoPassReason.removeAllViews();
        } else {
            //判断有没有不通过的照片
            boolean hasNoPass = false;
            // The first pass only detects whether any record is rejected, which decides if the
            // reason section is shown at all.
            for (int i = 0; i < submittedList.size(); i++) {
                VisaOrderSubmitted data = submittedList.get(i);
                String state = data.getIsValid();
                if (!TextUtils.isEmpty(state) && state.equals("N")) {
                    hasNoPass = true;
                }
            }

            if (hasNoPass) {
                mLayoutRootNoPassReason.setVisibility(View.VISIBLE);
                // Clearing first means a repeated call does not stack duplicate reason rows.
                mLayoutNoPassReason.removeAllViews();
                for (int i = 0; i < submittedList.size(); i++) {
                    VisaOrderSubmitted data = submittedList.get(i);
                    if ("N".equals(data.getIsValid())) {
                        //错误消息
                        String message = data.getMessage();
                        // The pipe is escaped because split takes a regex and a bare "|" would
                        // match the empty string. Example: "Blurry|Cropped" gives two rows,
                        // "Blurry" and "Cropped".
                        String[] reasonArr = message.split("\\|");
                        int count = reasonArr.length;
                        for (int j = 0; j < count; j++) {
                            View view = LayoutInflater.from(this).inflate(R.layout.adpater_wrong_info_guide, null);
                            TextView content = (TextView) view.findViewById(R.id.text_content);
                            content.setText(reasonArr[j]);
                            mLayoutNoPassReason.addView(view);
                        }
                    }
                }
            } else {
                mLayoutRootNoPassReason.setVisibility(View.GONE);
                mLayoutNoPassReason.removeAllViews();
            }
        }
    }

    /**
     * Hides the sample image when the item has no demo image URL. Otherwise it loads the bitmap
     * through a callback target that sets it on the view.
     */
    private void setSimpleImageView() {
        if (TextUtils.isEmpty(mData.getDemoImg())) {
            mImageSample.setVisibility(View.GONE);
        } else {
            mImageSample.setVisibility(View.VISIBLE);
            ImageUtils.get().showImageInto(mContext, mData.getDemoImg(), new ViewTarget() {
                @Override
                public void onResourceCompleted(Bitmap resource) {
                    mImageSample.setImageBitmap(resource);
                }
            });
        }
    }

    /**
     * Adds one note row per "|"-separated segment of the remark. careItemNum stays 0 for an empty
     * remark, which hides the whole layout.
     */
    private void setCareItemView() {
        String careItem = mData.getRemark();
        int careItemNum = 0;
        if (!TextUtils.isEmpty(careItem)) {
            // Escaped for the same regex reason as the rejection messages; "A|B|C" yields three
            // rows.
            String[] careItemArr = careItem.split("\\|");
            careItemNum = careItemArr.length;
            for (int i = 0; i < careItemNum; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.sub_info_guide, null);
                TextView content = (TextView) view.findViewById(R.id.text_content);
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
     * INVISIBLE rather than GONE keeps the marker's space, so the photo layout does not shift when
     * the state changes.
     */
    private void setPhotoStateView(String state, View view) {
        if ("N".equals(state)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showPassportInfoBtn(boolean isShow) {
        if (isShow) {
            mBtnConfirmPassportInfo.setVisibility(View.VISIBLE);
        } else {
            mBtnConfirmPassportInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id, including the rows of the popup menu.
        switch (view.getId()) {
            case R.id.layout_left:
                // checkNotSubmit returns false after showing its own dialog, and that dialog then
                // leaves by itself on confirm.
                if (checkNotSubmit())
                    doBack(null);
                break;
            case R.id.btn_action:
                // Saving needs both a change, which is mHasUpdate, and confirmed passport data,
                // which validate checks.
                if (!mHasUpdate) {
                    ToastUtils.shortToast(getString(R.string.no_modify));
                } else if (validate()) {
                    CustomLoadingDialog dialog = getLoadingDialog();
                    dialog.setMessage(getString(R.string.submiting));
                    dialog.show();

                    // Picks the new upload filename when one exists, otherwise the existing record
                    // id. Example: after a confirmed new upload, mPhotoPath holds the filename and
                    // the id is ignored.
                    String s = TextUtils.isEmpty(mPhotoPath) ? mPhotoId : mPhotoPath;
                    ArrayList<String> photoParamsList = new ArrayList<>();
                    photoParamsList.add(s);

                    GsonUtils.toJson(mPassport);
                    // The passport is turned into JSON and back into a HashMap so its fields go to
                    // the server as key-value extra data.
                    HashMap extraData = GsonUtils.fromJson(GsonUtils.toJson(mPassport), HashMap.class);
                    // "Y" is passed as hasFile with a null reason, since a photo entry is always
                    // included.
                    saveRequireData(photoParamsList, extraData, "Y", null);
                }
                break;
            case R.id.text_right:
                // Passes the passport edited in this session if there is one, otherwise the first
                // submitted record's passport. The button is only visible when that record has
                // one.
                Intent intent = ElectronicPassportScanGuideActivity.getStartIntent(ElectronicPassportGuideActivity.this, mPassport != null ? mPassport : mData.getSubmitted().get(0).getPassport(), mData, mTraveler, mPhotoUrl);
                startActivityForResult(intent, REQUEST_PASSPORT_RECOGNITION);
                break;
            case R.id.image_sample:
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(mData.getDemoImg());
                // Opens the sample image in the shared preview screen at index 0, with no editing.
                intent = CommonImagePreviewActivity.getStartIntent(ElectronicPassportGuideActivity.this, false, imageUrls, 0);
                startActivity(intent);
                break;
            case R.id.image_big_take_photo:
                mBottomMenuDialog.show();
                break;
            case R.id.image_photo:
                // Preview opens only once a photo URL is known, from the server or a confirmed
                // upload.
                if (mPhotoUrl != null) {
                    imageUrls = new ArrayList<>();
                    imageUrls.add(mPhotoUrl);
                    intent = CommonImagePreviewActivity.getStartIntent(ElectronicPassportGuideActivity.this, false, imageUrls, 0);
                    startActivity(intent);
                }
                break;
            case R.id.image_small_take_photo:
                mBottomMenuDialog.show();
                break;
            case R.id.btn_cancel:
                mBottomMenuDialog.dismiss();
                break;
            case R.id.layout_item1:
                ArrayList<String> promptStrList = new ArrayList<>();
                promptStrList.add(getString(R.string.passport_prompt));
                // Opens the custom camera with the item type and a single passport prompt; its
                // result comes back as REQUEST_IMAGE_FROM_CAMERA.
                intent = CustomCameraActivity.getStartIntent(this, mData.getItemType(), promptStrList, null);

                startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);
                mBottomMenuDialog.dismiss();
                break;
            case R.id.layout_item2:
                // Requests both storage permissions if either is missing, then opens the system
                // picker filtered to images.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE_FROM_ALBUM);
                mBottomMenuDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The bindUntilDestroy step ties the request to this activity's lifecycle, and the scheduler
     * step moves the work off the main thread.
     */
    private void getRequireDataDetail() {
        HttpUtils.getInstance()
                .getOrderService()
                .getRequireDataDetail(mTravelerId, mItemId)
                .compose(this.<BaseApiResultData<ApiResultVisaOrderRequireDetail>>bindUntilDestroy())
                .compose(RxUtils.<BaseApiResultData<ApiResultVisaOrderRequireDetail>>applyAsyncSchedulers())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultVisaOrderRequireDetail>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultVisaOrderRequireDetail> result) {
                        mPromptView.hidePrompt();
                        ApiResultVisaOrderRequireDetail resultBean = result.getData();
                        mTraveler = resultBean.getTraveler();
                        mData = resultBean.getItem();
                        mState = mData.getIsValid();  //状态
                        // Only the first submitted record feeds the photo id and URLs; any later
                        // records are used just for rejection reasons.
                        if (mData.getSubmitted() != null && mData.getSubmitted().size() > 0) {
                            mPhotoId = mData.getSubmitted().get(0).getId();
                            mPhotoUrl = mData.getSubmitted().get(0).getFileUrl();
                            mPhotoThumbnail = mData.getSubmitted().get(0).getThumbnailUrl();
                        }
                        bindData();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * Fetches an upload token for the given name and extFun, then uploads the file. The ext data
     * result string in the response is parsed as a VisaOrderPassport and given to the scan screen
     * together with the new URL.
     */
    private void uploadToQiNiu(String filePath, String originalFileName, String extFun) {
        HttpUtils.getInstance().getQiNiuService()
                .getQiNiuToken(originalFileName, extFun)
                .compose(bindUntilDestroy())
                .compose(QiNiuUtils.applyQiNiuUpload(filePath))
                .subscribe(new HttpObserver<ApiResultQiNiuUpload>() {
                    @Override
                    public void onSuccess(ApiResultQiNiuUpload result) {
                        // Closes the loading dialog opened in the crop handler; the failure path
                        // below closes it too.
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            mBeanQiNiuUploadResult = result;
                            VisaOrderPassport beanPassport = GsonUtils.fromJson(mBeanQiNiuUploadResult.getExtData().getResult(), VisaOrderPassport.class);
                            Intent intent = ElectronicPassportScanGuideActivity.getStartIntent(ElectronicPassportGuideActivity.this, beanPassport, mData, mTraveler, mBeanQiNiuUploadResult.getUrl());
                            startActivityForResult(intent, REQUEST_PASSPORT_RECOGNITION_FOR_NEW);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * Builds the save request from the traveler id, the item id, the passport map, the photo
     * entries, the hasFile flag and the reason.
     */
    private void saveRequireData(ArrayList<String> photoParamsList, HashMap extraData, String hasFile, String reason) {
        SaveRequireDataRequestBean bean = new SaveRequireDataRequestBean();
        bean.setId(mTraveler.getId());
        bean.setItemId(mData.getItemId());
        bean.setExtraData(extraData);
        bean.setReason(reason);
        bean.setHasFile(hasFile);
        bean.setTempFiles(photoParamsList);

        HttpUtils.getInstance().getOrderService()
                .saveRequireData(bean)
                .compose(bindUntilDestroy())
                .compose(RxUtils.applyAsyncSchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            // The RxBus event lets other subscribed screens reload the item data
                            // before this one closes.
                            RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
                            doBack(null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * Shows a toast and returns false when no passport has been confirmed through the scan screen.
     */
    private boolean validate() {
        boolean flag = true;
        if (mPassport == null) {
            flag = false;
            ToastUtils.shortToast(getString(R.string.passport_not_confirm_prompt));
        }
        return flag;
    }

    /**
     * Returns true when the caller may leave now. When there are unsaved changes, it shows a
     * confirm dialog that leaves on its own and returns false.
     */
    private boolean checkNotSubmit() {
        if (mHasUpdate) {
            DialogUtils.showBackConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doBack(null);
                }
            });
            return false;
        } else
            return true;
    }

    /**
     * Crops in free style from the source file into a new output file, keeping the source aspect
     * ratio. start(this) reports back with UCrop's request code 69, which is REQUEST_IMAGE_CROP.
     */
    private void startEditImage(String filePath) {
        File file = new File(filePath);
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);  //图片随意拖动
        options.setHideBottomControls(true);  //底部tab 隐藏
        UCrop.of(Uri.fromFile(file), Uri.fromFile(FileUtils.getOutputMediaFile(this)))
                .useSourceImageAspectRatio()   //使用原始图片的比例
                .withOptions(options)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image requests form a chain: camera or album, then crop, then upload, then scan
        // screen. Each step starts the next only on success.
        switch (requestCode) {
            case REQUEST_IMAGE_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // crop image
                    final String filePath = data.getStringExtra("resultData");
                    startEditImage(filePath);
                }
                break;
            case REQUEST_IMAGE_FROM_ALBUM:
                // crop image
                if (resultCode == Activity.RESULT_OK) {
                    final Uri uri = data.getData();
                    // The picked content URI is turned into a file path; when no path can be
                    // resolved, the chain stops here.
                    final String filePath = FileUtils.getPathFromUri(this, getContentResolver(), uri);
                    if (filePath != null) {
                        startEditImage(filePath);
                    }
                }
                break;
            case REQUEST_IMAGE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);  //获取图片的uri
                    if (resultUri != null) {
                        final String filePath = resultUri.getPath();  //获取uri对应的图片路径
                        if (filePath != null) {
                            CustomLoadingDialog dialog = getLoadingDialog();
                            dialog.setMessage(null);
                            dialog.show();
                            //压缩图片
                            String compressedFilePath = FileUtils.compressPhotoByTargetWidth(filePath, 800).getPath();
                            FileUtils.compressPhotoByQuality(compressedFilePath);
                            uploadToQiNiu(filePath, "", "2");
                        }
                    }
                }
                break;
            case REQUEST_PASSPORT_RECOGNITION:
                if (resultCode == Activity.RESULT_OK) {
                    // For the photo already on record, only the passport data and the change flag
                    // are updated, so saving still sends mPhotoId unless a new upload was
                    // confirmed earlier.
                    mHasUpdate = true;
                    mBtnAction.setEnabled(mHasUpdate);
                    mImageStateImage.setVisibility(View.GONE);
                    mPassport = (VisaOrderPassport) data.getSerializableExtra("passport");
                } else if (resultCode == 2) {
                    mBottomMenuDialog.show();
                }
                break;
            case REQUEST_PASSPORT_RECOGNITION_FOR_NEW:
                if (resultCode == Activity.RESULT_OK) {
                    // The upload's filename and URLs are taken only now, so a cancelled scan
                    // leaves the previous photo and id in place.
                    mPhotoPath = mBeanQiNiuUploadResult.getFilename();
                    mPhotoUrl = mBeanQiNiuUploadResult.getUrl();
                    mPhotoThumbnail = mBeanQiNiuUploadResult.getThumbUrl();

                    mHasUpdate = true;
                    mBtnAction.setEnabled(mHasUpdate);
                    //重新设置照片信息
                    ImageUtils.get().showImage(mContext, mPhotoThumbnail == null ? mPhotoUrl : mPhotoThumbnail, mImagePhoto);
                    mLayoutPhoto.setVisibility(View.VISIBLE);
                    mImageBigTakePhoto.setVisibility(View.GONE);
                    mImageStateImage.setVisibility(View.GONE);
                    mPassport = (VisaOrderPassport) data.getSerializableExtra("passport");
                } else if (resultCode == 2) {
                    mBottomMenuDialog.show();
                }
                break;
            default:
                break;
        }
    }

    //监听返回事件,如果数据发生了变化，需要提示用户是否放弃修改
    @Override
    public void onBackPressed() {
        // Runs the same unsaved-change check as the on-screen back button before the default back
        // behaviour.
        if (checkNotSubmit()) {
            super.onBackPressed();
        }
    }
}
