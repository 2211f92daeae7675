/*
 * Shows a form for one applicant's passport details, pre-filled from a VisaOrderPassport passed in
 * the launching Intent, and submits it to the order service. Birth and issuing place fields are
 * filled from two parallel lists loaded from JSON assets, one of Chinese names and one of pinyin
 * names. Picking from either list fills its partner field by matching index. The three date fields
 * share one picker, whose callback routes the chosen date by the mDateType field that each date
 * click sets just before showing it. Submitting first runs initSubmitData, which copies each field
 * into mPassport and checks the expiry rules; only if that passes is the request sent, and the
 * screen closes with RESULT_OK when a result arrives.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.api.entity.SaveApplicantRequestBean;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.ApiResultSaveApplican;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.VisaOrderPassport;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.KeyboardUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.blankj.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.picker.utils.ChangeDateDialog;
import com.mitalia.picker.utils.ChangeTextDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every clickable field and the submit button are handled by one onClick that switches on the view
 * id.
 */
public class ApplicantAddDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 创建跳转Intent
     */
    @NonNull
    public static Intent getStartIntent(Context context, VisaOrderPassport passport, @Nullable String tempFileName) {
        // passport is read back with getSerializableExtra in initVariable and may be null, in
        // which case the form starts empty; tempFileName is passed unchanged into the request's
        // temp_file.
        Intent intent = new Intent(context, ApplicantAddDetailActivity.class);
        intent.putExtra("passport", passport);
        intent.putExtra("tempFileName", tempFileName);
        return intent;
    }

    // 控件
    private NestedScrollView mScrollContent;
    private EditText mEditName;
    private EditText mEditFirstName;
    private TextView mTextSex;
    private EditText mEditPassportNumber;
    private EditText mEditLastName;
    private TextView mTextBirthDate;
    private TextView mTextBirthPlace;
    private TextView mTextBirthPlaceEnglish;
    private TextView mTextVisaPlace;
    private TextView mTextVisaPlaceEnglish;
    private TextView mTextVisaDate;
    private TextView mTextEffectiveDateTo;
    private TextView mBtnAction;

    /**
     * Rebuilt on each sex tap; the item and cancel listeners read this field when clicked, so they
     * dismiss the instance assigned just before show.
     */
    private CustomDialog mBottomMenuDialog;
    private TextView mTextCancel;
    /**
     * The passport being edited: it comes from the Intent, is created on first submit if absent,
     * and is overwritten field by field by initSubmitData before being sent.
     */
    private VisaOrderPassport mPassport;

    private List<String> mRoleList;

    private String mTempFileName;
    /**
     * Chinese place names; index i here is treated as the same place as index i in
     * mProvincePinYinList, and every place picker relies on that pairing.
     */
    private List<String> mProvinceList;
    private List<String> mProvincePinYinList;
    /**
     * Names the date field the shared picker writes to: "birthday", "issued_date" or "valid_date".
     * onClick sets it right before the picker is shown.
     */
    private String mDateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindData fills the views from mPassport, so it must run after super.onCreate has made
        // initVariable and initView take effect; otherwise the views or the passport would still
        // be null.
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applicant_add_detail;
    }

    @Override
    protected void initVariable() {
        mPassport = (VisaOrderPassport) getIntent().getSerializableExtra("passport");
        mTempFileName = getIntent().getStringExtra("tempFileName");

        mRoleList = new ArrayList<>();
        mRoleList.add(getString(R.string.working_people));
        mRoleList.add(getString(R.string.student));
        mRoleList.add(getString(R.string.child));
        mRoleList.add(getString(R.string.retire_people));
        mRoleList.add(getString(R.string.free_people));

        // Each asset must be a JSON object whose "province" array holds objects with a string
        // "name"; any other shape makes the Gson getters throw during setup.
        String strProvince = parseAssetsJsonFile("province.json");
        JsonArray provinceArr=new JsonParser().parse(strProvince).getAsJsonObject().get("province").getAsJsonArray();
        mProvinceList = new ArrayList<>();
        for (int i = 0; i < provinceArr.size(); i++) {
            JsonObject provinceItem = provinceArr.get(i).getAsJsonObject();
            mProvinceList.add(provinceItem.get("name").getAsString());
        }
        String strProvincePinYin = parseAssetsJsonFile("province_pinyin.json");
        JsonArray provinceArrPinYin=new JsonParser().parse(strProvincePinYin).getAsJsonObject().get("province").getAsJsonArray();
        mProvincePinYinList = new ArrayList<>();
        for (int i = 0; i < provinceArr.size(); i++) {
            JsonObject provinceItemPinYin = provinceArrPinYin.get(i).getAsJsonObject();
            mProvincePinYinList.add(provinceItemPinYin.get("name").getAsString());
        }
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.passport);

        mScrollContent = (NestedScrollView) findViewById(R.id.scroll_content);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditLastName = (EditText) findViewById(R.id.edit_lastname);
        mEditFirstName = (EditText) findViewById(R.id.edit_firstname);
        mTextSex = (TextView) findViewById(R.id.text_sex);
        mEditPassportNumber = (EditText) findViewById(R.id.edit_passport_number);
        mTextBirthDate = (TextView) findViewById(R.id.text_birth_date);
        mTextBirthPlace = (TextView) findViewById(R.id.text_birth_place);
        mTextBirthPlaceEnglish = (TextView) findViewById(R.id.text_birth_place_english);
        mTextVisaPlace = (TextView) findViewById(R.id.text_visa_place);
        mTextVisaPlaceEnglish = (TextView) findViewById(R.id.text_visa_place_english);
        mTextVisaDate = (TextView) findViewById(R.id.text_visa_date);
        mTextEffectiveDateTo = (TextView) findViewById(R.id.text_effective_date_to);
        mBtnAction = (TextView) findViewById(R.id.btn_action);
        mBtnAction.setText(R.string.confirm_commit);
    }

    @Override
    protected void initListener() {
        mTextSex.setOnClickListener(this);
        mTextBirthDate.setOnClickListener(this);
        mTextVisaDate.setOnClickListener(this);
        mTextEffectiveDateTo.setOnClickListener(this);
        mTextBirthPlace.setOnClickListener(this);
        mTextBirthPlaceEnglish.setOnClickListener(this);
        mTextVisaPlace.setOnClickListener(this);
        mTextVisaPlaceEnglish.setOnClickListener(this);

        mBtnAction.setOnClickListener(this);

        mScrollContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // while the keyboard is hidden on every touch.
                KeyboardUtils.hideSystemKeyBoard(ApplicantAddDetailActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void bindData() {
        bindPassportData(mPassport);
    }

    private void bindPassportData(VisaOrderPassport passport) {
        // A null passport leaves every field at its layout default.
        if (passport != null) {
            mEditName.setText(passport.getName());
            mEditLastName.setText(passport.getLast_name());
            mEditFirstName.setText(passport.getFirst_name());
            mTextSex.setText(passport.getSex());
            mEditPassportNumber.setText(passport.getPassport_code());
            mTextBirthDate.setText(passport.getBirthday());
            mTextBirthPlace.setText(passport.getBirth_place());
            mTextBirthPlaceEnglish.setText(passport.getBirth_place_py());
            mTextVisaPlace.setText(passport.getIssued_place());
            mTextVisaPlaceEnglish.setText(passport.getIssued_place_py());
            mTextVisaDate.setText(passport.getIssued_date());
            mTextEffectiveDateTo.setText(passport.getValid_date());
        }
    }

    private void submitData() {
        // The loading dialog shown here is dismissed in both callbacks of addApplicantByPassport.
        getLoadingDialog().show();
        addApplicantByPassport(mTempFileName, mPassport);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action:
                // initSubmitData both validates and writes the field values into mPassport, so the
                // request sends the object it has just filled.
                if (initSubmitData()) {
                    submitData();
                }
                break;
            case R.id.text_sex:
                // A fresh menu view and dialog are built on every tap, reusing the two-item
                // album-or-photo layout with its labels replaced by male and female.
                View vAlbumOrPhoto = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);

                LinearLayout llMale = (LinearLayout) vAlbumOrPhoto.findViewById(R.id.layout_item1);
                llMale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextSex.setText(getString(R.string.male));
                        mBottomMenuDialog.dismiss();
                    }
                });
                TextView tvMale = (TextView) vAlbumOrPhoto.findViewById(R.id.text_item1);
                tvMale.setText(getString(R.string.male));

                LinearLayout llFemale = (LinearLayout) vAlbumOrPhoto.findViewById(R.id.layout_item2);
                mTextCancel = (TextView) vAlbumOrPhoto.findViewById(R.id.btn_cancel);
                mTextCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomMenuDialog.dismiss();
                    }
                });
                llFemale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextSex.setText(getString(R.string.female));
                        mBottomMenuDialog.dismiss();
                    }
                });
                TextView tvFemale = (TextView) vAlbumOrPhoto.findViewById(R.id.text_item2);
                tvFemale.setText(R.string.female);

                mTextCancel = (TextView) vAlbumOrPhoto.findViewById(R.id.btn_cancel);
                mBottomMenuDialog = DialogUtils.getBottomMenuDialog(mContext).centerView(vAlbumOrPhoto);
                mBottomMenuDialog.show();
                break;
            case R.id.text_birth_date:
                mDateType = "birthday";
                Dialog birthdateDatePickerDialog = getDatePickerDialog(mTextBirthDate.getText() == null ? "" : mTextBirthDate.getText().toString());
                birthdateDatePickerDialog.show();
                break;
            case R.id.text_birth_place:
                // The picker opens preselected on index 5, so the list needs at least six entries
                // or get throws. On confirm the matching index is searched and the pinyin field
                // takes the same index; for example, picking the entry at index 3 fills the
                // English field with pinyin entry 3.
                ChangeTextDialog btDialog = new ChangeTextDialog(this, mProvinceList, mProvinceList.get(5), new ChangeTextDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(String text) {
                        mTextBirthPlace.setText(text);

                        // Stays 0 when no entry equals the text, so the first pinyin name is used
                        // then. The loop keeps the last equal index, so with duplicate names the
                        // later one wins.
                        int birthPlaceIndex = 0;
                        for (int i = 0; i < mProvinceList.size(); i++) {
                            if (mProvinceList.get(i).equals(text)) {
                                birthPlaceIndex = i;
                            }
                        }
                        mTextBirthPlaceEnglish.setText(mProvincePinYinList.get(birthPlaceIndex));
                    }
                });
                btDialog.show();
                break;
            case R.id.text_birth_place_english:
                // This is the birth place picker in reverse: choosing a pinyin name fills the
                // Chinese field from the same index, falling back to index 0 when nothing matches.
                ChangeTextDialog btpyDialog = new ChangeTextDialog(this, mProvincePinYinList, mProvincePinYinList.get(5), new ChangeTextDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(String text) {
                        mTextBirthPlaceEnglish.setText(text);

                        int birthPlacePYIndex = 0;
                        for (int i = 0; i < mProvincePinYinList.size(); i++) {
                            if (mProvincePinYinList.get(i).equals(text)) {
                                birthPlacePYIndex = i;
                            }
                        }
                        mTextBirthPlace.setText(mProvinceList.get(birthPlacePYIndex));
                    }
                });
                btpyDialog.show();
                break;
            case R.id.text_visa_place:
                // The same index pairing as the birth place picker, applied to the issuing place
                // fields.
                ChangeTextDialog vDialog = new ChangeTextDialog(this, mProvinceList, mProvinceList.get(5), new ChangeTextDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(String text) {
                        mTextVisaPlace.setText(text);

                        int visaPlaceIndex = 0;
                        for (int i = 0; i < mProvinceList.size(); i++) {
                            if (mProvinceList.get(i).equals(text)) {
                                visaPlaceIndex = i;
                            }
                        }
                        mTextVisaPlaceEnglish.setText(mProvincePinYinList.get(visaPlaceIndex));
                    }
                });
                vDialog.show();
                break;
            case R.id.text_visa_place_english:
                // The reverse direction for the issuing place: the pinyin choice drives the
                // Chinese field by matching index.
                ChangeTextDialog vpyDialog = new ChangeTextDialog(this, mProvincePinYinList, mProvincePinYinList.get(5), new ChangeTextDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(String text) {
                        mTextVisaPlaceEnglish.setText(text);

                        int visaPlacePinYinIndex = 0;
                        for (int i = 0; i < mProvincePinYinList.size(); i++) {
                            if (mProvincePinYinList.get(i).equals(text)) {
                                visaPlacePinYinIndex = i;
                            }
                        }
                        mTextVisaPlace.setText(mProvinceList.get(visaPlacePinYinIndex));
                    }
                });
                vpyDialog.show();
                break;
            case R.id.text_visa_date:
                // Set before the picker is shown, so its confirm callback writes to the issue date
                // field.
                mDateType = "issued_date";
                Dialog visaDateDialog = getDatePickerDialog(mTextVisaDate.getText() == null ? "" : mTextVisaDate.getText().toString());
                visaDateDialog.show();
                break;
            case R.id.text_effective_date_to:
                mDateType = "valid_date";
                Dialog effectiveDateToDialog = getDatePickerDialog(mTextEffectiveDateTo.getText() == null ? "" : mTextEffectiveDateTo.getText().toString());
                effectiveDateToDialog.show();
                break;
        }
    }

    private String parseAssetsJsonFile(String strFile) {
        String strData = "";
        try {
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            InputStream is = getAssets().open(strFile);
            // Reads the asset in 9 KiB (9216-byte) chunks and decodes all bytes as UTF-8 at the end.
            byte[] bbuf = new byte[1024 * 9];
            int len;
            while ((len = is.read(bbuf)) != -1) {
                sb.write(bbuf, 0, len);
            }
            is.close();
            // On IOException the stack trace is printed and the initial empty string is returned.
            strData = sb.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strData;
    }

    private Dialog getDatePickerDialog(String dateStr) {
        ChangeDateDialog dialog = new ChangeDateDialog(this);
        dialog.setCallback(new ChangeDateDialog.OnDialogCallback() {
            @Override
            public void onConfirm(ChangeDateDialog dialog, String year, String month, String day) {
                // The date is stored as year-month-day text. initSubmitData later parses this same
                // text with TimeUtils.DEFAULT_FORMAT_SHORT, and so does this method when it sets
                // the picker's starting date.
                String timeStr = year + "-" + month + "-" + day;
                // mDateType is read when the user confirms, not when the dialog is built, so it
                // reflects the last date field tapped.
                if (mDateType.equals("birthday")) {
                    mTextBirthDate.setText(timeStr);
                } else if (mDateType.equals("issued_date")) {
                    mTextVisaDate.setText(timeStr);
                } else if (mDateType.equals("valid_date")) {
                    mTextEffectiveDateTo.setText(timeStr);
                }
                dialog.dismiss();
            }
        });
        // The picker starts at the date already shown in the field, parsed with the same short
        // format.
        dialog.setCurrentDateByTimeMills(TimeUtils.string2Millis(dateStr, TimeUtils.DEFAULT_FORMAT_SHORT));
        return dialog;
    }

    private boolean initSubmitData() {
        // Creating an empty passport lets the screen add an applicant when none was passed in.
        if (mPassport == null) {
            mPassport = new VisaOrderPassport();
        }
        // Fields are checked in screen order. The first empty one is marked selected, named in a
        // toast, and ends the check. Earlier fields have already been written into mPassport by
        // then, while later ones keep their previous values.
        if (TextUtils.isEmpty(mEditName.getText())) {
            mEditName.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.chinese_full_name)));
            return false;
        } else {
            mEditName.setSelected(false);
            mPassport.setName(mEditName.getText().toString());
        }

        if (TextUtils.isEmpty(mEditLastName.getText())) {
            mEditLastName.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.lastname_pinyin)));
            return false;
        } else {
            mEditLastName.setSelected(false);
            mPassport.setLast_name(mEditLastName.getText().toString());
        }

        if (TextUtils.isEmpty(mEditFirstName.getText())) {
            mEditFirstName.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.firstname_pinyin)));
            return false;
        } else {
            mEditFirstName.setSelected(false);
            mPassport.setFirst_name(mEditFirstName.getText().toString());
        }

        if (TextUtils.isEmpty(mTextSex.getText())) {
            mTextSex.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.sex)));
            return false;
        } else {
            mTextSex.setSelected(false);
            mPassport.setSex(mTextSex.getText().toString());
        }

        if (TextUtils.isEmpty(mEditPassportNumber.getText())) {
            mEditPassportNumber.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.passport_number)));
            return false;
        } else {
            mEditPassportNumber.setSelected(false);
            mPassport.setPassport_code(mEditPassportNumber.getText().toString());
        }

        // Date fields are only checked for being non-empty here; whether they parse is tested in
        // the expiry block below.
        if (TextUtils.isEmpty(mTextBirthDate.getText())) {
            mTextBirthDate.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.birth_date)));
            return false;
        } else {
            mTextBirthDate.setSelected(false);
            mPassport.setBirthday(mTextBirthDate.getText().toString());
        }

        if (TextUtils.isEmpty(mTextBirthPlace.getText())) {
            mTextBirthPlace.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.birth_place)));
            return false;
        } else {
            mTextBirthPlace.setSelected(false);
            mPassport.setBirth_place(mTextBirthPlace.getText().toString());
        }

        if (TextUtils.isEmpty(mTextBirthPlaceEnglish.getText())) {
            mTextBirthPlaceEnglish.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.birth_place_english)));
            return false;
        } else {
            mTextBirthPlaceEnglish.setSelected(false);
            mPassport.setBirth_place_py(mTextBirthPlaceEnglish.getText().toString());
        }

        if (TextUtils.isEmpty(mTextVisaPlace.getText())) {
            mTextVisaPlace.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.visa_place)));
            return false;
        } else {
            mTextVisaPlace.setSelected(false);
            mPassport.setIssued_place(mTextVisaPlace.getText().toString());
        }

        if (TextUtils.isEmpty(mTextVisaPlaceEnglish.getText())) {
            mTextVisaPlaceEnglish.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.visa_place_english)));
            return false;
        } else {
            mTextVisaPlaceEnglish.setSelected(false);
            mPassport.setIssued_place_py(mTextVisaPlaceEnglish.getText().toString());
        }

        if (TextUtils.isEmpty(mTextVisaDate.getText())) {
            mTextVisaDate.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.visa_date)));
            return false;
        } else {
            mTextVisaDate.setSelected(false);
            mPassport.setIssued_date(mTextVisaDate.getText().toString());
        }

        if (TextUtils.isEmpty(mTextEffectiveDateTo.getText())) {
            mTextEffectiveDateTo.setSelected(true);
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.effective_date_to)));
            return false;
        } else {
            // Any exception in this block, such as a date that fails to parse, returns false with
            // only a stack trace and no toast, and valid_date stays unset.
            try {
                String startDateStr = mTextVisaDate.getText().toString();
                String endDateStr = mTextEffectiveDateTo.getText().toString();
                Date endDate = TimeUtils.string2Date(endDateStr, TimeUtils.DEFAULT_FORMAT_SHORT);
                // Remaining validity is counted from the current time to the parsed valid date; a
                // negative value means the passport has already expired.
                long remainTime = endDate.getTime() - System.currentTimeMillis();
                if (remainTime < 0) {
                    mTextEffectiveDateTo.setSelected(true);
                    ToastUtils.shortToast(R.string.passport_overdue_prompt);
                    return false;
                } else if (remainTime < 183L * 24 * 60 * 60 * 1000) {// 6个月
                    mTextEffectiveDateTo.setSelected(true);
                    ToastUtils.shortToast(R.string.passport_valid_time_no_match_prompt);
                    return false;
                }

                Date startDate = TimeUtils.string2Date(startDateStr, TimeUtils.DEFAULT_FORMAT_SHORT);

                String birthdayStr = mTextBirthDate.getText().toString();
                Date birthday = TimeUtils.string2Date(birthdayStr, TimeUtils.DEFAULT_FORMAT_SHORT);
                Calendar targetCal = Calendar.getInstance();
                targetCal.setTime(birthday);
                // The holder counts as a minor when the issue date falls before their 16th
                // birthday. For example, a birthday of 2005-06-01 gives a threshold of 2021-06-01;
                // an issue date of 2020-01-15 is earlier, so the minor rule applies.
                targetCal.set(Calendar.YEAR, targetCal.get(Calendar.YEAR) + 16);
                // 未成年人签照规则判断
                if (startDate.getTime() < targetCal.getTimeInMillis()) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(startDate);
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 5);

                    Calendar calEnd = Calendar.getInstance();
                    calEnd.setTime(endDate);

                    // The valid date must equal exactly five years after issue minus one day: an
                    // issue date of 2020-01-15 requires a valid date of 2025-01-14. The day of
                    // 86,400,000 ms fits in int.
                    if (cal.getTimeInMillis() - 24 * 60 * 60 * 1000 != calEnd.getTimeInMillis()) {
                        ToastUtils.shortToast(R.string.passport_nonage_valid_time_no_match_prompt);
                        return false;
                    }
                } else {// 成年人标准
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(startDate);
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 10);

                    Calendar calEnd = Calendar.getInstance();
                    calEnd.setTime(endDate);

                    // For adults the rule is ten years minus one day: an issue date of 2022-01-15
                    // requires 2032-01-14, and any other valid date shows the adult prompt.
                    if (cal.getTimeInMillis() - 24 * 60 * 60 * 1000 != calEnd.getTimeInMillis()) {
                        ToastUtils.shortToast(R.string.passport_adult_valid_time_no_match_prompt);
                        return false;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            // The valid date is written into the passport only after every expiry rule has passed.
            mTextEffectiveDateTo.setSelected(false);
            mPassport.setValid_date(mTextEffectiveDateTo.getText().toString());
        }
        return true;
    }

    private void addApplicantByPassport(String tempFile, VisaOrderPassport passport) {
        SaveApplicantRequestBean requestBean = new SaveApplicantRequestBean();
        // The request bundles the logged-in user's id from the application singleton, the temp
        // file name from the Intent, and the passport just filled.
        requestBean.setAppUserId(CustomApplication.getInstance().getUserInfo().getId());
        requestBean.setTemp_file(tempFile);
        requestBean.setPassport(passport);

        // The call is composed with the RxUtils async schedulers and with bindUntilDestroy from
        // the base activity before subscribing.
        HttpUtils
                .getInstance()
                .getOrderService()
                .addApplicantByPassport(requestBean)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultSaveApplican>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultSaveApplican> result) {
                        getLoadingDialog().dismiss();
                        // A null result only dismisses the dialog and leaves the form open.
                        // Otherwise RESULT_OK is set for the caller before doBack closes the
                        // screen.
                        if (result != null) {
                            setResult(RESULT_OK);
                            doBack(null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the form stays open with its values, so the user can submit
                        // again; this callback shows no message.
                        getLoadingDialog().dismiss();
                    }
                });
    }
}
