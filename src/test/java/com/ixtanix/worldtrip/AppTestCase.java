package com.ixtanix.worldtrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.module.common.activity.LauncherActivity;
import com.ixtanix.worldtrip.module.me.activity.LoginAndRegisterActivity;
import com.ixtanix.worldtrip.server.WorldTripServer;
import com.ixtanix.worldtrip.util.PreferencesUtils;

import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric hosts the app as Android would: the application from the manifest, activities built from the intents
 * the app starts. Each test gets a fresh server replacement (stubs/server) and fresh service clients.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static WorldTripServer sServer;
    /** Rx tasks scheduled and not yet run (network calls on io, their results on the main thread). */
    private static final AtomicInteger sBusy = new AtomicInteger();
    protected WorldTripServer server;
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void startServer() {
        sBusy.set(0);
        RxJavaPlugins.setScheduleHandler(new Function<Runnable, Runnable>() {
            @Override
            public Runnable apply(final Runnable task) {
                sBusy.incrementAndGet();
                return new Runnable() {
                    private final AtomicBoolean mCounted = new AtomicBoolean(true);

                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            if (mCounted.getAndSet(false)) {
                                sBusy.decrementAndGet();
                            }
                        }
                    }
                };
            }
        });
        if (sServer != null) {
            sServer.stop();
        }
        sServer = WorldTripServer.start();
        server = sServer;
        HttpUtils.getInstance().setServiceOverdue();
    }

    @After
    public void stopServer() {
        // the screens a test opened end with it, so their timers (the sign-in countdown ...) don't run into the next
        for (ActivityController<?> controller : mOpened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        RxJavaPlugins.setScheduleHandler(null);
        sServer.stop();
        sServer = null;
    }

    /** The sample user of the server's data (stubs/server/data.json), who has orders, addresses and coupons. */
    protected static final String SAMPLE_MOBILE = "13800000000";

    /** Signs in through the sign-in screen with the code that the server's SMS stand-in sent; returns that screen. */
    protected LoginAndRegisterActivity signIn(String mobile) {
        if (PreferencesUtils.isExpireAccessToken()) {
            app().refreshToken();
            settle();
        }
        LoginAndRegisterActivity login = open(LoginAndRegisterActivity.getStartIntent(app()));
        signIn(login, mobile);
        return login;
    }

    /** On this sign-in screen: the mobile, the code that the server's SMS stand-in sent, then sign in. */
    protected void signIn(LoginAndRegisterActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        login.findViewById(R.id.btn_get_captcha).performClick();
        settle();
        ((EditText) login.findViewById(R.id.et_captcha)).setText(server.smsCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        settle();
    }

    /** The app started as usual (the launcher fetches the token), then signed in; the screens started so far dropped. */
    protected void signedIn(String mobile) {
        open(LauncherActivity.class);
        advance(600);
        assertTrue(signIn(mobile).isFinishing());
        shadowOf(app()).clearNextStartedActivities();
    }

    protected CustomApplication app() {
        return (CustomApplication) RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes the activity of this intent, then lets its requests finish. */
    protected <T extends Activity> T open(Intent intent) {
        return this.<T>launch(intent).get();
    }

    /** Like open(), keeping the controller for screens that are resumed again. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            mOpened.add(controller);
            settle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity the app started (startActivity or startActivityForResult), opened; null if none. */
    protected <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : this.<T>open(intent);
    }

    /**
     * Runs the main looper and waits until the app's Rx work (requests included) is done and the looper is idle. A task
     * that was disposed before it ran is never counted down: a count that stands still for a second while no Rx
     * thread runs counts as done.
     */
    protected void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        int lastBusy = -1;
        long since = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int busy = sBusy.get();
            long now = System.currentTimeMillis();
            if (busy != lastBusy) {
                lastBusy = busy;
                since = now;
            }
            boolean idle = busy == 0 || (now - since > 1000 && !rxThreadRunning());
            quiet = idle && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            sleep(20);
        }
    }

    private static boolean rxThreadRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Rx") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the list has rows laid out. */
    protected void waitForRows(final RecyclerView list) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
    }

    /** Lets the main looper's clock run on, for the app's postDelayed steps. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** Taps the view (a row, or a view in a row) as a finger does, so that the list's touch listeners see it. */
    protected void tap(ViewGroup list, View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, rect);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        settle();
    }

    /** The row of this adapter position, the list scrolled to it. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected void tapRow(RecyclerView list, int position) {
        tap(list, row(list, position));
    }

    /** Presses the positive button of the alert shown last. */
    protected void confirm() {
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Confirms the picker shown last as it stands. */
    protected static void confirmPicker() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    protected void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** The gallery's part: answers the pick that the caller just started with a new photo of this size, its file. */
    protected File galleryPick(Activity caller, int width, int height) {
        Intent request = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        File file = new File(app().getCacheDir(), "album-" + System.nanoTime() + ".jpg");
        try {
            Files.write(file.toPath(), jpeg(width, height));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        return file;
    }

    /** A JPEG of this size, as the camera or the gallery hands one on. */
    protected static byte[] jpeg(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A visa order of the server's state. */
    protected JsonObject serverOrder(String id) {
        JsonObject order = find("orders", "id", id);
        if (order == null) {
            throw new AssertionError("no order " + id);
        }
        return order;
    }

    /** The record of one of the server's lists whose key has this value; null if none. */
    protected JsonObject find(String list, String key, String value) {
        synchronized (server) {
            for (JsonElement each : server.state().getAsJsonArray(list)) {
                JsonElement field = each.getAsJsonObject().get(key);
                if (field != null && !field.isJsonNull() && value.equals(field.getAsString())) {
                    return each.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The last record the server added to one of its lists. */
    protected JsonObject newest(String list) {
        synchronized (server) {
            return last(server.state().getAsJsonArray(list));
        }
    }

    protected static JsonObject last(JsonArray array) {
        return array.get(array.size() - 1).getAsJsonObject();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews in a view, shown or not. */
    protected static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of the shown TextViews (buttons included) of the activity's window. */
    protected static List<String> texts(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** The texts shown under a view (a dialog's window, say). */
    protected static List<String> shown(View view) {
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

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
