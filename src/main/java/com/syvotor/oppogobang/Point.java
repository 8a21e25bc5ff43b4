package com.syvotor.oppogobang;

/**
 * A cell of the board: x is the column and y the row. Two points are equal when both match.
 */
public class Point {
    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point)) {
            return false;
        }
        Point point = (Point) o;
        return x == point.x && y == point.y;
    }

    @Override
    public int hashCode() {
        // Equal points give equal hashes. For example, (1, 2) hashes to 33.
        return x * 31 + y;
    }
}
