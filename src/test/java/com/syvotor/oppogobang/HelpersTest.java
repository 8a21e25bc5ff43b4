/*
 * Checks helper classes the app ships against their behaviour under Robolectric: a gesture handler
 * that counts page-turn events before turning, row colouring in a RecyclerView, observer
 * registration and delivery through the global event handler, and bitmap decoding from drawable
 * resources. Each test builds its own fixtures, such as a hand-laid-out list or a Resources
 * wrapper that counts streams, and asserts only on what the helper returns or changes. The
 * observer test idles the main looper before each check, so anything a notification posts there
 * has run before the assertion.
 */
package com.syvotor.oppogobang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotor.oppogobang.util.GlobalThreadManager;
import com.syvotor.oppogobang.util.ImageUtil;
import com.syvotor.oppogobang.util.MyEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The helpers that the app ships, each for what it promises.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void gameEventHandleTurnsAfterFactorEventsAndTheOppositeDirectionTakesProgressBack() {
        // Each listener callback records its direction here and returns the result of add, which
        // is always true for an ArrayList.
        List<String> turns = new ArrayList<>();
        MyGameEventHandle handle = new MyGameEventHandle(RuntimeEnvironment.getApplication(), new MyGameEventHandle.IPageChangerListener() {
            @Override
            public boolean onPrevious(MotionEvent event) {
                return turns.add("previous");
            }

            @Override
            public boolean onNext(MotionEvent event) {
                return turns.add("next");
            }
        });
        // With a factor of 3, the handler should turn only once progress in one direction reaches
        // three events.
        handle.setFACTOR(3);
        // Events are passed as null, so the counting path must not read the MotionEvent.
        handle.onNext(null);
        handle.onNext(null);
        handle.onPrevious(null);
        // Trace so far: next, next reaches 2, previous takes it back to 1, and this next brings it
        // to 2 again, so nothing has turned yet.
        handle.onNext(null);
        assertEquals(0, turns.size());
        // This next reaches 3 and fires a single "next" turn; the following three previous calls
        // then fire one "previous".
        handle.onNext(null);
        assertEquals(List.of("next"), turns);
        handle.onPrevious(null);
        handle.onPrevious(null);
        handle.onPrevious(null);
        assertEquals(List.of("next", "previous"), turns);
    }

    @Test
    public void itemSelectHandlerColoursTheSelectedRowAndClearsThePreviousOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        activity.setContentView(list);
        // The list is measured and laid out by hand so that getChildAt returns rows. Five 40-pixel
        // rows fill 200 of the 300 pixels, so all five children exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 300);

        SimpleItemSelectHandler handler = new SimpleItemSelectHandler();
        // -1 as the previous position stands for no earlier selection, so only row 1 is coloured.
        handler.handleSelect(list, -1, 1);
        handler.handleSelect(list, 1, 3);
        // Moving the selection from 1 to 3 resets row 1 to transparent and colours row 3 grey. Row
        // 0 was never touched, so it keeps no background at all.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(0xFFCCCCCC, ((ColorDrawable) list.getChildAt(3).getBackground()).getColor());
        assertNull(list.getChildAt(0).getBackground());
    }

    @Test
    public void eventsReachEachRegisteredObserverOnceAndNoneAfterUnregistering() {
        List<Integer> received = new ArrayList<>();
        MyEventHandler.IEventObserver first = received::add;
        MyEventHandler.IEventObserver second = what -> received.add(-what);
        GlobalThreadManager.registerEventObserver(first);
        // Registering the same observer twice must still lead to one delivery per notification, as
        // the check below shows.
        GlobalThreadManager.registerEventObserver(first);
        GlobalThreadManager.registerEventObserver(second);
        MyEventHandler.getInstance().notifyObservers(7);
        shadowOf(Looper.getMainLooper()).idle();
        // The order 7 then -7 shows one call each, first before second.
        assertEquals(List.of(7, -7), received);

        GlobalThreadManager.unRegisterEventObserver(first);
        GlobalThreadManager.unRegisterEventObserver(second);
        MyEventHandler.getInstance().notifyObservers(8);
        shadowOf(Looper.getMainLooper()).idle();
        // After both observers are unregistered the list stays at two entries, so the value 8
        // reached neither.
        assertEquals(2, received.size());
    }

    @Test
    public void imageUtilDecodesADrawableAtItsSizeOrSmallerWhenAsked() {
        Bitmap full = ImageUtil.getBitmapFromResource(RuntimeEnvironment.getApplication(), R.drawable.stone_black);
        assertEquals(64, full.getWidth());
        assertEquals(64, full.getHeight());
        // Asking for 16 by 16 gives a bitmap scaled down from the 64-pixel drawable.
        Bitmap small = ImageUtil.getBitmapFromResource(RuntimeEnvironment.getApplication(), R.drawable.stone_black, 16, 16);
        assertEquals(16, small.getWidth());
    }

    @Test
    public void imageUtilClosesEachResourceStreamItOpens() {
        Context app = RuntimeEnvironment.getApplication();
        int[] openedAndClosed = new int[2];
        // This Resources subclass counts each raw stream opened and each close on it, so the
        // checks can match the two counts.
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                openedAndClosed[0]++;
                return new FilterInputStream(super.openRawResource(id)) {
                    @Override
                    public void close() throws IOException {
                        openedAndClosed[1]++;
                        super.close();
                    }
                };
            }
        };
        // The wrapper hands the counting Resources to ImageUtil in place of the application's own.
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        assertEquals(64, ImageUtil.createBitmapByResId(R.drawable.stone_black, context).getWidth());
        assertEquals(16, ImageUtil.getBitmapFromResource(context, R.drawable.stone_black, 16, 16).getWidth());
        // The two calls open three streams between them, and every one of them is closed.
        assertEquals(3, openedAndClosed[0]);
        assertEquals(3, openedAndClosed[1]);
    }
}
