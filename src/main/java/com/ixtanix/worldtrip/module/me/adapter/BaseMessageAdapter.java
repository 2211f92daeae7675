/*
 * Keeps a list of timestamped messages and decides for each one whether its time header shows. A
 * message shows its time when it is first in reading order, or when it is more than five minutes
 * from its neighbour. The reverse-layout flag sets the reading order: when true, the start is the
 * last index, the neighbour is at i+1, and single new messages go to index 0. setNewData and
 * loadMore map a whole incoming list, while append maps one message against the current edge item.
 * loadMore also records an index and a count for callers to read afterwards.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.model.entity.BaseMessage;
import com.ixtanix.worldtrip.module.BaseMultiItemAdapter;
import com.ixtanix.worldtrip.util.blankj.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * base adapter for message module
 */

public abstract class BaseMessageAdapter<T extends BaseMessage, K extends BaseViewHolder> extends BaseMultiItemAdapter<T, K> {

    // default header interval 5min
    private static final long HEADER_INTERVAL = 5 * 60 * 1000;

    /**
     * When true, reading order runs from the last index toward index 0, and append inserts at the
     * front.
     */
    private boolean mReverseLayout;

    /**
     * Last index of the list just before the most recent loadMore added its batch.
     */
    private int mLastLoadMoreIndex;
    /**
     * List size after the most recent loadMore, minus the size of the loaded batch.
     */
    private int mLastLoadMoreCount;

    public BaseMessageAdapter(List<T> data, boolean reverseLayout) {
        super(data);
        mReverseLayout = reverseLayout;
    }

    @Override
    public void setNewData(List<T> data) {
        map(data);
        super.setNewData(data);
    }

    /**
     * Compares each item only with its neighbour inside the given list. Example in normal order
     * with times 10:00, 10:03, 10:09: index 0 shows as the start, 10:03 hides (3 min is not over
     * 5), and 10:09 shows (6 min is over 5).
     */
    private void map(List<T> data) {
        try {
            if (data == null || data.size() == 0) {
                return;
            }
            int startIndex;
            if (mReverseLayout) {
                startIndex = data.size() - 1;
            } else {
                startIndex = 0;
            }
            for (int i = 0; i < data.size(); i++) {
                // A NullPointerException while handling one item is logged, that item's flag is
                // left as it was, and the loop moves on.
                try {
                // find the current item, the one to be process
                BaseMessage curItem = data.get(i);
                // get display time as time string
                Date curTime = TimeUtils.string2Date(curItem.getDisplayTime());
                if (i == startIndex) {
                    curItem.setShowTime(true);
                } else {
                    // find the previous item, the one to be compare with current item
                    int preIndex;
                    if (mReverseLayout) {
                        preIndex = i + 1;
                    } else {
                        preIndex = i - 1;
                    }
                    if (preIndex <= data.size() - 1) {
                        BaseMessage preItem = data.get(preIndex);
                        // get display time as time string
                        Date preTime = TimeUtils.string2Date(preItem.getDisplayTime());
                        // decide whether show current item time
                        if (Math.abs(curTime.getTime() - preTime.getTime()) > HEADER_INTERVAL) {
                            curItem.setShowTime(true);
                        } else {
                            curItem.setShowTime(false);
                        }
                    }
                }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares a new message with the item it will sit next to: index 0 in reverse mode, the last
     * index otherwise. If the list is empty, the message is the first one and shows its time.
     */
    private void singleMap(T data) {
        // find the mapping index of the reference one for current message
        int referenceIndex = 0;
        if (getData().size() > 0) {
            if (mReverseLayout) {
                referenceIndex = 0;
            } else if (getData().size() > 0){
                referenceIndex = getData().size() - 1;
            }
            try {
                Date dataTime = TimeUtils.string2Date(data.getDisplayTime());
                // get display time as time string
                Date referenceTime = TimeUtils.string2Date(getData().get(referenceIndex).getDisplayTime());
                // decide whether show current time
                if (Math.abs(dataTime.getTime() - referenceTime.getTime()) > HEADER_INTERVAL) {
                    data.setShowTime(true);
                } else {
                    data.setShowTime(false);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            data.setShowTime(true);
        }
    }

    public void append(T data) {
        // The flag must be computed before insertion, because singleMap reads the current edge
        // item, which would be the message itself afterwards.
        singleMap(data);
        if (mReverseLayout) {
            getData().add(0, data);
        } else {
            getData().add(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Removing and then re-adding moves any items equal to incoming ones to the end instead of
     * keeping two copies. Example: 20 items and a batch of 5 new ones give index 19, size 25 and
     * count 20. Only the batch is remapped, so the batch's starting item always shows its time.
     */
    public void loadMore(List<T> data) {
        mLastLoadMoreIndex = getData().size() - 1;
        getData().removeAll(data);
        getData().addAll(data);
        mLastLoadMoreCount = getData().size() - data.size();
        map(data);
        notifyDataSetChanged();
    }

    public boolean isReverseLayout() {
        return mReverseLayout;
    }

    /**
     * Changing the flag does not remap existing items; their flags stay until the next setNewData
     * or loadMore.
     */
    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
    }

    public int getLastLoadMoreIndex() {
        return mLastLoadMoreIndex;
    }

    public int getLastLoadMoreCount() {
        return mLastLoadMoreCount;
    }
}
