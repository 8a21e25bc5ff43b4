/*
 * Drives the game screen's menu as a user would. Each test starts GuideActivity, opens
 * SettingActivity through its menu word, clicks an item and feeds the menu's result back. It then
 * reads the board's private fields and the saved preferences. The choices persist in
 * SettingPreference, so a later startGame within the same test sees them, which several tests rely
 * on.
 */
package com.syvotor.oppogobang;

import static com.syvotor.oppogobang.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.syvotor.oppogobang.db.SettingPreference;
import com.syvotor.oppogobang.slice.GuideActivity;
import com.syvotor.oppogobang.slice.HelpActivity;
import com.syvotor.oppogobang.slice.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The menu of the game screen, driven from GuideActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void choosingCom2StartsAMiniMaxGameAndIsKeptForTheNextStart() throws Exception {
        GuideActivity guide = startGame();
        // A stone is placed first so the empty-board check below shows that choosing a difficulty
        // starts a new game.
        tapCell(board(guide), 7, 7);
        choose(guide, openMenu(guide), R.id.dl_com2);
        assertEquals(ChessboardType.AIDifficulty2, field(board(guide), "chessboardType"));
        assertEquals(0, count(board(guide), 1) + count(board(guide), 2));
        assertEquals(1, prefs().getCom(SettingPreference.COM_2).getDifficult());

        // A second startGame reads the saved choice back, so COM_2 is kept for the next start.
        assertEquals(ChessboardType.AIDifficulty2, field(board(startGame()), "chessboardType"));
    }

    @Test
    public void twoPlayerModeMakesTapsAlternateColours() throws Exception {
        GuideActivity guide = startGame();
        choose(guide, openMenu(guide), R.id.dl_dual);
        // In two-player mode the first tap is black (1) and the second white (2). The total of 2
        // shows no AI reply was added.
        tapCell(board(guide), 1, 1);
        tapCell(board(guide), 2, 2);
        assertEquals(1, cells(board(guide))[1][1]);
        assertEquals(2, cells(board(guide))[2][2]);
        assertEquals(2, count(board(guide), 1) + count(board(guide), 2));
        assertTrue(prefs().getIsDual());
    }

    @Test
    public void withdrawTakesTheLastMovesBack() throws Exception {
        // Two-player mode is set before the game starts so no AI moves come between the taps. Taps
        // alternate black, white, black, white.
        prefs().setIsDual(true);
        GuideActivity guide = startGame();
        tapCell(board(guide), 1, 1);
        tapCell(board(guide), 2, 2);
        tapCell(board(guide), 3, 3);
        tapCell(board(guide), 4, 4);
        // Withdraw removes the last two stones, (3,3) and (4,4), leaving (1,1) and (2,2).
        choose(guide, openMenu(guide), R.id.dl_withdraw);
        assertEquals(1, cells(board(guide))[1][1]);
        assertEquals(2, cells(board(guide))[2][2]);
        assertEquals(2, count(board(guide), 1) + count(board(guide), 2));
    }

    @Test
    public void aRefusedWithdrawIsDimmedAndExplained() throws Exception {
        GuideActivity guide = startGame();
        SettingActivity menu = openMenu(guide);
        // On a fresh board the menu is told withdraw is not possible, so the text is greyed and
        // choosing it only shows the toast.
        assertFalse(menu.getIntent().getBooleanExtra("can_withdraw", true));
        assertEquals(menu.getColor(R.color.color_gray), ((TextView) menu.findViewById(R.id.txt_withdraw)).getCurrentTextColor());
        choose(guide, menu, R.id.dl_withdraw);
        assertEquals("无法悔棋,只能返回上一步", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whoMovesFirstTakesEffectWithTheNextGame() throws Exception {
        GuideActivity guide = startGame();
        SettingActivity menu = openMenu(guide);
        menu.findViewById(R.id.computer_first_container).performClick();
        assertEquals(menu.getColor(R.color.color_button_green), ((TextView) menu.findViewById(R.id.computer_first)).getCurrentTextColor());
        // Choosing computer-first does not touch the current game: no black stone appears until a
        // restart.
        assertEquals(0, count(board(guide), 1));

        choose(guide, menu, R.id.dl_restart);
        // After the restart the computer has opened with one black stone and white has not moved.
        assertEquals(1, count(board(guide), 1));
        assertEquals(0, count(board(guide), 2));
        assertFalse(prefs().getIsPlayerFirst());
    }

    @Test
    public void aNewGameChosenWhileTheAIThinksStartsEmpty() throws Exception {
        GuideActivity guide = startGame();
        SettingActivity menu = openMenu(guide);
        ChessBoardView board = board(guide);
        // press leaves the AI's reply queued. awaitWorker lets the worker finish but keeps the
        // move it posted unrun, so the restart must discard it.
        press(board, 10, 10);
        awaitWorker();
        choose(guide, menu, R.id.dl_restart);
        assertEquals(0, count(board, 1) + count(board, 2));
        // The new game still works: the player's tap is black at (7,7) and exactly one white reply
        // follows.
        tapCell(board, 7, 7);
        assertEquals(1, cells(board)[7][7]);
        assertEquals(1, count(board, 2));
    }

    @Test
    public void backClosesTheGameScreen() throws Exception {
        GuideActivity guide = startGame();
        choose(guide, openMenu(guide), R.id.dl_back);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theRecordShowsTheWinsAgainstTheCurrentCom() throws Exception {
        GuideActivity guide = startGame();
        // A black win reported as true is counted as a win against the current COM, which the
        // menu's record text then shows.
        guide.gameOver(ChessboardEndType.BlackWin, true);
        TextView result = openMenu(guide).findViewById(R.id.txt_result);
        assertEquals("COM_1  胜 1  负 0", result.getText().toString());
    }

    @Test
    public void helpOpensAndItsBackButtonReturns() throws Exception {
        SettingActivity menu = openMenu(startGame());
        menu.findViewById(R.id.tx_tips).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // The help screen's back button finishes only the help screen, leaving the menu open.
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void choicesMadeFromMenuActivityAreSavedForTheNextGame() throws Exception {
        MenuActivity menuActivity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // MenuActivity starts SettingActivity as soon as it is set up, so the next started intent
        // is the menu's.
        Intent intent = shadowOf(menuActivity).getNextStartedActivity();
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        menu.findViewById(R.id.dl_com3).performClick();
        assertEquals(ChessboardType.AIDifficulty3, field(board(startGame()), "chessboardType"));
        // The menu was not started for a result here, so the COM_3 choice reaches the new game
        // only through the saved preferences.
        assertNull(menu.getCallingActivity());
    }
}
