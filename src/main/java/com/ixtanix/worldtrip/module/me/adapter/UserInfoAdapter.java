/*
 * Plain ListView adapter that shows each string from a list in one text view. getView runs fixed
 * steps: store the current string, inflate or reuse the row, bind. The current string and holder
 * live in shared fields, so each getView call must finish binding before the next starts.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {

    private Context mCtx;
    private List<String> mList;

    /**
     * Shared between calls: holds the holder for the row currently being built, and is replaced on
     * every getView.
     */
    private ViewHolder vhViewHolder;
    private class ViewHolder {
        TextView tvName;
    }

    private String mItem;

    public UserInfoAdapter(Context context, List<String> strings) {
        mCtx = context;
        mList = strings;
    }

    @Override
    public int getCount() {
        // The list must not be null; setList replaces it and triggers a redraw.
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        initVariable(position);
        // A new row gets its holder stored as the view tag; a recycled row gets the holder back
        // from that tag.
        if(convertView==null){
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.adapter_e_info, null);
            initView(convertView);
        }else{
            vhViewHolder = (ViewHolder) convertView.getTag();
        }

        initListener(position);
        initData();
        bindData();
        return convertView;
    }

    private void initVariable(int position){
        mItem = mList.get(position);
    }

    private void initView(View view) {
        vhViewHolder = new ViewHolder();
        vhViewHolder.tvName = view.findViewById(R.id.text_name);
        view.setTag(vhViewHolder);
    }

    private void initData() {

    }

    private void initListener(int position) {

    }

    private void bindData() {
        vhViewHolder.tvName.setText(mItem);
    }

    public void setList(List<String> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }
}
