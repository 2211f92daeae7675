/*
 * One page of the shooting guide: it shows a single example image and reports taps on its finish
 * button to the host activity. newInstance stores the image resource id in the arguments, onCreate
 * reads it back, and onCreateView puts it into the image view. onAttach keeps the host as the
 * listener when the host implements FragmentListener, and onClick forwards the finish tap through
 * that listener.
 */
package com.ixtanix.worldtrip.module.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseFragment;

/**
 * 拍摄指引的一页：显示一张拍摄示例图片，"知道了"按钮通知宿主Activity结束指引
 */
public final class ShootGuideItemFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Arguments key for the image resource id, written by newInstance and read in onCreate.
     */
    public static final String IMAGE_RES_ID = "imageResId";
    private int mImageResId;
    private FragmentListener mFragmentListener;

    /**
     * The arguments are never null, so callers can add their own keys to them.
     */
    public static ShootGuideItemFragment newInstance(int imageResId) {
        ShootGuideItemFragment newFragment = new ShootGuideItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(IMAGE_RES_ID, imageResId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mImageResId stays 0, and that 0 is what onCreateView passes to the
        // image view.
        if (getArguments() != null) {
            mImageResId = getArguments().getInt(IMAGE_RES_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shoot_guide_item, container, false);
        ImageView imageGuide = (ImageView) rootView.findViewById(R.id.image_shoot_guide);
        imageGuide.setImageResource(mImageResId);
        rootView.findViewById(R.id.btn_finish).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements FragmentListener.
        if (context instanceof FragmentListener) {
            mFragmentListener = (FragmentListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                // The host activity stored in onAttach decides what ending the guide means.
                mFragmentListener.onFinishClickCallback();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host activity to learn that the finish button was tapped on a guide page.
     */
    public interface FragmentListener {
        void onFinishClickCallback();
    }
}
