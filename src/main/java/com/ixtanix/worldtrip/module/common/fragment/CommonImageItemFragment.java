/*
 * Shows one image full-screen on a lazily loaded page. newInstance stores the source string in the
 * fragment arguments, and initVariable reads it back. initView binds the zoomable view and a
 * long-press handler, and lazyLoadData then calls loadImage, which swaps the spinner for the
 * bitmap once it arrives. A long press on an image whose string starts with "http" opens a
 * one-item menu. Picking that item checks storage permission, downloads the file through the
 * shared HTTP service and RxUtils.applySaveFile, then toasts the resulting File and asks the media
 * scanner to index it.
 */
package com.ixtanix.worldtrip.module.common.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.ViewTarget;
import com.ixtanix.worldtrip.widget.TouchImageView;
import com.mitalia.customdialog.dialog.CustomLinearPositionDialog;
import com.mitalia.customdialog.utils.PositionAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览item
 */
public class CommonImageItemFragment extends BaseLazyLoadFragment {
    /**
     * Bundle key used by both newInstance and initVariable, so the two must keep using this same
     * constant.
     */
    private static final String IMAGE_URL = "imageUrl";
    private ProgressBar mProgressBarLoading;
    private TouchImageView mImageFull;
    private String mUrl;
    private CustomLinearPositionDialog mMenuDialog;
    private ArrayList<String> mMenuList;

    /**
     * The string travels in the arguments Bundle rather than a constructor field, so it is still
     * there when the framework recreates the fragment.
     */
    public static CommonImageItemFragment newInstance(String imageUrl) {
        CommonImageItemFragment fragment = new CommonImageItemFragment();

        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_common_image_preview;
    }

    @Override
    protected void initVariable(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // With no arguments mUrl stays null, so showContextMenu returns early and loadImage takes
        // the string branch with null.
        mUrl = arguments != null ? arguments.getString(IMAGE_URL) : null;
    }

    @Override
    protected void initView(View rootView) {
        mImageFull = rootView.findViewById(R.id.full_image);
        mProgressBarLoading = rootView.findViewById(R.id.progress);
        // Returning false reports the long press as not consumed by this listener.
        mImageFull.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showContextMenu();
                return false;
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        loadImage();
    }

    @Override
    protected void initListener() {

    }

    private void showContextMenu() {
        if (mUrl == null || !mUrl.startsWith("http"))
            return;

        // The item list and dialog are built on the first long press and reused after that, so
        // mMenuList is set only here and the adapter callbacks read it later.
        if (mMenuDialog == null) {
            mMenuList = new ArrayList<>();
            mMenuList.add(getContext().getString(R.string.save_to_local));

            // setData receives the item count, which is 1 here; each row's text is then filled
            // from mMenuList by position in onGetItemCallback.
            mMenuDialog = CustomLinearPositionDialog.Builder.newInstance(getContext())
                    .setData(mMenuList.size())
                    .setItemResId(R.layout.adapter_context_menu_item)
                    .setAdapterCallback(new PositionAdapter.AdapterCallback() {
                        @Override
                        public void onGetItemCallback(PositionAdapter adapter, int position,
                                PositionAdapter.ItemViewHolder holder) {
                            TextView name = holder.root.findViewById(R.id.text_content);
                            name.setText(mMenuList.get(position));
                        }

                        @Override
                        public void onBindListener(PositionAdapter.PositionListener listener, View itemRootView) {
                            itemRootView.setOnClickListener(listener);
                        }
                    })
                    .setBackground(R.drawable.bg_corners_solid_white)
                    .backPressCancelable(true)
                    .touchOutsideCancelable(true)
                    .setDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_strokegrey_vertical_layout))
                    .windowAnimationStyle(R.style.MypopwindowAnimStyle)
                    .setOnDialogItemListenerCallback(new CustomLinearPositionDialog.OnDialogItemListenerCallback() {
                        @Override
                        public void onDialogPositionClick(CustomLinearPositionDialog dialog, PositionAdapter adapter,
                                int position, View responseView) {
                            // The clicked row is matched by its label text rather than its index,
                            // so reordering the menu items keeps the save action tied to its
                            // label.
                            if (getContext().getString(R.string.save_to_local).equals(
                                    mMenuList.get(position))) {
                                downloadImage(mUrl);
                                dialog.dismiss();
                            }
                        }
                    });
        }
        mMenuDialog.show();
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE granted, nothing downloads; the permission request goes out
     * with request code 1, and this method does not retry afterwards.
     */
    private void downloadImage(String url) {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // An empty string shows a toast instead of starting a download.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.shortToast(getString(R.string.no_upload_visa));
            } else {
                getLoadingDialog().show();
                // The download stream passes through applySaveFile with the same url and then
                // through bindUntilDestroy before the observer is subscribed.
                HttpUtils.getInstance()
                        .getDownloadService()
                        .downloadFile(url)
                        .compose(RxUtils.applySaveFile(url))
                        .compose(bindUntilDestroy())
                        .subscribe(new HttpObserver<File>() {
                            @Override
                            public void onSuccess(File result) {
                                getLoadingDialog().dismiss();
                                if (result != null) {
                                    ToastUtils.shortToast(getString(R.string.save_success_format, result));
                                    getContext().sendBroadcast(
                                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + result)));
                                }
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                // On failure the loading dialog is hidden and no message is shown.
                                getLoadingDialog().hide();
                            }
                        });
            }
        } else {
            // The context is cast to Activity, so this branch needs the fragment to be hosted by
            // an Activity.
            ActivityCompat.requestPermissions((Activity) getContext(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * load image.
     */
    public void loadImage() {
        if (mUrl != null && mUrl.contains("drawable://")) {
            int resId = Integer.parseInt(mUrl.replaceAll("drawable://", ""));
            ImageUtils.get().showImageInto(getContext(), resId, new ViewTarget() {
                @Override
                public void onResourceCompleted(Bitmap bitmap) {
                    // The spinner is hidden only when this callback fires, so it stays visible
                    // until a bitmap is delivered.
                    mProgressBarLoading.setVisibility(View.GONE);
                    mImageFull.setVisibility(View.VISIBLE);
                    mImageFull.setImageBitmap(bitmap);
                }
            });
        } else {
            // Every other string, null included, goes to the String overload of showImageInto.
            ImageUtils.get().showImageInto(getContext(), mUrl, new ViewTarget() {
                @Override
                public void onResourceCompleted(Bitmap bitmap) {
                    mProgressBarLoading.setVisibility(View.GONE);
                    mImageFull.setVisibility(View.VISIBLE);
                    mImageFull.setImageBitmap(bitmap);
                }
            });
        }
    }
}
