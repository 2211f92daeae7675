/*
 * Drives each order-review screen end to end against the in-process server. tapOrderButton signs
 * in the sample user, opens the orders tab of HomeActivity, finds the order's row by its id and
 * taps whichever of the row's two status buttons carries the label. fromOrders then returns the
 * screen that tap started. Each test acts on that screen's views, calls settle() between actions
 * and checks, and then checks both the screens and the order as the server holds it, through
 * serverOrder. Changes to server state are made inside synchronized (server) blocks before the
 * screen that reads them is opened or refreshed.
 */
package com.ixtanix.worldtrip;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.JsonObject;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.main.activity.ArticleDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationListActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationSubmitActivity;
import com.ixtanix.worldtrip.module.me.activity.ManagerAddressActivity;
import com.ixtanix.worldtrip.module.order.activity.CheckResultActivity;
import com.ixtanix.worldtrip.module.order.activity.ConfirmAddressActivity;
import com.ixtanix.worldtrip.module.order.activity.DataCheckActivity;
import com.ixtanix.worldtrip.module.order.activity.DeliveryDetailActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicPortraitGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.FormGroupActivity;
import com.ixtanix.worldtrip.module.order.activity.PostDataActivity;
import com.ixtanix.worldtrip.module.order.activity.PostProgressActivity;
import com.ixtanix.worldtrip.module.order.activity.ProcessDetailActivity;
import com.ixtanix.worldtrip.module.order.activity.ResubmitInfoActivity;
import com.ixtanix.worldtrip.module.order.activity.VisaDownloadActivity;
import com.ixtanix.worldtrip.util.AppUtils;
import com.mitalia.picker.widget.view.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The review jobs, each reached from the orders tab by its button for the sample user's orders
 * (stubs/server/data.json), and the rules those screens decide.
 */
public class ReviewJobsTest extends AppTestCase {

    // ---------------------------------------------------------------- jobs

    @Test
    public void postDocumentsByCourierThenTheReviewShowsTheDelivery() {
        // Order 5015 is at the posting step; its screen lists both travellers and every item to
        // send.
        PostDataActivity post = fromOrders("5015", "邮寄资料");
        List<String> shown = texts(post);
        assertTrue(shown.containsAll(Arrays.asList("张三", "李四", "护照原件", "在职证明", "在读证明")));
        post.findViewById(R.id.btn_select_post_company).performClick();
        // The courier picker is a dialog, not a view of the activity, so it is reached as the
        // latest shown dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(com.mitalia.picker.R.id.wv_text)).setCurrentItem(0);
        // Confirming the first wheel entry sets the courier that the server later stores as the
        // post company.
        picker.findViewById(com.mitalia.picker.R.id.btn_confirm).performClick();
        ((EditText) post.findViewById(R.id.et_post_order_number)).setText("SF7654321");
        // With courier and number both set, the action button is enabled, as the rule test below
        // checks; the click opens a confirmation dialog rather than submitting.
        post.findViewById(R.id.btn_action).performClick();
        settle();

        // the confirmation counts each item over the travellers
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Reads the dialog's texts in layout order, so an item's count is the text right after its
        // name.
        List<String> rows = textsOf(confirm.getWindow().getDecorView());
        // The first two items are needed by both travellers, hence X2; each certificate is needed
        // by one traveller only, hence X1.
        assertEquals("X2", rows.get(rows.indexOf("护照原件") + 1));
        assertEquals("X2", rows.get(rows.indexOf("白底彩色证件照") + 1));
        assertEquals("X1", rows.get(rows.indexOf("在职证明") + 1));
        assertEquals("X1", rows.get(rows.indexOf("在读证明") + 1));
        // Only this confirm click submits the delivery to the server.
        confirm.findViewById(R.id.btn_confirm).performClick();
        settle();

        // The server records the courier and number under post and moves the order to the checking
        // stage.
        JsonObject order = serverOrder("5015");
        assertEquals("顺丰速运", order.getAsJsonObject("post").get("company").getAsString());
        assertEquals("SF7654321", order.getAsJsonObject("post").get("code").getAsString());
        assertEquals("checking", order.get("stage").getAsString());
        // Submitting starts DataCheckActivity, which shows the delivery just recorded together
        // with the travellers.
        DataCheckActivity check = next();
        assertTrue(texts(check).containsAll(Arrays.asList("顺丰速运：", "SF7654321", "张三", "李四")));
    }

    @Test
    public void dataCheckShowsTheLastDeliveryAndItsCourierTrace() {
        // Order 5001 is in the checking stage and has a delivery recorded in the sample data.
        DataCheckActivity check = fromOrders("5001", "资料审核中");
        assertTrue(texts(check).containsAll(Arrays.asList("顺丰速运：", "SF1002003004", "张三")));
        // Tapping the delivery row opens the trace screen with the courier, the number and each
        // trace step.
        check.findViewById(R.id.layout_post_title).performClick();
        DeliveryDetailActivity trace = next();
        List<String> shown = texts(trace);
        assertTrue(shown.containsAll(Arrays.asList("顺丰速运", "SF1002003004", "【寄件城市】快件已揽收", "快件已签收")));

        // with no delivery on record the same row opens the address, not a loading screen
        synchronized (server) {
            // Removing post leaves the order with no delivery; the screen is opened anew so it
            // reads this state.
            serverOrder("5001").remove("post");
        }
        fromOrders("5001", "资料审核中").findViewById(R.id.layout_post_title).performClick();
        DeliveryDetailActivity address = next();
        assertTrue(address.findViewById(R.id.text_address).isShown());
        assertFalse(address.findViewById(R.id.promptView).isShown());
    }

    @Test
    public void resubmitRejectedItemsRepostInPersonThenSave() {
        synchronized (server) {
            // besides the photo, the visa centre refused the application form
            JsonObject form = new JsonObject();
            // isValid N together with refused true marks the item as refused, like the traveller's
            // photo in the sample data.
            form.addProperty("isValid", "N");
            form.addProperty("refused", true);
            // The form is added to the first traveller of order 5002 before the screen loads, so
            // it appears among the refused items.
            traveler("5002", 0).getAsJsonObject("items").add("application_form", form);
        }
        ResubmitInfoActivity resubmit = fromOrders("5002", "补交资料");
        assertTrue(texts(resubmit).containsAll(Arrays.asList("张三", "白底彩色证件照", "签证申请表")));
        // Save is off while refused items remain.
        assertFalse(resubmit.findViewById(R.id.btn_action).isEnabled());

        // each refused item opens its guide screen, for this traveller
        clickRow((RecyclerView) resubmit.findViewById(R.id.recyclerview_resubmit_data_item), "白底彩色证件照");
        // The photo guide is checked only through the intent it was started with.
        Intent photo = shadowOf(resubmit).getNextStartedActivity();
        assertEquals(ElectronicPortraitGuideActivity.class.getName(), photo.getComponent().getClassName());
        clickRow((RecyclerView) resubmit.findViewById(R.id.recyclerview_resubmit_data_item), "签证申请表");
        FormGroupActivity forms = next();
        // The form screen receives this traveller's id as its travelerId extra.
        assertEquals("T5002", forms.getIntent().getStringExtra("travelerId"));
        RecyclerView groups = forms.findViewById(R.id.rv_form_group);
        assertTrue(groups.getAdapter().getItemCount() > 0);

        // the documents go again, handed in at the centre; the post screen goes back without submitting
        resubmit.findViewById(R.id.btn_resumit_post_data).performClick();
        // The post screen opens with the courier the order used before already filled in.
        PostDataActivity post = next();
        assertEquals("EMS", ((TextView) post.findViewById(R.id.tv_post_company)).getText().toString());
        // Handing in person enables the action without a courier or number.
        post.findViewById(R.id.layout_submit_self).performClick();
        post.findViewById(R.id.btn_action).performClick();
        // Confirming the dialog submits. Unlike the first post, the screen then finishes instead
        // of opening the data check screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(post.isFinishing());
        // Nothing else was started by the submit.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The in-person choice is stored as the post company, and the stage stays resubmit until
        // save is pressed.
        assertEquals("上门提交", serverOrder("5002").getAsJsonObject("post").get("company").getAsString());
        assertEquals("resubmit", serverOrder("5002").get("stage").getAsString());

        // still refused: save stays off; once both are handed in again (through their guides), save submits
        refresh(resubmit);
        // The reload keeps save off while both items are still refused.
        assertFalse(resubmit.findViewById(R.id.btn_action).isEnabled());
        synchronized (server) {
            // isValid W marks each item as handed in again, which lets save turn on at the next
            // reload.
            traveler("5002", 0).getAsJsonObject("items").getAsJsonObject("certificate_photo").addProperty("isValid", "W");
            traveler("5002", 0).getAsJsonObject("items").getAsJsonObject("application_form").addProperty("isValid", "W");
        }
        refresh(resubmit);
        assertTrue(resubmit.findViewById(R.id.btn_action).isEnabled());
        resubmit.findViewById(R.id.btn_action).performClick();
        settle();
        // Saving moves the order to resubmitted and opens the data check screen.
        assertEquals("resubmitted", serverOrder("5002").get("stage").getAsString());
        assertTrue(next() instanceof DataCheckActivity);
    }

    @Test
    public void confirmTheReturnAddressAfterPickingAnother() {
        // Order 5003 waits for its return address; the default address is shown and the post
        // option is checked.
        ConfirmAddressActivity confirm = fromOrders("5003", "确认地址");
        assertTrue(texts(confirm).containsAll(Arrays.asList("张三", "13800000000", "上海上海市浦东新区世纪大道100号")));
        assertTrue(((CheckBox) confirm.findViewById(R.id.cb_address1)).isChecked());

        // The change button opens the address list for picking.
        confirm.findViewById(R.id.btn_change).performClick();
        ManagerAddressActivity addresses = next();
        RecyclerView list = addresses.findViewById(R.id.recyclerview_address);
        // Tapping a row picks that address; returnResult then hands the list's result back to the
        // confirm screen.
        tap(list, rowWithText(list, "中山路1号"));
        returnResult(confirm, addresses);
        assertTrue(texts(confirm).contains("中山路1号"));

        // Confirming sends delivery with the id of the picked address, moves the order to result
        // and closes the screen.
        confirm.findViewById(R.id.btn_confirm).performClick();
        settle();
        JsonObject order = serverOrder("5003");
        assertEquals("delivery", order.get("deliveryType").getAsString());
        assertEquals("ad102", order.get("returnAddressId").getAsString());
        assertEquals("result", order.get("stage").getAsString());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void resultListsTravellersAdsAndTheReturnShipment() {
        // Order 5004 has one traveller granted and one refused, so both the success and the
        // failure sections are visible.
        CheckResultActivity result = fromOrders("5004", "查看结果");
        assertEquals(View.VISIBLE, result.findViewById(R.id.view_paste_visa_success).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.view_paste_visa_failure).getVisibility());
        assertEquals("张三", name(result, R.id.recyclerview_visa_success));
        assertEquals("李四", name(result, R.id.recyclerview_visa_fail));

        // the ads of the result page for Japan: a plain ad, then one that is an article
        BGABanner banner = result.findViewById(R.id.c_bga_banner);
        // The banner carries exactly the two ads of this result page.
        assertEquals(2, banner.getItemCount());
        banner.setCurrentItem(1);
        // Clicking the second ad starts the article screen, checked only through its intent.
        banner.getItemImageView(1).performClick();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());

        // The shipment button opens the return shipment's trace.
        result.findViewById(R.id.btn_check_post).performClick();
        PostProgressActivity shipment = next();
        assertTrue(texts(shipment).containsAll(Arrays.asList("SF9008007006", "快件已签收")));
    }

    @Test
    public void downloadTheEVisaToExternalStorage() throws Exception {
        // The storage is mounted and the write permission granted before the screen opens, so the
        // download can go to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VisaDownloadActivity download = fromOrders("5005", "下载签证");
        RecyclerView visas = download.findViewById(R.id.rv_visa);
        // The first visa row's button starts the download of traveller T5006's file.
        tap(visas, visas.getChildAt(0).findViewById(R.id.btn_visa_action));
        settle();
        // The saved name joins the order id and the traveller id.
        File saved = new File(AppUtils.getDownloadPath(app()), "5005-T5006.pdf");
        assertTrue(saved.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // Only the file header is checked. ISO-8859-1 maps each byte to one char, so binary
        // content can't fail the decoding.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // A tip dialog shows once the file is saved, and its confirm button closes it.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_confirm).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void reviewAnOrderAndItShowsInTheProductsReviews() {
        ProductEvaluationSubmitActivity review = fromOrders("5005", "评价");
        View stars = review.findViewById(R.id.ratingbar_evaluate);
        long now = SystemClock.uptimeMillis();
        // A touch-down at 70% of the bar's width sets the rating that the stored review later
        // shows as level 4.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 1, 0));
        ((EditText) review.findViewById(R.id.text_content)).setText("打印出来就能用，很方便");
        review.findViewById(R.id.btn_action).performClick();
        settle();
        // The screen ends with RESULT_OK, and the server marks the order as reviewed.
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertTrue(serverOrder("5005").get("hasAssess").getAsBoolean());

        // a first load that fails (the token has expired) offers a retry, which loads the reviews
        server.clearTokens();
        // The reviews of product 301 of type visa are opened directly through the screen's start
        // intent.
        ProductEvaluationListActivity reviews = open(ProductEvaluationListActivity.getStartIntent(app(), "301", "visa"));
        assertTrue(reviews.findViewById(R.id.image_error_button).isShown());
        reviews.findViewById(R.id.image_error_button).performClick();
        settle();
        assertTrue(texts(reviews).contains("打印出来就能用，很方便"));
        // newest returns the latest entry of the server's assesses list; it must be this order's
        // review with the rating set above.
        JsonObject mine = newest("assesses");
        assertEquals("5005", mine.get("orderId").getAsString());
        assertEquals(4, mine.get("level").getAsInt());
    }

    @Test
    public void cancelVisaOpensTheCancelPageInTheBrowser() {
        synchronized (server) {
            // the Korean order after its result and review
            serverOrder("5003").addProperty("stage", "result");
            serverOrder("5003").addProperty("hasAssess", true);
        }
        // The cancel action starts a browser view intent, not a screen of the app.
        tapOrderButton("5003", "销签");
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The link carries the order's tid from the sample data.
        assertEquals("http://test.app.example/index.php/open/cancelvisa?tid=20180703100000003",
                browse.getData().toString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void postNeedsCourierAndNumberUnlessHandedInPerson() {
        PostDataActivity post = fromOrders("5015", "邮寄资料");
        View next = post.findViewById(R.id.btn_action);
        TextView company = post.findViewById(R.id.tv_post_company);
        EditText number = post.findViewById(R.id.et_post_order_number);
        // Next starts off with neither a courier nor a number.
        assertFalse(next.isEnabled());
        company.setText("EMS");
        assertFalse(next.isEnabled());
        number.setText("EA1");
        assertTrue(next.isEnabled());
        // Clearing the number turns next off again, so both fields are needed.
        number.setText("");
        assertFalse(next.isEnabled());
        // In person hides the courier and number fields and enables next on its own. The second
        // click turns it off again, and with the number emptied next goes off.
        post.findViewById(R.id.layout_submit_self).performClick();
        assertTrue(next.isEnabled());
        assertEquals(View.GONE, post.findViewById(R.id.layout_post_company).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.layout_post_num).getVisibility());
        post.findViewById(R.id.layout_submit_self).performClick();
        assertFalse(next.isEnabled());
    }

    @Test
    public void processRingShowsTheShareOfFinishedSteps() {
        ProcessDetailActivity process = fromOrders("5001", "查看进度");
        // In the checking stage the ring shows 20, one of the five steps.
        assertEquals(20, (int) ((DonutProgress) process.findViewById(R.id.dp_complete)).getProgress());
        assertEquals(5, ((RecyclerView) process.findViewById(R.id.recyclerview_process)).getAdapter().getItemCount());
        // Each pair holds a stage and the ring's expected percent: address shows 80, four of five
        // steps, and result shows 100, all five.
        String[][] stages = {{"address", "80"}, {"result", "100"}};
        for (String[] stage : stages) {
            synchronized (server) {
                serverOrder("5001").addProperty("stage", stage[0]);
            }
            // Reopening with the same intent loads the changed stage.
            process = open(process.getIntent());
            assertEquals(Integer.parseInt(stage[1]), (int) ((DonutProgress) process.findViewById(R.id.dp_complete)).getProgress());
        }
    }

    @Test
    public void pickingUpSendsNoReturnAddress() {
        ConfirmAddressActivity confirm = fromOrders("5003", "确认地址");
        CheckBox post = confirm.findViewById(R.id.cb_address1);
        CheckBox self = confirm.findViewById(R.id.cb_address2);
        // The two boxes act as one choice: checking one unchecks the other, and unchecking post
        // checks self.
        self.setChecked(true);
        assertFalse(post.isChecked());
        post.setChecked(true);
        assertFalse(self.isChecked());
        post.setChecked(false);
        assertTrue(self.isChecked());
        // Confirming with self checked stores take-their and sends no return delivery.
        confirm.findViewById(R.id.btn_confirm).performClick();
        settle();
        JsonObject order = serverOrder("5003");
        assertEquals("take-their", order.get("deliveryType").getAsString());
        assertFalse(order.has("returnDelivery"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app, signs in, opens the orders tab and taps this order's button; returns the screen it opens. */
    private <T extends Activity> T fromOrders(String orderId, String label) {
        tapOrderButton(orderId, label);
        // next() yields the screen the tap started; null means the tap started nothing, and the
        // assertion below then fails.
        T opened = next();
        assertNotNull(opened);
        return opened;
    }

    private void tapOrderButton(String orderId, String label) {
        // Every call signs in anew and opens a fresh Home, so each tap starts from a newly loaded
        // list.
        signedIn(SAMPLE_MOBILE);
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.tab_visa_order).performClick();
        settle();
        RecyclerView list = home.findViewById(R.id.swipe_target);
        // Waits until the orders tab's list holds rows.
        waitForRows(list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        int position = 0;
        // Scans the adapter's data for the order. An id that isn't listed runs past the end of the
        // list and throws.
        while (!((VisaOrder) adapter.getData().get(position)).getId().equals(orderId)) {
            position++;
        }
        // Data positions don't count header rows, so the header count is added to get the row's
        // place in the list.
        position += adapter.getHeaderLayoutCount();
        View row = row(list, position);
        TextView button = row.findViewById(R.id.tv_status_click);
        // The label is looked for on the first status button and, failing that, on the second; the
        // assertion below fails if neither carries it.
        if (!label.equals(button.getText().toString())) {
            button = row.findViewById(R.id.tv_status_click1);
        }
        assertEquals(label, button.getText().toString());
        // drops the screens started before this tap
        shadowOf(app()).clearNextStartedActivities();
        tap(list, button);
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches against the joined texts of each laid-out child, so a substring of any of
            // its texts counts.
            if (textsOf(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Rows not laid out are never searched, so a row off screen also ends up here.
        throw new AssertionError("no row with " + text);
    }

    private static void clickRow(RecyclerView list, String text) {
        rowWithText(list, text).performClick();
    }

    /** Pulls the list down to reload it. */
    private void refresh(Activity activity) {
        ((SwipeToLoadLayout) activity.findViewById(R.id.layout_swipe)).setRefreshing(true);
        // Lets the reload started by the pull finish before the test checks the screen.
        settle();
    }

    private static String name(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Reads the name in the first laid-out row of the list.
        return ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString();
    }

    private JsonObject traveler(String orderId, int index) {
        // The tests change what this returns only inside synchronized (server), before they reload
        // a screen.
        return serverOrder(orderId).getAsJsonArray("travelers").get(index).getAsJsonObject();
    }
}
