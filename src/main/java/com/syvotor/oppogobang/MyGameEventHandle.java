/*
 * Turns a stream of directional events into page-turn callbacks. Each onPrevious or onNext call
 * raises its own counter and lowers the opposite one. When a counter reaches FACTOR, the listener
 * is notified, both counters are reset and a short vibration fires. Because each call lowers the
 * other side, events in the opposite direction delay a turn.
 */
package com.syvotor.oppogobang;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;

public class MyGameEventHandle {
    /**
     * With 0 or less, every single call triggers a turn, because a freshly reset counter becomes 1
     * after incrementing.
     */
    private int FACTOR = 10; // 触发一次翻页所需累计的事件次数
    private int pagePrevious = 0;
    private int pageNext = 0;
    private boolean vibrate = true; // 是否开启翻页震动反馈功能

    private Vibrator vibrator;
    private IPageChangerListener mIPageChangerListener;

    public MyGameEventHandle(Context context, IPageChangerListener listener) {
        mIPageChangerListener = listener;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setFACTOR(int factor) {
        FACTOR = factor;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * With FACTOR 10, nine calls leave pagePrevious 9 and pageNext -9; one onNext then drops
     * pagePrevious to 8. It always returns false.
     */
    public boolean onPrevious(MotionEvent event) {
        pagePrevious++;
        pageNext--;
        if (pagePrevious >= FACTOR) {
            if (mIPageChangerListener != null) {
                mIPageChangerListener.onPrevious(event);
            }
            // The counters reset even with no listener, so counting restarts either way.
            resetCounters();
            vibrate();
        }
        return false;
    }

    public boolean onNext(MotionEvent event) {
        pageNext++;
        pagePrevious--;
        if (pageNext >= FACTOR) {
            if (mIPageChangerListener != null) {
                mIPageChangerListener.onNext(event);
            }
            resetCounters();
            vibrate();
        }
        return false;
    }

    private void vibrate() {
        // The vibrate setting and a real vibrator must both be present before the 100 ms
        // default-amplitude pulse is sent.
        if (vibrate && vibrator != null && vibrator.hasVibrator()) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(vibrationEffect);
        }
    }

    private void resetCounters() {
        pagePrevious = 0;
        pageNext = 0;
    }

    public interface IPageChangerListener {
        public boolean onPrevious(MotionEvent event);

        public boolean onNext(MotionEvent event);
    }
}
