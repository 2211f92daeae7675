/*
 * Creates a new user address or edits an existing one, depending on the "type" extra. The form is
 * filled from the "contact" extra in edit mode, and the area is picked through a dialog that keeps
 * the province, city and district in fields. On save, refreshData copies the form into mContact,
 * and then addAddress or editAddress sends it to the user service. A successful save leaves
 * through doBack, which returns mContact to the caller as the "contact" result.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.UserAddresses;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.KeyboardUtils;
import com.ixtanix.worldtrip.util.TextUtil;
import com.mitalia.picker.utils.ChangeAddressDialog;

import java.util.HashMap;

public class AddAddressActivity extends BaseActivity {

    /**
     * Only "add" selects create mode; any other value selects edit mode, which reads mContact and
     * so needs the "contact" extra. mType must be non-null because equals is called on it.
     */
    private String mType;
    /**
     * In add mode this stays null until refreshData creates it, and a successful add replaces it
     * with the server's copy. In edit mode it is the passed-in object, which is updated in place.
     */
    private UserAddresses mContact;
    private EditText mEditName, mEditPhone, mEditAddressDetail;
    private View mBtnSelectArea;
    private TextView mTextArea;
    private Button mBtnSave;
    /**
     * These hold the area chosen in the dialog. In edit mode they are seeded from mContact; in add
     * mode they stay null until the user confirms a choice.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;

    @NonNull
    public static Intent getStartIntent(Context context, String type) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @NonNull
    public static Intent getStartIntent(Context context, String type, UserAddresses beanUserAddresses) {
        // The contact is stored under "contact", the same key initVariable reads and
        // setResultIntent writes back.
        Intent intent = getStartIntent(context, type);
        intent.putExtra("contact", beanUserAddresses);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindData reads mType, mContact and the view fields, so it must run after they are
        // assigned in initVariable and initView.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initVariable() {
        mType = getIntent().getStringExtra("type");
        mContact = (UserAddresses) getIntent().getSerializableExtra("contact");
    }

    @Override
    protected void initView() {
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditPhone = (EditText) findViewById(R.id.et_contact_phone);
        mBtnSelectArea = findViewById(R.id.btn_select_area);
        mTextArea = (TextView) findViewById(R.id.tv_area);
        mEditAddressDetail = (EditText) findViewById(R.id.et_address);
        mBtnSave = (Button) findViewById(R.id.btn_action);
        mBtnSave.setText(getString(R.string.save_and_use));
    }

    @Override
    protected void initListener() {
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The keyboard hides only when the length exactly equals username_max_length, for
                // example on typing the eleventh digit if that limit is 11, not when text is
                // pasted past the limit.
                if (editable.toString().length() == getResources().getInteger(R.integer.username_max_length)) {
                    KeyboardUtils.hideSystemKeyBoard(mEditPhone);
                }
            }
        });
        mBtnSelectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the current selection as its starting values. These are
                // null in add mode before the first pick.
                ChangeAddressDialog dialog = new ChangeAddressDialog(AddAddressActivity.this, 0,
                        mProvince, mCity, mDistrict, new ChangeAddressDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(String province, String city, String district) {
                        mProvince = province;
                        mCity = city;
                        mDistrict = district;
                        // Confirming updates both the stored area fields and the merged label, so
                        // a later save sends what the label shows.
                        mTextArea.setText(TextUtil.mergeAddress(mProvince, mCity, mDistrict));
                    }
                });
                dialog.show();
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is shown once here; each success and failure callback of both
                // requests dismisses it.
                getLoadingDialog().show();
                if (mType.equals("add")) {
                    // refreshData must run first because addAddress and editAddress read every
                    // value from mContact, not from the views.
                    refreshData();
                    addAddress();
                } else {
                    refreshData();
                    editAddress();
                }
            }
        });
    }

    private void addAddress() {
        HashMap<String, Object> userAddress = new HashMap<>();
        // The add request identifies the owner by the logged-in user's id, while the edit request
        // sends the address id instead.
        userAddress.put("userId", CustomApplication.getInstance().getUserInfo().getId());
        userAddress.put("name", mContact.getName());
        userAddress.put("province", mContact.getProvince());
        userAddress.put("city", mContact.getCity());
        userAddress.put("area", mContact.getArea());
        userAddress.put("address", mContact.getAddress());
        userAddress.put("iphone", mContact.getIphone());
        HttpUtils.getInstance().getUserService()
                .addUserAddress(userAddress)
                .compose(RxUtils.<UserAddresses>applyAsyncSchedulers())
                .compose(this.<UserAddresses>bindUntilDestroy())
                .subscribe(new HttpObserver<UserAddresses>() {

                    @Override
                    public void onSuccess(UserAddresses result) {
                        // Only a non-null result replaces mContact and leaves the screen. On a
                        // null result the dialog closes and the user stays on the form.
                        if (result != null) {
                            mContact = result;
                            doBack(getWindow().getDecorView());
                        }
                        getLoadingDialog().dismiss();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    private void editAddress() {
        HashMap<String, Object> userAddress = new HashMap<>();
        userAddress.put("id", mContact.getId());
        userAddress.put("name", mContact.getName());
        userAddress.put("province", mContact.getProvince());
        userAddress.put("city", mContact.getCity());
        userAddress.put("area", mContact.getArea());
        userAddress.put("address", mContact.getAddress());
        userAddress.put("iphone", mContact.getIphone());
        HttpUtils.getInstance().getUserService()
                .editUserAddress(userAddress)
                .compose(RxUtils.<UserAddresses>applyAsyncSchedulers())
                .compose(this.<UserAddresses>bindUntilDestroy())
                .subscribe(new HttpObserver<UserAddresses>() {

                    @Override
                    public void onSuccess(UserAddresses result) {
                        // The edit succeeds without using the response, so the caller receives the
                        // locally edited mContact.
                        getLoadingDialog().dismiss();
                        doBack(getWindow().getDecorView());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                    }
                });
    }

    private void refreshData() {
        // In add mode this creates the object on the first save; later saves, for example a retry
        // after a failure, reuse it.
        if (mContact == null) {
            mContact = new UserAddresses();
        }
        mContact.setName(mEditName.getText().toString());
        mContact.setProvince(mProvince);
        mContact.setCity(mCity);
        mContact.setArea(mDistrict);
        mContact.setAddress(mEditAddressDetail.getText().toString());
        mContact.setIphone(mEditPhone.getText().toString());
    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        if (mType.equals("add")) {
            setTextTitle("新增地址");
        } else {
            // Seeding mProvince, mCity and mDistrict lets a save without reopening the dialog keep
            // the existing area.
            setTextTitle(R.string.edit_address);
            mEditName.setText(mContact.getName());
            mEditPhone.setText(mContact.getIphone());
            mProvince = mContact.getProvince();
            mCity = mContact.getCity();
            mDistrict = mContact.getArea();
            mTextArea.setText(TextUtil.mergeAddress(mContact.getProvince()
                    , mContact.getCity(), mContact.getArea()));
            mEditAddressDetail.setText(mContact.getAddress());
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of Enter are consumed, so Enter never reaches the focused
        // field and only hides the keyboard.
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
            KeyboardUtils.hideSystemKeyBoard(getWindow().getDecorView());
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void doBack(@Nullable View v) {
        // doBack and onBackPressed both set the result first, so either way out returns the
        // current contact.
        setResultIntent();
        super.doBack(v);
    }

    private void setResultIntent() {
        // No result is set when mContact is null, which happens in add mode before any save. After
        // a failed save, mContact already holds the form values, so backing out returns them with
        // RESULT_OK.
        if (mContact != null) {
            Intent intent = new Intent();
            intent.putExtra("contact", mContact);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        setResultIntent();
        super.onBackPressed();
    }
}
