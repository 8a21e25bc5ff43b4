package com.syvotor.oppogobang;

/**
 * An opponent that chooses a move on a 15x15 board, where 0 is empty, 1 is black and 2 is white.
 */
public interface AI {
    /**
     * The array is indexed [x][y], column then row, as the tests fill it.
     */
    Point getBestMove(int[][] chessArray);
}
