/*
 * Shows, for one visa order, each applicant's documents that must be supplied again, and lets the
 * user open the matching upload or form screen for any item, mail papers, and submit the update.
 * The order arrives through the intent, and its id drives the fetch in getResubmitInfo. Each
 * successful fetch refreshes the list, the mail controls and the enabled state of the save button
 * through initCanNext. Other screens announce changed documents with UpdateRequireDataEvent, which
 * flags this screen for a reload. A successful submit broadcasts UpdateVisaOrderListEvent, opens
 * the data check screen and closes this one.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultUpdateToSubmitted;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.model.entity.VisaOrderResubmit;
import com.ixtanix.worldtrip.model.entity.VisaOrderResubmitPerson;
import com.ixtanix.worldtrip.model.entity.VisaOrderSubmitted;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.ResubmitPersonAdapter;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ResubmitInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order read back from the "order" extra; only its id and its progresses are used in this
     * screen.
     */
    private VisaOrder mOrder;
    /**
     * Starts as an empty list handed to the adapter, then is replaced by the server's items on
     * each successful load.
     */
    private List<VisaOrderResubmitPerson> mDataList;
    private ResubmitPersonAdapter mDataListAdapter;
    private RecyclerView mDataListView;
    public LinearLayoutManager mLayoutManager;
    public LinearSpaceItemDecoration mDecoration;

    private Button mBtnAction;
    private View mBtnSubmitPostData;

    private SwipeToLoadLayout mSwipeToLoadLayout;

    private ImageView mImageResubmitPost;

    /**
     * Cached result of initCanNext that onClick checks again; it stays true until the first load
     * finishes.
     */
    private boolean mCanNext = true;

    /**
     * Server flag compared against "0" and "1": "0" hides the mail button, and "1" together with
     * mHasDelivery "0" blocks saving.
     */
    private String mIsDelivery;
    /**
     * Server flag where "0" picks the not-yet-mailed icon and, when mailing is required, keeps
     * saving blocked.
     */
    private String mHasDelivery;

    /**
     * The order travels as a serializable extra under "order", the same key initVariable reads
     * back.
     */
    public static Intent getStartIntent(Context context, VisaOrder order) {
        Intent intent = new Intent(context, ResubmitInfoActivity.class);
        intent.putExtra("order", order);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resubmit_info;
    }

    @Override
    protected void initVariable() {
        mOrder = (VisaOrder) getIntent().getSerializableExtra("order");

        mDataList = new ArrayList<>();
        // Taps on a whole row are ignored; only taps on a single required document inside a
        // person's row lead anywhere.
        mDataListAdapter = new ResubmitPersonAdapter(this, mDataList, new ResubmitPersonAdapter.AdapterCallback() {
            @Override
            public void onItemClickCallback(VisaOrderResubmitPerson entity, View view) {}

            @Override
            public void onItemChildClickCallback(VisaOrderResubmitPerson person, VisaOrderRequire entity, View view) {
                // A null item type cannot be routed, so the user is asked to update the app
                // instead of opening a screen.
                if (entity.getItemType() == null) {
                    ToastUtils.shortToast(getString(R.string.unknown_type_please_update));
                } else {
                    // Routes by item type to the screen that collects that document, passing the
                    // applicant id and the item id so the result is tied to the right requirement.
                    switch (entity.getItemType()) {
                        case "identity_card":
                            // 身份证
                            Intent identityGuideIntent = ElectronicIdentityGuideActivity.getStartIntent(
                                    ResubmitInfoActivity.this, person.getId(), entity.getItemId());
                            startActivity(identityGuideIntent);
                            break;

                        case "passport_copy":
                            // 护照
                            Intent passportGuideIntent = ElectronicPassportGuideActivity.getStartIntent(
                                    ResubmitInfoActivity.this, person.getId(), entity.getItemId(), true);
                            startActivity(passportGuideIntent);
                            break;

                        case "certificate_photo":
                            // 证件照
                            Intent portraitGuideIntent = ElectronicPortraitGuideActivity.getStartIntent(
                                    ResubmitInfoActivity.this, person.getId(), entity.getItemId());
                            startActivity(portraitGuideIntent);
                            break;

                        case "business_license":
                            // 营业执照
                            Intent businessLicenseGuideIntent = ElectronicBusinessLicenseActivity.getStartIntent(
                                    ResubmitInfoActivity.this, person.getId(), entity.getItemId());
                            startActivity(businessLicenseGuideIntent);
                            break;

                        case "air_ticket":
                            // 机票
                            Intent airTicketGuideIntent = ElectronicAirTicketGuideActivity.getStartIntent(
                                    ResubmitInfoActivity.this, person.getId(), entity.getItemId(), false);
                            startActivity(airTicketGuideIntent);
                            break;

                        case "common_data":
                        case "household_register":
                            // 通用资料、户口本
                            Intent residenceGuideIntent = ElectronicOtherGuideActivity.getStartIntent(
                                    ResubmitInfoActivity.this, person.getId(), entity.getItemId(),
                                    "N".equals(entity.getIsValid()));
                            startActivity(residenceGuideIntent);
                            break;

                        case "dwell_proof":
                            // 居住证
                            Intent guideIntent = ElectronicResidenceGuideActivity.getStartIntent(
                                    ResubmitInfoActivity.this, person.getId(), entity.getItemId());
                            startActivity(guideIntent);
                            break;

                        case "marriage_proof":
                            // 结婚证
                            Intent marriageIntent = ElectronicMarriageGuideActivity.getStartIntent(
                                    ResubmitInfoActivity.this, person.getId(), entity.getItemId());
                            startActivity(marriageIntent);
                            break;

                        case "application_form":
                            // 申请表
                            Intent applicationFormIntent = FormGroupActivity.getStartIntent(ResubmitInfoActivity.this, entity, person.getId());
                            startActivity(applicationFormIntent);
                            break;

                        // Any unrecognised type ends the same way as a null type, with a toast and
                        // no navigation.
                        default:
                            ToastUtils.shortToast(getString(R.string.unknown_type_please_update));
                            return;
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.resubmit_title);

        mDataListView = (RecyclerView) findViewById(R.id.recyclerview_resubmit_person);

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Spacing comes from a dimension resource and is applied along the vertical axis.
        mDecoration = new LinearSpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.vertical_decoration_space), LinearLayoutManager.VERTICAL, 2);
        mDataListView.addItemDecoration(mDecoration);
        mDataListView.setLayoutManager(mLayoutManager);
        // With nested scrolling off, the list does not dispatch its scrolls as nested scroll
        // events to a parent.
        mDataListView.setNestedScrollingEnabled(false);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.layout_swipe);

        // mPromptView is inherited; initData and the fetch callbacks use it, so it has to be found
        // here first.
        mPromptView = (PromptView) findViewById(R.id.promptView);

        mBtnAction = (Button) findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.save);

        mBtnSubmitPostData = findViewById(R.id.btn_resumit_post_data);
        mImageResubmitPost = (ImageView) findViewById(R.id.iv_resumit_post);

        // Only pull-to-refresh is used; there is no paging.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    protected void initListener() {
        // A document-change event only flags the screen for a refresh through setNeedRefresh; no
        // fetch is started here.
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateRequireDataEvent.class, new Consumer<RxBusEvent.UpdateRequireDataEvent>() {
            @Override
            public void accept(RxBusEvent.UpdateRequireDataEvent updateRequireDataEvent) throws Exception {
                //更新资料数据
                setNeedRefresh(true);
            }
        });

        mBtnAction.setOnClickListener(this);

        // Retry from the error view goes through initData, so the loading prompt is shown again
        // before refetching.
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // Pull-to-refresh fetches directly without the loading prompt; the swipe spinner is
        // stopped in both fetch callbacks.
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getResubmitInfo(mOrder.getId());
            }
        });

        mBtnSubmitPostData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PostDataActivity receives the whole order plus this class's simple name as the
                // caller's tag.
                Intent submitIntent = PostDataActivity.getStartIntent(ResubmitInfoActivity.this, mOrder,ResubmitInfoActivity.class.getSimpleName());
                startActivity(submitIntent);
            }
        });
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        getResubmitInfo(mOrder.getId());
    }

    /**
     * Composes the async scheduler transformer and bindUntilDestroy before subscribing. Success
     * fills the list and mail controls, failure shows the error view, and both stop the refresh
     * spinner.
     */
    private void getResubmitInfo(String orderId) {
        HttpUtils.getInstance()
                .getOrderService()
                .getResubmitInfoData(orderId)
                .compose(RxUtils.<VisaOrderResubmit>applyAsyncSchedulers())
                .compose(this.<VisaOrderResubmit>bindUntilDestroy())
                .subscribe(new HttpObserver<VisaOrderResubmit>() {
                    @Override
                    public void onSuccess(VisaOrderResubmit data) {
                        // Clears the refresh flag, because the data just received is current.
                        setNeedRefresh(false);
                        mDataList = data.getItems();
                        mIsDelivery = data.getIsDelivery();
                        mHasDelivery = data.getHasDelivery();
                        // INVISIBLE rather than GONE keeps the button's space in the layout; any
                        // value other than "0", null included, shows it.
                        mBtnSubmitPostData.setVisibility("0".equals(mIsDelivery) ? View.INVISIBLE : View.VISIBLE);
                        // Example: mHasDelivery "0" gives reupload_maile, while "1" or null gives
                        // reupload_mailed.
                        mImageResubmitPost.setImageResource("0".equals(mHasDelivery) ? R.drawable.reupload_maile : R.drawable.reupload_mailed);
                        mDataListAdapter.setData(mDataList);
                        mDataListAdapter.notifyDataSetChanged();
                        mSwipeToLoadLayout.setRefreshing(false);

                        // Must run after mDataList and both delivery flags are updated above,
                        // because initCanNext reads all three.
                        initActionButton();

                        mPromptView.hidePrompt();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        mPromptView.showErrorView();
                        mSwipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    private void bindData() {
        mDataListView.setAdapter(mDataListAdapter);
    }

    /**
     * Decides whether saving may proceed, and needs mDataList loaded first. Example: mIsDelivery
     * "1" with mHasDelivery "0" returns false at once. Otherwise a requirement whose submitted
     * entries are [Y, N] returns false. True comes back only when no non-null submitted entry of
     * any person's requirement is marked "N". A requirement with an empty submitted list counts as
     * complete.
     */
    public boolean initCanNext() {
        //1.需要邮寄但尚未邮寄时，按钮不可用
        if("1".equals(mIsDelivery) && "0".equals(mHasDelivery) ){
           return false;
        }else{
            //2.全部须补充的申请表及补签证资料是否已完成补充（所有调用都使用isValid字段判断）
            for (VisaOrderResubmitPerson person : mDataList) {

                for (VisaOrderRequire visaOrder : person.getSupportData()) {

                    // A requirement counts as done unless one of its non-null submitted entries
                    // has isValid "N"; null entries are passed over, and the loop stops at the
                    // first "N".
                    boolean shouldShowPost = true;
                    for(VisaOrderSubmitted submitted : visaOrder.getSubmitted()){
                        if(submitted!=null && "N".equals(submitted.getIsValid())){
                            shouldShowPost = false;
                            break;
                        }else{
                            shouldShowPost = true;

                        }
                    }

                    if(!shouldShowPost){
                        return false;
                    }
                }
            }
            return true;
        }

    }

    /**
     * Stores the result for onClick, enables or disables the button to match, and makes the button
     * visible after each load.
     */
    private void initActionButton() {
        mCanNext = initCanNext();
        mBtnAction.setEnabled(mCanNext);
        mBtnAction.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // Repeats the check against the cached flag; when it is false, a toast says the
                // information is incomplete and nothing is sent.
                if (mCanNext) {
                    // The loading dialog shown here is dismissed in both submitUpdate callbacks.
                    getLoadingDialog().show();
                    submitUpdate(mOrder.getId());
                } else {
                    ToastUtils.shortToast(getString(R.string.info_not_completed_prompt));
                }
                break;
        }
    }

    /**
     * Sends the update for the order id with the same scheduler and lifetime transformers as the
     * fetch.
     */
    private void submitUpdate(String orderId) {
        HttpUtils.getInstance()
                .getOrderService()
                .submitUpdate(orderId)
                .compose(RxUtils.<ApiResultUpdateToSubmitted>applyAsyncSchedulers())
                .compose(this.<ApiResultUpdateToSubmitted>bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultUpdateToSubmitted>() {
                    @Override
                    public void onSuccess(ApiResultUpdateToSubmitted data) {
                        getLoadingDialog().dismiss();
                        // A null result only dismisses the dialog and leaves the screen open.
                        if (data != null) {
                            // Notifies list subscribers that the order changed and copies the
                            // returned progresses into mOrder. It then opens DataCheckActivity for
                            // the same order and finishes, so going back does not return here.
                            RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());
                            mOrder.setProgresses(data.getData().getProgresses());
                            Intent intent = DataCheckActivity.getStartIntent(ResubmitInfoActivity.this, mOrder.getId());
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

}
