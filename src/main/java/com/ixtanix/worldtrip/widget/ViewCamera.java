/*
 * A SurfaceView that runs a camera preview on its own surface, driven by the holder's callbacks.
 * It starts the preview when the surface is created, stops and restarts it when the surface
 * changes, and stops it when the surface is destroyed. The camera is passed in and is never opened
 * or released here; a null camera makes every callback return early.
 */
package com.ixtanix.worldtrip.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：Surface创建后开始预览，变化时重新开始，销毁时停止。相机由使用者打开和释放。
 */
public class ViewCamera extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;

    public ViewCamera(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || mCamera == null) {
            return;
        }
        try {
            // The preview is stopped before the display is set again for the changed surface; if
            // stopping throws, no restart is tried.
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // 相机已被释放
            return;
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // 相机已被释放
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Failures are only logged, and the view is left without a preview.
            e.printStackTrace();
        }
    }
}
