package com.ixtanix.worldtrip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.model.entity.UserAddresses;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductDetailActivity;
import com.ixtanix.worldtrip.module.me.activity.AboutActivity;
import com.ixtanix.worldtrip.module.me.activity.AddAddressActivity;
import com.ixtanix.worldtrip.module.me.activity.CouponListActivity;
import com.ixtanix.worldtrip.module.me.activity.EditPersonInfoActivity;
import com.ixtanix.worldtrip.module.me.activity.LoginAndRegisterActivity;
import com.ixtanix.worldtrip.module.me.activity.ManagerAddressActivity;
import com.ixtanix.worldtrip.module.me.activity.PersonInfoActivity;
import com.ixtanix.worldtrip.module.me.activity.StringSingleSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: sign in, profile, addresses, coupons, about, and the "me" tab's entries. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void signInThroughTheMeTabGateKeepsTheUserAndShowsIt() {
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.tab_mine).performClick();
        Activity gate = next();
        assertTrue(gate instanceof LoginAndRegisterActivity);

        LoginAndRegisterActivity login = signIn(SAMPLE_MOBILE);
        returnResult(home, login);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager_home)).getCurrentItem());
        assertEquals("张三", text(home, R.id.text_user_name));
        assertEquals(SAMPLE_MOBILE, text(home, R.id.text_user_mobile));
        // kept for the next start
        String kept = app().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(Constant.APP_USER, "");
        assertTrue(kept, kept.contains("\"1001\""));
    }

    @Test
    public void profileEditsTheNameAndTheCrowdTypeAndSavesThem() {
        HomeActivity home = meTab();
        home.findViewById(R.id.layout_user_info).performClick();
        PersonInfoActivity info = next();
        assertEquals("在职人员", text(info, R.id.tv_identity));

        info.findViewById(R.id.tv_user_name).performClick();
        EditPersonInfoActivity edit = next();
        assertEquals("张三", text(edit, R.id.et_content));
        ((EditText) edit.findViewById(R.id.et_content)).setText("张小三");
        edit.findViewById(R.id.text_right).performClick();
        settle();
        returnResult(info, edit);
        assertEquals("张小三", text(info, R.id.tv_user_name));

        info.findViewById(R.id.tv_identity).performClick();
        StringSingleSelectActivity select = next();
        RecyclerView choices = select.findViewById(R.id.recyclerview_select);
        choices.getChildAt(1).performClick();
        select.findViewById(R.id.text_right).performClick();
        returnResult(info, select);
        assertEquals("学生", text(info, R.id.tv_identity));

        info.findViewById(R.id.text_right).performClick();
        settle();
        JsonObject user = user("1001");
        assertEquals("张小三", user.get("name").getAsString());
        assertEquals("学生", user.get("crowdType").getAsString());
        returnResult(home, info);
        assertEquals("张小三", text(home, R.id.text_user_name));
        String kept = app().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(Constant.APP_USER, "");
        assertTrue(kept, kept.contains("学生"));
    }

    @Test
    public void addressBookListsAddsEditsAndDeletes() {
        HomeActivity home = meTab();
        home.findViewById(R.id.layout_address).performClick();
        ManagerAddressActivity book = next();
        RecyclerView list = book.findViewById(R.id.recyclerview_address);
        waitForRows(list);
        assertEquals(2, list.getAdapter().getItemCount());
        System.out.println(texts(book));

        book.findViewById(R.id.btn_add_address).performClick();
        AddAddressActivity add = next();
        ((EditText) add.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) add.findViewById(R.id.et_contact_phone)).setText("13911112222");
        add.findViewById(R.id.btn_select_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(com.mitalia.picker.R.id.btn_confirm).performClick();
        System.out.println(text(add, R.id.tv_area));
        ((EditText) add.findViewById(R.id.et_address)).setText("人民路8号");
        add.findViewById(R.id.btn_action).performClick();
        settle();
        returnResult(book, add);
        waitForRows(list);
        assertEquals(3, list.getAdapter().getItemCount());
        System.out.println(texts(book));

        tap(list, row(list, 2));
        AddAddressActivity edit = next();
        assertEquals("王五", text(edit, R.id.edit_name));
        ((EditText) edit.findViewById(R.id.et_address)).setText("人民路9号");
        edit.findViewById(R.id.btn_action).performClick();
        settle();
        returnResult(book, edit);
        System.out.println(texts(book));

        tap(list, row(list, 0).findViewById(R.id.btn_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        System.out.println(texts(book));
        System.out.println(server.state().get("addresses"));
    }

    @Test
    public void addressPickReturnsTheTappedContact() {
        open(HomeActivity.class);
        signIn(SAMPLE_MOBILE);
        ManagerAddressActivity book = open(ManagerAddressActivity.getStartIntent(app(), "选择", "ad102"));
        RecyclerView list = book.findViewById(R.id.recyclerview_address);
        waitForRows(list);
        System.out.println(texts(book));
        tap(list, row(list, 1));
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        UserAddresses picked = (UserAddresses) shadowOf(book).getResultIntent().getSerializableExtra("contact");
        assertEquals("ad102", picked.getId());
    }

    @Test
    public void couponsListedAndPickedWithinTheGoodsCount() {
        HomeActivity home = meTab();
        home.findViewById(R.id.layout_coupon).performClick();
        CouponListActivity view = next();
        RecyclerView list = view.findViewById(R.id.recyclerview_coupon);
        waitForRows(list);
        System.out.println(texts(view));
        assertEquals(5, list.getAdapter().getItemCount());

        CouponListActivity select = open(CouponListActivity.getStartIntent(app(), true,
                new ArrayList<>(Arrays.asList("uc1")), "101", 2));
        list = select.findViewById(R.id.recyclerview_coupon);
        waitForRows(list);
        System.out.println(texts(select));
        tap(list, row(list, 1));
        tap(list, row(list, 2));
        select.findViewById(R.id.text_right).performClick();
        assertEquals(Arrays.asList("uc1", "uc2"), shadowOf(select).getResultIntent().getStringArrayListExtra("resultData"));
    }

    @Test
    public void aboutShowsTheRemotePage() {
        HomeActivity home = meTab();
        home.findViewById(R.id.layout_about).performClick();
        AboutActivity about = next();
        WebView web = about.findViewById(R.id.web_view_content);
        System.out.println(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, about.findViewById(R.id.layout_local_about).getVisibility());
    }

    @Test
    public void productBuyNowAsksToSignIn() {
        ProductDetailActivity detail = open(ProductDetailActivity.getStartIntent(app(), "101"));
        detail.findViewById(R.id.text_buy_at_once).performClick();
        assertTrue(next() instanceof LoginAndRegisterActivity);
    }

    // ---------------------------------------------------------------- helpers

    /** Signs the sample user in and opens Home on the "me" tab. */
    private HomeActivity meTab() {
        HomeActivity home = open(HomeActivity.class);
        signIn(SAMPLE_MOBILE);
        home.findViewById(R.id.tab_mine).performClick();
        settle();
        return home;
    }

    /** Hands the finished screen's result to the screen that started it, as Android does. */
    private void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    private JsonObject user(String id) {
        synchronized (server) {
            for (com.google.gson.JsonElement u : server.state().getAsJsonArray("users")) {
                if (id.equals(u.getAsJsonObject().get("id").getAsString())) {
                    return u.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForRows(final RecyclerView list) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
    }

    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the view (a row of the list or a view inside one) as a finger would: down and up at its centre. */
    private void tap(RecyclerView list, View target) {
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, target.getWidth(), target.getHeight());
        list.offsetDescendantRectToMyCoords(target, rect);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        settle();
    }
}
