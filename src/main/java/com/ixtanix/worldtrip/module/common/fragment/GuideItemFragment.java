/*
 * One page of a paged intro. newInstance stores the page position, page count and layout id in the
 * arguments, and onCreate reads them before onCreateView inflates that layout once and caches it.
 * The enter button is visible only on the last page. Clicking it calls the hosting Activity
 * through FragmentListener. onResume and onPause report page start and end to Umeng analytics.
 */
package com.ixtanix.worldtrip.module.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public final class GuideItemFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys; the value of POSITION_DATA is "indexData", but only the constant itself is used
     * for both put and get.
     */
    public static final String SIZE_DATA = "sizeData";
    public static final String POSITION_DATA = "indexData";
    public static final String RES_ID = "resId";
    private View btnEnter;
    private int mResId;
    private int mPosition;
    private int mSize;
    /**
     * Cached root view, so later onCreateView calls reuse it instead of inflating again.
     */
    private View vConvertView;
    private FragmentListener mFragmentListener;

    public static GuideItemFragment newInstance(int position, int size, int resId) {
        GuideItemFragment newFragment = new GuideItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_DATA, position);
        bundle.putInt(SIZE_DATA, size);
        bundle.putInt(RES_ID, resId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before onCreateView, because mResId chooses the layout; with no arguments all
        // three values stay 0.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (vConvertView == null) {
            // initView and setViewData run only on the first inflation and not on later
            // onCreateView calls.
            vConvertView = inflater.inflate(mResId, container, false);
            initView();
            setViewData();
        }
        // The cached view may still belong to an old container, and a view that has a parent
        // cannot be returned for a new one, so it is detached first.
        ViewGroup parent = (ViewGroup) vConvertView.getParent();
        if (parent != null) {
            parent.removeView(vConvertView);
        }
        return vConvertView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements FragmentListener is stored; any other host leaves
        // mFragmentListener null.
        if (context instanceof FragmentListener) {
            mFragmentListener = (FragmentListener) context;
        }
    }

    private void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mResId = bundle.getInt(RES_ID);
            mPosition = bundle.getInt(POSITION_DATA);
            mSize = bundle.getInt(SIZE_DATA);
        }
    }

    private void initView() {
        btnEnter = vConvertView.findViewById(R.id.iv_guide_button);
        btnEnter.setOnClickListener(this);
        // For example, with size 3 only position 2 shows the button, while positions 0 and 1 get
        // INVISIBLE and so still take up layout space.
        if (mPosition == mSize - 1) {
            btnEnter.setVisibility(View.VISIBLE);
        } else {
            btnEnter.setVisibility(View.INVISIBLE);
        }
    }

    private void setViewData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide_button:
                // Relies on the host having been stored in onAttach.
                mFragmentListener.onFinishClickCallback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the simple class name and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        //统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());
    }

    public interface FragmentListener {
        void onFinishClickCallback();
    }
}
