/*
 * Shows the processing steps of one visa order as a list, with a donut showing the percentage of
 * steps that are finished. The VisaOrder comes serialized in the start intent, and its id drives
 * getCheckProcess in initData. A successful response sets the donut and replaces the adapter's
 * list. A failure shows the error view, whose button repeats the request.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.apiresult.ApiResultCheckProcess;
import com.ixtanix.worldtrip.model.entity.Process;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.ProcessAdapter;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.List;

public class ProcessDetailActivity extends BaseActivity {

    /**
     * The order travels as a Serializable extra under "order", the key that initVariable reads and
     * casts back to VisaOrder.
     */
    public static Intent getStartIntent(Context context, VisaOrder order) {
        Intent intent = new Intent(context, ProcessDetailActivity.class);
        intent.putExtra("order", order);
        return intent;
    }

    private ProcessAdapter mAdapterProcess;
    private DonutProgress mDonutProgress;
    private RecyclerView mRecyclerViewProcess;
    private VisaOrder mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_process_detail;
    }

    @Override
    protected void initVariable() {
        mOrder = (VisaOrder) getIntent().getSerializableExtra("order");

        List<Process> mListItems = new ArrayList<Process>();
        mAdapterProcess = new ProcessAdapter(mListItems);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.proceture_process);

        mDonutProgress = (DonutProgress) findViewById(R.id.dp_complete);
        // Canvas arcs measure 0 degrees at three o'clock and turn clockwise, so 270 starts the
        // progress arc at twelve o'clock.
        mDonutProgress.setStartingDegree(270);

        mRecyclerViewProcess = (RecyclerView) findViewById(R.id.recyclerview_process);

        mRecyclerViewProcess.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                }
        );
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();

        HttpUtils.getInstance().getOrderService().getCheckProcess(mOrder.getId())
                .compose(RxUtils.applyAsyncSchedulers()).compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultCheckProcess>() {
            @Override
            public void onSuccess(ApiResultCheckProcess apiResultCheckProcess) {
                mPromptView.hidePrompt();
                List<Process> processList = apiResultCheckProcess.getItems();
                int counter = 0;
                for (Process process : processList) {
                    // A step counts as finished only when the value is exactly "Y"; any other
                    // value, including lowercase "y", does not count.
                    if (process.getIsFinished().equals("Y")) {
                        counter++;
                    }
                    Log.d("tag", "completedCount=" + counter);
                }
                // Integer division truncates: 3 of 4 finished gives 75, and 1 of 3 gives 33. An
                // empty list yields 0 instead of dividing by zero.
                int percent = processList.isEmpty() ? 0 : counter * 100 / processList.size();
                mDonutProgress.setProgress(percent);
                mAdapterProcess.setNewData(processList);
                mAdapterProcess.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String e, String message) {
                // On failure the donut and the list keep their previous values; only the prompt
                // changes.
                mPromptView.showErrorView();
            }
        });
    }


    private void bindData() {
        mRecyclerViewProcess.setAdapter(mAdapterProcess);
    }
}
