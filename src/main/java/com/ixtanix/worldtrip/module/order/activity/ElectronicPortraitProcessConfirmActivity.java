/*
 * Shows a portrait photo after a server processing step and lets the user either submit it or
 * retake it. initData uploads the image through the QiNiu token-and-upload chain with extData "1".
 * The reply sets the button text and the list of rejection tips, and may replace mImagePath with a
 * processed file. The button's text then decides what onClick does: submit through uploadToQiNiu,
 * which returns the result to the caller, or retake. A retake goes camera, then UCrop, then
 * initData again, all passed back through onActivityResult.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.QiNiuUtils;
import com.ixtanix.worldtrip.model.apiresult.ApiResultQiNiuUpload;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.adapter.NoPassTipsAdapter;
import com.ixtanix.worldtrip.util.FileUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ElectronicPortraitProcessConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for CustomCameraActivity; onActivityResult sends the file it returns into
     * cropping rather than straight to processing.
     */
    private static final int REQUEST_IMAGE_FROM_CAMERA = 2;

    /**
     * Request code UCrop.start(Activity) reports back with, so the cropped file lands in the
     * REQUEST_IMAGE_CROP branch.
     */
    private static final int REQUEST_IMAGE_CROP = 69;

    private UCropView mUCropView;

    private TextView mBtnAction;

    private RecyclerView mListViewTips;

    private NoPassTipsAdapter mAdapterNoPassTips;

    private VisaOrderRequire mData;

    /**
     * Local image currently shown and submitted; replaced by the cropped file after editing and by
     * the decoded processed file after a "success" reply.
     */
    private String mImagePath;

    /**
     * Set only by the final upload's reply and handed back to the caller as the "imageUrl" extra.
     */
    private String mImageUrl;

    private String mImageTempPath;

    /**
     * The order data is kept for retakes, where its item type is passed to the camera screen.
     */
    public static Intent getStartIntent(Context context, String filePath, VisaOrderRequire orderData) {
        Intent intent = new Intent(context, ElectronicPortraitProcessConfirmActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("data", orderData);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_portrait_factory;
    }

    @Override
    protected void initVariable() {
        mData = ((VisaOrderRequire) getIntent().getSerializableExtra("data"));
        mImagePath = getIntent().getStringExtra("path");
        mAdapterNoPassTips = new NoPassTipsAdapter(new ArrayList<String>(0));
    }

    /**
     * Shows the server's rejection reasons as one row per '|'-separated part; e.g. "blurry|too
     * dark" gives two rows, while null or "" hides the list, as does "|", since split drops
     * trailing empty parts and leaves zero elements.
     */
    private void updateNoPasTips(String message) {
        if (TextUtils.isEmpty(message)) {
            mListViewTips.setVisibility(View.GONE);
        } else {
            String[] tipsArr = message.split("\\|");
            if (tipsArr.length > 0) {
                mListViewTips.setVisibility(View.VISIBLE);
                List<String> tipsList = Arrays.asList(tipsArr);
                mAdapterNoPassTips.setNewData(tipsList);
                mAdapterNoPassTips.notifyDataSetChanged();
            } else {
                mListViewTips.setVisibility(View.GONE);
            }
        }
    }

    private void updateBtnBottomText(String msg) {
        mBtnAction.setText(msg);
    }

    @Override
    protected void initView() {
        mBtnAction = (TextView) findViewById(R.id.btn_action);
        setTextTitle(R.string.process_result);
        // The button text doubles as its state: onClick treats the confirm string as "submit" and
        // any other text as "retake".
        mBtnAction.setText(R.string.confirm);
        // The right-hand title text is a retake shortcut that is available whatever the processing
        // result.
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setText(R.string.redo_take_photo);
        mTextRight.setVisibility(View.VISIBLE);

        mListViewTips = (RecyclerView) findViewById(R.id.rv_tips);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListViewTips.setLayoutManager(linearLayoutManager);
        mListViewTips.setAdapter(mAdapterNoPassTips);
        mListViewTips.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initListener() {
        mTextRight.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Runs at start and again after every crop, so each new image passes through the
        // processing upload before it can be confirmed.
        CustomLoadingDialog loadingDialog = getLoadingDialog();
        loadingDialog.setMessage(getString(R.string.image_processing));
        loadingDialog.show();
        // This upload sends extData "1" and its reply is read for a processing verdict, unlike the
        // submit upload, which sends null for both key and extData.
        uploadToProgress(mImagePath, null, "1");
    }

    /**
     * Loads the image into the crop view as a plain preview with rotation, frame, grid and dimming
     * turned off; load errors are logged and shown as a toast instead of propagating.
     */
    private void setImageData(Uri resultUri) {
        try {
            mUCropView = (UCropView) findViewById(R.id.ucrop);
            mUCropView.getCropImageView().setImageUri(resultUri, null);
            mUCropView.getCropImageView().setRotateEnabled(false);
            mUCropView.getOverlayView().setShowCropFrame(false);
            mUCropView.getOverlayView().setShowCropGrid(false);
            mUCropView.getOverlayView().setDimmedColor(Color.TRANSPARENT);
        } catch (Exception e) {
            Log.e("com.ixtanix.worldtrip", "setImageUri", e);
            Toast.makeText(ElectronicPortraitProcessConfirmActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the UCrop editor on the captured file in freestyle mode, starting at the source aspect
     * ratio and writing to a new file from FileUtils; the bottom controls are hidden.
     */
    private void startEditImage(String filePath) {
        File sourceFile = new File(filePath);
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(true);
        UCrop.of(Uri.fromFile(sourceFile), Uri.fromFile(FileUtils.getOutputMediaFile(this)))
                .useSourceImageAspectRatio()
                .withOptions(options)
                .start(this);
    }

    /**
     * Final submit: uploads the current image, then returns the local path, the remote url and the
     * server filename as RESULT_OK and closes. On failure it only dismisses the dialog, so the
     * user stays on this screen.
     */
    private void uploadToQiNiu(String imgPath, String keyName, String extData) {
        HttpUtils.getInstance().getQiNiuService().getQiNiuToken(keyName, extData)
                .compose(bindUntilDestroy())
                .compose(QiNiuUtils.<ApiResultQiNiuUpload>applyQiNiuUpload(imgPath))
                .subscribe(new HttpObserver<ApiResultQiNiuUpload>() {
                    @Override
                    public void onSuccess(ApiResultQiNiuUpload result) {
                        getLoadingDialog().dismiss();
                        ApiResultQiNiuUpload resultBean = result;
                        mImageUrl = resultBean.getUrl();
                        mImageTempPath = resultBean.getFilename();
                        Intent intent = new Intent();
                        intent.putExtra("path", mImagePath);
                        intent.putExtra("imageUrl", mImageUrl);
                        intent.putExtra("imageTempPath", mImageTempPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * Processing upload whose reply decides the screen state; on failure only the dialog is
     * dismissed and the button and tips keep their previous values.
     */
    private void uploadToProgress(String imgPath, String keyName, String extData) {
        HttpUtils.getInstance().getQiNiuService().getQiNiuToken(keyName, extData)
                .compose(bindUntilDestroy())
                .compose(QiNiuUtils.<ApiResultQiNiuUpload>applyQiNiuUpload(imgPath))
                .subscribe(new HttpObserver<ApiResultQiNiuUpload>() {
                    @Override
                    public void onSuccess(ApiResultQiNiuUpload result) {
                        getLoadingDialog().dismiss();
                        ApiResultQiNiuUpload resultBean = result;
                        // No reply body: offer a retake and hide the tips.
                        if (resultBean == null) {
                            updateBtnBottomText(getString(R.string.redo_take_photo));
                            updateNoPasTips(null);
                        } else {
                            // A non-empty message means the photo was rejected: the button
                            // switches to retake and the message is shown as tips.
                            if (resultBean.getExtData() != null && !TextUtils.isEmpty(resultBean.getExtData().getMessage())) {
                                updateBtnBottomText(getString(R.string.redo_take_photo));
                                updateNoPasTips(resultBean.getExtData().getMessage());
                            } else if (resultBean.getExtData() != null) {
                                String saveResult = resultBean.getExtData().getResult().getAsString();
                                // Only "success" changes anything in this branch; any other result
                                // leaves the button, tips and image path as they were.
                                if ("success".equals(saveResult)) {
                                    //保存图片信息
                                    String imageData = resultBean.getExtData().getImageData();
                                    // The processed image comes back as base64 and is written to a
                                    // file that becomes mImagePath, so the confirm upload sends
                                    // the processed version.
                                    File tempFile = FileUtils.base64ToFile(ElectronicPortraitProcessConfirmActivity.this, imageData);
                                    String tempPath = tempFile.getPath();
                                    mImagePath = tempPath;

                                    // notify system the image has change
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mImagePath)));
                                    ToastUtils.shortToast(getString(R.string.save_success_format, mImagePath));

                                    updateBtnBottomText(getString(R.string.confirm));
                                    updateNoPasTips(null);
                                }
                            }
                        }
                        // Runs on every successful reply, showing the processed file after
                        // "success" and the unchanged current image otherwise.
                        setImageData(Uri.fromFile(new File(mImagePath)));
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
            case R.id.btn_action:
                // Text equal to the confirm string means the image was accepted, so submit it;
                // otherwise the button acts as retake.
                if (mBtnAction.getText().toString().equals(getString(R.string.confirm))) {
                    getLoadingDialog().setMessage(getString(R.string.submiting)).show();
                    uploadToQiNiu(mImagePath, null, null);
                } else {
                    Intent intent = CustomCameraActivity.getStartIntent(this, mData.getItemType(), null, null);
                    startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);
                }
                break;
            case R.id.text_right:
                Intent intent = CustomCameraActivity.getStartIntent(this, mData.getItemType(), null, null);
                startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_IMAGE_FROM_CAMERA: {
                if (resultCode == RESULT_OK) {
                    // The camera returns its file under "resultData", and that file is cropped
                    // before being processed.
                    String filePath = data.getStringExtra("resultData");
                    startEditImage(filePath);
                }
            }
            break;
            case REQUEST_IMAGE_CROP: {
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    // Returning here skips super.onActivityResult for this result, as the
                    // null-path branch below also does.
                    if (resultUri == null) {
                        return;
                    }
                    // The cropped file becomes the current image, and initData shows the loading
                    // dialog and reprocesses it.
                    String imagePath = resultUri.getPath();
                    if (imagePath != null) {
                        mImagePath = imagePath;
                        initData();
                    } else {
                        return;
                    }
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
