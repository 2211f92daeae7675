/*
 * Drives the upload-materials step of a visa order. It loads the recommended add-on goods first
 * and then the order detail. It draws one progress row per traveler and enables Next only when
 * every traveler's materials are complete. Next either submits at once or first shows a tips
 * dialog that offers the goods, which can be bought one at a time through a product page or paid
 * together via Alipay or WeChat. mOrderDetail is null until getOrderDetail succeeds, so refreshUI
 * and submitData must only run after that.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.alipay.AliPayEntity;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultUpdateToSubmitted;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.AffiliateRecommend;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.RecommendGoods;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.model.entity.VisaOrderData;
import com.ixtanix.worldtrip.model.entity.VisaOrderDetail;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.activity.AffiliateProductDetailActivity;
import com.ixtanix.worldtrip.module.order.adapter.DialogGoodsAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.StepView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;
import com.ixtanix.worldtrip.wxapi.ApiResultWXPay;
import com.ixtanix.worldtrip.wxapi.PayBusinessEntity;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.white.payutils.AliPay;
import com.white.payutils.PayUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the product page opened from the tips dialog; onActivityResult matches it
     * to read back the bought quantity.
     */
    private static final int REQUEST_CODE_BUY_GOODS = 888;
    private VisaOrder      mOrder;
    private VisaOrderDetail mOrderDetail;
    /**
     * True only when the order is in the not-submitted state and every traveler's valid count
     * reaches its required count; set in bindData, and reset to false when loading the detail
     * fails.
     */
    private boolean             mCanNext    = false;
    /**
     * Once set by the know button, an Alipay success or the UpdateWarmTipsDialog event, Next
     * submits without showing the tips dialog again.
     */
    private boolean             mHasBoughtOrClickKnow;
    private StepView        mStepView;
    private LinearLayout    mLayoutSetOutPerson;
    private Button          mBtnAction;
    //提醒购买dialog
    private Dialog          mWarmTipsDialog;
    /**
     * Cached payment platform dialog, built on first use by getPayPlatformDialog.
     */
    private Dialog          mDialogPayPlatform;
    private DialogGoodsAdapter mAdapterDialogGoods;
    /**
     * Order id from the launch intent, used to request the detail once the recommend request has
     * finished.
     */
    private String              mId;
    private List<RecommendGoods> mRecommendGoodsList;
    /**
     * Adapter position of the goods whose buy button was last tapped, so the result from the
     * product page updates that same row.
     */
    private int                  mClickGoodsPosition;

    /**
     * The order travels as a Serializable extra under the "order" key, which initVariable reads
     * back.
     */
    public static Intent getStartIntent(Context context, VisaOrder order) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order", order);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initVariable() {
        // Assumes the caller used getStartIntent; without the extra mOrder is null and the next
        // line throws.
        mOrder = (VisaOrder) getIntent().getSerializableExtra("order");
        mId = mOrder.getId();
    }

    @Override
    protected void initView() {
        mStepView = (StepView) findViewById(R.id.stepView);
        mPromptView = (PromptView) findViewById(R.id.promptView);
        setTextTitle(R.string.upload_material);
        mLayoutSetOutPerson = (LinearLayout) findViewById(R.id.ll_set_out_person);
        mBtnAction = (Button) findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.next_step);
    }

    /**
     * Builds the tips dialog once and caches it. The adapter gets whatever goods list exists at
     * that moment, so the dialog must be created after getRecommendGoods has filled
     * mRecommendGoodsList; onClick ensures this by only opening it when the list is non-empty.
     */
    private void initWarnTipsDialog() {
        if (mWarmTipsDialog == null) {
            mWarmTipsDialog = new Dialog(this, R.style.Translucent_NoTitle);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_buy_product, null);
            ImageView imageClose = (ImageView) dialogView.findViewById(R.id.image_close);
            TextView btnOk = (TextView) dialogView.findViewById(R.id.text_know_or_pay);
            TextView textPriceView = (TextView) dialogView.findViewById(R.id.text_count_price);
            RecyclerView recyclerViewGoods = (RecyclerView) dialogView.findViewById(R.id.recyclerview_goods);
            recyclerViewGoods.setLayoutManager(new LinearLayoutManager(this));
            mAdapterDialogGoods = new DialogGoodsAdapter(mRecommendGoodsList, null);
            // The adapter rewrites this button's text and the total price as goods are selected,
            // and the click handler below picks its action from that text.
            mAdapterDialogGoods.setUpdateView(btnOk);
            mAdapterDialogGoods.setPriceView(textPriceView);
            mAdapterDialogGoods.setCallback(new DialogGoodsAdapter.AdapterCallback() {
                @Override
                public void onBtnBuyClick(View view, RecommendGoods entity, int position) {
                    // Remember the row so onActivityResult can write the bought count back into
                    // it.
                    mClickGoodsPosition = position;
                    //购买
                    Intent intent = AffiliateProductDetailActivity.getStartIntent(OrderDetailActivity.this, entity.getId(),
                            "tipsDialog");
                    startActivityForResult(intent, REQUEST_CODE_BUY_GOODS);
                }
            });
            recyclerViewGoods.setAdapter(mAdapterDialogGoods);
            recyclerViewGoods.addItemDecoration(new LinearDividerItemDecoration(this, 1));
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWarmTipsDialog.dismiss();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch on the current label. The know label marks the goods step handled
                    // and submits. The pay-now label opens the payment platform dialog on top of
                    // this one. Any other label just closes the dialog.
                    String textBtn = ((TextView) v).getText().toString();
                    if (getString(R.string.know).equals(textBtn)) {
                        mHasBoughtOrClickKnow = true;
                        mWarmTipsDialog.dismiss();

                        submitData();
                    } else if (getString(R.string.pay_right_now).equals(textBtn)) {
                        Dialog dialog = getPayPlatformDialog();
                        dialog.show();
                    } else {
                        mWarmTipsDialog.dismiss();
                    }
                }
            });
            mWarmTipsDialog.setContentView(dialogView);
        }
    }

    @Override
    protected void initListener() {
        // Runs the same three steps as the Alipay success callback: mark the goods step handled,
        // close the tips dialog, then submit.
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateWarmTipsDialog.class, new Consumer<RxBusEvent.UpdateWarmTipsDialog>() {
            @Override
            public void accept(RxBusEvent.UpdateWarmTipsDialog updateWarmTipsDialog) throws Exception {
                mHasBoughtOrClickKnow = true;
                mWarmTipsDialog.dismiss();

                // 支付成功 加上 确定 直接进入下一个页面
                submitData();
            }
        });

        // Marks this screen as stale when another screen reports changed materials; getOrderDetail
        // clears the flag after a successful load.
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateRequireDataEvent.class, new Consumer<RxBusEvent.UpdateRequireDataEvent>() {
            @Override
            public void accept(RxBusEvent.UpdateRequireDataEvent event) throws Exception {
                // 在 下一个页面更新了数据 需要刷新
                setNeedRefresh(true);
            }
        });

        // Retrying from the error view restarts the whole chain, with the recommended goods
        // fetched first.
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // The activity itself handles the Next button through onClick.
        mBtnAction.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading prompt covers both requests: getRecommendGoods calls getOrderDetail on both
        // success and failure, and getOrderDetail hides the prompt.
        mPromptView.showLoading();
        getRecommendGoods(mOrder.getId());
    }

    /**
     * Enables Next only for orders still in the not-submitted state, and only when each traveler's
     * percentage reaches 100. For example, 3 valid of 4 required gives (int)(0.75f * 100) = 75,
     * which disables the button. Orders in any other state hide the button.
     */
    private void bindData() {
        if ("未交资料".equals(mOrderDetail.getOrder().getState())) {
            mCanNext = true;
            for (VisaOrderData data : mOrderDetail.getDataCount()) {
                // Float division avoids integer truncation. If required is 0, the result is NaN or
                // Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                int process = (int) ((float) data.getValid() / data.getRequired() * 100);
                if (process < 100) {
                    mCanNext = false;
                }
            }
            mBtnAction.setEnabled(mCanNext);
            mBtnAction.setVisibility(View.VISIBLE);
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // 下一步
                if (mCanNext) {
                    // Goods are offered only until handled: after a purchase or the know button,
                    // or when no goods came back, Next submits directly.
                    if (mHasBoughtOrClickKnow || mRecommendGoodsList == null || mRecommendGoodsList.size() == 0) {
                        // 推荐商品为空或者已经购买过
                        submitData();
                    } else {
                        if (mWarmTipsDialog == null) {
                            initWarnTipsDialog();
                        }
                        mWarmTipsDialog.show();
                    }

                } else {
                    // mCanNext is also false after a failed detail load, so this toast shows in
                    // that case too.
                    ToastUtils.shortToast(getString(R.string.info_not_completed_prompt));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the order to the submitted stage and copies the returned progresses into the cached
     * order. It then replaces this screen with DataCheckActivity. A null result leaves the screen
     * open with the loading dialog closed.
     */
    private void submitElectronicData() {
        // 提交更新 获取下一步数据
        getLoadingDialog().show();
        HttpUtils.getInstance()
                 .getOrderService()
                 .submitUpdate(mOrderDetail.getOrder().getId())
                 .compose(RxUtils.applyAsyncSchedulers())
                 .compose(bindUntilDestroy())
                 .subscribe(new HttpObserver<ApiResultUpdateToSubmitted>() {
                     @Override
                     public void onSuccess(ApiResultUpdateToSubmitted beanUpdateToSubmitted) {
                         getLoadingDialog().dismiss();
                         if (beanUpdateToSubmitted != null) {
                             // Posted before navigating so the order list reloads with the new
                             // state.
                             RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());

                             mOrderDetail.getOrder().setProgresses(beanUpdateToSubmitted.getData().getProgresses());
                             // 提交成功 进入到资料查看页面
                             Intent intent = DataCheckActivity.getStartIntent(OrderDetailActivity.this, mOrderDetail.getOrder().getId());
                             startActivity(intent);
                             finish();
                         }
                     }

                     @Override
                     public void onFailure(String errCode, String errStr) {
                         getLoadingDialog().dismiss();
                     }
                 });
    }

    /**
     * Sets the order's progress to the mailing stage using a literal label, then opens
     * PostDataActivity with the updated order and closes this screen. This is the non-electronic
     * branch of submitData.
     */
    private void submitPasteData() {
        // 提交贴纸数据
        getLoadingDialog().show();
        HttpUtils.getInstance()
                 .getOrderService()
                 .setVisaProgress(mOrderDetail.getOrder().getId(), "邮寄资料")
                 .compose(RxUtils.applyAsyncSchedulers())
                 .compose(bindUntilDestroy())
                 .subscribe(new HttpObserver<BaseApiResultData<VisaOrder>>() {
                     @Override
                     public void onSuccess(BaseApiResultData<VisaOrder> beanOrder) {
                         getLoadingDialog().dismiss();
                         if (beanOrder != null) {
                             VisaOrder beanVisaOrder = beanOrder.getData();
                             // The progresses are copied before the order is passed on, so
                             // PostDataActivity receives the new stage.
                             mOrderDetail.getOrder().setProgresses(beanVisaOrder.getProgresses());
                             Intent intent = PostDataActivity.getStartIntent(OrderDetailActivity.this, mOrderDetail.getOrder());
                             startActivity(intent);
                             RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());

                             finish();
                         }
                     }

                     @Override
                     public void onFailure(String errCode, String errStr) {
                         getLoadingDialog().dismiss();
                     }
                 });
    }


    /**
     * Returns true when leaving is allowed. When the materials are complete but unsubmitted, it
     * shows a confirm dialog and returns false instead.
     */
    private boolean checkNotSubmit() {
        boolean isDeleteSuccess = true;
        if (mCanNext) {
            isDeleteSuccess = false;
            DialogUtils.showTemplateAlertDialog(OrderDetailActivity.this, true, getString(R.string.data_finished_not_confirm_prompt),
                    getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // super here is BaseActivity's doBack, which bypasses this class's
                            // override and so avoids running the check again.
                            OrderDetailActivity.super.doBack(null);
                        }
                    });
        }

        return isDeleteSuccess;
    }

    /**
     * Rebuilds the step bar and one row per traveler from mOrderDetail, then calls bindData for
     * the Next button. Rows pair the traveler list with getDataCount() by index, so the data list
     * must be at least as long as the traveler list.
     */
    private void refreshUI() {
        // orderDetail中已经返回订单的用户
        mStepView.setStepList(mOrderDetail.getOrder().getProgresses());
        mLayoutSetOutPerson.removeAllViews();
        // Only the order owner or the traveler's own app user may open a row. Other rows are
        // dimmed to 0.3 alpha, and tapping them shows a toast naming the owner's mobile.
        final String appUserId = CustomApplication.getInstance().getUserInfo().getId();
        final String ownUserId = mOrderDetail.getOrder().getOwnUserId();
        final String ownUserMobile = mOrderDetail.getOrder().getOwnUserMobile();

        for (int i = 0; i < mOrderDetail.getOrder().getTravelers().size(); i++) {
            final Applicant user = mOrderDetail.getOrder().getTravelers().get(i);
            View userView = LayoutInflater.from(this).inflate(R.layout.sub_order_member1, null);
            userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appUserId.equals(ownUserId) || appUserId.equals(user.getAppUserId())) {
                        Intent intent = ElectronicInfoPreviewActivity.getStartIntent(OrderDetailActivity.this, user.getId());
                        startActivity(intent);
                    } else {
                        ToastUtils.shortToast(getString(R.string.only_handler_can_update, ownUserMobile));
                    }
                }
            });
            DonutProgress dpComplete = (DonutProgress) userView.findViewById(R.id.dp_complete);
            // Starting at 270 degrees puts the origin of the progress arc at the top.
            dpComplete.setStartingDegree(270);
            VisaOrderData data = mOrderDetail.getDataCount().get(i);
            int process = (int) ((float) data.getValid() / data.getRequired() * 100);
            dpComplete.setProgress(process);
            TextView name = (TextView) userView.findViewById(R.id.text_name);
            name.setText(user.getName());
            TextView role = (TextView) userView.findViewById(R.id.tv_role);
            role.setText(user.getCrowdType());
            TextView textViewState = (TextView) userView.findViewById(R.id.tv_state);
            // Only an exact 100 shows as completed; any other value falls to the upload label.
            if (process == 100) {
                textViewState.setText(getString(R.string.completed));
                textViewState.setTextColor(getResources().getColor(R.color.textGreyLow));
            } else {
                textViewState.setText(getString(R.string.upload_material));
                textViewState.setTextColor(getResources().getColor(R.color.colorAccent));
            }

            if (appUserId.equals(mOrderDetail.getOrder().getOwnUserId()) || appUserId.equals(user.getAppUserId())) {
                ViewCompat.setAlpha(userView, 1f);
            } else {
                ViewCompat.setAlpha(userView, 0.3f);
            }
            mLayoutSetOutPerson.addView(userView);
        }

        bindData();
    }

    //	==========生命周期==========
    @Override
    public void doBack(@Nullable View view) {
        // Both back paths go through checkNotSubmit, so leaving with complete but unsubmitted
        // materials asks for confirmation first.
        if (checkNotSubmit()) {
            super.doBack(view);
        }
    }

    @Override
    public void onBackPressed() {
        if (checkNotSubmit()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The product page reports how many were bought in the buyCount extra; zero or a missing
        // extra leaves the row unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BUY_GOODS:
                    int buyCount = data.getIntExtra("buyCount", 0);
                    if (buyCount != 0) {
                        // Relies on the tips dialog, and so mAdapterDialogGoods, already existing,
                        // since only its buy button starts this request.
                        mAdapterDialogGoods.updateItem(mClickGoodsPosition, buyCount);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //    ========私有方法========
    private void getRecommendGoods(String orderId) {
        // Fetches the goods recommended for the upload stage and then continues to getOrderDetail.
        // A failed request leaves the list null, so Next later submits without the tips dialog.
        HttpUtils.getInstance()
                 .getOrderService()
                 .getRecommendGoods(orderId, "upload")
                 .compose(RxUtils.applyAsyncSchedulers())
                 .compose(bindUntilDestroy())
                 .subscribe(new HttpObserver<BaseApiResultData<AffiliateRecommend>>() {
                     @Override
                     public void onSuccess(BaseApiResultData<AffiliateRecommend> beanApiResultData) {
                         if (beanApiResultData != null) {
                             // 推荐商品
                             mRecommendGoodsList = beanApiResultData.getData().getAffiliateGoodses();
                             getOrderDetail(mId);
                         }
                     }

                     @Override
                     public void onFailure(String errCode, String errStr) {
                         // 本地显示商品失败没有关系,再次请求，照常往下走
                         getOrderDetail(mId);
                     }
                 });
    }


    private void getOrderDetail(String orderId) {
        // The detail is stored in mOrderDetail before refreshUI reads it.
        HttpUtils.getInstance()
                 .getOrderService()
                 .getOrderDetail(orderId)
                 .compose(RxUtils.applyAsyncSchedulers())
                 .compose(bindUntilDestroy())
                 .subscribe(new HttpObserver<VisaOrderDetail>() {
                     @Override
                     public void onSuccess(VisaOrderDetail orderDetail) {
                         // Some responses carry the travelers only at the top level; copying them
                         // into the order lets refreshUI read a single list.
                         if (orderDetail.getOrder().getTravelers() == null) {
                             orderDetail.getOrder().setTravelers(orderDetail.getTravelers());
                         }

                         setNeedRefresh(false);
                         mPromptView.hidePrompt();
                         getLoadingDialog().dismiss();
                         mOrderDetail = orderDetail;
                         refreshUI();
                     }

                     @Override
                     public void onFailure(String errCode, String errStr) {
                         getLoadingDialog().dismiss();
                         mPromptView.showErrorView();
                         // Clearing mCanNext keeps Next and back from acting on stale data.
                         mCanNext = false;
                     }
                 });
    }

    /**
     * Routes by the order type literal. The electronic type goes to submitElectronicData, and so
     * does the sticker type for one particular country. Other sticker orders go to
     * submitPasteData. Types matching neither literal submit nothing.
     */
    private void submitData() {
        //提交数据, 根据签证返回不同页面
        if (mOrderDetail.getOrder().getType().equals("电子签")) {
            submitElectronicData();
        } else if (mOrderDetail.getOrder().getType().equals("贴纸签")) {
            if (mOrderDetail.getOrder().getCountry().equals("越南")) {
                submitElectronicData();
            } else {
                submitPasteData();
            }
        }
    }

    /**
     * Creates the payment platform dialog once. Either choice sends the goods selected in the tips
     * dialog with the matching payType and source. It then closes the platform dialog and shows
     * the loading dialog, which the request callbacks dismiss.
     */
    private Dialog getPayPlatformDialog() {
        if (mDialogPayPlatform == null) {
            mDialogPayPlatform = DialogUtils.getPayPlatformDialog(mContext, new DialogUtils.onConfirmListener() {
                @Override
                public void onConfirm(View dialog, Enum payType) {
                    if (payType == Constant.EnumPayType.ZHI_FU_BAO) {
                        aliPayAppendGoods(getJsonString(CustomApplication.getInstance().getUserInfo().getId(), mOrder.getId(), mAdapterDialogGoods
                                .getBuyData(), "ali", "traveler-list-recommend"));
                    } else if (payType == Constant.EnumPayType.WEI_XIN) {
                        wxPayAppendGoods(getJsonString(CustomApplication.getInstance().getUserInfo().getId(), mOrder.getId(), mAdapterDialogGoods
                                .getBuyData(), "wx", "traveler-list-recommend"));
                    }
                    mDialogPayPlatform.dismiss();
                    getLoadingDialog().show();
                }
            });
        }

        return mDialogPayPlatform;
    }

    /**
     * Asks the server for a WeChat payment order and stores its trade number and app id on the
     * application as an APPEND business entity. It then hands the payment data to WeChat through
     * PayUtils.
     */
    private void wxPayAppendGoods(String jsonString) {
        HttpUtils.getInstance()
                 .getOrderService()
                 .wxPayAppendGoods(jsonString)
                 .compose(RxUtils.applyAsyncSchedulers())
                 .compose(bindUntilDestroy())
                 .subscribe(new HttpObserver<ApiResultWXPay>() {
                     @Override
                     public void onSuccess(ApiResultWXPay response) {
                         getLoadingDialog().dismiss();
                         if (response != null) {
                             CustomApplication.getInstance().setWXPayCallbackEntity(new PayBusinessEntity(response.getOutTradeNo(), PayBusinessEntity.BusinessType.APPEND, response.getData().getAppid()));
                             PayUtils.get().sendWeChatPay(mContext, response.getData());
                         }
                     }

                     @Override
                     public void onFailure(String errCode, String errStr) {
                         getLoadingDialog().dismiss();
                     }
                 });
    }

    /**
     * Requests an Alipay order string, marks it as an append payment and starts Alipay. On success
     * the goods step counts as handled and the order is submitted; a failed payment leaves the
     * tips dialog open.
     */
    private void aliPayAppendGoods(String jsonString) {
        HttpUtils.getInstance()
                 .getOrderService()
                 .aliPayAppendGoods(jsonString)
                 .compose(RxUtils.applyAsyncSchedulers())
                 .compose(bindUntilDestroy())
                 .subscribe(new HttpObserver<AliPayEntity>() {
                     @Override
                     public void onSuccess(AliPayEntity response) {
                         getLoadingDialog().dismiss();
                         if (response != null) {
                             response.setPayFor(PaySuccessActivity.PAY_FOR_APPEND);
                             PayUtils.get().sendAliPay(OrderDetailActivity.this, response.getDataStr(), new AliPay.AliPayListener() {
                                 @Override
                                 public void onPaySuccess(String information) {
                                     mHasBoughtOrClickKnow = true;
                                     mWarmTipsDialog.dismiss();

                                     submitData();
                                 }

                                 @Override
                                 public void onPayFailure(String msg) {

                                 }
                             });
                         }
                     }

                     @Override
                     public void onFailure(String errCode, String errStr) {
                         getLoadingDialog().dismiss();
                     }
                 });
    }


    /**
     * Builds the request body for both payment calls, for example
     * {"appUserId":uid,"visaOrderId":orderId,"payType":"ali","affiliates":[{"id":goodsId,"num":2}],"source":"traveler-list-recommend"}.
     * An empty goods list yields an empty affiliates array.
     */
    private String getJsonString(String uid, String orderId, List<RecommendGoods> data, String payType, String source) {
        JsonArray jsonArray = new JsonArray();
        for (RecommendGoods goods : data) {
            JsonObject jsonObjectGoods = new JsonObject();
            jsonObjectGoods.addProperty("id", goods.getId());
            jsonObjectGoods.addProperty("num", goods.getNum());
            jsonArray.add(jsonObjectGoods);
        }

        JsonObject jsonObjectData = new JsonObject();
        jsonObjectData.addProperty("appUserId", uid);
        jsonObjectData.addProperty("visaOrderId", orderId);
        jsonObjectData.addProperty("payType", payType);
        jsonObjectData.add("affiliates", jsonArray);
        jsonObjectData.addProperty("source", source);
        return GsonUtils.toJson(jsonObjectData);
    }
}
