/*
 * Shows a chat-style list of the user's messages and replies, with a text box for sending a new
 * message and a button that calls a service number. The list uses a reversed, stack-from-end
 * layout, so position 0 is drawn at the bottom. The top pull-to-refresh gesture is repurposed to
 * load further pages: its header texts are changed to load-more wording, and it calls
 * getMoreMessage with mCurrentPage + 1. initData loads page 1 through getMessage, which replaces
 * the list and turns that gesture on or off from isHasMore. sendMessage posts the typed text and
 * appends the message the server returns. Every request is keyed on the user's mobile number, runs
 * through applyAsyncSchedulers and is bound to the activity's destruction.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultItem;
import com.ixtanix.worldtrip.model.entity.ReplyMessage;
import com.ixtanix.worldtrip.model.entity.ReplyMessageListResult;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.me.adapter.ReplyMessageAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.KeyboardUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;
import com.ixtanix.worldtrip.widget.swipetoload.RefreshHeaderView;

import java.util.List;

/**
 * 我的留言列表
 */
public class ReplyMessageListActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView mRecyclerViewMessage;
    private ReplyMessageAdapter mMessageAdapter;
    /**
     * Set only by getMessage from the page-1 response; it is used only to pick the item broadcast
     * on RxBus.
     */
    private List<ReplyMessage> mData;
    /**
     * The last page shown. A refresh asks for mCurrentPage + 1, so after page 1 the first pull
     * asks for page 2. Only a non-empty page advances it.
     */
    private int mCurrentPage = 1;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private View mBtnSubmit;
    private EditText mEditContent;
    private View mBtnCall;


    public static Intent getStartIntent(Context context) {
        return new Intent(context, ReplyMessageListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_message_list;
    }


    @Override
    protected void initVariable() {
        // Created with no items so that initView can attach it; this must run before initView.
        mMessageAdapter = new ReplyMessageAdapter(null,true);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.reply_message);
        mEditContent = findViewById(R.id.edit_content);
        mBtnSubmit = findViewById(R.id.btn_send);
        mBtnCall = findViewById(R.id.image_call);
        mRecyclerViewMessage = (RecyclerView)findViewById(R.id.swipe_target);
        mRecyclerViewMessage.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // reverseLayout is true, so position 0 sits at the bottom and higher positions stack above
        // it. This is why scrolling to position 0 later brings the bottom row into view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,true);
        layoutManager.setStackFromEnd(true);
        mRecyclerViewMessage.setLayoutManager(layoutManager);
        mRecyclerViewMessage.addItemDecoration(new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(this,10),1,true, 2));
        mRecyclerViewMessage.setAdapter(mMessageAdapter);
        mPromptView = (PromptView)findViewById(R.id.promptView);
        mSwipeToLoadLayout = (SwipeToLoadLayout)findViewById(R.id.layout_swipe);
        // The bottom load-more is unused; all paging goes through the top refresh gesture instead.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        RefreshHeaderView refreshView =  findViewById(R.id.swipe_refresh_header);
        // The refresh header's texts are replaced so that pulling down reads as loading more
        // rather than refreshing.
        refreshView.setRefreshingText(getString(R.string.loading_more));
        refreshView.setLoosenText(getString(R.string.loosen_to_load_more));
        refreshView.setDragText(getString(R.string.drag_to_load_more));
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh here fetches the next page instead of reloading the list; only
                // initData reloads page 1.
                getMoreMessage(mCurrentPage + 1);
            }
        });

        mRecyclerViewMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard when the input box has focus.
                if (mEditContent.isFocused()) {
                    KeyboardUtils.hideSystemKeyBoard(mEditContent);
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls normally.
                return false;
            }
        });

        mBtnCall.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        mCurrentPage = 1;
        getMessage();
    }

    private void getMessage(){
        HttpUtils.getInstance().getUserService().getReplyMessageList(CustomApplication.getInstance().getUserInfo().getMobile(),1)
            .compose(RxUtils.<BaseApiResultData<ReplyMessageListResult>>applyAsyncSchedulers())
            .compose(this.<BaseApiResultData<ReplyMessageListResult>>bindUntilDestroy())
            .subscribe(new HttpObserver<BaseApiResultData<ReplyMessageListResult>>() {
                @Override
                public void onSuccess(BaseApiResultData<ReplyMessageListResult> result) {
                    // A null result shows the error view; otherwise the list is replaced with the
                    // page-1 models.
                    if(result == null){
                        mPromptView.showErrorView();
                    }else{
                        mData = result.getData().getModels();
                        mMessageAdapter.setNewData(mData);
                        mRecyclerViewMessage.setAdapter(mMessageAdapter);
                        mPromptView.hidePrompt();
                        // Whether further pages exist decides if the top pull gesture stays
                        // available at all.
                        if(result.getData().isHasMore()){
                            mSwipeToLoadLayout.setRefreshEnabled(true);
                        }else{
                            mSwipeToLoadLayout.setRefreshEnabled(false);
                        }
                        // Position 0 is the bottom row in the reversed layout, so this shows that
                        // end of the first page.
                        mRecyclerViewMessage.smoothScrollToPosition(0);

                        //集合不为空时取第一条记录更新通知页信息
                        if(mData != null && mData.size() > 0){
                            RxBus.get().post(new RxBusEvent.UpdateReplyMessageGroup(mData.get(0)));

                        }
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    mPromptView.showErrorView();
                }
            });
    }

    private void getMoreMessage(int page){
        HttpUtils.getInstance().getUserService().getReplyMessageList(CustomApplication.getInstance().getUserInfo().getMobile(),page)
                .compose(RxUtils.<BaseApiResultData<ReplyMessageListResult>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<ReplyMessageListResult>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ReplyMessageListResult>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ReplyMessageListResult> result) {
                        // Stops the header spinner first, so it stops on every successful
                        // response, including ones with no data.
                        mSwipeToLoadLayout.setRefreshing(false);
                        if(result.getData() != null && result.getData().getModels() != null){
                            List<ReplyMessage> resultList = result.getData().getModels();
                            // An empty page neither advances the counter nor appends, but
                            // isHasMore below still updates the gesture.
                            if(resultList.size() > 0){
                                mCurrentPage++;
                                mMessageAdapter.loadMore(resultList);
                                // The scroll only happens when rows were added, after the appended
                                // page has been handed to the adapter.
                                mRecyclerViewMessage.smoothScrollBy(0,-100);
                            }
                            if(result.getData().isHasMore()){
                                mSwipeToLoadLayout.setRefreshEnabled(true);
                            }else{
                                mSwipeToLoadLayout.setRefreshEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // The counter is untouched on failure, so the next pull retries the same
                        // page.
                        mSwipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 提交留言内容
     */
    private void sendMessage(String content){
        // TextUtils.isEmpty is true for both null and "", so text made only of spaces still passes
        // and is sent.
        if(TextUtils.isEmpty(content)){
            ToastUtils.shortToast(R.string.content_must_not_null);
        }else{
            getLoadingDialog().show();
            HttpUtils.getInstance().getUserService().submitMessage(CustomApplication.getInstance().getUserInfo().getMobile(),content)
                    .compose(RxUtils.<BaseApiResultData<BaseApiResultItem<ReplyMessage>>>applyAsyncSchedulers())
                    .compose(this.<BaseApiResultData<BaseApiResultItem<ReplyMessage>>>bindUntilDestroy())
                    .subscribe(new HttpObserver<BaseApiResultData<BaseApiResultItem<ReplyMessage>>>() {
                        @Override
                        public void onSuccess(BaseApiResultData<BaseApiResultItem<ReplyMessage>> result) {
                            // The dialog is hidden in both callbacks, so it never stays on screen
                            // after the request ends.
                            getLoadingDialog().hide();
                            // The box is cleared only on success; on failure the typed text stays
                            // so it can be sent again.
                            mEditContent.setText("");
                            // The returned message is handed to the adapter, and the list then
                            // scrolls to position 0, its bottom row.
                            mMessageAdapter.append(result.getData().getItem());
                            mRecyclerViewMessage.smoothScrollToPosition(0);
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            getLoadingDialog().hide();
                            // The server's failure message is shown to the user as it is.
                            ToastUtils.shortToast(msg);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_call:
                // Asks for confirmation first, showing the number formatted into
                // call_service_tel_format; the call happens only from the confirm button.
                DialogUtils.showTemplateAlertDialog(this, true,
                        this.getString(R.string.call_service_tel_format, "02000000000"),
                        this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // CALL_PHONE is a runtime permission. If it is not granted, this
                                // tap only requests it with request code 1 and places no call.
                                if (ActivityCompat.checkSelfPermission(ReplyMessageListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    // Android 6.0(Android-M) call permission handler
                                    ActivityCompat.requestPermissions(ReplyMessageListActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            1);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:02000000000"));
                                    startActivity(intent);
                                }
                            }
                        });
                break;
            case R.id.btn_send:
                // A null Editable becomes "", so sendMessage takes its empty-content branch and
                // shows a toast instead of sending.
                sendMessage(mEditContent.getText() == null? "" :mEditContent.getText().toString());
                break;
        }
    }
}
