/*
 * Shows one image full-screen on a lazily loaded page, with no menu or download. newInstance
 * stores the source string in the arguments and initVariable reads it back. lazyLoadData calls
 * loadImage, which hides the spinner and shows the bitmap once ImageUtils delivers it.
 */
package com.ixtanix.worldtrip.module.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.ViewTarget;
import com.ixtanix.worldtrip.widget.TouchImageView;

/**
 * 图片预览item
 */
public class LocalImageItemFragment extends BaseLazyLoadFragment {
    /**
     * Bundle key used by both newInstance and initVariable.
     */
    private static final String IMAGE_URL = "imageUrl";
    private ProgressBar mProgressBarLoading;
    private TouchImageView mImageFull;
    private String mUrl;

    public static LocalImageItemFragment newInstance(String imageUrl) {
        LocalImageItemFragment fragment = new LocalImageItemFragment();

        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_local_image_preview;
    }

    @Override
    protected void initVariable(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Missing arguments leave mUrl null, which loadImage passes on to the String overload of
        // showImageInto.
        mUrl = arguments != null ? arguments.getString(IMAGE_URL) : null;
    }

    @Override
    protected void initView(View rootView) {
        mImageFull = rootView.findViewById(R.id.full_image);
        mProgressBarLoading = rootView.findViewById(R.id.progress);
    }

    @Override
    protected void lazyLoadData() {
        loadImage();
    }

    @Override
    protected void initListener() {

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
                    // The spinner stays visible until this callback delivers a bitmap.
                    mProgressBarLoading.setVisibility(View.GONE);
                    mImageFull.setVisibility(View.VISIBLE);
                    mImageFull.setImageBitmap(bitmap);
                }
            });
        } else {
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
