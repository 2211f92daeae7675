/*
 * Lets the user view and edit their profile. bindData fills the name, crowd type and mobile from
 * the user info held by CustomApplication. initData builds the grid of document categories from
 * string resources. Tapping the name, identity or mobile field opens an editor for result, and on
 * RESULT_OK the field is reloaded from the application's user info and the result is passed on to
 * this activity's caller. Saving checks the name, hides the save action and shows a loading dialog
 * while updateUserInfo sends the change. On success it stores the name locally, saves the user
 * info and finishes with RESULT_OK; on failure it shows the save action again.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.AppUser;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.me.adapter.UserInfoAdapter;
import com.ixtanix.worldtrip.util.KeyboardUtils;
import com.ixtanix.worldtrip.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the save action, the three profile fields, the grid and the checkbox,
 * all registered in initListener.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private EditText mTextName;
    private TextView mTextIdentity, mTextMobile;
    private GridView mRecyclerViewInfo;
    private UserInfoAdapter mAdapterEInfo;
    /**
     * Filled in initData with six category labels and shared with the grid's adapter.
     */
    private List<String> mListEInfo;
    private CheckBox mCheckPravicy;

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to decide which field
     * to reload.
     */
    private final int REQUEST_MODIFY_NAME = 1;
    private final int REQUEST_MODIFY_ROLE = 2;
    private final int REQUEST_MODIFY_MOBILE = 3;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindData uses the view fields set in initView, so those must already be assigned at this
        // point.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initVariable() {
        mListEInfo = new ArrayList<>();
        mAdapterEInfo = new UserInfoAdapter(this, mListEInfo);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.look_edit_info);
        // mTextRight acts as the save action. It is hidden while a save is running and shown again
        // if the save fails.
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setText(R.string.save);
        mTextName = (EditText) findViewById(R.id.tv_user_name);
        mTextMobile = (TextView) findViewById(R.id.text_mobile);
        mTextIdentity = (TextView) findViewById(R.id.tv_identity);
        mRecyclerViewInfo = (GridView) findViewById(R.id.gv_e_info);
        mRecyclerViewInfo.setAdapter(mAdapterEInfo);
        mCheckPravicy = (CheckBox) findViewById(R.id.cb_pravicy);
    }

    @Override
    protected void initListener() {
        mTextRight.setOnClickListener(this);
        mTextName.setOnClickListener(this);
        mTextIdentity.setOnClickListener(this);
        mTextMobile.setOnClickListener(this);
        mRecyclerViewInfo.setOnItemClickListener(this);
        mCheckPravicy.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        String identity_card = getString(R.string.identity_card);
        String passport_first_page = getString(R.string.passport_first_page);
        String photo = getString(R.string.photo);
        String family_register = getString(R.string.family_register);
        String marry_situation = getString(R.string.marry_situation);
        String other = getString(R.string.other);
        // The order of these adds sets the grid order: identity card, passport first page, photo,
        // family register, marriage status, other.
        mListEInfo.add(identity_card);
        mListEInfo.add(passport_first_page);
        mListEInfo.add(photo);
        mListEInfo.add(family_register);
        mListEInfo.add(marry_situation);
        mListEInfo.add(other);
        mAdapterEInfo.setList(mListEInfo);
    }

    private void bindData() {
        mTextName.setText(CustomApplication.getInstance().getUserInfo().getName());
        // Crowd type is set only when it is non-null. Otherwise the field keeps whatever text the
        // layout gives it.
        if(CustomApplication.getInstance().getUserInfo().getCrowdType()!=null){
            mTextIdentity.setText(CustomApplication.getInstance().getUserInfo().getCrowdType());
        }
        mTextMobile.setText(CustomApplication.getInstance().getUserInfo().getMobile());
        mRecyclerViewInfo.setAdapter(mAdapterEInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch reloads its field from the application's user info and ignores the returned
        // intent. This relies on the editor having updated that user info before returning
        // RESULT_OK.
        switch (requestCode) {
            case REQUEST_MODIFY_NAME:
                if (resultCode == Activity.RESULT_OK) {
                    mTextName.setText(CustomApplication.getInstance().getUserInfo().getName());
                    // Marks this activity's own result as RESULT_OK. That result stays set even if
                    // the user then leaves without saving.
                    setResult(Activity.RESULT_OK);
                }
                break;
            case REQUEST_MODIFY_ROLE:
                if (resultCode == Activity.RESULT_OK) {
                    mTextIdentity.setText(CustomApplication.getInstance().getUserInfo().getCrowdType());
                    setResult(Activity.RESULT_OK);
                }
                break;
            case REQUEST_MODIFY_MOBILE:
                if (resultCode == Activity.RESULT_OK) {
                    mTextMobile.setText(CustomApplication.getInstance().getUserInfo().getMobile());

                    setResult(Activity.RESULT_OK);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_right:
                // The role is taken from the identity field exactly as it is displayed.
                String name = mTextName.getText().toString();
                String role = mTextIdentity.getText().toString();
                // An empty name stops the save with a toast. The role is not checked.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.shortToast(getString(R.string.name_must_not_null));
                    return;
                }
                KeyboardUtils.hideSystemKeyBoard(mTextName);
                // Hiding the action keeps it from being tapped again until the request fails or
                // the screen finishes.
                mTextRight.setVisibility(View.GONE);
                getLoadingDialog().setMessage(getString(R.string.saving)).show();
                // Arguments follow updateUserInfo's parameter order: user id, the typed name, the
                // identity text, then the stored mobile.
                updateUserInfo(CustomApplication.getInstance().getUserInfo().getId(), name, role, CustomApplication.getInstance().getUserInfo().getMobile());
                break;
            case R.id.tv_user_name:
                // Type 0 opens the editor for the name, while the mobile branch below passes
                // TYPE_MODIFY_MOBILE.
                Intent intent = EditPersonInfoActivity.getStartIntent(this, 0);
                startActivityForResult(intent, REQUEST_MODIFY_NAME);
                break;
            case R.id.tv_identity:
                // Passes the current crowd type along with the screen title.
                intent = StringSingleSelectActivity.getStartIntent(this, 0, getString(R.string.modify_crowd_type), CustomApplication.getInstance().getUserInfo().getCrowdType());
                startActivityForResult(intent, REQUEST_MODIFY_ROLE);
                break;
            case R.id.text_mobile:
                intent = EditPersonInfoActivity.getStartIntent(this, EditPersonInfoActivity.TYPE_MODIFY_MOBILE);
                startActivityForResult(intent, REQUEST_MODIFY_MOBILE);
                break;
            default:
                break;
        }
    }
    /**
     * The request is composed with RxUtils.applyAsyncSchedulers and bindUntilDestroy. Both
     * outcomes dismiss the loading dialog that onClick opened.
     */
    private void updateUserInfo(String id, String loginName, String name, String mobile){
        HttpUtils.getInstance().getUserService().modifyUserInfo(id, loginName, name, mobile).compose(RxUtils.applyAsyncSchedulers()).compose(bindUntilDestroy()).subscribe(new HttpObserver<AppUser>() {
            @Override
            public void onSuccess(AppUser result) {
                ToastUtils.shortToast(getString(R.string.modify_success));
                getLoadingDialog().dismiss();

                // Only the name is copied into the stored user info. The returned AppUser is not
                // read, so the other stored fields keep their previous values.
                CustomApplication.getInstance().getUserInfo().setName(mTextName.getText().toString());

                // The updated user info is persisted before the activity finishes with RESULT_OK.
                CustomApplication.getInstance().saveUserInfo(CustomApplication.getInstance().getUserInfo());
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                // No toast or message is shown on failure; only the dialog closes.
                getLoadingDialog().dismiss();
                // let the user retry saving
                mTextRight.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
