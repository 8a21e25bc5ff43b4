/*
 * Touch events given to onTouchEvent drive the wrapped platform detector, which calls back through
 * an anonymous adapter into the listener. The getters only read the wrapped detector's values for
 * the gesture in progress, so they are useful from inside those callbacks.
 */
package com.syvotor.oppogobang;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Passes the gesture maths to android.view.ScaleGestureDetector and reports each step to a
 * listener that takes this detector.
 */
public class CustomScaleGestureDetector {
    private final ScaleGestureDetector mDetector;

    public CustomScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
        // The adapter drops the platform detector argument and passes
        // CustomScaleGestureDetector.this, so listeners read scale and focus through the wrapper,
        // which reads the same mDetector.
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The result goes back to the platform detector, where false means the movement
                // keeps accumulating until a step is accepted, so the next factor is taken from
                // the last accepted span.
                return listener.onScale(CustomScaleGestureDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false here makes the platform detector ignore the rest of this
                // gesture.
                return listener.onScaleBegin(CustomScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                listener.onScaleEnd(CustomScaleGestureDetector.this);
            }
        });
    }

    /**
     * Quick scale is the platform's one-finger double-tap-and-drag zoom.
     */
    public void setQuickScaleEnabled(boolean enabled) {
        mDetector.setQuickScaleEnabled(enabled);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    public float getFocusX() {
        return mDetector.getFocusX();
    }

    public float getFocusY() {
        return mDetector.getFocusY();
    }

    /**
     * Defaults accept every gesture at onScaleBegin, return false from onScale and do nothing at
     * the end; subclasses override only what they use.
     */
    public static class SimpleOnScaleGestureListener {
        public boolean onScale(CustomScaleGestureDetector detector) {
            return false;
        }

        public boolean onScaleBegin(CustomScaleGestureDetector detector) {
            return true;
        }

        public void onScaleEnd(CustomScaleGestureDetector detector) {
        }
    }
}
