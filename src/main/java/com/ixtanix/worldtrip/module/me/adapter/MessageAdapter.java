/*
 * Renders chat-style messages with two layouts: one for image messages and one for text. Any other
 * type, or a null type, uses the text layout with an update prompt instead of its content. Each
 * holder owns a PositionListener whose position is rewritten on every bind. Clicks on an image or
 * its download button pass through that listener to an optional AdapterCallback, together with the
 * message at that position. The shown count can be capped with setMaxCount, and setData only swaps
 * the list reference without notifying.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Message;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;

import java.util.List;

/**
 * adapter for handling message data
 */

public class MessageAdapter extends BaseRecyclerViewAdapter {

    /**
     * unknown message type, shown with the text layout
     */
    private static final int TYPE_UNKNOWN = 0;
    /**
     * text message type
     */
    private static final int TYPE_TEXT = 2;
    /**
     * image message type
     */
    private static final int TYPE_IMAGE = 1;
    /**
     * unlimited max count, setup to flag that do not limit the max count
     */
    private static final int UNLIMITED_MAX_COUNT = -1;

    /**
     * A positive value caps the shown count; UNLIMITED_MAX_COUNT or any value of zero or below
     * shows every item.
     */
    private int mMaxCount;
    private List<Message> mData;
    /**
     * May be null, in which case image clicks do nothing.
     */
    private AdapterCallback mAdapterCallback;

    private Context mContext;

    public MessageAdapter(Context context, List<Message> data) {
        mMaxCount = UNLIMITED_MAX_COUNT;
        mContext = context;
        mData = data;
    }

    public MessageAdapter(Context context, List<Message> data, AdapterCallback adapterCallback) {
        mMaxCount = UNLIMITED_MAX_COUNT;
        mContext = context;
        mData = data;
        mAdapterCallback = adapterCallback;
    }

    @Override
    public List getAdapterData() {
        return getData();
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setAdapterCallback(AdapterCallback adapterCallback) {
        mAdapterCallback = adapterCallback;
    }

    public List<Message> getData() {
        return mData;
    }

    public void setData(List<Message> data) {
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the type string to 2 for text, 1 for image, 0 otherwise. Example: "video" gives 0,
        // which binds the text layout with the update prompt.
        int type = TYPE_UNKNOWN;
        Message entity = mData.get(position);
        if (entity.getType() != null) {
            switch (entity.getType()) {
                case "text":
                    type = TYPE_TEXT;
                    break;
                case "image":
                    type = TYPE_IMAGE;
                    break;
                default:
                    type = TYPE_UNKNOWN;
                    break;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case TYPE_IMAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_message_image_item, viewGroup, false);
                // Each holder gets its own listener instance, so rows do not overwrite each
                // other's positions.
                viewHolder = new ImageViewHolder(view, new PositionListener());
                break;
            case TYPE_TEXT:
            case TYPE_UNKNOWN:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_message_text_item, viewGroup, false);
                viewHolder = new TextViewHolder(view, new PositionListener());
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        // The position must be in range of mData; the holder stores it in its listener before
        // filling its views.
        baseViewHolder.bindViewHolder(mData, position);
    }

    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }

    /**
     * Examples: 30 messages with max 10 give 10; 30 with max -1 give 30; 5 with max 10 give 5.
     */
    @Override
    public int getItemCount() {
        if (mData == null || mData.size() == 0) {
            return 0;
        } else if (mMaxCount > 0) {
            if (mData.size() > mMaxCount) {
                return mMaxCount;
            } else {
                return mData.size();
            }
        } else {
            return mData.size();
        }
    }

    /**
     * view holder for type image
     */
    private class ImageViewHolder extends BaseViewHolder {

        View mRoot;
        ImageView mImagePotrait;
        ImageView mImageContent;
        ImageView mBtnDownload;

        /**
         * Click listeners are attached once here; the listener reads its stored position at click
         * time, so rebinding needs no new listeners.
         */
        public ImageViewHolder(View itemView, PositionListener positionListener) {
            super(itemView, positionListener);
            mRoot = itemView.getRootView();
            mImagePotrait = itemView.findViewById(R.id.image_portrait);
            mImageContent = itemView.findViewById(R.id.image_content);
            mBtnDownload = itemView.findViewById(R.id.btn_download);
            setListener();
        }

        public void setListener() {
            mImageContent.setOnClickListener(mPositionListener);
            mBtnDownload.setOnClickListener(mPositionListener);
        }

        @Override
        void bindViewHolder(List<Message> dataList, int position) {
            super.bindViewHolder(dataList, position);
            Message entity = mData.get(position);
            // The message content is passed as the image source, with the "list" display config.
            ImageUtils.get().showImage(mContext, entity.getContent(), mImageContent, ConfigBuilder.getWithType("list"));
        }
    }

    /**
     * view holder for type text
     */
    private class TextViewHolder extends BaseViewHolder {

        View mRoot;
        ImageView mImagePotrait;
        TextView mTextContent;

        public TextViewHolder(View itemView, PositionListener positionListener) {
            super(itemView, positionListener);
            mRoot = itemView.getRootView();
            mImagePotrait = itemView.findViewById(R.id.image_portrait);
            mTextContent = itemView.findViewById(R.id.text_content);
            setListener();
        }

        public void setListener() {

        }

        @Override
        void bindViewHolder(List<Message> dataList, int position) {
            super.bindViewHolder(dataList, position);
            Message entity = mData.get(position);
            // Re-derives the type from this position to choose between the update prompt and the
            // message content.
            if (MessageAdapter.this.getItemViewType(position) == TYPE_UNKNOWN) {
                mTextContent.setText(R.string.unknown_type_please_update);
            } else {
                mTextContent.setText(entity.getContent());
            }
        }
    }

    /**
     * common view holder for different type entity
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Listener shared with this holder's clickable views; bindViewHolder rewrites its
         * position.
         */
        PositionListener mPositionListener;

        BaseViewHolder(View itemView, PositionListener positionListener) {
            super(itemView);
            mPositionListener = positionListener;
        }

        /**
         * Subclasses call this first, so the listener's position matches the row being bound.
         */
        void bindViewHolder(List<Message> dataList, int position) {
            mPositionListener.setPosition(position);
        }
    }

    /**
     * callback interface to handle click events outside the adapter
     */
    public interface AdapterCallback {

        /**
         * Called when the image of an image message is tapped, with the tapped view.
         */
        void onImageClickCallback(MessageAdapter adapter, Message data, View view);

        /**
         * Called when the download button of an image message is tapped, with the tapped view.
         */
        void onDownloadClickCallback(MessageAdapter adapter, Message entity, View view);
    }

    /**
     * click listener to handle event and delegate event to adapter-callback
     */
    private class PositionListener implements View.OnClickListener {

        /**
         * Adapter position most recently bound to the owning holder, read when a click arrives.
         */
        int mPosition;

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            int type = getItemViewType(mPosition);
            if (type == TYPE_IMAGE && mAdapterCallback != null) {
                Message entity = mData.get(mPosition);
                switch (v.getId()) {
                    case R.id.image_content:
                        mAdapterCallback.onImageClickCallback(MessageAdapter.this, entity, v);
                        break;
                    case R.id.btn_download:
                        mAdapterCallback.onDownloadClickCallback(MessageAdapter.this, entity, v);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
