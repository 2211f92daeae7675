package com.ixtanix.worldtrip;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.main.activity.AdDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.AffiliateProductDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ArticleDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationListActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductRequireDetailActivity;
import com.ixtanix.worldtrip.module.main.activity.ProductTagMoreListActivity;
import com.ixtanix.worldtrip.module.main.activity.VisaProductListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browse jobs: countries and visa packages, product detail, travel kit, travel guides, the call button. */
public class BrowseJobsTest extends AppTestCase {

    @Test
    public void countriesOpenACountrysVisaPackagesAndATapOpensTheProductAndCountsAView() {
        token();
        HomeActivity home = open(HomeActivity.class);
        RecyclerView countries = home.findViewById(R.id.recyclerview_product_type);
        waitForRows(countries);
        tapRow(countries, 0);
        VisaProductListActivity list = next();
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("日本", "签证套餐", "出行指南", "旅行必备",
                "日本单次旅游签证（上海领区）", "日本三年多次旅游签证", "¥299.00", "7个工作日", "免面试")));
        assertEquals(1, server.productViews("1", ""));
        RecyclerView packages = list.findViewById(R.id.swipe_target);
        assertEquals(3, packages.getAdapter().getItemCount());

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
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("日本单次旅游签证（上海领区）", "¥299.00",
                "¥399.00", "7个工作日", "90天", "15天", "1次", "99%", "2条评价", "查看更多", "在职人员资料", "办理须知",
                "在线下单", "递交使馆前可全额退款")));

        // five tags: three shown, the fourth cell opens them all
        RecyclerView tags = detail.findViewById(R.id.recyclerview_product_tag);
        assertEquals(4, tags.getAdapter().getItemCount());
        tapRow(tags, 3);
        ProductTagMoreListActivity more = next();
        assertTrue(texts(more).containsAll(java.util.Arrays.asList("上门取件", "加急服务", "机场送机")));

        // the material gallery switches the requirement groups to the tapped crowd
        ViewGroup gallery = detail.findViewById(R.id.dravotro);
        tapChild(gallery, gallery.getChildAt(1));
        advance(1000);
        assertTrue(texts(detail).contains("学生资料"));
        assertFalse(texts(detail).contains("在职人员资料"));

        detail.findViewById(R.id.btn_check_detail).performClick();
        ProductRequireDetailActivity require = next();
        assertTrue(texts(require).containsAll(java.util.Arrays.asList("学生", "在读证明", "学校开具并盖章")));
        RecyclerView groups = require.findViewById(R.id.recyclerview_list);
        RecyclerView items = groups.getChildAt(0).findViewById(R.id.recyclerview_item);
        tapChild(items, items.getChildAt(0).findViewById(R.id.text_check_sample));
        Intent preview = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommonImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("infos").get(0).endsWith("demo-passport_copy.png"));

        detail.findViewById(R.id.layout_evaluation).performClick();
        ProductEvaluationListActivity reviews = next();
        assertTrue(texts(reviews).containsAll(java.util.Arrays.asList("139****1111", "材料审核很细致，一周就出签了。",
                "137****2222")));
    }

    @Test
    public void travelKitListsTheCountrysAddOnsAndOpensOneWithItsReviews() {
        token();
        VisaProductListActivity list = open(VisaProductListActivity.getStartIntent(app(), "日本", "", ""));
        tab(list, 2);
        RecyclerView addons = visiblePage(list).findViewById(R.id.swipe_target);
        waitForRows(addons);
        assertEquals(4, addons.getAdapter().getItemCount());
        assertTrue(texts(list).contains("日本4G上网卡（8天无限流量）"));

        tapRow(addons, 0);
        assertEquals(1, server.productViews("3", "a1"));
        AffiliateProductDetailActivity detail = next();
        assertTrue(texts(detail).toString(), texts(detail).containsAll(java.util.Arrays.asList("日本4G上网卡（8天无限流量）",
                "免费邮寄", "到达日本后插卡即用", "不支持电话功能", "1条评价")));
        detail.findViewById(R.id.layout_evaluation).performClick();
        ProductEvaluationListActivity reviews = next();
        assertTrue(texts(reviews).contains("信号很好，插卡即用。"));
    }

    @Test
    public void travelGuidesOpenAnArticlePageCountItsImpressionAndShareReportsNoPlatformApp() {
        token();
        VisaProductListActivity list = open(VisaProductListActivity.getStartIntent(app(), "日本", "", ""));
        tab(list, 1);
        RecyclerView articles = visiblePage(list).findViewById(R.id.swipe_target);
        waitForRows(articles);
        assertEquals(4, articles.getAdapter().getItemCount());
        assertTrue(texts(list).contains("日本签证材料清单一次看懂"));

        tapRow(articles, 0);
        ArticleDetailActivity article = next();
        WebView page = article.findViewById(R.id.web_view_content);
        assertEquals("http://trip.example/index.php?r=api-html/article-detail&id=n1", shadowOf(page).getLastLoadedUrl());
        assertEquals(1, server.impressions("article", "n1"));

        article.findViewById(R.id.image_right).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView platforms = sheet.findViewById(R.id.recyclerview_content);
        platforms.getChildAt(0).performClick();
        settle();
        assertEquals(app().getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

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
        detail.findViewById(R.id.layout_consult).performClick();
        confirm();
        // the first tap only asks for the permission
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(app()).getNextStartedActivity().getAction()));

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.layout_consult).performClick();
        confirm();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02000000000", call.getDataString());
    }

    /** The token that LauncherActivity fetches before Home opens. */
    protected void token() {
        app().refreshToken();
        settle();
    }

    protected void confirm() {
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps a tab of the country screen's tab bar. */
    protected void tab(VisaProductListActivity list, int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tab_layout_product)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        settle();
    }

    /** The view of the ViewPager's current page. */
    protected View visiblePage(VisaProductListActivity list) {
        android.support.v4.view.ViewPager pager = list.findViewById(R.id.view_pager_product);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    protected void waitForRows(final RecyclerView list) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
    }

    /** Taps the row of this adapter position as a finger would: down and up at its centre. */
    protected void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        tapChild(list, list.getLayoutManager().findViewByPosition(position));
    }

    /** Down and up at the centre of a view inside this parent, dispatched to the parent. */
    protected void tapChild(ViewGroup parent, View child) {
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, child.getWidth(), child.getHeight());
        parent.offsetDescendantRectToMyCoords(child, rect);
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        settle();
    }
}
