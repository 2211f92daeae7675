/*
 * Shows the user's three message groups (visa, reply and push) in a pull-to-refresh list and opens
 * the matching message list when a row is tapped. getGroup fetches the groups for the logged-in
 * user's mobile number. It stores them in the three item fields and also, in a fixed order, in the
 * adapter list. initData runs it behind a loading prompt, and the error button and pull-to-refresh
 * run it again. Event bus handlers each mark one group read, patch its row in place, and then let
 * postMessageUpdateEvent announce when no group is still unread; they read the item fields that a
 * successful getGroup sets.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.MessageGroup;
import com.ixtanix.worldtrip.model.entity.PushMessageGroupItem;
import com.ixtanix.worldtrip.model.entity.ReplyMessageGroupItem;
import com.ixtanix.worldtrip.model.entity.VisaMessageGroupItem;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.me.adapter.MessageGroupAdapter;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.widget.PromptView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */

public class MessageGroupActivity extends BaseActivity {

    /**
     * The three groups from the last successful fetch. The same objects sit in mData at positions
     * 0, 1 and 2, so changing a field here changes the displayed row once the adapter is notified.
     */
    private VisaMessageGroupItem mVisaItem;
    private ReplyMessageGroupItem mReplyItem;
    private PushMessageGroupItem mPushItem;
    private RecyclerView mRecyclerViewMessageGroup;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private MessageGroupAdapter mMessageGroupAdapter;
    /**
     * Rebuilt on every successful fetch, always with exactly visa, reply and push in that order.
     */
    private List<MultiItemEntity> mData;

    /**
     * Builds a plain intent for this screen; it carries no extras.
     */
    public static Intent getStartIntent(Context context) {
        Intent starter = new Intent(context, MessageGroupActivity.class);
        return starter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_group;
    }

    @Override
    protected void initVariable() {

        // Created with no data so initView can attach it before the first fetch; setNewData fills
        // it later.
        mMessageGroupAdapter = new MessageGroupAdapter(null);

        //绑定签证单消息更新
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateVisaMessageGroup.class, new Consumer<RxBusEvent.UpdateVisaMessageGroup>() {
            // When visa messages are read elsewhere, the visa group is marked as having no unread
            // messages and its preview record is replaced. Row 0 is refreshed because the visa
            // item is always added first.
            @Override
            public void accept(RxBusEvent.UpdateVisaMessageGroup updateVisaMessage) throws Exception {
                mVisaItem.setHasNoReadMessage("N");
                mVisaItem.setLastRecord(updateVisaMessage.getLastRecord());
                mMessageGroupAdapter.notifyItemChanged(0);
                postMessageUpdateEvent();
            }
        });

        //绑定回复更新
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateReplyMessageGroup.class, new Consumer<RxBusEvent.UpdateReplyMessageGroup>() {
            // Same as the visa handler for the reply group, which always sits at row 1.
            @Override
            public void accept(RxBusEvent.UpdateReplyMessageGroup updateReplyMessage) throws Exception {
                mReplyItem.setHasNoReadMessage("N");
                mReplyItem.setLastRecord(updateReplyMessage.getLastRecord());
                mMessageGroupAdapter.notifyItemChanged(1);
                postMessageUpdateEvent();
            }
        });

        //绑定公告更新
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdatePushMessageGroup.class, new Consumer<RxBusEvent.UpdatePushMessageGroup>() {
            // Same as the visa handler for the push group, which always sits at row 2.
            @Override
            public void accept(RxBusEvent.UpdatePushMessageGroup updatePushMessage) throws Exception {
                mPushItem.setHasNoReadMessage("N");
                mPushItem.setLastRecord(updatePushMessage.getLastRecord());
                mMessageGroupAdapter.notifyItemChanged(2);
                postMessageUpdateEvent();
            }
        });

    }

    @Override
    protected void initView() {
        // Uses the id that SwipeToLoadLayout expects for its scrolling child, so the pull gesture
        // drives this list.
        mRecyclerViewMessageGroup = (RecyclerView) findViewById(R.id.swipe_target);
        mRecyclerViewMessageGroup.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewMessageGroup.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mPromptView = (PromptView) findViewById(R.id.promptView);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.layout_swipe);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);//屏蔽加载
        mRecyclerViewMessageGroup.setAdapter(mMessageGroupAdapter);
        setTextTitle(R.string.message);
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新初始化数据
                initData();
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                getGroup();
            }
        });

        // The target screen is chosen by the item's type rather than its position, so navigation
        // does not depend on row order.
        mRecyclerViewMessageGroup.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);

                if (item instanceof PushMessageGroupItem) {
                    startActivity(PushMessageListActivity.getStartIntent(MessageGroupActivity.this));
                } else if (item instanceof ReplyMessageGroupItem) {
                    startActivity(ReplyMessageListActivity.getStartIntent(MessageGroupActivity.this));
                } else if (item instanceof VisaMessageGroupItem) {
                    startActivity(VisaMessageListActivity.getStartIntent(MessageGroupActivity.this));
                }

            }
        });

    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        getGroup();
    }

    /**
     * Posts UpdateMessageEntry only when none of the three groups reports "Y". For example, visa
     * "N", reply "Y", push "N" posts nothing; once the reply group is read too, the event goes
     * out. Any value other than "Y", including null, counts as read.
     */
    private void postMessageUpdateEvent() {
        if (!("Y".equals(mVisaItem.getHasNoReadMessage()))
                && !("Y".equals(mReplyItem.getHasNoReadMessage()))
                && !("Y".equals(mPushItem.getHasNoReadMessage()))) {
            RxBus.get().post(new RxBusEvent.UpdateMessageEntry());
        }
    }

    /**
     * 获取消息组
     */
    private void getGroup() {
        // Requests the groups for the current user's mobile number, with RxUtils' async schedulers
        // applied and the subscription bound through bindUntilDestroy.
        HttpUtils.getInstance().getUserService()
                .getMessageGroup(CustomApplication.getInstance().getUserInfo().getMobile())
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<MessageGroup>>() {
                               @Override
                               public void onSuccess(BaseApiResultData<MessageGroup> apiResultData) {

                                   if (apiResultData != null) {
                                       // The refresh spinner is stopped on every outcome, whether
                                       // the fetch came from the pull gesture or from initData.
                                       mSwipeToLoadLayout.setRefreshing(false);
                                       mData = new ArrayList<>();
                                       mVisaItem = apiResultData.getData().getVisaItem();
                                       mReplyItem = apiResultData.getData().getReplyItem();
                                       mPushItem = apiResultData.getData().getPushItem();

                                       // This order fixes the row positions the event handlers
                                       // notify: visa 0, reply 1, push 2.
                                       mData.add(mVisaItem);
                                       mData.add(mReplyItem);
                                       mData.add(mPushItem);

                                       mMessageGroupAdapter.setNewData(mData);
                                       mPromptView.hidePrompt();

                                       if (mData == null || mData.size() == 0) {
                                           mPromptView.showEmptyView();
                                       }
                                   } else {
                                       // A null result is handled like a failure, and the error
                                       // view's button retries through initData.
                                       mSwipeToLoadLayout.setRefreshing(false);
                                       mPromptView.showErrorView();
                                   }
                               }

                               @Override
                               public void onFailure(String resultCode, String resultMessage) {
                                   mSwipeToLoadLayout.setRefreshing(false);
                                   mPromptView.showErrorView();
                               }
                           }

                );
    }

}
