/*
 * Lets the user confirm the applicants of a visa order and pick a travel or visa-effect date
 * before submitting them. initData loads the order whose id came through getStartIntent, and
 * bindData fills the step view, date label, applicant list and prompts from it. Edits come back
 * through the list's child-click handlers and onActivityResult, which update mDataList and the
 * adapter, then refresh the next-step button and the remaining-count prompt. Pressing next runs
 * validate, asks for confirmation, then confirmApplicants posts the order id, date and list, opens
 * the order detail and closes this screen.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.api.entity.SubmitApplicantRequestBean;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultVisaOrderDetail;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.ReuseApplicant;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.ApplicantConfirmAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.TextUtil;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.blankj.TimeUtils;
import com.ixtanix.worldtrip.widget.StepView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;
import com.google.gson.JsonObject;
import com.mitalia.picker.utils.ChangeDateDialog;
import com.mitalia.picker.utils.ChangeTextDialog;

import java.util.ArrayList;

/**
 * 申请人信息确认
 */
public class ApplicantConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult whether a result came from the mobile editor or
     * from the applicant picker.
     */
    private static final int REQUEST_MOBILE = 0x01;
    private static final int REQUEST_APPLICANT = 0x02;
    private StepView mStepView;
    private TextView mTextApplicantCountPrompt;
    private View mLayoutTravelTime;
    private TextView mTextTimeTag;
    private TextView mTextDate;
    private TextView mTextVisaEffectEndTip;
    /**
     * 添加申请人按钮
     */
    private View mBtnSelectApplicant;
    /**
     * 申请人列表
     */
    private RecyclerView mRecyclerViewApplicant;
    private Button mBtnAction;

    /**
     * Order id from the "tid" extra written by getStartIntent; used only to fetch the order
     * detail.
     */
    private String mOrderId;

    private ApplicantConfirmAdapter mDataListAdapter;
    /**
     * Stays null until the detail request succeeds, which is why the date watcher checks it before
     * reading the country.
     */
    private VisaOrder mOrder;
    /**
     * Number of applicants the order needs, from getNum; the next-step button is enabled only when
     * the list holds exactly this many.
     */
    private int mMaxCount;
    /**
     * Current applicants, first from the order's reuse travelers and later replaced by the list
     * returned from the applicant picker.
     */
    private ArrayList<ReuseApplicant> mDataList;
    /**
     * Row whose mobile is being edited, kept so onActivityResult knows which entry to update when
     * the editor returns.
     */
    private int mClickIndex;
    /**
     * 下拉选择的用户类型
     */
    private ArrayList<String> mRoleList;

    @NonNull
    public static Intent getStartIntent(Context context, String tid) {
        // The id is stored under "tid", the same key initVariable reads back.
        Intent starter = new Intent(context, ApplicantConfirmActivity.class);
        starter.putExtra("tid", tid);
        return starter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applicant_confirm;
    }

    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("tid");
        // The adapter starts with no data; bindData fills it once the order loads. It is created
        // here because initView attaches it to the list.
        mDataListAdapter = new ApplicantConfirmAdapter(null);
        // The five crowd-type options offered by the role dialog; the chosen text is stored as the
        // applicant's crowd type.
        mRoleList = new ArrayList<>();
        mRoleList.add(getString(R.string.working_people));
        mRoleList.add(getString(R.string.student));
        mRoleList.add(getString(R.string.child));
        mRoleList.add(getString(R.string.retire_people));
        mRoleList.add(getString(R.string.free_people));
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.add_applicant);

        mStepView = findViewById(R.id.stepView);
        mTextApplicantCountPrompt = findViewById(R.id.text_applicant_count_prompt);

        mTextTimeTag = findViewById(R.id.text_time_tag);
        mTextDate = findViewById(R.id.text_time_value);
        mLayoutTravelTime = findViewById(R.id.layout_travel_time);
        mTextVisaEffectEndTip = findViewById(R.id.text_visa_effect_end_tip);

        mBtnSelectApplicant = findViewById(R.id.btn_add_applicant);

        mRecyclerViewApplicant = findViewById(R.id.recyclerview_content);
        mRecyclerViewApplicant.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Gap of 10 dp between rows, converted to pixels for the item decoration.
        mRecyclerViewApplicant.addItemDecoration(new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(this, 10.0F),
                OrientationHelper.VERTICAL, false, 2));
        mRecyclerViewApplicant.setAdapter(mDataListAdapter);
        mRecyclerViewApplicant.setNestedScrollingEnabled(false);
        mRecyclerViewApplicant.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mBtnAction = findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.next_step);
    }

    @Override
    protected void initListener() {
        mBtnSelectApplicant.setOnClickListener(this);
        // Row child clicks are routed by view id: mobile opens the editor, delete asks first, role
        // opens a picker.
        mRecyclerViewApplicant.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.text_mobile:
                        // Saved before starting the editor, because the edited number arrives
                        // later in onActivityResult.
                        mClickIndex = position;
                        Intent startIntent = EditMobileActivity.getStartIntent(ApplicantConfirmActivity.this, mDataListAdapter.getData().get(position).getMobile());
                        startActivityForResult(startIntent, REQUEST_MOBILE);
                        break;

                    case R.id.btn_delete:
                        DialogUtils.getTemplateAlertDialogBuilder(ApplicantConfirmActivity.this, true)
                                .setMessage(R.string.delete_applicant_prompt)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // After removal the button and count prompt are
                                        // recomputed, so dropping below the required count
                                        // disables next.
                                        adapter.remove(position);
                                        setBtnActionEnable();
                                        setCountPromptView();
                                    }
                                })
                                .show();
                        break;

                    case R.id.layout_select_role:
                        final ReuseApplicant applicant = (ReuseApplicant) mDataListAdapter.getData().get(position);
                        // A missing crowd type is passed as an empty string so the dialog always
                        // gets a non-null current selection.
                        String selectedRole = applicant.getCrowdType() == null ? "" : applicant.getCrowdType();
                        ChangeTextDialog changeTextDialog = new ChangeTextDialog(ApplicantConfirmActivity.this, mRoleList, selectedRole, new ChangeTextDialog.OnDialogCallback() {
                            @Override
                            public void onConfirm(String text) {
                                applicant.setCrowdType(text);
                                // setData rewrites the row at the same position so the new role
                                // shows at once.
                                adapter.setData(position, applicant);
                            }
                        });
                        changeTextDialog.show();
                        break;
                }
            }
        });
        mLayoutTravelTime.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mTextDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            SpannableStringBuilder style;

            @Override
            public void afterTextChanged(Editable editable) {
                // 越南有效期需要，在备注展示
                if (mOrder != null && mOrder.getCountry().equals("越南")) {
                    // The watcher reacts to every text change, including dates set by the date
                    // dialog.
                    String effectDate = editable.toString();
                    if (TextUtils.isEmpty(effectDate)) {
                        mTextVisaEffectEndTip.setVisibility(View.GONE);
                    } else {
                        mTextVisaEffectEndTip.setVisibility(View.VISIBLE);
                        // The end date is the chosen date moved forward by expireTime minus one;
                        // for an expire time of 30 the offset passed is 29.
                        String effectDateEnd = TimeUtils.getFeatureDate(effectDate, mOrder.getExpireTime() - 1, TimeUtils.DEFAULT_FORMAT_SHORT);
                        // The tip string gets the end date and the expire time, and characters 8
                        // to 18 of it are coloured red.
                        style = TextUtil.highlightStr(
                                getString(R.string.veitnam_visa_effect_date_end_tip, effectDateEnd, String.valueOf(mOrder.getExpireTime())),
                                Color.RED, 8, 18, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTextVisaEffectEndTip.setText(style);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Loading prompt covers the screen until the detail call ends either way.
        mPromptView.showLoading();
        HttpUtils.getInstance().getOrderService()
                .getOrderDetailV2(mOrderId)
                .compose(RxUtils.<BaseApiResultData<ApiResultVisaOrderDetail>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<ApiResultVisaOrderDetail>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultVisaOrderDetail>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultVisaOrderDetail> result) {
                        mPromptView.hidePrompt();
                        // A null result only hides the prompt; no fields are set and the list
                        // stays empty.
                        if (result == null) {
                            return;
                        }
                        ApiResultVisaOrderDetail orderDetail = result.getData();
                        mOrder = orderDetail.getVisaOrder();
                        mDataList = mOrder.getReuseTravelers();
                        mMaxCount = mOrder.getNum();
                        // bindData runs only after mOrder, mDataList and mMaxCount are all set,
                        // since it reads all three.
                        bindData();
                        setNeedRefresh(false);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mPromptView.hidePrompt();
                    }
                });
    }

    private void bindData() {
        mStepView.setStepList(mOrder.getProgresses());
        // Same country check as the date watcher: that country labels the date as the visa effect
        // date, any other as the set-out time.
        if (mOrder.getCountry().equals("越南")) {
            mTextTimeTag.setText(R.string.visa_effect_date);
        } else {
            mTextTimeTag.setText(R.string.select_set_out_time);
        }
        // The button and prompt are refreshed after the list is set, because both depend on its
        // size.
        mDataListAdapter.setNewData(mDataList);
        setBtnActionEnable();
        setCountPromptView();
    }

    private boolean validate() {
        // Checks run in a fixed order: date present, date accepted by isFutureTwoDay, then each
        // applicant's name, mobile and crowd type; the first failure shows a toast and stops.
        if (TextUtils.isEmpty(mTextDate.getText())) {
            // 未选择出游时间
            ToastUtils.shortToast(getString(R.string.travel_time_require_prompt));
            return false;
        }
        String dateStr = mTextDate.getText().toString();
        // The same isFutureTwoDay rule the date dialog applies is checked again on the stored
        // text.
        if (TimeUtils.isFutureTwoDay(dateStr)) {
            ToastUtils.shortToast(getString(R.string.travel_time_tips));
            return false;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            // Messages use a 1-based index, so a missing mobile on the second applicant reports 2.
            int index = i + 1;
            ReuseApplicant user = mDataList.get(i);
            if (TextUtils.isEmpty(user.getName())) {
                ToastUtils.shortToast(getString(R.string.apply_name_require_prompt_format, index));
                return false;
            }
            if (TextUtils.isEmpty(user.getMobile())) {
                ToastUtils.shortToast(getString(R.string.apply_phone_require_prompt_format, index));
                return false;
            }

            if (TextUtils.isEmpty(user.getCrowdType())) {
                ToastUtils.shortToast(getString(R.string.apply_role_require_prompt_format, index));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                if (validate()) {
                    // Submission happens only after validation passes and the user confirms the
                    // dialog.
                    DialogUtils.showTemplateAlertDialog(mContext, true, getString(R.string.add_setout_person_prompt),
                            getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // The loading dialog opened here is dismissed in both
                                    // callbacks of confirmApplicants.
                                    getLoadingDialog().show();
                                    confirmApplicants(mOrder.getTid(), mTextDate.getText().toString(), mDataList);
                                }
                            });
                }
                break;

            case R.id.layout_travel_time:
                ChangeDateDialog changeDateDialog = new ChangeDateDialog(this,
                        1950, 2116, new ChangeDateDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(ChangeDateDialog dialog, String year, String month, String day) {
                        String timeStr = year + "-" + month + "-" + day;
                        // If isFutureTwoDay returns true the date is refused with a toast and the
                        // dialog stays open; otherwise the text is set, which also triggers the
                        // watcher.
                        if (TimeUtils.isFutureTwoDay(timeStr)) {
                            ToastUtils.shortToast(getString(R.string.travel_time_tips));
                        } else {
                            mTextDate.setText(timeStr);
                            dialog.dismiss();
                        }
                    }
                });
                // The picker starts 48 hours ahead, 172,800,000 ms after the current time.
                changeDateDialog.setCurrentDateByTimeMills(System.currentTimeMillis() + 48 * 60 * 60 * 1000L);
                changeDateDialog.show();
                break;
            case R.id.btn_add_applicant:
                // The current list and required count are handed to the picker, whose selection
                // returns under REQUEST_APPLICANT.
                Intent startIntent = ApplicantManageActivity.getStartIntent(ApplicantConfirmActivity.this, mDataList, mMaxCount);
                startActivityForResult(startIntent, REQUEST_APPLICANT);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the order id, chosen date and applicants in one request built by
     * SubmitApplicantRequestBean.create.
     */
    private void confirmApplicants(String tid, String sailDay, ArrayList<ReuseApplicant> applicants) {
        HttpUtils.getInstance().getOrderService()
                .submitApplicant(SubmitApplicantRequestBean.create(tid, sailDay, applicants))
                .compose(RxUtils.<BaseApiResultData<JsonObject>>applyAsyncSchedulers())
                .compose(ApplicantConfirmActivity.this.<BaseApiResultData<JsonObject>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<JsonObject> result) {
                        getLoadingDialog().dismiss();
                        // A null result only closes the loading dialog; no navigation happens.
                        if (result == null) {
                            return;
                        }
                        ToastUtils.shortToast(getString(R.string.save_success));
                        // The posted event lets other subscribers refresh their visa order lists
                        // before this screen opens the order detail and closes itself.
                        RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());
                        Intent intent = OrderDetailActivity.getStartIntent(ApplicantConfirmActivity.this, mOrder);
                        startActivity(intent);
                        doBack(null);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }


    /**
     * Enabled only for a non-null list whose size equals mMaxCount; for example 2 of 3 applicants
     * leaves the button disabled.
     */
    private void setBtnActionEnable() {
        if (mDataList == null) {
            mBtnAction.setEnabled(false);
        } else {
            if (mDataList.size() == mMaxCount) {
                mBtnAction.setEnabled(true);
            } else {
                mBtnAction.setEnabled(false);
            }
        }
    }

    private void setCountPromptView() {
        // A null list counts as zero, so the prompt shows the whole required count.
        int existCount = mDataList == null ? 0 : mDataList.size();
        // The remaining count is mMaxCount minus the present count, e.g. 3 required and 1 present
        // shows 2, with its digits highlighted in red.
        mTextApplicantCountPrompt.setText(TextUtil.highlightDigitStr(getString(R.string.applicant_require_count_format, mMaxCount - existCount),
                ContextCompat.getColor(mContext, R.color.textRed)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_MOBILE:
                if (resultCode == RESULT_OK) {
                    // Updates the entry at the row saved when the mobile was clicked, with the
                    // number returned under "resultData".
                    ReuseApplicant entity = mDataList.get(mClickIndex);
                    entity.setMobile(data.getStringExtra("resultData"));
                    mDataListAdapter.setData(mClickIndex, entity);
                }
                break;
            case REQUEST_APPLICANT:
                if (resultCode == RESULT_OK) {
                    // 返回选中的申请人
                    mDataList = (ArrayList<ReuseApplicant>) data.getSerializableExtra("resultData");
                    mDataListAdapter.setNewData(mDataList);
                    setBtnActionEnable();
                    setCountPromptView();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
