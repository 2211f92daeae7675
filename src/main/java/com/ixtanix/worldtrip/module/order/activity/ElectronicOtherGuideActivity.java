/*
 * Shows one visa-order requirement item for a traveler and lets the user replace or add its
 * photos, then save the resulting file list. getRequireDataDetail loads the item and traveler,
 * fills the 3-column grid adapter and calls bindData to draw the title, rejection reasons, sample
 * image and notes. Tapping a grid slot stores its index in mCurrentClick and opens a camera/album
 * menu; the picked image goes through onActivityResult to UCrop, is compressed, uploaded by
 * uploadToQiNiu, and written into that slot and into mChangeFileList. mHasUpdate, set by a
 * successful upload, enables saving and makes back navigation ask for confirmation;
 * saveRequireData sends mChangeFileList and closes the screen.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.ixtanix.worldtrip.module.order.adapter.OtherGuideDataAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.FileUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.ViewTarget;
import com.google.gson.JsonObject;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子签证：上传资料其他说明
 */
public class ElectronicOtherGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for CustomCameraActivity; it is also passed as the permission request code when
     * the album entry asks for storage access.
     */
    private static final int REQUEST_IMAGE_FROM_CAMERA = 1;

    private static final int REQUEST_IMAGE_FROM_ALBUM = 2;
    /**
     * Must match the request code UCrop.start uses (UCrop.REQUEST_CROP), so the crop result
     * reaches the crop case of onActivityResult.
     */
    private static final int REQUEST_IMAGE_CROP = 69;
    /**
     * 当前点击选择的图片view索引
     */
    private int mCurrentClick;

    private RecyclerView mListViewData;
    private Button mBtnAction;
    private LinearLayout mLayoutCareItems;
    private ImageView mImageSample;
    private LinearLayout mLayoutRootNoPassReason;
    private LinearLayout mLayoutNoPassReason;

    private OtherGuideDataAdapter mAdapterData;
    private String mTravelerId;
    private String mItemId;

    private CustomDialog mBottomMenuDialog;
    private View mViewPopupContent;
    private LinearLayout mLayoutTakePhoto;
    private LinearLayout mLayoutAlbum;
    private TextView mBtnCancel;
    /**
     * 标识新添加图片是否有变，有变即为true，默认为false
     */
    private boolean mHasUpdate = false;
    private Applicant mTraveler;
    /**
     * Requirement item returned by the server; null until getRequireDataDetail succeeds, so
     * bindData and the click handlers that read it depend on that load.
     */
    private VisaOrderRequire mData;
    private boolean mIsResubmit;
    /**
     * Submitted files as returned by the server, used to seed the grid and mChangeFileList when
     * not resubmitting.
     */
    private List<VisaOrderSubmitted> mDatas;
    /**
     * One entry per grid image, kept in the same order as the adapter data: server ids of existing
     * files, then upload filenames, so index mCurrentClick refers to the same image in both lists;
     * sent as the temp files on save.
     */
    private ArrayList<String> mChangeFileList;

    /**
     * The three extras are read back by name: travelerId and itemId in initVariable, isResubmit
     * only once the detail request succeeds.
     */
    @NonNull
    public static Intent getStartIntent(Context context, String travelerId, String itemId,
                                        boolean isResubmit) {
        Intent intent = new Intent(context, ElectronicOtherGuideActivity.class);
        intent.putExtra("travelerId", travelerId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("isResubmit", isResubmit);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_other_guide;
    }

    @Override
    protected void initVariable() {
        mTravelerId = getIntent().getStringExtra("travelerId");
        mItemId = getIntent().getStringExtra("itemId");

        // Every callback records the tapped position in mCurrentClick; the upload handler later
        // reads it to know which slot to fill, so only one pick can be in flight at a time.
        mAdapterData = new OtherGuideDataAdapter(this, new OtherGuideDataAdapter.AdapterCallback() {
            @Override
            public void onPhotoClick(int position) {
                mCurrentClick = position;

                // 大图预览
                String imageUrl = mAdapterData.getAdapterData().get(mCurrentClick).getFileUrl();
                final ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(imageUrl);

                Intent intent = CommonImagePreviewActivity.getStartIntent(ElectronicOtherGuideActivity.this, false, imageUrls, 0);
                startActivity(intent);

            }

            @Override
            public void onTakePhotoClick(int position) {
                mCurrentClick = position;
                // Replacing and adding open the same menu; whether the slot is new is decided
                // after upload from the adapter's view type.
                mBottomMenuDialog.show();
            }

            @Override
            public void onAddItemClick(int position) {
                mCurrentClick = position;
                mBottomMenuDialog.show();
            }
        });
    }

    @Override
    protected void initView() {
        setTextTitle("");
        mListViewData = findViewById(R.id.recyclerview_data);
        // Grid of three images per row.
        mListViewData.setLayoutManager(new GridLayoutManager(this, 3));
        mBtnAction = findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.save);
        // Disabled at start because mHasUpdate is false until an upload succeeds.
        mBtnAction.setEnabled(mHasUpdate);
        mLayoutCareItems = findViewById(R.id.layout_notice);
        mImageSample = findViewById(R.id.image_sample);
        mLayoutRootNoPassReason = findViewById(R.id.layout_root_no_pass_reason);
        mLayoutNoPassReason = findViewById(R.id.layout_no_pass_reason);

        // The menu content is inflated once here and reused each time the bottom dialog is shown.
        mViewPopupContent = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);
        mLayoutTakePhoto = mViewPopupContent.findViewById(R.id.layout_item1);
        mLayoutAlbum = mViewPopupContent.findViewById(R.id.layout_item2);
        mBtnCancel = mViewPopupContent.findViewById(R.id.btn_cancel);
        mBtnBack = findViewById(R.id.layout_left);
        mBottomMenuDialog = DialogUtils.getBottomMenuDialog(this).centerView(mViewPopupContent);
    }

    @Override
    protected void initListener() {
        mBtnBack.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mLayoutTakePhoto.setOnClickListener(this);
        mLayoutAlbum.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mImageSample.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading prompt is hidden on a successful detail response or replaced by an error
        // view on failure.
        mPromptView.showLoading();
        getRequireDataDetail();
    }

    /**
     * Called only from the detail success handler, after mData and the adapter data are set.
     */
    private void bindData() {
        mListViewData.setAdapter(mAdapterData);
        setTextTitle(mData.getName());
        setNoPassView();
        setSimpleImageView();
        setCareItemView();
    }

    /**
     * Shows the rejection section only when some submitted entry has isValid equal to "N"; an
     * empty or null list hides it and clears old rows.
     */
    private void setNoPassView() {
        List<VisaOrderSubmitted> submittedList = mData.getSubmitted();
        if (submittedList == null || submittedList.size() == 0) {
            mLayoutRootNoPassReason.setVisibility(View.GONE);
            mLayoutNoPassReason.removeAllViews();
            return;
        }
        boolean hasNoPass = false;
        for (int i = 0; i < submittedList.size(); i++) {
            VisaOrderSubmitted data = submittedList.get(i);
            String state = data.getIsValid();
            if (!TextUtils.isEmpty(state) && state.equals("N")) {
                hasNoPass = true;
            }
        }

        // Each rejected entry's message is split on '|' into one row per reason, e.g.
        // "blurry|cropped" adds two rows; the container is cleared first so a rebind does not
        // duplicate rows.
        if (hasNoPass) {
            mLayoutRootNoPassReason.setVisibility(View.VISIBLE);
            mLayoutNoPassReason.removeAllViews();
            for (int i = 0; i < submittedList.size(); i++) {
                VisaOrderSubmitted data = submittedList.get(i);
                if (!TextUtils.isEmpty(data.getIsValid()) && data.getIsValid().equals("N")) {
                    // split takes a regular expression, so the pipe must be escaped to split on a
                    // literal '|'.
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

    /**
     * The sample view is hidden when there is no demo image URL; otherwise the bitmap is set
     * asynchronously when loading completes.
     */
    private void setSimpleImageView() {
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
     * Splits the remark on '|' into one note row each, e.g. "a|b|c" gives three rows; with no
     * remark the section is made INVISIBLE, which keeps its layout space unlike GONE.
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
            mLayoutCareItems.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the requirement detail for mTravelerId and mItemId; the subscription is bound to the
     * activity's destruction and runs with the async schedulers from RxUtils.
     */
    private void getRequireDataDetail() {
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
                        mIsResubmit = getIntent().getBooleanExtra("isResubmit", false);

                        mDatas = mData.getSubmitted();
                        mChangeFileList = new ArrayList<>();
                        // Resubmitting starts with an empty grid and empty change list; otherwise
                        // the grid shows the server files and the change list is seeded with their
                        // ids so positions line up.
                        if (mIsResubmit) {
                            mAdapterData.setData(new ArrayList<VisaOrderSubmitted>());
                        } else {
                            mAdapterData.setData(mDatas);
                            for (int i = 0; i < mDatas.size(); i++) {
                                mChangeFileList.add(mDatas.get(i).getId());
                            }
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
     * 上传图片到七牛
     *
     * @param extFun           自定义的七牛函数
     */
    private void uploadToQiNiu(String filePath, String originalFileName, String extFun) {
        // Requests an upload token and then uploads the file at filePath through QiNiuUtils; the
        // only caller passes null for the original name and the extra function.
        HttpUtils.getInstance().getQiNiuService().getQiNiuToken(originalFileName, extFun)
                .compose(bindUntilDestroy())
                .compose(QiNiuUtils.applyQiNiuUpload(filePath))
                .subscribe(new HttpObserver<ApiResultQiNiuUpload>() {
                    @Override
                    public void onSuccess(ApiResultQiNiuUpload result) {
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            // Any successful upload counts as a change, enabling save and the back
                            // confirmation.
                            mHasUpdate = true;
                            mBtnAction.setEnabled(mHasUpdate);
                            List<VisaOrderSubmitted> dataList = mAdapterData.getAdapterData();
                            ApiResultQiNiuUpload resultBean = result;
                            // 点击的是末尾的添加项时，先追加一条新数据
                            if (mAdapterData.getItemViewType(mCurrentClick) == 2) {
                                VisaOrderSubmitted newEntity = new VisaOrderSubmitted();
                                dataList.add(newEntity);
                                // The appended entity and filename make index mCurrentClick exist
                                // in both lists before they are written below.
                                mChangeFileList.add(resultBean.getFilename());
                            }

                            VisaOrderSubmitted entity = dataList.get(mCurrentClick);
                            entity.setFileUrl(resultBean.getUrl());
                            entity.setThumbnailUrl(resultBean.getUrl());
                            // For an existing slot this replaces the old server id with the new
                            // upload's filename; for a newly added slot it rewrites the same
                            // filename.
                            mChangeFileList.set(mCurrentClick, resultBean.getFilename());

                            mAdapterData.setData(dataList);
                            mAdapterData.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * 其他说明提交资料
     */
    private void saveRequireData(final ArrayList<String> photoParamsList, HashMap extraData, String hasFile, String reason) {
        // Builds the save request from the loaded traveler and item; the only caller passes
        // hasFile "Y" and null for extraData and reason.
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
                            // Posts an update event over RxBus and then closes the screen; a null
                            // result leaves the screen open with the dialog dismissed.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                // Closes directly only when checkNotSubmit allows it; otherwise the confirmation
                // dialog handles closing.
                if (checkNotSubmit()) {
                    doBack(null);
                }
                break;
            case R.id.btn_action:
                // Saving is only sent after at least one upload; with no change a toast is shown
                // instead.
                if (mHasUpdate) {
                    getLoadingDialog().show();
                    saveRequireData(mChangeFileList, null, "Y", null);

                } else {
                    //无更新数据提交
                    ToastUtils.shortToast(getString(R.string.no_modify));
                }
                break;
            case R.id.btn_cancel:
                mBottomMenuDialog.dismiss();
                break;
            case R.id.layout_item1:
                // The camera screen receives the item type; it returns the photo path in the
                // "resultData" extra handled in onActivityResult.
                Intent intent = CustomCameraActivity.getStartIntent(this, mData.getItemType(), null, null);
                startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);

                mBottomMenuDialog.dismiss();
                break;
            case R.id.layout_item2:
                // Requests both storage permissions when either of them is missing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_IMAGE_FROM_CAMERA);
                }

                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE_FROM_ALBUM);

                mBottomMenuDialog.dismiss();
                break;
            // Opens the demo image full screen as a one-image preview.
            case R.id.image_sample:
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(mData.getDemoImg());
                intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns true when nothing was uploaded; otherwise returns false and shows a confirm dialog
     * whose button closes the screen, so callers must not close the screen themselves on false.
     */
    private boolean checkNotSubmit() {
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

    /**
     * Starts UCrop with free-style cropping, the source aspect ratio and hidden bottom controls,
     * writing to a new file from FileUtils; the result arrives as REQUEST_IMAGE_CROP.
     */
    private void startEditImage(String filePath) {
        File file = new File(filePath);

        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(true);

        UCrop.of(Uri.fromFile(file), Uri.fromFile(FileUtils.getOutputMediaFile(ElectronicOtherGuideActivity.this)))
                .useSourceImageAspectRatio()
                .withOptions(options)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_IMAGE_FROM_CAMERA: //拍照
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = data.getStringExtra("resultData");
                    startEditImage(filePath);
                }
                break;
            case REQUEST_IMAGE_FROM_ALBUM: //文件选择
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // An album URI that cannot be resolved to a file path is ignored and no crop
                    // starts.
                    String filePath = FileUtils.getPathFromUri(this, getContentResolver(), uri);
                    if (filePath != null) {
                        startEditImage(filePath);
                    }
                }
                break;
            case REQUEST_IMAGE_CROP:  //裁剪
                if (resultCode == Activity.RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        String filePath = resultUri.getPath();
                        if (filePath != null) {
                            CustomLoadingDialog dialog = getLoadingDialog();
                            dialog.setMessage("");
                            // The loading dialog stays up until the upload callback dismisses it
                            // on success or failure.
                            dialog.show();

                            // Scales the cropped photo to a target width of 800 and then
                            // compresses the scaled file by quality before the upload starts.
                            FileUtils.compressPhotoByQuality(FileUtils.compressPhotoByTargetWidth(filePath, 800).getPath());

                            uploadToQiNiu(filePath, null, null);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back button: leave at once only with no unsaved upload.
        if (checkNotSubmit()) {
            super.onBackPressed();
        }
    }
}
