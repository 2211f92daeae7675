/*
 * Renders a list of Form entries as an editable RecyclerView form, keeping every entered value in
 * a shared map keyed by form id rather than in the Form objects. getItemViewType maps each Form's
 * type string to one of four row kinds, onCreateViewHolder builds the matching holder with its own
 * PositionListener, and onBindViewHolder lets the holder fill its views and record its current
 * position in that listener. Text edits flow through the listener into the value map, while clicks
 * and completed ID or phone input are reported to the AdapterCallback. Enum rows nest a second
 * instance of this adapter that shares the same map and callback, showing sub-forms chosen by the
 * row's current value.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Form;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.HashMap;
import java.util.List;

/**
 * 这是一个用于Form表格编辑的Adapter，文本项直接输入文本，枚举项通过点击TextView回调进行选择赋值，
 * 标题项显示提示文字，未知类型的Form项只响应点击
 */
public class TemplateFormEditAdapter extends BaseRecyclerViewAdapter {

    /**
     * Used for inflating rows and handed on to each nested enum adapter and its divider.
     */
    private Context mContext;
    private TemplateFormEditAdapter.AdapterCallback mCallback;

    /**
     * Returns the live list that positions index into; getAdapterData returns the same list.
     */
    public List<Form> getData() {
        return mData;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller must call
     * notifyDataSetChanged afterwards, as the enum holder does after handing over sub-forms.
     */
    public void setData(List<Form> data) {
        mData = data;
    }

    /**
     * Rows to display; may be null, in which case getItemCount reports zero and isEmpty returns
     * true.
     */
    private List<Form> mData;

    /**
     * Returns the map itself, so callers read the values typed and selected so far, keyed by form
     * id.
     */
    public HashMap<String, String> getValueMap() {
        return mValueMap;
    }

    /**
     * Nested adapters in enum holders already created keep the map they were built with, so
     * replacing the map here does not reach the sub-forms of existing rows.
     */
    public void setValueMap(HashMap<String, String> valueMap) {
        mValueMap = valueMap;
    }

    /**
     * Value store for all rows, including the rows of nested sub-form adapters, which receive the
     * same reference; when null, getEntityValue returns null.
     */
    private HashMap<String, String> mValueMap;

    @Override
    public List getAdapterData() {
        return getData();
    }

    /****
     * 通过此类将adapter的所有事件回调
     */
    public interface AdapterCallback {
        /**
         * Fired by the value view of text and enum rows and by the root view of unknown and prompt
         * rows; the adapter argument may be a nested sub-form adapter, so read data and positions
         * through it rather than through the outer adapter.
         */
        void onItemClickCallback(TemplateFormEditAdapter templateFormEditAdapter, Form form, HashMap<String, String> valueMap, View view, int position);

        /**
         * Fired only by "身份证" and "手机号" text rows, when the stored value reaches exactly the
         * length limit for that type.
         */
        void onItemInputFinishedCallback(TemplateFormEditAdapter templateFormEditAdapter, Form form, HashMap<String, String> valueMap, int position);
    }

    private class InputLengthLimit {
        /**
         * These limits drive both the LengthFilter applied when binding and the completion check
         * in afterTextChanged, so changing one here changes both.
         */
        static final int PHONE_MAX_LENGTH = 11;
        static final int INDETITY_MAX_LENGTH = 18;
    }

    /****
     * viewHolder的点击和文本变化监听，记录item的位置，主要用于item的内部控件的事件触发
     */
    private class PositionListener implements TextWatcher, View.OnClickListener {

        /**
         * Index into the adapter's current list, used by both click and text events; it refers to
         * whatever Form sits at that index when the event fires.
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
            // Clicks are dropped entirely when no callback was supplied.
            if (mCallback != null) {
                Form entity = mData.get(mPosition);
                mCallback.onItemClickCallback(TemplateFormEditAdapter.this, entity, mValueMap, v, mPosition);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable data) {
            // Writes are skipped when the text already equals the stored value, so the setText in
            // bind does not write back the same value; when nothing is stored, the empty text set
            // in bind differs from null and an empty string is stored. For example, typing the
            // eleventh digit of a "手机号" value stores it and then fires the input-finished
            // callback.
            Form entity = mData.get(mPosition);
            if (data != null && !data.toString().equals(getEntityValue(entity))) {
                setEntityValue(entity, data.toString());
                // The value is stored before this check, so the map stays current even without a
                // callback.
                if (mCallback == null) {
                    return;
                }
                if ("身份证".equals(entity.getType())) {
                    if (getEntityValue(entity).length() == InputLengthLimit.INDETITY_MAX_LENGTH) {
                        mCallback.onItemInputFinishedCallback(TemplateFormEditAdapter.this, entity, mValueMap, mPosition);
                    }
                } else if ("手机号".equals(entity.getType())) {
                    if (getEntityValue(entity).length() == InputLengthLimit.PHONE_MAX_LENGTH) {
                        mCallback.onItemInputFinishedCallback(TemplateFormEditAdapter.this, entity, mValueMap, mPosition);
                    }
                }

            }
        }
    }

    /****
     * Holder基类，所有继承于此类的ViewHolder获取数据都统一
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * One listener per holder, created in onCreateViewHolder and registered once in the
         * subclass constructor, so rebinding only moves its position instead of adding listeners.
         */
        PositionListener mPositionListener;

        BaseViewHolder(View itemView, PositionListener listener) {
            super(itemView);
            mPositionListener = listener;
        }

        void bindViewHolder(List<Form> dataList, int position) {
            mPositionListener.setPosition(position);
        }
    }

    /****
     * item类型可以分为未知，文字，枚举（二级列表），标题提示
     */
    private static final int TYPE_UNKONWN_ITEM = 0;
    /**
     * View type codes: getItemViewType picks one and onCreateViewHolder inflates the matching
     * layout.
     */
    private static final int TYPE_TEXT_ITEM = 1;
    private static final int TYPE_ENUM_ITEM = 2;
    private static final int TYPE_PROMPT_ITEM = 3;

    /**
     * Both data and valueData may be null; nested enum adapters are built with null data and
     * receive their rows later through setData.
     */
    public TemplateFormEditAdapter(Context context, List<Form> data, HashMap<String, String> valueData, AdapterCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mData = data;
        this.mValueMap = valueData;
    }

    /*****
     * 根据item的实际类型，分为了文字类型，枚举类型，标题类型和未知类型，从Form的type中分类，然后返回类型代码
     */
    @Override
    public int getItemViewType(int position) {
        // A null or empty type, and any string not listed below, stay at TYPE_UNKONWN_ITEM because
        // retType starts there; for example "省市区" gives TYPE_ENUM_ITEM and "标题" gives
        // TYPE_PROMPT_ITEM.
        String mType = mData.get(position).getType();
        int retType = TYPE_UNKONWN_ITEM;
        if (TextUtils.isEmpty(mType))
            retType = TYPE_UNKONWN_ITEM;
        else {
            switch (mType) {
                case "文本":
                case "数字":
                case "手机号":
                case "身份证":
                    retType = TYPE_TEXT_ITEM;
                    break;
                case "省份":
                case "省市":
                case "枚举":
                case "日期":
                case "省市区":
                    retType = TYPE_ENUM_ITEM;
                    break;
                case "标题":
                    retType = TYPE_PROMPT_ITEM;
                    break;
            }
        }
        return retType;

    }

    /**
     * Each holder gets its own PositionListener; the default branch matches the unknown case, so a
     * code outside the four listed still gets a holder that only reports clicks.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        View itemView;
        switch (viewType) {
            case TYPE_TEXT_ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_form_input_text_item, parent, false);
                holder = new TemplateFormEditAdapter.TextItemViewHolder(itemView, new PositionListener());
                break;
            case TYPE_ENUM_ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_form_enum_item, parent, false);
                holder = new TemplateFormEditAdapter.EnumItemViewHolder(itemView, new PositionListener());
                break;
            case TYPE_UNKONWN_ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_form_unknown_item, parent, false);
                holder = new TemplateFormEditAdapter.UnknownItemViewHolder(itemView, new PositionListener());
                break;
            case TYPE_PROMPT_ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_form_prompt_item, parent, false);
                holder = new TemplateFormEditAdapter.PromptItemViewHolder(itemView, new PositionListener());
                break;
            default:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_form_unknown_item, parent, false);
                holder = new TemplateFormEditAdapter.UnknownItemViewHolder(itemView, new PositionListener());

        }
        return holder;
    }


    private class TextItemViewHolder extends BaseViewHolder {
        TextView mName;
        TextView mValue;
        View mRoot;

        TextItemViewHolder(View itemView, PositionListener listener) {
            super(itemView, listener);
            mRoot = itemView.getRootView();
            mValue = itemView.findViewById(R.id.text_form_col_value);
            mName = itemView.findViewById(R.id.text_form_col_name);
            setListener();
        }

        /**
         * Called once from the constructor; addTextChangedListener adds rather than replaces, so
         * calling it on every bind would stack watchers.
         */
        void setListener() {
            mValue.setOnClickListener(mPositionListener);
            mValue.addTextChangedListener(mPositionListener);
        }

        @Override
        public void bindViewHolder(List<Form> dataList, int position) {
            // Runs first so the listener points at the new position before setText below triggers
            // afterTextChanged.
            super.bindViewHolder(dataList, position);
            Form entity = dataList.get(position);
            mName.setText(entity.getName() == null ? "" : entity.getName());
            // Input type and filters are set in every branch because one holder is reused across
            // text rows of different types; the empty filter array removes a length limit left
            // over from an earlier "身份证" or "手机号" row.
            if ("身份证".equals(entity.getType())) {
                mValue.setInputType(InputType.TYPE_CLASS_TEXT);
                mValue.setRawInputType(InputType.TYPE_CLASS_TEXT);
                mValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(InputLengthLimit.INDETITY_MAX_LENGTH)});
            } else if ("手机号".equals(entity.getType())) {
                mValue.setInputType(InputType.TYPE_CLASS_PHONE);
                mValue.setRawInputType(InputType.TYPE_CLASS_PHONE);
                mValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(InputLengthLimit.PHONE_MAX_LENGTH)});
            } else if ("数字".equals(entity.getType())) {
                mValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                mValue.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                mValue.setFilters(new InputFilter[]{});
            } else {
                mValue.setInputType(InputType.TYPE_CLASS_TEXT);
                mValue.setRawInputType(InputType.TYPE_CLASS_TEXT);
                mValue.setFilters(new InputFilter[]{});
            }
            // Set after the filters, and TextView applies filters to setText as well, so a stored
            // value longer than the limit is shown cut to that length, and afterTextChanged then
            // stores the shortened text.
            mValue.setText(getEntityValue(entity) == null ? "" : getEntityValue(entity));


            // Falls back to a generic fill hint when the Form has no placeholder.
            if (!TextUtils.isEmpty(entity.getPlaceholder())) {
                mValue.setHint(entity.getPlaceholder());
            } else {
                mValue.setHint(R.string.fill_hint);
            }
        }
    }

    private class EnumItemViewHolder extends BaseViewHolder {
        TextView mName;
        TextView mValue;
        RecyclerView mChildDataListView;
        TemplateFormEditAdapter mFormDetailAdapter;
        LinearLayoutManager mLayoutManager;
        RecyclerView.ItemDecoration mDecoration;
        View mRoot;

        EnumItemViewHolder(View itemView, PositionListener listener) {
            super(itemView, listener);
            mRoot = itemView.getRootView();
            mValue = itemView.findViewById(R.id.text_form_col_value);
            mName = itemView.findViewById(R.id.text_form_col_name);
            mChildDataListView = itemView.findViewById(R.id.recyclerview_enum_child);

            // Built with null data; it shares this adapter's value map and callback, so sub-form
            // values land in the same map and its events carry the nested adapter as their first
            // argument.
            mFormDetailAdapter = new TemplateFormEditAdapter(mContext, null, mValueMap, mCallback);
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mDecoration = new LinearDividerItemDecoration(mContext,
                    1,
                    ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.divider_strokegrey_vertical_layout, null), 3);
            mChildDataListView.setAdapter(mFormDetailAdapter);
            mChildDataListView.setLayoutManager(mLayoutManager);
            mChildDataListView.addItemDecoration(mDecoration);
            // Nested scrolling is off so the inner list moves with the outer one instead of
            // scrolling by itself.
            mChildDataListView.setNestedScrollingEnabled(false);

            mPositionListener = listener;
            setListener();
        }

        void setListener() {
            // Enum rows take no typing; a choice is made through the click callback, and the row
            // shows it only once it is bound again.
            mValue.setOnClickListener(mPositionListener);
        }

        @Override
        public void bindViewHolder(List<Form> dataList, int position) {
            super.bindViewHolder(dataList, position);
            Form entity = dataList.get(position);
            mName.setText(entity.getName() == null ? "" : entity.getName());
            mValue.setText(getEntityValue(entity) == null ? "" : getEntityValue(entity));
            // getChild maps a chosen value to the sub-forms it opens; if the stored value is "A"
            // and the map holds two Forms under "A", the nested list shows those two rows, and
            // otherwise it is hidden.
            if (entity.getChild() != null && entity.getChild().size() > 0) {
                List<Form> datas = entity.getChild().get(getEntityValue(entity));
                if (datas != null && datas.size() > 0) {
                    mFormDetailAdapter.setData(datas);
                    mFormDetailAdapter.notifyDataSetChanged();
                    mChildDataListView.setVisibility(View.VISIBLE);
                } else {
                    mChildDataListView.setVisibility(View.GONE);
                }
            } else {
                mChildDataListView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(entity.getPlaceholder())) {
                mValue.setHint(entity.getPlaceholder());
            } else {
                mValue.setHint(R.string.select_hint);
            }
        }
    }

    private class UnknownItemViewHolder extends BaseViewHolder {
        View mRoot;

        UnknownItemViewHolder(View itemView, PositionListener listener) {
            super(itemView, listener);
            mRoot = itemView.getRootView();
            setListener();
        }

        void setListener() {
            // The whole row is the click target, since these rows have no input view.
            mRoot.setOnClickListener(mPositionListener);
        }

        @Override
        public void bindViewHolder(List<Form> dataList, int position) {
            super.bindViewHolder(dataList, position);
            mPositionListener.setPosition(position);
        }
    }

    private class PromptItemViewHolder extends BaseViewHolder {
        View mRoot;
        TextView mPrompt;

        PromptItemViewHolder(View itemView, PositionListener listener) {
            super(itemView, listener);
            mRoot = itemView.getRootView();
            mPrompt = itemView.findViewById(R.id.text_form_prompt);
            setListener();
        }

        void setListener() {
            mRoot.setOnClickListener(mPositionListener);
        }

        @Override
        public void bindViewHolder(List<Form> dataList, int position) {
            super.bindViewHolder(dataList, position);
            Form entity = dataList.get(position);
            // The name is prefixed with an asterisk; a null name shows an empty prompt without the
            // asterisk.
            mPrompt.setText(entity.getName() == null ? "" : "*" + entity.getName());
        }
    }

    /*****
     * Model从Adapter取出的Form中现在的值
     *
     * @param entity 表格数据
     * @return 表格中的值，没有值时为null
     */
    public String getEntityValue(Form entity) {
        // Keys are Form ids, so two Forms with the same id share one value.
        return mValueMap == null ? null : mValueMap.get(entity.getId());
    }

    /*****
     * 设置从model中传入的数据到Map中
     *
     * @param entity 表格数据
     * @param data   表格中的值
     */
    public void setEntityValue(Form entity, String data) {
        // Overwrites any earlier value for the id.
        mValueMap.put(entity.getId(), data);
    }

    /*****
     * Adapter自身持有的数据容器为空
     *
     * @return 是否为空
     */
    public boolean isEmpty() {
        // Checks only the row list, not the value map.
        return mData == null || mData.isEmpty();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only BaseViewHolder subclasses.
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        baseHolder.bindViewHolder(mData, position);

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

}
