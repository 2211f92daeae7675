/*
 * Shows one row per person in a list of people who still need to supply data, each row holding the
 * person's name, a formatted count and a nested vertical list driven by a ResubmitItemAdapter.
 * Each row holder builds its nested list, its divider and a PositionListener once, and
 * onBindViewHolder then updates the listener's index and hands the row's person to the nested
 * adapter. A tap on the row reports the person through AdapterCallback.onItemClickCallback. When
 * the nested adapter invokes its own callback, the holder relays the person, entry and view to
 * onItemChildClickCallback.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.model.entity.VisaOrderResubmitPerson;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.List;

/**
 * 补全资料中的人列表
 */

public class ResubmitPersonAdapter extends BaseRecyclerViewAdapter {

    /**
     * The only view type this adapter produces: getItemViewType returns it for every position, so
     * onCreateViewHolder always takes the TYPE_ITEM branch.
     */
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private List<VisaOrderResubmitPerson> mData;
    /**
     * Receives both row taps and nested-entry taps; when it is null, both click paths skip the
     * call and do nothing.
     */
    private AdapterCallback mCallback;

    @Override
    public List getAdapterData() {
        return getData();
    }

    public ResubmitPersonAdapter(Context context, List<VisaOrderResubmitPerson> data,
                                 AdapterCallback callback) {
        mContext = context;
        mData = data;
        mCallback = callback;
    }

    public List<VisaOrderResubmitPerson> getData() {
        return mData;
    }

    /**
     * Only swaps the list reference and does not notify, so the caller must refresh the adapter
     * for the new data to show.
     */
    public void setData(List<VisaOrderResubmitPerson> data) {
        mData = data;
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(mContext).inflate(R.layout.adapter_resubmit_person,
                    viewGroup, false);
                // Each holder gets its own PositionListener, which stays with that holder while
                // onBindViewHolder rewrites its index.
                viewHolder = new ItemViewHolder(v, new PositionListener());
                break;

            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ItemViewHolder) {
            VisaOrderResubmitPerson entity = mData.get(position);

            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            holder.mTvName.setText(entity.getName());

            // The person's count is passed as the format argument of lack_count_format.
            holder.mTvLackCount.setText(mContext.getString(R.string.lack_count_format,
                    entity.getCount()));

            // Holders are recycled across positions, so the index must be refreshed on each bind,
            // or a tap would report the person this row showed before.
            holder.mPositionListener.setPosition(position);

            // The person is set on the nested adapter before it is attached, so the inner list
            // binds this person's entries rather than those of the row's earlier occupant.
            holder.mDataListAdapter.setPerson(entity);

            holder.mDataListView.setAdapter(holder.mDataListAdapter);
        }
    }

    /**
     * Requires mData to be non-null, as getItemCount and onBindViewHolder also do.
     */
    public boolean isEmpty() {
        return mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Non-static inner class so the holder can read the adapter's mContext and mCallback.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public View mRoot;
        public TextView mTvName;
        public TextView mTvLackCount;
        public RecyclerView mDataListView;
        public LinearLayoutManager mLayoutManager;
        public RecyclerView.ItemDecoration mDecoration;
        public ResubmitItemAdapter mDataListAdapter;
        public PositionListener mPositionListener;
        public ResubmitItemAdapter.AdapterCallback mAdapterCallback;

        public ItemViewHolder(final View itemView, PositionListener positionListener) {

            super(itemView);
            // The item was inflated with attachToRoot false and has no parent yet, so this
            // resolves to itemView itself and the whole row becomes the click target.
            mRoot = itemView.getRootView();
            mTvName = (TextView) itemView.findViewById(R.id.text_resubmit_person_name);
            mTvLackCount = (TextView) itemView.findViewById(R.id.text_resubmit_person_lack_count);
            mDataListView = (RecyclerView) itemView.findViewById(R.id.recyclerview_resubmit_data_item);

            // 列表禁用嵌套滑动的功能
            mDataListView.setNestedScrollingEnabled(false);

            // 使用LinearLayoutManager的LayoutManager
            mLayoutManager = new LinearLayoutManager(mContext);
            // The nested list has scrolling turned off above, so it lays out all its entries
            // inside the row and the outer list handles the scroll.
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            // 在列表的每个Item中间添加一条分割线
            mDecoration = new LinearDividerItemDecoration(mContext,
                    1,
                    ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.divider_strokegrey_vertical_layout, null), 2);
            mDataListView.addItemDecoration(mDecoration);

            mDataListView.setLayoutManager(mLayoutManager);

            // Must run before the ResubmitItemAdapter is built, because the constructor receives
            // mAdapterCallback, which is null until this call assigns it.
            setOnClickCallback();

            mDataListAdapter = new ResubmitItemAdapter(mContext, mAdapterCallback);

            // Assigned before setListener, which installs this listener on mRoot; swapping the two
            // lines would register null.
            mPositionListener = positionListener;

            setListener();
        }

        private void setOnClickCallback() {

            // mCallback is read when the tap happens, not when the holder is built.
            mAdapterCallback = new ResubmitItemAdapter.AdapterCallback() {
                @Override
                public void onItemClickCallback(VisaOrderResubmitPerson person,
                                                VisaOrderRequire entity, View view) {
                    if (mCallback != null) {
                        mCallback.onItemChildClickCallback(person, entity, view);
                    }
                }
            };
        }

        public void setListener() {
            mRoot.setOnClickListener(mPositionListener);
        }
    }

    class PositionListener implements View.OnClickListener {

        /**
         * Index of the row last bound to this holder; it is 0 until onBindViewHolder sets it.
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
            if (mCallback != null) {
                VisaOrderResubmitPerson entity = mData.get(mPosition);
                mCallback.onItemClickCallback(entity, v);
            }
        }
    }

    /**
     * Row taps arrive in onItemClickCallback; taps on entries of a row's nested list arrive in
     * onItemChildClickCallback together with the person that row shows.
     */
    public interface AdapterCallback {
        void onItemClickCallback(VisaOrderResubmitPerson person, View view);
        void onItemChildClickCallback(VisaOrderResubmitPerson person,
                                      VisaOrderRequire entity, View view);
    }
}
