/*
 * Replacement for Highlight (zhy.com.highlight), which no registry serves: show() lays a mask of
 * maskColor over the anchor (a FrameLayout or RelativeLayout; otherwise over the whole window)
 * with holes where the highlighted views are, and adds each highlight's decor layout on top.
 * With intercept(false) touches pass through the mask.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {

    private final Context mContext;
    private View mAnchor;
    private int mMaskColor = 0xCC000000;
    private boolean mIntercept = true;
    private final List<View> mViews = new ArrayList<>();
    private final List<Integer> mDecorLayoutIds = new ArrayList<>();
    private MaskView mMaskView;

    public HighLight(Context context) {
        mContext = context;
    }

    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight maskColor(int maskColor) {
        mMaskColor = maskColor;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId) {
        mViews.add(view);
        mDecorLayoutIds.add(decorLayoutId);
        return this;
    }

    public void show() {
        if (mMaskView != null) {
            return;
        }
        ViewGroup parent;
        if (mAnchor instanceof FrameLayout || mAnchor instanceof RelativeLayout) {
            parent = (ViewGroup) mAnchor;
        } else {
            parent = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        }
        mMaskView = new MaskView(mContext);
        for (int layoutId : mDecorLayoutIds) {
            if (layoutId != 0) {
                // Decor layouts keep their own layout params and so sit at the mask's top-left.
                // The library places each one through an OnPosCallback given with the highlight.
                mMaskView.addView(LayoutInflater.from(mContext).inflate(layoutId, mMaskView, false));
            }
        }
        parent.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMaskView.invalidate();
            }
        });
    }

    private class MaskView extends FrameLayout {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final int[] mMaskLocation = new int[2];
        private final int[] mViewLocation = new int[2];

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            getLocationInWindow(mMaskLocation);
            for (View view : mViews) {
                view.getLocationInWindow(mViewLocation);
                float left = mViewLocation[0] - mMaskLocation[0];
                float top = mViewLocation[1] - mMaskLocation[1];
                mPath.addRect(left, top, left + view.getWidth(), top + view.getHeight(), Path.Direction.CW);
            }
            mPaint.setColor(mMaskColor);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The mask only swallows touches here, and nothing removes it. In the library a click
            // on an intercepting mask removes it by default, and HighLight offers remove().
            return mIntercept;
        }
    }
}
