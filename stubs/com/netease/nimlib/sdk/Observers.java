/*
 * Plain stand-in for the NetEase IM SDK: the observers registered for one kind of event; each
 * event reaches them on the main thread.
 */
package com.netease.nimlib.sdk;

import java.util.ArrayList;
import java.util.List;

public class Observers<T> {
    private final List<Observer<T>> observers = new ArrayList<>();

    public synchronized void register(Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register && observer != null) {
            observers.add(observer);
        }
    }

    public synchronized boolean isEmpty() {
        return observers.isEmpty();
    }

    public synchronized void post(final T event) {
        for (final Observer<T> observer : observers) {
            LocalFuture.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(event);
                }
            });
        }
    }
}
