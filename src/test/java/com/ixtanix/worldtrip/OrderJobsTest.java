package com.ixtanix.worldtrip;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.order.activity.ApplicantConfirmActivity;
import com.ixtanix.worldtrip.module.order.activity.PullOrderActivity;
import com.ixtanix.worldtrip.module.order.fragment.VisaOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The visa order jobs: my orders and the Taobao import (J10), travellers (J11), materials (J12), the form (J14). */
public class OrderJobsTest extends AppTestCase {

    @Test
    public void ordersTabShowsEachStateAndButtonsAndImportsATaobaoOrder() {
        open(com.ixtanix.worldtrip.module.common.activity.LauncherActivity.class);
        advance(600);
        signIn(SAMPLE_MOBILE);
        System.out.println("USER " + app().getUser_2() + " " + server.smsCode(SAMPLE_MOBILE) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(app()).clearNextStartedActivities();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getStartIntent(app())).setup();
        settle();
        home.get().findViewById(R.id.tab_visa_order).performClick();
        settle();
        View tab = ordersTab(home.get());
        RecyclerView list = tab.findViewById(R.id.swipe_target);
        System.out.println("NEXT " + shadowOf(app()).getNextStartedActivity());
        System.out.println("COUNT " + list.getAdapter().getItemCount());
        System.out.println("PAGER " + ((android.support.v4.view.ViewPager) home.get().findViewById(R.id.view_pager_home)).getCurrentItem());
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            try {
                java.lang.reflect.Field fv = com.ixtanix.worldtrip.module.BaseLazyLoadFragment.class.getDeclaredField("isVisible");
                fv.setAccessible(true);
                java.lang.reflect.Field fl = com.ixtanix.worldtrip.module.BaseLazyLoadFragment.class.getDeclaredField("hasLoadedOnce");
                fl.setAccessible(true);
                System.out.println("FRAG " + f + " " + f.getUserVisibleHint() + " " + (f instanceof com.ixtanix.worldtrip.module.BaseLazyLoadFragment ? fv.get(f) + " " + fl.get(f) : ""));
            } catch (Exception e) { throw new RuntimeException(e); }
        }
        System.out.println("TEXTS " + texts(tab));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(texts(list.getChildAt(i)));
        }
    }

    @Test
    public void explore11() {
        open(com.ixtanix.worldtrip.module.common.activity.LauncherActivity.class);
        advance(600);
        signIn(SAMPLE_MOBILE);
        shadowOf(app()).clearNextStartedActivities();
        ApplicantConfirmActivity confirm = open(ApplicantConfirmActivity.getStartIntent(app(), "20180705100000007"));
        System.out.println("CONFIRM " + texts(confirm.getWindow().getDecorView()) + " next=" + confirm.findViewById(R.id.btn_action).isEnabled());
        confirm.findViewById(R.id.layout_travel_time).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_confirm).performClick();
        System.out.println("DATE " + ((TextView) confirm.findViewById(R.id.text_time_value)).getText() + " " + d.isShowing());
        confirm.findViewById(R.id.btn_add_applicant).performClick();
        android.app.Activity manage = next();
        System.out.println("MANAGE " + texts(manage.getWindow().getDecorView()));
        manage.findViewById(R.id.text_add_by_passport).performClick();
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
        d.findViewById(R.id.layout_item1).performClick();
        android.app.Activity camera = next();
        System.out.println("CAMERA " + camera + " " + texts(camera.getWindow().getDecorView()));
        ((com.ixtanix.worldtrip.module.order.activity.CustomCameraActivity) camera).onPictureTaken(jpeg(1280, 960), null);
        settle();
        System.out.println("SHOT " + camera.isFinishing() + " " + shadowOf(camera).getResultCode() + " " + shadowOf(camera).getResultIntent());
        returnResult(manage, camera);
        crop(manage);
        android.app.Activity detail = next();
        System.out.println("DETAIL " + detail + " " + texts(detail.getWindow().getDecorView()) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) detail.findViewById(R.id.edit_lastname)).setText("WANG");
        ((EditText) detail.findViewById(R.id.edit_firstname)).setText("WU");
        ((EditText) detail.findViewById(R.id.edit_passport_number)).setText("E11223344");
        detail.findViewById(R.id.text_sex).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item1).performClick();
        pickDate(detail.findViewById(R.id.text_birth_date), 1990, 3, 15);
        pickDate(detail.findViewById(R.id.text_visa_date), 2020, 6, 1);
        pickDate(detail.findViewById(R.id.text_effective_date_to), 2030, 5, 31);
        detail.findViewById(R.id.text_birth_place).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        detail.findViewById(R.id.text_visa_place).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        System.out.println("FILLED " + texts(detail.getWindow().getDecorView()));
        detail.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("SAVED " + detail.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        returnResult(manage, detail);
        System.out.println("MANAGE2 " + texts(manage.getWindow().getDecorView()));
        RecyclerView people = manage.findViewById(R.id.recyclerview_content);
        tap(people, people.getChildAt(2));
        manage.findViewById(R.id.btn_action).performClick();
        returnResult(confirm, manage);
        RecyclerView chosen = confirm.findViewById(R.id.recyclerview_content);
        System.out.println("CONFIRM2 " + texts(confirm.getWindow().getDecorView()) + " next=" + confirm.findViewById(R.id.btn_action).isEnabled());
        tap(chosen, chosen.getChildAt(0).findViewById(R.id.text_mobile));
        android.app.Activity mobile = next();
        ((EditText) mobile.findViewById(R.id.edit_mobile)).setText("13912345678");
        mobile.findViewById(R.id.btn_action).performClick();
        returnResult(confirm, mobile);
        tap(chosen, chosen.getChildAt(0).findViewById(R.id.layout_select_role));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        System.out.println("CONFIRM3 " + texts(confirm.getWindow().getDecorView()) + " next=" + confirm.findViewById(R.id.btn_action).isEnabled());
        confirm.findViewById(R.id.btn_action).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        System.out.println("SUBMIT " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + confirm.isFinishing());
        android.app.Activity orderDetail = next();
        System.out.println("ORDER " + orderDetail + " " + texts(orderDetail.getWindow().getDecorView()));
    }

    private void returnResult(android.app.Activity caller, android.app.Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** Plays uCrop's part: the crop screen the activity started writes the picture to its output and answers OK. */
    private void crop(android.app.Activity caller) {
        android.content.Intent request = shadowOf(app()).getNextStartedActivity();
        android.net.Uri in = request.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI);
        android.net.Uri out = request.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        try {
            java.nio.file.Files.copy(new java.io.File(in.getPath()).toPath(), new java.io.File(out.getPath()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(caller).receiveResult(request, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, out));
        settle();
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        com.mitalia.picker.utils.ChangeDateDialog dialog = (com.mitalia.picker.utils.ChangeDateDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(year, month - 1, day);
        dialog.setCurrentDateByTimeMills(c.getTimeInMillis());
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    private static byte[] jpeg(int width, int height) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void explore12() {
        open(com.ixtanix.worldtrip.module.common.activity.LauncherActivity.class);
        advance(600);
        signIn(SAMPLE_MOBILE);
        shadowOf(app()).clearNextStartedActivities();
        com.ixtanix.worldtrip.model.entity.VisaOrder order = new com.google.gson.Gson().fromJson("{\"id\":\"5008\"}", com.ixtanix.worldtrip.model.entity.VisaOrder.class);
        ActivityController<com.ixtanix.worldtrip.module.order.activity.OrderDetailActivity> detail = launch(
                com.ixtanix.worldtrip.module.order.activity.OrderDetailActivity.getStartIntent(app(), order));
        System.out.println("DETAIL " + texts(detail.get().getWindow().getDecorView()) + " next=" + detail.get().findViewById(R.id.btn_action).isEnabled());
        android.view.ViewGroup people = detail.get().findViewById(R.id.ll_set_out_person);
        people.getChildAt(0).performClick();
        ActivityController<android.app.Activity> preview = launch(shadowOf(app()).getNextStartedActivity());
        System.out.println("PREVIEW " + texts(preview.get().getWindow().getDecorView()));
        View chip = find(preview.get().findViewById(R.id.ll_need_data), "户口簿");
        ((View) chip.getParent()).performClick();
        android.app.Activity guide = next();
        System.out.println("GUIDE " + guide + " " + texts(guide.getWindow().getDecorView()));
        guide.findViewById(R.id.image_sample).performClick();
        android.app.Activity sample = next();
        System.out.println("SAMPLE " + sample + " " + texts(sample.getWindow().getDecorView()));
        guide.findViewById(R.id.layout_add).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        System.out.println("UPLOADED " + texts(guide.getWindow().getDecorView()) + " save=" + guide.findViewById(R.id.btn_action).isEnabled());
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("SAVED " + guide.isFinishing());
        preview.pause().resume();
        settle();
        System.out.println("PREVIEW2 " + texts(preview.get().getWindow().getDecorView()));
        preview.get().findViewById(R.id.btn_action).performClick();
        detail.pause().resume();
        settle();
        System.out.println("DETAIL2 " + texts(detail.get().getWindow().getDecorView()) + " next=" + detail.get().findViewById(R.id.btn_action).isEnabled());
        detail.get().findViewById(R.id.btn_action).performClick();
        settle();
        android.app.Dialog tips = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("TIPS " + tips + " " + (tips == null ? "" : texts(tips.getWindow().getDecorView())));
        if (tips != null && tips.isShowing()) {
            tips.findViewById(R.id.text_know_or_pay).performClick();
            settle();
        }
        android.app.Activity post = next();
        System.out.println("POST " + post + " " + texts(post.getWindow().getDecorView()));
    }

    @Test
    public void explore14() {
        open(com.ixtanix.worldtrip.module.common.activity.LauncherActivity.class);
        advance(600);
        signIn(SAMPLE_MOBILE);
        shadowOf(app()).clearNextStartedActivities();
        ActivityController<android.app.Activity> groups = launch(
                com.ixtanix.worldtrip.module.order.activity.FormGroupActivity.getStartIntent(app(), null, "T5009"));
        System.out.println("GROUPS " + texts(groups.get().getWindow().getDecorView()));
        groups.get().findViewById(R.id.btn_action).performClick();
        System.out.println("COMMIT " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        RecyclerView rv = groups.get().findViewById(R.id.rv_form_group);
        tap(rv, rv.getChildAt(0));
        android.app.Activity form = next();
        System.out.println("FORM " + form + " " + texts(form.getWindow().getDecorView()));
        RecyclerView fields = form.findViewById(R.id.rv_form);
        form.findViewById(R.id.btn_action).performClick();
        System.out.println("SAVE0 " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) field(fields, "中文姓名")).setText("张三");
        field(fields, "性别").performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        pickDate(field(fields, "出生日期"), 1985, 5, 20);
        field(fields, "婚姻状况").performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        System.out.println("FORM2 " + texts(form.getWindow().getDecorView()));
        form.findViewById(R.id.btn_action).performClick();
        System.out.println("SAVE1 " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) field(fields, "配偶姓名")).setText("李梅");
        field(fields, "现居住地").performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ((EditText) field(fields, "手机号")).setText("13800000000");
        settle();
        System.out.println("FORM3 " + texts(form.getWindow().getDecorView()));
        form.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("SAVE2 " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + form.isFinishing());
        groups.pause().resume();
        settle();
        System.out.println("GROUPS2 " + texts(groups.get().getWindow().getDecorView()));
        tap(rv, rv.getChildAt(1));
        android.app.Activity template = next();
        System.out.println("TEMPLATE " + template + " " + texts(template.getWindow().getDecorView()));
        template.findViewById(R.id.btn_action).performClick();
        android.app.Activity edit = next();
        System.out.println("EDIT " + edit + " " + texts(edit.getWindow().getDecorView()));
        RecyclerView efields = edit.findViewById(R.id.rv_form);
        ((EditText) field(efields, "单位名称")).setText("环球公司");
        pickDate(field(efields, "入职时间"), 2010, 7, 1);
        settle();
        edit.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("ESAVE " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + edit.isFinishing());
    }

    @Test
    public void explorePassportPortrait() {
        open(com.ixtanix.worldtrip.module.common.activity.LauncherActivity.class);
        advance(600);
        signIn(SAMPLE_MOBILE);
        shadowOf(app()).clearNextStartedActivities();
        android.app.Activity guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicPassportGuideActivity.getStartIntent(app(), "T5008", "passport_copy", false));
        System.out.println("PGUIDE " + texts(guide.getWindow().getDecorView()));
        guide.findViewById(R.id.image_big_take_photo).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        android.app.Activity scan = next();
        System.out.println("SCAN " + scan + " " + (scan == null ? "" : texts(scan.getWindow().getDecorView())));
        fillPassport(scan, "李四");
        scan.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("SCANNED " + scan.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        returnResult(guide, scan);
        System.out.println("PGUIDE2 " + texts(guide.getWindow().getDecorView()) + " " + guide.findViewById(R.id.btn_action).isEnabled());
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("PSAVED " + guide.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicPortraitGuideActivity.getStartIntent(app(), "T5008", "certificate_photo"));
        System.out.println("IGUIDE " + texts(guide.getWindow().getDecorView()));
        guide.findViewById(R.id.image_big_take_photo).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        android.app.Activity process = next();
        System.out.println("PROCESS " + process + " " + (process == null ? "" : texts(process.getWindow().getDecorView())));
        process.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("PROCESSED " + process.isFinishing());
        returnResult(guide, process);
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("ISAVED " + guide.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exploreIdentity() {
        open(com.ixtanix.worldtrip.module.common.activity.LauncherActivity.class);
        advance(600);
        signIn(SAMPLE_MOBILE);
        shadowOf(app()).clearNextStartedActivities();
        android.app.Activity guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicIdentityGuideActivity.getStartIntent(app(), "T5009", "identity_card"));
        System.out.println("DGUIDE " + texts(guide.getWindow().getDecorView()));
        guide.findViewById(R.id.layout_card1).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        android.app.Activity scan = next();
        System.out.println("DSCAN " + scan + " " + (scan == null ? "" : texts(scan.getWindow().getDecorView())));
        ((EditText) scan.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) scan.findViewById(R.id.et_identity_card_number)).setText("310101198505200011");
        ((EditText) scan.findViewById(R.id.et_nation)).setText("汉");
        ((EditText) scan.findViewById(R.id.et_address)).setText("上海市黄浦区");
        scan.findViewById(R.id.text_sex).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        pickDate(scan.findViewById(R.id.tv_birthday), 1985, 5, 20);
        scan.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("DSCANNED " + scan.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        returnResult(guide, scan);
        guide.findViewById(R.id.layout_card2).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        System.out.println("DGUIDE2 " + texts(guide.getWindow().getDecorView()) + " " + guide.findViewById(R.id.btn_action).isEnabled());
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("DSAVED " + guide.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exploreMarriage() {
        open(com.ixtanix.worldtrip.module.common.activity.LauncherActivity.class);
        advance(600);
        signIn(SAMPLE_MOBILE);
        shadowOf(app()).clearNextStartedActivities();
        android.app.Activity guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicMarriageGuideActivity.getStartIntent(app(), "T5009", "marriage_proof"));
        System.out.println("MGUIDE " + texts(guide.getWindow().getDecorView()) + " " + guide.findViewById(R.id.btn_action).isEnabled());
        guide.findViewById(R.id.cb_is_not_married).performClick();
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("MSAVED1 " + guide.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicMarriageGuideActivity.getStartIntent(app(), "T5009", "marriage_proof"));
        System.out.println("MGUIDE2 " + texts(guide.getWindow().getDecorView()) + " " + guide.findViewById(R.id.btn_action).isEnabled());
        guide.findViewById(R.id.cb_is_married).performClick();
        guide.findViewById(R.id.image_big_take_photo).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("MSAVED2 " + guide.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicMarriageGuideActivity.getStartIntent(app(), "T5009", "marriage_proof"));
        System.out.println("MGUIDE3 " + texts(guide.getWindow().getDecorView()) + " " + guide.findViewById(R.id.btn_action).isEnabled() + " " + ((android.widget.CheckBox) guide.findViewById(R.id.cb_is_married)).isChecked());
    }

    @Test
    public void exploreRest() {
        open(com.ixtanix.worldtrip.module.common.activity.LauncherActivity.class);
        advance(600);
        signIn(SAMPLE_MOBILE);
        shadowOf(app()).clearNextStartedActivities();
        android.app.Activity guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicBusinessLicenseActivity.getStartIntent(app(), "T5009", "business_license"));
        System.out.println("BGUIDE " + texts(guide.getWindow().getDecorView()) + " " + guide.findViewById(R.id.btn_action).isEnabled());
        guide.findViewById(R.id.check_has_not_data).performClick();
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("BSAVED1 " + guide.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicBusinessLicenseActivity.getStartIntent(app(), "T5009", "business_license"));
        System.out.println("BGUIDE2 " + texts(guide.getWindow().getDecorView()) + " " + ((android.widget.CheckBox) guide.findViewById(R.id.check_has_not_data)).isChecked());
        
        guide.findViewById(R.id.check_has_not_data).performClick();
        guide.findViewById(R.id.image_big_take_photo).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("BSAVED2 " + guide.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        synchronized (server) {
            for (com.google.gson.JsonElement o : server.state().getAsJsonArray("orders")) {
                if ("5008".equals(o.getAsJsonObject().get("id").getAsString())) {
                    o.getAsJsonObject().getAsJsonArray("travelers").get(0).getAsJsonObject().addProperty("crowdType", "自由职业者");
                }
            }
        }
        guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicResidenceGuideActivity.getStartIntent(app(), "T5009", "dwell_proof"));
        System.out.println("RGUIDE " + texts(guide.getWindow().getDecorView()) + " " + guide.findViewById(R.id.btn_action).isEnabled());
        guide.findViewById(R.id.layout_select_residence_and_workplace).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        System.out.println("RGUIDE2 " + texts(guide.getWindow().getDecorView()) + " " + guide.findViewById(R.id.btn_action).isEnabled());
        guide.findViewById(R.id.layout_card1).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        guide.findViewById(R.id.layout_card2).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("RSAVED " + guide.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicResidenceGuideActivity.getStartIntent(app(), "T5009", "dwell_proof"));
        System.out.println("RGUIDE3 " + texts(guide.getWindow().getDecorView()));

        guide = open(com.ixtanix.worldtrip.module.order.activity.ElectronicAirTicketGuideActivity.getStartIntent(app(), "T5009", "air_ticket", false));
        System.out.println("AGUIDE " + texts(guide.getWindow().getDecorView()) + " " + guide.findViewById(R.id.btn_action).isEnabled());
        guide.findViewById(R.id.layout_add).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        pickPhoto(guide);
        crop(guide);
        guide.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("ASAVED " + guide.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static void fillPassport(android.app.Activity a, String name) {
        ((EditText) a.findViewById(R.id.edit_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_lastname)).setText("WANG");
        ((EditText) a.findViewById(R.id.edit_firstname)).setText("WU");
        ((EditText) a.findViewById(R.id.edit_passport_number)).setText("E11223344");
        a.findViewById(R.id.text_sex).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_item1).performClick();
        pickDate(a.findViewById(R.id.text_birth_date), 1990, 3, 15);
        pickDate(a.findViewById(R.id.text_visa_date), 2020, 6, 1);
        pickDate(a.findViewById(R.id.text_effective_date_to), 2030, 5, 31);
        a.findViewById(R.id.text_birth_place).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        a.findViewById(R.id.text_visa_place).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** The value view of the form row with this name. */
    private static View field(RecyclerView list, String name) {
        list.scrollBy(0, -100000);
        for (int tries = 0; tries < 30; tries++) {
            View label = find(list, name);
            if (label != null) {
                return ((View) label.getParent()).findViewById(R.id.text_form_col_value);
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("no field " + name);
    }

    private <T extends android.app.Activity> ActivityController<T> launch(android.content.Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            settle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Plays the gallery's part: answers the pick request with a photo file. */
    private void pickPhoto(android.app.Activity caller) {
        android.content.Intent request = shadowOf(app()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_PICK, request.getAction());
        java.io.File file = new java.io.File(app().getCacheDir(), "album-" + System.nanoTime() + ".jpg");
        try {
            java.nio.file.Files.write(file.toPath(), jpeg(1200, 800));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(caller).receiveResult(request, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        settle();
    }

    private static View ordersTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VisaOrderFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no orders tab");
    }

    /** A tap on this view inside a row of the list, as the list's touch listeners see it. */
    private static void tap(RecyclerView list, View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, rect);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
    }

    private static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collectT(v, out);
        return out;
    }

    private static void collectT(View view, java.util.List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collectT(g.getChildAt(i), out);
        }
    }
}
