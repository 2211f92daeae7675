/*
 * Lists a traveler's form groups, loaded from the order service, and opens the matching editor
 * when one is tapped. An UpdateFormEvent from a form marks this screen for refresh and is passed
 * on as an UpdateRequireDataEvent; the next successful load clears the flag. The submit button
 * asks the adapter for an unfilled group and only leaves the screen when there is none.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.FormGroup;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.FormGroupAdapter;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 添充表单
 */
public class FormGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Traveler whose groups are listed; sent with the load request and to each opened form screen.
     */
    private String mTravelerId;

    private List<FormGroup> mDataList;

    private FormGroupAdapter mDataListAdapter;

    private Button mBtnAction;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.ItemDecoration mItemDecoration;

    public static Intent getStartIntent(Context context, VisaOrderRequire data, String travelerId) {
        Intent intent = new Intent(context, FormGroupActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("travelerId", travelerId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_form;
    }

    @Override
    protected void initVariable() {
        // getStartIntent stores it as a String, so this cast holds.
        mTravelerId = (String) getIntent().getSerializableExtra("travelerId");
        mDataList = new ArrayList<>();
        mDataListAdapter = new FormGroupAdapter(mDataList);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mItemDecoration = new LinearDividerItemDecoration(this,
                1,
                ResourcesCompat.getDrawable(getResources(), R.drawable.divider_strokegrey_vertical_layout, null),
                2);

        // A form edit sets the refresh flag, which initData's success clears, and passes the
        // change on as UpdateRequireDataEvent.
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateFormEvent.class, new Consumer<RxBusEvent.UpdateFormEvent>() {
            @Override
            public void accept(RxBusEvent.UpdateFormEvent updateFormEvent) throws Exception {
                setNeedRefresh(true);

                RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
            }
        });
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_form_group);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setAdapter(mDataListAdapter);

        mBtnAction = (Button) findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.commit_info);
        setTextTitle(R.string.form_group_title);
    }

    @Override
    protected void initListener() {
        mBtnAction.setOnClickListener(this);
        // The group type picks the editor: "template" opens TemplateFormActivity, "common" opens
        // CommonFormActivity, each with the group name, traveler id and entity; any other type
        // shows a toast asking for an update.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                FormGroup entity = (FormGroup) adapter.getItem(position);
                if ("template".equals(entity.getType())) {
                    Intent intent = TemplateFormActivity.getStartIntent(FormGroupActivity.this, entity.getName(), mTravelerId, entity);
                    startActivity(intent);
                } else if ("common".equals(entity.getType())) {
                    Intent intent = CommonFormActivity.getStartIntent(FormGroupActivity.this, entity.getName(), mTravelerId, entity);
                    startActivity(intent);
                } else {
                    ToastUtils.shortToast(R.string.unknown_type_please_update);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The loading prompt is hidden on both success and failure.
        mPromptView.showLoading();

        HttpUtils.getInstance().getOrderService().getFormGroupData(mTravelerId)
                .compose(RxUtils.<BaseApiResultData<List<FormGroup>>>applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<List<FormGroup>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<List<FormGroup>> data) {
                        setNeedRefresh(false);
                        mPromptView.hidePrompt();
                        // Replaces the list reference with the server's items and gives that same
                        // list to the adapter, so mDataList and the adapter stay in step.
                        mDataList = data.getItems();
                        mDataListAdapter.setNewData(mDataList);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the list keeps its previous contents and the refresh flag is
                        // left unchanged.
                        mPromptView.hidePrompt();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // checkUnFill yields the first unfilled item's text or an empty value; empty
                // leaves through doBack(null), otherwise e.g. "Passport" shows the toast
                // "Passport未填写" (not filled in) and the screen stays open.
                String unFillItem = mDataListAdapter.checkUnFill();
                if (TextUtils.isEmpty(unFillItem)) {
                    doBack(null);
                } else {
                    ToastUtils.shortToast(unFillItem + "未填写");
                }
                break;
        }
    }
}
