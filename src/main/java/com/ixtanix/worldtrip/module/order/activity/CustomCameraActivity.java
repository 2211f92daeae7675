/*
 * Full-screen camera for photographing one kind of visa document, chosen by the "type" extra. It
 * opens a camera for that type and shows a reference outline with a highlighted crop window over
 * the preview, plus shooting tips. Pressing the shutter auto-focuses and takes a picture;
 * onPictureTaken crops the frame to the crop window, scaling preview coordinates to the picture,
 * then saves it as a JPEG and returns its path. For certificate photos an orientation listener
 * gates the shutter through isValidTake, and a shooting guide opens the first time. mCamera is
 * shared by the preview view, touch focus, the flash toggle and the shutter, and is released on
 * the back button, the back key and destroy.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.AppUtils;
import com.ixtanix.worldtrip.util.CameraUtils;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.FileUtils;
import com.ixtanix.worldtrip.util.TimerUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.AutoVerticalScrollTextView;
import com.ixtanix.worldtrip.widget.ViewCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import zhy.com.highlight.HighLight;

/**
 * 自定义拍摄
 */
public class CustomCameraActivity extends BaseActivity implements Camera.PictureCallback,
        View.OnClickListener, Camera.AutoFocusCallback {
    /**
     * Largest snapped orientation, in degrees, that still allows shooting; onOrientationChanged
     * snaps to multiples of 90, so only 0 passes.
     */
    private static final int ORIENTATION_RANGE = 45;
    private static final int REQUEST_PERMISSION = 1;
    /**
     * Static, so it counts across instances while the class stays loaded: the shooting guide opens
     * by itself only for the first certificate photo.
     */
    private static int guideCount = 0;
    // 拍摄提示数据，如果只有一句提示不用轮播
    private ArrayList<String> mPromptStrList;
    // 拍摄提示区域
    private AutoVerticalScrollTextView cPromptText;
    // 快门按钮
    private ImageView ivShoot;
    // 拍摄参考图
    private ImageView ivReference;
    // 左上角返回按钮
    private RelativeLayout rlBack;
    private Camera mCamera;
    private String mType = "";
    private String mAspectType = "";
    // 定时器，提示语跑马灯切换
    private TimerUtils mTimerHelper;
    // 图片文件
    private File mPicFile;
    // 等待对话框
    private ProgressDialog pdLoading;
    // 闪光灯按钮
    private RelativeLayout rlFlash;
    // 闪光灯图标
    private ImageView ivFlash;
    // 摄像框区域布局
    private FrameLayout flPreviewCamera;
    private RelativeLayout rlPreviewCamera;
    //控制闪光灯的开关
    private boolean isFlashOpen = false;
    /**
     * Shutter gate written by the orientation listener; it stays true for every type other than
     * certificate_photo, where no listener is created.
     */
    private boolean isValidTake = true;
    /**
     * Last orientation reading snapped to 0, 90, 180 or 270 degrees.
     */
    private int mOrientation;
    /**
     * Result of the latest auto-focus callback.
     */
    private boolean isFocus;
    /**
     * View laid over the reference image; its position and size define both the highlighted area
     * and the region cropPhoto cuts out.
     */
    private View vCropField;
    private TextView tvGuide;
    private ViewCamera vcPreviewCamera;
    private AlbumOrientationEventListener mAlbumOrientationEventListener;

    /**
     * 构建启动器
     *
     * @param context    上下文
     * @param itemType   资料类别
     * @param promptStrs 拍摄提示语，只有一句时不轮播
     * @param aspectType 要提交资料中有正反面，传递front或者null
     * @return 启动器
     */
    public static Intent getStartIntent(Context context, @NonNull String itemType,
                                        @Nullable ArrayList<String> promptStrs, @Nullable String aspectType) {
        Intent intent = new Intent(context, CustomCameraActivity.class);
        intent.putExtra("aspectType", aspectType);
        intent.putExtra("type", itemType);
        // A null or empty prompt list is allowed; setPromptTextView then hides the prompt area.
        intent.putStringArrayListExtra("promptList", promptStrs);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placing prompts and the crop window needs cPromptText, ivReference and mType to be set
        // before this call.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_camera;
    }

    /**
     * Both camera and storage permissions are needed; if either is missing it requests them and
     * calls finish(), which only schedules closing, so the rest of initVariable still runs.
     */
    private void initPermission() {
        //判断是否开启了摄像头的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //没有开启的情况下，主动申请开启摄像头权限
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_PERMISSION);
            CustomCameraActivity.this.finish();
        }

    }

    @Override
    protected void initVariable() {
        initPermission();
        mPromptStrList = getIntent().getStringArrayListExtra("promptList");
        mType = getIntent().getStringExtra("type");
        mAspectType = getIntent().getStringExtra("aspectType");

        // A camera is opened only when the device reports camera hardware, and CameraUtils picks
        // it by document type; rotating the display by 90 shows the landscape sensor image upright
        // in portrait.
        if (CameraUtils.checkCameraHardware(this)) {
            mCamera = CameraUtils.getCamera(mType, this);
        }
        if (mCamera != null) {
            mCamera.setDisplayOrientation(90);//竖着拍
        }
        // With no camera the screen is scheduled to close.
        if (mCamera == null)
            finish();
    }

    @Override
    protected void initView() {
        flPreviewCamera = findViewById(R.id.fl_preview_camera);
        cPromptText = findViewById(R.id.text_photo_prompt);
        ivReference = findViewById(R.id.iv_reference);
        // The preview surface is built in code around the opened camera and fills the frame
        // layout.
        vcPreviewCamera = new ViewCamera(this, mCamera);
        vcPreviewCamera.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flPreviewCamera.addView(vcPreviewCamera);
        ivShoot = findViewById(R.id.iv_shoot);
        rlBack = findViewById(R.id.rl_back);
        pdLoading = new ProgressDialog(this);
        // The user cannot dismiss the loading dialog; onPictureTaken dismisses it.
        pdLoading.setCancelable(false);
        pdLoading.setCanceledOnTouchOutside(false);
        rlFlash = (RelativeLayout) findViewById(R.id.rl_flash);
        ivFlash = (ImageView) findViewById(R.id.iv_flash);
        rlPreviewCamera = (RelativeLayout) findViewById(R.id.rl_preview_camera);
        vCropField = findViewById(R.id.v_crop);
        tvGuide = (TextView) findViewById(R.id.text_guide);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        ivShoot.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        tvGuide.setOnClickListener(this);
        rlFlash.setOnClickListener(this);
        flPreviewCamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //调用autoFocus()方法开始自动对焦
                try {
                    // Any touch on the preview starts an auto-focus; any exception from the
                    // request is swallowed, and returning false lets the touch pass on.
                    mCamera.autoFocus(CustomCameraActivity.this);
                } catch (Exception e) {
                }

                return false;
            }
        });
        //重力传感，检测设备方向
        if ("certificate_photo".equals(mType)) {//只有证件照拍摄需要检测设备
            // The listener is also enabled in onResume and disabled in onPause.
            mAlbumOrientationEventListener = new AlbumOrientationEventListener(this,
                    SensorManager.SENSOR_DELAY_NORMAL);
            if (mAlbumOrientationEventListener.canDetectOrientation()) {
                mAlbumOrientationEventListener.enable();
            } else {
                Log.d("com.ixtanix.worldtrip", "Can't Detect Orientation");
            }

        }

    }

    /**
     * Two or more prompts rotate on a timer, a single prompt is shown still, and a null or empty
     * list hides the area.
     */
    private void setPromptTextView() {
        if (mPromptStrList != null && mPromptStrList.size() > 0) {
            if (mPromptStrList.size() > 1) {
                cPromptText.setVisibility(View.VISIBLE);
                // Each tick finds the text now shown and shows the next entry. With three prompts
                // and the third shown, indexOf gives 2, newIndex 3 equals the size and wraps to 0.
                // Text not in the list gives -1, so newIndex is 0 and rotation restarts from the
                // first prompt.
                mTimerHelper = new TimerUtils(2500, new TimerUtils.TimeCallback() {
                    @Override
                    public void onTimeChange(long timeTotal, long peroid) {
                        TextView currentTextView = (TextView) cPromptText.getCurrentView();
                        String currentText = (String) currentTextView.getText();
                        int newIndex = 0;
                        if (currentText != null) {
                            int currentIndex = mPromptStrList.indexOf(currentText);
                            newIndex = currentIndex + 1;
                        }

                        if (newIndex == mPromptStrList.size()) newIndex = 0;
                        cPromptText.setText(mPromptStrList.get(newIndex));
                    }
                });
                mTimerHelper.start();
            } else {
                cPromptText.setText(mPromptStrList.get(0));
                cPromptText.setVisibility(View.VISIBLE);
            }
        } else {
            cPromptText.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the reference image and guide button by document type, then, once layout has measured
     * the reference, sizes the crop view and shows a HighLight mask around it.
     */
    private void setCropField() {
        if ("certificate_photo".equals(mType)) {//证件照
            // Certificate photos use a reference that is as wide as its content, full height and
            // centered.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivReference.setLayoutParams(lp);
            ivReference.setImageResource(R.drawable.head);//拍摄头像参考图片
            tvGuide.setVisibility(View.VISIBLE);
            if (guideCount == 0) {
                guideCount++;
                Intent intent = ShootGuideActivity.getStartIntent(this);
                startActivity(intent);
            }
        } else if ("identity_card".equals(mType)) {//身份证
            tvGuide.setVisibility(View.GONE);
            if ("front".equals(mAspectType)) {
                ivReference.setImageResource(R.drawable.id_front);//拍摄身份证正面参考图片
            } else {
                ivReference.setImageResource(R.drawable.id_back);//拍摄身份证反面参考图片
            }

        } else if ("passport_copy".equals(mType)) {//护照
            tvGuide.setVisibility(View.GONE);
            ivReference.setImageResource(R.drawable.passport);//拍摄护照参考图片

        } else if ("dwell_proof".equals(mType)) {//居住证明
            tvGuide.setVisibility(View.GONE);
            ivReference.setImageResource(R.drawable.crop_frame);//拍摄居住证明参考图片
        } else if ("household_register".equals(mType)) {//户口本
            tvGuide.setVisibility(View.GONE);
            ivReference.setImageResource(R.drawable.crop_household_register);//拍摄户口本参考图片

        } else {
            // Unknown types get a full-size reference with no image, so the crop window covers the
            // whole reference area.
            tvGuide.setVisibility(View.GONE);
            ivReference.setLayoutParams(new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        //重新计算裁剪区域
        ViewTreeObserver vto = ivReference.getViewTreeObserver();
        // The listener removes itself first so that measuring and HighLight run only on the first
        // layout pass; removeOnGlobalLayoutListener exists from API 16, and older releases use the
        // deprecated name.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ivReference.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    ivReference.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int height = ivReference.getHeight();
                int width = ivReference.getWidth();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                if ("certificate_photo".equals(mType)) {//证件照
                    // The certificate crop window is a fixed share of the reference: a 1000 by 800
                    // reference gives top margin 231, bottom margin 177, height 610 and width 472,
                    // centered horizontally.
                    int marginTop = (int) (height * 0.231);
                    int marginBottom = (int) (height * 0.177);
                    lp.setMargins(0, marginTop, 0, marginBottom);
                    lp.height = (int) (height * 0.61);
                    lp.width = (int) (width * 0.59);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    // Other types copy the reference image's size and margins, so the crop window
                    // sits exactly over it.
                    RelativeLayout.MarginLayoutParams mp = (RelativeLayout.MarginLayoutParams) ivReference.getLayoutParams();
                    int marginLeft = mp.leftMargin;
                    int marginTop = mp.topMargin;
                    int marginRight = mp.rightMargin;
                    int marginBottom = mp.bottomMargin;
                    lp.width = width;
                    lp.height = height;
                    lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                vCropField.setLayoutParams(lp);
                HighLight mHightLight = new HighLight(CustomCameraActivity.this);//创建高亮引导对象
                mHightLight.anchor(rlPreviewCamera)//设置参照物，新手引导界面将与此参照物保持相同大小和坐标
                        .maskColor(Color.parseColor("#66000000"))//高亮部分外阴影的颜色
                        .intercept(false)//拦截触摸事件，如果false点出区域会穿透到activity
                        .addHighLight(vCropField, R.layout.placeholder);
                mHightLight.show();
            }
        });
    }

    private void bindData() {
        setPromptTextView();
        setCropField();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation listening stops while the activity is paused and resumes with it.
        if (mAlbumOrientationEventListener != null)
            mAlbumOrientationEventListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAlbumOrientationEventListener != null)
            mAlbumOrientationEventListener.disable();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released and the prompt timer stopped when the screen is destroyed.
        if (mCamera != null)
            mCamera.release();
        if (mTimerHelper != null) {
            mTimerHelper.onDestory();
        }
    }

    /**
     * Re-enables the shutter, crops, writes a JPEG at quality 100, asks the media scanner to index
     * it and returns its path as "resultData". If writing fails the error is printed, no result is
     * set and the preview restarts so the user can shoot again.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        pdLoading.dismiss();
        ivShoot.setClickable(true);
        mPicFile = FileUtils.getOutputMediaFile(this);
        // The photo is decoded from the JPEG bytes and cropped before saving, so the file holds
        // only the crop window.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        bitmap = cropPhoto(bitmap);
        try {
            FileOutputStream fos = new FileOutputStream(mPicFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            ToastUtils.shortToast(getString(R.string.save_success_format, mPicFile));
            // 通知媒体库扫描新图片
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mPicFile)));

            Intent intent = new Intent();
            intent.putExtra("resultData", mPicFile.getPath());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // The camera preview stops after takePicture, so it is restarted for another try.
            camera.startPreview();
        }

    }


    /**
     * 识别本地图片中是否有人脸
     *
     * @return true 包含一个人脸，false 不包含
     */
    private boolean haveFace(Bitmap bitmap) {
        // FaceDetector reports at most five faces; only exactly one counts as a face photo.
        int faceCount = findFaces(bitmap);

        // 识别到的人脸大于一个说明图片包含合影
        return faceCount == 1;
    }


    /**
     * 识别人脸
     * @param bitmap
     */
    private int findFaces(Bitmap bitmap) {
        final int MAX_COUNT_FACE = 5;
        int count;
        // The result array must match the maximum passed to the detector, here five.
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_COUNT_FACE];
        FaceDetector iFaceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_COUNT_FACE);
        count = iFaceDetector.findFaces(bitmap, faces);
        return count;
    }


    /**
     * @param bitmap 拍摄的照片位图
     * @return 剪切后的照片位图
     */
    @Deprecated
    private Bitmap cropPhotoOld(Bitmap bitmap) {
        //计算本地图片和实际展示不一致时的比例
        double scaleSize = (double) (bitmap.getHeight()) / AppUtils.getWindowsWidth(this);
        // Older crop: it scales by bitmap height over window width and centers the crop in the
        // preview, instead of using the crop view's real position.
        int x = (int) ((flPreviewCamera.getHeight() - vCropField.getHeight()) / 2 * scaleSize);
        int y = (int) ((flPreviewCamera.getWidth() - vCropField.getWidth()) / 2 * scaleSize);
        int width = (int) (vCropField.getHeight() * scaleSize);
        int height = (int) (vCropField.getWidth() * scaleSize);
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        return Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
    }

    /**
     * The picture is landscape while the preview is portrait, so the scale is picture height over
     * preview width, the view's top maps to bitmap x and its left to bitmap y, and height and
     * width swap. With a bitmap 1080 high, a preview 720 wide (scale 1.5) and a crop view at top
     * 200, left 100, 600 high and 400 wide, the cut starts at x 300, y 150 and is 900 by 600. Most
     * types are then rotated 90 degrees to portrait.
     */
    private Bitmap cropPhoto(Bitmap bitmap) {
        //计算本地图片和实际展示不一致时的比例

        double scaleSize = (double) (bitmap.getHeight()) / flPreviewCamera.getWidth();
        int x = (int) (vCropField.getTop() * scaleSize);// 高
        int y = (int) (vCropField.getLeft() * scaleSize);// 宽
        int width = (int) (vCropField.getHeight() * scaleSize);
        int height = (int) (vCropField.getWidth() * scaleSize);
        Matrix matrix = new Matrix();
        // 护照和户口不旋转，其余资料旋转90度
        switch (mType) {
            case "passport_copy"://护照
                matrix.setRotate(0);
                break;
            case "household_register":// 户口
                matrix.setRotate(0);
                break;
            default:
                matrix.setRotate(90);
                break;
        }

        return Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
    }

    @Override
    public void onClick(View v) {
        // Back releases the camera before closing.
        if (v.getId() == R.id.rl_back) {
            if (mCamera != null)
                mCamera.release();
            finish();
        } else if (v.getId() == R.id.iv_shoot) {// 快门按钮
            // While the gate is closed a dialog explains why and nothing is shot.
            if (!isValidTake) {
                DialogUtils.showTemplateAlertDialog(mContext, true, getString(R.string.can_not_take_picture_before_please_depend_on_reference),
                        getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }
            // The shutter stays disabled until onPictureTaken re-enables it, and the dialog covers
            // the wait, so each press yields at most one photo.
            ivShoot.setClickable(false);
            mCamera.autoFocus(this);
            mCamera.takePicture(null, null, this);
            pdLoading.show();
        } else if (v.getId() == R.id.rl_flash) {// 闪光灯按钮
            // Toggles between off and torch, which keeps the light on during preview; the icon
            // switches to the resource named for the other state.
            if (isFlashOpen) {// 已开启，改成关闭
                isFlashOpen = false;
                ivFlash.setImageResource(R.drawable.flashlight_open);
                Camera.Parameters mParameters;
                mParameters = mCamera.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mParameters);
            } else {// 已然关闭，改成开启
                isFlashOpen = true;
                ivFlash.setImageResource(R.drawable.flashlight_close);
                Camera.Parameters mParameters;
                mParameters = mCamera.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParameters);
            }
        } else if (v.getId() == R.id.text_guide) {
            Intent intent = ShootGuideActivity.getStartIntent(this);
            startActivity(intent);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key releases the camera before the default handling closes the screen.
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        isFocus = success;
    }

    /**
     * Turns sensor angles into the isValidTake gate for the shutter, showing a long toast on every
     * reading that blocks.
     */
    private class AlbumOrientationEventListener extends OrientationEventListener {

        public AlbumOrientationEventListener(Context context) {
            super(context);
        }

        public AlbumOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // 方向未知或设备倾斜过大时不允许拍摄
            if (orientation == ORIENTATION_UNKNOWN) {
                ToastUtils.longToast(R.string.can_not_take_picture_before_please_depend_on_reference);
                isValidTake = false;
            } else {
                // Rounds to the nearest multiple of 90: 30 gives 75/90*90 = 0, 50 gives 90 and
                // blocks, and 340 gives 385/90*90 = 360, which %360 makes 0. Raw angles 315 to 359
                // and 0 to 44 allow shooting.
                int newOrientation = ((orientation + 45) / 90 * 90) % 360;
                mOrientation = newOrientation;
                if (mOrientation > ORIENTATION_RANGE) {
                    ToastUtils.longToast(R.string.can_not_take_picture_before_please_depend_on_reference);
                    isValidTake = false;
                } else {
                    isValidTake = true;
                }
            }
        }
    }


}
