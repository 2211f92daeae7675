/*
 * Shows the signed-in user's push notifications as a paged list with pull-to-refresh and
 * load-more, and opens the matching screen when a message is tapped. The first load goes through
 * initData, which shows the loading prompt and calls getMessage for page 1. Pull-to-refresh calls
 * getMessage directly, and load-more calls getMoreMessage with mCurrentPage + 1. Both requests are
 * keyed on the user's mobile number, run through applyAsyncSchedulers and are bound to the
 * activity's destruction. mData, mCurrentPage and the load-more switch are shared by these
 * callbacks: a successful first page resets them, and a non-empty later page advances the counter
 * and appends.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultItems;
import com.ixtanix.worldtrip.model.entity.Article;
import com.ixtanix.worldtrip.model.entity.PushMessage;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.CommonWebActivity;
import com.ixtanix.worldtrip.module.main.activity.ActWebActivity;
import com.ixtanix.worldtrip.module.main.activity.ArticleDetailActivity;
import com.ixtanix.worldtrip.module.me.adapter.PushMessageAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.List;

/**
 * 推送通知消息列表
 */
public class PushMessageListActivity extends BaseActivity {
    private RecyclerView mRecyclerViewMessage;
    private PushMessageAdapter mMessageAdapter;
    /**
     * Set only by getMessage from the page-1 response, and read by the item click listener by
     * adapter position, so it stays null until a first page has loaded.
     */
    private List<PushMessage> mData;
    /**
     * The last page shown, so load-more asks for the next one. For example, after page 1 and one
     * non-empty load-more it is 2, and the next request asks for page 3. An empty or failed page
     * leaves it unchanged, so the same page is asked for again.
     */
    private int mCurrentPage = 1;
    private SwipeToLoadLayout mSwipeToLoadLayout;


    public static Intent getStartIntent(Context context) {
        return new Intent(context, PushMessageListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_message_list;
    }


    @Override
    protected void initVariable() {
        // Created with no items so that initView can attach it before any request returns; this
        // must run before initView.
        mMessageAdapter = new PushMessageAdapter(null,false);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.push_message);
        mRecyclerViewMessage = (RecyclerView)findViewById(R.id.swipe_target);
        mRecyclerViewMessage.setNestedScrollingEnabled(false);
        mRecyclerViewMessage.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerViewMessage.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // 10dp is converted to pixels for the current screen density before it is used as the item
        // spacing.
        mRecyclerViewMessage.addItemDecoration(new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(this,10),1,false, 2));
        mRecyclerViewMessage.setAdapter(mMessageAdapter);
        // Assigns the field inherited from BaseActivity; it switches between the loading, error
        // and hidden states in the callbacks below.
        mPromptView = (PromptView)findViewById(R.id.promptView);
        mSwipeToLoadLayout = (SwipeToLoadLayout)findViewById(R.id.layout_swipe);
        // Bottom load-more starts off; each page turns it on when the server's hasMore is "Y".
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying goes through initData so the loading prompt shows again and the page
                // counter is reset to 1.
                initData();
            }
        });
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips initData, so no full-screen loading prompt appears; both callbacks of
                // getMessage stop the header spinner.
                getMessage();
            }
        });

        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is computed when the gesture fires, from the counter as it
                // stands at that moment.
                getMoreMessage(mCurrentPage + 1);
            }
        });


        mRecyclerViewMessage.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A message with a null type, or a type other than the three below, does nothing
                // when tapped.
                if(mData.get(position).getType() != null){
                    switch (mData.get(position).getType()){
                        case "article":
                            Article entity = mData.get(position).getArticle();
                            // Opens the article by its id and URL, with "push" passed as the
                            // source.
                            Intent intent = ArticleDetailActivity.getStartIntent(mContext,"article",entity.getId(),entity.getUrl(),"push");
                            startActivity(intent);
                            break;
                        case "activity":
                            // Opens the activity page with the message's content URL, title and
                            // related id.
                            intent = ActWebActivity.getStartIntent(mContext,mData.get(position).getContentUrl(),mData.get(position).getTitle(),mData.get(position).getRelateId());
                            startActivity(intent);
                            break;
                        case "banner":
                            // Opens a generic web page with the message's content URL and title,
                            // again tagged "push".
                            intent = CommonWebActivity.getStartIntent(mContext,mData.get(position).getContentUrl(),mData.get(position).getTitle(),"push");
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        mCurrentPage = 1;
        getMessage();
    }

    private void getMessage(){
      // Always fetches page 1 and replaces the whole list. The counter is set back to 1 whenever
      // the list is replaced, so a pull-to-refresh restarts paging from page 1.
      HttpUtils.getInstance().getUserService().getPushMessageList(CustomApplication.getInstance().getUserInfo().getMobile(),1)
              .compose(RxUtils.<BaseApiResultData<BaseApiResultItems<PushMessage>>>applyAsyncSchedulers())
              .compose(this.<BaseApiResultData<BaseApiResultItems<PushMessage>>>bindUntilDestroy())
              .subscribe(new HttpObserver<BaseApiResultData<BaseApiResultItems<PushMessage>>>() {
                  @Override
                  public void onSuccess(BaseApiResultData<BaseApiResultItems<PushMessage>> result) {
                      mSwipeToLoadLayout.setRefreshing(false);
                      // A null result shows the error view and leaves the current list and page
                      // counter as they are.
                      if(result == null){
                          mPromptView.showErrorView();
                      }else{
                          mData = result.getData().getItems();
                          mCurrentPage = 1;
                          mMessageAdapter.setNewData(mData);
                          mRecyclerViewMessage.setAdapter(mMessageAdapter);
                          mPromptView.hidePrompt();
                          // Only the exact string "Y" enables load-more. Any other value,
                          // including null, disables it, because the comparison is made on the
                          // literal.
                          mSwipeToLoadLayout.setLoadMoreEnabled("Y".equals(result.getHasMore()));
                          if(mData != null && mData.size() > 0){
                              // The first item of the new list is broadcast so that other screens
                              // can update their push-message group summary.
                              RxBus.get().post(new RxBusEvent.UpdatePushMessageGroup(mData.get(0)));
                          }
                      }
                  }

                  @Override
                  public void onFailure(String code, String msg) {
                      mSwipeToLoadLayout.setRefreshing(false);
                      // Shows the error view even when a list is already displayed, for example
                      // after a failed pull-to-refresh.
                      mPromptView.showErrorView();
                  }
              });
    }

    private void getMoreMessage(int page){
        HttpUtils.getInstance().getUserService().getPushMessageList(CustomApplication.getInstance().getUserInfo().getMobile(),page)
                .compose(RxUtils.<BaseApiResultData<BaseApiResultItems<PushMessage>>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<BaseApiResultItems<PushMessage>>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<BaseApiResultItems<PushMessage>>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<BaseApiResultItems<PushMessage>> result) {
                        // The footer spinner is stopped before any checks, so it stops on every
                        // successful response, including ones with no data.
                        mSwipeToLoadLayout.setLoadingMore(false);
                        // If data or items is null, nothing else changes; the counter and the
                        // load-more switch keep their previous values.
                        if(result.getData() != null && result.getData().getItems() != null){
                            List<PushMessage> resultList = result.getData().getItems();
                            // An empty page neither advances the counter nor appends, but hasMore
                            // below still decides whether load-more stays on.
                            if(resultList.size() > 0){
                                mCurrentPage++;
                                mMessageAdapter.loadMore(resultList);
                            }
                            if("Y".equals(result.getHasMore())){
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            }else{
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            }

                            //每次加载更多后如果集合不为空取第一条记录更新通知页信息
                            if(mData != null && mData.size() > 0){
                                RxBus.get().post(new RxBusEvent.UpdatePushMessageGroup(mData.get(0)));

                            }
                        }

                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // The counter is untouched on failure, so the next load-more retries the
                        // same page.
                        mSwipeToLoadLayout.setLoadingMore(false);
                    }
                });
    }
}
