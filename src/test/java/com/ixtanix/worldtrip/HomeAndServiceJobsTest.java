package com.ixtanix.worldtrip;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtanix.worldtrip.backstage.DownloadApkService;
import com.ixtanix.worldtrip.model.entity.MyOrder;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.common.activity.LauncherActivity;
import com.ixtanix.worldtrip.module.common.activity.LocalImagePreviewActivity;
import com.ixtanix.worldtrip.module.main.activity.ActWebActivity;
import com.ixtanix.worldtrip.module.main.activity.ArticleDetailActivity;
import com.ixtanix.worldtrip.module.common.activity.CommonWebActivity;
import com.ixtanix.worldtrip.module.me.activity.ApplyRefundActivity;
import com.ixtanix.worldtrip.module.me.activity.FaqDetailActivity;
import com.ixtanix.worldtrip.module.me.activity.FaqListActivity;
import com.ixtanix.worldtrip.module.me.activity.FeedbackActivity;
import com.ixtanix.worldtrip.module.me.activity.LoginAndRegisterActivity;
import com.ixtanix.worldtrip.module.me.activity.MessageGroupActivity;
import com.ixtanix.worldtrip.module.me.activity.MyOrderActivity;
import com.ixtanix.worldtrip.module.me.activity.MyOrderDetailActivity;
import com.ixtanix.worldtrip.module.me.activity.PushMessageListActivity;
import com.ixtanix.worldtrip.module.me.activity.RefundIngActivity;
import com.ixtanix.worldtrip.module.me.activity.ReplyMessageListActivity;
import com.ixtanix.worldtrip.module.me.activity.VisaMessageListActivity;
import com.ixtanix.worldtrip.module.me.adapter.MessageGroupAdapter;
import com.ixtanix.worldtrip.module.me.adapter.MyOrderAdapter;
import com.ixtanix.worldtrip.module.me.adapter.ReplyMessageAdapter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's start-up checks, purchase records and refunds, messages, help and
 * feedback and the campaign page, then the rules they rest on. A tall screen keeps whole lists laid out.
 */
@Config(qualifiers = "h1600dp")
public class HomeAndServiceJobsTest extends AppTestCase {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // ------------------------------------------------------------------------------------------ jobs

    @Test
    public void homeStartShowsTheCampaignWhoseImageOpensItsPage() {
        launchHome();
        Dialog campaign = waitForDialog();
        // the server's version is the app's own: no update dialog came first
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        campaign.findViewById(R.id.image_act_header_bottom).performClick();
        ActWebActivity page = next();
        assertFalse(campaign.isShowing());
        assertEquals("http://trip.example/index.php?r=api-html/activity&id=act1",
                shadowOf((WebView) page.findViewById(R.id.web_view_content)).getLastLoadedUrl());
        assertTrue(texts(page).contains(campaign().get("title").getAsString()));
    }

    @Test
    public void forcedUpdateDownloadsTheServersApkWithProgressThenClosesHome() throws Exception {
        setVersion("2.4.0", "Y");
        shadowOf(app()).grantPermissions(STORAGE);
        HomeActivity home = launchHome();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(shown(update.getWindow().getDecorView()).contains("1. 资料上传更顺畅\n2. 修复已知问题"));
        pressBack(update);
        assertTrue(update.isShowing());

        click(update.getWindow().getDecorView(), "立即更新");
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals("http://storage.travel-service.example/app/worldtrip-2.3.0.apk", download.getStringExtra("url"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(100, progress.getProgress());
        assertTrue(home.isFinishing());
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(256 * 1024, apk.length());
        byte[] head = new byte[19];
        FileInputStream in = new FileInputStream(apk);
        assertEquals(head.length, in.read(head));
        in.close();
        assertEquals("PK\u0003\u0004worldtrip-2.4.0", new String(head, "ISO-8859-1"));
    }

    @Test
    public void purchaseRecordsOpenTheDetailAndARefundIsAskedThenCancelled() {
        signedIn(SAMPLE_MOBILE);
        MyOrderActivity records = open(MyOrderActivity.getStartIntent(app()));
        RecyclerView list = records.findViewById(R.id.swipe_target);
        // the first page of the sample user's paid orders, newest first (9 visa orders and 2 add-on orders)
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("20180705100000007", text(first, R.id.text_order_number));
        assertEquals("新加坡电子签证", text(first, R.id.text_product_name));
        assertEquals("¥199.00", text(first, R.id.tv_pay));

        tap(first.findViewById(R.id.text_product_name));
        MyOrderDetailActivity detail = next();
        assertTrue(texts(detail).containsAll(Arrays.asList("20180705100000007", "¥199.0", "2018-07-05 10:00:00",
                "(自提)", "签证服务中心")));

        tap(first.findViewById(R.id.text_apply_refund));
        ApplyRefundActivity apply = next();
        tap(((RecyclerView) apply.findViewById(R.id.recyclerview)).getChildAt(3));
        ((EditText) apply.findViewById(R.id.text_refund_reason)).setText("行程改期");
        apply.findViewById(R.id.btn_action).performClick();
        settle();
        RefundIngActivity refunding = next();
        assertTrue(apply.isFinishing());
        assertTrue(texts(refunding).containsAll(Arrays.asList("退款中", "提交申请", "平台审核", "退款到账", "取消退款")));
        JsonObject refund = serverOrder("5007").getAsJsonObject("refund");
        assertEquals("apply", refund.get("status").getAsString());
        assertEquals("行程改期", refund.get("reason").getAsString());

        refunding.findViewById(R.id.btn_action).performClick();
        settle();
        assertTrue(refunding.isFinishing());
        assertFalse(serverOrder("5007").has("refund"));
    }

    @Test
    public void customerServiceChatShowsHistoryAndTheSentMessageAndPushNoticesOpenTheirPages() {
        signedIn(SAMPLE_MOBILE);
        MessageGroupActivity groups = open(MessageGroupActivity.getStartIntent(app()));
        RecyclerView rows = groups.findViewById(R.id.swipe_target);
        assertEquals(Arrays.asList("签证进度", "客服消息", "推送消息"), Arrays.asList(text(rows.getChildAt(0), R.id.text_title),
                text(rows.getChildAt(1), R.id.text_title), text(rows.getChildAt(2), R.id.text_title)));
        assertEquals("您好，需要加盖公章的原件，随护照一起邮寄即可。", text(rows.getChildAt(1), R.id.text_content));

        tap(rows.getChildAt(1));
        ReplyMessageListActivity chat = next();
        assertTrue(texts(chat).containsAll(Arrays.asList("请问日本签证需要在职证明原件吗？", "您好，需要加盖公章的原件，随护照一起邮寄即可。")));
        ((EditText) chat.findViewById(R.id.edit_content)).setText("护照有效期不足半年可以办理吗？");
        chat.findViewById(R.id.btn_send).performClick();
        settle();
        RecyclerView messages = chat.findViewById(R.id.swipe_target);
        assertEquals(3, messages.getAdapter().getItemCount());
        assertTrue(texts(chat).contains("护照有效期不足半年可以办理吗？"));
        JsonObject sent = last(server.state().getAsJsonObject("messages").getAsJsonArray("reply"));
        assertEquals("护照有效期不足半年可以办理吗？", sent.get("content").getAsString());
        assertTrue(sent.get("fromUser").getAsBoolean());
        ((EditText) chat.findViewById(R.id.edit_content)).setText("需要提供银行流水吗？");
        chat.findViewById(R.id.btn_send).performClick();
        settle();
        // opened again, the later of two lines sent within a second is the newest
        ReplyMessageListActivity again = open(ReplyMessageListActivity.getStartIntent(app()));
        ReplyMessageAdapter history = (ReplyMessageAdapter) ((RecyclerView) again.findViewById(R.id.swipe_target)).getAdapter();
        assertEquals(Arrays.asList("需要提供银行流水吗？", "护照有效期不足半年可以办理吗？"),
                Arrays.asList(history.getItem(0).getContent(), history.getItem(1).getContent()));

        tap(rows.getChildAt(2));
        PushMessageListActivity push = next();
        RecyclerView notices = push.findViewById(R.id.swipe_target);
        // newest first: a banner (web page), the campaign, an article
        tap(notices.getChildAt(0));
        assertOpened(CommonWebActivity.class);
        tap(notices.getChildAt(1));
        Intent campaign = assertOpened(ActWebActivity.class);
        assertEquals("act1", campaign.getStringExtra("activityId"));
        tap(notices.getChildAt(2));
        assertOpened(ArticleDetailActivity.class);
    }

    @Test
    public void faqAnswersThenFeedbackWithAnAlbumPhotoPreviewedDeletedAndCompressed() throws Exception {
        signedIn(SAMPLE_MOBILE);
        FaqListActivity topics = open(FaqListActivity.getStartIntent(app()));
        assertTrue(texts(topics).containsAll(Arrays.asList("签证办理", "支付与退款", "资料上传")));
        tap(((RecyclerView) topics.findViewById(R.id.swipe_target)).getChildAt(2));
        FaqListActivity questions = next();
        assertTrue(texts(questions).containsAll(Arrays.asList("如何申请退款？", "优惠券怎么用？")));
        tap(((RecyclerView) questions.findViewById(R.id.swipe_target)).getChildAt(2));
        FaqDetailActivity answer = next();
        assertTrue(texts(answer).contains("优惠券怎么用？"));
        assertEquals("http://trip.example/index.php?r=api-html/faq-answer&id=q22",
                shadowOf((WebView) answer.findViewById(R.id.web_view_content)).getLastLoadedUrl());

        topics.findViewById(R.id.layout_bottom_bar).performClick();
        FeedbackActivity feedback = next();
        RecyclerView photos = feedback.findViewById(R.id.recyclerview_photo);
        File[] picked = new File[2];
        for (int k = 0; k < 2; k++) {
            tap(photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.layout_add));
            picked[k] = galleryPick(feedback, 1600, 1200);
        }
        // a pick that can't be read adds no photo
        tap(photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.layout_add));
        shadowOf(feedback).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app().getCacheDir(), "gone.jpg"))));
        assertEquals(3, photos.getAdapter().getItemCount());

        tap(photos.getChildAt(1).findViewById(R.id.image_data));
        LocalImagePreviewActivity preview = open(shadowOf(feedback).getNextStartedActivityForResult().intent);
        assertTrue(texts(preview).contains("2/2"));
        preview.findViewById(R.id.btn_delete).performClick();
        confirm();
        returnResult(feedback, preview);
        assertEquals(2, photos.getAdapter().getItemCount());

        tap(((RecyclerView) feedback.findViewById(R.id.recyclerview_reason)).getChildAt(2));
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("希望增加签证进度提醒");
        shadowOf(app()).grantPermissions(STORAGE);
        feedback.findViewById(R.id.btn_action).performClick();
        settle();
        assertTrue(feedback.isFinishing());
        JsonObject sent = newest("feedback");
        assertEquals(SAMPLE_MOBILE, sent.get("mobile").getAsString());
        assertEquals("签证问题", sent.get("type").getAsString());
        assertEquals("希望增加签证进度提醒", sent.get("suggestion").getAsString());
        assertEquals(1, sent.getAsJsonArray("photos").size());
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(
                server.uploadedFile(sent.getAsJsonArray("photos").get(0).getAsString())));
        assertEquals(800, uploaded.getWidth());
        // the user's own photos stay as they were
        assertEquals(1600, ImageIO.read(picked[0]).getWidth());
        assertEquals(1600, ImageIO.read(picked[1]).getWidth());
    }

    @Test
    public void campaignPageShareSignsInFirstThenSharesTheServersInviteLink() throws Exception {
        open(LauncherActivity.class);
        advance(600);
        ActWebActivity page = open(ActWebActivity.getStartIntent(app(),
                "http://trip.example/index.php?r=api-html/activity&id=act1", "邀请好友，双方各得30元优惠券", "act1"));
        // the page's invite button calls CommonScope.toActivityShare() through the injected bridge
        WebView web = page.findViewById(R.id.web_view_content);
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build())
                .execute().body().string().contains("<button onclick=\"CommonScope.toActivityShare()\">邀请好友</button>"));
        JsPromptResult answer = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(),
                "{\"bridge\":\"CommonScope\",\"method\":\"toActivityShare\",\"args\":[]}", "", answer));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult forLogin = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginAndRegisterActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        LoginAndRegisterActivity login = open(forLogin.intent);
        signIn(login, SAMPLE_MOBILE);
        returnResult(page, login);

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(shown(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("微信好友", "朋友圈", "复制链接")));
        click(sheet.getWindow().getDecorView(), "复制链接");
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://trip.example/index.php?r=api-html/activity&id=act1&inviter=1001",
                clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ------------------------------------------------------------------------------------------ rules

    @Test
    public void newerVersionAsksForStorageThenDownloadsWithoutHoldingHomeAndTheCampaignFollows() {
        setVersion("2.4.0", "N");
        HomeActivity home = launchHome();
        final Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(shown(update.getWindow().getDecorView()).contains("发现新版本"));
        click(update.getWindow().getDecorView(), "立即更新");
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(shadowOf(app()).peekNextStartedService());
        // the non-forced dialog closes and the campaign follows
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.image_act_header_bottom) != null);

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        home.onRequestPermissionsResult(999, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app()).peekNextStartedService());
        shadowOf(app()).grantPermissions(asked);
        home.onRequestPermissionsResult(999, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(home.isFinishing());
    }

    @Test
    public void failedVersionCheckWithNotificationsOffPromptsToOpenTheAppsSettings() {
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        open(LauncherActivity.class);
        advance(600);
        server.clearTokens();
        next().findViewById(R.id.btn_skip).performClick();
        next();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(shown(prompt.getWindow().getDecorView()).contains("通知未开启"));
        click(prompt.getWindow().getDecorView(), "去开启");
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }

    @Test
    public void backTwiceWithinASecondExitsHome() throws Exception {
        HomeActivity home = launchHome();
        pressBack(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // the app reads the wall clock
        Thread.sleep(1100);
        pressBack(home);
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void refundNeedsAReasonAndOtherNeedsTextAndASucceededRefundCannotBeCancelled() {
        signedIn(SAMPLE_MOBILE);
        MyOrderActivity records = open(MyOrderActivity.getStartIntent(app()));
        RecyclerView list = records.findViewById(R.id.swipe_target);
        tap(list.getChildAt(0).findViewById(R.id.text_apply_refund));
        ApplyRefundActivity apply = next();
        apply.findViewById(R.id.btn_action).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        tap(((RecyclerView) apply.findViewById(R.id.recyclerview)).getChildAt(3));
        apply.findViewById(R.id.btn_action).performClick();
        assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(serverOrder("5007").has("refund"));
        tap(((RecyclerView) apply.findViewById(R.id.recyclerview)).getChildAt(2));
        ((EditText) apply.findViewById(R.id.text_refund_reason)).setText("不会被发送");
        apply.findViewById(R.id.btn_action).performClick();
        settle();
        assertEquals("办理时间来不及", serverOrder("5007").getAsJsonObject("refund").get("reason").getAsString());

        // on the second page: the add-on order whose refund has succeeded
        ((SwipeToLoadLayout) records.findViewById(R.id.layout_swipe)).setLoadingMore(true);
        settle();
        int succeeded = 0;
        while (!"已退款".equals(((MyOrderAdapter) list.getAdapter()).getItem(succeeded).getStatus())) {
            succeeded++;
        }
        list.scrollToPosition(succeeded);
        advance(100);
        View refunded = list.getLayoutManager().findViewByPosition(succeeded);
        assertEquals("已退款", text(refunded, R.id.text_status));
        assertFalse(refunded.findViewById(R.id.text_apply_refund).isShown());
        MyOrder order = ((MyOrderAdapter) list.getAdapter()).getItem(succeeded);
        RefundIngActivity refunding = open(RefundIngActivity.getStartIntent(app(), order.getOrderRefund()));
        assertTrue(texts(refunding).contains("退款成功"));
        assertEquals(View.GONE, refunding.findViewById(R.id.btn_action).getVisibility());
    }

    @Test
    public void unreadBadgesClearAsListsAreReadAndTheMeTabCountGoesWhenAllAre() {
        signedIn(SAMPLE_MOBILE);
        HomeActivity home = open(HomeActivity.getStartIntent(app(), HomeActivity.MINE_TAB));
        TextView notRead = home.findViewById(R.id.text_message_not_read);
        // one unread visa notice and three push notices; the chat is read
        assertEquals("4", notRead.getText().toString());
        home.findViewById(R.id.layout_message).performClick();
        MessageGroupActivity groups = next();
        RecyclerView rows = groups.findViewById(R.id.swipe_target);
        assertEquals(Arrays.asList(-1, 0, -1), badges(rows));

        tap(rows.getChildAt(0));
        VisaMessageListActivity visa = next();
        assertTrue(texts(visa).contains("您的订单20180702100000002有资料需要补交，请尽快处理。"));
        assertEquals(Arrays.asList(0, 0, -1), badges(rows));
        assertEquals(View.VISIBLE, notRead.getVisibility());

        tap(rows.getChildAt(2));
        next();
        assertEquals(Arrays.asList(0, 0, 0), badges(rows));
        assertEquals(View.GONE, notRead.getVisibility());
    }

    @Test
    public void feedbackStoragePermissionDeniedSendsNothingAndGrantedSends() {
        signedIn(SAMPLE_MOBILE);
        for (boolean grant : new boolean[]{false, true}) {
            FeedbackActivity feedback = open(FeedbackActivity.getStartIntent(app()));
            ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("上传资料时常常失败");
            feedback.findViewById(R.id.btn_action).performClick();
            assertTrue(Arrays.asList(shadowOf(feedback).getLastRequestedPermission().requestedPermissions)
                    .containsAll(Arrays.asList(STORAGE)));
            int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grant) {
                shadowOf(app()).grantPermissions(STORAGE);
            }
            feedback.onRequestPermissionsResult(0, STORAGE, new int[]{answer, answer});
            settle();
            assertEquals(grant, feedback.isFinishing());
            if (!grant) {
                assertEquals("没有存储权限，无法选择图片", ShadowToast.getTextOfLatestToast());
                assertFalse(server.state().has("feedback"));
            }
        }
        assertEquals("上传资料时常常失败", newest("feedback").get("suggestion").getAsString());
    }

    @Test
    public void purchaseRecordsAndChatHistoryLoadTheNextPageWhileTheServerHasMore() {
        synchronized (server) {
            JsonArray addons = server.state().getAsJsonArray("affiliateOrders");
            JsonArray reply = server.state().getAsJsonObject("messages").getAsJsonArray("reply");
            for (int k = 0; k < 7; k++) {
                JsonObject order = addons.get(0).getAsJsonObject().deepCopy();
                order.addProperty("id", "69" + k);
                order.addProperty("tid", "2018050120000000" + k);
                order.addProperty("createTime", "2018-05-0" + (k + 1) + " 11:00:00");
                addons.add(order);
                JsonObject message = reply.get(0).getAsJsonObject().deepCopy();
                message.addProperty("content", "第" + k + "条留言");
                message.addProperty("createTime", "2018-06-0" + (k + 1) + " 09:00:00");
                reply.add(message);
            }
        }
        signedIn(SAMPLE_MOBILE);
        MyOrderActivity records = open(MyOrderActivity.getStartIntent(app()));
        SwipeToLoadLayout recordsSwipe = records.findViewById(R.id.layout_swipe);
        RecyclerView list = records.findViewById(R.id.swipe_target);
        assertEquals(10, list.getAdapter().getItemCount());
        recordsSwipe.setLoadingMore(true);
        settle();
        assertEquals(18, list.getAdapter().getItemCount());
        // the last page turned the pull off
        recordsSwipe.setLoadingMore(true);
        assertFalse(recordsSwipe.isLoadingMore());

        ReplyMessageListActivity chat = open(ReplyMessageListActivity.getStartIntent(app()));
        SwipeToLoadLayout chatSwipe = chat.findViewById(R.id.layout_swipe);
        RecyclerView messages = chat.findViewById(R.id.swipe_target);
        assertEquals(8, messages.getAdapter().getItemCount());
        chatSwipe.setRefreshing(true);
        settle();
        assertEquals(9, messages.getAdapter().getItemCount());
        chatSwipe.setRefreshing(true);
        assertFalse(chatSwipe.isRefreshing());
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** Starts the app as on a first launch: the launcher fetches the token, the guide is skipped, Home opens. */
    private HomeActivity launchHome() {
        open(LauncherActivity.class);
        advance(600);
        next().findViewById(R.id.btn_skip).performClick();
        return next();
    }

    private void setVersion(String version, String force) {
        synchronized (server) {
            server.state().getAsJsonObject("version").addProperty("version", version);
            server.state().getAsJsonObject("version").addProperty("isForceUpdate", force);
        }
    }

    private JsonObject campaign() {
        synchronized (server) {
            return server.state().getAsJsonObject("campaign");
        }
    }

    private Dialog waitForDialog() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The activity the app started last is of this class; returns its intent. */
    private Intent assertOpened(Class<? extends Activity> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The back key, pressed and released, as the window hands it on. */
    private static void pressBack(Window.Callback window) {
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number each group row's badge was given (-1 a dot, 0 none), read from the QBadgeView stand-in. */
    private static List<Integer> badges(RecyclerView rows) {
        List<Integer> out = new ArrayList<>();
        try {
            java.lang.reflect.Field number = QBadgeView.class.getDeclaredField("mBadgeNumber");
            number.setAccessible(true);
            for (int k = 0; k < rows.getChildCount(); k++) {
                out.add(number.getInt(((MessageGroupAdapter.GroupViewHolder) rows.getChildViewHolder(rows.getChildAt(k)))
                        .getBadge()));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** Clicks the view showing this text, or the nearest ancestor that listens for clicks. */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View target = root;
            while (!target.hasOnClickListeners()) {
                target = (View) target.getParent();
            }
            target.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                click(((ViewGroup) root).getChildAt(k), text);
            }
        }
    }

    /** A finger's tap on a view in a list, dispatched to the list. */
    private void tap(View view) {
        View list = view;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        tap((RecyclerView) list, view);
    }
}
