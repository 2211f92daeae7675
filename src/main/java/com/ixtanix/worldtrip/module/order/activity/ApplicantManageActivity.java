/*
 * Lets the user pick applicants from the server-side list for the logged-in user, and returns the
 * chosen ones to the caller as "resultData" with RESULT_OK. Applicants the caller had already
 * chosen are matched by passport code and shown as selected again. A new applicant can be added
 * from a passport photo: camera or album, then UCrop cropping, compression, upload, and a detail
 * screen opened with the parsed upload result. When that screen reports success, the list is
 * fetched again. mDataList feeds the adapter, the confirm button's enabled state and the confirm
 * filter.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.QiNiuUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultApplicant;
import com.ixtanix.worldtrip.model.apiresult.ApiResultQiNiuUpload;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.ReuseApplicant;
import com.ixtanix.worldtrip.model.entity.VisaOrderPassport;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.ApplicantManageAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.FileUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：列表页面，适用于选择多个申请人就行预定
 */

public class ApplicantManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell apart the results of the screens started
     * here.
     */
    private static final int REQUEST_IMAGE_FROM_CAMERA = 1;//选择--拍照
    private static final int REQUEST_IMAGE_FROM_ALBUM = 2;//选择--相册
    /**
     * 69 is the request code UCrop uses when started with start(this), so the crop result arrives
     * under this value.
     */
    private static final int REQUEST_IMAGE_CROP = 69;//图片裁剪
    private static final int REQUEST_PASSPORT_RECOGNITION = 4;//护照识别后返回结果--新增游客页面

    private RecyclerView mRecyclerViewTraveler;
    private ApplicantManageAdapter mDataListAdapter;
    private View mBtnAddByPassport;
    private Button mBtnAction;

    private ArrayList<ReuseApplicant> mDataList;//申请人数据源
    private ArrayList<ReuseApplicant> mSelectedList;//申请人的选中相关数据
    /**
     * Only values above zero act as a limit, so 0 behaves like -1.
     */
    private int mMaxCount = -1;//申请人最大选择数，-1表示不限制

    @NonNull
    public static Intent getStartIntent(Context context, ArrayList<ReuseApplicant> selectdApplicant, int maxCount) {
        Intent intent = new Intent(context, ApplicantManageActivity.class);
        intent.putExtra("count", maxCount);
        intent.putExtra("selectedData", selectdApplicant);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applicant_manage;
    }

    @Override
    protected void initVariable() {
        // Null when the caller passes no selection; the load callback checks for this before
        // restoring selections.
        mSelectedList = (ArrayList<ReuseApplicant>) getIntent().getSerializableExtra("selectedData");
        mMaxCount = getIntent().getIntExtra("count", -1);
        // The adapter starts empty and is filled by bindData after the list loads.
        mDataListAdapter = new ApplicantManageAdapter(null);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.add_applicant);
        mRecyclerViewTraveler = findViewById(R.id.recyclerview_content);
        mRecyclerViewTraveler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewTraveler.addItemDecoration(new LinearDividerItemDecoration(this, 1, ResourcesCompat.getDrawable(getResources(), R.drawable.divider_dividergrey_vertical_layout, null), 2));
        mRecyclerViewTraveler.setAdapter(mDataListAdapter);
        mRecyclerViewTraveler.setNestedScrollingEnabled(false);
        mRecyclerViewTraveler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mBtnAddByPassport = findViewById(R.id.text_add_by_passport);
        mBtnAction = findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.confirm);
    }

    @Override
    protected void initListener() {

        // The subscription is tied to this activity; the event only marks the screen for refresh,
        // and a successful load clears the mark.
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateApplicantListEvent.class, new Consumer<RxBusEvent.UpdateApplicantListEvent>() {
            @Override
            public void accept(RxBusEvent.UpdateApplicantListEvent updateBookingNoticeEvent) throws Exception {
                setNeedRefresh(true);
            }
        });

        mRecyclerViewTraveler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles selection on the shared object and rebinds that row; the maximum count
                // is not enforced here, only when confirming.
                ReuseApplicant singleData = mDataListAdapter.getItem(position);
                singleData.setSelected(!singleData.isSelected());
                mDataListAdapter.setData(position, singleData);
            }
        });
        mBtnAddByPassport.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading prompt is hidden on success and replaced by the error view on failure.
        mPromptView.showLoading();
        // Runs asynchronously and is bound to destroy, so the callbacks do not run after the
        // activity is gone.
        HttpUtils.getInstance().getOrderService()
                .getApplicantList(CustomApplication.getInstance().getUserInfo().getId())
                .compose(RxUtils.<BaseApiResultData<ApiResultApplicant>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<ApiResultApplicant>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultApplicant>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultApplicant> resultData) {
                        mPromptView.hidePrompt();
                        if (resultData != null) {
                            mDataList = resultData.getData().getReuseTravelers();//获取服务器端的申请人列表数据
                            // Example: if the caller passed an applicant with passport code P1,
                            // every loaded entry with code P1 gets that applicant's crowd type and
                            // mobile and is marked selected; unmatched entries keep their server
                            // state.
                            if (mSelectedList != null) {//遍历已经选中的人，更改其被选中的状态
                                for (ReuseApplicant itemSelected : mSelectedList) {
                                    for (ReuseApplicant item : mDataList) {
                                        if (item.getPassportCode().equals(itemSelected.getPassportCode())) {
                                            item.setCrowdType(itemSelected.getCrowdType());
                                            item.setMobile(itemSelected.getMobile());
                                            item.setSelected(true);
                                        }
                                    }
                                }
                            }

                            bindData();
                            // Clears the refresh mark only after a non-null result has been bound.
                            setNeedRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mPromptView.showErrorView();
                    }
                });
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // Replaces the adapter contents with the loaded list, then recomputes the confirm button
        // from the same list.
        mDataListAdapter.setNewData(mDataList);
        setBtnActionEnable();
    }

    /**
     * 选择相机或相册
     */
    private Dialog getUploadSelectDialog() {
        final View mViewPopupContent = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);

        // Each of the three options dismisses this dialog after acting.
        final Dialog dialog = DialogUtils.getBottomMenuDialog(this).contentView(mViewPopupContent);

        mViewPopupContent.findViewById(R.id.layout_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> promptStrList = new ArrayList<>();
                promptStrList.add(getString(R.string.passport_prompt));
                // The camera screen returns the captured file path under "resultData", which
                // onActivityResult then passes to cropping.
                Intent intent = CustomCameraActivity.getStartIntent(ApplicantManageActivity.this, "passport_copy", promptStrList, null);
                startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);
                dialog.dismiss();
            }
        });

        mViewPopupContent.findViewById(R.id.layout_item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for both storage permissions when either is missing, then opens the image
                // picker.
                if (ContextCompat.checkSelfPermission(ApplicantManageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ApplicantManageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ApplicantManageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE_FROM_ALBUM);
                dialog.dismiss();
            }
        });

        mViewPopupContent.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * 开始编辑图片
     */
    private void startEditImage(String path) {
        File sourceFile = new File(path);
        // Free-style cropping with hidden bottom controls; the output goes to a new file from
        // FileUtils and keeps the source image's aspect ratio.
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(true);

        UCrop.of(Uri.fromFile(sourceFile), Uri.fromFile(FileUtils.getOutputMediaFile(this)))
                .useSourceImageAspectRatio()
                .withOptions(options)
                .start(this);
    }

    /**
     * 设置确认按钮状态（申请人都有id时才可用）
     */
    private void setBtnActionEnable() {
        // Example: with three applicants where the second has an empty id, the button is disabled
        // at that item; an empty list leaves it enabled.
        for (ReuseApplicant temp : mDataList) {
            if (TextUtils.isEmpty(temp.getId())) {
                mBtnAction.setEnabled(false);
                return;
            }
        }
        mBtnAction.setEnabled(true);
    }

    /**
     * 单独上传保存护照照片到七牛
     */
    private void uploadToQiNiu(String localPath, String originalFileName, String extFun) {

        // Fetches an upload token, then the QiNiuUtils transformer uploads the file at localPath;
        // the loading dialog shown before this call is dismissed on both success and failure.
        HttpUtils.getInstance().getQiNiuService()
                .getQiNiuToken(originalFileName, extFun)
                .compose(bindUntilDestroy())
                .compose(QiNiuUtils.applyQiNiuUpload(localPath))
                .subscribe(new HttpObserver<ApiResultQiNiuUpload>() {
                    @Override
                    public void onSuccess(ApiResultQiNiuUpload resultData) {
                        getLoadingDialog().dismiss();
                        if (resultData != null) {
                            // Parses the JSON string in the extra data into a passport object and
                            // opens the add-detail screen with it and the uploaded file name.
                            VisaOrderPassport beanPassport = GsonUtils.fromJson(resultData.getExtData().getResult(), VisaOrderPassport.class);
                            Intent intent = ApplicantAddDetailActivity.getStartIntent(ApplicantManageActivity.this, beanPassport, resultData.getFilename());
                            startActivityForResult(intent, REQUEST_PASSPORT_RECOGNITION);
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
            case R.id.btn_action:
                // The source is the in-memory list with no scheduler, so the filtered list is
                // collected and handled right away on this thread.
                Observable.fromIterable(mDataList)
                        .filter(new Predicate<ReuseApplicant>() {
                            @Override
                            public boolean test(ReuseApplicant person) throws Exception {
                                return person.isSelected();
                            }
                        })
                        .toList()
                        .subscribe(new Consumer<List<ReuseApplicant>>() {
                            @Override
                            public void accept(List<ReuseApplicant> selectedResult) throws Exception {

                                // Example: with a maximum of 2 and three applicants selected, a
                                // toast shows the limit and the screen stays open; with -1, any
                                // number is returned.
                                if (mMaxCount > 0 && selectedResult.size() > mMaxCount) {
                                    ToastUtils.shortToast(getString(R.string.applicant_full_prompt, mMaxCount));
                                } else {
                                    Intent intent = new Intent();
                                    // Copies the selection into an ArrayList so it can be put into
                                    // the intent as a Serializable extra.
                                    ArrayList<ReuseApplicant> resultData = new ArrayList<>();
                                    resultData.addAll(selectedResult);
                                    intent.putExtra("resultData", resultData);
                                    setResult(RESULT_OK, intent);
                                    // Closes the screen after setting the result.
                                    doBack(null);
                                }
                            }
                        });


                break;
            case R.id.text_add_by_passport:
                getUploadSelectDialog().show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_IMAGE_FROM_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera screen's path is read without a null check before cropping.
                    String resultData = data.getStringExtra("resultData");
                    startEditImage(resultData);
                }
                break;
            case REQUEST_IMAGE_FROM_ALBUM:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    // A URI that cannot be resolved to a path ends the flow without cropping.
                    String resultData = FileUtils.getPathFromUri(this, getContentResolver(), selectedImage);
                    if (resultData != null) {
                        startEditImage(resultData);
                    }
                }
                break;
            case REQUEST_IMAGE_CROP:
                if (resultCode == RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        String cropPath = resultUri.getPath();
                        if (cropPath != null) {

                            // The dialog is shown here and dismissed in the upload callbacks.
                            CustomLoadingDialog dialog = getLoadingDialog();
                            dialog.setMessage(null);
                            dialog.show();

                            // Scales the cropped photo to a target width of 800, then recompresses
                            // the resulting file by quality.
                            File file1 = FileUtils.compressPhotoByTargetWidth(cropPath, 800);
                            FileUtils.compressPhotoByQuality(file1.getPath());
                            uploadToQiNiu(cropPath, "", "2");
                        }
                    }

                }

                break;
            case REQUEST_PASSPORT_RECOGNITION:
                if (resultCode == RESULT_OK) {//新增成功的处理
                    // Reloads so the new applicant appears; this restores the selections passed in
                    // at start, not the rows toggled since.
                    initData();
                }
                break;
        }
    }

}
