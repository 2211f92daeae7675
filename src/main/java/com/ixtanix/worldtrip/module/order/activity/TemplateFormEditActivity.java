/*
 * Edits one entry of a traveler's template-based form and submits every entry of the group to the
 * order service. initVariable reads the form payload from the launching Intent, picks the entry at
 * the given index or appends a blank one, and hands that entry's value map to the adapter, whose
 * click callback opens a picker chosen by field type and writes the picked text back. initView and
 * initListener then wire the list and the save and delete buttons, so initVariable must run first
 * for the adapter, layout manager and edit flag to exist. Saving validates required fields
 * recursively, serializes every entry's map to JSON and posts it, while deleting posts the list
 * without the edited entry.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultTemplateFormData;
import com.ixtanix.worldtrip.model.entity.Form;
import com.ixtanix.worldtrip.model.entity.FormValue;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.TemplateFormEditAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.KeyboardUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.blankj.TimeUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.mitalia.picker.utils.ChangeAddressDialog;
import com.mitalia.picker.utils.ChangeDateDialog;
import com.mitalia.picker.utils.ChangeTextDialog;
import com.mitalia.picker.utils.UtilAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TemplateFormEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index value meaning no existing entry was chosen; initVariable then appends a new blank
     * entry instead of editing one.
     */
    public static final int DEFAULT_INDEX = -1;
    private TemplateFormEditAdapter mDataListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.ItemDecoration mItemDecoration;
    private RecyclerView mRecyclerView;
    private String mTitleText;
    private TextView mTextAction;

    /**
     * Whole form payload from the Intent: getTemplates describes the fields, getData holds every
     * filled entry, and all entries are resubmitted together on save or delete.
     */
    private ApiResultTemplateFormData mEntity;
    private String mTravelerId;
    /**
     * Position of the entry being edited within mEntity.getData(); after a new entry is appended
     * it points at that last slot.
     */
    private int mIndex;
    /**
     * Entry at mIndex; its value map, keyed by field id, is what the adapter is given and what
     * validation checks.
     */
    private FormValue mFormValue;
    /**
     * True when an existing entry was opened, which shows the delete action; false for a newly
     * appended entry.
     */
    private boolean mIsEdit = true;

    @NonNull
    public static Intent getStartIntent(Context context, String title, String travelerId, ApiResultTemplateFormData entity, int dataIndex) {
        Intent intent = new Intent(context, TemplateFormEditActivity.class);
        intent.putExtra("data", entity);
        intent.putExtra("title", title);
        intent.putExtra("traveler_id", travelerId);
        intent.putExtra("index", dataIndex);
        return intent;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_template_form_edit;
    }

    @Override protected void initVariable() {
        mTitleText = getIntent().getStringExtra("title");
        mEntity = (ApiResultTemplateFormData) getIntent().getSerializableExtra("data");
        mTravelerId = getIntent().getStringExtra("traveler_id");
        mIndex = getIntent().getIntExtra("index", DEFAULT_INDEX);
        // New-entry case: make sure the data list exists, append an entry with an empty map and
        // point mIndex at it; with three existing entries, for example, the new one lands at index
        // 3.
        if (mIndex == DEFAULT_INDEX) {
            if (mEntity.getData() == null) {
                mEntity.setData(new ArrayList<>());
            }
            FormValue value = new FormValue();
            value.setValue(new HashMap<>());
            mEntity.getData().add(value);
            mIndex = mEntity.getData().size() - 1;
            mIsEdit = false;
        } else {
            mIsEdit = true;
        }
        mFormValue = mEntity.getData().get(mIndex);

        // The adapter is given the entry's map itself, the same map that validateSubmitData and
        // buildSubmitData later read.
        mDataListAdapter = new TemplateFormEditAdapter(this, mEntity.getTemplates(), mFormValue.getValue(), new TemplateFormEditAdapter.AdapterCallback() {

            // Dispatches on the field's type label to a matching picker; each confirm handler
            // stores the chosen text through the adapter and refreshes only that row, found by its
            // position in the adapter's list.
            @Override public void onItemClickCallback(TemplateFormEditAdapter adapter, Form entity, HashMap<String, String> valuesMap, View view, int position) {
                if ("枚举".equals(entity.getType())) {
                    // "枚举" field: offers the field's enum values with the current value from the
                    // map preselected.
                    new ChangeTextDialog(TemplateFormEditActivity.this, entity.getEnum_values(), valuesMap.get(entity.getId()), new ChangeTextDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String text) {
                            adapter.setEntityValue(entity, text);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                        }
                    }).show();
                } else if ("日期".equals(entity.getType())) {
                    ChangeDateDialog changeDateDialog = new ChangeDateDialog(TemplateFormEditActivity.this, new ChangeDateDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(ChangeDateDialog dialog, String year, String month, String day) {
                            // Stored as year, month and day joined with hyphens; this same string
                            // is passed to TimeUtils.string2Millis below to preset the picker when
                            // it is opened again.
                            final String dateStr = year + "-" + month + "-" + day;
                            adapter.setEntityValue(entity, dateStr);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                            dialog.dismiss();
                        }
                    });
                    // Presets the picker from the stored value converted to milliseconds.
                    changeDateDialog.setCurrentDateByTimeMills(TimeUtils.string2Millis(adapter.getEntityValue(entity)));
                    changeDateDialog.show();
                } else if ("省份".equals(entity.getType())) {
                    // "省份" field reuses the text picker, filled with the province list from
                    // UtilAddress.
                    new ChangeTextDialog(TemplateFormEditActivity.this, UtilAddress.getInstance(TemplateFormEditActivity.this).getProvinceDataList(), valuesMap.get(entity.getId()), new ChangeTextDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String text) {
                            adapter.setEntityValue(entity, text);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                        }
                    }).show();
                } else if ("省市区".equals(entity.getType())) {
                    // The stored value is space-separated: "P C D" splits into province P, city C
                    // and district D, and a shorter value leaves the later parts null for the
                    // dialog.
                    String province = null, city = null, district = null;
                    if (!TextUtils.isEmpty(valuesMap.get(entity.getId()))) {
                        String[] strs = TextUtils.split(valuesMap.get(entity.getId()).trim(), " ");
                        if (strs.length > 0) {
                            province = strs[0];
                        }
                        if (strs.length > 1) {
                            city = strs[1];
                        }
                        if (strs.length > 2) {
                            district = strs[2];
                        }
                    }
                    new ChangeAddressDialog(TemplateFormEditActivity.this, 0, province, city, district, new ChangeAddressDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String province, String city, String district) {
                            // Joins the three picked parts with single spaces, the layout parsed
                            // above, so reopening the picker restores the selection.
                            String text = TextUtils.concat(province, " ", city, " ", district).toString();
                            adapter.setEntityValue(entity, text);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                        }
                    }).show();
                } else if ("省市".equals(entity.getType())) {
                    // Two-part variant: only province and city are parsed, and the district
                    // argument stays null.
                    String province = null, city = null;
                    if (!TextUtils.isEmpty(valuesMap.get(entity.getId()))) {
                        String[] strs = TextUtils.split(valuesMap.get(entity.getId()).trim(), " ");
                        if (strs.length > 0) {
                            province = strs[0];
                        }
                        if (strs.length > 1) {
                            city = strs[1];
                        }
                    }
                    new ChangeAddressDialog(TemplateFormEditActivity.this, 1, province, city, null, new ChangeAddressDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String province, String city, String district) {
                            // Stores only province and city, so the value parses back into the
                            // same two parts.
                            String text = TextUtils.concat(province, " ", city).toString();
                            adapter.setEntityValue(entity, text);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                        }
                    }).show();
                } else if ("文本".equals(entity.getType())) {
                }
            }

            @Override public void onItemInputFinishedCallback(TemplateFormEditAdapter adapter, Form entity, HashMap<String, String> valuesMap, int postition) {
                // Hides the keyboard once the adapter reports that an input field is finished.
                KeyboardUtils.hideSystemKeyBoard(mRecyclerView);
            }
        });

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mItemDecoration = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, ResourcesCompat.getDrawable(getResources(), R.drawable.divider_strokegrey_vertical_layout, null), 2);
    }

    @Override protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_form);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setAdapter(mDataListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the list, so it does not
                // cover rows while scrolling.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSystemKeyBoard(recyclerView);
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mTextAction = (TextView) findViewById(R.id.btn_action);
        mTextAction.setText(R.string.save);
        // The title is only replaced when the caller supplied one.
        if (!TextUtils.isEmpty(mTitleText)) {
            setTextTitle(mTitleText);
        }
        mTextRight = (TextView) findViewById(R.id.text_right);
        // Delete is offered only when editing an existing entry; INVISIBLE hides it for a new
        // entry but keeps its layout space.
        if (mIsEdit) {
            mTextRight.setText(R.string.delete);
            mTextRight.setVisibility(View.VISIBLE);
        } else {
            mTextRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override protected void initListener() {
        mTextRight.setOnClickListener(this);
        mTextAction.setOnClickListener(this);
    }

    @Override protected void initData() {

    }

    /**
     * Checks fields depth-first: a field fails when its value is empty, its required flag is "Y"
     * and its type is not "标题"; a toast names the first failing field and the check stops. When a
     * field has a child map, the list keyed by that field's current value is checked too, so
     * choosing value X whose child list holds two more fields adds those fields to the check. A
     * null or unmatched child list adds nothing.
     */
    private boolean validateSubmitData(List<Form> dataList) {
        for (Form entity : dataList) {
            if (TextUtils.isEmpty(mFormValue.getValue().get(entity.getId())) && "Y".equals(entity.getRequired()) && !"标题".equals(entity.getType())) {
                ToastUtils.shortToast(getString(R.string.form_require_format, entity.getName()));
                return false;
            }
            if (entity.getChild() == null) {
                continue;
            }
            List<Form> child = entity.getChild().get(mFormValue.getValue().get(entity.getId()));
            if (child != null) {
                if (!validateSubmitData(child)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Collects every entry's value map in list order, including the one being edited or added,
     * because the service receives the group's full set of entries.
     */
    private ArrayList<Map<String, String>> buildSubmitData(ApiResultTemplateFormData entity) {
        ArrayList<Map<String, String>> submit = new ArrayList<>();
        for (FormValue formValue : entity.getData()) {
            submit.add(formValue.getValue());
        }
        return submit;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // Validation runs before the loading dialog appears, so a failing field only shows
                // its toast.
                if (validateSubmitData(mEntity.getTemplates())) {
                    CustomLoadingDialog dialog = getLoadingDialog();
                    dialog.setMessage(getString(R.string.submiting));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    ArrayList<Map<String, String>> submit = buildSubmitData(mEntity);
                    // Sends all entries as a JSON array of maps, together with the group id and
                    // the flag "Y".
                    submitFormData(mTravelerId, mEntity.getGroup().getId(), GsonUtils.toJson(submit), "Y");
                }
                break;
            case R.id.text_right:
                DialogUtils.showTemplateAlertDialog(mContext, true, getString(R.string.delete_item_prompt), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms the delete prompt.
                        CustomLoadingDialog dialog1 = getLoadingDialog();
                        dialog1.setMessage(getString(R.string.submiting));
                        dialog1.setCanceledOnTouchOutside(false);
                        dialog1.show();
                        ArrayList<Map<String, String>> submit = buildSubmitData(mEntity);
                        // Drops the edited entry by position: with entries [A, B, C] and mIndex 1
                        // the service receives [A, C], while mEntity itself keeps all three.
                        submit.remove(mIndex);
                        submitFormData(mTravelerId, mEntity.getGroup().getId(), GsonUtils.toJson(submit), "Y");
                    }
                });

                break;
        }
    }

    /**
     * Posts the form data through RxUtils.applyAsyncSchedulers, composed with bindUntilDestroy.
     * Both outcomes dismiss the loading dialog. Only a non-null result shows the success toast,
     * posts UpdateFormEvent on RxBus and leaves the screen; a failure or null result keeps the
     * screen open with its edits.
     */
    private void submitFormData(String travelerId, String id, String submitJson, String isFinish) {
        HttpUtils.getInstance().getOrderService().submitCommonFormData(travelerId, id, submitJson, isFinish)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<JSONObject>() {
                    @Override
                    public void onSuccess( JSONObject result) {
                        getLoadingDialog().dismiss();
                        if(result != null) {
                            ToastUtils.shortToast(getString(R.string.submit_success));
                            RxBus.get().post(new RxBusEvent.UpdateFormEvent());
                            doBack(null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }
}
