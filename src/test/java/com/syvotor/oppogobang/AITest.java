/*
 * Tests both opponents through the AI interface on small hand-built positions, plus one check that
 * the searching opponent gives back the board array unchanged. Boards are indexed [x][y].
 */
package com.syvotor.oppogobang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Both opponents playing white (playerType 1, as when the player moves first).
 */
public class AITest {

    private static AI[] opponents() {
        MiniMaxAI miniMaxAI = new MiniMaxAI(1);
        miniMaxAI.setDepth(5);
        return new AI[]{new GreedyAI(1), miniMaxAI};
    }

    /**
     * Fills row y from fromX to toX inclusive, in place, and returns the same array so calls can
     * nest.
     */
    private static int[][] board(int stone, int y, int fromX, int toX, int[][] board) {
        for (int x = fromX; x <= toX; x++) {
            board[x][y] = stone;
        }
        return board;
    }

    @Test
    public void eachOpponentCompletesItsOwnFourBeforeBlockingOne() {
        for (AI ai : opponents()) {
            // White (2) has four at x 3..6 on row 7 and black four on row 10; either end of
            // white's four, x 2 or x 7, wins at once.
            int[][] chessArray = board(1, 10, 3, 6, board(2, 7, 3, 6, new int[15][15]));
            Point move = ai.getBestMove(chessArray);
            assertEquals(7, move.y);
            assertTrue(move.x == 2 || move.x == 7);
        }
    }

    @Test
    public void eachOpponentBlocksAFourWithOneOpenEnd() {
        for (AI ai : opponents()) {
            int[][] chessArray = board(1, 7, 3, 6, new int[15][15]);
            // White at x 2 closes one end of black's four on row 7, leaving (7, 7) as the only
            // cell that stops five.
            chessArray[2][7] = 2;
            chessArray[10][12] = 2;
            chessArray[12][3] = 1;
            assertEquals(new Point(7, 7), ai.getBestMove(chessArray));
        }
    }

    @Test
    public void miniMaxLeavesTheBoardItSearchedAsItFoundIt() {
        int[][] chessArray = board(1, 7, 5, 7, board(2, 8, 5, 6, new int[15][15]));
        // Each row is cloned, since cloning only the outer array would share its rows with the
        // board being searched.
        int[][] before = new int[15][];
        for (int x = 0; x < 15; x++) {
            before[x] = chessArray[x].clone();
        }
        opponents()[1].getBestMove(chessArray);
        assertArrayEquals(before, chessArray);
    }
}
