package com.ixtanix.worldtrip;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.worldtrip.backstage.DownloadApkService;

import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.main.activity.ActWebActivity;
import com.ixtanix.worldtrip.module.me.activity.ApplyRefundActivity;
import com.ixtanix.worldtrip.module.common.activity.LocalImagePreviewActivity;
import com.ixtanix.worldtrip.module.me.activity.FaqDetailActivity;
import com.ixtanix.worldtrip.module.me.activity.FaqListActivity;
import com.ixtanix.worldtrip.module.me.activity.FeedbackActivity;
import com.ixtanix.worldtrip.module.me.activity.LoginAndRegisterActivity;
import com.ixtanix.worldtrip.module.me.activity.MessageGroupActivity;
import com.ixtanix.worldtrip.module.me.activity.MyOrderActivity;
import com.ixtanix.worldtrip.module.me.activity.PushMessageListActivity;
import com.ixtanix.worldtrip.module.me.activity.ReplyMessageListActivity;
import com.ixtanix.worldtrip.module.me.activity.VisaMessageListActivity;
import com.ixtanix.worldtrip.module.me.adapter.MessageGroupAdapter;
import com.ixtanix.worldtrip.module.me.activity.MyOrderDetailActivity;
import com.ixtanix.worldtrip.module.me.activity.RefundIngActivity;

import com.ixtanix.worldtrip.module.common.activity.LauncherActivity;

import org.junit.Test;

import javax.imageio.ImageIO;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1600dp")
public class HomeAndServiceJobsTest extends AppTestCase {

    @org.junit.Before
    public void log() { org.robolectric.shadows.ShadowLog.stream = System.out; }

    @Test
    public void homeShowsCampaignWhoseImageOpensTheCampaignPage() {
        HomeActivity home = launchHome();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.image_act_header_bottom).performClick();
        ActWebActivity page = next();
        assertNotNull(page);
        System.out.println("TEXTS " + texts(page));
    }

    @Test
    public void forcedUpdateDownloadsTheApkWithProgressAndClosesHome() throws Exception {
        synchronized (server) {
            server.state().getAsJsonObject("version").addProperty("version", "2.4.0");
            server.state().getAsJsonObject("version").addProperty("isForceUpdate", "Y");
        }
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final HomeActivity home = launchHome();
        Dialog update = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + shown(update.getWindow().getDecorView()));
        click(update.getWindow().getDecorView(), "立即更新");
        Intent start = shadowOf(app()).getNextStartedService();
        System.out.println("SERVICE " + start);
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.isFinishing();
            }
        });
        System.out.println("PROGRESS " + progress.getProgress()+" "+progress.isShowing());
        Intent install = shadowOf(app()).getNextStartedActivity();
        System.out.println("INSTALL " + install);
    }

    /** Starts the app (the launcher fetches the token), then signs the sample user in. */
    private void signInSample() {
        open(LauncherActivity.class);
        advance(600);
        shadowOf(app()).clearNextStartedActivities();
        signIn(SAMPLE_MOBILE);
    }

    /** Starts the app as the launcher does on a first launch: token, guide, then Home. */
    @Test
    public void purchaseRecordsOpenTheDetailAndARefundCanBeAskedAndCancelled() {
        signInSample();
        MyOrderActivity records = open(MyOrderActivity.getStartIntent(app()));
        RecyclerView list = records.findViewById(R.id.swipe_target);
        System.out.println("RECORDS " + texts(records));
        tap(list.getChildAt(0).findViewById(R.id.text_product_name));
        MyOrderDetailActivity detail = next();
        System.out.println("DETAIL " + texts(detail));
        tap(list.getChildAt(0).findViewById(R.id.text_apply_refund));
        ApplyRefundActivity apply = next();
        System.out.println("APPLY " + texts(apply));
        RecyclerView reasons = apply.findViewById(R.id.recyclerview);
        tap(reasons.getChildAt(3));
        apply.findViewById(R.id.btn_action).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.text_refund_reason)).setText("行程改期");
        apply.findViewById(R.id.btn_action).performClick();
        settle();
        RefundIngActivity ing = next();
        System.out.println("ING " + texts(ing));
        synchronized (server) {
            System.out.println("SERVER " + server.state().getAsJsonArray("orders").get(6));
        }
        ing.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("FIN " + ing.isFinishing());
        synchronized (server) {
            System.out.println("SERVER " + server.state().getAsJsonArray("orders").get(6));
        }
    }

    @Test
    public void messagesShowUnreadBadgesChatAndPushNotices() {
        signInSample();
        HomeActivity home = open(HomeActivity.getStartIntent(app(), HomeActivity.MINE_TAB));
        final TextView notRead = home.findViewById(R.id.text_message_not_read);
        System.out.println("ME " + texts(home));
        home.findViewById(R.id.layout_message).performClick();
        shadowOf(app()).clearNextStartedActivities();
        MessageGroupActivity groups = open(MessageGroupActivity.getStartIntent(app()));
        RecyclerView rows = groups.findViewById(R.id.swipe_target);
        System.out.println("GROUPS " + texts(groups) + " " + badges(rows));
        tap(rows.getChildAt(0));
        VisaMessageListActivity visa = next();
        System.out.println("VISA " + texts(visa) + " " + badges(rows));
        tap(rows.getChildAt(1));
        ReplyMessageListActivity reply = next();
        System.out.println("REPLY " + texts(reply));
        ((EditText) reply.findViewById(R.id.edit_content)).setText("护照有效期不足半年可以办理吗？");
        reply.findViewById(R.id.btn_send).performClick();
        settle();
        System.out.println("REPLY " + texts(reply));
        tap(rows.getChildAt(2));
        PushMessageListActivity push = next();
        System.out.println("PUSH " + texts(push) + " " + badges(rows));
        System.out.println("ME " + notRead.getVisibility() + " " + notRead.getText());
        synchronized (server) {
            System.out.println("SERVER " + server.state().getAsJsonObject("messages").getAsJsonArray("reply"));
        }
        RecyclerView notices = push.findViewById(R.id.swipe_target);
        for (int k = 0; k < 3; k++) {
            tap(notices.getChildAt(k));
            System.out.println("OPENS " + shadowOf(app()).getNextStartedActivity());
        }
    }

    @Test
    public void faqAnswersAndFeedbackWithAPhotoFromTheAlbum() throws Exception {
        signInSample();
        FaqListActivity top = open(FaqListActivity.getStartIntent(app()));
        System.out.println("TOP " + texts(top));
        RecyclerView topics = top.findViewById(R.id.swipe_target);
        tap(topics.getChildAt(2));
        FaqListActivity sub = next();
        System.out.println("SUB " + texts(sub));
        tap(((RecyclerView) sub.findViewById(R.id.swipe_target)).getChildAt(2));
        FaqDetailActivity answer = next();
        System.out.println("ANSWER " + texts(answer) + " " + shadowOf((WebView) answer.findViewById(R.id.web_view_content)).getLastLoadedUrl());
        top.findViewById(R.id.layout_bottom_bar).performClick();
        FeedbackActivity feedback = next();
        System.out.println("FEEDBACK " + texts(feedback));
        RecyclerView photos = feedback.findViewById(R.id.recyclerview_photo);
        File jpg = new File(app().getCacheDir(), "album.jpg");
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", jpg);
        for (int k = 0; k < 2; k++) {
            tap(photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.layout_add));
            Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
            System.out.println("PICK " + pick);
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("PHOTOS " + photos.getAdapter().getItemCount());
        tap(photos.getChildAt(1).findViewById(R.id.image_data));
        Intent previewIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        LocalImagePreviewActivity preview = open(previewIntent);
        System.out.println("PREVIEW " + texts(preview));
        preview.findViewById(R.id.btn_delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("RESULT " + shadowOf(preview).getResultCode() + " " + shadowOf(preview).getResultIntent());
        shadowOf(feedback).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PHOTOS " + photos.getAdapter().getItemCount());
        tap(((RecyclerView) feedback.findViewById(R.id.recyclerview_reason)).getChildAt(2));
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("希望增加签证进度提醒");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.btn_action).performClick();
        settle();
        System.out.println("FIN " + feedback.isFinishing() + " " + ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            System.out.println("SERVER " + server.state().get("feedback"));
        }
    }

    @Test
    public void campaignPageSharesAfterSigningIn() {
        open(LauncherActivity.class);
        advance(600);
        shadowOf(app()).clearNextStartedActivities();
        ActWebActivity page = open(ActWebActivity.getStartIntent(app(),
                "http://trip.example/index.php?r=api-html/activity&id=act1", "邀请好友，双方各得30元优惠券", "act1"));
        WebView web = page.findViewById(R.id.web_view_content);
        JsPromptResult answer = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        boolean handled = shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(),
                "{\"bridge\":\"CommonScope\",\"method\":\"toActivityShare\",\"args\":[]}", "", answer);
        System.out.println("JS " + handled + " " + answer.getStringResult());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forLogin = shadowOf(page).getNextStartedActivityForResult();
        System.out.println("LOGIN " + forLogin.intent);
        LoginAndRegisterActivity login = open(forLogin.intent);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(SAMPLE_MOBILE);
        login.findViewById(R.id.btn_get_captcha).performClick();
        settle();
        ((EditText) login.findViewById(R.id.et_captcha)).setText(server.smsCode(SAMPLE_MOBILE));
        login.findViewById(R.id.btn_login).performClick();
        settle();
        System.out.println("LOGIN " + login.isFinishing() + " " + shadowOf(login).getResultCode());
        shadowOf(page).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        System.out.println("SHEET " + shown(sheet.getWindow().getDecorView()));
        click(sheet.getWindow().getDecorView(), "复制链接");
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("CLIP " + clip.getPrimaryClip().getItemAt(0).getText());
    }

    /** The number each group row's badge was given (-1 a dot, 0 none), read from the QBadgeView stand-in. */
    private static List<Integer> badges(RecyclerView rows) {
        List<Integer> out = new ArrayList<>();
        try {
            java.lang.reflect.Field number = QBadgeView.class.getDeclaredField("mBadgeNumber");
            number.setAccessible(true);
            for (int k = 0; k < rows.getChildCount(); k++) {
                Badge badge = ((MessageGroupAdapter.GroupViewHolder) rows.getChildViewHolder(rows.getChildAt(k))).getBadge();
                out.add(number.getInt(badge));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** The texts shown under a view (a dialog's window, say). */
    private static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                out.addAll(shown(((ViewGroup) view).getChildAt(k)));
            }
        }
        return out;
    }

    /** A finger's tap (down, up) on the middle of a view in a list, dispatched to the list. */
    private static void tap(View view) {
        View list = view;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    private HomeActivity launchHome() {
        open(LauncherActivity.class);
        advance(600);
        next().findViewById(R.id.btn_skip).performClick();
        return next();
    }
}
