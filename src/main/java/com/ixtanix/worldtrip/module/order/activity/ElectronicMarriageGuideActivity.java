/*
 * Lets a traveler pick a marriage status and, for the married or divorced status, attach a
 * certificate photo, then save the choice to the order service. initData loads the requirement
 * item and traveler, stores the status and any earlier submission, and bindData checks the
 * matching box. The checkbox listener redraws the photo, rejection-reason and notice areas. The
 * photo path runs through a bottom dialog, the camera or album, UCrop cropping, compression and
 * upload, whose result fields feed the save button. Unsaved changes, tracked in mHasUpdate, make
 * back presses ask for confirmation first.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.google.gson.JsonObject;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子结婚证信息填写页
 */
public class ElectronicMarriageGuideActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the custom camera screen, which returns the photo path in the "resultData"
     * extra.
     */
    private static final int REQUEST_IMAGE_FROM_CAMERA = 1;//拍完照后回调
    private static final int REQUEST_IMAGE_FROM_ALBUM = 2;//选完照片后回调
    /**
     * Equals the request code UCrop.start(Activity) uses, so the crop result arrives under this
     * case in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CROP = 69;//剪切完回调

    /** 页面传来的参数 */
    private String mTravelerId;//旅客的id
    /**
     * Both ids are read from the intent extras written by getStartIntent and passed to
     * getRequireDataDetail.
     */
    private String mItemId;//旅客的材料id

    /** 数据 */
    private VisaOrderRequire mData;
    /**
     * Traveler from the detail response; its getMarriageStatus is the saved baseline that edits
     * are compared with.
     */
    private Applicant mTraveler;
    /**
     * Earlier submissions for the married status; only filled when the loaded status is the
     * married string, and used for rejection reasons.
     */
    private List<VisaOrderSubmitted> mMarriedSubmitted;//已婚已提交的列表
    /**
     * URL of the image shown and previewed for the married status: the first earlier submission,
     * replaced by the upload URL after a new upload.
     */
    private String mMarriedUrl;//如果婚姻状态是已婚的url,用于剪切成功后赋值图片,成功后的网络路径就用这个
    /**
     * Filename returned by the upload; sent as the single temp-file entry when saving the married
     * status.
     */
    private String mMarriedPath;//用于保存上传的婚姻图片七牛云路径
    /**
     * Set only after a crop completes while married is selected, so non-null means a new image was
     * picked this session.
     */
    private File mMarriedFile;//用于保存上传的婚姻图片本地文件
    /**
     * isValid of the loaded item; "N" makes the photo area show its state icon.
     */
    private String mMarriedState;//如果婚姻状态是已婚的图片状态
    /**
     * Divorced counterparts of the married fields above, filled the same way and only when the
     * loaded status is the divorced string.
     */
    private List<VisaOrderSubmitted> mDivorcedSubmitted;//离异已提交的列表
    private String mDivorcedUrl;//如果婚姻状态是离异的url,用于剪切成功后赋值图片,成功后的网络路径就用这个
    private File mDivorcedFile;//用于保存上传的离婚图片本地文件
    private String mDivorcedPath;//用于保存上传的离婚图片七牛云路径
    private String mDivorcedState;//如果婚姻状态是离异的图片状态

    /**
     * Currently selected status string; every branch on married or divorced fields compares
     * against it, and it defaults to the not-married string when the traveler has none.
     */
    private String mMarriageStatus;//该婚姻状态数据
    /**
     * True when the selection or an upload differs from what was loaded; it enables the save
     * button and triggers the leave confirmation.
     */
    private boolean mHasUpdate = false;//是否有更新数据

    /**
     * Box checked last, used to make the four checkboxes act as a single-choice group.
     */
    private CheckBox mCheckCurrent;//当前选中的checkbox
    private Button mBtnAction;//保存/提交按钮
    private View mBtnBigTakePhoto;//全功能拍照/相册按钮
    private View mBtnSmallTakePhoto;//全功能拍照/相册按钮
    private ImageView mImagePhotoImageLeft;//婚姻标题左边的图片
    private ImageView mImagePhotoImage;//婚姻照片
    private TextView mTextPhotoTitle;//婚姻标题

    /** 选择照片View */
    private CustomDialog mBottomMenuDialog;
    private View mViewDialogContent;//选择照片Dialog的View
    private View mBtnTakePhoto;//选择照片Dialog的相机按钮
    private View mBtnAlbum;//选择照片Dialog的相册按钮
    private View mBtnCancel;//选择照片Dialog的取消按钮

    /** 结婚状态view */
    private CheckBox mCheckNotMarried, mCheckMarried, mCheckDivorced, mCheckWidowed;//结婚状态单选按钮
    private ImageView mImageStateImage;//婚姻图片状态

    /** 电子版样本View */
    private ImageView mImageSampleImage;//样本图片

    /** 需要注意的相关项View */
    private LinearLayout mLayoutCareItems;//需要注意的项布局

    /** 未通过原因view */
    private View mViewRootNoPassReason;
    private LinearLayout mLayoutNoPassReason;//未通过原因的布局

    /** 要上传的图片视图(照片、图片) */
    private View mViewPhoto;
    private View mViewRootPhoto;

    /**
     * 跳转到电子结婚证信息引导页
     *
     * @param context
     * @param travelerId     旅客id
     * @param itemId         旅客已婚电子版材料id
     * @return
     */
    public static Intent getStartIntent(Context context, String travelerId, String itemId){
        // The extra keys must match the ones read in initVariable.
        Intent intent = new Intent(context, ElectronicMarriageGuideActivity.class);
        intent.putExtra("travelerId", travelerId);
        intent.putExtra("itemId", itemId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_marriage_guide;
    }

    @Override
    protected void initVariable() {
        mTravelerId = getIntent().getStringExtra("travelerId");
        mItemId = getIntent().getStringExtra("itemId");
    }

    @Override
    protected void initView() {
        // Title stays empty until bindData sets the item name.
        setTextTitle("");

        mImageSampleImage = (ImageView) findViewById(R.id.image_sample);//电子版样例图

        /** 保存按钮 */
        mBtnAction = (Button) findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.save);
        // mHasUpdate is still false here, so the button starts disabled until a change is made.
        mBtnAction.setEnabled(mHasUpdate);

        /** 需要注意的内容 */
        mLayoutCareItems = (LinearLayout) findViewById(R.id.layout_notice);

        /** 电子版 */
        mBtnBigTakePhoto = findViewById(R.id.image_big_take_photo);
        mBtnSmallTakePhoto = findViewById(R.id.image_small_take_photo);
        mImagePhotoImageLeft = (ImageView) findViewById(R.id.image_photo_left);
        mImagePhotoImage = (ImageView) findViewById(R.id.image_photo);
        mImageStateImage = (ImageView) findViewById(R.id.image_state);
        mViewRootPhoto = findViewById(R.id.layout_root_photo);
        mTextPhotoTitle = (TextView) findViewById(R.id.text_photo_title);
        mViewPhoto = findViewById(R.id.layout_photo);

        /** 选择照片Dialog */
        mViewDialogContent = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);
        mBtnTakePhoto = mViewDialogContent.findViewById(R.id.layout_item1);
        mBtnTakePhoto.setVisibility(View.VISIBLE);
        mBtnAlbum = mViewDialogContent.findViewById(R.id.layout_item2);
        mBtnCancel = mViewDialogContent.findViewById(R.id.btn_cancel);

        /** 婚姻状态 */
        mCheckNotMarried = (CheckBox) findViewById(R.id.cb_is_not_married);
        mCheckMarried = (CheckBox) findViewById(R.id.cb_is_married);
        mCheckDivorced = (CheckBox) findViewById(R.id.cb_is_divorced);
        mCheckWidowed = (CheckBox) findViewById(R.id.cb_is_widowed);

        /** 未通过原因*/
        mViewRootNoPassReason = findViewById(R.id.layout_root_no_pass_reason);
        mLayoutNoPassReason = (LinearLayout) findViewById(R.id.layout_no_pass_reason);

        mBtnBack = findViewById(R.id.layout_left);//返回

        /** 图库相机选择的dialog */
        mBottomMenuDialog = DialogUtils.getBottomMenuDialog(this).contentView(mViewDialogContent);
    }

    @Override
    protected void initListener() {
        /** checkbox的监听 */
        mCheckNotMarried.setOnCheckedChangeListener(this);
        mCheckMarried.setOnCheckedChangeListener(this);
        mCheckDivorced.setOnCheckedChangeListener(this);
        mCheckWidowed.setOnCheckedChangeListener(this);

        mBtnAction.setOnClickListener(this);
        mBtnBigTakePhoto.setOnClickListener(this);
        mBtnSmallTakePhoto.setOnClickListener(this);
        mImagePhotoImage.setOnClickListener(this);
        mBtnTakePhoto.setOnClickListener(this);
        mBtnAlbum.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading prompt is hidden on a successful load and replaced by the error view on
        // failure.
        mPromptView.showLoading();
        getRequireDataDetail();
    }

    /**
     * 数据放到相应的View中
     */
    private void bindData() {
        setTextTitle(mData.getName());

        // Must run after mData and mMarriageStatus are set, because checking a box fires
        // onCheckedChanged, which reads both.
        setViewBytMarriageStatus();
    }

    /**
     * 设置照片区域的View
     *
     * @param state        图片状态
     * @param leftImageId  标题的左边图片id
     * @param titleId      标题资源id
     * @param rightImagePath  图片路径
     */
    private void setPhotoView(@Nullable String state, @Nullable Integer leftImageId, @Nullable Integer titleId, @Nullable String rightImagePath) {
        // All four null means no photo section for this status, as with the not-married and
        // widowed boxes; any non-null argument shows it.
        if(state == null && leftImageId == null && titleId == null && rightImagePath == null){
            mViewRootPhoto.setVisibility(View.GONE);
        }else{
            mViewRootPhoto.setVisibility(View.VISIBLE);

            // A null title id clears the text so a title from the previous status does not remain.
            mTextPhotoTitle.setText(titleId == null ? "" : getString(titleId));

            if(leftImageId != null){
                mImagePhotoImageLeft.setImageResource(leftImageId);//标题左边的图片
            }

            // With no image the large button prompts for a first photo; with one, the image shows
            // and the small button offers a replacement.
            if(TextUtils.isEmpty(rightImagePath)){
                mImagePhotoImage.setVisibility(View.GONE);
                mBtnSmallTakePhoto.setVisibility(View.GONE);
                mBtnBigTakePhoto.setVisibility(View.VISIBLE);
            }else{
                ImageUtils.get().showImage(mContext, rightImagePath, mImagePhotoImage);
                mImagePhotoImage.setVisibility(View.VISIBLE);
                mBtnSmallTakePhoto.setVisibility(View.VISIBLE);
                mBtnBigTakePhoto.setVisibility(View.GONE);
            }

            // Only state "N" shows the state icon; null or any other value hides it but keeps its
            // space (INVISIBLE).
            setPhotoStateView(state, mImageStateImage);//图片状态区域 根据状态显示个控件
        }
    }

    /**
     * 设置不通过原因
     * @param submittedData
     */
    private void setNoPassView(@Nullable List<VisaOrderSubmitted> submittedData){
        // Null or empty input hides the reason block and removes rows left from the previously
        // selected status.
        if(submittedData == null || submittedData.size() == 0){
            mViewRootNoPassReason.setVisibility(View.GONE);
            mLayoutNoPassReason.removeAllViews();
        }else{
            // First pass only detects whether any submission has isValid "N"; the block is shown
            // only then.
            boolean hasNoPass = false;
            for(int i = 0; i < submittedData.size(); i++){
                VisaOrderSubmitted data = submittedData.get(i);
                String state = data.getIsValid();
                if(!TextUtils.isEmpty(state) && state.equals("N")){//表示不通过的图片
                    hasNoPass = true;
                }
            }
            if(hasNoPass){
                mViewRootNoPassReason.setVisibility(View.VISIBLE);

                // Old rows are removed before inflating, so switching statuses back and forth does
                // not stack duplicate reasons.
                mLayoutNoPassReason.removeAllViews();

                for(int i = 0; i < submittedData.size(); i++) {
                    VisaOrderSubmitted data = submittedData.get(i);
                    // Each rejected submission's message becomes one row per "|" part; "too
                    // dark|cut off" gives two rows.
                    if("N".equals(data.getIsValid())){
                        //按|分割不通过原因
                        String[] reasonArr = data.getMessage().split("\\|");

                        for (int j = 0; j < reasonArr.length; j++) {
                            View view = LayoutInflater.from(this).inflate(R.layout.adpater_wrong_info_guide, null);
                            TextView content = (TextView) view.findViewById(R.id.text_content);
                            content.setText(reasonArr[j]);

                            mLayoutNoPassReason.addView(view);
                        }
                    }
                }
            }else{
                mViewRootNoPassReason.setVisibility(View.GONE);
                mLayoutNoPassReason.removeAllViews();
            }
        }
    }

    /**
     * 根据婚姻状态设置View
     */
    private void setViewBytMarriageStatus(){
        // Checking a box triggers onCheckedChanged only when its state changes; that listener sets
        // up the rest of the page for the status.
        switch (mMarriageStatus){
            case "\u672a\u5a5a":
                mCheckNotMarried.setChecked(true);
                break;
            case "\u5df2\u5a5a":
                mCheckMarried.setChecked(true);
                break;
            case "\u79bb\u5f02":
                mCheckDivorced.setChecked(true);
                break;
            case "\u4e27\u5076":
                mCheckWidowed.setChecked(true);
                break;
            // Reached when the traveler's stored status is not one of the four strings; nothing is
            // checked, so saving is disabled and the photo area hidden.
            default:
                mBtnAction.setEnabled(false);
                mViewRootPhoto.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置结婚样例照的view
     *
     * @param show     是否显示
     */
    private void setSampleImageView(boolean show){
        // The sample image is shown only if requested and the item has a demo image URL; each
        // caller in onCheckedChanged passes false.
        if(show && !TextUtils.isEmpty(mData.getDemoImg())){
            mImageSampleImage.setVisibility(View.VISIBLE);
            ImageUtils.get().showImageInto(mContext, mData.getDemoImg(), new ViewTarget() {
                @Override
                public void onResourceCompleted(Bitmap bitmap) {
                    mImageSampleImage.setImageBitmap(bitmap);
                }
            });
        }else{
            mImageSampleImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置需要注意的项的view
     *
     * @param show     是否显示
     */
    private void setCareItemView(boolean show) {
        // Rows are cleared even when hiding, so a later show never duplicates entries.
        mLayoutCareItems.removeAllViews();
        if(show){
            String careItem = mData.getRemark();
            // Stays 0 for an empty remark, which hides the layout; a remark "a|b|c" inflates three
            // rows and shows it.
            int careItemNum = 0;

            if (!TextUtils.isEmpty(careItem)) {
                //按|分割
                String[] careItemArr = careItem.split("\\|");
                careItemNum = careItemArr.length;

                for (int i = 0; i < careItemNum; i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.sub_info_guide, null);
                    final TextView content = (TextView) view.findViewById(R.id.text_content);
                    content.setText(careItemArr[i]);

                    mLayoutCareItems.addView(view);
                }
            }

            if(careItemNum > 0){
                mLayoutCareItems.setVisibility(View.VISIBLE);
            }else{
                mLayoutCareItems.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据图片状态显示电子版图片状态
     *
     * @param state       图片状态
     * @param view        要显示状态图的View
     */
    private void setPhotoStateView(String state, View view){
        // "N" is the value the code treats as a rejected (not passed) image.
        if ("N".equals(state)) {
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 请求结婚证的数据
     */
    private void getRequireDataDetail() {
        // The call is bound to the activity lifecycle and runs with async schedulers, so callbacks
        // can touch views.
        HttpUtils.getInstance().getOrderService().getRequireDataDetail(mTravelerId, mItemId)
                .compose(this.<BaseApiResultData<ApiResultVisaOrderRequireDetail>>bindUntilDestroy())
                .compose(RxUtils.<BaseApiResultData<ApiResultVisaOrderRequireDetail>>applyAsyncSchedulers())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultVisaOrderRequireDetail>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultVisaOrderRequireDetail> result) {
                        mPromptView.hidePrompt();
                        ApiResultVisaOrderRequireDetail resultBean = result.getData();
                        mData = resultBean.getItem();
                        mTraveler = resultBean.getTraveler();
                        // An empty stored status falls back to the not-married string, so onClick
                        // and onCheckedChanged can treat an empty baseline as not married.
                        mMarriageStatus = TextUtils.isEmpty(mTraveler.getMarriageStatus()) ? "\u672a\u5a5a" : mTraveler.getMarriageStatus();

                        // Only the married or divorced status loads earlier submission data; the
                        // first submission's file URL becomes the displayed image.
                        if("\u5df2\u5a5a".equals(mMarriageStatus)){
                            mMarriedState = mData.getIsValid();
                            mMarriedSubmitted = mData.getSubmitted();
                            if(mMarriedSubmitted.size() != 0){
                                VisaOrderSubmitted data = mMarriedSubmitted.get(0);
                                mMarriedUrl = data.getFileUrl();
                            }

                        }else if("\u79bb\u5f02".equals(mMarriageStatus)){
                            mDivorcedState = mData.getIsValid();
                            mDivorcedSubmitted = mData.getSubmitted();
                            if(mDivorcedSubmitted.size() != 0){
                                VisaOrderSubmitted data = mDivorcedSubmitted.get(0);
                                mDivorcedUrl = data.getFileUrl();
                            }
                        }

                        // Binding happens only after all status-specific fields are filled, since
                        // the checkbox listener reads them.
                        bindData();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param filePath    图片本地路径
     */
    private void uploadToQiNiu(final String filePath, String sourcePath, String cover) {
        /** 获取七牛的token */
        HttpUtils.getInstance().getQiNiuService().getQiNiuToken(sourcePath, cover).compose(this.bindUntilDestroy())
                .compose(QiNiuUtils.applyQiNiuUpload(filePath)).subscribe(new HttpObserver<ApiResultQiNiuUpload>() {
            @Override
            public void onSuccess(ApiResultQiNiuUpload result) {
                // The loading dialog was shown in the crop callback before the upload began; both
                // outcomes close it.
                getLoadingDialog().dismiss();
                if(result != null){
                    ApiResultQiNiuUpload resultBean = result;

                    // A successful upload always counts as a change, even if the status itself is
                    // unchanged.
                    mHasUpdate = true;
                    mBtnAction.setEnabled(mHasUpdate);

                    /** 设置照片控件的状态 */
                    mImageStateImage.setVisibility(View.GONE);
                    mBtnSmallTakePhoto.setVisibility(View.VISIBLE);
                    mBtnBigTakePhoto.setVisibility(View.INVISIBLE);
                    mImagePhotoImage.setVisibility(View.VISIBLE);
                    mViewPhoto.setVisibility(View.VISIBLE);

                    // The filename feeds the save request while the URL is shown and previewed; a
                    // status other than married or divorced stores neither.
                    if("\u5df2\u5a5a".equals(mMarriageStatus)){
                        mMarriedPath = resultBean.getFilename();
                        mMarriedUrl = resultBean.getUrl();//保存已婚的网络地址
                        ImageUtils.get().showImage(mContext, mMarriedUrl, mImagePhotoImage);//设置成网络图
                    }else if("\u79bb\u5f02".equals(mMarriageStatus)){
                        mDivorcedPath = resultBean.getFilename();
                        mDivorcedUrl = resultBean.getUrl();//保存离异的网络地址
                        ImageUtils.get().showImage(mContext, mDivorcedUrl, mImagePhotoImage);//设置成网络图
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
     * 保存更新到服务端
     *
     * @param photoParamsList
     */
    private void saveRequireData(ArrayList<String> photoParamsList, HashMap extraData, String hasFile, String reason) {
        // The request carries the traveler id, item id, extra data with the status, the temp-file
        // list and the hasFile flag, serialized to JSON with Gson.
        SaveRequireDataRequestBean bean = new SaveRequireDataRequestBean();
        bean.setId(mTraveler.getId());
        bean.setItemId(mData.getItemId());
        bean.setExtraData(extraData);
        bean.setReason(reason);
        bean.setHasFile(hasFile);
        bean.setTempFiles(photoParamsList);
        HttpUtils.getInstance().getOrderService().saveRequireData(GsonUtils.toJson(bean))
                .compose(bindUntilDestroy()).compose(RxUtils.<JsonObject>applyAsyncSchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        getLoadingDialog().dismiss();
                        if (result != null) {
                            // Posts an update event on RxBus so RxBus subscribers can react to the
                            // saved data, then closes this screen.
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
        // The same listener handles the page buttons, the photo image and the three buttons of the
        // photo dialog, keyed by view id.
        switch (v.getId()){
            case R.id.layout_left:
                // Leaves at once only when checkNotSubmit reports no pending changes; otherwise
                // its dialog handles leaving.
                if(checkNotSubmit()){
                    doBack(null);
                }
                break;
            case R.id.btn_action:
                // Picks the upload filename and local file for the selected status; both stay null
                // for not-married and widowed.
                String currentPath = null;
                File currentFile = null;
                if("\u5df2\u5a5a".equals(mMarriageStatus)){
                    currentPath = mMarriedPath;
                    currentFile = mMarriedFile;
                }else if("\u79bb\u5f02".equals(mMarriageStatus)){
                    currentPath = mDivorcedPath;
                    currentFile = mDivorcedFile;
                }

                // Equal means the status is unchanged, so only a new image can justify saving. An
                // empty stored status never equals the defaulted string, so a first save always
                // takes the else branch.
                if(mMarriageStatus.equals(mTraveler.getMarriageStatus())){/** 婚姻状态没改变,就是已婚|离异状态下上传了图,未婚|丧偶直接保存数据 */
                    // A local file exists only after a crop this session; with none, the user is
                    // told nothing changed.
                    if(currentFile != null){
                        /** 提交中状态 */
                        CustomLoadingDialog dialog = getLoadingDialog();
                        dialog.setMessage(getString(R.string.submiting));
                        dialog.show();

                        ArrayList<String> filePathList = new ArrayList<>();
                        filePathList.add(currentPath);

                        HashMap<String, Object> extraDataMap = new HashMap<>();
                        extraDataMap.put("marriage_status", mMarriageStatus);

                        saveRequireData(filePathList, extraDataMap, "Y", null);
                    }else{/** 没改变也没更新图片 */
                        ToastUtils.shortToast(getString(R.string.no_modify));
                    }
                }else{/** 修改了婚姻信息 */
                    // A changed status to married or divorced needs an uploaded filename; when
                    // none was uploaded yet a prompt asks for an image.
                    if("\u5df2\u5a5a".equals(mMarriageStatus) || "\u79bb\u5f02".equals(mMarriageStatus)){/** 已婚或离异的上传图片 */
                        if(currentPath != null){
                            /** 提交中状态 */
                            CustomLoadingDialog dialog = getLoadingDialog();
                            dialog.setMessage(getString(R.string.submiting));
                            dialog.show();

                            ArrayList<String> filePathList = new ArrayList<>();
                            filePathList.add(currentPath);

                            HashMap<String, Object> extraDataMap = new HashMap<>();
                            extraDataMap.put("marriage_status", mMarriageStatus);

                            saveRequireData(filePathList, extraDataMap, "Y", null);
                        }else{
                            ToastUtils.shortToast(R.string.image_non_null_prompt);
                        }
                    }else{/** 未婚或丧偶 直接保存 */
                        /** 提交中状态 */
                        CustomLoadingDialog dialog = getLoadingDialog();
                        dialog.setMessage(getString(R.string.submiting));
                        dialog.show();

                        ArrayList<String> filePathList = new ArrayList<>();
                        HashMap<String, Object> extraDataMap = new HashMap<>();

                        // For statuses without a certificate the temp-file list carries a single
                        // "0" entry instead of a filename.
                        filePathList.add(String.valueOf(0));
                        extraDataMap.put("marriage_status", mMarriageStatus);

                        saveRequireData(filePathList, extraDataMap, "Y", null);
                    }
                }
                break;
            case R.id.image_big_take_photo:
                mBottomMenuDialog.show();
                break;
            case R.id.image_photo:
                ArrayList<String> imageUrls = new ArrayList<>();
                //预览当前婚姻状态下显示的图片
                String url = "\u5df2\u5a5a".equals(mMarriageStatus) ? mMarriedUrl : mDivorcedUrl;
                imageUrls.add(url);
                Intent intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
                break;
            case R.id.image_small_take_photo:
                mBottomMenuDialog.show();
                break;
            case R.id.btn_cancel:
                mBottomMenuDialog.dismiss();
                break;
            case R.id.layout_item1:
                // Camera screen receives the item type; its result comes back under
                // REQUEST_IMAGE_FROM_CAMERA.
                Intent takePhoto = CustomCameraActivity.getStartIntent(this, mData.getItemType(), null, null);
                startActivityForResult(takePhoto, REQUEST_IMAGE_FROM_CAMERA);
                mBottomMenuDialog.dismiss();
                break;
            case R.id.layout_item2:
                // Storage permissions are requested if either is missing, and the picker is
                // started in both cases.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_IMAGE_FROM_CAMERA);
                }

                Intent cropIntent = new Intent(Intent.ACTION_PICK);
                cropIntent.setType("image/*");
                startActivityForResult(cropIntent, REQUEST_IMAGE_FROM_ALBUM);
                mBottomMenuDialog.dismiss();
                break;
        }
    }

    /**
     * 检查是否有未提交的修改
     */
    private boolean checkNotSubmit(){
        boolean notSubmit;
        // With pending changes a confirmation dialog is shown, whose button leaves the screen;
        // false tells the caller not to leave yet.
        if(mHasUpdate){
            DialogUtils.showBackConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doBack(null);
                }
            });
            notSubmit = false;
        }else{
            notSubmit = true;//没有未保存的修改
        }

        return notSubmit;
    }

    /**
     * 婚姻状态选择 监听
     *
     * @param buttonView
     * @param isChecked       选中为true 反之false
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the previous box fires this listener again with false; that call is ignored
        // here.
        if(isChecked){//只处理选中时一次性
            /** 处理单选按钮的selected状态 */
            if(mCheckCurrent != null && mCheckCurrent != buttonView){
                mCheckCurrent.setChecked(false);
                mCheckCurrent.setClickable(true);
            }
            mCheckCurrent = (CheckBox) buttonView;
            // The selected box cannot be clicked, so the user cannot uncheck it and leave no
            // status chosen.
            mCheckCurrent.setClickable(false);//已被选中,不能再点击,
            switch (buttonView.getId()){
                case R.id.cb_is_not_married:
                    mMarriageStatus = "\u672a\u5a5a";
                    setPhotoView(null, null, null, null);//设置要上传图片区域的显示
                    setSampleImageView(false);//处理样例图
                    setNoPassView(null);
                    setCareItemView(false);//处理注意项
                    break;
                case R.id.cb_is_married:
                    mMarriageStatus = "\u5df2\u5a5a";
                    setPhotoView(mMarriedState, R.drawable.marriage_certificate, R.string.marriage_certificate, mMarriedUrl);//设置要上传图片区域的显示
                    setSampleImageView(false);//处理样例图
                    setNoPassView(mMarriedSubmitted);//数据审核不通过原因
                    setCareItemView(true);//处理注意项
                    break;
                case R.id.cb_is_divorced:
                    mMarriageStatus = "\u79bb\u5f02";
                    setPhotoView(mDivorcedState, R.drawable.divorce_certificate, R.string.divorce_certificate, mDivorcedUrl);//设置要上传图片区域的显示
                    setSampleImageView(false);//处理样例图
                    setNoPassView(mDivorcedSubmitted);//数据审核不通过原因
                    setCareItemView(true);//处理注意项
                    break;
                case R.id.cb_is_widowed:
                    mMarriageStatus = "\u4e27\u5076";
                    setPhotoView(null, null, null, null);//设置要上传图片区域的显示
                    setSampleImageView(false);//处理样例图
                    setNoPassView(null);
                    setCareItemView(false);//处理注意项
                    break;
            }

            // Empty stored status means the traveler has never chosen one.
            boolean isFirst = TextUtils.isEmpty(mTraveler.getMarriageStatus());//是否第一次来选择结婚状态
            // Baseline is the stored status, or the not-married string if none. With stored
            // married, choosing married gives false; choosing widowed gives true.
            mHasUpdate = !mMarriageStatus.equals(isFirst ? "\u672a\u5a5a" : mTraveler.getMarriageStatus()) ;
            // On a first choice the button stays enabled even when nothing differs, so the
            // defaulted status can be saved.
            mBtnAction.setEnabled(isFirst || mHasUpdate);//如果是第一次来选择结婚状态,那么不用检查是否修改,默认是保存,直接显示保存就是提交后的按钮状态
        }
    }

    /**
     * 剪切图片
     *
     * @param photoPath   图片路径
     */
    private void startEditImage(String photoPath) {
        File photoFile = new File(photoPath);//相片源文件

        //启动剪切
        UCrop.Options options = new UCrop.Options();
        // Free-style crop with no bottom controls, keeping the source image's aspect ratio.
        options.setFreeStyleCropEnabled(true);//是否自由剪切图片
        options.setHideBottomControls(true);//隐藏下面工具栏

        // The crop writes to a new file from FileUtils.getOutputMediaFile; the result returns
        // under REQUEST_IMAGE_CROP.
        UCrop.of(Uri.fromFile(photoFile), Uri.fromFile(FileUtils.getOutputMediaFile(ElectronicMarriageGuideActivity.this)))
                .useSourceImageAspectRatio()//保持原图的比例
                .withOptions(options)
                .start(ElectronicMarriageGuideActivity.this);//传入启动的Activity
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and album results both feed startEditImage; only the crop result triggers
        // compression and upload.
        switch (requestCode){
            case REQUEST_IMAGE_FROM_CAMERA:/** 相机回调 */
                if(resultCode == RESULT_OK){
                    // The custom camera returns a local file path rather than a content Uri.
                    String photoPath = data.getStringExtra("resultData");//获得照片的路径(本地路径)
                    startEditImage(photoPath);//剪切照片
                }
                break;
            case REQUEST_IMAGE_FROM_ALBUM:/** 相册回调 */
                if(resultCode == RESULT_OK){
                    Uri uri = data.getData();
                    // Album results are content Uris, converted to a file path; a null path stops
                    // the flow silently.
                    String photoPath = FileUtils.getPathFromUri(ElectronicMarriageGuideActivity.this, getContentResolver(), uri);
                    if (photoPath != null) {
                        startEditImage(photoPath);
                    }
                }
                break;
            case REQUEST_IMAGE_CROP:/** UCrop剪切图片回调 */
                if(resultCode == RESULT_OK){
                    // UCrop.getOutput reads the output Uri from the result intent; a null Uri or
                    // path ends the flow without upload.
                    Uri uri = UCrop.getOutput(data);//剪切过后的存储的Uri地址
                    if(uri != null){
                        String photoPath = uri.getPath();
                        if(photoPath != null){
                            /** 提交中状态 */
                            CustomLoadingDialog dialog = getLoadingDialog();
                            // Empty message, unlike the save flow's submitting text; uploadToQiNiu
                            // closes this dialog in both callbacks.
                            dialog.setMessage("");
                            dialog.show();

                            File file = new File(photoPath);
                            // Any status other than married stores the file as the divorced image.
                            if("\u5df2\u5a5a".equals(mMarriageStatus)){
                                mMarriedFile = file;//保存已婚的本地图
                            }else{
                                mDivorcedFile = file;//保存离异的本地图
                            }

                            /** 压缩图片文件大小 */
                            File compressFile = FileUtils.compressPhotoByTargetWidth(photoPath, 800);
                            FileUtils.compressPhotoByQuality(compressFile.getPath());
                            // Null source path and cover are passed to the upload token request.
                            uploadToQiNiu(photoPath, null, null);/** 上传到七牛云 */
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Shares checkNotSubmit with the top-left back button, so both exits confirm unsaved
        // changes.
        if(checkNotSubmit()){
            super.onBackPressed();
        }
    }
}
