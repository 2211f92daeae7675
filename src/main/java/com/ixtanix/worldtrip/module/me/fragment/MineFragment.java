/*
 * Builds the "me" tab: the signed-in user's name, mobile and unread message count, plus rows that
 * open the account pages. initView binds the views and click handlers, and lazyLoadData first
 * fills them through updateUserInfoView. The same method refreshes the header after the
 * personal-info page returns RESULT_OK, after an UpdateMessageEntry event on RxBus, and when
 * HomeActivity calls it. Each refresh reads the user held by CustomApplication at that moment. The
 * service row asks for confirmation and for the CALL_PHONE permission before dialling.
 */
package com.ixtanix.worldtrip.module.me.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.entity.AppUser;
import com.ixtanix.worldtrip.module.BaseLazyLoadFragment;
import com.ixtanix.worldtrip.module.me.activity.AboutActivity;
import com.ixtanix.worldtrip.module.me.activity.CouponListActivity;
import com.ixtanix.worldtrip.module.me.activity.FaqListActivity;
import com.ixtanix.worldtrip.module.me.activity.ManagerAddressActivity;
import com.ixtanix.worldtrip.module.me.activity.MessageGroupActivity;
import com.ixtanix.worldtrip.module.me.activity.MyOrderActivity;
import com.ixtanix.worldtrip.module.me.activity.PersonInfoActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.RxBus;

import io.reactivex.functions.Consumer;

/**
 * 我的：用户名和手机号、未读消息数，以及个人信息、购买记录、优惠券、收货地址、消息、
 * 帮助与反馈、关于我们、联系客服的入口
 */
public class MineFragment extends BaseLazyLoadFragment implements View.OnClickListener {

    /**
     * Only the personal-info page is started for a result; the other rows just open their pages.
     */
    private static final int REQUEST_PERSON_INFO = 1;

    private View mLayoutUserInfo;
    private TextView mTextUserName;
    private TextView mTextUserMobile;
    private TextView mTextMessageNotRead;

    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initVariable(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View rootView) {
        mLayoutUserInfo = findView(rootView, R.id.layout_user_info);
        mTextUserName = findView(rootView, R.id.text_user_name);
        mTextUserMobile = findView(rootView, R.id.text_user_mobile);
        mTextMessageNotRead = findView(rootView, R.id.text_message_not_read);
        mLayoutUserInfo.setOnClickListener(this);
        findView(rootView, R.id.layout_my_order).setOnClickListener(this);
        findView(rootView, R.id.layout_coupon).setOnClickListener(this);
        findView(rootView, R.id.layout_address).setOnClickListener(this);
        findView(rootView, R.id.layout_message).setOnClickListener(this);
        findView(rootView, R.id.layout_faq).setOnClickListener(this);
        findView(rootView, R.id.layout_about).setOnClickListener(this);
        findView(rootView, R.id.layout_service).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // MessageGroupActivity posts this once every message group has been read.
        RxBus.get().subscribeInFragment(this, RxBusEvent.UpdateMessageEntry.class, new Consumer<RxBusEvent.UpdateMessageEntry>() {
            @Override
            public void accept(RxBusEvent.UpdateMessageEntry updateMessageEntry) throws Exception {
                // The user may be null when signed out; the count is cleared on the in-memory user
                // only, nothing is sent from here.
                AppUser user = CustomApplication.getInstance().getUserInfo();
                if (user != null) {
                    user.setMessageNotRead(0);
                }
                // Runs even with no user, in which case the fields are emptied.
                updateUserInfoView();
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        // Binds whatever user is held now, so a sign-in that happened before the tab was shown is
        // picked up here.
        updateUserInfoView();
        setHasLoadedOnce(true);
    }

    /**
     * Shows the signed-in user's name, mobile and unread count. HomeActivity builds this tab while
     * signed out too, and calls this after a sign-in, which may come before the view exists; the
     * user is then bound when the tab is first shown.
     */
    public void updateUserInfoView() {
        // Until initView has run, the text view fields are still null, so the call returns without
        // touching them.
        if (!isPrepared()) {
            return;
        }
        AppUser user = CustomApplication.getInstance().getUserInfo();
        if (user == null) {
            // The signed-out state empties both texts and hides the badge, so no earlier user's
            // data stays on screen.
            mTextUserName.setText("");
            mTextUserMobile.setText("");
            mTextMessageNotRead.setVisibility(View.GONE);
            return;
        }
        // A user without a name yet is shown by the mobile.
        mTextUserName.setText(TextUtils.isEmpty(user.getName()) ? user.getMobile() : user.getName());
        mTextUserMobile.setText(user.getMobile());
        // Example: 3 unread shows "3"; 0 or a negative count hides the badge.
        if (user.getMessageNotRead() > 0) {
            mTextMessageNotRead.setText(String.valueOf(user.getMessageNotRead()));
            mTextMessageNotRead.setVisibility(View.VISIBLE);
        } else {
            mTextMessageNotRead.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled edit, leaves the header as it is.
        if (requestCode == REQUEST_PERSON_INFO && resultCode == Activity.RESULT_OK) {
            updateUserInfoView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_info:
                // Edits made there can change the name shown here, which is why the result is
                // awaited.
                startActivityForResult(PersonInfoActivity.getStartIntent(getContext()), REQUEST_PERSON_INFO);
                break;
            case R.id.layout_my_order:
                startActivity(MyOrderActivity.getStartIntent(getContext()));
                break;
            case R.id.layout_coupon:
                startActivity(CouponListActivity.getStartIntent(getContext()));
                break;
            case R.id.layout_address:
                // Any type other than "选择" opens the address book for managing.
                startActivity(ManagerAddressActivity.getStartIntent(getContext(), null));
                break;
            case R.id.layout_message:
                startActivity(MessageGroupActivity.getStartIntent(getContext()));
                break;
            case R.id.layout_faq:
                startActivity(FaqListActivity.getStartIntent(getContext()));
                break;
            case R.id.layout_about:
                startActivity(AboutActivity.getStartIntent(getContext()));
                break;
            case R.id.layout_service:
                // The dialog text carries the number from Constant.SERVICE_CALL, the same one
                // dialled below.
                DialogUtils.showTemplateAlertDialog(getContext(), true,
                        getString(R.string.call_service_tel_format, Constant.SERVICE_CALL), getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without CALL_PHONE, this only asks for it; the next tap places
                                // the call.
                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // The request goes through the host activity, so the
                                    // permission result is delivered to that activity.
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                                } else {
                                    // ACTION_CALL dials straight away instead of opening the
                                    // dialer, which is why the permission check comes first.
                                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constant.SERVICE_CALL)));
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }
}
