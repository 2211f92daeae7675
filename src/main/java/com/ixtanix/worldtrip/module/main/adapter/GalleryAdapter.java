/*
 * Supplies product-material views to a gallery widget through android.widget.BaseAdapter and
 * IWGalleryAdapter. getView inflates adapter_material_gallery and binds each ProductMaterial's
 * icon and name. onDrawChild recolours a child at draw time: grey when the child is partly
 * transparent, green text with an accent icon tint when fully opaque. The data list is the state
 * both read, and getCount treats a null list as empty.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ProductMaterial;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.dravotro.android.IWGalleryAdapter;

import java.util.List;

public class GalleryAdapter extends BaseAdapter implements IWGalleryAdapter {

    private List<ProductMaterial> mDataList;

    private Context mContext;
    /**
     * Starts at -1 until setCurrentIndex is called; this class only stores and returns it.
     */
    private int mCurrentIndex = -1;

    public GalleryAdapter(Context context, List<ProductMaterial> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getChangeAlphaViewId() {
        // 透明度渐变的视图的 Id
        return 0;
    }

    @Override
    public void onDrawChild(Canvas canvas, View child, long drawingTime) {
        // Any alpha below 1, such as 0.5, gets the grey style; an alpha of exactly 1 gets the
        // green style.
        if (child.getAlpha() < 1) {
            TextView t = (TextView) child.findViewById(R.id.text_name);
            // Text colour serves as the marker for both views: both colours are reapplied only
            // when the text is not already in the target colour, which skips redundant work on
            // every draw.
            if (t.getCurrentTextColor() != ContextCompat.getColor(mContext, R.color.textGreyLow)) {
                ImageView i = (ImageView) child.findViewById(R.id.image_icon);
                t.setTextColor(ContextCompat.getColor(mContext, R.color.textGreyLow)); //设置文字颜色
                i.setColorFilter(ContextCompat.getColor(mContext, R.color.textGreyLow)); //设置图片颜色
            }
        } else {
            TextView t = (TextView) child.findViewById(R.id.text_name);
            if (t.getCurrentTextColor() != ContextCompat.getColor(mContext, R.color.textGreen)) {
                ImageView i = (ImageView) child.findViewById(R.id.image_icon);
                i.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent)); //设置图片颜色
                t.setTextColor(ContextCompat.getColor(mContext, R.color.textGreen)); //设置文字颜色
            }
        }
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public List<ProductMaterial> getDataList() {
        return mDataList;
    }

    /**
     * Only swaps the reference; getCount and getView read the new list the next time they are
     * called.
     */
    public void setDataList(List<ProductMaterial> dataList) {
        mDataList = dataList;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A freshly inflated view starts in the grey style, while a recycled convertView keeps
        // whatever colours onDrawChild last gave it.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_gallery, parent, false);
            ImageView i = (ImageView) view.findViewById(R.id.image_icon);
            i.setColorFilter(ContextCompat.getColor(mContext, R.color.textGreyLow)); //设置图片颜色
            TextView t = (TextView) view.findViewById(R.id.text_name);
            t.setTextColor(ContextCompat.getColor(mContext, R.color.textGreyLow)); //设置文字颜色
        }

        // Relies on position being below getCount, which also means the list is non-null here.
        ProductMaterial entity = mDataList.get(position);
        ImageView i = (ImageView) view.findViewById(R.id.image_icon);
        ImageUtils.get().showImage(mContext, entity.getActivatePic(), i);
        TextView t = (TextView) view.findViewById(R.id.text_name);
        t.setText(entity.getName());
        return view;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public interface AdapterCallback {
        void onItemClickCallback(ProductMaterial itemData, View view);
    }
}
