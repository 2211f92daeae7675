/*
 * Lets a traveler view, capture and submit one portrait photo requirement of a visa order. On
 * start it loads the requirement and the traveler from the order service, then fills the title,
 * current photo, rejection reasons, sample image and notice rows from that data. A new photo goes
 * from the camera or the album to a UCrop crop, then to a processing-confirm screen whose result
 * supplies a display URL and a server temporary path. Saving sends that temporary path back to the
 * order service, posts an update event on the bus and closes the page. Leaving with an unsaved
 * photo first asks for confirmation.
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
import android.support.annotation.NonNull;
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
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.api.entity.SaveRequireDataRequestBean;
import com.ixtanix.worldtrip.constant.RxBusEvent;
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
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子照提交指引的界面
 */
public class ElectronicPortraitGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult; each step of the capture chain returns under its
     * own code.
     */
    private static final int REQUEST_IMAGE_FROM_CAMERA = 1;
    private static final int REQUEST_IMAGE_FROM_ALBUM = 2;
    /**
     * Must equal the code UCrop uses when started through start(Activity), because startEditImage
     * passes no code of its own and the crop result is matched against this value.
     */
    private static final int REQUEST_IMAGE_CROP = 69;
    /**
     * Result of the processing-confirm screen; onActivityResult launches that screen with the
     * literal 4, so the two values must stay equal.
     */
    private static final int REQUEST_IMAGE_PROCESS_CONFIRM = 4;


    //view
    private Button mBtnAction;

    /**
     * Container that setCareItemView fills with one inflated row per notice item.
     */
    private LinearLayout mLayoutCareItems;
    private ImageView mImageSample; //样本图片

    /**
     * The root is shown only when some submitted file is marked "N"; the inner layout holds one
     * row per rejection reason.
     */
    private LinearLayout mLayoutRootNoPassReason;
    private LinearLayout mLayoutNoPassReason;

    /**
     * The big button shows when nothing has been submitted yet, and the small one sits beside an
     * existing photo; both open the same photo menu.
     */
    private ImageView mImageBigTakePhoto, mImageSmallTakePhoto;
    private ImageView mImagePhoto;  //如果有已经照片
    private ImageView mImageStateImage;  //状态
    private RelativeLayout mLayoutRootPhotoView;
    private RelativeLayout mLayoutPhotoView;

    //dialog
    private CustomDialog mPhotoMenuDialog;

    //data
    private String mTravelerId;
    private String mItemId;
    private Applicant mTraveler;
    /**
     * Requirement item from the detail request; it is null until that request succeeds, so the
     * sample tap, the camera option and saving all depend on the load having finished.
     */
    private VisaOrderRequire mData;
    /**
     * Starts as the first submitted file URL and is replaced by the confirm screen's "imageUrl"
     * once a new photo is processed.
     */
    private String mImageUrl;   //图片链接(查看大图使用)
    /**
     * Validity flag of the whole item; "N" makes the state marker visible.
     */
    private String mState; //状态
    /**
     * Passed to the custom camera; both take-photo buttons reset it to "front" before opening the
     * menu.
     */
    private String mAspectType = "front";
    /**
     * Set only from the confirm screen's result; while it is empty, Save just shows a
     * no-modification toast.
     */
    private String mServerTempPath;//服务器临时照片的地址

    /**
     * Becomes true once a processed photo returns; it enables Save and makes back navigation ask
     * for confirmation.
     */
    private boolean mHasUpdate = false;

    /**
     * Both extras are read back by initVariable under the same keys.
     */
    @NonNull
    public static Intent getStartIntent(Context context, String travelerId, String itemId) {
        Intent intent = new Intent(context, ElectronicPortraitGuideActivity.class);
        intent.putExtra("travelerId", travelerId);
        intent.putExtra("itemId", itemId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_guide;
    }

    @Override
    protected void initVariable() {
        mTravelerId = getIntent().getStringExtra("travelerId");
        mItemId = getIntent().getStringExtra("itemId");
    }

    @Override
    protected void initView() {
        // The title stays empty until bindData sets the item name.
        setTextTitle("");
        mBtnAction = findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.save);
        // Save starts disabled because mHasUpdate is false until a photo is confirmed.
        mBtnAction.setEnabled(mHasUpdate);

        mLayoutCareItems = findViewById(R.id.layout_notice);
        mImageSample = findViewById(R.id.image_sample);

        mLayoutRootNoPassReason = findViewById(R.id.layout_root_no_pass_reason);
        mLayoutNoPassReason = findViewById(R.id.layout_no_pass_reason);

        mImageBigTakePhoto = findViewById(R.id.image_big_take_photo);
        mImageSmallTakePhoto = findViewById(R.id.image_small_take_photo);
        mImagePhoto = findViewById(R.id.image_photo);
        mImageStateImage = findViewById(R.id.image_state);
        mLayoutRootPhotoView = findViewById(R.id.layout_root_photo);
        mLayoutPhotoView = findViewById(R.id.layout_photo);

        // mBtnBack comes from BaseActivity; it is pointed at the left header layout here so its
        // clicks go through onClick and checkNotSubmit.
        mBtnBack = findViewById(R.id.layout_left);
    }

    @Override
    protected void initListener() {
        mBtnBack.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mImageBigTakePhoto.setOnClickListener(this);
        mImageSmallTakePhoto.setOnClickListener(this);
        mImagePhoto.setOnClickListener(this);
        mImageSample.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading prompt stays until the detail request either hides it or swaps in the error
        // view.
        mPromptView.showLoading();
        getRequireDataDetail();
    }

    /**
     * 绑定数据信息
     */
    private void bindData() {
        // Runs only after the detail has loaded; every helper reads mData, so calling this earlier
        // would hit a null item.
        setTextTitle(mData.getName());
        setPhotoView();
        setNoPassView();
        setSimpleImageView();
        setCareItemView();
    }

    //获取拍摄、相册菜单的Dialog
    private CustomDialog getPhotoMenuDialog() {
        // The menu is built on first use and cached, so its listeners are wired only once.
        if (mPhotoMenuDialog == null) {
            View viewPopupContent = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);
            View layoutTakePhoto = viewPopupContent.findViewById(R.id.layout_item1);
            View layoutAlbum = viewPopupContent.findViewById(R.id.layout_item2);
            View btnCancel = viewPopupContent.findViewById(R.id.btn_cancel);
            final CustomDialog dialog = DialogUtils.newBottomMenuDialog(this).contentView(viewPopupContent);

            layoutTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Five portrait hints are handed to the camera screen together with the item
                    // type and the aspect type.
                    ArrayList<String> promptStrList = new ArrayList<>();
                    promptStrList.add(getString(R.string.portrait_prompt1));
                    promptStrList.add(getString(R.string.portrait_prompt2));
                    promptStrList.add(getString(R.string.portrait_prompt3));
                    promptStrList.add(getString(R.string.portrait_prompt4));
                    promptStrList.add(getString(R.string.portrait_prompt5));
                    Intent intent = CustomCameraActivity.getStartIntent(ElectronicPortraitGuideActivity.this, mData.getItemType(), promptStrList, mAspectType);
                    startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);
                    dialog.dismiss();
                }
            });

            layoutAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When either storage permission is missing, both are requested with code 1;
                    // the request does not block, and the picker below is started in the same
                    // click.
                    if (ContextCompat.checkSelfPermission(ElectronicPortraitGuideActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(ElectronicPortraitGuideActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ElectronicPortraitGuideActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                    // The album returns a content Uri, which onActivityResult converts to a file
                    // path.
                    Intent intent = new Intent(Intent.ACTION_PICK); //Pick an item from the data
                    intent.setType("image/*");//从所有图片中进行选择
                    startActivityForResult(intent, REQUEST_IMAGE_FROM_ALBUM);
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            mPhotoMenuDialog = dialog;
        }
        return mPhotoMenuDialog;
    }

    /**
     * 设置图片VIEW
     */
    private void setPhotoView() {
        // Shows the large capture button when nothing is submitted; otherwise it shows the first
        // submitted file, preferring its thumbnail URL and falling back to the full file URL with
        // the "list" image config.
        mLayoutRootPhotoView.setVisibility(View.VISIBLE);
        List<VisaOrderSubmitted> dataList = mData.getSubmitted();
        if (dataList == null || dataList.size() == 0) {
            mLayoutPhotoView.setVisibility(View.GONE);
            mImageBigTakePhoto.setVisibility(View.VISIBLE);
        } else {
            VisaOrderSubmitted firstSubmitted = dataList.get(0);
            mLayoutPhotoView.setVisibility(View.VISIBLE);
            mImageBigTakePhoto.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(firstSubmitted.getThumbnailUrl())) {
                ImageUtils.get().showImage(mContext, firstSubmitted.getThumbnailUrl(), mImagePhoto);
            } else {
                ImageUtils.get().showImage(mContext, firstSubmitted.getFileUrl(), mImagePhoto, ConfigBuilder.getWithType("list"));
            }
        }
        // The state marker follows the item-level flag, not the flags of individual files.
        setPhotoStateView(mState, mImageStateImage);
    }

    /**
     * 设置驳回View
     */
    private void setNoPassView() {

        // Example: two files, one with isValid "N" and message "Blurry|Wrong size", give a visible
        // reason block with two rows; files whose flag is anything but "N" add no rows.
        List<VisaOrderSubmitted> submittedList = mData.getSubmitted();
        if (submittedList != null && submittedList.size() != 0) {
            boolean hasNoPass = false;
            for (int i = 0; i < submittedList.size(); i++) {
                VisaOrderSubmitted data = submittedList.get(i);
                String state = data.getIsValid();
                // The loop does not stop at the first match; it only records whether any file is
                // rejected.
                if (!TextUtils.isEmpty(state) && state.equals("N")) {
                    hasNoPass = true;
                }
            }

            if (hasNoPass) {
                mLayoutRootNoPassReason.setVisibility(View.VISIBLE);
            } else {
                mLayoutRootNoPassReason.setVisibility(View.GONE);
                // Old rows are cleared on every path, so a rebind never stacks stale reasons.
                mLayoutNoPassReason.removeAllViews();
                return;
            }
            mLayoutNoPassReason.removeAllViews();

            for (int i = 0; i < submittedList.size(); i++) {
                VisaOrderSubmitted data = submittedList.get(i);
                if ("N".equals(data.getIsValid())) {
                    // Each pipe-separated piece of the message becomes its own row; the pipe is
                    // escaped because split takes a regex.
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
            mLayoutRootNoPassReason.setVisibility(View.GONE);
            mLayoutNoPassReason.removeAllViews();
        }
    }

    private void setSimpleImageView() {
        // The sample is loaded into a bitmap through a custom target and set directly on the view.
        if (TextUtils.isEmpty(mData.getDemoImg())) {
            mImageSample.setVisibility(View.GONE);
        } else {
            mImageSample.setVisibility(View.VISIBLE);
            ImageUtils.get().showImageInto(mContext, mData.getDemoImg(), new ViewTarget() {
                @Override
                public void onResourceCompleted(Bitmap resouce) {
                    mImageSample.setImageBitmap(resouce);
                }
            });
        }
    }

    /**
     * Remark text is split on "|", so "A|B|C" inflates three notice rows, and an empty remark
     * hides the container. Rows are appended without clearing old ones, so this is meant to run
     * once per bind.
     */
    private void setCareItemView() {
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

    //设置图片或文字的状态样式
    private void setPhotoStateView(String state, View view) {
        // Only "N" shows the view; any other value, including null, makes it INVISIBLE, so it
        // keeps its layout space.
        if ("N".equals(state)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取引导页的所有信息
     */
    private void getRequireDataDetail() {
        // The request is bound to the activity lifecycle and run on async schedulers, and its
        // results arrive in the observer below.
        HttpUtils.getInstance().getOrderService().getRequireDataDetail(mTravelerId, mItemId)
                .compose(this.<BaseApiResultData<ApiResultVisaOrderRequireDetail>>bindUntilDestroy())
                .compose(RxUtils.<BaseApiResultData<ApiResultVisaOrderRequireDetail>>applyAsyncSchedulers())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultVisaOrderRequireDetail>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultVisaOrderRequireDetail> result) {
                        mPromptView.hidePrompt();
                        // mTraveler and mData set here are needed later by saveRequireData and by
                        // the photo flow.
                        ApiResultVisaOrderRequireDetail resultBean = result.getData();
                        mTraveler = resultBean.getTraveler();
                        mData = resultBean.getItem();
                        mState = mData.getIsValid();
                        if (mData.getSubmitted() != null && mData.getSubmitted().size() > 0) {
                            // The full-size URL of the first file feeds the preview, while the
                            // thumbnail only drives the small image.
                            mImageUrl = mData.getSubmitted().get(0).getFileUrl();
                        }
                        bindData();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure mData stays null and no binding takes place.
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * 保存引导页数据
     */
    private void saveRequireData(ArrayList<String> photoParamsList, HashMap extraData, String hasFile, String reason) {
        // The request body carries the traveler id, the item id and the list of server temporary
        // paths, serialized to JSON; the Save click passes no extra data and no reason, with
        // hasFile "Y".
        SaveRequireDataRequestBean bean = new SaveRequireDataRequestBean();
        bean.setId(mTraveler.getId());
        bean.setItemId(mData.getItemId());
        bean.setExtraData(extraData);
        bean.setReason(reason);
        bean.setHasFile(hasFile);
        bean.setTempFiles(photoParamsList);

        HttpUtils.getInstance().getOrderService().saveRequireData(GsonUtils.toJson(bean))
                .compose(this.<JsonObject>bindUntilDestroy())
                .compose(RxUtils.<JsonObject>applyAsyncSchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // The loading dialog shown by the Save click is dismissed on both
                        // outcomes.
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            // Only a non-null response posts the update event, which tells bus
                            // subscribers that the requirement data changed, and then closes the
                            // page.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                // The back header closes at once only when no unsaved photo exists; otherwise
                // checkNotSubmit shows a dialog that closes the page on confirmation.
                if (checkNotSubmit()) {
                    doBack(null);
                }
                break;
            case R.id.btn_action: {
                // A non-empty mServerTempPath marks a pending change; the single path is wrapped
                // in a list because the request takes its temporary files as a list.
                if (TextUtils.isEmpty(mServerTempPath)) {
                    ToastUtils.shortToast(getString(R.string.no_modify));
                } else {
                    CustomLoadingDialog dialog = getLoadingDialog();
                    dialog.setMessage(getString(R.string.submiting));
                    dialog.show();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(mServerTempPath);
                    saveRequireData(list, null, "Y", null);
                }
            }
            break;
            case R.id.image_sample: {
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(mData.getDemoImg());
                // The preview opens at index 0 of a one-item list holding the demo image.
                Intent intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
            }
            break;
            case R.id.image_big_take_photo: {
                mAspectType = "front";
                getPhotoMenuDialog().show();
            }
            break;
            case R.id.image_photo: {
                ArrayList<String> imageUrls = new ArrayList<>();
                // mImageUrl is either the original submission or the newly processed photo,
                // whichever was set last.
                imageUrls.add(mImageUrl);
                Intent intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
            }
            break;
            case R.id.image_small_take_photo: {
                mAspectType = "front";
                getPhotoMenuDialog().show();
            }
            break;
            default:
                break;
        }
    }

    //回退判断是否已经上传(有数据更新就需要显示弹框)
    private boolean checkNotSubmit() {
        // Returns true when the caller may leave at once; when it returns false, leaving is left
        // to the dialog's confirm button.
        boolean canBack = true;
        if (mHasUpdate) {
            canBack = false;
            DialogUtils.showBackConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doBack(null);
                }
            });
        }
        return canBack;
    }

    private void startEditImage(String filePath) {
        // The crop writes to a new output media file, keeps the source aspect ratio and allows
        // free-style resizing with the bottom controls hidden.
        File file = new File(filePath);
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(true);
        UCrop.of(Uri.fromFile(file), Uri.fromFile(FileUtils.getOutputMediaFile(ElectronicPortraitGuideActivity.this)))
                .useSourceImageAspectRatio()
                .withOptions(options)
                .start(ElectronicPortraitGuideActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //拍照后图片
            case REQUEST_IMAGE_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The custom camera returns a file path in the "resultData" extra, which goes
                    // straight to cropping.
                    String filePath = data.getStringExtra("resultData");
                    startEditImage(filePath);
                }
                break;
            //相册中选择图片
            case REQUEST_IMAGE_FROM_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData(); //获取选择照片的Uri
                    // A Uri that cannot be resolved to a path is dropped without any message.
                    String filePath = FileUtils.getPathFromUri(this, getContentResolver(), uri);
                    if (filePath != null) {
                        startEditImage(filePath);
                    }
                }
                break;
            case REQUEST_IMAGE_CROP: {
                if (resultCode == Activity.RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        // The cropped file's path and the requirement item are passed on to the
                        // processing-confirm screen.
                        String filePath = resultUri.getPath();
                        if (filePath != null) {
                            Intent intent = ElectronicPortraitProcessConfirmActivity.getStartIntent(this, filePath, mData);
                            startActivityForResult(intent, 4);
                        }
                    }
                }
            }
            break;
            case REQUEST_IMAGE_PROCESS_CONFIRM: {
                if (resultCode == Activity.RESULT_OK) {
                    // A confirmed photo marks the page as changed, enables Save and switches the
                    // view to the new image, hiding the state marker and the big capture button.
                    mHasUpdate = true;
                    mBtnAction.setEnabled(mHasUpdate);
                    mImageUrl = data.getStringExtra("imageUrl");
                    mServerTempPath = data.getStringExtra("imageTempPath");
                    mImageStateImage.setVisibility(View.GONE);
                    mImageBigTakePhoto.setVisibility(View.INVISIBLE);
                    mLayoutPhotoView.setVisibility(View.VISIBLE);
                    ImageUtils.get().showImage(mContext, mImageUrl, mImagePhoto);
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same unsaved-photo check as the header button.
        if (checkNotSubmit()) super.onBackPressed();
    }
}
