/*
 * Loads one traveler's visa checklist from the order service and shows its required and optional
 * items as chips wrapped into rows. The donut shows how many required items carry any validity
 * flag, and saving is allowed only at 100 percent. getTravelDetail stores the traveler and both
 * lists, then refreshProgress, refreshNeedData and refreshOptionData rebuild the display. Tapping
 * a chip runs handleItemClick, which opens the upload screen for that item type. The application
 * form stays locked until the other required items are handled. Pull-to-refresh and the error
 * view's retry both fetch the data again.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.VisaOrderPreview;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.AppUtils;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.DigitUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.github.lzyzsd.circleprogress.DonutProgress;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ElectronicInfoPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Duration value passed to the donut's setProgressInTime each time the progress is redrawn.
     */
    private static final int DEFAULT_DURATION = 750;

    private SwipeToLoadLayout mSwipeToLoadLayout;

    private DonutProgress mDonutProgress;
    private TextView mTextDetail;
    private Button mBtnAction;
    private LinearLayout mLayoutNeedData;
    private LinearLayout mLayoutOptionData;
    private LinearLayout mLayoutRootNeedData;
    private LinearLayout mLayoutRootOptionData;

    private Applicant mTraveler;

    private String mTravelerId;
    /**
     * Computed in refreshProgress. The save button compares it with exactly 100.
     */
    private int mCompletePercent;

    private List<VisaOrderRequire> mNeedData;

    private List<VisaOrderRequire> mOptionData;

    /**
     * Counts required items whose flag is "W", "N" or "Y". It is reset and recounted on every
     * refreshNeedData, and it gates opening the application form.
     */
    private int mHaveHandleCount = 0;

    public static Intent getStartIntent(Context context, String travelerId) {
        Intent intent = new Intent(context, ElectronicInfoPreviewActivity.class);
        intent.putExtra("travelerId", travelerId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_info_preview;
    }

    @Override
    protected void initVariable() {
        mTravelerId = getIntent().getStringExtra("travelerId");
    }

    @Override
    protected void initView() {
        setTextTitle("");
        mDonutProgress = (DonutProgress) findViewById(R.id.dp_complete);
        mTextDetail = (TextView) findViewById(R.id.tv_detail);
        mLayoutRootNeedData = (LinearLayout) findViewById(R.id.ll_root_need_data);
        mLayoutNeedData = (LinearLayout) findViewById(R.id.ll_need_data);
        mLayoutRootOptionData = (LinearLayout) findViewById(R.id.ll_root_option_data);
        mLayoutOptionData = (LinearLayout) findViewById(R.id.ll_option_data);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.layout_swipe);
        // Only pull-down refresh is used; loading more is switched off.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mBtnAction = (Button) findViewById(R.id.btn_action);

        mBtnAction.setText(R.string.save);
    }

    @Override
    protected void initListener() {
        // An update event from an item screen only marks the page as needing refresh here. The
        // data is fetched again wherever that flag is acted on.
        RxBus.get().subscribeInActivity(this, RxBusEvent.UpdateRequireDataEvent.class, new Consumer<RxBusEvent.UpdateRequireDataEvent>() {
            @Override
            public void accept(RxBusEvent.UpdateRequireDataEvent updateRequireDataEvent) throws Exception {
                setNeedRefresh(true);
            }
        });

        mTextDetail.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTravelDetail();
            }
        });
        // Retry goes through initData, so the loading prompt shows again before the request.
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        getTravelDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action:
                //save
                if (mCompletePercent == 100) {
                    doBack(null);
                } else {
                    ToastUtils.shortToast(getString(R.string.info_no_submit_complete));
                }
                break;
            case R.id.tv_detail:
                Intent intent = SupportDetailActivity.getStartIntent(ElectronicInfoPreviewActivity.this, mTraveler);
                startActivity(intent);
                break;
        }
    }

    /**
     * The float counts are passed to DigitUtils.calculatePercent. For example, 3 flagged out of 4
     * required items calls calculatePercent(3, 4).
     */
    private void refreshProgress() {
        float completeItem = 0;
        float totalItem = mNeedData.size();
        for (VisaOrderRequire data : mNeedData) {
            // Any non-empty flag counts as complete here. mHaveHandleCount counts only the three
            // known flag values.
            if (!TextUtils.isEmpty(data.getIsValid())) {
                completeItem = completeItem + 1;
            }
        }
        mCompletePercent = DigitUtils.calculatePercent(completeItem, totalItem);
        // A starting angle of 270 degrees begins the arc at the top of the circle.
        mDonutProgress.setStartingDegree(270);
        mDonutProgress.setProgressInTime(mCompletePercent, DEFAULT_DURATION);
        // The link to the missing-items detail is hidden once everything required is complete.
        mTextDetail.setVisibility(mCompletePercent == 100 ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the required-item chips from scratch. Each chip is measured against the current
     * row, and a new row from sub_preview1 is started when they would not fit together.
     */
    private void refreshNeedData() {
        if (mNeedData.size() <= 0) {
            mLayoutRootNeedData.setVisibility(View.GONE);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.sub_preview1, null);
            LinearLayout linearLayout = view.findViewById(R.id.ll_data);
            // Old rows are removed so repeated refreshes do not stack duplicate chips.
            if (mLayoutNeedData.getChildCount() > 0) {
                mLayoutNeedData.removeAllViews();
            }
            mLayoutNeedData.addView(linearLayout);

            // Unspecified measure specs give each view its natural width, which the wrap check
            // needs before layout has happened.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

            int windowsWidth = AppUtils.getWindowsWidth(this);
            // Reset before the loop so the count reflects only the data just loaded.
            mHaveHandleCount = 0;
            for (int i = 0; i < mNeedData.size(); i++) {
                final VisaOrderRequire data = mNeedData.get(i);
                View viewItem = LayoutInflater.from(this).inflate(R.layout.sub_preview, null);
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleItemClick(data);
                    }
                });
                TextView textName = viewItem.findViewById(R.id.text_name);
                textName.setText(data.getName());
                ImageView imageState = viewItem.findViewById(R.id.image_state);
                // Handled items get the approved icon and a grey outline. Other items keep an
                // invisible icon, so every chip still has the same width.
                if ("W".equals(data.getIsValid()) || "N".equals(data.getIsValid()) || "Y".equals(data.getIsValid())) {
                    imageState.setVisibility(View.VISIBLE);
                    mHaveHandleCount++;
                    imageState.setImageResource(R.drawable.approved);
                    textName.setBackgroundResource(R.drawable.grey_deep_line_fillet);
                } else {
                    imageState.setVisibility(View.INVISIBLE);
                }

                LinearLayout linear = linearLayout;

                linear.measure(width, height);
                viewItem.measure(width, height);

                int w = linear.getMeasuredWidth();
                int w1 = viewItem.getMeasuredWidth();
                // Wraps with a 60 px margin. For a 1080 px window the limit is 1020, so a row
                // already 900 px wide plus a 200 px chip (1100) starts a new row.
                if (w + w1 > windowsWidth - 60) {
                    view = LayoutInflater.from(this).inflate(R.layout.sub_preview1, null);
                    linearLayout = view.findViewById(R.id.ll_data);
                    mLayoutNeedData.addView(linearLayout);
                }
                linearLayout.addView(viewItem);
            }
        }
    }

    /**
     * Same wrapping as refreshNeedData, but handled items get only the icon, with no background
     * change and no counting.
     */
    private void refreshOptionData() {
        if (mOptionData.size() <= 0) {
            mLayoutRootOptionData.setVisibility(View.GONE);
        } else {
            // The first row is a plain LinearLayout with default horizontal orientation. Later
            // rows come from sub_preview1.
            LinearLayout linearLayout = new LinearLayout(this);
            mLayoutOptionData.removeAllViews();
            mLayoutOptionData.addView(linearLayout);

            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

            int windowsWidth = AppUtils.getWindowsWidth(this);
            for (int i = 0; i < mOptionData.size(); i++) {
                final VisaOrderRequire data = mOptionData.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.sub_preview, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleItemClick(data);
                    }
                });
                TextView textName = view.findViewById(R.id.text_name);
                textName.setText(data.getName());
                ImageView imageState = view.findViewById(R.id.image_state);
                if ("W".equals(data.getIsValid()) || "N".equals(data.getIsValid()) || "Y".equals(data.getIsValid())) {
                    imageState.setVisibility(View.VISIBLE);
                    imageState.setImageResource(R.drawable.approved);
                } else {
                    imageState.setVisibility(View.INVISIBLE);
                }

                LinearLayout linear = linearLayout;

                linear.measure(width, height);
                view.measure(width, height);

                int w = linear.getMeasuredWidth();
                int w1 = view.getMeasuredWidth();
                if (w + w1 > windowsWidth - 60) {
                    linearLayout = LayoutInflater.from(this).inflate(R.layout.sub_preview1, null).findViewById(R.id.ll_data);
                    mLayoutOptionData.addView(linearLayout);
                }
                linearLayout.addView(view);
            }
        }
    }

    /**
     * Routes by item type to the matching upload screen, passing the traveler id and item id. It
     * uses mTraveler, which is set only by a successful load. A missing or unrecognised type only
     * shows the "please update" toast.
     */
    private void handleItemClick(VisaOrderRequire entity) {
        if (entity.getItemType() == null) {
            ToastUtils.shortToast(getString(R.string.unknown_type_please_update));
        } else {
            Intent intent;
            switch (entity.getItemType()) {
                case "certificate_photo":
                    intent = ElectronicPortraitGuideActivity.getStartIntent(this, mTraveler.getId(), entity.getItemId());
                    startActivity(intent);
                    break;
                case "passport_copy":
                    intent = ElectronicPassportGuideActivity.getStartIntent(this, mTraveler.getId(), entity.getItemId(), false);
                    startActivity(intent);
                    break;
                case "identity_card":
                    intent = ElectronicIdentityGuideActivity.getStartIntent(this, mTraveler.getId(), entity.getItemId());
                    startActivity(intent);
                    break;
                case "marriage_proof":
                    intent = ElectronicMarriageGuideActivity.getStartIntent(this, mTraveler.getId(), entity.getItemId());
                    startActivity(intent);
                    break;
                case "dwell_proof":
                    intent = ElectronicResidenceGuideActivity.getStartIntent(this, mTraveler.getId(), entity.getItemId());
                    startActivity(intent);
                    break;
                case "air_ticket":
                    intent = ElectronicAirTicketGuideActivity.getStartIntent(this, mTraveler.getId(), entity.getItemId(), false);
                    startActivity(intent);
                    break;
                case "business_license":
                    intent = ElectronicBusinessLicenseActivity.getStartIntent(this, mTraveler.getId(), entity.getItemId());
                    startActivity(intent);
                    break;
                // Household register items fall through to the common-data case and open the same
                // generic upload screen.
                case "household_register":
                    //户口本
                case "common_data":
                    intent = ElectronicOtherGuideActivity.getStartIntent(this, mTraveler.getId(), entity.getItemId(), false);
                    startActivity(intent);
                    break;
                case "application_form":
                    //申请单
                    if (mHaveHandleCount < mNeedData.size() - 1) {
                        DialogUtils.showTemplateAlertDialog(mContext, false, getString(R.string.please_complete_other_must_data), getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    } else {
                        intent = FormGroupActivity.getStartIntent(this, entity, mTraveler.getId());
                        startActivity(intent);
                    }
                    break;
                default:
                    ToastUtils.shortToast(getString(R.string.unknown_type_please_update));
                    break;
            }
        }
    }

    /**
     * Used by the first load, pull-to-refresh and retry. Success and failure both stop the refresh
     * spinner.
     */
    private void getTravelDetail() {
        HttpUtils.getInstance().getOrderService().getApplicantDetail(mTravelerId)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<VisaOrderPreview>() {
                    @Override
                    public void onSuccess(VisaOrderPreview result) {
                        mSwipeToLoadLayout.setRefreshing(false);
                        mPromptView.hidePrompt();
                        // A null result leaves the current screen contents and the refresh flag
                        // unchanged.
                        if (result != null) {
                            setNeedRefresh(false);
                            VisaOrderPreview resultBean = result;
                            mTraveler = resultBean.getTraveler();
                            // The id from the server replaces the one from the intent and is used
                            // for later fetches.
                            mTravelerId = mTraveler.getId();
                            setTextTitle(mTraveler.getName());
                            mNeedData = resultBean.getRequired();
                            mOptionData = resultBean.getOthers();
                            if(!TextUtils.isEmpty(mTraveler.getName())) {
                                setTextTitle(mTraveler.getName());
                            }
                            // Each list is rebuilt only when present. A null list leaves its
                            // previous rows on screen.
                            if(mNeedData != null) {
                                refreshProgress();
                                refreshNeedData();
                            }
                            if(mOptionData != null) {
                                refreshOptionData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the spinner stops and the prompt hides. Any earlier content
                        // stays visible; before the first load the error view is shown instead.
                        mSwipeToLoadLayout.setRefreshing(false);
                        mPromptView.hidePrompt();
                        if (mTraveler == null) {
                            mPromptView.showErrorView();
                        }
                    }
                });
    }

}
