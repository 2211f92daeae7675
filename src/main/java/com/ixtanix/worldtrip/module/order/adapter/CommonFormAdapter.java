/*
 * Renders a list of Form entries as a dynamic form: it picks one of four row layouts from each
 * entry's type string and writes typed input straight back into the Form objects. getItemViewType
 * maps the type string to a view type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder passes the list and position to that holder's bindViewHolder. Each holder owns
 * one PositionListener, which receives clicks and text changes and uses its stored position to
 * find the Form in mData. Clicks and completed fixed-length inputs are reported through
 * AdapterCallback. Enum rows embed a nested CommonFormAdapter that shows the child forms keyed by
 * the currently selected value.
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
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Form;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.List;

public class CommonFormAdapter extends BaseRecyclerViewAdapter {
    private Context mContext;
    /**
     * May be null, which getItemCount and isEmpty treat as zero rows. PositionListener indexes
     * into this list by the position stored at bind time.
     */
    private List<Form> mData;
    /**
     * onClick skips the callback when this is null.
     */
    private AdapterCallback mCallback;

    /**
     * View-type ids. There is no value 2. Any id without a case in onCreateViewHolder falls to its
     * default branch and gets the unknown layout.
     */
    private final static int TYPE_UNKONWN_ITEM = 0;
    private final static int TYPE_INPUT_TEXT_ITEM = 1;
    private final static int TYPE_ENUM_ITEM = 3;
    private final static int TYPE_PROMPT_ITEM = 4;

    @Override
    public List getAdapterData() {
        return getData();
    }

    public List<Form> getData() {
        return mData;
    }

    /**
     * Replaces the list without notifying, so a caller must call notifyDataSetChanged itself, as
     * EnumItemViewHolder does.
     */
    public void setData(List<Form> mData) {
        this.mData = mData;
    }

    public CommonFormAdapter(Context context, List<Form> data, AdapterCallback callback) {
        mContext = context;
        mCallback = callback;
        mData = data;
    }


    /**
     * A null or empty type, and any string not listed below, yields TYPE_UNKONWN_ITEM. Four
     * strings share TYPE_INPUT_TEXT_ITEM, because the keyboard and length limit for each are
     * chosen later in TextInputItemViewHolder.bindViewHolder. Five strings share TYPE_ENUM_ITEM,
     * and one gives TYPE_PROMPT_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        // 手机号 身份证 文本 数字 都用输入框，输入类型和限制在绑定时单独设置
        String typeStr = mData.get(position).getType();
        int result = TYPE_UNKONWN_ITEM;
        if (TextUtils.isEmpty(typeStr)) {
            result = TYPE_UNKONWN_ITEM;
        } else {
            // A switch on a String compares with equals, so matching is exact and case-sensitive.
            switch (typeStr) {
                case "\u6587\u672c":
                    result = TYPE_INPUT_TEXT_ITEM;
                    break;
                case "\u8eab\u4efd\u8bc1":
                    result = TYPE_INPUT_TEXT_ITEM;
                    break;
                case "\u624b\u673a\u53f7":
                    result = TYPE_INPUT_TEXT_ITEM;
                    break;
                case "\u6570\u5b57":
                    result = TYPE_INPUT_TEXT_ITEM;
                    break;
                case "\u65e5\u671f":
                    result = TYPE_ENUM_ITEM;
                    break;
                case "\u7701\u5e02":
                    result = TYPE_ENUM_ITEM;
                    break;
                case "\u7701\u4efd":
                    result = TYPE_ENUM_ITEM;
                    break;
                case "\u7701\u5e02\u533a":
                    result = TYPE_ENUM_ITEM;
                    break;
                case "\u679a\u4e3e":
                    result = TYPE_ENUM_ITEM;
                    break;
                case "\u6807\u9898":
                    result = TYPE_PROMPT_ITEM;
                    break;
                default:
                    result = TYPE_UNKONWN_ITEM;
                    break;
            }
        }
        return result;
    }

    /**
     * Each holder gets its own new PositionListener, so one listener belongs to one row view and
     * its position is refreshed on each bind. Placing default first does not change matching: it
     * still catches only values that have no case.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_form_unknown_item, viewGroup, false);
                viewHolder = new UnknownItemViewHolder(view, new PositionListener());
                break;
            case TYPE_INPUT_TEXT_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_form_input_text_item, viewGroup, false);
                viewHolder = new TextInputItemViewHolder(view, new PositionListener());
                break;
            case TYPE_ENUM_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_form_enum_item, viewGroup, false);
                viewHolder = new EnumItemViewHolder(view, new PositionListener());
                break;
            case TYPE_PROMPT_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_form_prompt_item, viewGroup, false);
                viewHolder = new PromptItemViewHolder(view, new PositionListener());
                break;
        }
        return viewHolder;
    }

    /**
     * The cast holds because every holder created by this adapter extends the inner
     * BaseViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder baseViewHolder = (CommonFormAdapter.BaseViewHolder) viewHolder;
        baseViewHolder.bindViewHolder(mData, position);
    }

    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    /**
     * Per-row handler for clicks and text edits. It keeps the adapter position last set at bind
     * time, so events resolve to the Form currently shown rather than the one the view was first
     * created for.
     */
    private class PositionListener implements View.OnClickListener, TextWatcher {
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
                Form entity = mData.get(mPosition);
                mCallback.onItemClickCallback(CommonFormAdapter.this, entity, v, mPosition);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs for user typing and also for the setText call made during binding.
         */
        @Override
        public void afterTextChanged(Editable s) {
            Form entity = mData.get(mPosition);
            // Text that equals the stored value is ignored, so rebinding an unchanged value writes
            // nothing. A null stored value counts as different, so binding such a row stores ""
            // into the Form.
            if (s != null && !s.toString().equals(entity.getValue())) {
                entity.setValue(s.toString());
                // The completion callback fires only when the length reaches exactly the type's
                // limit. For example, with INDETITY_MAX_LENGTH 18 the 17th character does nothing
                // and the 18th triggers the call. Types other than these two never fire it.
                if ("\u8eab\u4efd\u8bc1".equals(entity.getType())) {
                    if (entity.getValue().length() == InputLengthLimit.INDETITY_MAX_LENGTH) {
                        mCallback.onItemInputFinishedCallback(CommonFormAdapter.this, entity, mPosition);
                    }
                } else if ("\u624b\u673a\u53f7".equals(entity.getType())) {

                    if (entity.getValue().length() == InputLengthLimit.PHONE_MAX_LENGTH) {
                        mCallback.onItemInputFinishedCallback(CommonFormAdapter.this, entity, mPosition);
                    }
                }
            }

        }
    }

    /**
     * Row for unmapped types: the whole root view is clickable and only reports taps with the
     * row's position.
     */
    private class UnknownItemViewHolder extends BaseViewHolder {

        View root;

        UnknownItemViewHolder(View itemView, PositionListener positionListener) {
            super(itemView, positionListener);
            // At creation the inflated view has no parent yet (inflate used attachToRoot false),
            // so getRootView returns the item view itself.
            root = itemView.getRootView();
            setListener();

        }

        void setListener() {
            root.setOnClickListener(mPositionListener);

        }

        @Override
        public void bindViewHolder(List<Form> dataList, int position) {
            super.bindViewHolder(dataList, position);
            mPositionListener.setPosition(position);
        }
    }

    /**
     * Editable row. The value field's single PositionListener handles both its clicks and its text
     * changes.
     */
    private class TextInputItemViewHolder extends BaseViewHolder {
        View mRoot;
        TextView mValue;
        TextView mName;


        TextInputItemViewHolder(View itemView, PositionListener positionListener) {
            super(itemView, positionListener);

            mRoot = itemView.getRootView();
            mValue = (TextView) itemView.findViewById(R.id.text_form_col_value);
            mName = (TextView) itemView.findViewById(R.id.text_form_col_name);
            setListener();

        }

        void setListener() {
            mValue.setOnClickListener(mPositionListener);
            mValue.addTextChangedListener(mPositionListener);
        }

        @Override
        public void bindViewHolder(List<Form> dataList, int position) {
            // The super call runs first so the listener's position is updated before the setText
            // below fires afterTextChanged. In the other order, the text would be written into the
            // previously bound Form.
            super.bindViewHolder(dataList, position);
            Form entity = dataList.get(position);
            mName.setText(entity.getName() == null ? "" : entity.getName());
            // Key listener, input type and filters are set in every branch, because a recycled
            // holder may last have shown a different type. The empty filter arrays remove a length
            // limit left from an earlier row.
            if ("\u8eab\u4efd\u8bc1".equals(entity.getType())) {
                // Accepts digits plus x and X, asks for a numeric keyboard, and caps input at
                // INDETITY_MAX_LENGTH characters.
                mValue.setKeyListener(DigitsKeyListener.getInstance("1234567890xX"));
                mValue.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                /**
                 * 身份证不能超过18位
                 */
                InputFilter[] filters = {new InputFilter.LengthFilter(InputLengthLimit.INDETITY_MAX_LENGTH)};
                mValue.setFilters(filters);
            } else if ("\u624b\u673a\u53f7".equals(entity.getType())) {
                // Accepts free text while asking for the phone keypad, capped at PHONE_MAX_LENGTH
                // characters.
                mValue.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true));
                mValue.setRawInputType(InputType.TYPE_CLASS_PHONE);
                InputFilter[] filters = {new InputFilter.LengthFilter(InputLengthLimit.PHONE_MAX_LENGTH)};
                mValue.setFilters(filters);
            } else if ("\u6570\u5b57".equals(entity.getType())) {
                // Digits only, with no length cap.
                mValue.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
                mValue.setRawInputType(InputType.TYPE_CLASS_PHONE);
                InputFilter[] filters = {};
                mValue.setFilters(filters);
            } else {
                mValue.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true));
                mValue.setRawInputType(InputType.TYPE_CLASS_TEXT);
                InputFilter[] filters = {};
                mValue.setFilters(filters);
            }

            mValue.setText(entity.getValue() == null ? "" : entity.getValue());

            // The hint falls back to the fill_hint string when the Form has no placeholder.
            if (!TextUtils.isEmpty(entity.getPlaceholder())) {
                mValue.setHint(entity.getPlaceholder());
            } else {
                mValue.setHint(R.string.fill_hint);
            }
        }
    }

    /**
     * Selection row: tapping the value reports a click so the caller can handle the choice, and a
     * nested list below it shows the child forms for the current value.
     */
    private class EnumItemViewHolder extends BaseViewHolder {

        View mRoot;

        TextView mValue;

        TextView mName;

       RecyclerView mChildDataListView;
        CommonFormAdapter mFormDetailAdapter;
        LinearLayoutManager mLayoutManager;
        RecyclerView.ItemDecoration mDecoration;


        EnumItemViewHolder(View itemView, PositionListener positionListener) {
            super(itemView, positionListener);
            mRoot = itemView.getRootView();
            mValue = (TextView) itemView.findViewById(R.id.text_form_col_value);
            mName = (TextView) itemView.findViewById(R.id.text_form_col_name);
            mChildDataListView = (RecyclerView) itemView.findViewById(R.id.recyclerview_enum_child);
            // The nested adapter starts with null data, which means zero rows. It shares this
            // adapter's context and callback, so events from child forms reach the same
            // AdapterCallback, with the nested adapter passed as the adapter argument.
            mFormDetailAdapter = new CommonFormAdapter(mContext, null, mCallback);
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mDecoration = new LinearDividerItemDecoration(mContext,
                    LinearLayoutManager.VERTICAL,
                    ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.divider_strokegrey_vertical_layout, null), 3);
            mChildDataListView.setAdapter(mFormDetailAdapter);
            mChildDataListView.setLayoutManager(mLayoutManager);
            mChildDataListView.addItemDecoration(mDecoration);
            // With nested scrolling off, the inner list does not scroll on its own and moves with
            // the outer list.
            mChildDataListView.setNestedScrollingEnabled(false);

            mPositionListener = positionListener;
            setListener();
        }

        void setListener() {
            mValue.setOnClickListener(mPositionListener);
        }

        @Override
        public void bindViewHolder(List<Form> dataList, int position) {
            super.bindViewHolder(dataList, position);
            Form entity = dataList.get(position);
            mName.setText(entity.getName() == null ? "" : entity.getName());
            mValue.setText(entity.getValue() == null ? "" : entity.getValue());
            // The child forms are looked up with the current value as key. For example, value "A"
            // shows getChild().get("A"). A value with no entry or an empty list hides the nested
            // list, as does an empty child collection.
            if (entity.getChild() != null && entity.getChild().size() > 0) {
                List<Form> datas = entity.getChild().get(entity.getValue());
                if (datas != null && datas.size() > 0) {
                    // setData does not notify, hence the explicit notifyDataSetChanged before
                    // showing the list.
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

    /**
     * Heading row with no input. It shows the name prefixed with "*", or empty text when the name
     * is null.
     */
    private class PromptItemViewHolder extends BaseViewHolder  {
        View mRoot;
        TextView mPrompt;

        PromptItemViewHolder(View itemView, PositionListener positionListener) {
            super(itemView, positionListener);
            mRoot = itemView.getRootView();
            mPrompt = (TextView) itemView.findViewById(R.id.text_form_prompt);
            setListener();
        }

        void setListener() {
            mRoot.setOnClickListener(mPositionListener);
        }

        @Override
        public void bindViewHolder(List<Form> dataList, int position) {
            super.bindViewHolder(dataList, position);
            Form entity = dataList.get(position);
            mPrompt.setText(entity.getName() == null ? "" : "*" + entity.getName());
        }
    }


    /**
     * Length caps shared by the LengthFilters in TextInputItemViewHolder and the completion check
     * in afterTextChanged, so the completion callback fires on the last character the filter
     * allows.
     */
    private class InputLengthLimit {
        final static int PHONE_MAX_LENGTH = 11;
        final static int INDETITY_MAX_LENGTH = 18;
    }

    /**
     * Common base for all row holders. Each subclass keeps its PositionListener here and calls
     * super.bindViewHolder so the listener's position matches the bound row.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        PositionListener mPositionListener;

        BaseViewHolder(View itemView, PositionListener positionListener) {
            super(itemView);
            mPositionListener = positionListener;
        }

        void bindViewHolder(List<Form> dataList, int position) {
            mPositionListener.setPosition(position);
        }
    }

    /**
     * onItemClickCallback receives taps together with the tapped view. onItemInputFinishedCallback
     * fires when a length-limited input reaches its limit.
     */
    public interface AdapterCallback {
        void onItemClickCallback(CommonFormAdapter adapter, Form entity, View v, int position);

        void onItemInputFinishedCallback(CommonFormAdapter adapter, Form entity, int position);
    }


}
