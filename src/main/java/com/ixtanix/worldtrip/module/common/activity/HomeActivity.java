/*
 * Hosts the app's main screen: a three-page pager (index, visa orders, mine) kept in step with a
 * bottom radio group, where the order and mine pages need a logged-in user and otherwise open the
 * login screen for a result. Intent extras choose the starting tab, name the previous screen and
 * say whether back was pressed; arriving from the payment success screen can also open applicant
 * confirmation or my orders. With no previous screen and no download service running, it checks
 * for a new version and then shows an update dialog, an activity promotion dialog or a prompt to
 * turn on notifications. Update downloads run in a service, and for forced updates the progress
 * arrives over RxBus, where reaching 100 finishes this screen. Back key presses are intercepted so
 * that two presses within one second are needed to leave.
 */
package com.ixtanix.worldtrip.module.common.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.backstage.DownloadApkService;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultActivityData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.AppAct;
import com.ixtanix.worldtrip.model.entity.Version;
import com.ixtanix.worldtrip.model.entity.VersionResult;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.adapter.HomeFragmentAdapter;
import com.ixtanix.worldtrip.module.main.activity.ActWebActivity;
import com.ixtanix.worldtrip.module.main.fragment.IndexFragment;
import com.ixtanix.worldtrip.module.me.activity.LoginAndRegisterActivity;
import com.ixtanix.worldtrip.module.me.activity.MyOrderActivity;
import com.ixtanix.worldtrip.module.me.fragment.MineFragment;
import com.ixtanix.worldtrip.module.order.activity.ApplicantConfirmActivity;
import com.ixtanix.worldtrip.module.order.activity.PaySuccessActivity;
import com.ixtanix.worldtrip.module.order.fragment.VisaOrderFragment;
import com.ixtanix.worldtrip.util.AppUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.ViewTarget;
import com.ixtanix.worldtrip.widget.CustomViewPager;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomHeaderDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：主界面
 * <p>
 * 描述：有三个Fragment，首页、签证订单和个人中心。
 * IndexFragment
 * VisaOrderFragment
 * MineFragment
 * 强制更新时的下载进度通过RxBus在本Activity中接收
 */

public class HomeActivity extends BaseActivity {

    /*************************************常量*********************************/
    /**
     * 首页TAB
     **/
    public static final int MAIN_TAB = 0;
    /**
     * 订单TAB
     **/
    public static final int ORDER_TAB = 1;
    /**
     * 个人TAB
     **/
    public static final int MINE_TAB = 2;
    /**
     * 请求码：订单-登录
     **/
    private static final int REQUEST_ORDER_LOGIN = 1;
    /**
     * 请求码：个人信息-登录
     **/
    private static final int REQUEST_MINE_LOGIN = 2;
    /**
     * Request code for the WRITE_EXTERNAL_STORAGE request made by the update button; its result
     * comes back through onRequestPermissionsResult, not onActivityResult, so it never meets the
     * login codes.
     */
    private static final int REQUEST_PERMISSION = 999;

    /*************************************变量*********************************/
    /**
     * 主导航按钮
     **/
    private RadioGroup mCheckTab;
    /**
     * 主页TAB
     **/
    private RadioButton mTabIndex;

    /**
     * 签证TAB
     **/
    private RadioButton mTabVisaOrder;

    /**
     * 个人TAB
     **/
    private RadioButton mTabMine;
    /**
     * 主页（IndexFragment、VisaOrderFragment、MineFragment）容器
     **/
    private CustomViewPager mViewPagerHome;
    /**
     * 当前TAB位置，初始为主页位置
     **/
    private int mTabId;
    /**
     * 上一个页面，为PaySuccessActivity时进入对应TAB
     **/
    private String mFrom;
    /**
     * 更新提示Dialog
     **/
    private Dialog mUpdateDialog;
    /**
     * 更新提示Dialog所需变量
     **/
    private CustomHeaderDialog mUpdateAppDialog;
    /**
     * 更新提示Dialog所需变量
     **/
    private VersionResult mBeanVersionResult;
    /**
     * 下载进度Dialog
     **/
    private ProgressDialog mProgressDialog;
    /**
     * 推送未打开提示界面Dialog
     **/
    private Dialog mPushDialog;
    /**
     * 活动页面实体
     **/
    private AppAct mAppActEntity;
    /**
     * 活动Dialog
     **/
    private CustomDialog mActDialog;
    /**
     * 是否点击过返回键
     **/
    private boolean mIsClickBack;

    /**
     * @param context 上下文
     * @return Intent对象
     */
    @NonNull
    public static Intent getStartIntent(Context context) {
        // With no extras, initVariable falls back to MAIN_TAB, mFrom stays null and the version
        // check in initData runs.
        return new Intent(context, HomeActivity.class);
    }

    /**
     * @param context 上下文
     * @param from    上一个页面
     * @return Intent对象
     */
    @NonNull
    public static Intent getStartIntent(Context context, String from) {
        // Any non-empty "from" value makes initData skip the version check.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * @param context 上下文
     * @param tab     要切换到的TAB
     * @return Intent对象
     */
    @NonNull
    public static Intent getStartIntent(Context context, int tab) {
        // The "tabId" extra is read in initVariable; asking for ORDER_TAB or MINE_TAB without a
        // logged-in user opens the login screen instead of the tab.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("tabId", tab);
        return intent;
    }

    /**
     * @param context 上下文
     * @param tab     要切换到的TAB
     * @param order   订单对象
     * @param from    上一个页面
     * @return Intent对象
     */
    @NonNull
    public static Intent getStartIntent(Context context, int tab, VisaOrder order, String from) {
        // Used after payment: when "from" equals PaySuccessActivity's simple name and the tab is
        // ORDER_TAB, initView passes the order's tid to ApplicantConfirmActivity.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("tabId", tab);
        intent.putExtra("from", from);
        intent.putExtra("order", order);
        return intent;
    }

    /**
     * @param context 上下文
     * @param tab     要切换到的TAB
     * @param order   订单对象
     * @param from    上一个页面
     * @param isBack  用户是否点击过返回键
     * @return Intent对象
     */
    @NonNull
    public static Intent getStartIntent(Context context, int tab, VisaOrder order, String from, boolean isBack) {
        // Passing isBack as true makes initView only switch the tab and skip opening the follow-up
        // screen.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("tabId", tab);
        intent.putExtra("from", from);
        intent.putExtra("order", order);
        intent.putExtra("clickBack", isBack);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // The download progress dialog may still be showing when a finished download closes Home.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initVariable() {
        // The keys read here must match the ones written by the getStartIntent overloads; a
        // missing key gives MAIN_TAB, null and false.
        mTabId = getIntent().getIntExtra("tabId", MAIN_TAB);
        mFrom = getIntent().getStringExtra("from");
        mIsClickBack = getIntent().getBooleanExtra("clickBack", false);
    }

    @Override
    protected void initView() {
        // The radio buttons must be found before setFocusOnPage below checks one of them.
        mViewPagerHome = (CustomViewPager) findView(R.id.view_pager_home);
        mCheckTab = (RadioGroup) findView(R.id.check_tab);
        mTabIndex = (RadioButton) findView(R.id.tab_index);
        mTabVisaOrder = (RadioButton) findView(R.id.tab_visa_order);
        mTabMine = (RadioButton) findView(R.id.tab_mine);

        // The list order fixes the page indices, and it must match MAIN_TAB = 0, ORDER_TAB = 1 and
        // MINE_TAB = 2, which both listeners and setFocusOnPage use.
        Fragment mIndexFragment = new IndexFragment();
        Fragment visaOrderFragment = new VisaOrderFragment();
        // Kept in a field so that onActivityResult can refresh the user info on the mine page
        // after a login.
        mMineFragment = new MineFragment();

        List<Fragment> fragments = new ArrayList<>(3);
        fragments.add(mIndexFragment);

        fragments.add(visaOrderFragment);
        fragments.add(mMineFragment);

        HomeFragmentAdapter adapter = new HomeFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPagerHome.setAdapter(adapter);
        // A limit of 2 keeps both pages next to the shown one alive, so with three pages none is
        // recreated when the tab changes.
        mViewPagerHome.setOffscreenPageLimit(2);

        // Checks the radio button for the requested tab, or sends a user who is not logged in to
        // the login screen.
        setFocusOnPage(mTabId);

        // Only a return from the payment success screen moves the pager here directly and may go
        // on to a follow-up screen.
        if (PaySuccessActivity.class.getSimpleName().equals(mFrom)) {
            mViewPagerHome.setCurrentItem(mTabId, false);

            // If back was not pressed, the payment flow goes on: the order tab opens confirmation
            // for the order's tid, the mine tab opens my orders, and the main tab does nothing
            // more.
            if (!mIsClickBack) {
                switch (mTabId) {
                    case MAIN_TAB:
                        break;
                    case ORDER_TAB:
                        VisaOrder order = (VisaOrder) getIntent().getSerializableExtra("order");
                        Intent intent = ApplicantConfirmActivity.getStartIntent(this, order.getTid());
                        startActivity(intent);
                        break;
                    case MINE_TAB:
                        startActivity(MyOrderActivity.getStartIntent(this));
                        break;
                }
            }
        }
    }

    /**
     * Selects a tab by index and records it in mTabId. For MAIN_TAB and ORDER_TAB it only checks
     * the radio button, and the checked-change listener from initListener then moves the pager;
     * for MINE_TAB it also sets the pager item itself. With no user info, the order and mine tabs
     * start login for a result with their own request code, and onActivityResult calls back here
     * after a successful login. An index outside 0 to 2 changes only mTabId.
     */
    public void setFocusOnPage(int index) {
        mTabId = index;
        switch (mTabId) {
            case MAIN_TAB:
                mTabIndex.setChecked(true);
                break;
            case ORDER_TAB:
                if (CustomApplication.getInstance().getUserInfo() != null) {
                    mTabVisaOrder.setChecked(true);
                } else {
                    Intent intent = LoginAndRegisterActivity.getStartIntent(this);
                    startActivityForResult(intent, REQUEST_ORDER_LOGIN);
                }
                break;
            case MINE_TAB:
                if (CustomApplication.getInstance().getUserInfo() != null) {
                    // The literal 2 is the same page as MINE_TAB.
                    mViewPagerHome.setCurrentItem(2, false);
                    mTabMine.setChecked(true);
                } else {
                    Intent intent = LoginAndRegisterActivity.getStartIntent(this);
                    startActivityForResult(intent, REQUEST_MINE_LOGIN);
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        // Keeps the bottom tabs following the pager: a swipe checks the matching radio button, and
        // that check fires the checked-change listener below, which sets the same page again.
        mViewPagerHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case MAIN_TAB:
                        mCheckTab.check(R.id.tab_index);
                        break;
                    case ORDER_TAB:
                        mCheckTab.check(R.id.tab_visa_order);
                        break;
                    case MINE_TAB:
                        mCheckTab.check(R.id.tab_mine);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab taps move the pager without animation. For the order or mine tab without a logged-in
        // user, login is started and the home tab is checked again, so the bar never highlights a
        // page that is not shown; that re-check fires this listener once more with tab_index and
        // moves to MAIN_TAB.
        mCheckTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.tab_index:
                        mViewPagerHome.setCurrentItem(MAIN_TAB, false);
                        break;
                    case R.id.tab_visa_order:
                        if (CustomApplication.getInstance().getUserInfo() != null) {
                            mViewPagerHome.setCurrentItem(ORDER_TAB, false);
                        } else {
                            Intent intent = LoginAndRegisterActivity.getStartIntent(HomeActivity.this);
                            startActivityForResult(intent, REQUEST_ORDER_LOGIN);
                            mTabIndex.setChecked(true);
                        }
                        break;
                    case R.id.tab_mine:
                        if (CustomApplication.getInstance().getUserInfo() != null) {
                            mViewPagerHome.setCurrentItem(MINE_TAB, false);
                        } else {
                            Intent intent = LoginAndRegisterActivity.getStartIntent(HomeActivity.this);
                            startActivityForResult(intent, REQUEST_MINE_LOGIN);
                            mTabIndex.setChecked(true);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        //若无上一个页面或其他值，则进行更新检查
        if (TextUtils.isEmpty(mFrom)) {
            //检查下载服务是否在运行，若无则重新检查更新
            if (!AppUtils.isServiceRunning(mContext, DownloadApkService.class.getName())) {
                // While the download service is running, this check is skipped so no second update
                // prompt appears during a download.
                checkVersion();
            }
        }
    }

    /**
     * Sends the current version name and the platform string "Android" to the server;
     * bindUntilDestroy ends the request when this screen is destroyed. A null result or a failure
     * leads only to the notification prompt, isNeedUpdate "Y" opens the update dialog, and any
     * other answer goes on to fetch the activity promotion.
     */
    private void checkVersion() {
        HttpUtils.getInstance().getCommonService().getLatestVersion(AppUtils.getVersionName(), "Android")
                .compose(RxUtils.<BaseApiResultData<Version>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<Version>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<Version>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<Version> result) {
                        //根据是否需要更新决定是否弹出提示弹窗
                        if (result == null) {
                            //缺少提示打开通知时显示对话框
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                                    !NotificationManagerCompat.from(HomeActivity.this).areNotificationsEnabled()) {
                                mPushDialog = initPushPromptDialog();
                                mPushDialog.show();
                            }
                        } else {
                            Version beanVersion = result.getData();
                            final VersionResult versionResult = beanVersion.getVersion();
                            // The server text carries literal backslash-n sequences, and the first
                            // replace turns each into a real line break, so "a\\nb" shows as two
                            // lines.
                            versionResult.setContent(versionResult.getContent().replace("\\n", "\n").replace("\\n\\n\\n", "\n"));
                            // A plain string match: any value but "Y", "N" included, skips the
                            // update dialog and fetches the activity data.
                            if (beanVersion.getIsNeedUpdate().equals("Y")) {
                                mUpdateDialog = initUpdateDialog(versionResult);
                                mUpdateDialog.show();
                            } else {
                                //获取活动页面
                                getActivityData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        //缺少提示打开通知时显示对话框
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                                !NotificationManagerCompat.from(HomeActivity.this).areNotificationsEnabled()) {
                            mPushDialog = initPushPromptDialog();
                            mPushDialog.show();
                        }
                    }
                });
    }

    /**
     * 获取活动页面数据
     */
    private void getActivityData() {
        // The promotion dialog is shown only after its title image has loaded into the bottom
        // header image, so it never appears without its picture. A null result, null data or a
        // null activity shows nothing, and failures are ignored.
        HttpUtils.getInstance().getCommonService().getActivityData()
                .compose(RxUtils.<BaseApiResultData<ApiResultActivityData>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<ApiResultActivityData>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultActivityData>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultActivityData> result) {
                        if (result != null && result.getData() != null) {
                            mAppActEntity = result.getData().getActivity();
                            if (mAppActEntity != null) {
                                final Dialog dialog = initActDialog(mAppActEntity);
                                // The image view is looked up before loading so that the load
                                // callback can set the bitmap and then show the dialog.
                                final ImageView imageContent = (ImageView) dialog.findViewById(R.id.image_act_header_bottom);
                                ImageUtils.get().showImageInto(HomeActivity.this, mAppActEntity.getTitleImageUrl(), new ViewTarget() {
                                    @Override
                                    public void onResourceCompleted(Bitmap bitmap) {
                                        imageContent.setImageBitmap(bitmap);
                                        dialog.show();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
    }

    /**
     * Builds a header-only dialog with no footer or content. On show it adds a close marker at the
     * top right of the top header image, and it makes the bottom image open ActWebActivity with
     * the activity's detail URL, title and id.
     */
    private CustomHeaderDialog initActDialog(final AppAct act) {
        CustomHeaderDialog dialog =
                CustomHeaderDialog.Builder.newInstance(this)
                        .setHeaderView(R.layout.dialog_act_header)
                        .hideFooter()
                        .hideContent()
                        .setOnShowCallback(new CustomHeaderDialog.OnShowCallback() {
                            @Override
                            public void onShowCallback(final CustomHeaderDialog dialog, ViewGroup contentView) {
                                View headerTopImage = contentView.findViewById(R.id.image_act_header_top);
                                View headerBottomImage = contentView.findViewById(R.id.image_act_header_bottom);
                                if (headerTopImage != null) {
                                    View closeMarker = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_close_marker, contentView, false);
                                    // The marker is measured up front so that its size is known
                                    // for the margin maths below.
                                    closeMarker.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    dialog.addMarker(closeMarker);

                                    //根据实际图像大小来设置关闭按钮的位置补丁
                                    ViewGroup.MarginLayoutParams markerMarginLayoutParams = (ViewGroup.MarginLayoutParams) closeMarker.getLayoutParams();
                                    ((RelativeLayout.LayoutParams) markerMarginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                                    // The marker is centred on the top image's lower edge and on
                                    // the dialog's right edge. For example, a 200 px image and a
                                    // 40 px marker give a top margin of 200 - 20 = 180, and a
                                    // dialog right margin of 32 gives 32 - 20 = 12 on the right.
                                    int top = headerTopImage.getHeight() - closeMarker.getMeasuredHeight() / 2;
                                    ViewGroup.MarginLayoutParams dialogMarginLayoutParams = (ViewGroup.MarginLayoutParams)
                                            contentView.findViewById(R.id.layout_dialog).getLayoutParams();
                                    int right = dialogMarginLayoutParams.rightMargin - closeMarker.getMeasuredWidth() / 2;
                                    markerMarginLayoutParams.setMargins(0, top, right, 0);

                                    closeMarker.setLayoutParams(markerMarginLayoutParams);
                                    closeMarker.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });

                                    headerBottomImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Opens the activity's web page and closes the dialog
                                            // in one tap.
                                            Intent intent = ActWebActivity.getStartIntent(HomeActivity.this,
                                                    act.getDetailUrl(), act.getTitle(), act.getId());
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
        return dialog;
    }

    /**
     * 更新App对话框
     *
     * @return 对话框
     */
    private Dialog initUpdateDialog(final VersionResult entity) {
        mBeanVersionResult = entity;
        mUpdateAppDialog = CustomHeaderDialog.Builder.newInstance(this)
                .title(getString(R.string.update_prompt_title),
                        ContextCompat.getColor(this, R.color.textGreyHigh))
                .centerView(entity.getContent(),
                        ContextCompat.getColor(this, R.color.textGreyMiddle))
                .addButton(R.layout.dialog_updateapp_button, new CustomHeaderDialog.OnActionClickCallback() {
                    @Override
                    public boolean onClickCallback(final CustomHeaderDialog dialog, View centerView, View responseView) {
                        // Without WRITE_EXTERNAL_STORAGE it asks for the permission and leaves the
                        // download to onRequestPermissionsResult; with the permission, the
                        // download starts at once.
                        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                        } else {
                            //开启服务下载
                            startDownloadService(mUpdateAppDialog, mBeanVersionResult);
                        }
                        return false;
                    }
                })
                .setHeaderView(R.layout.dialog_updateapp_header)
                .setOnShowCallback(new CustomHeaderDialog.OnShowCallback() {
                    @Override
                    public void onShowCallback(final CustomHeaderDialog dialog, ViewGroup contentView) {
                        // Only the exact value "Y" counts as forced here.
                        if ("Y".equals(entity.getIsForceUpdate())) {
                            dialog.backPressCancelable(false);
                            dialog.touchOutsideCancelable(false);
                            // Progress events move mProgressDialog, and they are ignored until
                            // startDownloadService creates it. At 100 this screen finishes, and
                            // onDestroy dismisses the progress dialog.
                            RxBus.get().subscribeInActivity(HomeActivity.this, RxBusEvent.UpdateProgressDialog.class,
                                    new Consumer<RxBusEvent.UpdateProgressDialog>() {
                                        @Override
                                        public void accept(RxBusEvent.UpdateProgressDialog progressDialog) throws Exception {
                                            if (mProgressDialog != null) {
                                                //下载进度为100时视为下载完毕，关闭本Activity
                                                if (progressDialog.progress == 100) {
                                                    finish();
                                                }
                                                mProgressDialog.setProgress(progressDialog.progress);
                                            }
                                        }
                                    });
                            // Forced updates get a dismiss listener that does nothing, so unlike
                            // the optional path no activity dialog follows.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {

                                }
                            });
                        } else {
                            // The close marker is placed exactly as in initActDialog, against this
                            // dialog's own top header image.
                            final View headerTopImage = contentView.findViewById(R.id.image_update_header_top);
                            if (headerTopImage != null) {
                                View closeMarker = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_close_marker, contentView, false);
                                closeMarker.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                dialog.addMarker(closeMarker);

                                //根据实际图像大小来设置关闭按钮的位置补丁
                                ViewGroup.MarginLayoutParams markerMarginLayoutParams = (ViewGroup.MarginLayoutParams) closeMarker.getLayoutParams();
                                ((RelativeLayout.LayoutParams) markerMarginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                                int top = headerTopImage.getHeight() - closeMarker.getMeasuredHeight() / 2;
                                ViewGroup.MarginLayoutParams dialogMarginLayoutParams = (ViewGroup.MarginLayoutParams)
                                        contentView.findViewById(R.id.layout_dialog).getLayoutParams();
                                int right = dialogMarginLayoutParams.rightMargin - closeMarker.getMeasuredWidth() / 2;
                                markerMarginLayoutParams.setMargins(0, top, right, 0);

                                closeMarker.setLayoutParams(markerMarginLayoutParams);
                                closeMarker.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                // This also fires when startDownloadService dismisses the dialog,
                                // so the activity dialog can follow a started optional download;
                                // it is attached only when the top header image exists.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        getActivityData();
                                    }
                                });
                            }
                        }
                    }
                });
        return mUpdateAppDialog;
    }

    /**
     * 开启服务下载更新
     *
     * @param entity 版本实体
     */
    private void startDownloadService(CustomHeaderDialog customHeaderDialog, VersionResult entity) {
        Intent downloadIntent = new Intent(this, DownloadApkService.class);
        downloadIntent.putExtra("url", entity.getUrl());
        startService(downloadIntent);
        customHeaderDialog.dismiss();

        //非"N"（强制更新）时显示下载进度
        if (!"N".equals(entity.getIsForceUpdate())) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.download_ing));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setProgress(0);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked because only one permission is asked for; if the user
        // cancels, the arrays are empty and nothing starts.
        switch (requestCode) {
            case REQUEST_PERMISSION:
                //请求被取消时结果数组为空
                if (permissions.length > 0 && grantResults.length > 0
                        && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startDownloadService(mUpdateAppDialog, mBeanVersionResult);
                    }
                }
                break;
        }
    }

    /**
     * 缺少打开通知推送提示对话框
     *
     * @return 对话框
     */
    private Dialog initPushPromptDialog() {
        CustomHeaderDialog dialog = CustomHeaderDialog.Builder.newInstance(this)
                .title(getString(R.string.push_prompt_title),
                        ContextCompat.getColor(this, R.color.textGreyHigh))
                .centerView(getString(R.string.push_prompt_content),
                        ContextCompat.getColor(this, R.color.textGreyMiddle))
                .addButton(R.layout.dialog_push_button, new CustomHeaderDialog.OnActionClickCallback() {
                    @Override
                    public boolean onClickCallback(final CustomHeaderDialog dialog, View centerView, View responseView) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        String pkg = "com.android.settings";
                        String cls = "com.android.settings.applications.InstalledAppDetails";
                        intent.setComponent(new ComponentName(pkg, cls));
                        // The "package:" URI tells the settings page which app to show.
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            intent.setComponent(null);
                            startActivity(intent);
                        }
                        return false;
                    }
                })
                .setHeaderView(R.layout.dialog_push_header)
                .setOnShowCallback(new CustomHeaderDialog.OnShowCallback() {
                    @Override
                    public void onShowCallback(final CustomHeaderDialog dialog, ViewGroup contentView) {
                        final View headerTopImage = contentView.findViewById(R.id.image_update_header_top);
                        if (headerTopImage != null) {
                            View closeMarker = LayoutInflater.from(HomeActivity.this).inflate(
                                    R.layout.dialog_close_marker, contentView, false);
                            closeMarker.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.addMarker(closeMarker);

                            //根据实际图像大小来设置关闭按钮的位置补丁
                            ViewGroup.MarginLayoutParams markerMarginLayoutParams = (ViewGroup.MarginLayoutParams) closeMarker.getLayoutParams();
                            ((RelativeLayout.LayoutParams) markerMarginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            int top = headerTopImage.getHeight() - closeMarker.getMeasuredHeight() / 2;
                            ViewGroup.MarginLayoutParams dialogMarginLayoutParams = (ViewGroup.MarginLayoutParams)
                                    contentView.findViewById(R.id.layout_dialog).getLayoutParams();
                            int right = dialogMarginLayoutParams.rightMargin - closeMarker.getMeasuredWidth() / 2;
                            markerMarginLayoutParams.setMargins(0, top, right, 0);

                            closeMarker.setLayoutParams(markerMarginLayoutParams);
                            closeMarker.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
        return dialog;
    }

    /**
     * Every back key event is consumed and reported as handled, so the default back handling never
     * runs from here. Only the first ACTION_DOWN of a press, with repeat count 0, counts toward
     * exiting, so holding the key down does not. All other keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    exitApp();
                }
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * 双击退出应用
     */
    private long mExitRangeTime = 0;

    /**
     * A second press within 1000 ms hands off to onBackPressed. For example, a press at t = 5000
     * stores 5000 and shows the hint, and a press at 5600 gives 600 < 1000 and goes back. The
     * first press compares against 0, so it never exits. The timestamp is updated on every press,
     * and the hint is left out once the screen is finishing.
     */
    private void exitApp() {
        if (System.currentTimeMillis() - mExitRangeTime < 1000) {
            onBackPressed();
        }
        mExitRangeTime = System.currentTimeMillis();
        if (!isFinishing()) {
            Toast.makeText(this, getString(R.string.exit_app_hint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Assigned in initView; onActivityResult uses it to refresh the user view after a login.
     */
    private MineFragment mMineFragment;

    /**
     * Acts only on RESULT_OK: it refreshes the mine page's user info, then runs setFocusOnPage
     * again for the tab that asked for login, which now finds user info and checks that tab. Any
     * other result code leaves the current tab as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mMineFragment.updateUserInfoView();
            switch (requestCode) {
                case REQUEST_ORDER_LOGIN:
                    setFocusOnPage(ORDER_TAB);
                    break;
                case REQUEST_MINE_LOGIN:
                    setFocusOnPage(MINE_TAB);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
