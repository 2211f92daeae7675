/*
 * A fragment base on RxLifecycle's RxFragment, adding a shortcut that ends Rx streams at the
 * fragment's DESTROY event.
 */
package com.ixtanix.worldtrip.module;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseRxFragment extends RxFragment{
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }
}
