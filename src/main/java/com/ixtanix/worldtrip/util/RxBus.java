/*
 * Provides one process-wide event bus over a serialized PublishSubject. post pushes any object in,
 * and each subscriber receives only events whose runtime type matches the class it asked for.
 * Lifecycle-bound subscriptions end through the component's bindUntilEvent. subscribe instead
 * records each Disposable under the owning object, so a later unSubscribe on that same object
 * disposes all of them. Events are not stored, so an event posted before a subscriber attaches
 * never reaches it.
 */
package com.ixtanix.worldtrip.util;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;

public class RxBus {

    /**
     * The JVM initialises the nested holder only on the first access to get(), which gives a
     * lazily created single instance without explicit locking.
     */
    private static class Holder {
        private static final RxBus BUS = new RxBus();
    }

    public static RxBus get() {
        return Holder.BUS;
    }

    private final Subject<Object> mBus;

    /**
     * Keyed by subscriber instance and created lazily on the first addDisposable. It is a plain
     * HashMap with no synchronization.
     */
    private HashMap<String, CompositeDisposable> mDisposableMap;

    private RxBus() {
        // toSerialized lets onNext calls from different threads reach observers one at a time.
        mBus = PublishSubject.create().toSerialized();
    }

    /**
     * 通过RxBus发送事件
     *
     * @param event 任何对象参数
     */
    public void post(Object event) {
        // The event goes to whichever observers are subscribed at this moment. If none are
        // subscribed, the event is dropped.
        mBus.onNext(event);
    }

    public <T> void subscribeInFragment(RxFragment lifecycle, Class<T> eventType,
                                        Consumer<T> onNext) {
        subscribeInFragment(lifecycle, FragmentEvent.DESTROY, eventType, onNext);
    }

    public <T> void subscribeInFragment(RxFragment lifecycle, FragmentEvent event,
                                        Class<T> eventType, Consumer<T> onNext) {
        // subscribeOn only moves the act of subscribing to the io scheduler; observeOn is what
        // makes onNext run on the main thread. The composed transformer disposes the chain when
        // the given lifecycle event arrives. The returned Disposable is not kept, because the
        // lifecycle binding owns disposal.
        toObservable(eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(event))
                .subscribe(onNext);
    }

    public <T> void subscribeInActivity(RxAppCompatActivity lifecycle, Class<T> eventType,
                                        Consumer<T> onNext) {
        subscribeInActivity(lifecycle, ActivityEvent.DESTROY, eventType, onNext);
    }

    public <T> void subscribeInActivity(RxAppCompatActivity lifecycle, ActivityEvent event,
                                        Class<T> eventType, Consumer<T> onNext) {
        toObservable(eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(event))
                .subscribe(onNext);
    }

    /**
     * 获取发送对应事件类型的观察者
     *
     * @param type 用于匹配订阅的事件类型
     * @param <T> 事件类型
     * @return 根据事件类型来订阅，订阅者只会收到相应类型的事件
     */
    public <T> io.reactivex.Observable<T> toObservable(Class<T> type) {
        // ofType keeps events that are instances of type, including subclasses, and casts them to
        // T.
        return mBus.ofType(type);
    }

    public <T> io.reactivex.Observable<T> toObservableInActivity(RxAppCompatActivity lifecycle,
                                                                 Class<T> type) {
        return toObservableInActivity(lifecycle, ActivityEvent.DESTROY, type);
    }

    public <T> io.reactivex.Observable<T> toObservableInActivity(RxAppCompatActivity lifecycle,
                                                                 ActivityEvent event,
                                                                 Class<T> type) {
        // No scheduler is applied here, so downstream operators run on whichever thread called
        // post.
        return mBus.ofType(type)
                .compose(lifecycle.bindUntilEvent(event));
    }

    public <T> io.reactivex.Observable<T> toObservableInFragment(RxFragment lifecycle,
                                                                 Class<T> type) {
        return mBus.ofType(type)
                .compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY));
    }

    public <T> io.reactivex.Observable<T> toObservableInFragment(RxFragment lifecycle,
                                                                 FragmentEvent event,
                                                                 Class<T> type) {
        return mBus.ofType(type)
                .compose(lifecycle.bindUntilEvent(event));
    }

    /**
     * 获取接收所有事件的观察者
     *
     * @return 订阅者会收到所有类型的事件
     */
    public Observable<Object> toObservable() {
        return mBus;
    }

    /**
     * 是否有订阅者订阅该主体。
     *
     * @return 有订阅者订阅该主体时返回true，否则返回false。
     */
    public boolean hasObservers() {
        return mBus.hasObservers();
    }

    /**
     * RxBus订阅事件
     *
     * @param object Object  Activity 或者 Fragment 对象
     * @param defObserver DefObserver 执行的动作
     */
    public <T> void subscribe(final Object object, Class<T> type, final DefObserver<T> defObserver) {
        // Unlike the lifecycle-bound variants, this chain ends only when unSubscribe is called
        // with the same object instance. That works because onSubscribe records the Disposable
        // under that object's key.
        toObservable(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is registered as soon as the chain is subscribed, so
                        // unSubscribe(object) can cancel it even before any event has arrived.
                        addDisposable(object, d);
                    }

                    @Override
                    public void onNext(T t) {
                        defObserver.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        defObserver.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        defObserver.onComplete();
                    }
                });
    }

    public void addDisposable(Object o, Disposable disposable) {
        if (mDisposableMap == null) {
            mDisposableMap = new HashMap<>();
        }
        // Each subscriber instance has its own set, so unSubscribe from one instance leaves other
        // instances of the same class alone. o must be non-null.
        String key = keyOf(o);
        // An existing set for this key gains the new Disposable; otherwise a new
        // CompositeDisposable is created and stored. For example, two subscribe calls with the
        // same fragment instance share one set, and one unSubscribe disposes both.
        if (mDisposableMap.get(key) != null) {
            mDisposableMap.get(key).add(disposable);
        } else {
            CompositeDisposable compositeSubscription = new CompositeDisposable();
            compositeSubscription.add(disposable);
            mDisposableMap.put(key, compositeSubscription);
        }
    }

    /**
     * 取消页面Rx订阅
     *
     * @param o Object Activity 或 Fragment
     */
    public void unSubscribe(Object o) {
        // No-op when nothing was ever subscribed for this object.
        if (mDisposableMap == null) {
            return;
        }

        String key = keyOf(o);
        if (!mDisposableMap.containsKey(key)) {
            return;
        }
        if (mDisposableMap.get(key) != null) {
            mDisposableMap.get(key).dispose();
        }

        // Removing the key means a later subscribe for the same object starts a fresh set.
        // Otherwise it would be added to the disposed set, and a disposed CompositeDisposable
        // disposes anything added to it immediately.
        mDisposableMap.remove(key);
    }

    private static String keyOf(Object o) {
        // The key is the class name plus the identity hash in hex, so it does not depend on any
        // overridden toString or equals. A null object throws NullPointerException here.
        return o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }

    public interface DefObserver<T> {
        void onNext(T t);

        void onError(Throwable e);

        void onComplete();
    }
}
