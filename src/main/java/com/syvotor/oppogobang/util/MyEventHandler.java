/*
 * Main-thread Handler singleton that fans out integer event codes: notifyObservers queues a
 * message from any thread, and handleMessage later passes its what value to each registered
 * observer, in registration order, on the main thread.
 */
package com.syvotor.oppogobang.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MyEventHandler extends Handler {

    private static MyEventHandler instance;
    private final List<IEventObserver> mListObservers = new ArrayList<>();

    private MyEventHandler(Looper looper) {
        super(looper);
    }

    /**
     * Created lazily; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized MyEventHandler getInstance() {
        if (null == instance) {
            instance = new MyEventHandler(Looper.getMainLooper());
        }
        return instance;
    }

    /**
     *
     * 注册观察者监听
     *
     */
    public void registerObserver(IEventObserver observer) {
        if (observer == null) {
            return;
        }
        // Duplicates are ignored, so an observer gets each event once however often it registers.
        if (!mListObservers.contains(observer)) {
            mListObservers.add(observer);
        }
    }

    /**
     *
     * 解绑观察者监听
     *
     */
    public void unRegisterObserver(IEventObserver observer) {
        mListObservers.remove(observer);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (null == msg) {
            return;
        }
        int what = msg.what;
        LogUtil.debug("MyEventHandler", "received event > " + what);
        for (IEventObserver observer : mListObservers) {
            observer.eventReceived(what);
        }
    }

    public void notifyObservers(int what) {
        // Delivery always goes through the message queue, even when this is called on the main
        // thread.
        sendMessage(obtainMessage(what));
    }

    public interface IEventObserver {
        void eventReceived(int what);
    }
}
