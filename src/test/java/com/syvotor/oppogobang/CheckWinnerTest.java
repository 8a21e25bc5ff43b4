/*
 * Checks five-in-line detection in the four directions, a gap that breaks a line, and a line of
 * six.
 */
package com.syvotor.oppogobang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CheckWinnerTest {

    /**
     * Builds length points from (x, y) stepping by (dx, dy); line(5, 7, 1, -1, 3) gives (5, 7),
     * (6, 6), (7, 5).
     */
    private static List<Point> line(int x, int y, int dx, int dy, int length) {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            points.add(new Point(x + dx * i, y + dy * i));
        }
        return points;
    }

    @Test
    public void fiveInARowAColumnOrEitherDiagonalWin() {
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int[] d : directions) {
            List<Point> stones = line(5, 7, d[0], d[1], 5);
            // A stray stone at the head of the list makes the checker pass a point that starts no
            // line first; the winning five must still come back in line order, as items 1 to 5.
            stones.add(0, new Point(0, 0));
            CheckWinner checkWinner = new CheckWinner();
            assertTrue(checkWinner.checkFiveInLine(stones));
            assertEquals(stones.subList(1, 6), checkWinner.getWinPoints());
        }
    }

    @Test
    public void aBrokenLineOfFiveIsNoWin() {
        // A row four broken at x 4 before (5, 3), a column four and a diagonal four: none reaches
        // five.
        List<Point> stones = line(0, 3, 1, 0, 4);
        stones.add(new Point(5, 3));
        stones.addAll(line(9, 0, 0, 1, 4));
        stones.addAll(line(10, 10, 1, 1, 4));
        assertFalse(new CheckWinner().checkFiveInLine(stones));
    }

    @Test
    public void sixInARowWins() {
        CheckWinner checkWinner = new CheckWinner();
        assertTrue(checkWinner.checkFiveInLine(line(2, 14, 1, -1, 6)));
        // Only five of the six are reported.
        assertEquals(5, checkWinner.getWinPoints().size());
        assertTrue(line(2, 14, 1, -1, 6).containsAll(checkWinner.getWinPoints()));
    }
}
