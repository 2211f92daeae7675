/*
 * Lists chosen photos followed by one footer item that acts as the add button. motionLastItem
 * appends that footer when the data lacks it, both on construction and after setNewData. Every
 * addData overload inserts before the last slot, so the footer stays last. After each insert or
 * removal the footer is rebound, so it can hide itself once mMaxCount photos are present.
 */
package com.ixtanix.worldtrip.module.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.PhotoChooseItem;
import com.ixtanix.worldtrip.module.BaseMultiItemAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;

import java.util.List;

/**
 * 选择图片适配器
 */
public class PhotoChooseAdapter extends BaseMultiItemAdapter<PhotoChooseItem, BaseViewHolder> {
    /** 最大数量,默认4,-1为无限制 */
    private int mMaxCount = 4;
    
    public PhotoChooseAdapter(List<PhotoChooseItem> data) {
        super(data);
        motionLastItem();
        // Type 9 binds the footer layout and type 8 a photo, matching the cases in convert.
        addItemType(9, R.layout.adapter_photo_choose_footer);
        addItemType(8, R.layout.adapter_photo_choose_item);
    }
    
    /**
     * 重写BaseMultiItemAdapter 在设置数据时确保增加"footer"选项
     * 
     * 当设置数据时判断是否需要添加"增加"选项
     */
    @Override
    public void setNewData(List<PhotoChooseItem> data) {
        super.setNewData(data);
        motionLastItem();
    }
    
    /**
     * 重载BaseMultiItemAdapter 在设置数据时确保增加"增加"选项始终在最后位置
     */
    @Override
    public void addData(PhotoChooseItem data) {
        // Inserts at size minus one, before the footer: with [p1, p2, footer] a new photo goes to
        // index 2, giving [p1, p2, new, footer].
        addData(getData().size() - 1, data);
    }
    
    /**
     * 重载BaseMultiItemAdapter 在设置数据时确保增加"增加"选项始终在最后位置
     */
    @Override
    public void addData(List<PhotoChooseItem> newData) {
        addData(getData().size() - 1, newData);
    }
    
    /**
     * 重载BaseMultiItemAdapter 在设置数据时确保增加"增加"选项始终在最后位置
     */
    @Override
    public void addData(int position, PhotoChooseItem data) {
        super.addData(position, data);
        // Rebinds the last item, the footer, so convert rechecks the photo count against
        // mMaxCount.
        notifyItemChanged(getData().size() - 1);
    }
    
    /**
     * 重载BaseMultiItemAdapter 在设置数据时确保增加"增加"选项始终在最后位置
     */
    @Override
    public void addData(int position, List<PhotoChooseItem> data) {
        super.addData(position, data);
        notifyItemChanged(getData().size() - 1);
    }
    
    /**
     * 重载BaseMultiItemAdapter 在删除时确保增加"增加"选项始终在最后位置
     */
    @Override
    public void remove(int position) {
        super.remove(position);
        // The same footer refresh after a removal, which can make the add button visible again.
        notifyItemChanged(getData().size() - 1);
    }
    
    /**
     * 确保增加"增加"选项始终在最后位置
     */
    private void motionLastItem() {
        List<PhotoChooseItem> dataList = getData();
        if (dataList != null) {
            // Appends a footer when the list is empty or its last item is not one; a null list is
            // left alone.
            if (dataList.isEmpty() || !dataList.get(dataList.size() - 1).isFooter()) {
                dataList.add(new PhotoChooseItem(true));
            }
        }
    }
    
    /**
     * 返回最大限制数量
     */
    public int getMaxCount() {
        return mMaxCount;
    }
    
    /**
     * 设置最大限制数量
     */
    public void setMaxCount(int maxCount) {
        // Does not refresh the list; the footer picks up the new limit on its next bind.
        mMaxCount = maxCount;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, PhotoChooseItem item) {
        switch(item.getItemType()){
            case 8:
                helper.addOnClickListener(R.id.image_data);
                helper.addOnClickListener(R.id.btn_small_take_photo);
                ImageUtils.get().showImage(helper.getConvertView().getContext(), item.getUrl(), (ImageView) helper.getView(R.id.image_data), ConfigBuilder.getWithType("list"));
                break;
            case 9:
                // The photo count is the size minus the footer. With a limit of 4, four photos
                // plus the footer give 4 >= 4 and the add button is hidden; a limit of -1 or 0
                // never hides it.
                if(getMaxCount() > 0 && (getData().size() - 1) >= getMaxCount()){
                    helper.setVisible(R.id.layout_add, false);
                }else{
                    helper.setVisible(R.id.layout_add, true);
                }
                helper.addOnClickListener(R.id.layout_add);
                break;
        }
    }
}
