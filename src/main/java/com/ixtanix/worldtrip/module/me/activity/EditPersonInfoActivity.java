/*
 * Edits either the signed-in user's name or their mobile number in one text field, with the "type"
 * extra choosing which. After base setup, bindData shows the Save button and prefills the field
 * and title from the cached user info. Save checks that the text is not empty, then sends an
 * update with the edited field plus the cached id, the other field and the crowd type. On success,
 * the sent value is written into the cached user, which is then saved; the page sets RESULT_OK and
 * closes. The failure callback adds no handling of its own.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.AppUser;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.ToastUtils;

/**
 * Info： 个人信息修改:用户名/手机号
 */

public class EditPersonInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_MODIFY_NAME = 0;//修改用户名
    public static final int TYPE_MODIFY_MOBILE = 1;//修改手机号
    private EditText mEditContent;
    /**
     * Defaults to name editing, which is also used when the intent has no "type" extra.
     */
    private int mType = TYPE_MODIFY_NAME;

    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, EditPersonInfoActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_text_modify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindData writes to mTextRight and mEditContent, so it has to follow super.onCreate,
        // where the base setup prepares the views.
        bindData();
    }

    @Override
    protected void initVariable() {
        // Values other than the two constants pass through unchanged; bindData then blanks the
        // title and checkAndSubmit ignores Save.
        mType = getIntent().getIntExtra("type", TYPE_MODIFY_NAME);
    }

    @Override
    protected void initView() {

        mEditContent = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void initListener() {
        mTextRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {


    }

    private void bindData() {
        mTextRight.setText(R.string.save);
        mTextRight.setVisibility(View.VISIBLE);
        switch (mType) {
            case TYPE_MODIFY_NAME:
                // The field is prefilled only when the cached value is non-empty; otherwise it
                // keeps its layout default.
                if (!TextUtils.isEmpty(CustomApplication.getInstance().getUserInfo().getName())) {
                    mEditContent.setText(CustomApplication.getInstance().getUserInfo().getName());
                }
                setTextTitle(R.string.modify_name);
                break;
            case TYPE_MODIFY_MOBILE:
                if (!TextUtils.isEmpty(CustomApplication.getInstance().getUserInfo().getMobile())) {
                    mEditContent.setText(CustomApplication.getInstance().getUserInfo().getMobile());
                }
                setTextTitle(R.string.modify_mobile);
                break;
            default:
                setTextTitle("");
                break;
        }

    }

    private boolean validate() {
        boolean ret = true;
        // Only zero length is rejected; a single space passes and is sent.
        if (TextUtils.isEmpty(mEditContent.getEditableText().toString())) {
            ToastUtils.shortToast(getString(R.string.content_must_not_null));
            ret = false;
        }
        return ret;
    }

    private void checkAndSubmit() {
        switch (mType) {
            case TYPE_MODIFY_NAME:
                if (validate()) {
                    // A null crowd type is sent as an empty string, so the request always carries
                    // a value.
                    String crowdType = "";
                    if (CustomApplication.getInstance().getUserInfo().getCrowdType() != null) {
                        crowdType = CustomApplication.getInstance().getUserInfo().getCrowdType();
                    }
                    // Name mode sends the new name and keeps the cached mobile unchanged.
                    updateUserInfo(CustomApplication.getInstance().getUserInfo().getId(), mEditContent.getEditableText().toString(), crowdType, CustomApplication.getInstance().getUserInfo().getMobile());
                }

                break;
            case TYPE_MODIFY_MOBILE:
                if (validate()) {
                    String crowdType = "";
                    if (CustomApplication.getInstance().getUserInfo().getCrowdType() != null) {
                        crowdType = CustomApplication.getInstance().getUserInfo().getCrowdType();
                    }
                    // Mobile mode keeps the cached name and sends the typed mobile.
                    updateUserInfo(CustomApplication.getInstance().getUserInfo().getId(), CustomApplication.getInstance().getUserInfo().getName(), crowdType, mEditContent.getEditableText().toString());
                }
                break;
        }
    }


    /**
     * username and mobile are final so the anonymous observer can use them in its success
     * callback.
     */
    private void updateUserInfo(String id, final String username, String crowdType, final String mobile) {
        HttpUtils.getInstance().getUserService()
                .modifyUserInfo(id, username, crowdType, mobile)
                .compose(RxUtils.<AppUser>applyAsyncSchedulers())
                .compose(this.<AppUser>bindUntilDestroy())
                .subscribe(new HttpObserver<AppUser>() {
                    @Override
                    public void onSuccess(AppUser result) {
                        ToastUtils.shortToast(getString(R.string.modify_success));
                        switch (mType) {
                            case TYPE_MODIFY_NAME:
                                Intent nameIntent = new Intent();
                                // The value that was sent is stored, not the text as it is at
                                // success time.
                                CustomApplication.getInstance().getUserInfo().setName(username);
                                //保存用户信息
                                CustomApplication.getInstance().saveUserInfo(CustomApplication.getInstance().getUserInfo());
                                // The result intent carries no extras; callers learn only that a
                                // change happened and read the new value from the cached user
                                // info.
                                setResult(RESULT_OK, nameIntent);
                                doBack(null);
                                break;
                            case TYPE_MODIFY_MOBILE:
                                Intent mobileIntent = new Intent();
                                //更新并保存用户信息
                                CustomApplication.getInstance().getUserInfo().setMobile(mobile);
                                CustomApplication.getInstance().saveUserInfo(CustomApplication.getInstance().getUserInfo());
                                setResult(RESULT_OK, mobileIntent);
                                doBack(null);
                                break;
                        }

                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // image_left closes the page without saving; text_right runs validation and submission.
        switch (v.getId()) {
            case R.id.image_left:
                doBack(null);
                break;
            case R.id.text_right:
                checkAndSubmit();
                break;
        }

    }
}
