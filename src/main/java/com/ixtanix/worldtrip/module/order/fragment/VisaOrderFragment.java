/*
 * Shows the signed-in user's visa orders in a pull-to-refresh list and, when they have none, a
 * form to claim an order by its number. initVariable registers a local broadcast receiver and
 * builds the adapter, and initView attaches the views to it. lazyLoadData or onResume call
 * getOrderList, whose result decides between the list and the claim form. The "updateOrderList"
 * broadcast, the RxBus update event and twenty minutes passing since the last load stored in
 * CustomApplication only set mNeedRefresh, and onResume acts on that flag. pullOrder submits the
 * typed number and reloads the list on success.
 */
package com.ixtanix.worldtrip.module.order.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.module.common.manager.IntentManager;
import com.ixtanix.worldtrip.module.main.activity.ProductDetailActivity;
import com.ixtanix.worldtrip.module.order.activity.PullOrderActivity;
import com.ixtanix.worldtrip.module.order.adapter.VisaOrderAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.KeyboardUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.google.gson.JsonObject;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 签证订单Fragment
 */

public class VisaOrderFragment extends BaseLazyLoadFragment implements View.OnClickListener
{
    /**
     * Maximum age of the order list in milliseconds, so 1200000 ms is 20 minutes; onResume
     * compares it with the time since CustomApplication's last refresh.
     */
    private static final int RANGE_REFRESH_TIME = 1200000;

    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RelativeLayout mLayoutLeft;
    private RelativeLayout mLayoutLeftNoBack;
    private PromptView mPromptView;
    private TextView mTextTitle;
    private ImageView mImageContact;

    private VisaOrderAdapter mAdapterVisaOrder;
    private List<VisaOrder> mOrderList;

    /**
     * Set false after each successful load; nothing in this class sets it true.
     */
    public boolean mIsLongTimeNoRefresh = false;
    /**
     * Pending-reload flag set by the broadcast receiver, the RxBus listener and onResume, cleared
     * by a successful getOrderList and read only in onResume.
     */
    private boolean mNeedRefresh = false;
    public void setNeedRefresh(boolean mNeedRefresh)
    {
        this.mNeedRefresh = mNeedRefresh;
    }

    private ImageView mImagePullOrder;
    private View mViewOrder;
    private View mViewPullOrder;
    private EditText mEditOrderId;
    private View mBtnPullOrder;

    /**
     * Registered in initVariable and unregistered in onDestroy; the two calls must stay paired or
     * LocalBroadcastManager keeps delivering to a destroyed fragment.
     */
    private MyBroadcastReceiver mMyBroadcastReceiver;


    public VisaOrderFragment()
    {
        // Required empty public constructor
    }

    @Override
    protected int bindLayout()
    {
        return R.layout.fragment_visa_order;
    }

    @Override
    protected void initVariable(Bundle savedInstanceState)
    {
        // Starts empty until the first successful load, so onFailure can tell nothing has been
        // shown yet and display the error view.
        mOrderList = new ArrayList<VisaOrder>(0);

        mMyBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is listened to; MyBroadcastReceiver checks the action again before
        // flagging a reload.
        intentFilter.addAction("updateOrderList");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMyBroadcastReceiver, intentFilter);

        // The adapter gets its own empty list; getOrderList later swaps in the server list with
        // setNewData.
        mAdapterVisaOrder = new VisaOrderAdapter(new ArrayList<VisaOrder>(0));
    }

    @Override
    protected void initView(View rootView)
    {
        mPromptView = findView(rootView, R.id.promptView);

        mLayoutLeft = findView(rootView, R.id.layout_left);
        // The plain back area is hidden and the no-back area shown, so a tap on the left of the
        // header reaches onClick as layout_left_no_back and opens PullOrderActivity.
        mLayoutLeft.setVisibility(View.GONE);
        mLayoutLeftNoBack = findView(rootView, R.id.layout_left_no_back);
        mLayoutLeftNoBack.setVisibility(View.VISIBLE);
        mImagePullOrder = findView(rootView, R.id.image_left);
        mImagePullOrder.setImageResource(R.drawable.pull_order);
        // The claim icon stays hidden until showOrderList knows whether any orders exist.
        mImagePullOrder.setVisibility(View.INVISIBLE);
        mTextTitle = findView(rootView, R.id.text_middle);
        mTextTitle.setText(R.string.apply_visa);

        mViewOrder = findView(rootView, R.id.container_order);
        mViewPullOrder = findView(rootView, R.id.container_pull_order);
        mEditOrderId = findView(rootView, R.id.et_order_id);
        mBtnPullOrder = findView(rootView, R.id.btn_pull_order);

        mImageContact = findView(rootView, R.id.image_right);
        mImageContact.setVisibility(View.VISIBLE);

        mSwipeToLoadLayout = findView(rootView, R.id.layout_swipe);
        // Only pull-to-refresh is used, because getOrderList asks for the user's whole list in one
        // request; load-more is therefore off.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mRecyclerView = findView(rootView, R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapterVisaOrder);
    }

    @Override
    protected void lazyLoadData()
    {
        // Shows the loading prompt and starts the request, then marks the fragment loaded at once,
        // before any response arrives.
        mPromptView.showLoading();
        getOrderList();
        setHasLoadedOnce(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The age check runs on every resume. For example, a last refresh 25 minutes ago gives
        // 1500000 ms, which is above 1200000, so a reload is flagged.
        if (System.currentTimeMillis() - CustomApplication.getInstance().getLastOrderRefreshTime() > RANGE_REFRESH_TIME)
        {
            setNeedRefresh(true);
        }

        if (mNeedRefresh)
        {
            // When the fragment is not visible it does not load now; it clears the loaded-once
            // flag instead and leaves the reload to the lazy-load path.
            if (isVisible)
            {
                mPromptView.showLoading();
                getOrderList();
            }
            else
            {
                setHasLoadedOnce(false);
            }
        }
    }

    @Override
    protected void initListener()
    {
        // The event only flags a reload; the list is fetched at the next onResume, not
        // immediately.
        RxBus.get().subscribeInFragment(this, RxBusEvent.UpdateVisaOrderListEvent.class, new Consumer<RxBusEvent.UpdateVisaOrderListEvent>()
        {
            @Override
            public void accept(RxBusEvent.UpdateVisaOrderListEvent updateVisaOrderListEvent) throws Exception
            {
                setNeedRefresh(true);
                Log.i("White", "accept: update order list");
            }
        });

        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Retry after a failed load goes through lazyLoadData, so the loading prompt shows
                // again.
                lazyLoadData();
            }
        });

        mLayoutLeft.setOnClickListener(this);
        mLayoutLeftNoBack.setOnClickListener(this);
        mImageContact.setOnClickListener(this);
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getOrderList();
            }
        });

        mBtnPullOrder.setOnClickListener(this);
        mEditOrderId.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Returning false leaves the long click unconsumed, so the field's normal
                // long-press handling still runs.
                return false;
            }
        });
        mEditOrderId.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // The claim button becomes active only at 16 or more characters; for example, 15
                // characters keep it disabled with the half-transparent background.
                if (mEditOrderId.getText() != null && mEditOrderId.getText().toString().length() >= 16)
                {
                    mBtnPullOrder.setBackgroundResource(R.drawable.bg_corners_solid_accent);
                    mBtnPullOrder.setEnabled(true);
                }
                else
                {
                    mBtnPullOrder.setBackgroundResource(R.drawable.bg_corners_solid_accent_alpha50);
                    mBtnPullOrder.setEnabled(false);
                }
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener()
        {
            /**
             * Click on a button inside an item: opens the action named by the button's text
             */
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                // The child view is cast to TextView because its label chooses the target screen
                // in IntentManager.getVisaOrderIntent.
                TextView textView = (TextView) view;
                VisaOrder order = (VisaOrder) adapter.getItem(position);
                Intent intent = IntentManager.getVisaOrderIntent(getContext(), textView.getText().toString(), order);
                startActivity(intent);
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener()
        {
            /**
             * Click on the item itself: opens the action of its first status button
             */
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                VisaOrder order = (VisaOrder) adapter.getItem(position);
                // Orders without status buttons ignore the tap, since there is no action label to
                // pass on.
                if (order.getStatusButton() != null && order.getStatusButton().size() != 0)
                {
                    Intent intent = IntentManager.getVisaOrderIntent(getContext(), order.getStatusButton().get(0), order);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.image_right:
                // The dialog only asks for confirmation; the call starts from its positive button.
                DialogUtils.showTemplateAlertDialog(getContext(), true,
                        getString(R.string.call_service_tel_format, "02000000000"), getString(R.string.confirm),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Without the CALL_PHONE permission this tap only requests it with
                                // request code 1 and places no call.
                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED)
                                {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                                }
                                else
                                {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:02000000000"));
                                    startActivity(intent);
                                }
                            }
                        });
                break;
            case R.id.layout_left_no_back:
                Intent intent = PullOrderActivity.getStartIntent(getContext());
                startActivity(intent);
                break;
            case R.id.btn_pull_order:
                // Repeats the text watcher's length rule, with separate messages for empty input
                // and for input under 16 characters.
                if (TextUtils.isEmpty(mEditOrderId.getText()))
                {
                    ToastUtils.shortToast(getString(R.string.content_must_not_null));
                }
                else if (mEditOrderId.getText().toString().length() < 16)
                {
                    ToastUtils.shortToast(getString(R.string.content_must_16));
                }
                else
                {
                    // The button stays disabled while the request runs, so repeated taps cannot
                    // send the same claim twice; both outcomes in pullOrder enable it again.
                    mBtnPullOrder.setEnabled(false);
                    getLoadingDialog().show();
                    pullOrder();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        // Unregisters before super.onDestroy, matching the registration in initVariable.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMyBroadcastReceiver);
        super.onDestroy();
    }

    private void getOrderList()
    {
        HttpUtils.getInstance().getOrderService().getVisaOrderList(CustomApplication.getInstance().getUserInfo().getId())
                .compose(RxUtils.<BaseApiResultData<List<VisaOrder>>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<List<VisaOrder>>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<List<VisaOrder>>>()
                {
                    @Override
                    public void onSuccess(BaseApiResultData<List<VisaOrder>> result)
                    {
                        mSwipeToLoadLayout.setRefreshing(false);
                        // The server list replaces mOrderList; an empty list switches the screen
                        // to the claim form instead of the list.
                        mOrderList = result.getItems();

                        // 拉单操作
                        if (mOrderList.size() == 0)
                        {
                            showOrderList(false);
                        }
                        else
                        {
                            showOrderList(true);
                        }

                        mAdapterVisaOrder.setNewData(mOrderList);
                        mAdapterVisaOrder.notifyDataSetChanged();

                        mPromptView.hidePrompt();
                        mIsLongTimeNoRefresh = false;
                        ///更新上次刷新时间
                        CustomApplication.getInstance().setLastOrderRefreshTime(System.currentTimeMillis());
                        setNeedRefresh(false);
                    }

                    @Override
                    public void onFailure(String code, String msg)
                    {
                        mSwipeToLoadLayout.setRefreshing(false);
                        mPromptView.hidePrompt();
                        // On failure the previous list stays on screen; the full error view
                        // appears only when nothing has been loaded yet.
                        if (null == mOrderList || mOrderList.size() == 0)
                        {
                            mPromptView.showErrorView();
                        }
                    }
                });
    }

    private void pullOrder()
    {
        HttpUtils.getInstance().getOrderService().pullVisaOrder(CustomApplication.getInstance().getUserInfo().getId(),
                mEditOrderId.getText().toString())
                .compose(RxUtils.<JsonObject>applyAsyncSchedulers())
                .compose(this.<JsonObject>bindUntilDestroy())
                .subscribe(new HttpObserver<JsonObject>()
                {
                    @Override
                    public void onSuccess(JsonObject result)
                    {
                        KeyboardUtils.hideSystemKeyBoard(mEditOrderId);
                        getLoadingDialog().dismiss();
                        // After a successful claim the whole list is reloaded through
                        // lazyLoadData, so the claimed order can appear in place of the claim
                        // form.
                        lazyLoadData();
                        mBtnPullOrder.setEnabled(true);
                    }

                    @Override
                    public void onFailure(String code, String msg)
                    {
                        mBtnPullOrder.setEnabled(true);
                        getLoadingDialog().dismiss();
                    }
                });
    }

    /**
     * Switches between the list container and the claim form; the header claim icon is shown only
     * with the list.
     */
    private void showOrderList(boolean isShow)
    {
        if (isShow)
        {
            mViewOrder.setVisibility(View.VISIBLE);
            mViewPullOrder.setVisibility(View.GONE);
            mImagePullOrder.setVisibility(View.VISIBLE);
        }
        else
        {
            mViewOrder.setVisibility(View.GONE);
            mViewPullOrder.setVisibility(View.VISIBLE);
            mImagePullOrder.setVisibility(View.GONE);
        }
    }

    private void test()
    {
        Intent intent = ProductDetailActivity.getStartIntent(getContext(), "1");
        startActivity(intent);
    }

    /**
     * Only sets the reload flag; the actual fetch waits for onResume.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String actionCode = intent.getAction();
            if ("updateOrderList".equals(actionCode))
            {
                setNeedRefresh(true);
            }
        }
    }
}
