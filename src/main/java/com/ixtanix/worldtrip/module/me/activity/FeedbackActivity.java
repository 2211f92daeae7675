/*
 * Collects a feedback message, one reason from three fixed options and photos picked one at a
 * time, then uploads them in one multipart request. onActivityResult handles the image picker
 * result, which adds a photo, and the preview screen result, which removes one; both change the
 * same photo adapter. On submit the text is checked, photo paths are gathered from the non-footer
 * items, and the call goes through FeedbackActivityPermissionsDispatcher. The dispatcher reaches
 * compressAndSubmit only once the storage permissions are held. compressAndSubmit shrinks each
 * photo and hands the resulting list to submitFeedback. The loading dialog shown at the start is
 * dismissed on the compression error and on both request outcomes.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.ParamsUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.PhotoChooseItem;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.LocalImagePreviewActivity;
import com.ixtanix.worldtrip.module.common.adapter.PhotoChooseAdapter;
import com.ixtanix.worldtrip.module.common.adapter.SingleCheckAdapter;
import com.ixtanix.worldtrip.module.common.manager.IntentManager;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.FileUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.GridSpaceItemDecoration;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the picker and the preview screen, matched in onActivityResult.
     */
    private static final int REQUEST_IMAGE_FROM_ALBUM = 2;
    private static final int REQUEST_IMAGE_PREVIEW = 3;

    private EditText mEditFeedback;
    private RecyclerView mRecyclerViewReason;
    private SingleCheckAdapter mSingleCheckAdapter;
    private RecyclerView mRecyclerViewPhoto;
    private PhotoChooseAdapter mPhotoChooseAdapter;
    private Button mBtnAction;

    /**
     * Reason labels in display order; the selected label text, not its index, is sent as the
     * feedback type.
     */
    private ArrayList<String> mReasonList;
    private ArrayList<PhotoChooseItem> mPhotoList;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initVariable() {
        mReasonList = new ArrayList<>();
        mReasonList.add(getString(R.string.product_suggestion));
        mReasonList.add(getString(R.string.program_error));
        mReasonList.add(getString(R.string.visa_problem));

        mPhotoList = new ArrayList<>();
        // The list is seeded with one item built with true. The isFooter() checks in the click
        // handler and in onClick skip that kind of item when collecting photo paths.
        mPhotoList.add(new PhotoChooseItem(true));
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.feed_back);

        mEditFeedback = (EditText) findViewById(R.id.edit_feedback);

        mSingleCheckAdapter = new SingleCheckAdapter(mReasonList);
        // The first reason is preselected, so a type is sent even if the user taps none.
        mSingleCheckAdapter.setSelected(0);
        mRecyclerViewReason = (RecyclerView) findViewById(R.id.recyclerview_reason);
        mRecyclerViewReason.setNestedScrollingEnabled(false);
        mRecyclerViewReason.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Three columns put the three reasons on a single row.
        mRecyclerViewReason.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerViewReason.setAdapter(mSingleCheckAdapter);

        mPhotoChooseAdapter = new PhotoChooseAdapter(mPhotoList);
        mRecyclerViewPhoto = (RecyclerView) findViewById(R.id.recyclerview_photo);
        mRecyclerViewPhoto.setNestedScrollingEnabled(false);
        // The gap between photo tiles is 5dp, converted to pixels for the screen density.
        mRecyclerViewPhoto.addItemDecoration(new GridSpaceItemDecoration(DimenUtils.getPxValueFromDip(this, 5)));
        mRecyclerViewPhoto.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerViewPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerViewPhoto.setAdapter(mPhotoChooseAdapter);

        mBtnAction = (Button) findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.commit);
    }

    @Override
    protected void initListener() {
        // Tapping a reason moves the single selection to it.
        mRecyclerViewReason.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((SingleCheckAdapter) adapter).setSelected(position);
            }
        });

        mRecyclerViewPhoto.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // layout_add opens the image picker, and image_data opens a preview of the chosen
                // photos, passing the tapped position.
                switch (view.getId()) {
                    case R.id.layout_add:
                        Intent intent = IntentManager.getImagePickerIntent(FeedbackActivity.this);
                        startActivityForResult(intent, REQUEST_IMAGE_FROM_ALBUM);
                        break;
                    case R.id.image_data:
                        ArrayList<String> images = new ArrayList<>();
                        // Footer items hold no photo, so only real paths are sent to the preview.
                        for (PhotoChooseItem item : mPhotoChooseAdapter.getData()) {
                            if (!item.isFooter()) {
                                images.add(item.getUrl());
                            }
                        }
                        intent = LocalImagePreviewActivity.getStartIntent(FeedbackActivity.this, images, position, getString(R.string.feedback));
                        startActivityForResult(intent, REQUEST_IMAGE_PREVIEW);
                        break;
                }
            }
        });

        mBtnAction.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private boolean validate() {
        // TextUtils.isEmpty rejects only zero-length text, so a message of spaces passes.
        if (TextUtils.isEmpty(mEditFeedback.getText())) {
            ToastUtils.shortToast(getString(R.string.content_must_not_null));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                if (validate()) {
                    String suggestion = mEditFeedback.getText().toString();
                    ArrayList<File> fileList = new ArrayList<>();
                    for (PhotoChooseItem item : mPhotoChooseAdapter.getData()) {
                        if (!item.isFooter()) {
                            // Only File objects are built from the stored paths here; the files
                            // are read after the permission check, during compression.
                            fileList.add(new File(item.getUrl()));
                        }
                    }
                    /**
                     * 权限申请
                     */
                    FeedbackActivityPermissionsDispatcher.compressAndSubmitWithCheck(this,
                            suggestion, mSingleCheckAdapter.getSelectedData(), fileList);
                }
                break;
        }
    }

    /**
     * Called by the dispatcher when the storage permissions are refused; it shows a toast and
     * submits nothing.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraDenied() {
        ToastUtils.shortToast(R.string.permission_storage_denied);
    }

    /**
     * Reached through FeedbackActivityPermissionsDispatcher, which calls it only once both storage
     * permissions are held.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void compressAndSubmit(final String suggestion, final String type, List<File> files) {
        // The callbacks in submitFeedback dismiss this dialog, or the error below when a photo
        // cannot be compressed.
        getLoadingDialog().show();
        // With no photos, fromIterable emits nothing and toList still emits an empty list, so
        // text-only feedback is still submitted.
        Observable.fromIterable(files)
                .compose(RxUtils.<File>applyAllIOSchedulers())
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File file) throws Exception {
                        // Each photo is first scaled to a target width of 800 and the scaled file
                        // is then compressed by quality; the upload uses the final file, not the
                        // picked one.
                        return FileUtils.compressPhotoByQuality(FileUtils.compressPhotoByTargetWidth(file.getPath(), 800).getPath());
                    }
                })
                .toList()
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        // toList emits the compressed files in input order, once every file has
                        // been processed.
                        submitFeedback(suggestion, type, files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A compression error ends the flow with no request and no message.
                        getLoadingDialog().dismiss();
                    }
                });
    }

    void submitFeedback(String suggestion, String type, List<File> files) {
        // The mobile number comes from the user info held by the application instance.
        RequestBody mobilePart = ParamsUtils.stringToRequestBody(CustomApplication.getInstance().getUserInfo().getMobile());
        RequestBody suggestionPart = ParamsUtils.stringToRequestBody(suggestion);
        RequestBody typePart = ParamsUtils.stringToRequestBody(type);
        // Every photo is sent under the same form name, "files[]".
        List<MultipartBody.Part> filePartMap = ParamsUtils.filesToMultipartBodyParts("files[]", files);
        HttpUtils.getInstance().getCommonService()
                .submitFeedback(mobilePart, suggestionPart, typePart, filePartMap)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(this.<Object>bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        getLoadingDialog().dismiss();
                        ToastUtils.shortToast(getString(R.string.submit_success));
                        // After a successful submit the screen closes.
                        doBack(null);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure only the dialog is closed, so the form keeps its content and
                        // commit can be pressed again.
                        getLoadingDialog().dismiss();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the answer so the dispatcher can run or refuse the pending submit.
        FeedbackActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_IMAGE_FROM_ALBUM:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // A photo that cannot be read gives no path and is not added.
                    String filePath = FileUtils.getPathFromUri(FeedbackActivity.this, getContentResolver(), uri);
                    // Only a path that resolves is added as a new photo item.
                    if (filePath != null) {
                        PhotoChooseItem item = new PhotoChooseItem(filePath, false);
                        mPhotoChooseAdapter.addData(item);
                    }
                }
                break;
            case REQUEST_IMAGE_PREVIEW:
                // The preview screen reports a deletion by finishing with result code 3, the same
                // value as REQUEST_IMAGE_PREVIEW, plus an "index" extra.
                if (resultCode == REQUEST_IMAGE_PREVIEW) {
                    int index = data.getIntExtra("index", -1);
                    // A missing extra gives -1 and nothing is removed; for example, index 0
                    // removes the first item in the adapter.
                    if (index >= 0) {
                        mPhotoChooseAdapter.remove(index);
                        mPhotoChooseAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
