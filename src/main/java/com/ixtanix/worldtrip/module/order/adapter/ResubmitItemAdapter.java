/*
 * Shows the supporting documents for one resubmitting person, each with a name and an image, and
 * reports a tap with that person, the document and the tapped view. The list is taken from the
 * person's getSupportData() at construction or in setPerson, and mPerson and mData are always
 * assigned together. An invalid document shows its icon image. Otherwise the first submitted file
 * is shown, using its thumbnail when it has one.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.model.entity.VisaOrderResubmitPerson;
import com.ixtanix.worldtrip.model.entity.VisaOrderSubmitted;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.List;

public class ResubmitItemAdapter extends BaseRecyclerViewAdapter {

    private Context mContext;
    private List<VisaOrderRequire> mData;
    private static final int TYPE_ITEM = 1;
    private VisaOrderResubmitPerson mPerson;
    private AdapterCallback mCallback;

    public interface AdapterCallback {
        void onItemClickCallback(VisaOrderResubmitPerson person, VisaOrderRequire entity, View view);
    }

    @Override
    public List getAdapterData() {
        // Returns null when no person is set; otherwise it reads the person's support data again
        // at call time.
        return getPerson() == null ? null : getPerson().getSupportData();
    }

    public ResubmitItemAdapter(Context context) {
        this(context, null, null);
    }

    public ResubmitItemAdapter(Context context, AdapterCallback callback) {
        this(context, null, callback);
    }

    public ResubmitItemAdapter(Context context, VisaOrderResubmitPerson person) {
        this(context, person, null);
    }

    public ResubmitItemAdapter(Context context, VisaOrderResubmitPerson person, AdapterCallback callback) {
        mContext = context;
        mCallback = callback;
        // With a null person, both fields stay null and getItemCount returns 0 until setPerson is
        // called.
        if (person != null) {
            mPerson = person;
            mData = person.getSupportData();
        }
    }

    public VisaOrderResubmitPerson getPerson() {
        return mPerson;
    }

    public void setPerson(VisaOrderResubmitPerson person) {
        mPerson = person;
        // The person must be non-null here, because its support data is read right away.
        mData = person.getSupportData();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ItemViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                View item = LayoutInflater.from(mContext).inflate(R.layout.adapter_resubmit_data_item, viewGroup, false);
                viewHolder = new ItemViewHolder(item, new PositionListener());
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder){
            VisaOrderRequire entity = mData.get(position);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.mName.setText(entity.getName());
            // Putting "N" first makes the comparison null-safe: a null flag falls to the
            // submitted-file branch.
            if ("N".equals(entity.getIsValid())) {
                ImageUtils.get().showImage(mContext, entity.getIconImg(), holder.mImage);
            } else {
                // Only the first submission is shown. The thumbnail is preferred, with the file
                // URL as the fallback when the thumbnail is null or empty.
                if (entity.getSubmitted() != null && entity.getSubmitted().size() > 0) {
                if (!TextUtils.isEmpty(((VisaOrderSubmitted) entity.getSubmitted().get(0)).getThumbnailUrl())) {
                    ImageUtils.get().showImage(mContext, ((VisaOrderSubmitted) entity.getSubmitted().get(0)).getThumbnailUrl(), holder.mImage);
                } else {
                    ImageUtils.get().showImage(mContext, ((VisaOrderSubmitted) entity.getSubmitted().get(0)).getFileUrl(), holder.mImage);
                }
             }
            }
            // Storing the position makes the next tap on this holder report this row's document.
            holder.mPositionListener.setPosition(position);
        }
    }

    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class PositionListener implements View.OnClickListener {

        int mPosition;

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Without a callback, taps are ignored; otherwise the document is looked up at the
            // position from the last bind.
            if (mCallback != null) {
                VisaOrderRequire entity = mData.get(mPosition);
                mCallback.onItemClickCallback(mPerson, entity, v);
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public View mRoot;
        public ImageView mImage;
        public TextView mName;
        public PositionListener mPositionListener;

        public ItemViewHolder(View itemView, PositionListener positionListener) {
            super(itemView);
            mRoot = itemView.getRootView();
            mImage = (ImageView) itemView.findViewById(R.id.image_resubmit_data_cover);
            mName = (TextView) itemView.findViewById(R.id.text_resubmit_data_name);
            mPositionListener = positionListener;
            setListener();
        }

        public void setListener() {
            mRoot.setOnClickListener(mPositionListener);
        }
    }
}
