// Stand-in for RxLife's ObservableLife (not served): a subscription that ends at the owner's ON_DESTROY.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final Lifecycle lifecycle;

    ObservableLife(Observable<T> upstream, Lifecycle lifecycle) {
        this.upstream = upstream;
        this.lifecycle = lifecycle;
    }

    public void subscribe(Observer<? super T> observer) {
        upstream.subscribe(new Observer<T>() {
            private LifecycleEventObserver watcher;

            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    d.dispose();
                    return;
                }
                watcher = (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        d.dispose();
                    }
                };
                lifecycle.addObserver(watcher);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                lifecycle.removeObserver(watcher);
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                lifecycle.removeObserver(watcher);
                observer.onComplete();
            }
        });
    }
}
