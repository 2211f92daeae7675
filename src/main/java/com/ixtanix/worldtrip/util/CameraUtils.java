/*
 * Static helpers for viewing an image file and for opening a camera. getCamera walks every camera
 * id and opens the first one whose facing matches the requested type, configures its picture size
 * and returns it, or returns null if none can be opened. The front branch picks the smallest
 * supported picture height. The rear branch picks the first size with a width from 1000 to 1999
 * that is not square. The String overload always asks for the rear camera.
 */
package com.ixtanix.worldtrip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录制 图片
 */

public class CameraUtils {
    /**
     * 保护性构造方法
     */
    private CameraUtils() {
        // Throwing rather than only being private also blocks creating an instance through
        // reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 查看截屏图片
     *
     * @param context 上下文
     * @param file    截屏文件
     */
    public static void openScreenShot(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        context.startActivity(intent);
    }

    /**
     * 检查默认摄像头是否存在。
     *
     * @param context 上下文
     * @return 如果设备上有摄像头硬件 返回true 否则, 返回false
     */
    public static boolean checkCameraHardware(Context context) {
        // FEATURE_CAMERA checks for a camera facing away from the screen; a device with only a
        // front camera returns false.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * 获取Camera对象
     *
     * @param cameraType 摄像头的类型 0表示后置 1 表示前置
     * @return Camera 返回摄像头的对象
     */
    public static Camera getCamera(int cameraType, Activity activity) {
        Camera c = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();//得到摄像头的个数
        // Camera ids run from 0 to getNumberOfCameras() - 1; each id's facing decides which branch
        // may open it.
        for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
            Camera.getCameraInfo(cameraId, cameraInfo);//得到每一个摄像头的信息
            // A front camera is opened only when cameraType is CAMERA_FACING_FRONT (1); for a rear
            // request, front cameras are skipped.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//Camera.CameraInfo.CAMERA_FACING_FRONT 前置摄像头
                //开启前置摄像头
                if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {//返回前置摄像头
                    try {
                        c = Camera.open(cameraId);//打开当前选中的摄像头
                        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        Camera.Parameters parameters = c.getParameters();
                        // The preview is set to the display size whether or not the camera
                        // supports that size.
                        parameters.setPreviewSize(display.getWidth(), display.getHeight());
                        List<Camera.Size> pszize = parameters.getSupportedPictureSizes();
                        if (pszize != null && pszize.size() > 0) {
                            int[] height = new int[pszize.size()];
                            // Keys are heights, so two sizes with the same height keep only the
                            // width seen last.
                            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                            for (int j = 0; j < pszize.size(); j++) {
                                Camera.Size size = pszize.get(j);
                                int sizeheight = size.height;
                                int sizewidth = size.width;
                                height[j] = sizeheight;
                                map.put(sizeheight, sizewidth);
                            }
                            Arrays.sort(height);//排序
                            // Example: supported sizes 1920x1080, 1280x720 and 640x480 give sorted
                            // heights 480, 720, 1080, so the picture size becomes 640x480.
                            parameters.setPictureSize(map.get(height[0]), height[0]);//保存最小的分辨率来录制
                        }
                        c.setParameters(parameters);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // If opening worked but setting parameters threw, c is still non-null and that
                    // camera is returned with default parameters.
                    if (c != null) {
                        return c;
                    }
                }
            } else if (cameraType == Camera.CameraInfo.CAMERA_FACING_BACK) {
                //开启后置摄像头
                Camera camera = null;
                // Reached for every camera that is not front-facing, and used only when cameraType
                // is CAMERA_FACING_BACK (0).
                try {
                    camera = Camera.open(cameraId);//打开当前选中的摄像头
                    Camera.Parameters myParameters = camera.getParameters();
                    List<Camera.Size> sizes = myParameters.getSupportedPictureSizes();
                    // The first supported size is the default when no size in the loop below
                    // qualifies; an empty list throws and is caught below.
                    Camera.Size size = sizes.get(0);
                    AppUtils.getWindowsWidth(activity);
                    AppUtils.getWindowsHeight(activity);
                    for (int index = 0; index < sizes.size(); index++) {
                        Camera.Size size1 = sizes.get(index);
                        // Example: from 4000x3000, 1920x1080 and 1280x720, the first match is
                        // 1920x1080; a size such as 1080x1080 is skipped for being square.
                        if (size1.width >= 1000 && size1.width < 2000) {
                            if (size1.width != size1.height) {
                                size = sizes.get(index);
                                break;
                            }
                        }
                    }
                    myParameters.setPictureSize(size.width, size.height);
                    camera.setParameters(myParameters);
                    c = camera;

                } catch (Exception e) {
                    // A camera that opened but failed to configure is released here, so the loop
                    // can go on to the next id.
                    if (camera != null) {
                        camera.release();
                    }
                    e.printStackTrace();
                }
                if (c != null) {
                    return c;
                }
            }
        }
        // Null when no camera of the requested facing could be opened and configured.
        return c; // 返回Camera对象
    }

    /**
     * 获取后置Camera对象
     *
     * @param cameraType 未使用, 总是返回后置摄像头
     * @return Camera 返回摄像头的对象
     */
    public static Camera getCamera(String cameraType, Activity activity) {
        // 0 equals Camera.CameraInfo.CAMERA_FACING_BACK, so this goes to the rear-camera branch.
        return getCamera(0, activity);
    }

}
