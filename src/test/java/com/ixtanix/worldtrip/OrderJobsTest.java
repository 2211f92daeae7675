/*
 * Robolectric tests drive the sample user's visa order screens from screen to screen against a
 * fake server, then check the rules each screen keeps. Each test signs in through the local
 * signedIn, opens a screen, clicks through, hands results back with returnResult and waits with
 * settle, waitUntil, started or finished while requests answer. The test also supplies the
 * camera's picture, the gallery's pick and the crop; crop needs the crop request to be the next
 * started intent. Assertions read the server's JSON state through find, traveler, items and s, and
 * the test edits that state inside synchronized(server) blocks.
 */
package com.ixtanix.worldtrip;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.common.manager.IntentManager;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationSubmitActivity;
import com.ixtanix.worldtrip.module.me.activity.RefundIngActivity;
import com.ixtanix.worldtrip.module.order.activity.ApplicantAddDetailActivity;
import com.ixtanix.worldtrip.module.order.activity.ApplicantConfirmActivity;
import com.ixtanix.worldtrip.module.order.activity.ApplicantManageActivity;
import com.ixtanix.worldtrip.module.order.activity.CheckResultActivity;
import com.ixtanix.worldtrip.module.order.activity.CommonFormActivity;
import com.ixtanix.worldtrip.module.order.activity.ConfirmAddressActivity;
import com.ixtanix.worldtrip.module.order.activity.CustomCameraActivity;
import com.ixtanix.worldtrip.module.order.activity.DataCheckActivity;
import com.ixtanix.worldtrip.module.order.activity.EditMobileActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicBusinessLicenseActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicIdentityGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicIdentityScanGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicInfoPreviewActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicMarriageGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicOtherGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicPassportGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicPassportScanGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicPortraitGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicPortraitProcessConfirmActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicResidenceGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.FormGroupActivity;
import com.ixtanix.worldtrip.module.order.activity.OrderDetailActivity;
import com.ixtanix.worldtrip.module.order.activity.PostDataActivity;
import com.ixtanix.worldtrip.module.order.activity.ProcessDetailActivity;
import com.ixtanix.worldtrip.module.order.activity.PullOrderActivity;
import com.ixtanix.worldtrip.module.order.activity.ResubmitInfoActivity;
import com.ixtanix.worldtrip.module.order.activity.TemplateFormActivity;
import com.ixtanix.worldtrip.module.order.activity.TemplateFormEditActivity;
import com.ixtanix.worldtrip.module.order.activity.VisaDownloadActivity;
import com.ixtanix.worldtrip.module.order.adapter.OtherGuideDataAdapter;
import com.ixtanix.worldtrip.module.order.fragment.VisaOrderFragment;
import com.mitalia.picker.utils.UtilAddress;
import com.mitalia.picker.utils.ChangeDateDialog;
import com.mitalia.picker.widget.view.WheelView;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The visa order jobs of the sample user: my orders and the Taobao import, the travellers, the
 * materials and their guides, the application form; then the rules they rest on. The test plays the
 * device's and the other apps' parts: the camera's picture, the gallery's pick and uCrop's crop.
 */
public class OrderJobsTest extends AppTestCase {

    // ------------------------------------------------------------------------------------------ the jobs

    @Test
    public void ordersTabShowsEachOrderWithItsButtonsAndImportsATaobaoOrder() {
        // The local no-arg signedIn also grants camera and storage and registers a back camera, so
        // no step here stops at a permission prompt.
        signedIn();
        // launch keeps the ActivityController rather than only the activity, so the test can later
        // drive pause().resume() and bring Home back to the foreground.
        ActivityController<HomeActivity> home = launch(HomeActivity.getStartIntent(app()));
        // settle after switching tabs lets the orders fragment load its list before ordersTab
        // searches the fragment's view.
        home.get().findViewById(R.id.tab_visa_order).performClick();
        settle();
        View tab = ordersTab(home.get());
        RecyclerView list = tab.findViewById(R.id.swipe_target);
        // The expected count comes from the server's state, not a fixed number; paidOrdersOf
        // counts only paid orders whose userId matches, so adding unpaid sample orders leaves it
        // unchanged.
        assertEquals(paidOrdersOf("1001"), list.getAdapter().getItemCount());
        List<String> first = textsOf(list.getChildAt(0));
        // The row's texts are passed as the failure message, so a failing run shows what the first
        // row did display.
        assertTrue(first.toString(), first.contains("20180705100000007") && first.contains("等待处理"));

        // a button's text picks the step, a tap on the row takes its first button
        tap(list, list.getChildAt(0).findViewById(R.id.tv_status_click));
        // getNextStartedActivity takes the intent off the queue, so the check after the row tap
        // sees only the intent that tap started.
        Intent step = shadowOf(app()).getNextStartedActivity();
        assertEquals(ApplicantConfirmActivity.class.getName(), step.getComponent().getClassName());
        assertEquals("20180705100000007", step.getStringExtra("tid"));
        // A tap on the row itself, not on a button, is expected to open the order detail screen.
        tap(list, list.getChildAt(1));
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The header's left control opens the pull-order screen, where an order number from
        // outside the app is imported.
        tab.findViewById(R.id.layout_left_no_back).performClick();
        PullOrderActivity pull = next();
        EditText number = pull.findViewById(R.id.edit_order_id);
        number.setText("2018070500000000000");
        // The first number is one the fake server does not know; the toast is awaited because the
        // lookup answers asynchronously, and the screen must still be open afterwards.
        pull.findViewById(R.id.btn_pull_order).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未找到该淘宝订单，请核对订单号".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(pull.isFinishing());
        // A number the server knows; finished waits for the screen to close, and the server must
        // then list that order under user 1001.
        number.setText("2018070512345678901");
        pull.findViewById(R.id.btn_pull_order).performClick();
        finished(pull);
        assertEquals("1001", s(find("orders", "tid", "2018070512345678901"), "userId"));

        // UpdateVisaOrderListEvent: the list reloads when Home comes back
        home.pause().resume();
        settle();
        // The count is recomputed after the import, so it now includes the order just assigned to
        // the user.
        assertEquals(paidOrdersOf("1001"), list.getAdapter().getItemCount());
        List<String> pulled = textsOf(list.getChildAt(0));
        // The imported order is expected at the top of the list, showing its outside number beside
        // that number's label.
        assertTrue(pulled.toString(), pulled.contains("淘宝订单号：") && pulled.contains("2018070512345678901"));
    }

    @Test
    public void travellerIsAddedByPassportBesideTheReusableOnesThenSubmitted() {
        signedIn();
        // The confirm screen is opened with an order number; the travel date it shows is read back
        // as text and later compared with the server's sailDay.
        ApplicantConfirmActivity confirm = open(ApplicantConfirmActivity.getStartIntent(app(), "20180705100000007"));
        confirm.findViewById(R.id.layout_travel_time).performClick();
        // The date picker is confirmed as it opens, so the travel date is whatever it offers; the
        // test reads the result rather than computing it.
        confirmPicker();
        String date = text(confirm, R.id.text_time_value);
        confirm.findViewById(R.id.btn_add_applicant).performClick();
        ApplicantManageActivity manage = next();
        // The manage screen lists the travellers the server keeps for reuse; finding one known
        // passport number shows that list loaded.
        assertTrue(texts(manage).contains("E87654321"));

        // add by passport: camera, crop, upload with recognition, then the fields by hand
        manage.findViewById(R.id.text_add_by_passport).performClick();
        // The photo menu's first entry chooses the camera, which opens the custom camera screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_item1).performClick();
        CustomCameraActivity camera = next();
        // the device's part: the shutter's picture (Robolectric's camera delivers no bytes)
        camera.onPictureTaken(jpeg(1280, 960), null);
        returnResult(manage, camera);
        // After the crop the manage screen uploads the picture and runs recognition, then starts
        // the detail screen; started waits for that start before opening it.
        crop(manage);
        ApplicantAddDetailActivity detail = started();
        // Recognition leaves the Chinese name field empty, so every passport field is filled by
        // hand through fillPassport.
        assertEquals("", text(detail, R.id.edit_name));
        fillPassport(detail, "王五");
        // the birth place and its pinyin from the assets' province lists
        assertEquals("山西 SHANXI", text(detail, R.id.text_birth_place) + " " + text(detail, R.id.text_birth_place_english));
        // Saving is asynchronous; only once the detail screen has finished is its result handed
        // back to the manage screen.
        detail.findViewById(R.id.btn_action).performClick();
        finished(detail);
        returnResult(manage, detail);
        // The new reusable traveller is looked up on the server by passport number, and its stored
        // passport file key must resolve to a file the server received.
        JsonObject added = find("reuseTravelers", "passportCode", "E11223344");
        assertEquals("王五", s(added, "name"));
        assertNotNull(server.uploadedFile(s(added, "passportFile")));

        RecyclerView people = manage.findViewById(R.id.recyclerview_content);
        // The third row is selected; the assertions on the order below expect the traveller just
        // added to be the one chosen.
        tap(people, people.getChildAt(2));
        manage.findViewById(R.id.btn_action).performClick();
        returnResult(confirm, manage);
        RecyclerView chosen = confirm.findViewById(R.id.recyclerview_content);
        // Tapping the mobile field of the first chosen traveller opens the edit-mobile screen; its
        // result is handed back to the confirm screen.
        tap(chosen, chosen.getChildAt(0).findViewById(R.id.text_mobile));
        EditMobileActivity mobile = next();
        ((EditText) mobile.findViewById(R.id.edit_mobile)).setText("13912345678");
        mobile.findViewById(R.id.btn_action).performClick();
        returnResult(confirm, mobile);
        // The role picker is confirmed as offered; the text check after settle shows which role
        // that yields.
        tap(chosen, chosen.getChildAt(0).findViewById(R.id.layout_select_role));
        confirmPicker();
        settle();
        assertEquals("在职人员", text(chosen.getChildAt(0), R.id.text_role));

        // Submitting asks for confirmation first; once confirmed, the server moves the order on
        // and the app opens the order detail screen, which must list the new traveller.
        confirm.findViewById(R.id.btn_action).performClick();
        confirm();
        OrderDetailActivity next = started();
        assertTrue(texts(next).contains("王五"));
        JsonObject order = find("orders", "id", "5007");
        JsonObject traveller = order.getAsJsonArray("travelers").get(0).getAsJsonObject();
        // Stage, travel date and the traveller's name, mobile and role are all read from order
        // 5007 on the server after the submit.
        assertEquals("materials", s(order, "stage"));
        assertEquals(date, s(order, "sailDay"));
        assertEquals("王五|13912345678|在职人员", s(traveller, "name") + "|" + s(traveller, "mobile") + "|" + s(traveller, "crowdType"));
    }

    @Test
    public void theMissingMaterialIsUploadedAndTheStickerOrderGoesToPosting() {
        signedIn();
        // order builds a VisaOrder holding only id and number, which is all the detail screen
        // reads.
        ActivityController<OrderDetailActivity> detail = launch(OrderDetailActivity.getStartIntent(app(), order("5008")));
        View person = ((ViewGroup) detail.get().findViewById(R.id.ll_set_out_person)).getChildAt(0);
        // The first traveller starts at 83 percent, and the screen's action button stays disabled
        // until that traveller is complete.
        assertEquals(83, (int) progress(person));
        assertFalse(detail.get().findViewById(R.id.btn_action).isEnabled());
        person.performClick();
        // The preview is launched through its controller too, so it can be paused and resumed
        // later to reload.
        ActivityController<ElectronicInfoPreviewActivity> preview = launch(shadowOf(app()).getNextStartedActivity());
        // chip returns the parent of the label with this text, the clickable chip for the
        // household register material.
        chip(preview.get(), "户口簿").performClick();
        ElectronicOtherGuideActivity guide = next();
        assertTrue(texts(guide).contains("整本拍照，含户主页与本人页"));
        // Tapping the sample image must start some screen; next both takes it and proves it was
        // started.
        guide.findViewById(R.id.image_sample).performClick();
        assertNotNull(next());

        // a pick that can't be read starts no crop
        guide.findViewById(R.id.layout_add).performClick();
        // The menu's second entry picks from the album; the picked file is never created, so the
        // guide cannot read it.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        shadowOf(guide).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app().getCacheDir(), "gone.jpg"))));
        // An empty queue here shows the unreadable pick started no crop request.
        assertNull(shadowOf(app()).getNextStartedActivity());
        guide.findViewById(R.id.layout_add).performClick();
        albumPhoto(guide);
        // The save button is enabled only after the upload completes, so it is awaited rather than
        // pressed at once.
        enabled(guide.findViewById(R.id.btn_action));
        guide.findViewById(R.id.btn_action).performClick();
        finished(guide);
        // items adds an empty items object to the traveller if none exists; the saved material
        // must carry isValid W and a file key the server received.
        JsonObject item = items("T5009").getAsJsonObject("household_register");
        assertEquals("W", s(item, "isValid"));
        assertNotNull(server.uploadedFile(item.getAsJsonArray("files").get(0).getAsString()));
        // handed in again, the new photo is the one that previews
        ElectronicOtherGuideActivity again = open(ElectronicOtherGuideActivity.getStartIntent(app(), "T5009", "household_register", true));
        again.findViewById(R.id.layout_add).performClick();
        albumPhoto(again);
        RecyclerView cells = again.findViewById(R.id.recyclerview_data);
        cells.getChildAt(0).findViewById(R.id.image_data).performClick();
        // The photo viewer's first infos entry must equal the adapter's first file URL, the photo
        // picked on this second visit.
        assertEquals(((OtherGuideDataAdapter) cells.getAdapter()).getAdapterData().get(0).getFileUrl(),
                shadowOf(app()).getNextStartedActivity().getStringArrayListExtra("infos").get(0));

        // UpdateRequireDataEvent: both screens reload when they come back
        preview.pause().resume();
        settle();
        // After reloading, the preview's completion ring reads 100, so no required material is
        // missing any more.
        assertEquals(100, (int) progress(preview.get().getWindow().getDecorView()));
        detail.pause().resume();
        settle();
        // The row is fetched again because the reload rebuilds the travellers' rows and the old
        // view may be gone.
        person = ((ViewGroup) detail.get().findViewById(R.id.ll_set_out_person)).getChildAt(0);
        assertEquals("已完成", text(person, R.id.tv_state));
        detail.get().findViewById(R.id.btn_action).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        // Accepting the tips dialog moves this order to the posting stage on the server and opens
        // the post-data screen.
        tips.findViewById(R.id.text_know_or_pay).performClick();
        assertTrue(started() instanceof PostDataActivity);
        assertEquals("posting", s(find("orders", "id", "5008"), "stage"));
    }

    @Test
    public void applicationFormGroupsAreFilledAndSaved() {
        signedIn();
        // a first load that fails (the token has expired) offers a retry
        server.clearTokens();
        // With the tokens cleared the preview's first load fails, so the screen shows its retry
        // button instead of the materials.
        ElectronicInfoPreviewActivity preview = open(ElectronicInfoPreviewActivity.getStartIntent(app(), "T5009"));
        assertTrue(preview.findViewById(R.id.image_error_button).isShown());
        preview.findViewById(R.id.image_error_button).performClick();
        // settle lets the retried load complete before the form chip is looked up, since the chip
        // exists only once the materials have loaded.
        settle();
        chip(preview, "签证申请表").performClick();
        ActivityController<FormGroupActivity> groups = launch(shadowOf(app()).getNextStartedActivity());
        RecyclerView list = groups.get().findViewById(R.id.rv_form_group);
        // The application form for this traveller comes in three groups, each opened from its own
        // row.
        assertEquals(3, list.getAdapter().getItemCount());

        tap(list, list.getChildAt(0));
        CommonFormActivity form = next();
        RecyclerView fields = form.findViewById(R.id.rv_form);
        ((EditText) field(fields, "中文姓名")).setText("张三");
        // field scrolls the form to the row with this label and returns its value view; each
        // picker here is confirmed as offered.
        field(fields, "性别").performClick();
        confirmPicker();
        // pickDate takes a month counted from one and converts it for Calendar.
        pickDate(field(fields, "出生日期"), 1985, 5, 20);
        field(fields, "婚姻状况").performClick();
        confirmPicker();
        // settle lets the form rebuild after the marital choice, which brings in the spouse row
        // found next.
        settle();
        ((EditText) field(fields, "配偶姓名")).setText("李梅");
        field(fields, "现居住地").performClick();
        confirmPicker();
        ((EditText) field(fields, "手机号")).setText("13800000000");
        // Saving finishes the form only after the server accepts it; the answers are stored on the
        // traveller keyed by field id.
        form.findViewById(R.id.btn_action).performClick();
        finished(form);
        JsonObject answers = traveler("T5009").getAsJsonObject("answers");
        assertEquals("张三|男|1985-05-20|已婚|李梅|13800000000", s(answers, "f11") + "|" + s(answers, "f12") + "|"
                + s(answers, "f13") + "|" + s(answers, "f14") + "|" + s(answers, "f141") + "|" + s(answers, "f16"));
        // The residence answer is checked only for its shape: three space-separated parts from the
        // area picker.
        assertEquals(3, s(answers, "f15").split(" ").length);

        // Resuming reloads the groups so the second group's row reflects the first save before it
        // is tapped.
        groups.pause().resume();
        settle();
        tap(list, list.getChildAt(1));
        ActivityController<TemplateFormActivity> template = launch(shadowOf(app()).getNextStartedActivity());
        // On the template screen the action button adds an entry, opening the edit screen for it.
        template.get().findViewById(R.id.btn_action).performClick();
        TemplateFormEditActivity entry = next();
        RecyclerView entryFields = entry.findViewById(R.id.rv_form);
        ((EditText) field(entryFields, "单位名称")).setText("环球公司");
        pickDate(field(entryFields, "入职时间"), 2010, 7, 1);
        entry.findViewById(R.id.btn_action).performClick();
        finished(entry);
        // The entry is stored as the first element of the g2 array under the traveller's templates
        // object.
        assertEquals("环球公司", s(traveler("T5009").getAsJsonObject("templates").getAsJsonArray("g2").get(0).getAsJsonObject(), "f21"));
        template.pause().resume();
        settle();
        // After resuming, the template list holds exactly one entry, the one saved above.
        assertEquals(1, ((RecyclerView) template.get().findViewById(R.id.rv_form)).getAdapter().getItemCount());
        groups.pause().resume();
        settle();
        // Both groups' value columns show the filled label once the groups screen reloads.
        assertEquals("已填写", text(list.getChildAt(0), R.id.text_form_col_value));
        assertEquals("已填写", text(list.getChildAt(1), R.id.text_form_col_value));
    }

    // ------------------------------------------------------------------------------------------ guides that go their own way

    @Test
    public void passportIsRecognisedConfirmedAndSavedWithItsData() {
        signedIn();
        ElectronicPassportGuideActivity guide = open(ElectronicPassportGuideActivity.getStartIntent(app(), "T5008", "passport_copy", false));
        guide.findViewById(R.id.image_big_take_photo).performClick();
        // After the album pick and crop, the guide opens the scan screen with the recognised
        // passport fields for the user to check.
        albumPhoto(guide);
        ElectronicPassportScanGuideActivity scan = started();
        fillPassport(scan, "李四");
        scan.findViewById(R.id.btn_action).performClick();
        // The scan screen's confirmed data goes back to the guide as a result, and only the
        // guide's own save sends it to the server.
        returnResult(guide, scan);
        guide.findViewById(R.id.btn_action).performClick();
        finished(guide);
        JsonObject t = traveler("T5008");
        // The recognised fields land under the traveller's passport object, while the photo's key
        // is stored among the files of items.passport_copy.
        assertEquals("E11223344", s(t.getAsJsonObject("passport"), "passport_code"));
        assertNotNull(server.uploadedFile(t.getAsJsonObject("items").getAsJsonObject("passport_copy").getAsJsonArray("files").get(0).getAsString()));
    }

    @Test
    public void portraitIsProcessedBeforeTheProcessedPhotoIsSaved() {
        signedIn();
        ElectronicPortraitGuideActivity guide = open(ElectronicPortraitGuideActivity.getStartIntent(app(), "T5008", "certificate_photo"));
        guide.findViewById(R.id.image_big_take_photo).performClick();
        albumPhoto(guide);
        // final so the Callable below can read the screen; processing runs asynchronously after
        // the screen opens.
        final ElectronicPortraitProcessConfirmActivity process = started();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The action button's text turns to the confirm label once processing has
                // finished; pressing it earlier would not be the same step.
                return "确定".equals(text(process, R.id.btn_action));
            }
        });
        process.findViewById(R.id.btn_action).performClick();
        finished(process);
        returnResult(guide, process);
        guide.findViewById(R.id.btn_action).performClick();
        finished(guide);
        String key = items("T5008").getAsJsonObject("certificate_photo").getAsJsonArray("files").get(0).getAsString();
        // The file key the server stored equals the imageTempPath extra the process screen
        // returned, so the processed photo, not the picked one, was uploaded.
        assertEquals(key, shadowOf(process).getResultIntent().getStringExtra("imageTempPath"));
        assertNotNull(server.uploadedFile(key));
    }

    @Test
    public void identityCardFrontIsRecognisedAndTheBackIsUploadedBeside() {
        signedIn();
        ElectronicIdentityGuideActivity guide = open(ElectronicIdentityGuideActivity.getStartIntent(app(), "T5009", "identity_card"));
        // The front card goes through recognition on the scan screen; the back card is only
        // uploaded and shown in image_photo2.
        guide.findViewById(R.id.layout_card1).performClick();
        albumPhoto(guide);
        ElectronicIdentityScanGuideActivity scan = started();
        ((EditText) scan.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) scan.findViewById(R.id.et_identity_card_number)).setText("310101198505200011");
        ((EditText) scan.findViewById(R.id.et_nation)).setText("汉");
        ((EditText) scan.findViewById(R.id.et_address)).setText("上海市黄浦区");
        scan.findViewById(R.id.text_sex).performClick();
        confirmPicker();
        pickDate(scan.findViewById(R.id.tv_birthday), 1985, 5, 20);
        scan.findViewById(R.id.btn_action).performClick();
        returnResult(guide, scan);
        guide.findViewById(R.id.layout_card2).performClick();
        albumPhoto(guide);
        // The back photo's view turning visible marks its upload as done, after which saving may
        // proceed.
        final View back = guide.findViewById(R.id.image_photo2);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return back.getVisibility() == View.VISIBLE;
            }
        });
        guide.findViewById(R.id.btn_action).performClick();
        finished(guide);
        JsonObject item = items("T5009").getAsJsonObject("identity_card");
        // Both sides are stored as two files on one item, and the typed card number is kept in its
        // extraData.
        assertEquals(2, item.getAsJsonArray("files").size());
        assertEquals("310101198505200011", s(item.getAsJsonObject("extraData"), "number"));
    }

    @Test
    public void materialsThatNeedNoPhotoAreSavedAsStated() {
        signedIn();
        ElectronicMarriageGuideActivity marriage = open(ElectronicMarriageGuideActivity.getStartIntent(app(), "T5009", "marriage_proof"));
        // Marking the person as widowed needs no photo; reopening the screen shows the choice
        // restored from the server.
        marriage.findViewById(R.id.cb_is_widowed).performClick();
        marriage.findViewById(R.id.btn_action).performClick();
        finished(marriage);
        marriage = open(ElectronicMarriageGuideActivity.getStartIntent(app(), "T5009", "marriage_proof"));
        assertTrue(((CheckBox) marriage.findViewById(R.id.cb_is_widowed)).isChecked());

        ElectronicBusinessLicenseActivity licence = open(ElectronicBusinessLicenseActivity.getStartIntent(app(), "T5009", "business_license"));
        // Ticking that there is no licence stores a fixed reason instead of files; reopening
        // restores the checkbox.
        licence.findViewById(R.id.check_has_not_data).performClick();
        licence.findViewById(R.id.btn_action).performClick();
        finished(licence);
        assertEquals("非企业负责人，无需提供", s(items("T5009").getAsJsonObject("business_license"), "reason"));
        licence = open(ElectronicBusinessLicenseActivity.getStartIntent(app(), "T5009", "business_license"));
        assertTrue(((CheckBox) licence.findViewById(R.id.check_has_not_data)).isChecked());

        // a freelancer registered and living in 广东 needs no residence permit
        synchronized (server) {
            // The server's state is edited under its lock because the fake server reads it from
            // other threads while answering.
            traveler("T5009").addProperty("crowdType", "自由职业者");
        }
        ElectronicResidenceGuideActivity residence = open(ElectronicResidenceGuideActivity.getStartIntent(app(), "T5009", "dwell_proof"));
        residence.findViewById(R.id.layout_select_residence_and_workplace).performClick();
        Dialog areas = ShadowDialog.getLatestDialog();
        // The province's index comes from the same province list the picker shows, and both
        // wheels, residence and workplace, are set to it.
        int guangdong = UtilAddress.getInstance(residence).getProvinceDataList().indexOf("广东");
        ((WheelView) areas.findViewById(R.id.selection_wheel1)).setCurrentItem(guangdong);
        ((WheelView) areas.findViewById(R.id.selection_wheel2)).setCurrentItem(guangdong);
        areas.findViewById(R.id.btn_confirm).performClick();
        // A registration and residence in the same province for this role brings the prompt that
        // no permit is needed, and saving needs no photo.
        assertTrue(texts(residence).contains(app().getString(R.string.residential_info_prompt3)));
        residence.findViewById(R.id.btn_action).performClick();
        finished(residence);
        residence = open(ElectronicResidenceGuideActivity.getStartIntent(app(), "T5009", "dwell_proof"));
        // Reopened, the screen formats the stored residence and workplace into the same string
        // resource.
        assertTrue(texts(residence).contains(app().getString(R.string.resident_work_format, "广东", "广东")));
    }

    // ------------------------------------------------------------------------------------------ the rules

    @Test
    public void buttonTextPicksTheStepScreen() {
        signedIn();
        // order 5001 supplies the id and number that the step intents carry.
        VisaOrder order = order("5001");
        // The map's keys are the button texts; LinkedHashMap keeps them in the listed order, and
        // each key doubles as the failure message.
        Map<String, Class<?>> steps = new LinkedHashMap<>();
        steps.put("添加出行人", ApplicantConfirmActivity.class);
        steps.put("上传资料", OrderDetailActivity.class);
        steps.put("邮寄资料", PostDataActivity.class);
        steps.put("资料审核中", DataCheckActivity.class);
        steps.put("查看进度", ProcessDetailActivity.class);
        steps.put("补交资料", ResubmitInfoActivity.class);
        steps.put("已补资料", ProcessDetailActivity.class);
        steps.put("确认地址", ConfirmAddressActivity.class);
        steps.put("查看结果", CheckResultActivity.class);
        steps.put("下载签证", VisaDownloadActivity.class);
        steps.put("评价", ProductEvaluationSubmitActivity.class);
        steps.put("退款中", RefundIngActivity.class);
        steps.put("已退款", RefundIngActivity.class);
        for (Map.Entry<String, Class<?>> step : steps.entrySet()) {
            // getVisaOrderIntent picks the screen from the button text alone; each expected class
            // is checked by name.
            Intent intent = IntentManager.getVisaOrderIntent(app(), step.getKey(), order);
            assertEquals(step.getKey(), step.getValue().getName(), intent.getComponent().getClassName());
        }
        // This text opens an outside view intent whose data ends with the order's number parameter
        // instead of an app screen.
        Intent cancel = IntentManager.getVisaOrderIntent(app(), "销签", order);
        assertEquals(Intent.ACTION_VIEW, cancel.getAction());
        assertTrue(cancel.getDataString().endsWith("tid=20180701100000001"));
        // A text with no mapping yields null, so that button starts nothing.
        assertNull(IntentManager.getVisaOrderIntent(app(), "去支付", order));

        // every text the server sends for the sample orders is one of them
        BaseApiResultData<List<VisaOrder>> sent = com.ixtanix.worldtrip.api.core.HttpUtils.getInstance().getOrderService()
                .getVisaOrderList(CustomApplication.getInstance().getUserInfo().getId()).blockingFirst();
        for (VisaOrder each : sent.getItems()) {
            for (String button : each.getStatusButton()) {
                // Every button text the server sends for the sample orders must be mapped above or
                // be the outside-view case, so a new server text fails here.
                assertTrue(button, steps.containsKey(button) || "销签".equals(button));
            }
        }
    }

    @Test
    public void withoutOrdersTheTabAsksForATaobaoNumberOfAtLeast16Characters() {
        // This user has no orders, so the tab shows the container for importing one by number.
        signedIn("13900000009");
        ActivityController<HomeActivity> home = launch(HomeActivity.getStartIntent(app()));
        home.get().findViewById(R.id.tab_visa_order).performClick();
        settle();
        View tab = ordersTab(home.get());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.container_pull_order).getVisibility());
        EditText number = tab.findViewById(R.id.et_order_id);
        View pull = tab.findViewById(R.id.btn_pull_order);
        // Fifteen characters leave the button disabled, yet a click still shows the toast asking
        // for at least sixteen.
        number.setText("201807069876543");
        assertFalse(pull.isEnabled());
        pull.performClick();
        assertEquals(app().getString(R.string.content_must_16), ShadowToast.getTextOfLatestToast());
        // Nineteen characters enable the button; once the order is imported the list holds it and
        // the import container hides.
        number.setText("2018070698765432109");
        assertTrue(pull.isEnabled());
        pull.performClick();
        final RecyclerView list = tab.findViewById(R.id.swipe_target);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals(View.GONE, tab.findViewById(R.id.container_pull_order).getVisibility());
        assertTrue(textsOf(list).contains("越南电子签（30天单次）"));
    }

    @Test
    public void nextNeedsADateTwoDaysAheadAndExactlyTheOrdersNumberOfTravellers() {
        signedIn();
        ApplicantConfirmActivity confirm = open(ApplicantConfirmActivity.getStartIntent(app(), "20180705100000007"));
        View next = confirm.findViewById(R.id.btn_action);
        assertFalse(next.isEnabled());
        // The prompt is formatted with the number of travellers still needed, one for this order.
        assertEquals(app().getString(R.string.applicant_require_count_format, 1), text(confirm, R.id.text_applicant_count_prompt));

        confirm.findViewById(R.id.btn_add_applicant).performClick();
        ApplicantManageActivity manage = next();
        RecyclerView people = manage.findViewById(R.id.recyclerview_content);
        tap(people, people.getChildAt(0));
        // Choosing two travellers for a one-traveller order brings the full toast, and the manage
        // screen stays open.
        tap(people, people.getChildAt(1));
        manage.findViewById(R.id.btn_action).performClick();
        assertEquals(app().getString(R.string.applicant_full_prompt, 1), ShadowToast.getTextOfLatestToast());
        assertFalse(manage.isFinishing());
        // Tapping the second row again deselects it, leaving exactly the one traveller the order
        // needs.
        tap(people, people.getChildAt(1));
        manage.findViewById(R.id.btn_action).performClick();
        returnResult(confirm, manage);
        assertTrue(next.isEnabled());
        assertEquals(app().getString(R.string.applicant_require_count_format, 0), text(confirm, R.id.text_applicant_count_prompt));

        next.performClick();
        // With travellers chosen but no date, the next button explains that a travel date is
        // required.
        assertEquals(app().getString(R.string.travel_time_require_prompt), ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.layout_travel_time).performClick();
        ChangeDateDialog picker = (ChangeDateDialog) ShadowDialog.getLatestDialog();
        // One day ahead is rejected with a toast and the date stays empty; two days ahead is
        // accepted and the picker closes.
        picker.setCurrentDateByTimeMills(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app().getString(R.string.travel_time_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(confirm, R.id.text_time_value));
        picker.setCurrentDateByTimeMills(System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertFalse(picker.isShowing());

        RecyclerView chosen = confirm.findViewById(R.id.recyclerview_content);
        // Deleting the chosen traveller, once confirmed, disables the next button again and the
        // order stays in the applicants stage on the server.
        tap(chosen, chosen.getChildAt(0).findViewById(R.id.btn_delete));
        confirm();
        assertFalse(next.isEnabled());
        assertEquals(app().getString(R.string.applicant_require_count_format, 1), text(confirm, R.id.text_applicant_count_prompt));
        assertEquals("applicants", s(find("orders", "id", "5007"), "stage"));
    }

    @Test
    public void formSaveNeedsEveryRequiredFieldOfTheChosenBranch() {
        signedIn();
        FormGroupActivity groups = open(FormGroupActivity.getStartIntent(app(), null, "T5008"));
        // Saving the groups before any form is filled names the personal information group as
        // missing.
        groups.findViewById(R.id.btn_action).performClick();
        assertEquals("个人信息未填写", ShadowToast.getTextOfLatestToast());
        RecyclerView list = groups.findViewById(R.id.rv_form_group);
        tap(list, list.getChildAt(0));
        CommonFormActivity form = next();
        RecyclerView fields = form.findViewById(R.id.rv_form);
        form.findViewById(R.id.btn_action).performClick();
        // An empty form names its first required field in the toast.
        assertEquals("请填写中文姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) field(fields, "中文姓名")).setText("李四");
        field(fields, "性别").performClick();
        confirmPicker();
        pickDate(field(fields, "出生日期"), 1998, 9, 9);
        field(fields, "婚姻状况").performClick();
        confirmPicker();
        settle();
        field(fields, "现居住地").performClick();
        confirmPicker();
        ((EditText) field(fields, "手机号")).setText("13800000001");
        form.findViewById(R.id.btn_action).performClick();
        // With the married choice, the spouse field becomes required and saving is refused.
        assertEquals("请填写配偶姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // 未婚 has no spouse field; the optional identity number may stay empty
        field(fields, "婚姻状况").performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ((WheelView) choice.findViewById(R.id.wv_text)).setCurrentItem(1);
        choice.findViewById(R.id.btn_confirm).performClick();
        settle();
        form.findViewById(R.id.btn_action).performClick();
        finished(form);
        JsonObject answers = traveler("T5008").getAsJsonObject("answers");
        assertEquals("未婚", s(answers, "f14"));
        // s returns an empty string for a missing or null key, so the spouse answer is either
        // absent, null or empty.
        assertEquals("", s(answers, "f141"));
    }

    @Test
    public void completionIsHandedInOverRequiredAndAllCompleteLetsTheEVisaGoToReview() {
        signedIn();
        ActivityController<OrderDetailActivity> detail = launch(OrderDetailActivity.getStartIntent(app(), order("5006")));
        ViewGroup people = detail.get().findViewById(R.id.ll_set_out_person);
        // The first traveller starts at 33 percent and the second at 0, so the detail's action
        // only toasts that materials are incomplete.
        assertEquals(33, (int) progress(people.getChildAt(0)));
        assertEquals(0, (int) progress(people.getChildAt(1)));
        assertEquals("上传资料", text(people.getChildAt(0), R.id.tv_state));
        detail.get().findViewById(R.id.btn_action).performClick();
        assertEquals(app().getString(R.string.info_not_completed_prompt), ShadowToast.getTextOfLatestToast());

        people.getChildAt(0).performClick();
        ElectronicInfoPreviewActivity preview = next();
        assertEquals(33, (int) progress(preview.getWindow().getDecorView()));
        preview.findViewById(R.id.btn_action).performClick();
        assertEquals(app().getString(R.string.info_no_submit_complete), ShadowToast.getTextOfLatestToast());
        // the form only once the other required materials are handed in
        chip(preview, "签证申请表").performClick();
        // The form chip is refused until the other required materials are in, with a dialog
        // message instead of a new screen.
        assertEquals(app().getString(R.string.please_complete_other_must_data),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Three materials are marked handed in for both listed travellers, so their completion
        // reaches 100 on the next load.
        synchronized (server) {
            for (String id : new String[]{"T5007", "T5008"}) {
                for (String item : new String[]{"passport_copy", "certificate_photo", "application_form"}) {
                    JsonObject handed = new JsonObject();
                    handed.addProperty("isValid", "W");
                    items(id).add(item, handed);
                }
            }
        }
        // A fresh launch reads the edited state; the earlier controller is left as it was.
        detail = launch(OrderDetailActivity.getStartIntent(app(), order("5006")));
        people = detail.get().findViewById(R.id.ll_set_out_person);
        assertEquals(100, (int) progress(people.getChildAt(1)));
        assertEquals("已完成", text(people.getChildAt(1), R.id.tv_state));
        detail.get().findViewById(R.id.btn_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_know_or_pay).performClick();
        assertTrue(started() instanceof DataCheckActivity);
        // Accepting the tips dialog sends this e-visa order to review: the server's stage becomes
        // checking and the data check screen opens.
        assertEquals("checking", s(find("orders", "id", "5006"), "stage"));
    }

    // ------------------------------------------------------------------------------------------ host and helpers

    /** The app started as usual (its token fetched by the launcher), then the sample user signed in. */
    private void signedIn() {
        signedIn(SAMPLE_MOBILE);
        // the device: a back camera and the permissions the user grants
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera feature and a back camera at index 0 let the camera screen open without a
        // device.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The next screen the app starts once its request is answered, opened. */
    private <T extends Activity> T started() {
        // Waits until the app has started some screen, then next opens it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        return next();
    }

    private void finished(final Activity activity) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the activity is finishing, which for these screens follows the
                // server's answer to a save.
                return activity.isFinishing();
            }
        });
    }

    /** Waits for an upload to enable the view. */
    private void enabled(final View view) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isEnabled();
            }
        });
    }

    /** uCrop's part: the crop screen the caller started writes the picture to its output and answers OK. */
    private void crop(Activity caller) {
        // The crop request must be the next started intent; the input is copied unchanged to
        // uCrop's output file, so the crop keeps the picture's size.
        Intent request = shadowOf(app()).getNextStartedActivity();
        Uri in = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri out = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Files.copy(new File(in.getPath()).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The OK result goes to the caller as the answer to that request, and settle runs the
        // upload or screen start that follows.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        settle();
    }

    /** The album entry of the photo menu just opened, the gallery's pick of a photo, then the crop. */
    private void albumPhoto(Activity caller) {
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_item2).performClick();
        // The gallery returns a 1200 by 800 image, which crop then passes on unchanged.
        galleryPick(caller, 1200, 800);
        crop(caller);
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        ChangeDateDialog dialog = (ChangeDateDialog) ShadowDialog.getLatestDialog();
        // Calendar keeps the current time of day and counts months from zero, so month 5 becomes
        // index 4.
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        dialog.setCurrentDateByTimeMills(c.getTimeInMillis());
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** The passport fields as the user fills them: adult passport, valid ten years less a day. */
    private static void fillPassport(Activity screen, String name) {
        ((EditText) screen.findViewById(R.id.edit_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_lastname)).setText("WANG");
        ((EditText) screen.findViewById(R.id.edit_firstname)).setText("WU");
        ((EditText) screen.findViewById(R.id.edit_passport_number)).setText("E11223344");
        screen.findViewById(R.id.text_sex).performClick();
        // The sex menu's first entry is taken.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_item1).performClick();
        pickDate(screen.findViewById(R.id.text_birth_date), 1990, 3, 15);
        // The issue and expiry dates differ by ten years less a day, matching the adult passport
        // described above.
        pickDate(screen.findViewById(R.id.text_visa_date), 2020, 6, 1);
        pickDate(screen.findViewById(R.id.text_effective_date_to), 2030, 5, 31);
        screen.findViewById(R.id.text_birth_place).performClick();
        confirmPicker();
        screen.findViewById(R.id.text_visa_place).performClick();
        confirmPicker();
    }

    /** The value view of the form row with this name, the list scrolled to it. */
    private static View field(RecyclerView list, String name) {
        // Scrolls to the top first, then up to 30 half-height steps until the label shows; the
        // value view is a sibling of the label in the same row.
        list.scrollBy(0, -100000);
        for (int tries = 0; tries < 30; tries++) {
            View label = withText(list, name);
            if (label != null) {
                return ((View) label.getParent()).findViewById(R.id.text_form_col_value);
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("no field " + name);
    }

    /** The chip of this material in the preview. */
    private static View chip(Activity preview, String name) {
        return (View) withText(preview.getWindow().getDecorView(), name).getParent();
    }

    /**
     * Depth-first search in child order, returning the first view whose text equals the given text
     * exactly, or null.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static float progress(View parent) {
        // The completion ring's progress is a float; callers cast it to int to compare whole
        // percentages.
        return ((com.github.lzyzsd.circleprogress.DonutProgress) parent.findViewById(R.id.dp_complete)).getProgress();
    }

    private static View ordersTab(HomeActivity home) {
        // Returns the view of the first VisaOrderFragment Home holds, and fails the test if none
        // is added.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VisaOrderFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no orders tab");
    }

    /** The order as the list hands it on to the step screens (they read its id and number). */
    private VisaOrder order(String id) {
        // Only id and number are set; Gson leaves every other field of the VisaOrder unset.
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("tid", s(find("orders", "id", id), "tid"));
        return new Gson().fromJson(order, VisaOrder.class);
    }

    // ------------------------------------------------------------------------------------------ the server's state

    private int paidOrdersOf(String userId) {
        int count = 0;
        synchronized (server) {
            for (JsonElement each : server.state().getAsJsonArray("orders")) {
                JsonObject order = each.getAsJsonObject();
                // Adds one for each order of this user whose paid flag is true; every order is
                // expected to have that flag.
                count += userId.equals(s(order, "userId")) && order.get("paid").getAsBoolean() ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Searches the travellers of every order and returns the first with this id as the live
     * object, so edits to it change the server's state.
     */
    private JsonObject traveler(String id) {
        synchronized (server) {
            for (JsonElement order : server.state().getAsJsonArray("orders")) {
                for (JsonElement t : order.getAsJsonObject().getAsJsonArray("travelers")) {
                    if (id.equals(s(t.getAsJsonObject(), "id"))) {
                        return t.getAsJsonObject();
                    }
                }
            }
        }
        throw new AssertionError("no traveller " + id);
    }

    private JsonObject items(String travelerId) {
        JsonObject t = traveler(travelerId);
        // Adds an empty items object to the traveller when it has none, so callers can read or add
        // material entries straight away.
        if (!t.has("items")) {
            t.add("items", new JsonObject());
        }
        return t.getAsJsonObject("items");
    }

    private static String s(JsonObject o, String key) {
        // An empty string stands for a null object, a missing key or a JSON null, so assertions
        // compare strings without null checks.
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
