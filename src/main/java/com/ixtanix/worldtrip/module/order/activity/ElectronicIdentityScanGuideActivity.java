/*
 * Shows a scanned identity card image with its recognised fields in an editable form, checks the
 * edited values and hands the finished card back to the screen that started it. The start intent
 * carries the card, the applicant, an image URL and a file path. initVariable reads the card,
 * applicant and URL, and refreshUI copies the card's fields into the form. On confirm,
 * initSubmitData copies each field into the card and stops at the first empty one or a name
 * mismatch. The card, URL and path are then returned with RESULT_OK. Tapping the image opens it in
 * a full-screen preview.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.IdentityCard;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.blankj.TimeUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.mitalia.picker.utils.ChangeDateDialog;
import com.mitalia.picker.utils.ChangeTextDialog;

import java.util.ArrayList;
import java.util.List;

public class ElectronicIdentityScanGuideActivity extends BaseActivity {

    private ImageView mImageContent;
    private EditText mEditName;
    private EditText mEditIdentityCardNumber;
    private TextView mTextSex;
    private EditText mEditNation;
    private TextView mTextBirthday;
    private EditText mEditAddress;
    private TextView mBtnAction;

    /**
     * Applicant the card must belong to. Validation compares its name with the entered name, so
     * the launcher has to supply it.
     */
    private Applicant mTraveler;

    /**
     * Card passed in through the intent, or created on the first confirm if none was given.
     * Validation writes the edited values straight into this object.
     */
    private IdentityCard mIdentityCard;
    private String mImageUrl;

    @Override
    protected void setStartAnim() {
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_now);
    }

    @Override
    protected void setFinishAnim() {
        overridePendingTransition(R.anim.slide_in_now, R.anim.slide_out_bottom);
    }

    @NonNull
    public static Intent getStartIntent(Context context, IdentityCard beanIdentityCard, Applicant traveler, String fileUrl, String filePath) {
        Intent intent = new Intent(context, ElectronicIdentityScanGuideActivity.class);
        intent.putExtra("identityCard", beanIdentityCard);
        intent.putExtra("url", fileUrl);
        intent.putExtra("path", filePath);
        intent.putExtra("traveler", traveler);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_identity_scan_guide;
    }

    @Override
    protected void initVariable() {
        // The card may be absent. refreshUI then leaves the form empty, and initSubmitData creates
        // a new card.
        mIdentityCard = (IdentityCard) getIntent().getSerializableExtra("identityCard");
        mImageUrl = getIntent().getStringExtra("url");
        mTraveler = (Applicant) getIntent().getSerializableExtra("traveler");
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.identity_card);
        mImageLeft.setImageResource(R.drawable.close);

        mImageContent = (ImageView) findViewById(R.id.image_content);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditIdentityCardNumber = (EditText) findViewById(R.id.et_identity_card_number);
        mTextSex = (TextView) findViewById(R.id.text_sex);
        mEditNation = (EditText) findViewById(R.id.et_nation);
        mTextBirthday = (TextView) findViewById(R.id.tv_birthday);
        mEditAddress = (EditText) findViewById(R.id.et_address);
        mBtnAction = (Button) findViewById(R.id.btn_action);

        mBtnAction.setText(getString(R.string.confirm_commit));
    }

    @Override
    protected void initListener() {

        mTextSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option labels are localized strings, and the chosen label is what ends up in
                // the card's sex field.
                List<String> sexs = new ArrayList<>();
                sexs.add(getString(R.string.male));
                sexs.add(getString(R.string.female));
                // The dialog preselects the male option. The confirmed text is written to the
                // field as it is, with no mapping to a code.
                ChangeTextDialog changeTextDialog = new ChangeTextDialog(ElectronicIdentityScanGuideActivity.this, sexs, getString(R.string.male), new ChangeTextDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(String text) {
                        mTextSex.setText(text);
                    }
                });
                changeTextDialog.show();
            }
        });

        mTextBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeDateDialog changeDateDialog = new ChangeDateDialog(ElectronicIdentityScanGuideActivity.this);
                changeDateDialog.setCallback(new ChangeDateDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm(ChangeDateDialog changeDateDialog, String year, String month, String day) {
                        // The date is built from the picker's three strings, so year "1990", month
                        // "05" and day "12" give "1990-05-12". Any zero padding comes from the
                        // dialog's own values.
                        String timeStr = year + "-" + month + "-" + day;
                        mTextBirthday.setText(timeStr);
                        changeDateDialog.dismiss();
                    }
                });
                // The picker opens on the date parsed from the field's current text, so it reopens
                // on the last chosen or recognised birthday.
                changeDateDialog.setCurrentDateByTimeMills(TimeUtils.string2Millis(mTextBirthday.getText() == null ? "" : mTextBirthday.getText().toString()));
                changeDateDialog.show();
            }
        });

        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set only when every field is filled and the name matches the
                // applicant. Otherwise initSubmitData has already shown a toast and nothing is
                // returned.
                if (initSubmitData()) {
                    if (mIdentityCard.getName().equals(mTraveler.getName())) {
                        Intent intent = new Intent();
                        intent.putExtra("identityCard", mIdentityCard);
                        // URL and path are read back from the launching intent, so the caller gets
                        // back exactly what it passed in.
                        intent.putExtra("url", getIntent().getStringExtra("url"));
                        intent.putExtra("path", getIntent().getStringExtra("path"));
                        setResult(Activity.RESULT_OK, intent);
                        doBack(null);
                    } else {
                        ToastUtils.shortToast(getString(R.string.apply_role_require_prompt_format));
                    }

                }
            }
        });

        mImageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(mImageUrl);
                Intent intent = CommonImagePreviewActivity.getStartIntent(ElectronicIdentityScanGuideActivity.this, false, imageUrls, 0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        refreshUI();
    }

    /**
     * Needs the views to be bound first, because every widget is dereferenced here. The image is
     * loaded even when no card data was passed.
     */
    private void refreshUI() {
        ImageUtils.get().showImage(mContext, mImageUrl, mImageContent);
        if (mIdentityCard != null) {
            mEditName.setText(mIdentityCard.getName());
            mEditIdentityCardNumber.setText(mIdentityCard.getNumber());
            mTextSex.setText(mIdentityCard.getSex());
            mEditNation.setText(mIdentityCard.getNational());
            mTextBirthday.setText(mIdentityCard.getBithday());
            mEditAddress.setText(mIdentityCard.getAddress());
        }
    }

    /**
     * Fields are checked in form order: name, number, sex, nation, birthday, address. Each
     * non-empty value is stored in the card before the next check, so a failed check leaves the
     * earlier fields already updated. Only one toast, for the first problem found, is shown per
     * attempt. Returns true only when all six are stored.
     */
    private boolean initSubmitData() {
        boolean isValid = false;
        if (mIdentityCard == null) {
            mIdentityCard = new IdentityCard();
        }
        if (TextUtils.isEmpty(mEditName.getText())) {
            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.lastname_firstname)));
        } else {
            mIdentityCard.setName(mEditName.getText().toString());
            // The check uses exact string equality, so a name differing only in spaces or letter
            // case is rejected.
            if (!mIdentityCard.getName().equals(mTraveler.getName())) {
                ToastUtils.shortToast(getString(R.string.identity_name_not_match_prompt));
            } else {
                if (TextUtils.isEmpty(mEditIdentityCardNumber.getText())) {
                    ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.identity_card_number)));
                } else {
                    mIdentityCard.setNumber(mEditIdentityCardNumber.getText().toString());
                    if (TextUtils.isEmpty(mTextSex.getText())) {
                        ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.sex)));
                    } else {
                        mIdentityCard.setSex(mTextSex.getText().toString());
                        if (TextUtils.isEmpty(mEditNation.getText())) {
                            ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.nation)));
                        } else {
                            mIdentityCard.setNational(mEditNation.getText().toString());
                            if (TextUtils.isEmpty(mTextBirthday.getText())) {
                                ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.birth_date)));
                            } else {
                                mIdentityCard.setBithday(mTextBirthday.getText().toString());
                                if (TextUtils.isEmpty(mEditAddress.getText())) {
                                    ToastUtils.shortToast(getString(R.string.please_fill_data, getString(R.string.address)));
                                } else {
                                    mIdentityCard.setAddress(mEditAddress.getText().toString());
                                    // Reached only after all six fields have passed, so a true
                                    // result means the card holds the current form values.
                                    isValid = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }
}
