/*
 * Replacement for EcoGallery (us.feras.ecogallery), which no registry serves: a view over an
 * Adapter with one selected position; after a change of selection it tells the
 * OnItemSelectedListener once, posted after the current layout pass.
 */
package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    protected int mSelectedPosition = INVALID_POSITION;
    private int mNotifiedPosition = INVALID_POSITION;
    private OnItemSelectedListener mOnItemSelectedListener;

    private final Runnable mSelectionNotifier = new Runnable() {
        @Override
        public void run() {
            fireOnSelected();
        }
    };

    public EcoGalleryAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract View getSelectedView();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    protected void selectionChanged() {
        // The notification is always posted here. AdapterView posts it only while a layout is in
        // progress and otherwise calls the listener at once.
        removeCallbacks(mSelectionNotifier);
        post(mSelectionNotifier);
    }

    private void fireOnSelected() {
        if (mOnItemSelectedListener == null || mSelectedPosition == mNotifiedPosition) {
            return;
        }
        mNotifiedPosition = mSelectedPosition;
        if (mSelectedPosition >= 0 && mSelectedPosition < getCount()) {
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition, getAdapter().getItemId(mSelectedPosition));
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }
}
