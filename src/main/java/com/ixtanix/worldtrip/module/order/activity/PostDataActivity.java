/*
 * Collects how an order's documents will reach the office: a courier company and tracking number,
 * or the in-person box instead. initData loads the delivery list into mPostData, fills the list
 * adapter and company choices, and restores earlier input. The action button counts each needed
 * item name and shows a confirmation dialog. Confirming calls savePostData; from the resubmit
 * screen it then goes back, otherwise it chains to submitUpdate, which opens DataCheckActivity.
 * bindData runs after super.onCreate and needs mRecyclerViewPostData and mAdapterPostData already
 * assigned by then.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultUpdateToSubmitted;
import com.ixtanix.worldtrip.model.entity.KeyValue;
import com.ixtanix.worldtrip.model.entity.PostData;
import com.ixtanix.worldtrip.model.entity.PostDataItem;
import com.ixtanix.worldtrip.model.entity.PostDataPersion;
import com.ixtanix.worldtrip.model.entity.PostDelivery;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;
import com.ixtanix.worldtrip.module.order.adapter.PostDataAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.StepView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;
import com.google.gson.JsonObject;
import com.mitalia.picker.utils.ChangeTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description:寄件信息界面
 */
public class PostDataActivity extends BaseActivity {
    /**
     * Request code for the barcode scanner; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int REQUEST_ORDER_ID_SCAN = 1;

    /**
     * Puts the order under the "order" extra, which initVariable reads back with
     * getSerializableExtra and casts to VisaOrder.
     */
    @NonNull
    public static Intent getStartIntent(Context ctx, VisaOrder order) {
        Intent intent = new Intent(ctx, PostDataActivity.class);
        intent.putExtra("order", order);
        return intent;
    }

    /**
     * Adds the caller's page name under "from". savePostData compares it with
     * ResubmitInfoActivity's simple name to pick what happens after saving.
     */
    @NonNull
    public static Intent getStartIntent(Context ctx, VisaOrder order, String fromPage) {
        Intent intent = getStartIntent(ctx, order);
        intent.putExtra("from", fromPage);
        return intent;
    }

    private StepView mStepView;
    private VisaOrder mOrder;
    private TextView mTextPostCompany;
    private EditText mEditPostOrderNumber;
    private View mBtnSelectPostCompany;
    private View mBtnScanPostOrderNumber;
    private RecyclerView mRecyclerViewPostData;
    private PostDataAdapter mAdapterPostData;
    private PostDelivery mPostDelivery;
    private PostData mPostData;
    private List<String> mPostCompanyList;
    private CheckBox mCheckSubmit;
    private LinearLayout mLayoutCheckSubmit;
    private Button btnAction;
    private String mFromPage;
    private LinearLayout mLayoutPostCompany;
    private LinearLayout mLayoutPostNum;
    private AlertDialog adPostListConfirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_data;
    }

    @Override
    protected void initVariable() {
        mOrder = (VisaOrder) getIntent().getSerializableExtra("order");
        mFromPage = getIntent().getStringExtra("from");
        // Starts with no data; initData hands it the people list through setNewData once the
        // delivery list arrives.
        mAdapterPostData = new PostDataAdapter(null);
    }

    /**
     * Reached only from savePostData's success path when the screen was not opened from the
     * resubmit page. The loading dialog shown by the confirm button stays up until this request
     * ends.
     */
    private void submitUpdate(String visa_order_id) {
        HttpUtils.getInstance().getOrderService().submitUpdate(visa_order_id)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(this.bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultUpdateToSubmitted>() {
                    @Override
                    public void onSuccess(ApiResultUpdateToSubmitted data) {
                        getLoadingDialog().dismiss();
                        // adPostListConfirm is always set here, because this call chain only
                        // starts from that dialog's confirm button.
                        adPostListConfirm.dismiss();
                        if (data != null) {
                            RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());
                            // Copies the new progress steps onto mOrder before moving on to
                            // DataCheckActivity with the order id; finish() then drops this screen
                            // from the back stack.
                            mOrder.setProgresses(data.getData().getProgresses());
                            Intent intent = DataCheckActivity.getStartIntent(PostDataActivity.this, mOrder.getId());
                            startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    @Override
    protected void initView() {
        // The loading prompt stays until initData's callback replaces it with the content, an
        // empty view or an error view.
        mPromptView.showLoading();
        setTextTitle(R.string.post_info_list);
        mStepView = (StepView) findViewById(R.id.stepView);
        // The step indicator is drawn from the progresses carried by the order passed in the start
        // intent.
        mStepView.setStepList(mOrder.getProgresses());
        mBtnSelectPostCompany = findViewById(R.id.btn_select_post_company);
        mBtnScanPostOrderNumber = findViewById(R.id.btn_scan_post_order_number);
        mTextPostCompany = (TextView) findViewById(R.id.tv_post_company);
        mEditPostOrderNumber = (EditText) findViewById(R.id.et_post_order_number);
        mCheckSubmit = (CheckBox) findViewById(R.id.cb_submit);
        mLayoutCheckSubmit = (LinearLayout) findViewById(R.id.layout_submit_self);
        mLayoutPostCompany = (LinearLayout) findViewById(R.id.layout_post_company);
        mLayoutPostNum = (LinearLayout) findViewById(R.id.layout_post_num);
        mRecyclerViewPostData = (RecyclerView) findViewById(R.id.rv_post_data);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearSpaceItemDecoration mDecoration = new LinearSpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.vertical_decoration_space), 1, 2);
        mRecyclerViewPostData.addItemDecoration(mDecoration);
        mRecyclerViewPostData.setLayoutManager(mLayoutManager);
        mRecyclerViewPostData.setNestedScrollingEnabled(false);
        btnAction = (Button) findViewById(R.id.btn_action);
        btnAction.setText(getString(R.string.next_step));
        // Stays disabled until both the company and tracking number are filled in, or the
        // in-person box is checked.
        btnAction.setEnabled(false);
    }

    @Override
    protected void initListener() {
        mBtnSelectPostCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostCompanyList != null && !mPostCompanyList.isEmpty()) {
                    // The picker opens on the middle entry, e.g. index 2 of 5 companies.
                    // get(size/2) needs at least one entry. A null or empty list shows a toast instead.
                    ChangeTextDialog dialog = new ChangeTextDialog(PostDataActivity.this, mPostCompanyList, mPostCompanyList.get(mPostCompanyList.size() / 2), new ChangeTextDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String text) {
                            mTextPostCompany.setText(text);
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtils.shortToast(getString(R.string.no_more_data));
                }
            }
        });
        mBtnScanPostOrderNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Uses an implicit action handled by a separate scanner app. If no app answers it,
                // ActivityNotFoundException is caught and a system-error toast is shown.
                intent.setAction("com.miao.barcodereader.intent.action.ActivityBarCodeReader");
                try {
                    startActivityForResult(intent, REQUEST_ORDER_ID_SCAN);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.shortToast(getString(R.string.system_error));
                }
            }
        });

        mTextPostCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the company text opens the same picker as the select button, with the
                // same middle-entry start and empty-list toast.
                if (mPostCompanyList != null && !mPostCompanyList.isEmpty()) {
                    ChangeTextDialog dialog = new ChangeTextDialog(PostDataActivity.this, mPostCompanyList, mPostCompanyList.get(mPostCompanyList.size() / 2), new ChangeTextDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm(String text) {
                            mTextPostCompany.setText(text);
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtils.shortToast(getString(R.string.no_more_data));
                }
            }

        });


        mTextPostCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks both fields on every change, so picking a company or clearing it turns
                // the action button on or off at once.
                if (!TextUtils.isEmpty(mTextPostCompany.getText()) && !TextUtils.isEmpty(mEditPostOrderNumber.getText())) {
                    btnAction.setEnabled(true);
                } else {
                    btnAction.setEnabled(false);
                }
            }
        });

        mEditPostOrderNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the company watcher. Text set by the scanner result or by initData also
                // passes through here.
                if (!TextUtils.isEmpty(mTextPostCompany.getText()) && !TextUtils.isEmpty(mEditPostOrderNumber.getText())) {
                    btnAction.setEnabled(true);
                } else {
                    btnAction.setEnabled(false);
                }
            }
        });


        mLayoutCheckSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips the box, which fires the checked listener
                // below.
                mCheckSubmit.setChecked(!mCheckSubmit.isChecked());
            }
        });


        mCheckSubmit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box hides the company and number rows, since in-person delivery
                // needs neither.
                mLayoutPostCompany.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                mLayoutPostNum.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // For example, checked with both fields empty gives enabled. Unchecked with a
                // company but no number gives disabled.
                btnAction.setEnabled(isChecked || (!TextUtils.isEmpty(mTextPostCompany.getText()) && !TextUtils.isEmpty(mEditPostOrderNumber.getText())));
            }
        });


        btnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Maps each item name to how many people need it. If two people each list
                // "Passport" and one lists "Photo", the result is Passport→2 and Photo→1.
                Map<String, Integer> hash = new HashMap<String, Integer>();


                List<PostDataPersion> postDataPersions = mPostData.getItems();
                for (int i = 0; i < postDataPersions.size(); i++) {
                    PostDataPersion postDataPersion = postDataPersions.get(i);
                    List<PostDataItem> postDataItems = postDataPersion.getDeliveryList();
                    for (int j = 0; j < postDataItems.size(); j++) {
                        PostDataItem postDataItem = postDataItems.get(j);
                        if (hash.containsKey(postDataItem.getName())) {
                            int num = hash.get(postDataItem.getName());
                            hash.put(postDataItem.getName(), num + 1);
                        } else {
                            hash.put(postDataItem.getName(), 1);
                        }
                    }
                }

                Set<String> keys = hash.keySet();
                Iterator<String> iter = keys.iterator();
                // An empty map means no person has any item to send, so a toast replaces the
                // dialog.
                if (iter.hasNext()) {
                    List<KeyValue> keyValues = new ArrayList<>();
                    // HashMap iteration has no fixed order, so the dialog rows need not follow the
                    // order of the people list.
                    while (iter.hasNext()) {
                        KeyValue keyValue = new KeyValue();
                        String key = iter.next();
                        // Each count is shown with an "X" prefix, so a count of 2 becomes "X2".
                        String value = "X" + String.valueOf(hash.get(key));
                        keyValue.setKey(key);
                        keyValue.setValue(value);
                        keyValues.add(keyValue);
                    }

                    adPostListConfirm = DialogUtils.getTemplateAlertDialogBuilder(mContext, false).create();
                    // The content view is set only after show(), because AlertDialog puts its own
                    // layout in the window when it is first shown and would replace earlier
                    // content.
                    adPostListConfirm.show();
                    Window window = adPostListConfirm.getWindow();
                    window.setContentView(R.layout.dialog_post_data_confirm);
                    Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loading dialog is dismissed later by savePostData's failure or
                            // resubmit branch, or by submitUpdate. The confirm dialog stays open
                            // until submitUpdate succeeds.
                            PostDataActivity.this.getLoadingDialog().show();
                            // With the box checked, the fixed in-person literal is sent as the
                            // company with an empty tracking code. This is the same literal
                            // initData compares against to re-check the box.
                            String post_company = mCheckSubmit.isChecked() ? "上门提交" : mTextPostCompany.getText().toString();
                            String post_code = mCheckSubmit.isChecked() ? "" : mEditPostOrderNumber.getText().toString();
                            savePostData(mOrder.getId(), post_company, post_code);
                        }
                    });
                    Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adPostListConfirm.dismiss();
                        }
                    });


                    RecyclerView rvPostList = (RecyclerView) window.findViewById(R.id.rv_post_list);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(PostDataActivity.this);
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    LinearDividerItemDecoration mDecoration = new LinearDividerItemDecoration(PostDataActivity.this, 1, ResourcesCompat.getDrawable(getResources(), R.drawable.divider_strokegrey_vertical_layout, null), 2);
                    rvPostList.addItemDecoration(mDecoration);
                    rvPostList.setLayoutManager(mLayoutManager);
                    rvPostList.setNestedScrollingEnabled(false);
                    AdapterConfirmPostList adapterConfirmPostList = new AdapterConfirmPostList(PostDataActivity.this, keyValues);
                    rvPostList.setAdapter(adapterConfirmPostList);
                } else {
                    ToastUtils.shortToast(getString(R.string.no_need_to_post_data));
                }


            }
        });
    }

    /**
     * Backs the confirmation dialog's list with one row per item name, showing the name and its
     * "X"-prefixed count.
     */
    private class AdapterConfirmPostList extends BaseRecyclerViewAdapter {
        Activity activity;
        List<KeyValue> keyValues;

        public AdapterConfirmPostList(Activity context, List<KeyValue> keyValues) {
            super();
            this.activity = context;
            this.keyValues = keyValues;
        }

        @Override
        public List<KeyValue> getAdapterData() {
            return keyValues;
        }

        @Override
        public int getItemViewType(int position) {
            // A single constant view type, since every row uses the same layout.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder;

            // Inflated with a null parent, so the row root's layout parameters from XML have no
            // parent to be resolved against.
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_post_data_confirm, null);
            viewHolder = new ViewHolderItem(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder != null) {
                ViewHolderItem vhi = (ViewHolderItem) holder;
                // Reads through getAdapterData, which returns the same list that getItemCount
                // sizes.
                KeyValue keyValue = getAdapterData().get(position);
                vhi.tvKey.setText(keyValue.getKey());
                vhi.tvValue.setText(keyValue.getValue());
            }
        }

        @Override
        public int getItemCount() {
            return keyValues.size();
        }

        class ViewHolderItem extends RecyclerView.ViewHolder {
            TextView tvKey;
            TextView tvValue;

            public ViewHolderItem(View itemView) {
                super(itemView);
                tvKey = (TextView) itemView.findViewById(R.id.tv_key);
                tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            }
        }

    }

    /**
     * Sends the chosen company and code for the order. A null body only closes the loading dialog
     * and leaves the confirm dialog open.
     */
    private void savePostData(String visa_order_id, String post_company, String post_code) {
        HttpUtils.getInstance().getOrderService().savePostData(visa_order_id, post_company, post_code)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(this.bindUntilDestroy())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data == null) {
                            getLoadingDialog().dismiss();
                        } else {
                            // Only a page name equal to ResubmitInfoActivity's simple name takes
                            // this branch; a null or other name falls through to submitUpdate.
                            if (!TextUtils.isEmpty(mFromPage) && mFromPage.equals(ResubmitInfoActivity.class.getSimpleName())) {
                                getLoadingDialog().dismiss();
                                // Posts an event so listeners can refresh their required-data view
                                // before this screen calls doBack.
                                RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
                                doBack(PostDataActivity.this.getWindow().getDecorView());
                            } else {
                                // The loading dialog is left showing, and submitUpdate dismisses
                                // it when its own request ends.
                                submitUpdate(mOrder.getId());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }


    @Override
    protected void initData() {
        HttpUtils.getInstance().getOrderService().getDeliveryList(mOrder.getId())
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(this.bindUntilDestroy())
                .subscribe(new HttpObserver<PostData>() {
                    @Override
                    public void onSuccess(PostData data) {
                        mPromptView.hidePrompt();
                        if (data == null) {
                            mPromptView.showEmptyView();
                        } else {
                            // Stored for the action button's item count, which reads
                            // mPostData.getItems() when tapped.
                            mPostData = data;
                            if (mPostData.getItems() != null && mPostData.getItems().size() > 0) {
                                List<PostDataPersion> postDataPersions = mPostData.getItems();
                                mAdapterPostData.setNewData(postDataPersions);
                                if (postDataPersions.size() <= 0) {
                                    mPromptView.showEmptyView();
                                }
                                // Feeds the company picker. A null or empty list makes the picker
                                // buttons show a toast instead.
                                mPostCompanyList = mPostData.getCompanies();
                                mPostDelivery = mPostData.getPostDelivery();

                                // Saved input is restored only when the delivery status equals
                                // "W". Any other status, or no saved delivery, clears both fields.
                                if (mPostDelivery != null && mPostDelivery.getStatus().equals("W")) {
                                    // The in-person literal re-checks the box, which hides the
                                    // company and number rows and enables the action button.
                                    if (mPostDelivery.getPost_company().equals("上门提交")) {
                                        mCheckSubmit.setChecked(true);
                                    } else {
                                        mTextPostCompany.setText(mPostDelivery.getPost_company());
                                        mEditPostOrderNumber.setText(mPostDelivery.getPost_code());
                                    }
                                } else {
                                    // Clearing the fields fires both text watchers, which keeps
                                    // the action button disabled.
                                    mTextPostCompany.setText("");
                                    mEditPostOrderNumber.setText("");
                                }
                            } else {
                                mPromptView.showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed request shows the error view in place of the content.
                        mPromptView.showErrorView();
                    }
                });
    }

    private void bindData() {
        mRecyclerViewPostData.setAdapter(mAdapterPostData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ORDER_ID_SCAN:
                // Any result other than RESULT_OK shows the system-error toast, including a user
                // backing out of the scanner.
                if (resultCode != RESULT_OK) {
                    ToastUtils.shortToast(getString(R.string.system_error));
                    return;
                }
                if (data == null) {
                    return;
                }
                // The scanner returns the code under "number". An empty value leaves the current
                // text, and a non-empty one goes through the tracking-number watcher.
                String uuId = data.getStringExtra("number");
                if (!TextUtils.isEmpty(uuId)) {
                    mEditPostOrderNumber.setText(uuId);
                }
                break;
            default:
                break;
        }

    }
}
