/*
 * Drives the browsing screens against the per-test server: country lists to visa packages, product
 * detail with tags, materials and reviews, the travel kit, travel guides with article and ad
 * pages, and the call button. It then checks the rules these rest on: the province filter, the end
 * of paged lists, and the purchase count against the product's minimum. Tests that open screens
 * directly first call `token()` to get the access token, which is the launcher's job in the normal
 * start. The server's `productViews` and `impressions` counters confirm that taps were reported.
 * `tab` and `visiblePage` reach the country screen's tab bar and the current pager fragment's
 * view, and `pickProvince` chooses a cell in the filter dialog.
 */
package com.ixtanix.worldtrip;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.main.activity.AdDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.AffiliateProductDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ArticleDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.PayOrderActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationListActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductRequireDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductTagMoreListActivity;
import com.ixtanix.worldtrip.module.main.activity.VisaProductListActivity;
import com.ixtanix.worldtrip.widget.SimpleUnScrollTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browse jobs: countries and visa packages, product detail, travel kit, travel guides, the call button; then the
 * rules they rest on: the province filter, the end of paged lists, the purchase count against the product's conditions.
 */
public class BrowseJobsTest extends AppTestCase {

    @Test
    public void countriesOpenACountrysVisaPackagesAndATapOpensTheProductAndCountsAView() {
        // Home's lists are requested with the access token, so it is fetched first.
        token();
        HomeActivity home = open(HomeActivity.class);
        RecyclerView countries = home.findViewById(R.id.recyclerview_product_type);
        waitForRows(countries);
        // Tapping the first country, 日本, opens its package list and reports a view for type "1"
        // with an empty product id.
        tapRow(countries, 0);
        VisaProductListActivity list = next();
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("日本", "签证套餐", "出行指南", "旅行必备",
                "日本单次旅游签证（上海领区）", "日本三年多次旅游签证", "¥299.00", "7个工作日", "免面试")));
        assertEquals(1, server.productViews("1", ""));
        RecyclerView packages = list.findViewById(R.id.swipe_target);
        assertEquals(3, packages.getAdapter().getItemCount());

        // Tapping package row 2 counts a view for product "103" before opening its detail, the
        // Beijing-district package.
        tapRow(packages, 2);
        assertEquals(1, server.productViews("1", "103"));
        ProductDetailActivity detail = next();
        assertTrue(texts(detail).contains("日本单次旅游签证（北京领区）"));
    }

    @Test
    public void productDetailShowsTheProductAndOpensTagsMaterialsImagesAndReviews() {
        token();
        ProductDetailActivity detail = open(ProductDetailActivity.getStartIntent(app(), "101"));
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("日本单次旅游签证（上海领区）", "¥299.00",
                "¥399.00", "7个工作日", "90天", "15天", "1次", "99%", "2条评价", "查看更多", "在职人员资料", "办理须知",
                "在线下单", "递交使馆前可全额退款")));

        // five tags: three shown, the fourth cell opens them all
        RecyclerView tags = detail.findViewById(R.id.recyclerview_product_tag);
        // Five tags give four cells: three tags plus the cell that opens the full list.
        assertEquals(4, tags.getAdapter().getItemCount());
        tapRow(tags, 3);
        ProductTagMoreListActivity more = next();
        assertTrue(texts(more).containsAll(Arrays.asList("上门取件", "加急服务", "机场送机")));

        // the material gallery switches the requirement groups to the tapped crowd
        ViewGroup gallery = detail.findViewById(R.id.dravotro);
        // `tap` makes the gallery's touch handling see the second crowd, and `advance` runs the
        // main looper's clock on so the delayed switch to "学生资料" takes place.
        tap(gallery, gallery.getChildAt(1));
        advance(1000);
        assertTrue(texts(detail).contains("学生资料"));
        assertFalse(texts(detail).contains("在职人员资料"));

        // The requirement detail opens for the crowd chosen in the gallery, 学生.
        detail.findViewById(R.id.btn_check_detail).performClick();
        ProductRequireDetailActivity require = next();
        assertTrue(texts(require).containsAll(Arrays.asList("学生", "在读证明", "学校开具并盖章")));
        RecyclerView groups = require.findViewById(R.id.recyclerview_list);
        // The first group's item list sits inside the first group row. Its sample link starts the
        // image preview with the sample image in "infos", which is checked through the intent
        // only.
        RecyclerView items = groups.getChildAt(0).findViewById(R.id.recyclerview_item);
        tap(items, items.getChildAt(0).findViewById(R.id.text_check_sample));
        Intent preview = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommonImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("infos").get(0).endsWith("demo-passport_copy.png"));

        detail.findViewById(R.id.layout_evaluation).performClick();
        ProductEvaluationListActivity reviews = next();
        // Reviewers' mobiles are shown masked in the review list.
        assertTrue(texts(reviews).containsAll(Arrays.asList("139****1111", "材料审核很细致，一周就出签了。",
                "137****2222")));
    }

    @Test
    public void travelKitListsTheCountrysAddOnsAndOpensOneWithItsReviews() {
        token();
        // Opens the country screen with empty extra arguments, and tab 2 is the travel kit.
        VisaProductListActivity list = open(VisaProductListActivity.getStartIntent(app(), "日本", "", ""));
        tab(list, 2);
        RecyclerView addons = visiblePage(list).findViewById(R.id.swipe_target);
        waitForRows(addons);
        // The first page holds four of the six add-ons.
        assertEquals(4, addons.getAdapter().getItemCount());
        assertTrue(texts(list).contains("日本4G上网卡（8天无限流量）"));

        tapRow(addons, 0);
        // The add-on tap counts a view under type "3" for "a1".
        assertEquals(1, server.productViews("3", "a1"));
        AffiliateProductDetailActivity detail = next();
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("日本4G上网卡（8天无限流量）",
                "免费邮寄", "到达日本后插卡即用", "不支持电话功能", "1条评价")));
        // the tab bar and its sticky copy pick the same section
        SimpleUnScrollTabLayout tabs = detail.findViewById(R.id.simple_tab_layout_product);
        // `layout_tab_3` is the third tab, index 2, and the sticky copy must follow it to that
        // section.
        tabs.findViewById(R.id.layout_tab_3).performClick();
        assertEquals(2, ((SimpleUnScrollTabLayout) detail.findViewById(R.id.fake_simple_tab_layout_product)).getCurrentTab());
        detail.findViewById(R.id.layout_evaluation).performClick();
        ProductEvaluationListActivity reviews = next();
        assertTrue(texts(reviews).contains("信号很好，插卡即用。"));
    }

    @Test
    public void travelGuidesOpenAnArticlePageCountItsImpressionAndShareReportsNoPlatformApp() {
        token();
        VisaProductListActivity list = open(VisaProductListActivity.getStartIntent(app(), "日本", "", ""));
        // Tab 1 is the travel guides page.
        tab(list, 1);
        RecyclerView articles = visiblePage(list).findViewById(R.id.swipe_target);
        waitForRows(articles);
        assertEquals(4, articles.getAdapter().getItemCount());
        assertTrue(texts(list).contains("日本签证材料清单一次看懂"));

        tapRow(articles, 0);
        ArticleDetailActivity article = next();
        WebView page = article.findViewById(R.id.web_view_content);
        // The article page loads the server's HTML for "n1" and records one impression.
        assertEquals("http://trip.example/index.php?r=api-html/article-detail&id=n1", shadowOf(page).getLastLoadedUrl());
        assertEquals(1, server.impressions("article", "n1"));
        // a link tapped in the page opens outside the app (the browser: no Taobao app here)
        final String link = "http://trip.example/index.php?r=api-html/ad&id=ad3";
        // Calls the page's `shouldOverrideUrlLoading` directly with a hand-built request. `true`
        // means the web view doesn't load the link itself and the app starts an outside view
        // instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(link);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        }));
        // Exactly one activity was started, and it carries the tapped link.
        assertEquals(link, shadowOf(app()).getNextStartedActivity().getDataString());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The share button opens a bottom sheet of platforms. Picking the first one fails with
        // `share_fail` and the sheet closes.
        article.findViewById(R.id.image_right).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView platforms = sheet.findViewById(R.id.recyclerview_content);
        platforms.getChildAt(0).performClick();
        settle();
        assertEquals(app().getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The ad screen records an impression for "ad1", hands its URL to the browser with
        // ACTION_VIEW, and finishes at once.
        AdDetailActivity ad = open(AdDetailActivity.getStartIntent(app(), "ad", "ad1",
                "http://trip.example/index.php?r=api-html/ad&id=ad1", "result"));
        assertEquals(1, server.impressions("ad", "ad1"));
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://trip.example/index.php?r=api-html/ad&id=ad1", browser.getDataString());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void callButtonAsksForThePermissionOnceThenDials() {
        token();
        ProductDetailActivity detail = open(ProductDetailActivity.getStartIntent(app(), "101"));
        // Consulting opens an alert, and `confirm` presses its positive button.
        detail.findViewById(R.id.layout_consult).performClick();
        confirm();
        // the first tap only asks for the permission
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(app()).getNextStartedActivity().getAction()));

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.layout_consult).performClick();
        confirm();
        // With CALL_PHONE granted, the same tap and confirm dial the product's number.
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02000000000", call.getDataString());
    }

    // ---------------------------------------------------------------- the rules these jobs rest on

    @Test
    public void provinceFilterKeepsThePackagesThatAcceptTheProvinceAndUnlimitedShowsAll() {
        token();
        VisaProductListActivity list = open(VisaProductListActivity.getStartIntent(app(), "日本", "", ""));
        RecyclerView packages = list.findViewById(R.id.swipe_target);
        waitForRows(packages);
        // With no province picked, all three packages are shown.
        assertEquals(3, packages.getAdapter().getItemCount());

        // For "北京" only the Beijing-district package remains, and the filter button shows the
        // picked province.
        pickProvince(list, "北京");
        assertEquals("北京", ((TextView) list.findViewById(R.id.tv_select)).getText().toString());
        assertEquals(1, packages.getAdapter().getItemCount());
        assertTrue(texts(list).contains("日本单次旅游签证（北京领区）"));

        // For "浙江" the other two packages remain and the Beijing one is dropped.
        pickProvince(list, "浙江");
        assertEquals(2, packages.getAdapter().getItemCount());
        assertFalse(texts(list).contains("日本单次旅游签证（北京领区）"));

        // The "unlimit" entry lifts the filter and brings back all three packages.
        pickProvince(list, app().getString(R.string.unlimit));
        assertEquals(3, packages.getAdapter().getItemCount());
    }

    @Test
    public void pagedListsLoadUntilTheServerHasNoMoreAndRefreshStartsAgain() {
        token();
        VisaProductListActivity list = open(VisaProductListActivity.getStartIntent(app(), "日本", "", ""));
        // travel kit: 6 add-ons, pages of 4
        tab(list, 2);
        // Each pager page has its own SwipeToLoadLayout. Setting `loadingMore` triggers its
        // listener as a pull-up would.
        SwipeToLoadLayout swipe = visiblePage(list).findViewById(R.id.layout_swipe);
        RecyclerView rows = swipe.findViewById(R.id.swipe_target);
        waitForRows(rows);
        assertEquals(4, rows.getAdapter().getItemCount());
        swipe.setLoadingMore(true);
        settle();
        // The second page adds the remaining two add-ons, for six in all, and the loading flag is
        // cleared.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertFalse(swipe.isLoadingMore());
        // A further load returns nothing new, so the count stays at six.
        swipe.setLoadingMore(true);
        settle();
        assertEquals(6, rows.getAdapter().getItemCount());
        // Refreshing restarts from page one with four rows. The next load reaching six again shows
        // that the page counter was reset.
        swipe.setRefreshing(true);
        settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(4, rows.getAdapter().getItemCount());
        swipe.setLoadingMore(true);
        settle();
        assertEquals(6, rows.getAdapter().getItemCount());

        // travel guides: 5 articles, pages of 4
        tab(list, 1);
        swipe = visiblePage(list).findViewById(R.id.layout_swipe);
        rows = swipe.findViewById(R.id.swipe_target);
        waitForRows(rows);
        assertEquals(4, rows.getAdapter().getItemCount());
        swipe.setLoadingMore(true);
        settle();
        // The five articles arrive as four and then one, and another load adds nothing.
        assertEquals(5, rows.getAdapter().getItemCount());
        swipe.setLoadingMore(true);
        settle();
        assertEquals(5, rows.getAdapter().getItemCount());
    }

    @Test
    public void purchaseCountMustBePositiveAndMeetTheProductsMinimum() {
        token();
        // Buying needs sign-in, and product "201" asks for at least two people, as the prompt's
        // argument shows.
        signIn(SAMPLE_MOBILE);
        ProductDetailActivity detail = open(ProductDetailActivity.getStartIntent(app(), "201"));
        // Clears the earlier starts, so the null check below sees only what the count dialog
        // started.
        shadowOf(app()).clearNextStartedActivities();
        detail.findViewById(R.id.text_buy_at_once).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(R.id.text_select_value);

        // A count of 0 is refused with the "not zero" message.
        count.setText("0");
        dialog.findViewById(R.id.text_dialog_button).performClick();
        assertEquals(app().getString(R.string.person_count_not_zero), ShadowToast.getTextOfLatestToast());
        // A count of 1 is below the minimum of 2, so it is refused with the prompt formatted with
        // "2", and nothing is started.
        count.setText("1");
        dialog.findViewById(R.id.text_dialog_button).performClick();
        assertEquals(app().getString(R.string.groupon_count_not_match_prompt, "2"), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A count of 2 passes: the dialog closes and PayOrderActivity starts with `limitCount` 2.
        count.setText("2");
        dialog.findViewById(R.id.text_dialog_button).performClick();
        settle();
        assertFalse(dialog.isShowing());
        Intent pay = shadowOf(app()).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("limitCount", 0));
    }

    /**
     * Opens the province dialog and clicks the laid-out cell whose text matches. A province that
     * isn't laid out counts as not offered, and the error lists the texts that were seen.
     */
    private void pickProvince(VisaProductListActivity list, String province) {
        list.findViewById(R.id.btn_select_address).performClick();
        settle();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_content);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.text_desc);
            shown.add(cell.getText().toString());
            if (province.equals(cell.getText().toString())) {
                cell.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(province + " not offered: " + shown);
    }

    /** The token that LauncherActivity fetches before Home opens. */
    protected void token() {
        // Fetches the access token the way the launcher does, and `settle` waits for that request.
        app().refreshToken();
        settle();
    }

    /** Taps a tab of the country screen's tab bar. */
    protected void tab(VisaProductListActivity list, int index) {
        // The tab views are the children of the tab layout's first child, so `index` counts among
        // them.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tab_layout_product)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        settle();
    }

    /** The view of the ViewPager's current page. */
    protected View visiblePage(VisaProductListActivity list) {
        android.support.v4.view.ViewPager pager = list.findViewById(R.id.view_pager_product);
        // Relies on the adapter's `getItem` returning the fragment it already created, because a
        // new one would have no view yet.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }
}
