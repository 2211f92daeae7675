/*
 * A base activity built on RxLifecycle's RxAppCompatActivity. It adds a shortcut for tying Rx
 * streams to the destroy event.
 */
package com.ixtanix.worldtrip.module;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseRxActivity extends RxAppCompatActivity implements LifecycleProvider<ActivityEvent> {
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilDestroy() {
        // The returned transformer ends the stream when the activity reaches DESTROY, whatever
        // lifecycle point it was subscribed at.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }
}
