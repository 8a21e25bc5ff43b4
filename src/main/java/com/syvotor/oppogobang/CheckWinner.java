package com.syvotor.oppogobang;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for five stones of one colour standing unbroken in a row, a column or a diagonal.
 */
public class CheckWinner {
    // 横、竖、左上到右下、右上到左下
    private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

    /**
     * Holds the last line found. A later failed check keeps the earlier result.
     */
    private List<Point> mWinPoints = new ArrayList<>();

    /**
     * Returns true when five of the given stones stand in one line; getWinPoints then gives those
     * five. A longer line also counts.
     */
    public boolean checkFiveInLine(List<Point> points) {
        for (Point point : points) {
            for (int[] direction : DIRECTIONS) {
                List<Point> line = new ArrayList<>();
                // Each stone is tried as a start, so walking forward only still finds every line
                // from its first stone.
                for (int i = 0; i < 5; i++) {
                    Point next = new Point(point.x + direction[0] * i, point.y + direction[1] * i);
                    // contains scans the whole list, so one check costs about stones squared times
                    // twenty.
                    if (!points.contains(next)) {
                        break;
                    }
                    line.add(next);
                }
                // Exactly five are kept even when the line is longer.
                if (line.size() == 5) {
                    mWinPoints = line;
                    return true;
                }
            }
        }
        return false;
    }

    public List<Point> getWinPoints() {
        return mWinPoints;
    }
}
