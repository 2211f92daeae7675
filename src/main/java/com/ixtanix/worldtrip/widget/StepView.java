/*
 * Shows a horizontal row of numbered steps, one per VisaOrderProgress entry, inside a
 * RelativeLayout that hosts a single RecyclerView. StepAdapter binds each entry's name, its
 * 1-based number and a selected state, and StepItemDecoration spaces the items and draws tiled
 * dashed lines between them. The decoration's spacing uses the measured width of an already
 * laid-out item, so it depends on items being measured before offsets are requested. Callers hand
 * in data through setStepList, which replaces the adapter's list and re-attaches the adapter.
 */
package com.ixtanix.worldtrip.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.VisaOrderProgress;

import java.util.List;

/**
 * Description: 步骤组件
 */
public class StepView extends RelativeLayout {

    private Context mContext;


    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView.ItemDecoration mDecoration;

    private StepAdapter mStepAdapter;

    public StepView(Context context) {
        super(context);
        init(context);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The list is stored by reference, with no notify call; re-attaching the adapter is what makes
     * the RecyclerView show the new entries.
     */
    public void setStepList(List<VisaOrderProgress> list) {
        mStepAdapter.setDataList(list);
        mRecyclerView.setAdapter(mStepAdapter);
    }

    /**
     * Both constructors end here, so the RecyclerView, adapter and decoration exist before
     * setStepList can be called; mContext is also what the adapter inflates item layouts with.
     */
    private void init(Context context) {
        mContext = context;
        mRecyclerView = new RecyclerView(mContext);
        mStepAdapter = new StepAdapter();
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mDecoration = new StepItemDecoration(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mStepAdapter);
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRecyclerView);
        // With nested scrolling off, the strip does not take part in the nested scroll of a
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    public class StepItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * mMinOffset is the smallest gap in pixels between items; mCurrentOffset caches the
         * computed gap, where 0 means not yet computed.
         */
        private  int mMinOffset = 30;
        private  int mCurrentOffset = 0;


        /**
         * Horizontal gap in pixels left between each end of a dashed line and the step marker it
         * points at.
         */
        private int mDividerHorizontalOffset = 28;

        private BitmapDrawable mDivider;


        public StepItemDecoration(Context context) {
            // 初始化progress_line(虚线)图片
            mDivider = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.progress_line);

        }

        // onDraw不绘制任何内容，间隔线在onDrawOver()中绘制，
        // 这样就不会被item的背景所覆盖了
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }

        /**
         * Lines are drawn here rather than in onDraw so they sit above the item views; nothing is
         * drawn when the adapter is empty.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            if (state.getItemCount() > 0) {
                drawHorizontal(c, parent, state);
            }

        }

        // 绘制间隔view
        public void drawHorizontal(Canvas c, RecyclerView parent,
                                   RecyclerView.State state) {

            // Works only on the views currently attached, so every line is drawn in screen
            // coordinates of visible children.
            int childCount = parent.getChildCount();
            if (childCount < 1) { //小于1则不画间隔线
                return;
            }
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                View childSteTargert = child.findViewById(R.id.layout_step);


                // At i = 0 the index is -1, and ViewGroup.getChildAt returns null for an
                // out-of-range index, which sends the first visible child to the else branch.
                View childPre = parent.getChildAt(i - 1);

                // The item at adapter position 0 has nothing before it, so it gets no leading
                // line.
                if (parent.getChildAdapterPosition(child) == 0) { //该item不画间隔线
                    continue;
                }

                Bitmap bitmap = mDivider.getBitmap();
                if (childPre != null) { //非第一个可见item
                    View childPreTarget = childPre.findViewById(R.id.layout_step);

                    int from = childPre.getTop() + childPreTarget.getTop() + childPreTarget.getHeight() / 2 - bitmap.getHeight() / 2;//竖直居中
                    // Example: previous child left 0, its marker at left 20 with width 60 gives
                    // left = 0 + 20 + 60 + 28 = 108; a current child at 230 with marker left 20
                    // gives to = 230 + 20 - 28 = 222, so a 114-pixel line is drawn.
                    int left = childPre.getLeft() + childPreTarget.getLeft() + childPreTarget.getWidth() + mDividerHorizontalOffset; // 与前一个画线点距离
                    int to = child.getLeft() + childSteTargert.getLeft() - mDividerHorizontalOffset; // 与本item画线点距离
                    int width = to - left;


                    // Items too close together give zero or negative width, and no line is drawn.
                    if (width > 0) {
                        Bitmap newBitmap = createRepeater(width, mDivider.getBitmap()); // 获取到了可以无限重复的bitmap

                        Paint mPaint = new Paint();
                        c.drawBitmap(newBitmap, left, from, mPaint);

                    }


                } else {
                    // The previous item is scrolled out of view, so the line runs from the fixed
                    // inset at the parent's left edge to this item's marker.
                    int from = child.getTop() + childSteTargert.getTop() + childSteTargert.getHeight() / 2 - bitmap.getHeight() / 2;//竖直居中
                    int left = mDividerHorizontalOffset;
                    int to = child.getLeft() + childSteTargert.getLeft() - mDividerHorizontalOffset;
                    int width = to - left;

                    if (width > 0) {
                        Bitmap newBitmap = createRepeater(Math.abs(to - left), mDivider.getBitmap()); // 获取到了可以无限重复的bitmap
                        Paint mPaint = new Paint();
                        c.drawBitmap(newBitmap, left, from, mPaint);
                    }


                }


            }


        }


        //width 就是dest的宽度
        private Bitmap createRepeater(int width, Bitmap srcBitmap) {
            // 画线间隔线需要重复的次数 srcBitmap为小图片，通过重复拼凑成长线
            int count = (srcBitmap.getWidth() + width - 1) / srcBitmap.getWidth();


            // 这里是bitmap的ARGB就是bitmap的中每个像素点的 Alph(A)，Red(R),Green(G),Blue(B)
            Bitmap bitmap = Bitmap.createBitmap(width, srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // create a canvas from that bitmap
            Canvas canvas = new Canvas(bitmap);
            // Tiles the source image left to right; count is width divided by the tile width,
            // rounded up, so width 114 with a 10-pixel tile gives 12 tiles and the canvas clips
            // the last one to 114.
            for (int idx = 0; idx < count; ++idx) {
                canvas.drawBitmap(srcBitmap, idx * srcBitmap.getWidth(), 0, null);
            }
            return bitmap;

        }


        // 给每个item预留出空间
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // The gap spreads all items evenly across the parent: (parentWidth - count *
            // itemWidth) / (count - 1). Only positions above 0 get here, so count is at least 2
            // and the divisor is never zero.
            if (state.getItemCount() > 0) {
                int position =
                        parent.getChildAdapterPosition(view);

                if (position > 0) { //不是第一个 , 都在左边空一块
                    if (mCurrentOffset == 0) {
                        // Needs the previous item's holder to read a measured item width; if it is
                        // not attached yet, nothing is cached and this item gets mCurrentOffset,
                        // still 0, for this pass.
                        StepAdapter.ItemViewHolder holder = (StepAdapter.ItemViewHolder) parent.findViewHolderForAdapterPosition(position - 1);

                        if (holder != null) {
                            int itemWidth = holder.root.getMeasuredWidth();
                            // Example: parent 1080, 4 items of 200 gives (1080 - 800) / 3 = 93; 6
                            // items of 200 gives (1080 - 1200) / 5 = -24, which falls back to 30.
                            int offset = (parent.getMeasuredWidth() - state.getItemCount() * itemWidth) / (state.getItemCount() - 1);
                            if (offset < mMinOffset) { //小于最小间隔时设置一个固定值
                                mCurrentOffset = mMinOffset;
                            } else {
                                mCurrentOffset = offset;
                            }
                        }


                    }
                    // Once set, the cached gap is reused for every later item, including after
                    // setStepList changes the number of steps.
                    outRect.left = mCurrentOffset;
                }
            }
        }

    }

    /**
     * A single view type; each step is inflated from adapter_step_item and bound from mDataList by
     * position.
     */
    private class StepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final static int TYPE_ITEM = 0;

        private List<VisaOrderProgress> mDataList;

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_ITEM:
                    View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_step_item, parent, false);
                    holder = new ItemViewHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ItemViewHolder) {
                // A null entry skips binding, so a recycled holder keeps whatever text and
                // selection it showed before.
                VisaOrderProgress progress = mDataList.get(position);
                if (progress != null) {
                    ItemViewHolder vHolder = (ItemViewHolder) holder;
                    vHolder.name.setText(progress.getName());
                    vHolder.num.setText(String.valueOf(position + 1));
                    // Only the exact value "Y" marks a step as active; selection lets the item's
                    // state-based drawables show the current step.
                    if (!TextUtils.isEmpty(progress.getActive()) && progress.getActive().equals("Y")) {
                        vHolder.root.setSelected(true);
                    } else {
                        vHolder.root.setSelected(false);
                    }
                }
            }

        }


        @Override
        public int getItemCount() {
            // A null list counts as empty, so the strip can be attached before setStepList is
            // called.
            return mDataList == null ? 0 : mDataList.size();
        }


        public List<VisaOrderProgress> getDataList() {
            return mDataList;
        }

        public void setDataList(List<VisaOrderProgress> dataList) {
            this.mDataList = dataList;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public View root;
            public TextView name;
            public TextView num;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // At construction the inflated view has no parent yet, so getRootView returns the
                // item view itself.
                root = itemView.getRootView();
                name = (TextView) itemView.findViewById(R.id.text_step_desc);
                num = (TextView) itemView.findViewById(R.id.text_left_num);
            }
        }


    }

}
