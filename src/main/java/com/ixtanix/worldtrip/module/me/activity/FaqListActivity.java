/*
 * Shows one level of a help question list, fetched from the user service for the parent id carried
 * in the start intent. The screen has pull-to-refresh and a bottom bar that opens the feedback
 * screen. initView relies on the adapter that initVariable creates. The first load, the error
 * retry and every refresh all go through getQuestion, which replaces mData and the adapter rows
 * together. Tapping a question opens either its detail or another instance of this screen one
 * level deeper.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultItems;
import com.ixtanix.worldtrip.model.entity.Question;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.me.adapter.QuestionAdapter;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.ArrayList;

public class FaqListActivity extends BaseActivity implements View.OnClickListener {

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerViewQuestion;

    private QuestionAdapter mQuestionAdapter;
    private View mLayoutBottomBar;

    /**
     * Last list returned by the server and the same list object given to the adapter; it is null
     * until the first successful fetch, and the click handler reads it by position.
     */
    private ArrayList<Question> mData;

    /**
     * Parent id sent with each fetch, read from the "parentId" extra.
     */
    private String mParentId;

    /**
     * Puts parentId under the "parentId" key, which initVariable reads back.
     */
    public static Intent getStartIntent(Context context, String parentId) {
        Intent intent = new Intent(context, FaqListActivity.class);
        intent.putExtra("parentId", parentId);
        return intent;
    }

    public static Intent getStartIntent(Context context) {
        // Uses the string "0" as the parent id, so getStartIntent(ctx) builds the same intent as
        // getStartIntent(ctx, "0").
        return getStartIntent(context, String.valueOf(0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq_list;
    }

    @Override
    protected void initVariable() {
        mParentId = getIntent().getStringExtra("parentId");
        // The adapter starts with no rows; they arrive later in getQuestion through setNewData.
        mQuestionAdapter = new QuestionAdapter(null);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.help_feedback);
        mLayoutBottomBar = findViewById(R.id.layout_bottom_bar);
        mRecyclerViewQuestion = (RecyclerView) findViewById(R.id.swipe_target);
        mRecyclerViewQuestion.setNestedScrollingEnabled(false);
        mRecyclerViewQuestion.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerViewQuestion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewQuestion.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 2));
        // The header is inflated against the list with attachToRoot false, so it gets the list's
        // layout params but is attached by the adapter, not the inflater.
        mQuestionAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.adapter_question_header, mRecyclerViewQuestion, false));
        mRecyclerViewQuestion.setAdapter(mQuestionAdapter);
        mPromptView = (PromptView) findViewById(R.id.promptView);

        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.layout_swipe);
        // Only pull-to-refresh is enabled, and getQuestion sends no paging arguments, so each
        // fetch replaces the whole level.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    protected void initListener() {
        mLayoutBottomBar.setOnClickListener(this);
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry repeats the first-load path, including the loading prompt.
                initData();
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh calls getQuestion directly, so the prompt view is not switched to
                // loading; the swipe indicator stays until a callback clears it.
                getQuestion();
            }
        });

        mRecyclerViewQuestion.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Question entity = mData.get(position);
                // If getIs_child() is exactly "Y", the question's detail screen opens; any other
                // value, including null, opens this screen again with the question's id as the new
                // parent.
                if ("Y".equals(entity.getIs_child())) {
                    Intent intent = FaqDetailActivity.getStartIntent(FaqListActivity.this, mQuestionAdapter.getData().get(position));
                    startActivity(intent);
                } else {
                    Intent intent = FaqListActivity.getStartIntent(FaqListActivity.this, entity.getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        getQuestion();
    }

    private void getQuestion() {
        HttpUtils.getInstance().getUserService()
                .getFaqList(String.valueOf(mParentId))
                .compose(RxUtils.<BaseApiResultData<BaseApiResultItems<Question>>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<BaseApiResultItems<Question>>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<BaseApiResultItems<Question>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<BaseApiResultItems<Question>> result) {
                        // Both callbacks stop the refresh indicator first, so a pull ends whatever
                        // the outcome.
                        mSwipeToLoadLayout.setRefreshing(false);
                        // A null result is handled like a failure and shows the error view with
                        // its retry button.
                        if (result == null) {
                            mPromptView.showErrorView();
                        } else {
                            // mData and the adapter hold the same list, so the click handler's
                            // mData.get(position) reads from the rows the adapter was given.
                            mData = result.getData().getItems();
                            mQuestionAdapter.setNewData(mData);
                            mRecyclerViewQuestion.setAdapter(mQuestionAdapter);

                            mPromptView.hidePrompt();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mSwipeToLoadLayout.setRefreshing(false);
                        mPromptView.showErrorView();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bottom_bar:
                Intent intent = FeedbackActivity.getStartIntent(this);
                startActivity(intent);
                break;
        }
    }
}
