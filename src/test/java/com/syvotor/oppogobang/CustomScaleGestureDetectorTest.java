/*
 * Feeds a synthetic two-finger pinch through the wrapper and checks that the listener gets the
 * wrapper's scale and focus, a begin call and, last of all, an end call.
 */
package com.syvotor.oppogobang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomScaleGestureDetectorTest {

    @Test
    public void aPinchReportsItsScaleAndFocusToTheListener() {
        List<String> calls = new ArrayList<>();
        float[] scale = {1};
        CustomScaleGestureDetector detector = new CustomScaleGestureDetector(RuntimeEnvironment.getApplication(),
                new CustomScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScaleBegin(CustomScaleGestureDetector d) {
                        calls.add("begin");
                        return true;
                    }

                    @Override
                    public boolean onScale(CustomScaleGestureDetector d) {
                        // onScale returns true, so each factor is measured from the previous step
                        // and their product is the whole span ratio since the gesture began.
                        scale[0] *= d.getScaleFactor();
                        assertEquals(300, d.getFocusX(), 0.01f);
                        assertEquals(200, d.getFocusY(), 0.01f);
                        return true;
                    }

                    @Override
                    public void onScaleEnd(CustomScaleGestureDetector d) {
                        calls.add("end");
                    }
                });
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        // Each finger stands spans[i] from x 300 on row 200, so across the five events the fingers
        // are 300, 300, 400, 600 and 600 apart, and the focus stays at (300, 200).
        int[] spans = {150, 150, 200, 300, 300};
        // The second finger goes down and up with pointer index 1 packed into the action, so
        // finger 0 stays down when the gesture ends.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = 300 - spans[i];
            coords[1].x = 300 + spans[i];
            coords[0].y = coords[1].y = 200;
            // The first event carries finger 0 alone; every later one carries both.
            int pointers = i == 0 ? 1 : 2;
            // Events are 20 ms apart under one down time; properties[0].id keeps its default of 0.
            detector.onTouchEvent(MotionEvent.obtain(now, now + i * 20, actions[i], pointers, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        // The gesture begins at the first move (fingers 400 apart) and ends 600 apart.
        assertEquals(1.5f, scale[0], 0.01f);
        assertTrue(calls.contains("begin"));
        // end is the last recorded call.
        assertEquals("end", calls.get(calls.size() - 1));
    }
}
