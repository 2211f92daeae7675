/*
 * Shows a grid or list of submitted document photos followed by one trailing "add" row, and passes
 * taps to the host through AdapterCallback together with the tapped row's adapter position. Each
 * view holder is created with its own PositionListener. Binding writes the row's position into
 * that listener, so a later click reports the row the holder currently shows. The row count is
 * always the data size plus one, so the footer is present even when the data is null or empty.
 * setData only keeps the caller's list reference.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.VisaOrderSubmitted;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.List;

public class OtherGuideDataAdapter extends BaseRecyclerViewAdapter {

    /**
     * Positions below the data size use TYPE_ITEM; the single position after them uses
     * TYPE_FOOTER.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    private Context mContext;
    private List<VisaOrderSubmitted> mData;
    private AdapterCallback mAdapterCallback;

    public interface AdapterCallback {
        void onTakePhotoClick(int position);
        void onAddItemClick(int position);
        void onPhotoClick(int position);
    }

    public OtherGuideDataAdapter(Context context, AdapterCallback adapterCallback) {
        mContext = context;
        mAdapterCallback = adapterCallback;
    }

    /**
     * Only stores the reference; nothing here notifies the RecyclerView, so the caller must
     * trigger a refresh after replacing the list.
     */
    public void setData(List<VisaOrderSubmitted> data) {
        mData = data;
    }

    @Override
    public List<VisaOrderSubmitted> getAdapterData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are items and position 3 is the footer; with null data,
        // position 0 is the footer.
        if (mData != null && position < mData.size()) {
            return TYPE_ITEM;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_other_guide_data_item, viewGroup, false);
            // A new listener per holder keeps one row's position from overwriting another row's.
            viewHolder = new ItemViewHolder(view, new PositionListener());
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_other_guide_data_footer, viewGroup, false);
            viewHolder = new FooterViewHolder(view, new PositionListener());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // For the footer, the base bind only records its position, which is the data size (0 when
        // data is null), and onAddItemClick receives that value.
        baseViewHolder.bindViewHolder(mData, position);
    }

    @Override
    public int getItemCount() {
        // For example, 3 photos give 4 rows, and null data gives just the footer.
        return mData ==  null ? 1 : mData.size() + 1;
    }

    private class PositionListener implements View.OnClickListener {
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored when no callback was supplied.
            if (mAdapterCallback == null) {
                return;
            }
            // One listener serves several views, so the clicked view's id chooses the callback;
            // any other id does nothing.
            switch (view.getId()) {
                case R.id.layout_add:
                    mAdapterCallback.onAddItemClick(position);
                    break;
                case R.id.btn_small_take_photo:
                    mAdapterCallback.onTakePhotoClick(position);
                    break;
                case R.id.image_data:
                    mAdapterCallback.onPhotoClick(position);
                    break;
            }
        }
    }

    private class ItemViewHolder extends BaseViewHolder {
        ImageView ivData;
        View btnSmallTakePhoto;
        ImageView ivState;

        public ItemViewHolder(View itemView, PositionListener positionListener) {
            super(itemView, positionListener);
            ivData = (ImageView) itemView.findViewById(R.id.image_data);
            btnSmallTakePhoto = itemView.findViewById(R.id.btn_small_take_photo);
            ivState = (ImageView) itemView.findViewById(R.id.iv_state);
            setListener();
        }

        @Override
        void bindViewHolder(List<VisaOrderSubmitted> dataList, int position) {
            super.bindViewHolder(dataList, position);
            VisaOrderSubmitted entity = dataList.get(position);
            // The thumbnail is preferred, and the full file URL is used when the thumbnail is null
            // or empty.
            if (TextUtils.isEmpty(entity.getThumbnailUrl())) {
                ImageUtils.get().showImage(mContext, entity.getFileUrl(), ivData);
            } else {
                ImageUtils.get().showImage(mContext, entity.getThumbnailUrl(), ivData);
            }
            // The state icon shows only when the validity flag is exactly "N". Null, empty or any
            // other value hides it with INVISIBLE, which keeps its layout space.
            if (!TextUtils.isEmpty(entity.getIsValid()) && entity.getIsValid().equals("N")) {
                ivState.setVisibility(View.VISIBLE);
            } else {
                ivState.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The small camera button leads to onTakePhotoClick and the photo itself to onPhotoClick,
         * both with this row's position.
         */
        void setListener() {
            btnSmallTakePhoto.setOnClickListener(this.positionListener);
            ivData.setOnClickListener(this.positionListener);
        }

    }

    private class FooterViewHolder extends BaseViewHolder {
        View root;

        FooterViewHolder(View itemView, PositionListener positionListener) {
            super(itemView, positionListener);
            root = itemView.findViewById(R.id.layout_add);
            setListener();
        }

        void setListener() {
            // In the footer, only the layout_add view is clickable, and it leads to
            // onAddItemClick.
            root.setOnClickListener(this.positionListener);
        }
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        PositionListener positionListener;

        BaseViewHolder(View itemView, PositionListener positionListener) {
            super(itemView);
            this.positionListener = positionListener;
        }

        /**
         * Subclasses call this first, so the position is current before any view is filled.
         */
        void bindViewHolder(List<VisaOrderSubmitted> dataList, int position) {
            this.positionListener.setPosition(position);
        }
    }
}
