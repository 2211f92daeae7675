/*
 * Shows a scanned passport image beside editable passport fields, lets the user correct them
 * through pickers, validates them and returns the passport to the calling screen. initVariable
 * reads the launch extras and loads two index-aligned province lists from assets. initView binds
 * the widgets, and bindData fills them from the passport. Date, place and sex fields are set only
 * through pickers opened in onClick. On confirm, initSubmitData copies the fields into mPassport
 * and checks the dates. saveData then compares the passport name with the traveler name and either
 * returns the passport or shows a mismatch dialog.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.VisaOrderPassport;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.blankj.TimeUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomHeaderDialog;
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
 * The screen is its own View.OnClickListener, so every widget registered in initListener is
 * handled by id in the single onClick below.
 */
public class ElectronicPassportScanGuideActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImageContent;
    private EditText mEditName;
    private EditText mEditLastName;
    private EditText mEditFirstName;
    private TextView mTextSex;
    private EditText mEditPassportNumber;
    private TextView mTextBirthDate;
    private TextView mTextBirthPlace;
    private TextView mTextBirthPlaceEnglish;
    private TextView mTextVisaPlace;
    private TextView mTextVisaPlaceEnglish;
    private TextView mTextVisaDate;
    private TextView mTextEffectiveDateTo;
    private TextView mBtnAction;
    /**
     * Sex picker menu, kept in a field because the row and cancel listeners built in onClick
     * dismiss it after it has been created and shown.
     */
    private CustomDialog mBottomMenuDialog;
    private TextView mTextCancel;
    /**
     * Passport being edited. It may arrive null from the intent, in which case initSubmitData
     * creates one before copying fields into it. It is the object placed in the result intent.
     */
    private VisaOrderPassport mPassport;
    private Applicant mTraveler;
    private VisaOrderRequire mData;
    private String mImageUrl;
    /**
     * Province names from province.json. mProvincePinYinList holds the romanized names, and the
     * place pickers treat entries at the same index in both lists as the same province.
     */
    private List<String> mProvinceList;
    private List<String> mProvincePinYinList;
    /**
     * Selects which field the shared date picker fills: birthday, issued_date or valid_date. It is
     * set just before the picker is shown and read again in its confirm callback.
     */
    private String mDateType;

    /**
     * Opening slides this screen in from the bottom, and closing slides it back out to the bottom.
     */
    @Override
    protected void setStartAnim() {
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_now);
    }

    @Override
    protected void setFinishAnim() {
        overridePendingTransition(R.anim.slide_in_now, R.anim.slide_out_bottom);
    }

    /**
     * Builds the launch intent. The extra keys passport, data, traveler and imageUrl must match
     * those read in initVariable, and the three entities travel as Serializable extras.
     */
    @NonNull
    public static Intent getStartIntent(Context context, VisaOrderPassport passport, VisaOrderRequire data, Applicant traveler, String imageUrl) {
        Intent intent = new Intent(context, ElectronicPassportScanGuideActivity.class);
        intent.putExtra("passport", passport);
        intent.putExtra("data", data);
        intent.putExtra("traveler", traveler);
        intent.putExtra("imageUrl", imageUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindData uses mImageContent and mPassport, so the views from initView and the extras
        // from initVariable must already be in place; it runs only after super.onCreate returns.
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_passport_guide;
    }

    @Override
    protected void initVariable() {
        // The passport extra may be absent, leaving mPassport null; refreshUIByPassport then
        // leaves the form blank.
        mPassport = (VisaOrderPassport) getIntent().getSerializableExtra("passport");
        mTraveler = (Applicant) getIntent().getSerializableExtra("traveler");
        mData = (VisaOrderRequire) getIntent().getSerializableExtra("data");
        mImageUrl = getIntent().getStringExtra("imageUrl");
        // Reads the asset text and collects the name of each entry in its top-level province
        // array, in file order.
        String strProvince = parseJsonFile("province.json");
        JsonArray provinceArr = new JsonParser().parse(strProvince.toString()).getAsJsonObject().get("province").getAsJsonArray();
        mProvinceList = new ArrayList<>();
        for (int i = 0; i < provinceArr.size(); i++) {
            JsonObject provinceItem = provinceArr.get(i).getAsJsonObject();
            mProvinceList.add(provinceItem.get("name").getAsString());
        }
        String strProvincePY = parseJsonFile("province_pinyin.json");
        // Builds the romanized list the same way. The place pickers depend on both lists keeping
        // the same order, so one index maps a province to its romanized name.
        JsonArray provinceArrPY = new JsonParser().parse(strProvincePY.toString()).getAsJsonObject().get("province").getAsJsonArray();
        mProvincePinYinList = new ArrayList<>();
        for (int i = 0; i < provinceArr.size(); i++) {
            JsonObject provinceItemPY = provinceArrPY.get(i).getAsJsonObject();
            mProvincePinYinList.add(provinceItemPY.get("name").getAsString());
        }
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.passport);
        // The left toolbar icon is a close mark, matching the slide-from-bottom entry and exit.
        mImageLeft.setImageResource(R.drawable.close);
        mImageContent = findViewById(R.id.image_content);
        mEditName = findViewById(R.id.edit_name);
        mEditLastName = findViewById(R.id.edit_lastname);
        mEditFirstName = findViewById(R.id.edit_firstname);
        mTextSex = findViewById(R.id.text_sex);
        mEditPassportNumber = findViewById(R.id.edit_passport_number);
        mTextBirthDate = findViewById(R.id.text_birth_date);
        mTextBirthPlace = findViewById(R.id.text_birth_place);
        mTextBirthPlaceEnglish = findViewById(R.id.text_birth_place_english);
        mTextVisaPlace = findViewById(R.id.text_visa_place);
        mTextVisaPlaceEnglish = findViewById(R.id.text_visa_place_english);
        mTextVisaDate = findViewById(R.id.text_visa_date);
        mTextEffectiveDateTo = findViewById(R.id.text_effective_date_to);
        mBtnAction = findViewById(R.id.btn_action);
        // The bottom button submits the form, and its click goes through initSubmitData and then
        // saveData.
        mBtnAction.setText(R.string.confirm_commit);
    }

    @Override
    protected void initListener() {
        // Date, place and sex are clickable text views rather than edit fields. Their values come
        // only from the pickers in onClick or from the passport shown at start.
        mTextSex.setOnClickListener(this);
        mTextBirthDate.setOnClickListener(this);
        mTextVisaDate.setOnClickListener(this);
        mTextEffectiveDateTo.setOnClickListener(this);
        mTextBirthPlace.setOnClickListener(this);
        mTextBirthPlaceEnglish.setOnClickListener(this);
        mTextVisaPlace.setOnClickListener(this);
        mTextVisaPlaceEnglish.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mImageContent.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Loads the scanned image into the preview and fills the form from the passport given at
     * launch.
     */
    private void bindData() {
        ImageUtils.get().showImage(mContext, mImageUrl, mImageContent);
        refreshUIByPassport(mPassport);
    }

    /**
     * A null passport leaves every field blank for the user to fill. Otherwise each field shows
     * the matching stored passport value unchanged.
     */
    private void refreshUIByPassport(VisaOrderPassport passport) {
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

    /**
     * Builds, but does not show, the dialog used when the typed name differs from the traveler's
     * name. The message embeds the traveler name first and the passport name second. Its two
     * footer buttons end this screen with different result codes, and a close marker lets the user
     * dismiss it and keep editing.
     */
    private Dialog getNameNotMatchDialog() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.dialog_name_not_match_btn, null);
        View btnUsePassport = footerView.findViewById(R.id.btn_use_passport_info);
        View btnSubmitAgain = footerView.findViewById(R.id.btn_submit_again);
        final CustomHeaderDialog dialog = CustomHeaderDialog.Builder.newInstance(this)
                .title(getString(R.string.info_not_match), ContextCompat.getColor(this, R.color.textGreyHigh))
                .centerView(getString(R.string.name_not_match_tip, mTraveler.getName(), mPassport.getName()), ContextCompat.getColor(this, R.color.textGreyMiddle))
                .addButton(footerView)
                .setHeaderView(R.layout.dialog_name_not_match_header)
                .setOnShowCallback(new CustomHeaderDialog.OnShowCallback() {
                    @Override
                    public void onShowCallback(final CustomHeaderDialog dialog, ViewGroup contentView) {
                        View headerTopImage = contentView.findViewById(R.id.iv_header);
                        if (headerTopImage != null) {
                            View marker = LayoutInflater.from(ElectronicPassportScanGuideActivity.this).inflate(R.layout.dialog_close_marker, contentView, false);
                            // Measured up front so its measured width and height can feed the
                            // offsets below before it has been laid out.
                            marker.measure(-2, -2);
                            dialog.addMarker(marker);
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) marker.getLayoutParams();
                            ((RelativeLayout.LayoutParams) marginLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // The top margin centers the marker vertically on the header image's
                            // top edge. With the image at y 40 and a marker 30 high, the margin is
                            // 40 - 15 = 25.
                            int marginTop = (int) headerTopImage.getY() - (marker.getMeasuredHeight() / 2);
                            ViewGroup.MarginLayoutParams dialogMarginLayoutParams = (ViewGroup.MarginLayoutParams) contentView.findViewById(R.id.layout_dialog).getLayoutParams();
                            // The right margin is the dialog's own right margin minus half the
                            // marker width, so the marker straddles the dialog's right edge. A 48
                            // margin and a 30-wide marker give 48 - 15 = 33.
                            int marginRight = dialogMarginLayoutParams.rightMargin - (marker.getMeasuredWidth() / 2);
                            marginLayoutParams.setMargins(0, marginTop, marginRight, 0);
                            marker.setLayoutParams(marginLayoutParams);
                            marker.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The close marker only dismisses the dialog; the form stays
                                    // open for editing.
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
        btnUsePassport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts the passport as entered despite the name difference and returns it with
                // RESULT_OK, the same result a matching name produces.
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("passport", mPassport);
                setResult(RESULT_OK, intent);
                doBack(null);
            }
        });
        btnSubmitAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                // Result code 2 with no passport extra tells the caller the user chose to submit
                // again rather than use this passport.
                setResult(2, intent);
                doBack(null);
            }
        });
        return dialog;
    }

    /**
     * Runs only after initSubmitData has returned true, so mPassport holds the name just typed.
     * The comparison is an exact, case-sensitive match against the traveler's name.
     */
    private void saveData() {
        if (!mPassport.getName().equals(mTraveler.getName())) {
            final Dialog dialog = getNameNotMatchDialog();
            dialog.show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("passport", mPassport);
            setResult(RESULT_OK, intent);
            doBack(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case handles one widget registered in initListener. The place and date cases open
        // picker dialogs whose callbacks write back into the form.
        switch (view.getId()) {
            case R.id.btn_action:
                // Validation writes the form into mPassport as it goes. Only when every check
                // passes does saveData decide which result to return.
                if (initSubmitData()) {
                    saveData();
                }
                break;
            case R.id.text_sex:
                // Reuses a two-row menu layout with the rows relabeled male and female. Tapping a
                // row writes its label into the sex field and closes the menu.
                View vSex = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);
                LinearLayout llMale = vSex.findViewById(R.id.layout_item1);
                llMale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTextSex.setText(getString(R.string.male));
                        mBottomMenuDialog.dismiss();
                    }
                });
                TextView tvMale = vSex.findViewById(R.id.text_item1);
                tvMale.setText(getString(R.string.male));
                LinearLayout llFemale = vSex.findViewById(R.id.layout_item2);
                mTextCancel = vSex.findViewById(R.id.btn_cancel);
                mTextCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomMenuDialog.dismiss();
                    }
                });
                llFemale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTextSex.setText(getString(R.string.female));
                        mBottomMenuDialog.dismiss();
                    }
                });
                TextView tvFemale = vSex.findViewById(R.id.text_item2);
                tvFemale.setText(R.string.female);
                mTextCancel = vSex.findViewById(R.id.btn_cancel);
                // The dialog is assigned before any row can be tapped, so the listeners above find
                // it set when they dismiss it.
                mBottomMenuDialog = DialogUtils.getBottomMenuDialog(mContext).centerView(vSex);
                mBottomMenuDialog.show();
                break;
            case R.id.text_birth_date:
                mDateType = "birthday";
                // The current text seeds the picker's starting date. The type is set first so the
                // confirm callback writes the birth date.
                getDatePickerDialog(mTextBirthDate.getText() == null ? "" : mTextBirthDate.getText().toString()).show();
                break;
            case R.id.text_birth_place:
                // The picker starts on the current birth place. On confirm, the chosen name's
                // position in mProvinceList selects the romanized name at the same position,
                // keeping the two fields paired.
                ChangeTextDialog dialog = new ChangeTextDialog(this, mProvinceList, mTextBirthPlace.getText().toString(), new ChangeTextDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(String text) {
                        mTextBirthPlace.setText(text);
                        // The index starts at 0, so text not found in the list pairs with the
                        // first romanized entry. The loop does not stop early, so with repeated
                        // names the last match wins.
                        int birthPlaceIndex = 0;
                        for (int i = 0; i < mProvinceList.size(); i++) {
                            if (mProvinceList.get(i).equals(text)) {
                                birthPlaceIndex = i;
                            }
                        }
                        mTextBirthPlaceEnglish.setText(mProvincePinYinList.get(birthPlaceIndex));
                    }
                });
                dialog.show();
                break;
            case R.id.text_birth_place_english:
                // Mirrors the birth place case: the chosen romanized name's index in
                // mProvincePinYinList selects the Chinese name at that index.
                ChangeTextDialog dialogPY = new ChangeTextDialog(this, mProvincePinYinList, mTextBirthPlaceEnglish.getText().toString(), new ChangeTextDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(String text) {
                        mTextBirthPlaceEnglish.setText(text);
                        int birtyPlacePYIndex = 0;
                        for (int i = 0; i < mProvincePinYinList.size(); i++) {
                            if (mProvincePinYinList.get(i).equals(text)) {
                                birtyPlacePYIndex = i;
                            }
                        }
                        mTextBirthPlace.setText(mProvinceList.get(birtyPlacePYIndex));
                    }
                });
                dialogPY.show();
                break;
            case R.id.text_visa_place:
                // Uses the same pairing for the issuing place: the chosen Chinese name's index
                // selects the romanized issuing place.
                ChangeTextDialog dialogVisa = new ChangeTextDialog(this, mProvinceList, mTextVisaPlace.getText().toString(), new ChangeTextDialog.OnDialogCallback() {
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
                dialogVisa.show();
                break;
            case R.id.text_visa_place_english:
                // Reverses the issuing-place pairing, going from the romanized name back to the
                // Chinese name at the same index.
                ChangeTextDialog dialogVisaPY = new ChangeTextDialog(this, mProvincePinYinList, mTextVisaPlaceEnglish.getText().toString(), new ChangeTextDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(String text) {
                        mTextVisaPlaceEnglish.setText(text);
                        int visaPlacePYIndex = 0;
                        for (int i = 0; i < mProvincePinYinList.size(); i++) {
                            if (mProvincePinYinList.get(i).equals(text)) {
                                visaPlacePYIndex = i;
                            }
                        }
                        mTextVisaPlace.setText(mProvinceList.get(visaPlacePYIndex));
                    }
                });
                dialogVisaPY.show();
                break;
            case R.id.text_visa_date:
                // issued_date routes the picker result into the issue date field.
                mDateType = "issued_date";
                getDatePickerDialog(mTextVisaDate.getText() == null ? "" : mTextVisaDate.getText().toString()).show();
                break;
            case R.id.text_effective_date_to:
                // valid_date routes the picker result into the validity end field, which
                // initSubmitData checks against the issue and birth dates.
                mDateType = "valid_date";
                getDatePickerDialog(mTextEffectiveDateTo.getText() == null ? "" : mTextEffectiveDateTo.getText().toString()).show();
                break;
            case R.id.image_content:
                // The preview screen takes a list, so the single scan URL is wrapped in one and
                // shown from position 0.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(mImageUrl);
                Intent intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a whole asset into memory in 9 KB chunks (1024 * 9 bytes) and decodes it as UTF-8. On
     * an IOException it prints the trace and returns an empty string instead of throwing.
     */
    private String parseJsonFile(String file) {
        String strData = "";
        try {
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            InputStream is = getAssets().open(file);
            int len = -1;
            byte[] buf = new byte[1024 * 9];
            while ((len = is.read(buf)) != -1) {
                sb.write(buf, 0, len);
            }
            is.close();
            strData = sb.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strData;
    }

    /**
     * One picker serves all three date fields. mDateType decides which field it fills at the
     * moment the user confirms, not when the dialog is built.
     */
    private Dialog getDatePickerDialog(String timeStr) {
        ChangeDateDialog dialog = new ChangeDateDialog(this);
        dialog.setCallback(new ChangeDateDialog.OnDialogCallback() {
            @Override
            public void onConfirm(ChangeDateDialog dialog, String year, String month, String day) {
                // Joins the parts with hyphens in year, month, day order, so year 2020, month 05
                // and day 01 become 2020-05-01.
                String timeStr = year + "-" + month + "-" + day;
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
        // Positions the wheels on the field's current date, parsed with
        // TimeUtils.DEFAULT_FORMAT_SHORT, the same format initSubmitData uses to read dates back.
        dialog.setCurrentDateByTimeMills(TimeUtils.string2Millis(timeStr, TimeUtils.DEFAULT_FORMAT_SHORT));
        return dialog;
    }

    /**
     * Checks fields in on-screen order and stops at the first empty one with a toast naming it.
     * Each passing field is written into mPassport at once, so a later failure still leaves
     * earlier fields updated there. The validity date is stored only after all date rules pass.
     * Returns true when the passport is ready to submit.
     */
    private boolean initSubmitData() {
        if (mPassport == null) {
            // A passport that was not passed in is created here so the setters below have a
            // target.
            mPassport = new VisaOrderPassport();
        }
        if (TextUtils.isEmpty(mEditName.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.chinese_full_name)));
            return false;
        }
        mPassport.setName(mEditName.getText().toString());
        if (TextUtils.isEmpty(mEditLastName.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.lastname_pinyin)));
            return false;
        }
        mPassport.setLast_name(mEditLastName.getText().toString());
        if (TextUtils.isEmpty(mEditFirstName.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.firstname_pinyin)));
            return false;
        }
        mPassport.setFirst_name(mEditFirstName.getText().toString());
        if (TextUtils.isEmpty(mTextSex.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.sex)));
            return false;
        }
        mPassport.setSex(mTextSex.getText().toString());
        if (TextUtils.isEmpty(mEditPassportNumber.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.passport_number)));
            return false;
        }
        mPassport.setPassport_code(mEditPassportNumber.getText().toString());
        if (TextUtils.isEmpty(mTextBirthDate.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.birth_date)));
            return false;
        }
        mPassport.setBirthday(mTextBirthDate.getText().toString());
        if (TextUtils.isEmpty(mTextBirthPlace.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.birth_place)));
            return false;
        }
        mPassport.setBirth_place(mTextBirthPlace.getText().toString());
        if (TextUtils.isEmpty(mTextBirthPlaceEnglish.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.birth_place_english)));
            return false;
        }
        mPassport.setBirth_place_py(mTextBirthPlaceEnglish.getText().toString());
        if (TextUtils.isEmpty(mTextVisaPlace.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.visa_place)));
            return false;
        }
        mPassport.setIssued_place(mTextVisaPlace.getText().toString());
        if (TextUtils.isEmpty(mTextVisaPlaceEnglish.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.visa_place_english)));
            return false;
        }
        mPassport.setIssued_place_py(mTextVisaPlaceEnglish.getText().toString());
        if (TextUtils.isEmpty(mTextVisaDate.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.visa_date)));
            return false;
        }
        mPassport.setIssued_date(mTextVisaDate.getText().toString());
        if (TextUtils.isEmpty(mTextEffectiveDateTo.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.effective_date_to)));
            return false;
        }
        // Date rules: the passport must not be expired, must have at least 183 days left, and its
        // end date must equal the issue date plus 5 years for a minor or 10 years for an adult,
        // minus one day.
        try {
            String startDateStr = mTextVisaDate.getText().toString();
            String endDateStr = mTextEffectiveDateTo.getText().toString();
            Date endDate = TimeUtils.string2Date(endDateStr, TimeUtils.DEFAULT_FORMAT_SHORT);
            // Milliseconds from now until the end date; a negative value means the passport has
            // already expired.
            long remainTime = endDate.getTime() - System.currentTimeMillis();
            if (remainTime < 0) {
                ToastUtils.shortToast(R.string.passport_overdue_prompt);
                return false;
            }
            // passport must stay valid for at least 183 more days
            if (remainTime < 1000L * 60 * 60 * 24 * 183) {
                // Reached when fewer than 183 days remain, that is under 15,811,200,000 ms. The
                // 1000L literal keeps that product in long arithmetic, since it exceeds the int
                // range.
                ToastUtils.shortToast(R.string.passport_valid_time_no_match_prompt);
                return false;
            }
            Date startDate = TimeUtils.string2Date(startDateStr, TimeUtils.DEFAULT_FORMAT_SHORT);
            String birthdayStr = mTextBirthDate.getText().toString();
            Date birthday = TimeUtils.string2Date(birthdayStr, TimeUtils.DEFAULT_FORMAT_SHORT);
            // Builds the 16th birthday: a birth date of 2005-06-01 gives 2021-06-01.
            Calendar targetCal = Calendar.getInstance();
            targetCal.setTime(birthday);
            targetCal.set(Calendar.YEAR, targetCal.get(Calendar.YEAR) + 16);
            // A passport issued before the 16th birthday follows the minor rule; one issued on or
            // after it follows the adult rule.
            if (startDate.getTime() < targetCal.getTimeInMillis()) {
                //未成年人
                Calendar cal = Calendar.getInstance();
                // Minor case: the expected end is the issue date plus 5 years minus one day, so a
                // passport issued 2018-02-01 must be valid to 2023-01-31.
                cal.setTime(startDate);
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 5);
                Calendar calEnd = Calendar.getInstance();
                calEnd.setTime(endDate);
                // The comparison is exact to the millisecond, so the end date must be exactly that
                // day. One day is 86,400,000 ms, which still fits in int arithmetic.
                if (cal.getTimeInMillis() - 1000 * 60 * 60 * 24 != calEnd.getTimeInMillis()) {
                    ToastUtils.shortToast(R.string.passport_nonage_valid_time_no_match_prompt);
                    return false;
                }
            } else {
                //成年人
                Calendar cal = Calendar.getInstance();
                // Adult case: the issue date plus 10 years minus one day, so a passport issued
                // 2015-03-10 must be valid to 2025-03-09.
                cal.setTime(startDate);
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 10);
                Calendar calEnd = Calendar.getInstance();
                calEnd.setTime(endDate);
                if (cal.getTimeInMillis() - 1000L * 60 * 60 * 24 != calEnd.getTimeInMillis()) {
                    ToastUtils.shortToast(R.string.passport_adult_valid_time_no_match_prompt);
                    return false;
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or comparing the three dates ends here, with a toast
            // asking the user to fill the birth, issue and validity dates.
            e.printStackTrace();
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.birth_date) + "/" + getString(R.string.visa_date) + "/" + getString(R.string.effective_date_to)));
            return false;
        }
        // Stored last so the validity date reaches mPassport only after every date rule has
        // passed.
        mPassport.setValid_date(mTextEffectiveDateTo.getText().toString());
        return true;
    }
}
