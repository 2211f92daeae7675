/*
 * Lets the user enter or pick a phone number and returns it to the caller. The field is prefilled
 * from the "mobile" extra. Save accepts only a text whose length equals the mobile_max_length
 * integer resource, and returns it as "resultData" with RESULT_OK. The contact button opens the
 * system contact picker when READ_CONTACTS is granted and otherwise only requests that permission.
 * onActivityResult reads the picked contact's phone numbers, removes dashes, spaces and "+86", and
 * fills the field directly for one number or through a chooser dialog for several.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.KeyboardUtils;
import com.ixtanix.worldtrip.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: EditMobileActivity
 * Description: 编辑手机号界面
 */
public class EditMobileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the picker's activity request code and as the permission request code.
     */
    private static final int REQUEST_CONTACT = 0x01;
    /**
     * Upper bound on how many times onActivityResult reruns the contact lookup after an exception
     * or an empty cursor.
     */
    private static final int MAX_TRY_COUNT = 5;

    private EditText mEditMobile;
    private Button mBtnAction;
    private View mBtnSelectContact;

    private String mMobile;

    public static @NonNull Intent getStartIntent(Context context, @Nullable String mobile){
        Intent intent = new Intent(context, EditMobileActivity.class);
        //手机号
        intent.putExtra("mobile", mobile);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_mobile;
    }

    @Override
    protected void initVariable() {
        mMobile = getIntent().getStringExtra("mobile");
    }

    @Override
    protected void initView() {
        mBtnSelectContact = findViewById(R.id.text_select_contact);
        mBtnAction = findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.save);
        mEditMobile = findViewById(R.id.edit_mobile);
        // A null or empty extra leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(mMobile)) {
            mEditMobile.setText(mMobile);
        }
    }

    @Override
    protected void initListener() {
        mBtnSelectContact.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mEditMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyboard is hidden only when the length reaches the limit exactly; typing
                // past it or deleting back down does not hide it.
                if (s.toString().length() == getResources().getInteger(R.integer.mobile_max_length)) {
                    KeyboardUtils.hideSystemKeyBoard(EditMobileActivity.this);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                if (mEditMobile.getEditableText() == null) {
                    ToastUtils.shortToast(R.string.content_must_not_null);
                    break;
                }
                String text = mEditMobile.getEditableText().toString();
                // Only the length is checked, so a text one character shorter or longer than the
                // resource value is rejected, while any characters of the right length pass.
                if (text.length() != getResources().getInteger(R.integer.mobile_max_length)) {
                    ToastUtils.shortToast(R.string.mobile_not_match_prompt);
                    break;
                }
                // The result is set before doBack so the caller receives the number when this
                // screen closes.
                setResult(RESULT_OK, new Intent().putExtra("resultData", text));
                doBack(null);
                break;
            case R.id.text_select_contact:
                // The picker is launched only while permission is granted. A denied check only
                // asks for permission, and onClick launches nothing more after the request.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent1, REQUEST_CONTACT); //选择联系人列表
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACT);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code is ignored and the field stays unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CONTACT) {
            int count = 0;
            // Any exception, or a picked contact whose cursor has no first row, restarts the whole
            // query. The counter is checked before the data is read, so five attempts are processed.
            // On the sixth pass the toast is shown and the method returns.
            while (true) {
                try {
                    if (count >= MAX_TRY_COUNT) {
                        ToastUtils.shortToast(getString(R.string.error_retry_prompt));
                        return;
                    }
                    count++;
                    //选择联系人
                    ContentResolver contentResolver = getContentResolver();
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        cursor.getString(cursor.getColumnIndex("display_name"));
                        String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                        //得到联系人ID
                        //得到联系人电话
                        @SuppressWarnings("deprecation")
                        Cursor cursorPhone = contentResolver
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                null, null);
                        try {
                        String usernumber = "";
                        List<String> numbers = new ArrayList<>();
                        // Empty numbers are skipped, so the list holds only non-empty numbers, in
                        // cursor order.
                        if (cursorPhone != null) {
                            while (cursorPhone.moveToNext()) {
                                usernumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                if (!TextUtils.isEmpty(usernumber)) {
                                    numbers.add(usernumber);
                                }
                            }
                        }
                        // With more than one number, one inflated row per number goes into a
                        // vertical layout inside a dialog. Tapping a row copies its cleaned text
                        // into the field and closes the dialog.
                        if (numbers.size() > 1) {
                            LinearLayout llNumber = new LinearLayout(this);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            llNumber.setLayoutParams(layoutParams);
                            llNumber.setOrientation(LinearLayout.VERTICAL);
                            final AlertDialog alertDialog = DialogUtils.getTemplateAlertDialogBuilder(this, true).create();
                            alertDialog.setView(llNumber);
                            for (int i = 0; i < numbers.size(); i++) {
                                View view = LayoutInflater.from(this).inflate(R.layout.sub_common, null);
                                final TextView tvPhone = view.findViewById(R.id.text_mobile);
                                // The cleanup runs in order; for example, "+86 12-34" becomes
                                // "+861234" and then "1234". Only the first "+86" is taken out by
                                // the pattern, and all of its occurrences are removed.
                                tvPhone.setText(numbers.get(i)
                                        .replaceAll("-", "")
                                        .replaceAll(" ", "")
                                        .replace("+86", ""));
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mEditMobile.setText(tvPhone.getText().toString());
                                        alertDialog.dismiss();
                                    }
                                });
                                llNumber.addView(view);
                            }
                            alertDialog.show();
                            return;
                        } else if (cursorPhone.moveToFirst()) {
                            usernumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        // An empty result leaves the field as it was, so a contact with no usable
                        // number changes nothing.
                        if (!TextUtils.isEmpty(usernumber)) {
                            usernumber = usernumber
                                    .replaceAll("-", "")
                                    .replaceAll(" ", "")
                                    .replace("+86", "");
                            mEditMobile.setText(usernumber);
                        }
                        // Returning here and from the dialog branch ends the retry loop; the
                        // finally block closes the phone cursor on both exits.
                        return;
                        } finally {
                            if (cursorPhone != null) {
                                cursorPhone.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is only printed, and the loop tries again until the attempt
                    // limit is reached.
                    e.printStackTrace();
                }
            }
        }
    }
}
