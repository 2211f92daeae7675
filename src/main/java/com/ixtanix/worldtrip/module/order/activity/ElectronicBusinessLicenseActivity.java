/*
 * Lets the user supply one required order item, either as a photo or as a reason for not having
 * it. On start, the two intent extras select the item. The detail request then fills mData,
 * mTraveler and mReasonList, and bindData draws the photo, reason, rejection, sample and notice
 * sections from them. A photo goes from the camera or album through UCrop cropping, compression
 * and a QiNiu upload, and the returned filename becomes the submitted file; ticking the checkbox
 * switches the submission to a reason picked in ReasonAdapter instead. mHasUpdate enables saving
 * and triggers a confirmation on leaving, and mSubmittedType decides which check and which save
 * request the action button runs.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.model.entity.VisaOrderSubmitted;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.module.order.adapter.ReasonAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.FileUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.ViewTarget;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;
import com.google.gson.JsonObject;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElectronicBusinessLicenseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * camera, album and crop results apart.
     */
    private static final int REQUEST_IMAGE_FROM_CAMERA = 1;
    private static final int REQUEST_IMAGE_FROM_ALBUM = 2;
    /**
     * Must equal the request code UCrop's start(Activity) uses, because crop results are only
     * handled when they arrive under this value.
     */
    private static final int REQUEST_IMAGE_CROP = 69;

    /**
     * The extra keys written here must match the ones initVariable reads back, or both ids arrive
     * as null.
     */
    @NonNull
    public static Intent getStartIntent(Context context, String travelerId, String itemId
    ) {
        Intent intent = new Intent(context, ElectronicBusinessLicenseActivity.class);
        intent.putExtra("travelerId", travelerId);
        intent.putExtra("itemId", itemId);
        return intent;
    }

    private String mTravelerId;
    private String mItemId;
    /**
     * Becomes true after any user change (reason tap, checkbox tap, successful upload) and is
     * never reset here; it enables the save button and makes leaving ask for confirmation.
     */
    private boolean mHasUpdate = false;
    private CheckBox mCheckHasNotData;
    private RecyclerView mRecyclerView;
    private ReasonAdapter mAdapterReason;
    private View mViewReason;
    private Button mBtnAction;
    private LinearLayout mLayoutCareItems;
    private ImageView mImageSample;
    private LinearLayout mLayoutRootNoPassReason;
    private LinearLayout mLayoutNoPassReason;
    private ImageView mImageBigTakePhoto;
    private ImageView mImageSmallTakePhoto;
    private ImageView mImagePhoto;
    private ImageView mImageStateImage;
    private RelativeLayout mLayoutRootPhotoView;
    private RelativeLayout mLayoutPhotoView;
    private TextView mTextName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_business_license;
    }

    @Override
    protected void initVariable() {
        mTravelerId = getIntent().getStringExtra("travelerId");
        mItemId = getIntent().getStringExtra("itemId");
    }

    @Override
    protected void initView() {
        mCheckHasNotData = (CheckBox) findViewById(R.id.check_has_not_data);

        // The adapter starts with no data; setExtraReasonView supplies the reasons once the detail
        // request returns.
        mAdapterReason = new ReasonAdapter(this, null);
        mViewReason = findViewById(R.id.layout_reason);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_reason);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager
                .VERTICAL, 2));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setAdapter(mAdapterReason);

        mBtnAction = (Button) findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.save);
        // mHasUpdate is still false here, so the save button starts disabled until the user
        // changes something.
        mBtnAction.setEnabled(mHasUpdate);

        mLayoutCareItems = (LinearLayout) findViewById(R.id.layout_notice);
        mImageSample = (ImageView) findViewById(R.id.image_sample);
        mLayoutRootNoPassReason = (LinearLayout) findViewById(R.id.layout_root_no_pass_reason);
        mLayoutNoPassReason = (LinearLayout) findViewById(R.id.layout_no_pass_reason);
        mImageBigTakePhoto = (ImageView) findViewById(R.id.image_big_take_photo);
        mImageSmallTakePhoto = (ImageView) findViewById(R.id.image_small_take_photo);
        mImagePhoto = (ImageView) findViewById(R.id.image_photo);
        mImageStateImage = (ImageView) findViewById(R.id.image_state);
        mLayoutRootPhotoView = (RelativeLayout) findViewById(R.id.layout_root_photo);
        mLayoutPhotoView = (RelativeLayout) findViewById(R.id.layout_photo);
        mBtnBack = findViewById(R.id.layout_left);
        mTextName = findView(R.id.text_name);
    }

    @Override
    protected void initListener() {
        mBtnBack.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mImageBigTakePhoto.setOnClickListener(this);
        mImageSmallTakePhoto.setOnClickListener(this);
        mImagePhoto.setOnClickListener(this);
        mImageSample.setOnClickListener(this);

        // Tapping a reason counts as an edit and moves the adapter's single selection to that row;
        // the full refresh redraws the old and new selected rows.
        mAdapterReason.setAdapterCallback(new ReasonAdapter.AdapterCallback() {
            @Override
            public void onItemClickCallback(ReasonAdapter adapter, String entity, int position, View
                    v) {
                mHasUpdate = true;
                mBtnAction.setEnabled(mHasUpdate);
                adapter.setCurrentSelected(position);
                adapter.notifyDataSetChanged();
            }
        });
        mCheckHasNotData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box means a reason is submitted instead of a file. The reason list is
                // only shown when there are two or more reasons; with exactly one,
                // setExtraReasonView already puts that reason into the label text.
                if (isChecked) {
                    mLayoutRootPhotoView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(mReasonList == null || mReasonList.size() <= 1 ?
                            View.GONE : View.VISIBLE);
                    mSubmittedType = "reason";
                } else {
                    mLayoutRootPhotoView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mSubmittedType = "file";
                }
            }
        });
        // The click listener runs only on a user tap, not on setChecked, so the programmatic check
        // in setExtraReasonView switches the mode without marking the form as edited.
        mCheckHasNotData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mHasUpdate = true;
                mBtnAction.setEnabled(mHasUpdate);
            }
        });
    }

    @Override
    protected void initData() {
        // The loading prompt stays up until the detail request succeeds or fails.
        mPromptView.showLoading();
        getRequireDataDetail();
    }

    /**
     * Loads the item detail for the traveler and item ids. On success it caches the item, the
     * traveler, the validity state, the submit mode, the first submitted photo's URLs and the
     * reason list, then calls bindData.
     */
    private void getRequireDataDetail() {
        HttpUtils.getInstance()
                .getOrderService()
                .getRequireDataDetail(mTravelerId, mItemId)
                .compose(bindUntilDestroy())
                .compose(RxUtils.<BaseApiResultData<ApiResultVisaOrderRequireDetail>>applyAsyncSchedulers())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultVisaOrderRequireDetail>>() {

                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultVisaOrderRequireDetail> result) {
                        mPromptView.hidePrompt();

                        ApiResultVisaOrderRequireDetail resultBean = result.getData();
                        mData = resultBean.getItem();
                        mTraveler = resultBean.getTraveler();
                        mState = mData.getIsValid();
                        // An empty or "none" submit type falls back to "file"; for example, an
                        // item never submitted, with type "none", opens in photo mode.
                        mSubmittedType = (!TextUtils.isEmpty(mData.getSubmitType())) && !"none".equals(mData.getSubmitType()) ? mData.getSubmitType() : "file";
                        // Only the first submitted entry supplies the photo shown on screen.
                        if (mData.getSubmitted() != null && mData.getSubmitted().size() > 0) {
                            mPhotoUrl = mData.getSubmitted().get(0).getFileUrl();
                            mPhotoThumbnail = mData.getSubmitted().get(0).getThumbnailUrl();
                        }
                        mReasonList = resultBean.getNoFileReasons();
                        bindData();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * Fetches an upload token and uploads the file at filePath through QiNiuUtils' transformer;
     * the caller passes null for the file name and extFun. The loading dialog shown by
     * onActivityResult is dismissed on both outcomes.
     */
    private void uploadToQiNiu(String filePath, String originalFileName, String extFun) {
        HttpUtils.getInstance()
                .getQiNiuService()
                .getQiNiuToken(originalFileName, extFun)
                .compose(bindUntilDestroy())
                .compose(QiNiuUtils.applyQiNiuUpload(filePath))
                .subscribe(new HttpObserver<ApiResultQiNiuUpload>() {
                    @Override
                    public void onSuccess(ApiResultQiNiuUpload result) {
                        getLoadingDialog().dismiss();

                        if (result != null) {
                            // A successful upload counts as an edit, so saving becomes possible.
                            mHasUpdate = true;
                            mBtnAction.setEnabled(mHasUpdate);

                            ApiResultQiNiuUpload resultBean = result;
                            // The URL is kept for display and preview, while the returned filename
                            // is what validate requires and submitData sends in file mode.
                            mPhotoUrl = resultBean.getUrl();
                            mPhotoPath = resultBean.getFilename();
                            // A freshly uploaded photo replaces the old one, so the rejected-state
                            // marker is hidden and the photo frame replaces the big take-photo
                            // button.
                            mImageStateImage.setVisibility(View.GONE);
                            mImageBigTakePhoto.setVisibility(View.INVISIBLE);
                            mLayoutPhotoView.setVisibility(View.VISIBLE);
                            ImageUtils.get().showImage(mContext, mPhotoUrl, mImagePhoto);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * Sends the submission for this traveler and item as JSON. hasFile is "Y" with the uploaded
     * filename in photoParamsList, or "N" with a reason. The caller must already have shown the
     * loading dialog, since both callbacks dismiss it.
     */
    private void saveRequireData(ArrayList<String> photoParamsList, HashMap extraData, String
            hasFile, String reason) {
        SaveRequireDataRequestBean bean = new SaveRequireDataRequestBean();
        bean.setId(mTraveler.getId());
        bean.setItemId(mData.getItemId());
        bean.setExtraData(extraData);
        bean.setReason(reason);
        bean.setHasFile(hasFile);
        bean.setTempFiles(photoParamsList);
        HttpUtils.getInstance()
                .getOrderService()
                .saveRequireData(GsonUtils.toJson(bean))
                .compose(bindUntilDestroy())
                .compose(RxUtils.<JsonObject>applyAsyncSchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        getLoadingDialog().dismiss();
                        // Only a non-null response broadcasts UpdateRequireDataEvent on the RxBus
                        // and closes the screen; a null response just removes the dialog and keeps
                        // the screen open.
                        if (result != null) {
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
     * Detail data from getRequireDataDetail. Every bind and submit method reads mData and
     * mTraveler, so they must not run before that request succeeds.
     */
    private VisaOrderRequire mData;
    private ArrayList<String> mReasonList;
    private Applicant mTraveler;
    private String mState;
    private String mPhotoUrl;
    /**
     * Server filename of the latest upload; it is only set by uploadToQiNiu, so a previously
     * submitted photo alone does not satisfy validate in file mode.
     */
    private String mPhotoPath;
    private String mPhotoThumbnail;
    /**
     * Either "file" or "reason"; set from the server response and then by the checkbox.
     */
    private String mSubmittedType;
    private void bindData() {
        // Binding each section reads the cached detail fields; the order matters only because
        // setExtraReasonView may tick the checkbox, and that changes the photo section's
        // visibility after setPhotoView has run.
        setNeedRefresh(false);
        setTextTitle(mData.getName());
        setPhotoView();
        setExtraReasonView();
        setNoPassView();
        setSimpleImageView();
        setCareItemView();
    }

    private CustomDialog mPhotoMenuDialog;

    /**
     * Builds the camera/album bottom menu on first use and reuses the cached dialog after that;
     * each choice dismisses it after starting its activity.
     */
    private CustomDialog getPhotoMenuDialog() {
        if (mPhotoMenuDialog == null) {
            View viewPopupContent = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo,
                    null);
            View layoutTakePhoto = viewPopupContent.findViewById(R.id.layout_item1);
            View layoutAlbum = viewPopupContent.findViewById(R.id.layout_item2);
            View btnCancel = viewPopupContent.findViewById(R.id.btn_cancel);

            final CustomDialog dialog = DialogUtils.newBottomMenuDialog(mContext)
                    .contentView(viewPopupContent);
            layoutTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom camera gets the item type and returns the photo path under the
                    // "resultData" extra, which onActivityResult reads.
                    Intent intent = CustomCameraActivity.getStartIntent(ElectronicBusinessLicenseActivity.this,
                            mData.getItemType(),
                            null,
                            null);
                    startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);

                    dialog.dismiss();
                }
            });

            layoutAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  判断文件读写权限
                    if (ContextCompat.checkSelfPermission(ElectronicBusinessLicenseActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(ElectronicBusinessLicenseActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Asks for both storage permissions if either is missing, using request
                        // code 1; the album picker is started right after, in the same click.
                        ActivityCompat.requestPermissions(ElectronicBusinessLicenseActivity.this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_IMAGE_FROM_ALBUM);

                    dialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            mPhotoMenuDialog = dialog;
        }
        return mPhotoMenuDialog;
    }

    /**
     * Draws the photo frame only when the server's raw submit type is "file"; in any other type
     * the frame is hidden and the rejected marker is left unchanged.
     */
    private void setPhotoView() {
        if (!"file".equals(mData.getSubmitType())) {
            mLayoutPhotoView.setVisibility(View.GONE);
        } else {
            List<VisaOrderSubmitted> dataList = mData.getSubmitted();
            // Nothing submitted yet shows the big take-photo button instead of an empty frame.
            if ((dataList == null) || dataList.size() == 0) {
                mLayoutPhotoView.setVisibility(View.GONE);
                mImageBigTakePhoto.setVisibility(View.VISIBLE);
            } else {

                mLayoutPhotoView.setVisibility(View.VISIBLE);
                mImageBigTakePhoto.setVisibility(View.GONE);

                // The thumbnail is preferred; without one, the full URL is loaded with the "list"
                // config.
                if (TextUtils.isEmpty(mPhotoThumbnail)) {
                    ImageUtils.get().showImage(mContext, mPhotoUrl, mImagePhoto, ConfigBuilder.getWithType("list"));
                } else {
                    ImageUtils.get().showImage(mContext, mPhotoThumbnail, mImagePhoto);
                }

            }
            setPhotoStateView(mState, mImageStateImage);
        }
    }

    /**
     * Hides the reason section when the server sends no reasons. With one reason, the label embeds
     * it; with several, the label is generic and the adapter lists them all.
     */
    private void setExtraReasonView() {
        if ((mReasonList == null) || (mReasonList.size() == 0)) {
            mViewReason.setVisibility(View.GONE);
        } else {
            if (mReasonList.size() == 1) {
                mTextName.setText(getString(R.string.not_require_business_license_with_reason, mReasonList.get(0)));
            } else {
                mTextName.setText(R.string.not_require_business_license);
            }
            mViewReason.setVisibility(View.VISIBLE);
            mAdapterReason.setData(mReasonList);
            mAdapterReason.notifyDataSetChanged();

            // Restores an earlier reason submission. Ticking the box runs onCheckedChanged, which
            // sets the mode to "reason" and hides the photo. indexOf gives -1 when the saved
            // reason is no longer in the list, which leaves nothing selected.
            if ("reason".equals(mData.getSubmitType())) {
                List<VisaOrderSubmitted> dataList = mData.getSubmitted();
                if ((dataList != null) && dataList.size() != 0) {
                    mCheckHasNotData.setChecked(true);

                    int index = mReasonList.indexOf(dataList.get(0).getReason());
                    mAdapterReason.setCurrentSelected(index);
                    mAdapterReason.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows the rejection box only if at least one submitted entry has isValid "N". The first loop
     * only checks for such an entry, and the second adds one row per message part of each rejected
     * entry.
     */
    private void setNoPassView() {
        List<VisaOrderSubmitted> submittedList = mData.getSubmitted();
        if ((submittedList == null) || submittedList.size() == 0) {
            mLayoutRootNoPassReason.setVisibility(View.GONE);
            // Rows are removed on every path so that repeated binds do not stack old messages.
            mLayoutNoPassReason.removeAllViews();
        } else {
            boolean hasNoPass = false;
            for (int i = 0; i < submittedList.size(); i++) {
                VisaOrderSubmitted data = submittedList.get(i);
                String state = data.getIsValid();
                if (!TextUtils.isEmpty(state) && state.equals("N")) {
                    hasNoPass = true;
                }
            }
            if (hasNoPass) {
                mLayoutRootNoPassReason.setVisibility(View.VISIBLE);
                mLayoutNoPassReason.removeAllViews();

                for (int i = 0; i < submittedList.size(); i++) {
                    VisaOrderSubmitted data = submittedList.get(i);
                    if ("N".equals(data.getIsValid())) {
                        // The message is split on a literal pipe, so "Blurry|Cropped" becomes two
                        // rows.
                        String[] content = data.getMessage().split("\\|");
                        for (int j = 0; j < content.length; j++) {
                            View view = LayoutInflater.from(this)
                                    .inflate(R.layout.adpater_wrong_info_guide,
                                            null);
                            TextView textContent = (TextView) view.findViewById(R.id.text_content);
                            textContent.setText(content[j]);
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
     * Shows the sample image only when the item has a demo image URL, setting the loaded bitmap on
     * the view itself.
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
     * Splits the item's remark on "|" and adds one notice row per part; "a|b|c" gives three rows
     * and an empty remark hides the section. Trailing empty parts are dropped by String.split, but
     * empty middle parts still produce blank rows.
     */
    private void setCareItemView() {
        String careItem = mData.getRemark();
        int careItemNum = 0;
        if (!TextUtils.isEmpty(careItem)) {
            String[] content = careItem.split("\\|");
            careItemNum = content.length;
            for (int i = 0; i < content.length; i++) {
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.sub_info_guide,
                                null);
                TextView textContent = (TextView) view.findViewById(R.id.text_content);
                textContent.setText(content[i]);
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
     * Only state "N" shows the marker; INVISIBLE rather than GONE keeps its space in the layout.
     */
    private void setPhotoStateView(String state, View view) {
        if ("N".equals(state)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks in a fixed order and shows only the first failing message: no edit at all, then no
     * reason selected in reason mode, then no uploaded filename in file mode.
     */
    private boolean validate() {
        boolean result = false;
        if (!mHasUpdate) {
            ToastUtils.shortToast(getString(R.string.no_modify));
        } else if ("reason".equals(mSubmittedType) && (mAdapterReason.getCurrentSelected() < 0)) {
            ToastUtils.shortToast(getString(R.string.business_reason_no_null_prompt));
        } else if ("file".equals(mSubmittedType) && TextUtils.isEmpty(mPhotoPath)) {
            ToastUtils.shortToast(getString(R.string.content_must_not_null));
        } else {
            result = true;
        }
        return result;
    }

    private void submitData() {
        if (validate()) {
            // Reason mode sends an empty file list, hasFile "N" and the selected reason text;
            // validate has already ensured the selected index is not negative.
            if ("reason".equals(mSubmittedType)) {
                CustomLoadingDialog dialog = getLoadingDialog();
                dialog.setMessage(getString(R.string.submiting));
                dialog.show();

                saveRequireData(new ArrayList<String>(), new HashMap<String, String>(), "N",
                        mReasonList.get(mAdapterReason.getCurrentSelected()));
            } else if ("file".equals(mSubmittedType)) {
                CustomLoadingDialog dialog = getLoadingDialog();
                dialog.setMessage(getString(R.string.submiting));
                dialog.show();

                // File mode sends the single uploaded filename with hasFile "Y" and an empty
                // reason.
                ArrayList<String> list = new ArrayList<>();
                list.add(mPhotoPath);

                saveRequireData(list, new HashMap<String, String>(), "Y", "");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:

                // Leaves straight away only when nothing was edited; otherwise checkNotSubmit
                // shows a confirmation dialog.
                if (checkNotSubmit()) {
                    doBack(null);
                }
                break;

            case R.id.btn_action:

                submitData();
                break;

            case R.id.image_sample:

                // Opens the demo image in the full-screen preview, starting at index 0.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(mData.getDemoImg());
                Intent intent = CommonImagePreviewActivity.getStartIntent(this,
                        false,
                        imageUrls,
                        0);
                startActivity(intent);
                break;

            case R.id.image_big_take_photo:

                getPhotoMenuDialog().show();
                break;

            case R.id.image_photo:
                // Previews the full photo URL, not the thumbnail shown in the frame.
                ArrayList<String> imageUrls1 = new ArrayList<>();
                imageUrls1.add(mPhotoUrl);
                Intent intent1 = CommonImagePreviewActivity.getStartIntent(this,
                        false,
                        imageUrls1,
                        0);
                startActivity(intent1);
                break;

            // Both take-photo buttons open the same menu, and the new result replaces the current
            // photo.
            case R.id.image_small_take_photo:

                getPhotoMenuDialog().show();
                break;
        }
    }

    /**
     * Returns true when the caller may leave at once. After edits it shows a confirmation whose
     * positive button leaves through doBack, and returns false so the caller does not also leave.
     */
    private boolean checkNotSubmit() {
        boolean back = true;
        if (mHasUpdate) {
            DialogUtils.showBackConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doBack(null);
                }
            });
            back = false;
        }
        return back;
    }

    /**
     * Sends the picked image to UCrop for free-form cropping, starting at the source image's
     * aspect ratio, into a new output file; the result returns under REQUEST_IMAGE_CROP.
     */
    private void startEditImage(final String srcPath) {
        File file = new File(srcPath);
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(true);
        UCrop.of(Uri.fromFile(file), Uri.fromFile(FileUtils.getOutputMediaFile(this)))
                .useSourceImageAspectRatio()
                .withOptions(options)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_IMAGE_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {

                    // The camera screen returns a file path, not a content Uri.
                    String filePath = data.getStringExtra("resultData");
                    startEditImage(filePath);
                }
                break;

            case REQUEST_IMAGE_FROM_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // Album results arrive as a content Uri and are converted to a file path; when
                    // no path can be found, the pick is dropped without cropping.
                    String filePath = FileUtils.getPathFromUri(this, getContentResolver(), uri);
                    if (filePath != null) {
                        startEditImage(filePath);
                    }
                }
                break;

            case REQUEST_IMAGE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        String filePath = resultUri.getPath();
                        if (filePath != null) {
                            CustomLoadingDialog dialog = getLoadingDialog();
                            dialog.setMessage("");
                            dialog.show();

                            // Passes 800 as the target width, quality-compresses the resulting
                            // file, then uploads the crop output path; the dialog shown above
                            // stays up until the upload finishes.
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
        // The system back key follows the same rule as the on-screen back button: a confirmation
        // when there are edits, otherwise the default back behaviour.
        if (checkNotSubmit()) {
            super.onBackPressed();
        }
    }

}
