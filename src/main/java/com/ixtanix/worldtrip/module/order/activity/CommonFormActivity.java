/*
 * Edits one form group for a traveler. It loads the group's Form fields from the order service,
 * shows them through CommonFormAdapter, and uses a picker dialog chosen by each field's type to
 * write the new value straight into the Form object. On save it walks the fields, including child
 * fields selected by a parent's value, and stops at the first required field left empty. Otherwise
 * it gathers id-to-value pairs into mSubmitData and sends them as JSON with the finish flag "Y". A
 * non-null reply posts an update event on RxBus and closes the screen. mDataList, handed to the
 * adapter on load, is the list the save step reads.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.Form;
import com.ixtanix.worldtrip.model.entity.FormGroup;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.CommonFormAdapter;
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

public class CommonFormActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView mTextAction;

    private CommonFormAdapter mDataListAdapter;//适配器
    private List<Form> mDataList;//表单数据列表
    /**
     * Maps field id to value; rebuilt from scratch on each save and serialized as the request
     * body.
     */
    private Map<String, Object> mSubmitData;//提交的表单数据
    /**
     * Maps field name to field id; filled alongside mSubmitData and passed to validateSubmitData,
     * but not sent.
     */
    private Map<String, String> mSubmitDataIdMap;

    private RecyclerView.LayoutManager mLayoutManager;//行布局
    private RecyclerView.ItemDecoration mItemDecoration;//线分割

    private FormGroup mEntity;
    private String mTitleText;
    /**
     * The traveler the form belongs to; sent with both the load request and the submit request.
     */
    private String mTravelerId;

    @NonNull
    public static Intent getStartIntent(Context context, String title, String travelerId, FormGroup entity) {
        Intent intent = new Intent(context, CommonFormActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("travelerId", travelerId);
        intent.putExtra("data", entity);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_form;
    }

    @Override
    protected void initVariable() {
        mTitleText = getIntent().getStringExtra("title");
        mEntity = (FormGroup) getIntent().getSerializableExtra("data");
        mTravelerId = getIntent().getStringExtra("travelerId");
        mDataList = new ArrayList<>();
        mSubmitData = new HashMap<>();
        mSubmitDataIdMap = new HashMap<>();

        // Each click branch writes the picked value straight into the Form, then refreshes that
        // row by looking up the entity's current index in the adapter data instead of using the
        // position passed to the callback.
        mDataListAdapter = new CommonFormAdapter(this, mDataList, new CommonFormAdapter.AdapterCallback() {
            @Override
            public void onItemClickCallback(final CommonFormAdapter adapter, final Form entity, View view, int position) {
                // Choice picker that offers the field's enum values with the current value
                // preselected.
                if ("\u679a\u4e3e".equals(entity.getType())) {
                    new ChangeTextDialog(CommonFormActivity.this, entity.getEnum_values(),
                            entity.getValue(), new ChangeTextDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String text) {
                            entity.setValue(text);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                        }
                    }).show();
                } else if ("\u65e5\u671f".equals(entity.getType())) {
                    ChangeDateDialog changeDateDialog = new ChangeDateDialog(CommonFormActivity.this, new ChangeDateDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(ChangeDateDialog dialog, String year, String month, String day) {
                            // The date is stored as the dialog's year, month and day parts joined
                            // with hyphens, so the parts Y, M and D give "Y-M-D".
                            String dateStr = year + "-" + month + "-" + day;
                            entity.setValue(dateStr);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                            dialog.dismiss();
                        }
                    });
                    // The dialog opens on the date parsed from the stored value.
                    changeDateDialog.setCurrentDateByTimeMills(TimeUtils.string2Millis(entity.getValue()));
                    changeDateDialog.show();
                } else if ("\u7701\u4efd".equals(entity.getType())) {
                    // Single-choice picker over the province list from UtilAddress, with the
                    // current value preselected.
                    new ChangeTextDialog(CommonFormActivity.this, UtilAddress.getInstance(CommonFormActivity.this).getProvinceDataList(),
                            entity.getValue(), new ChangeTextDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String text) {
                            entity.setValue(text);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                        }
                    }).show();
                } else if ("\u7701\u5e02\u533a".equals(entity.getType())) {
                    // The stored value is space-separated; it is trimmed and split to preset the
                    // dialog, so "A B C" gives province A, city B and district C, while "A" leaves
                    // city and district null. Mode 0 is passed for this three-part case.
                    String province = null;
                    String city = null;
                    String district = null;
                    if (!TextUtils.isEmpty(entity.getValue())) {
                        String[] strs = TextUtils.split(entity.getValue().trim(), " ");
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
                    new ChangeAddressDialog(CommonFormActivity.this, 0, province, city,
                            district, new ChangeAddressDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String province, String city, String district) {
                            // Saved back in the same space-separated form that the split above
                            // reads.
                            entity.setValue(province + " " + city + " " + district);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                        }
                    }).show();
                } else if ("\u7701\u5e02".equals(entity.getType())) {
                    // Same parsing with only two parts. The dialog gets mode 1 and a null
                    // district, and only province and city are saved back.
                    String province = null;
                    String city = null;
                    if (!TextUtils.isEmpty(entity.getValue())) {
                        String[] strs = TextUtils.split(entity.getValue().trim(), " ");
                        if (strs.length > 0) {
                            province = strs[0];
                        }
                        if (strs.length > 1) {
                            city = strs[1];
                        }
                    }
                    new ChangeAddressDialog(CommonFormActivity.this, 1, province, city,
                            null, new ChangeAddressDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String province, String city, String district) {
                            entity.setValue(province + " " + city);
                            adapter.notifyItemChanged(adapter.getData().indexOf(entity));
                        }
                    }).show();
                } else if ("\u6587\u672c".equals(entity.getType())) {

                }
            }

            @Override
            public void onItemInputFinishedCallback(CommonFormAdapter adapter, Form entity, int position) {
                // Hides the keyboard once the adapter reports that text entry for a row has
                // finished.
                KeyboardUtils.hideSystemKeyBoard(mRecyclerView);
            }
        });

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mItemDecoration = new LinearDividerItemDecoration(this, 1, ResourcesCompat.getDrawable(getResources(), R.drawable.divider_strokegrey_vertical_layout, null),
                2);
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_form);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setAdapter(mDataListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSystemKeyBoard(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mTextAction = (TextView) findViewById(R.id.btn_action);
        mTextAction.setText(R.string.save);
        // The title comes from the Intent; without one, setTextTitle is not called.
        if (!TextUtils.isEmpty(mTitleText)) {
            setTextTitle(mTitleText);
        }
    }

    @Override
    protected void initListener() {
        mTextAction.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        HttpUtils.getInstance().getOrderService().getCommonFormData(mEntity.getId(), mTravelerId)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<List<Form>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<List<Form>> result) {
                        // Posts UpdateRequireDataEvent on every successful load, before the list
                        // is shown.
                        RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
                        mPromptView.hidePrompt();
                        // mDataList is replaced by the server list, which both the adapter and the
                        // save step use from here on.
                        mDataList = result.getItems();
                        mDataListAdapter.setData(mDataList);
                        mDataListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the prompt is hidden and the list stays as it was, which is
                        // empty on the first load.
                        mPromptView.hidePrompt();
                    }
                });
    }

    /**
     * 递归解析子表单提交数据
     */
    private boolean initSubmitData(Map<String, Object> submitData, Map<String, String> submitDataIdMap,
                                   List<Form> dataList) {
        // Fields are checked in list order, so the toast names the first missing required field
        // and later fields are not checked.
        for (Form entity : dataList) {
            // A field fails when its value is empty and required is "Y"; fields whose type equals
            // the constant compared here are exempt.
            if (TextUtils.isEmpty(entity.getValue()) && "Y".equals(entity.getRequired())
                    && !"\u6807\u9898".equals(entity.getType())) {
                ToastUtils.shortToast(getString(R.string.form_require_format, entity.getName()));
                return false;
            }
            // A repeated id overwrites the earlier entry, so the last field with that id wins.
            submitData.put(entity.getId(), entity.getValue());
            submitDataIdMap.put(entity.getName(), entity.getId());
            //检查是否有子节点表单需要提交
            if (entity.getChild() != null) {
                // Child forms are keyed by the parent's current value, so only the sub-fields for
                // the chosen option are included; a value with no entry in the child map adds
                // nothing more.
                List<Form> child = entity.getChild().get(entity.getValue());
                if (child != null) {
                    // A failure anywhere in the tree returns false all the way up and leaves the
                    // maps partly filled; onClick clears them before the next attempt.
                    if (!initSubmitData(submitData, submitDataIdMap, child)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean validateSubmitData(Map<String, Object> submitData, Map<String, String> submitDataIdMap) {
        //不做额外校验，始终通过
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // Cleared first so that values from an earlier failed or repeated save don't
                // linger.
                mSubmitData.clear();
                mSubmitDataIdMap.clear();
                // Because of the short-circuit, validateSubmitData runs only when every required
                // field is filled.
                if (initSubmitData(mSubmitData, mSubmitDataIdMap, mDataList)
                        && validateSubmitData(mSubmitData, mSubmitDataIdMap)) {
                    CustomLoadingDialog dialog = getLoadingDialog();
                    dialog.setMessage(getString(R.string.submiting));
                    // The dialog can't be dismissed by tapping outside while the request runs;
                    // submitFormData dismisses it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // Only the id-to-value map is sent, as JSON, with the finish flag "Y".
                    submitFormData(mTravelerId, mEntity.getId(), GsonUtils.toJson(mSubmitData), "Y");
                }
                break;
            default:
                break;
        }
    }

    private void submitFormData(String travelerId, String id, String submitData, String isFinish) {
        Log.i("CommonForm", "submitFormData: single");
        HttpUtils.getInstance().getOrderService().submitCommonFormData(travelerId, id, submitData, isFinish)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The loading dialog is dismissed on both success and failure.
                        getLoadingDialog().dismiss();
                        // Only a non-null reply counts as saved: it notifies listeners with
                        // UpdateFormEvent, shows a toast and leaves the screen, while a null reply
                        // keeps the user on the form.
                        if (result != null) {
                            RxBus.get().post(new RxBusEvent.UpdateFormEvent());
                            ToastUtils.shortToast(getString(R.string.submit_success));
                            doBack(null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed submit leaves the form and its values in place for another try.
                        getLoadingDialog().dismiss();
                    }
                });
    }
}
