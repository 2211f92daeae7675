/*
 * Drives the app's buying flows end to end and checks both the screens and the orders and payments
 * stored on the test server. Each job goes from a product or order page through the count dialog
 * and the pay page to the pay-platform dialog. There it reads either an unpaid result, with the
 * pay page left open, or a paid one that moves on to the success page and home. Helpers are called
 * in a fixed order: open a page, act, `settle()`, then `next()` for the page that opened. The
 * payment flags are static across tests, so the `@After` method resets them.
 */
package com.ixtanix.worldtrip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.main.activity.AffiliateProductDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.PayGoodsOrderActivity;
import com.ixtanix.worldtrip.module.main.activity.PayOrderActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductDetailActivity;
import com.ixtanix.worldtrip.module.me.activity.MyOrderActivity;
import com.ixtanix.worldtrip.module.order.activity.ApplicantConfirmActivity;
import com.ixtanix.worldtrip.module.order.activity.ElectronicAirTicketGuideActivity;
import com.ixtanix.worldtrip.module.order.activity.OrderDetailActivity;
import com.ixtanix.worldtrip.module.order.activity.PaySuccessActivity;
import com.ixtanix.worldtrip.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WeChatPaid;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buy a visa package, buy an add-on, buy add-ons for an order: each up to the payment stand-in, which
 * answers unpaid; the first two past it, with a stand-in switched to paid by test code; then the pay page's rules.
 */
public class BuyJobsTest extends AppTestCase {

    /**
     * Runs after every test, so a flag switched to paid in one test cannot make a later test's
     * payment succeed.
     */
    @After
    public void unpaid() {
        AlipayPaid.set(false);
        WeChatPaid.set(false);
    }

    @Test
    public void buyVisaPackageWithAlipayStaysUnpaid() {
        PayOrderActivity pay = payOrder(SAMPLE_MOBILE, "101", "2");
        assertTrue(texts(pay).contains("日本单次旅游签证（上海领区）"));
        assertEquals("2", text(pay, R.id.text_buy_count));
        ((EditText) pay.findViewById(R.id.edit_remard)).setText("周末收件");
        // Commit opens the pay-platform dialog; `payIn` with 0 picks Alipay, which answers unpaid
        // because the flag is false.
        pay.findViewById(R.id.btn_commit).performClick();
        payIn(ShadowDialog.getLatestDialog(), 0);

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // No page follows a failed payment, so `next()` yields null.
        assertNull(next());
        JsonObject order = newest("orders");
        assertEquals("unpaid", order.get("stage").getAsString());
        assertEquals(2, order.get("num").getAsInt());
        assertEquals("周末收件", order.get("desc").getAsString());
        assertEquals("张三", order.getAsJsonObject("address").get("postUsername").getAsString());
        assertEquals(2, order.getAsJsonArray("coupons").size());
        // The amount shown on the pay page equals the stored payment amount with a ¥ prefix, so
        // the page shows the price the server computed.
        assertEquals(text(pay, R.id.text_pay_amount), "¥" + order.get("payment").getAsString());
        assertEquals("unpaid", newest("payments").get("status").getAsString());
    }

    @Test
    public void paidVisaPackageWithWeChatLeadsToHomeOrdersAndTravellers() {
        // Must be set before commit, because the WeChat result is read while `payIn` settles.
        WeChatPaid.set(true);
        PayOrderActivity pay = payOrder(SAMPLE_MOBILE, "101", "1");
        pay.findViewById(R.id.btn_commit).performClick();
        payIn(ShadowDialog.getLatestDialog(), 1);
        // The WeChat entry page finishes itself at once, and a paid result also closes the pay
        // page; an unpaid one leaves it open.
        WXPayEntryActivity wx = next();
        assertTrue(wx.isFinishing());
        assertTrue(pay.isFinishing());
        PaySuccessActivity success = next();
        RecyclerView sources = success.findViewById(R.id.recyclerview);
        // Picks row 1 of the source list; the stored `appSources` text must then equal entry 1 of
        // `R.array.app_source`.
        tapRow(sources, 1);
        success.findViewById(R.id.btn_action).performClick();
        settle();

        JsonObject order = newest("orders");
        // A paid visa order moves from stage "unpaid" to "applicants".
        assertEquals("applicants", order.get("stage").getAsString());
        assertEquals("success", newest("payments").get("status").getAsString());
        assertEquals(app().getResources().getStringArray(R.array.app_source)[1],
                newest("appSources").get("text").getAsString());
        HomeActivity home = next();
        assertTrue(texts(home).contains(order.get("tid").getAsString()));
        // Home opens on page 1, and right after it the traveller confirmation page starts for the
        // same `tid`.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager_home)).getCurrentItem());
        Intent travellers = shadowOf(app()).getNextStartedActivity();
        assertEquals(ApplicantConfirmActivity.class.getName(), travellers.getComponent().getClassName());
        assertEquals(order.get("tid").getAsString(), travellers.getStringExtra("tid"));
    }

    @Test
    public void buyAddOnUnpaidWithWeChatThenPaidWithAlipay() {
        signedIn(SAMPLE_MOBILE);
        AffiliateProductDetailActivity detail = open(AffiliateProductDetailActivity.getStartIntent(app(), "a1", "affiliateList"));
        buyNow(detail, "1");
        PayGoodsOrderActivity pay = next();
        assertEquals("¥59.00", text(pay, R.id.text_pay_amount));
        // Raises the count from 1 to 2, so 2 x ¥59.00 = ¥118.00.
        pay.findViewById(R.id.btn_add).performClick();
        assertEquals("¥118.00", text(pay, R.id.text_pay_amount));
        pay.findViewById(R.id.btn_commit).performClick();
        // The dialog is kept because a second commit shows this same dialog again, and `payIn`
        // asserts that it is showing.
        Dialog platforms = ShadowDialog.getLatestDialog();
        payIn(platforms, 1);
        WXPayEntryActivity wx = next();
        assertTrue(wx.isFinishing());
        // After the unpaid WeChat answer the pay page stays open, so it can commit again.
        assertFalse(pay.isFinishing());
        assertNull(next());
        JsonObject order = newest("affiliateOrders");
        assertEquals("a1", order.get("goodsId").getAsString());
        assertEquals(2, order.get("num").getAsInt());
        assertFalse(order.get("paid").getAsBoolean());
        // The payment amount is stored without the ¥ sign and with two decimals.
        assertEquals("118.00", newest("payments").get("amount").getAsString());

        // paid, as only test code can make it
        AlipayPaid.set(true);
        // A second commit on the same pay page reuses the existing unpaid order; this time Alipay
        // answers paid.
        pay.findViewById(R.id.btn_commit).performClick();
        payIn(platforms, 0);
        assertTrue(pay.isFinishing());
        PaySuccessActivity success = next();
        success.findViewById(R.id.return_order).performClick();
        settle();
        assertTrue(newest("affiliateOrders").get("paid").getAsBoolean());
        HomeActivity home = next();
        // Returning to orders opens home on page 2 and then the order list.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager_home)).getCurrentItem());
        assertTrue(next() instanceof MyOrderActivity);
    }

    @Test
    public void buyAddOnsForAnOrderStaysUnpaid() {
        signedIn(SAMPLE_MOBILE);
        // Holds the server's monitor while editing its order data, so anything else that locks
        // `server` never sees a half-built `items` object.
        synchronized (server) {
            // every traveller of order 5006 (泰国 e-visa, materials stage) has handed in the required materials
            JsonObject order = serverOrder("5006");
            for (JsonElement t : order.getAsJsonArray("travelers")) {
                JsonObject items = new JsonObject();
                for (String item : new String[]{"passport_copy", "certificate_photo", "application_form"}) {
                    JsonObject state = new JsonObject();
                    // Each of the three required items gets the same `isValid` value for every
                    // traveller.
                    state.addProperty("isValid", "W");
                    items.add(item, state);
                }
                t.getAsJsonObject().add("items", items);
            }
        }
        // Only `id` and `tid` are set, which is all the detail page is given here to load order
        // 5006.
        VisaOrder order = new Gson().fromJson("{\"id\":\"5006\",\"tid\":\"20180704100000006\"}", VisaOrder.class);
        OrderDetailActivity detail = open(OrderDetailActivity.getStartIntent(app(), order));
        // The action button shows a tips dialog that lists goods to add to the order.
        detail.findViewById(R.id.btn_action).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        // Runs the main looper so the goods list is filled and laid out; without it
        // `findViewByPosition` can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView goods = tips.findViewById(R.id.recyclerview_goods);
        assertEquals(2, goods.getAdapter().getItemCount());
        goods.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_buy).performClick();
        AffiliateProductDetailActivity product = next();
        buyNow(product, "2");
        // Hands the product page's result back to the detail page; the tips button then changes to
        // "pay right now".
        returnResult(detail, product);
        TextView payNow = tips.findViewById(R.id.text_know_or_pay);
        assertEquals(app().getString(R.string.pay_right_now), payNow.getText().toString());
        payNow.performClick();
        payIn(ShadowDialog.getLatestDialog(), 0);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JsonObject payment = newest("payments");
        // `appendTo` links the add-on payment to order 5006. Two of the first listed item come to
        // 78.00, and the order stays in stage "materials" because the payment is unpaid.
        assertEquals("5006", payment.get("appendTo").getAsString());
        assertEquals("78.00", payment.get("amount").getAsString());
        assertEquals("unpaid", payment.get("status").getAsString());
        assertEquals("materials", serverOrder("5006").get("stage").getAsString());

        // the air ticket of a traveller's materials
        ElectronicAirTicketGuideActivity guide = open(ElectronicAirTicketGuideActivity.getStartIntent(app(), "T5007", "air_ticket", false));
        assertTrue(guide.findViewById(R.id.layout_before_choose).isShown());
        guide.findViewById(R.id.layout_before_choose).performClick();
        AffiliateProductDetailActivity ticket = next();
        // Buying a ticket from the guide goes straight to the platform dialog, with no count
        // dialog, and the payment is also appended to 5006.
        ticket.findViewById(R.id.text_buy_at_once).performClick();
        payIn(ShadowDialog.getLatestDialog(), 0);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ticket.isFinishing());
        payment = newest("payments");
        assertEquals("5006", payment.get("appendTo").getAsString());
        assertEquals("unpaid", payment.get("status").getAsString());
        // While the payment is unpaid, the order gets no `hasAirlineTicket` field at all.
        assertFalse(serverOrder("5006").has("hasAirlineTicket"));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    /** Every change on the pay page is priced by the server: goods x count + add-ons + invoice + postage - coupons. */
    @Test
    public void payPagePricesEveryChangeAndPicksTheBestCoupons() {
        PayOrderActivity pay = payOrder(SAMPLE_MOBILE, "101", "1");
        // 299 + postage 10 (same province as the visa centre) - the best usable coupon, 50
        assertEquals("¥259.00", text(pay, R.id.text_pay_amount));
        assertEquals("已选1张优惠券", text(pay, R.id.text_coupon_total_count_value));
        // The count goes from 1 to 2: 598 + postage 10 − coupons (80 + 50) = 478.
        pay.findViewById(R.id.btn_add).performClick();
        settle();
        // 2 persons: 598 reaches the 500 threshold, one coupon a person: 80 + 50
        assertEquals("2", text(pay, R.id.text_buy_count));
        assertEquals("-¥130.00", text(pay, R.id.text_coupon_total_worth_value));
        assertEquals("¥478.00", text(pay, R.id.text_pay_amount));
        // Asking for an invoice adds 10: 478 → 488.
        pay.findViewById(R.id.btn_invoice).performClick();
        settle();
        assertTrue(((CheckBox) pay.findViewById(R.id.check_invoice)).isChecked());
        assertEquals("¥488.00", text(pay, R.id.text_pay_amount));
        // another address, in a province without a visa centre: postage 20
        pay.findViewById(R.id.layout_have_address_root).performClick();
        // The address list opens as a page for result; row 1 is the address in the province with
        // postage 20, so 488 − 10 + 20 = 498.
        Activity addresses = next();
        tapRow((RecyclerView) addresses.findViewById(R.id.recyclerview_address), 1);
        returnResult(pay, addresses);
        assertTrue(text(pay, R.id.text_address).contains("中山路1号"));
        assertEquals("¥498.00", text(pay, R.id.text_pay_amount));
        // Choosing pickup in person drops postage: 498 − 20 = 478, and the name shown becomes the
        // pickup name.
        pay.findViewById(R.id.layout_choose_post_type).performClick();
        Dialog post = ShadowDialog.getLatestDialog();
        post.findViewById(R.id.text_self_name).performClick();
        post.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(app().getString(R.string.too_easy_name), text(pay, R.id.text_name));
        assertEquals("¥478.00", text(pay, R.id.text_pay_amount));

        // a recommended add-on, counted on its detail page
        RecyclerView addOns = pay.findViewById(R.id.recyclerview);
        // The first recommended add-on opens its detail page; buying 1 there and returning adds
        // 59: 478 → 537.
        addOns.getLayoutManager().findViewByPosition(0).findViewById(R.id.layout_before_choose).performClick();
        AffiliateProductDetailActivity addOn = next();
        buyNow(addOn, "1");
        returnResult(pay, addOn);
        assertEquals("¥537.00", text(pay, R.id.text_pay_amount));
        // The add-on row's own plus button adds another 59: 537 → 596; pickup in person is still
        // chosen.
        addOns.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_add).performClick();
        settle();
        assertEquals("¥596.00", text(pay, R.id.text_pay_amount));
        assertEquals(app().getString(R.string.too_easy_name), text(pay, R.id.text_name));

        // the user's own coupon choice replaces the server's: 30 + 50 instead of 80 + 50
        pay.findViewById(R.id.layout_coupon_select).performClick();
        Activity coupons = next();
        RecyclerView list = coupons.findViewById(R.id.recyclerview_coupon);
        // Rows 3 and 0 are the user's 30 and 50 coupons. The discount falls from 130 to 80, so 596
        // + 50 = 646.
        tapRow(list, 3);
        tapRow(list, 0);
        coupons.findViewById(R.id.text_right).performClick();
        returnResult(pay, coupons);
        assertEquals("¥646.00", text(pay, R.id.text_pay_amount));
        assertEquals("-¥80.00", text(pay, R.id.text_coupon_total_worth_value));
    }

    /** The person count stays at or above the product's minimum; a coupon the amount doesn't reach is refused. */
    @Test
    public void personMinimumAndUnusableCouponAreRefused() {
        signedIn(SAMPLE_MOBILE);
        ProductDetailActivity detail = open(ProductDetailActivity.getStartIntent(app(), "201"));
        // Product 201 needs at least two persons, so a count of 1 shows a toast, keeps the dialog
        // open and opens no page.
        Dialog count = buyNow(detail, "1");
        assertEquals("该产品需2人及以上才能下单", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        ((TextView) count.findViewById(R.id.text_select_value)).setText("2");
        count.findViewById(R.id.text_dialog_button).performClick();
        settle();
        PayOrderActivity pay = next();
        // 169 x 2 + postage 20 (no visa centre in the user's province) - 30
        assertEquals("¥328.00", text(pay, R.id.text_pay_amount));
        // Minus stays at the minimum of 2, and the amount is unchanged.
        pay.findViewById(R.id.btn_cut).performClick();
        settle();
        assertEquals("2", text(pay, R.id.text_buy_count));

        pay.findViewById(R.id.layout_coupon_select).performClick();
        Activity coupons = next();
        // Row 1 is a coupon whose threshold 328 doesn't reach; it is refused with a toast, and the
        // server's choice and price stay.
        tapRow((RecyclerView) coupons.findViewById(R.id.recyclerview_coupon), 1);
        coupons.findViewById(R.id.text_right).performClick();
        returnResult(pay, coupons);
        assertEquals("优惠券不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("¥328.00", text(pay, R.id.text_pay_amount));
    }

    /** Commit needs an invoice title when an invoice is asked for, and an address unless picked up in person. */
    @Test
    public void commitChecksInvoiceTitleAndAddress() {
        // This mobile has no saved address, so the add-address button is shown instead of an
        // address.
        PayOrderActivity pay = payOrder("13900000009", "101", "1");
        assertTrue(pay.findViewById(R.id.btn_add_address).isShown());
        // The dialog count is recorded so the test can prove a refused commit opened no platform
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        pay.findViewById(R.id.btn_commit).performClick();
        assertEquals(app().getString(R.string.receive_address_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Once an invoice is asked for, commit also needs an invoice title.
        pay.findViewById(R.id.btn_invoice).performClick();
        settle();
        dialogs = ShadowDialog.getShownDialogs().size();
        pay.findViewById(R.id.btn_commit).performClick();
        assertEquals(app().getString(R.string.please_input_invoice_title), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        ((EditText) pay.findViewById(R.id.edit_invoice_title)).setText("某某科技有限公司");
        // Pickup in person removes the address rule, so commit now reaches the platform dialog
        // even with no address.
        pay.findViewById(R.id.layout_choose_post_type).performClick();
        Dialog post = ShadowDialog.getLatestDialog();
        post.findViewById(R.id.text_self_name).performClick();
        post.findViewById(R.id.btn_confirm).performClick();
        settle();
        pay.findViewById(R.id.btn_commit).performClick();
        payIn(ShadowDialog.getLatestDialog(), 0);
        JsonObject order = newest("orders");
        // The stored `postType` for pickup in person is "take-their".
        assertEquals("take-their", order.get("postType").getAsString());
        assertEquals("某某科技有限公司", order.get("invoiceTitle").getAsString());
        assertEquals("unpaid", order.get("stage").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** Signed in, from product detail through the person-count dialog to the pay page. */
    protected PayOrderActivity payOrder(String mobile, String goodsId, String persons) {
        signedIn(mobile);
        ProductDetailActivity detail = open(ProductDetailActivity.getStartIntent(app(), goodsId));
        buyNow(detail, persons);
        // The generic `next()` returns the page started by the count dialog, typed to the declared
        // return type.
        return next();
    }

    /** On a product page: buy now, this count in the count dialog, confirmed; returns the dialog. */
    private Dialog buyNow(Activity product, String count) {
        product.findViewById(R.id.text_buy_at_once).performClick();
        // The count dialog is the latest dialog shown after "buy at once".
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.text_select_value)).setText(count);
        dialog.findViewById(R.id.text_dialog_button).performClick();
        // Waits for the server calls started by confirm, so the next page has started before
        // callers use `next()`.
        settle();
        return dialog;
    }

    /** In a pay-platform dialog: picks a platform (0 Alipay, 1 WeChat), confirms, lets the payment finish. */
    protected void payIn(Dialog dialog, int platform) {
        assertTrue(dialog.isShowing());
        // Lays out the platform list first; until then `findViewByPosition` can return null.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's views come from the `customdialog` library, so its `R` is used, not the
        // app's.
        RecyclerView platforms = dialog.findViewById(com.mitalia.customdialog.R.id.recyclerview_content);
        platforms.getLayoutManager().findViewByPosition(platform).performClick();
        ViewGroup footer = dialog.findViewById(com.mitalia.customdialog.R.id.layout_dialog_footer);
        // The footer's first child is the confirm button.
        footer.getChildAt(0).performClick();
        // Lets the payment call and its result handling finish before the caller checks toasts,
        // pages or stored data.
        settle();
    }
}
