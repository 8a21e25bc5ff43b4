/*
 * Drives the game screen as a user would, using helpers from GameTestSupport: a game starts
 * through startGame, stones are placed by tapping ChessBoardView cells, and results are read from
 * the board's private fields and cell array and from the activity's views. Preferences set before
 * startGame choose the mode, the COM and who moves first. Beyond placing stones, the tests cover a
 * win, a loss, a tie, restart, take-back, the zoom and pan limits, and the round-screen layout.
 */
package com.syvotor.oppogobang;

import static com.syvotor.oppogobang.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvotor.oppogobang.bean.Com;
import com.syvotor.oppogobang.db.SettingPreference;
import com.syvotor.oppogobang.slice.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game screen played as a user would: taps on the board and the overlay, read back from the
 * board and the views.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void eachDifficultyAnswersThePlayersStoneWithOneWhiteStone() throws Exception {
        String[] coms = {SettingPreference.COM_1, SettingPreference.COM_2, SettingPreference.COM_3};
        ChessboardType[] types = {ChessboardType.AIDifficulty1, ChessboardType.AIDifficulty2, ChessboardType.AIDifficulty3};
        // Each COM is saved with difficulty i and made current before the start, so the board must
        // report types[i].
        for (int i = 0; i < coms.length; i++) {
            Com com = new Com();
            com.setName(coms[i]);
            com.setDifficult(i);
            prefs().setCom(coms[i], com);
            prefs().setCurrentCom(coms[i]);
            ChessBoardView board = board(startGame());
            assertEquals(types[i], field(board, "chessboardType"));

            // One tap at the centre must give one black stone there and exactly one white reply,
            // so the AI moves once per player stone.
            tapCell(board, 7, 7);
            assertEquals(1, cells(board)[7][7]);
            assertEquals(1, count(board, 1));
            assertEquals(1, count(board, 2));
        }
    }

    @Test
    public void aTapOnAnOccupiedCellOrOffTheBoardPlacesNothing() throws Exception {
        ChessBoardView board = board(startGame());
        tapCell(board, 7, 7);
        // The second tap hits the occupied centre and must place nothing.
        tapCell(board, 7, 7);
        // The view is taller than wide, so a point 10 px above its bottom edge lies below the
        // grid.
        assertTrue(board.getHeight() > board.getWidth());
        tap(board, 10, board.getHeight() - 10);
        assertEquals(1, count(board, 1));
        assertEquals(1, count(board, 2));
        // A false isAIWalking shows the refused taps started no AI turn.
        assertFalse((boolean) field(board, "isAIWalking"));
    }

    @Test
    public void theAIOpensWithBlackWhenItMovesFirstAndAfterARestart() throws Exception {
        prefs().setIsPlayerFirst(false);
        GuideActivity guide = startGame();
        ChessBoardView board = board(guide);
        assertEquals(1, count(board, 1));
        assertEquals(0, count(board, 2));

        int[][] cells = cells(board);
        // The AI's black opening may take the corner (0, 0); the player's white then goes to (14,
        // 0) instead.
        int x = cells[0][0] == 0 ? 0 : 14;
        tapCell(board, x, 0);
        // With the AI first, the player is white (2), and the AI answers the tap with a second
        // black stone.
        assertEquals(2, cells(board)[x][0]);
        assertEquals(2, count(board, 1));

        // Restart keeps the AI-first setting, so the new game again opens with one black stone.
        guide.findViewById(R.id.restart_button).performClick();
        settle();
        assertEquals(1, count(board, 1));
        assertEquals(0, count(board, 2));
    }

    @Test
    public void fiveInARowEndsATwoPlayerGameWithoutTouchingTheRecord() throws Exception {
        prefs().setIsDual(true);
        GuideActivity guide = startGame();
        ChessBoardView board = board(guide);
        // Black fills row 0 and white row 1, x 0..3 in turn; black's fifth stone at (4, 0) wins
        // before white plays again.
        for (int x = 0; x < 4; x++) {
            tapCell(board, x, 0);
            tapCell(board, x, 1);
        }
        tapCell(board, 4, 0);
        waitForGameOver(guide);

        View overlay = guide.findViewById(R.id.game_over_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("黑方赢了，恭喜！", ((TextView) guide.findViewById(R.id.game_over_text)).getText().toString());
        // A two-player game creates no COM record.
        assertNull(prefs().getCom(SettingPreference.COM_1));
        // Taps after the game is over place nothing.
        tapCell(board, 9, 9);
        assertEquals(0, cells(board)[9][9]);

        guide.findViewById(R.id.restart_button).performClick();
        settle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, count(board, 1) + count(board, 2));
    }

    @Test
    public void aWinAgainstTheAIIsALossInThePlayersRecord() throws Exception {
        Com com = new Com();
        com.setName(SettingPreference.COM_2);
        com.setDifficult(1);
        prefs().setCom(SettingPreference.COM_2, com);
        prefs().setCurrentCom(SettingPreference.COM_2);
        GuideActivity guide = startGame();
        ChessBoardView board = board(guide);
        // The player keeps to the far edge, a stone every other cell, and never blocks.
        for (int i = 0; i < 60 && !(boolean) field(board, "mIsGameOver"); i++) {
            int x = (i % 7) * 2;
            int y = 14 - (i / 7) * 2;
            // Cells the AI has taken are skipped, since a tap there would place nothing.
            if (cells(board)[x][y] == 0) {
                tapCell(board, x, y);
            }
        }
        waitForGameOver(guide);
        assertEquals("你输了，请再接再厉", ((TextView) guide.findViewById(R.id.game_over_text)).getText().toString());
        // The loss raises lose from 0 to 1 and leaves win at 0.
        assertEquals(1, prefs().getCom(SettingPreference.COM_2).getLose());
        assertEquals(0, prefs().getCom(SettingPreference.COM_2).getWin());
    }

    @Test
    public void aFullBoardIsATieUnlessItsLastStoneMakesFive() throws Exception {
        prefs().setIsDual(true);
        GuideActivity guide = startGame();
        // Filling all 225 cells with no five ends in a tie.
        fillBoard(board(guide), false);
        waitForGameOver(guide);
        assertEquals("平局，不分胜负！", ((TextView) guide.findViewById(R.id.game_over_text)).getText().toString());

        guide.findViewById(R.id.restart_button).performClick();
        fillBoard(board(guide), true);
        waitForGameOver(guide);
        assertEquals("黑方赢了，恭喜！", ((TextView) guide.findViewById(R.id.game_over_text)).getText().toString());
    }

    /**
     * Pairs of one colour along each row, shifted from row to row, make no five. With the swaps,
     * black's last stone (14, 13) completes (10..14, 13) and nothing else.
     */
    private static void fillBoard(ChessBoardView board, boolean fiveOnLastCell) throws Exception {
        // Colour is (x / 2 + y) % 2 in integer arithmetic: 113 cells for black and 112 for white,
        // 8 black on each even row and 7 on each odd one.
        List<int[]> black = new ArrayList<>();
        List<int[]> white = new ArrayList<>();
        for (int x = 0; x < 15; x++) {
            for (int y = 0; y < 15; y++) {
                // Two white cells, (12, 13) and (13, 13), turn black and two black cells, (12, 10)
                // and (4, 4), turn white, so the counts stay 113 and 112 and black still plays
                // last.
                boolean swapped = fiveOnLastCell && (y == 13 && (x == 12 || x == 13) || x == 12 && y == 10 || x == 4 && y == 4);
                ((x + 2 * y) / 2 % 2 == 0 != swapped ? black : white).add(new int[]{x, y});
            }
        }
        // Black moves first; the check on white's size skips the reply after black's 113th stone,
        // which fills the last empty cell.
        for (int i = 0; i < black.size(); i++) {
            tapCell(board, black.get(i)[0], black.get(i)[1]);
            if (i < white.size()) {
                tapCell(board, white.get(i)[0], white.get(i)[1]);
            }
        }
    }

    @Test
    public void takeBackRemovesTheLastBlackAndWhiteStonesOrIsRefused() throws Exception {
        GuideActivity guide = startGame();
        ChessBoardView board = board(guide);
        // With no stones yet, take-back is refused with a toast.
        choose(guide, openMenu(guide), R.id.dl_withdraw);
        assertEquals("无法悔棋,只能返回上一步", ShadowToast.getTextOfLatestToast());

        tapCell(board, 7, 7);
        tapCell(board, 0, 0);
        int stones = count(board, 1) + count(board, 2);
        // Example: two black and two white stones before; one take-back removes the player's last
        // black at (0, 0) and the AI's reply, leaving the first black.
        choose(guide, openMenu(guide), R.id.dl_withdraw);
        assertEquals(stones - 2, count(board, 1) + count(board, 2));
        assertEquals(1, count(board, 1));
        assertEquals(0, cells(board)[0][0]);
    }

    @Test
    public void zoomStaysInItsBoundsAndADragPansWithoutPlacing() throws Exception {
        ChessBoardView board = board(startGame());
        float center = board.getWidth() / 2f;
        // The fingers spread from 90 to 400 px from the centre, a factor above 4, yet the scale
        // stops at 3.0; pinching back stops at 1.0.
        pinch(board, center, 90, 400);
        assertEquals(3.0f, (float) field(board, "mScale"), 0.001f);
        pinch(board, center, 400, 90);
        assertEquals(1.0f, (float) field(board, "mScale"), 0.001f);

        // From 1.0, a scroll of -100 gives 1.2, and a scroll of 100000 goes back only to the 1.0
        // floor.
        scroll(board, -100);
        assertEquals(1.2f, (float) field(board, "mScale"), 0.001f);
        scroll(board, 100000);
        assertEquals(1.0f, (float) field(board, "mScale"), 0.001f);

        scroll(board, -100);
        float pivot = (float) field(board, "magnifierX");
        // A 50 px drag moves the magnifier pivot 50 px the other way and places no stone.
        board.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        board.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 150));
        board.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, 150));
        settle();
        assertEquals(pivot - 50, (float) field(board, "magnifierX"), 0.001f);
        assertEquals(0, count(board, 1));

        // Zoomed in, the stone goes to the cell under the finger, not to the cell of that point
        // on an unzoomed board.
        float scale = (float) field(board, "mScale");
        float pivotY = (float) field(board, "magnifierY");
        // Undoes the zoom about the pivot: a view point p maps to pivot + (p - pivot) / scale,
        // then divided by the cell size; with pivot 100 and scale 1.2, p 40 maps to 50.
        int x = (int) ((pivot - 50 + (40 - (pivot - 50)) / scale) / cellSize(board));
        int y = (int) ((pivotY + (40 - pivotY) / scale) / cellSize(board));
        // The two mappings must give different columns, or this tap could not tell them apart.
        assertTrue(x != (int) (40 / cellSize(board)));
        tap(board, 40, 40);
        assertEquals(1, cells(board)[x][y]);
    }

    private static void pinch(View view, float center, float from, float to) throws Exception {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // The first finger goes down at the left end of the starting span before the second
        // arrives.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, center - from, center));
        for (int step = 0; step <= 11; step++) {
            // Steps 0 to 10 move the span evenly from from to to; step 11 repeats to for the
            // pointer-up.
            float span = from + (to - from) * Math.min(step, 10) / 10;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = center + (i == 0 ? -span : span);
                coords[i].y = center;
            }
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN : step == 11 ? MotionEvent.ACTION_POINTER_UP : MotionEvent.ACTION_MOVE;
            // Pointer-down at step 0 and pointer-up at step 11 act on pointer index 1; moves carry
            // no index.
            action |= step % 11 == 0 ? 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : 0;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, center - to, center));
        // Advances the main looper's clock 300 ms so that work queued during the gesture runs
        // before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void scroll(View view, float amount) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, amount);
        long now = SystemClock.uptimeMillis();
        // The amount rides on the vertical-scroll axis of a rotary-encoder scroll event, sent as a
        // generic motion event.
        view.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_ROTARY_ENCODER, 0));
    }

    @Test
    public void theClockShowsHoursAndMinutes() throws Exception {
        GuideActivity guide = startGame();
        // Only the HH:MM form is checked, since the time shown follows the clock.
        assertTrue(((TextView) guide.findViewById(R.id.time_display)).getText().toString().matches("\\d{2}:\\d{2}"));
    }

    @Test
    @Config(qualifiers = "round")
    public void aRoundScreenUsesTheRoundedLayout() throws Exception {
        GuideActivity guide = startGame();
        View time = guide.findViewById(R.id.time_display);
        float density = guide.getResources().getDisplayMetrics().density;
        // On a round screen the clock's top margin is 24 dp, converted to px with the screen
        // density.
        assertEquals(Math.round(24 * density), ((android.view.ViewGroup.MarginLayoutParams) time.getLayoutParams()).topMargin);

        // Zoomed out to 0.8 and drawn 35 px right, the board leaves a margin at its left that
        // takes no stone; the same tap further right lands in the first column.
        ChessBoardView board = board(guide);
        assertEquals(320, board.getWidth());
        // Both taps are at y 125, in row 7; only the one at x 75 places a stone.
        tap(board, 55, 125);
        assertEquals(0, count(board, 1));
        tap(board, 75, 125);
        assertEquals(1, cells(board)[0][7]);
    }
}
