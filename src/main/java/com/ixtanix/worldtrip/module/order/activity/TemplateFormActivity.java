/*
 * Lists the saved entries of one form group for one traveler, fetched from the server, and shows
 * the group's description when there is one. Tapping an entry opens TemplateFormEditActivity with
 * that entry's index, and the add button opens it with -1; both pass the whole fetched result.
 * When a form is saved, this screen marks itself for refresh and relays UpdateRequireDataEvent,
 * which ResubmitInfoActivity listens for to reload its document list.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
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
import com.ixtanix.worldtrip.model.entity.FormGroup;
import com.ixtanix.worldtrip.model.entity.FormValue;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.TemplateFormAdapter;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import io.reactivex.functions.Consumer;

public class TemplateFormActivity extends BaseActivity implements View.OnClickListener {

    private String mTitleText;
    private String mTravelerId;
    private FormGroup mFormGroup;
    /**
     * Whole server result for the group. It is null until the first successful load and is passed
     * unchanged to the editor for both edit and add.
     */
    private ApiResultTemplateFormData mTemplateFormDataResult;

    private RecyclerView mRecyclerView;
    private TemplateFormAdapter mDataListAdapter;
    private RecyclerView.ItemDecoration mItemDecoration;
    private RecyclerView.LayoutManager mLayoutManager;

    private TextView mTextAction;
    private TextView mTextDesc;

    @NonNull
    public static Intent getStartIntent(Context context, String title, String travelerId, FormGroup formGroup) {
        Intent intent = new Intent(context, TemplateFormActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("travelerId", travelerId);
        intent.putExtra("data", formGroup);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_form;
    }

    @Override
    protected void initVariable() {
        mTitleText = getIntent().getStringExtra("title");
        mFormGroup = (FormGroup) getIntent().getSerializableExtra("data");
        mTravelerId = getIntent().getStringExtra("travelerId");

        // The adapter starts with no data; rows appear only after getActivityTemplateForm
        // succeeds.
        mDataListAdapter = new TemplateFormAdapter(this, null, new TemplateFormAdapter.AdapterCallback() {
            @Override
            public void onItemClickCallback(TemplateFormAdapter adapter, FormValue entity, View view, final int index) {
                // Opens the editor on the tapped entry by its position in the loaded data, titled
                // with the group name.
                Intent intent = TemplateFormEditActivity.getStartIntent(TemplateFormActivity.this, mFormGroup.getName(), mTravelerId, mTemplateFormDataResult, index);
                startActivity(intent);
            }
        });

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mItemDecoration = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                ResourcesCompat.getDrawable(getResources(), R.drawable.divider_strokegrey_vertical_layout, null),
                2);

        // Flags this screen for refresh, then relays the change as UpdateRequireDataEvent so the
        // document list screen also reloads.
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateFormEvent.class, new Consumer<RxBusEvent.UpdateFormEvent>() {
            @Override
            public void accept(RxBusEvent.UpdateFormEvent updateFormEvent) throws Exception {
                setNeedRefresh(true);
                //发广播，刷新文件列表
                RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
            }
        });

    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_form);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        // Attaching the adapter here means the list exists, empty, before any data arrives.
        mRecyclerView.setAdapter(mDataListAdapter);

        mTextAction = (TextView) findViewById(R.id.btn_action);
        mTextAction.setText(R.string.add);

        // Without a title extra, the layout's default title is left in place.
        if (!TextUtils.isEmpty(mTitleText)) {
            setTextTitle(mTitleText);
        }

        mTextDesc = (TextView) findViewById(R.id.text_desc);
    }

    @Override
    protected void initListener() {
        mTextAction.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        getActivityTemplateForm();
    }

    /**
     * Fetches entries for the group id and traveler id. Success replaces the adapter's data and
     * updates the description, while failure shows the error view.
     */
    private void getActivityTemplateForm() {
        HttpUtils.getInstance()
                .getOrderService()
                .getTemplateFormData(mFormGroup.getId(), mTravelerId)
                .compose(RxUtils.<ApiResultTemplateFormData>applyAsyncSchedulers())
                .compose(this.<ApiResultTemplateFormData>bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultTemplateFormData>() {
                    @Override
                    public void onSuccess(ApiResultTemplateFormData data) {
                        setNeedRefresh(false);
                        mPromptView.hidePrompt();
                        mTemplateFormDataResult = data;
                        mDataListAdapter.setData(mTemplateFormDataResult.getData());
                        mDataListAdapter.notifyDataSetChanged();

                        // The description is shown only when the group object exists and its text
                        // is non-empty; otherwise GONE removes the view's space.
                        if (mTemplateFormDataResult.getGroup() != null
                                && !TextUtils.isEmpty(mTemplateFormDataResult.getGroup().getDescription())) {
                            mTextDesc.setText(mTemplateFormDataResult.getGroup().getDescription());
                            mTextDesc.setVisibility(View.VISIBLE);
                        } else {
                            mTextDesc.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        mPromptView.showErrorView();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // Passes -1 instead of a row index, the value used by the add button.
                Intent intent = TemplateFormEditActivity.getStartIntent(this, mFormGroup.getName(), mTravelerId, mTemplateFormDataResult, -1);
                startActivity(intent);

                break;

        }
    }
}
