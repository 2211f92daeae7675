/*
 * Counts elapsed time in fixed steps. On each tick a Timer thread adds the period to a running
 * total and posts it to a Handler, whose thread calls the callback. pause and resume keep the
 * total on the same Timer, while stopAndReset or onDestory tear everything down.
 */
package com.ixtanix.worldtrip.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Time run timer.
 * 用于计时器
 */
public class TimerUtils {

    private static final long DEFAULT_PEROID = 1000;

    public interface TimeCallback {
        void onTimeChange(long time, long period);
    }

    private long mTime;
    private long mPeriod;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mTimerHandler;
    private boolean mRunning;
    public TimeCallback mCallback;

    public TimerUtils(long period, TimeCallback callback) {
        mPeriod = period;
        mCallback = callback;
        // new Handler() binds to the Looper of the constructing thread, which must have one, and
        // onTimeChange runs on that thread.
        mTimerHandler = new Handler();
    }

    public TimerUtils(TimeCallback callback) {
        this(DEFAULT_PEROID, callback);
    }

    public void onDestory() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler = null;
        }
    }

    public void start() {
        stopAndReset();
        // stopAndReset has just nulled the handler, so a new one is created on the thread calling
        // start.
        mTimerHandler = new Handler();
        mTimer = new Timer();
        mTimerTask = new CustomTimerTask();
        // With zero delay the first tick fires at once, so the callback first sees a time equal to
        // the period, for example 1000 with the default.
        mTimer.schedule(mTimerTask, 0, mPeriod);
        mRunning = true;
    }

    public void pause() {
        if (mRunning) {
            // A cancelled TimerTask cannot be scheduled again, which is why resume creates a new
            // one. The Timer itself stays alive.
            mTimerTask.cancel();
            mRunning = false;
        }
    }

    public void resume() {
        // After stopAndReset or onDestory the Timer is null, so resume does nothing until start is
        // called.
        if (mTimer != null) {
            if (!mRunning) {
                mTimerTask = new CustomTimerTask();
                mTimer.schedule(mTimerTask, 0, mPeriod);
                mRunning = true;
            }
        }
    }

    public void stopAndReset() {
        mTime = 0;
        mRunning = false;
        onDestory();
    }

    private class CustomTimerTask extends TimerTask {
        @Override
        public void run() {
            mTime += mPeriod;
            Handler handler = mTimerHandler;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onTimeChange(mTime, mPeriod);
                }
            });
        }
    }

    public TimeCallback getCallback() {
        return mCallback;
    }

    public void setCallback(TimeCallback callback) {
        mCallback = callback;
    }
}
