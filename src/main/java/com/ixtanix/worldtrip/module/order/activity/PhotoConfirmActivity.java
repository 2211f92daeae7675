/*
 * Shows a captured photo as a static preview and hands its path back to the caller once the user
 * confirms. initVariable takes the path from the "path" extra or the intent's data URI, then runs
 * a scale step and a quality step through FileUtils. bindData then loads mPath into a UCropView
 * with rotation, crop frame, grid and dimming turned off, so the crop widget serves only as an
 * image viewer. Confirming returns RESULT_OK with the path; going back closes without setting a
 * result.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.FileUtils;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

public class PhotoConfirmActivity extends BaseActivity implements View.OnClickListener {

    private String mPath;

    private UCropView mUCropView;

    /**
     * Target width passed to the scaling step in initVariable.
     */
    private int mFormatWidth = 800;

    private TextView mTextConfirm;

    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindData reads mPath and the ucrop view, so initVariable must have run and the layout
        // must be set before this call.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_confirm;
    }

    @Override
    protected void initVariable() {
        mPath = getIntent().getStringExtra("path");
        mType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(mPath)) {
            // Falls back to the intent's data URI path when the launcher sent no "path" extra.
            mPath = getIntent().getData().getPath();
        }

        // Scale the photo down to the target width, then compress its quality
        String format = FileUtils.compressPhotoByTargetWidth(mPath, mFormatWidth).getPath();
        FileUtils.compressPhotoByQuality(format);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.preview);
        mTextConfirm = (TextView) findViewById(R.id.text_right);
        mTextConfirm.setText(R.string.confirm);
        mTextConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        mBtnBack.setOnClickListener(this);
        mTextConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    private void bindData() {
        try {
            mUCropView = (UCropView) findViewById(R.id.ucrop);
            mUCropView.getCropImageView().setImageUri(Uri.fromFile(new File(mPath)), null);
            mUCropView.getCropImageView().setRotateEnabled(false);
            mUCropView.getOverlayView().setShowCropFrame(false);
            mUCropView.getOverlayView().setShowCropGrid(false);
            // A dimmed color of 0 is fully transparent, so nothing around the image is shaded.
            mUCropView.getOverlayView().setDimmedColor(0);
        } catch (Exception e) {
            // Any failure while loading or configuring the view is logged and shown as a toast
            // instead of crashing the screen.
            Log.e("com.ixtanix.worldtrip", "setImageUri", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_left) {
            finish();
        } else if (v.getId() == R.id.text_right) {
            Intent intent = new Intent();
            intent.putExtra("path", mPath);
            // The caller reads the chosen photo from the "path" extra.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void doBack(View view) {
        finish();
    }
}
