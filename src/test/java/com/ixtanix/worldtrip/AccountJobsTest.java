/*
 * Drives the account screens end to end against the per-test server: sign-in gates, profile edits,
 * the address book, coupons, the about page, the "me" tab's entries, and then the checks that
 * refuse bad sign-in codes and incomplete address forms. Each test builds the activities the app
 * itself starts through the base class. `open` and `next` create those screens, `settle` waits
 * until their Rx requests and main-looper work are done, and `returnResult` hands a finished
 * screen's result to the screen that started it. Outcomes are checked in three places: on screen,
 * in the server's JSON state (through `find` or `server.state()`), and in the `user_info`
 * preferences where the app keeps the signed-in user.
 */
package com.ixtanix.worldtrip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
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
import com.ixtanix.worldtrip.module.me.activity.FaqListActivity;
import com.ixtanix.worldtrip.module.me.activity.LoginAndRegisterActivity;
import com.ixtanix.worldtrip.module.me.activity.ManagerAddressActivity;
import com.ixtanix.worldtrip.module.me.activity.MessageGroupActivity;
import com.ixtanix.worldtrip.module.me.activity.MyOrderActivity;
import com.ixtanix.worldtrip.module.me.activity.PersonInfoActivity;
import com.ixtanix.worldtrip.module.me.activity.StringSingleSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: sign in, profile, addresses, coupons, about, and the "me" tab's entries. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void signInThroughTheGatesKeepsTheUserAndHomeShowsIt() {
        // Tapping "buy" on a product while signed out must start the sign-in screen and not a
        // purchase; `next()` opens whatever the app started last.
        ProductDetailActivity detail = open(ProductDetailActivity.getStartIntent(app(), "101"));
        detail.findViewById(R.id.text_buy_at_once).performClick();
        assertTrue(next() instanceof LoginAndRegisterActivity);

        // The "me" tab is a second gate that also needs sign-in.
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.tab_mine).performClick();
        Activity gate = next();
        assertTrue(gate instanceof LoginAndRegisterActivity);

        // `signIn` opens its own sign-in screen. Handing its result to Home makes Home switch its
        // pager to page 2 and show the sample user's name and mobile from the server's data.
        LoginAndRegisterActivity login = signIn(SAMPLE_MOBILE);
        returnResult(home, login);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager_home)).getCurrentItem());
        assertEquals("张三", text(home, R.id.text_user_name));
        assertEquals(SAMPLE_MOBILE, text(home, R.id.text_user_mobile));
        // kept for the next start
        String kept = app().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(Constant.APP_USER, "");
        // The quoted id "1001" must appear in the stored user JSON, which shows the server's user
        // record was saved for the next start.
        assertTrue(kept, kept.contains("\"1001\""));
    }

    @Test
    public void profileEditsTheNameTheMobileAndTheCrowdTypeAndSavesThem() {
        HomeActivity home = meTab();
        home.findViewById(R.id.layout_user_info).performClick();
        // Before any edit, the sample user's crowd type is "在职人员" as the server's data gives it.
        PersonInfoActivity info = next();
        assertEquals("在职人员", text(info, R.id.tv_identity));

        info.findViewById(R.id.tv_user_name).performClick();
        // The edit screen opens prefilled with the current value. Its right-hand button saves,
        // `settle` waits for that request, and `returnResult` feeds the new value back to the
        // person-info screen.
        EditPersonInfoActivity edit = next();
        assertEquals("张三", text(edit, R.id.et_content));
        ((EditText) edit.findViewById(R.id.et_content)).setText("张小三");
        edit.findViewById(R.id.text_right).performClick();
        settle();
        returnResult(info, edit);
        assertEquals("张小三", text(info, R.id.tv_user_name));

        // The mobile goes through the same edit screen and round trip as the name.
        info.findViewById(R.id.text_mobile).performClick();
        edit = next();
        assertEquals(SAMPLE_MOBILE, text(edit, R.id.et_content));
        ((EditText) edit.findViewById(R.id.et_content)).setText("13900001111");
        edit.findViewById(R.id.text_right).performClick();
        settle();
        returnResult(info, edit);
        assertEquals("13900001111", text(info, R.id.text_mobile));

        info.findViewById(R.id.tv_identity).performClick();
        StringSingleSelectActivity select = next();
        RecyclerView choices = select.findViewById(R.id.recyclerview_select);
        // The second laid-out row of the choice list is "学生", as the assertion below shows; the
        // right-hand button then returns the choice.
        choices.getChildAt(1).performClick();
        select.findViewById(R.id.text_right).performClick();
        returnResult(info, select);
        assertEquals("学生", text(info, R.id.tv_identity));

        // Saving on the person-info screen sends the edits, after which the server's record for
        // "1001" holds the new name, crowd type and mobile.
        info.findViewById(R.id.text_right).performClick();
        settle();
        JsonObject user = find("users", "id", "1001");
        assertEquals("张小三", user.get("name").getAsString());
        assertEquals("学生", user.get("crowdType").getAsString());
        assertEquals("13900001111", user.get("mobile").getAsString());
        // Returning to Home refreshes the shown name, and the user kept in preferences carries the
        // new crowd type as well.
        returnResult(home, info);
        assertEquals("张小三", text(home, R.id.text_user_name));
        String kept = app().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(Constant.APP_USER, "");
        assertTrue(kept, kept.contains("学生"));
    }

    @Test
    public void addressBookAddsEditsDeletesAndPicks() {
        HomeActivity home = meTab();
        home.findViewById(R.id.layout_address).performClick();
        ManagerAddressActivity book = next();
        RecyclerView list = book.findViewById(R.id.recyclerview_address);
        // The list fills only after its request, so the test waits for laid-out rows; the sample
        // user starts with two addresses.
        waitForRows(list);
        assertEquals(2, list.getAdapter().getItemCount());

        book.findViewById(R.id.btn_add_address).performClick();
        AddAddressActivity add = next();
        ((EditText) add.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) add.findViewById(R.id.et_contact_phone)).setText("13911112222");
        add.findViewById(R.id.btn_select_area).performClick();
        // Confirms the area picker as it opens, and the server then stores that default area as
        // province "北京" and area "东城".
        confirmPicker();
        ((EditText) add.findViewById(R.id.et_address)).setText("人民路8号");
        add.findViewById(R.id.btn_action).performClick();
        settle();
        returnResult(book, add);
        assertEquals(3, list.getAdapter().getItemCount());
        // The new address is appended as the third record of the server's list, and it carries the
        // signed-in user's id.
        JsonObject added = server.state().getAsJsonArray("addresses").get(2).getAsJsonObject();
        assertEquals("1001", added.get("userId").getAsString());
        assertEquals("北京", added.get("province").getAsString());
        assertEquals("东城", added.get("area").getAsString());

        // In manage mode, tapping a row opens the form prefilled for editing instead of returning
        // the address.
        tapRow(list, 2);
        AddAddressActivity edit = next();
        assertEquals("王五", text(edit, R.id.edit_name));
        ((EditText) edit.findViewById(R.id.et_address)).setText("人民路9号");
        edit.findViewById(R.id.btn_action).performClick();
        settle();
        returnResult(book, edit);
        // `added` is the object read before the edit, so this check holds only if the server
        // changes that record in place.
        assertEquals("人民路9号", added.get("address").getAsString());
        assertTrue(texts(book).toString(), texts(book).toString().contains("人民路9号"));

        // `tap` sends real touch events so the row's delete button reaches the list's touch
        // handling, and `confirm` accepts the delete alert.
        tap(list, row(list, 0).findViewById(R.id.btn_delete));
        confirm();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, server.state().getAsJsonArray("addresses").size());
        // Once the first record is gone, "ad102" moves to the front, so the deleted address was
        // the first one in the server's list.
        assertEquals("ad102", server.state().getAsJsonArray("addresses").get(0).getAsJsonObject().get("id").getAsString());

        // pick mode, as the pay screens open it
        ManagerAddressActivity pick = open(ManagerAddressActivity.getStartIntent(app(), "选择", "ad102"));
        // Started with the title "选择" and the preselected id "ad102", a row tap finishes the
        // screen with RESULT_OK and the address in the "contact" extra. After the deletion, row 1
        // is 王五's address.
        list = pick.findViewById(R.id.recyclerview_address);
        waitForRows(list);
        tapRow(list, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        UserAddresses picked = (UserAddresses) shadowOf(pick).getResultIntent().getSerializableExtra("contact");
        assertEquals("王五", picked.getName());
    }

    @Test
    public void couponsListedWithThoseEndingWithinSevenDaysMarked() {
        HomeActivity home = meTab();
        home.findViewById(R.id.layout_coupon).performClick();
        CouponListActivity coupons = next();
        RecyclerView list = coupons.findViewById(R.id.recyclerview_coupon);
        waitForRows(list);
        // All five of the sample user's coupons are listed, including the expired one.
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(texts(coupons).toString(), texts(coupons).contains("新用户立减30元"));
        // The expiry date turns textRed for any coupon ending before now plus seven days. That
        // covers uc1 (5 days left) and uc5 (already ended), while 30 and 60 days stay unmarked.
        int red = ContextCompat.getColor(app(), R.color.textRed);
        // uc1 ends in 5 days, uc2-uc4 in 60, 60 and 30 days, uc5 ended 3 days ago
        boolean[] marked = {true, false, false, false, true};
        for (int i = 0; i < marked.length; i++) {
            // `row()` scrolls to each position first, so the row view exists even when it starts
            // off screen.
            TextView date = row(list, i).findViewById(R.id.text_expire_date);
            assertEquals("row " + i, marked[i], date.getCurrentTextColor() == red);
        }
    }

    @Test
    public void couponsPickedForThePayScreenStopAtTheGoodsCount() {
        // Opens Home and signs in without the "me" tab, then opens the coupon list directly in
        // select mode for goods "101" with a count of 2.
        open(HomeActivity.class);
        signIn(SAMPLE_MOBILE);
        // as PayOrderActivity opens it: the coupons chosen so far, the goods and their count
        CouponListActivity select = open(CouponListActivity.getStartIntent(app(), true,
                new ArrayList<>(Arrays.asList("uc1")), "101", 2));
        RecyclerView list = select.findViewById(R.id.recyclerview_coupon);
        waitForRows(list);
        // the expired uc5 is not offered
        assertEquals(4, list.getAdapter().getItemCount());
        // uc1 arrives checked because it was in the list of coupons chosen so far.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.check_select)).isChecked());
        tapRow(list, 2);
        // With a goods count of 2, uc1 plus row 2 already fill the limit. Tapping row 1 is
        // therefore refused with the limit toast and that row stays unchecked.
        tapRow(list, 1);
        assertEquals("可使用的优惠券数量已达上限", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.check_select)).isChecked());
        // The right-hand button returns the chosen ids in "resultData", and row 2 turns out to be
        // uc3.
        select.findViewById(R.id.text_right).performClick();
        assertEquals(Arrays.asList("uc1", "uc3"), shadowOf(select).getResultIntent().getStringArrayListExtra("resultData"));
    }

    @Test
    public void aboutShowsTheRemotePageOrTheLocalOneWhenTheRequestFails() {
        open(HomeActivity.class);
        AboutActivity about = open(AboutActivity.getStartIntent(app()));
        WebView web = about.findViewById(R.id.web_view_content);
        // When the request succeeds, the web view loads the server's about page and the local
        // fallback stays hidden.
        assertEquals("http://trip.example/index.php?r=api-html/about", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, about.findViewById(R.id.layout_local_about).getVisibility());

        // With the server's tokens cleared, the about request fails, so the screen shows its local
        // layout and hides the web view.
        server.clearTokens();
        about = open(AboutActivity.getStartIntent(app()));
        assertEquals(View.VISIBLE, about.findViewById(R.id.layout_local_about).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.web_view_content).getVisibility());
    }

    @Test
    public void eachMeTabEntryOpensItsScreen() {
        HomeActivity home = meTab();
        int[] entries = {R.id.layout_my_order, R.id.layout_coupon, R.id.layout_address, R.id.layout_message,
                R.id.layout_faq, R.id.layout_about};
        Class<?>[] screens = {MyOrderActivity.class, CouponListActivity.class, ManagerAddressActivity.class,
                MessageGroupActivity.class, FaqListActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // Each entry's started intent is compared by class name without opening the screen.
            // `getNextStartedActivity` takes the intent off the queue, so each pass sees only its
            // own start.
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // The service entry dials only with CALL_PHONE granted and after its alert is confirmed;
        // the call goes to `Constant.SERVICE_CALL`.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.layout_service).performClick();
        confirm();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Constant.SERVICE_CALL, call.getDataString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void signInRefusesAWrongOrExpiredCodeAndANewMobileGetsANewUser() {
        open(HomeActivity.class);
        String mobile = "13900000001";
        LoginAndRegisterActivity login = open(LoginAndRegisterActivity.getStartIntent(app()));
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        login.findViewById(R.id.btn_get_captcha).performClick();
        settle();
        String code = server.smsCode(mobile);
        EditText captcha = login.findViewById(R.id.et_captcha);
        // Picks a wrong code that differs from whatever code the server sent, so the first attempt
        // must fail as a mismatch.
        captcha.setText("000000".equals(code) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Once the server has expired the code, even the right code is refused with the "expired"
        // message.
        server.expireSmsCode(mobile);
        captcha.setText(code);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        // After both refusals no user is kept and the sign-in screen stays open.
        assertNull(app().getUserInfo());
        assertFalse(login.isFinishing());

        // Signing in with a mobile the server doesn't know registers a new user, with an id other
        // than the sample's "1001" and a record in the server's users.
        signIn(mobile);
        assertEquals(mobile, app().getUserInfo().getMobile());
        assertFalse("1001".equals(app().getUserInfo().getId()));
        assertNotNull(find("users", "id", app().getUserInfo().getId()));
    }

    @Test
    public void addressFormRefusesAnEmptyNamePhoneOrStreet() {
        open(HomeActivity.class);
        signIn(SAMPLE_MOBILE);
        // `Constant.ADD` opens the form for a new address; the area is picked once, before the
        // loop.
        AddAddressActivity add = open(AddAddressActivity.getStartIntent(app(), Constant.ADD));
        add.findViewById(R.id.btn_select_area).performClick();
        confirmPicker();
        int[] fields = {R.id.edit_name, R.id.et_contact_phone, R.id.et_address};
        // Each of the three passes fills all three fields and then empties one, so each field's
        // check is met on its own.
        for (int empty : fields) {
            ((EditText) add.findViewById(R.id.edit_name)).setText("王五");
            ((EditText) add.findViewById(R.id.et_contact_phone)).setText("13911112222");
            ((EditText) add.findViewById(R.id.et_address)).setText("人民路8号");
            ((EditText) add.findViewById(empty)).setText("");
            add.findViewById(R.id.btn_action).performClick();
            settle();
            assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
        // Locks the server while reading its state, as `find` and `newest` do. Two addresses left
        // means no refused form reached the server.
        synchronized (server) {
            assertEquals(2, server.state().getAsJsonArray("addresses").size());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Signs the sample user in and opens Home on the "me" tab. */
    private HomeActivity meTab() {
        // Home is open before sign-in, and the tab tap after sign-in shows the "me" page with no
        // gate; `settle` lets that page's requests finish.
        HomeActivity home = open(HomeActivity.class);
        signIn(SAMPLE_MOBILE);
        home.findViewById(R.id.tab_mine).performClick();
        settle();
        return home;
    }
}
