package com.syvotor.oppogobang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvotor.oppogobang.db.SettingPreference;
import com.syvotor.oppogobang.slice.GuideActivity;
import com.syvotor.oppogobang.slice.SettingActivity;
import com.syvotor.oppogobang.util.GlobalThreadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the game screen with consent given, plays it with MotionEvents and reads the board.
 */
final class GameTestSupport {
    private GameTestSupport() {
    }

    static SettingPreference prefs() {
        SettingPreference.getInstance().init(RuntimeEnvironment.getApplication());
        return SettingPreference.getInstance();
    }

    static GuideActivity startGame() throws Exception {
        prefs().setAcceptPrivacy(true);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Waits for the AI's worker, leaving what it posted to the main looper queued. */
    static void awaitWorker() throws Exception {
        GlobalThreadManager.dispatchTask(() -> { }).get();
    }

    /** Waits for the AI's worker, then runs what it posted to the main looper. */
    static void settle() throws Exception {
        awaitWorker();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the zoom-out animation and the blink after a win run, so the overlay shows. */
    static void waitForGameOver(GuideActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 100 && activity.findViewById(R.id.game_over_overlay).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ChessBoardView board(GuideActivity activity) {
        return activity.findViewById(R.id.chess_board_view);
    }

    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A finger down and up at one point, leaving what it started queued. */
    static void press(View view, float x, float y) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    static void tap(View view, float x, float y) throws Exception {
        press(view, x, y);
        settle();
    }

    static float cellSize(ChessBoardView board) {
        return Math.min(board.getWidth(), board.getHeight()) / 15f;
    }

    static void tapCell(ChessBoardView board, int x, int y) throws Exception {
        tap(board, (x + 0.5f) * cellSize(board), (y + 0.5f) * cellSize(board));
    }

    /** 0 empty, 1 black, 2 white. */
    static int[][] cells(ChessBoardView board) throws Exception {
        return (int[][]) field(board, "mChessArrays");
    }

    static int count(ChessBoardView board, int stone) throws Exception {
        int count = 0;
        for (int[] column : cells(board)) {
            for (int cell : column) {
                count += cell == stone ? 1 : 0;
            }
        }
        return count;
    }

    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Opens the menu from the game screen, as its menu word does. */
    static SettingActivity openMenu(GuideActivity guide) {
        guide.findViewById(R.id.menu).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Clicks one of the menu's items and hands its result back to the game screen. */
    static void choose(GuideActivity guide, SettingActivity menu, int itemId) throws Exception {
        menu.findViewById(itemId).performClick();
        shadowOf(guide).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        settle();
    }
}
