/*
 * Picks a move on a 15×15 int grid, where 0 is an empty cell and 1 and 2 are the two sides'
 * stones, by scoring one move ahead. getBestMove rates each empty cell with getScoreWithPoint,
 * which adds a weight for every five-cell window through that cell in four line directions.
 * getTupleTypeWithBlackNum classifies each window by its stone counts, and evaluateWithTuple turns
 * that class into a weight from the table chosen by playerType. The move is drawn at random among
 * the cells tied for the top score, and no state is kept between calls.
 */
package com.syvotor.oppogobang;

import java.util.Random;

public class GreedyAI implements AI {

    /**
     * Chooses the weight table in evaluateWithTuple: 0 favours windows holding only 1s, and any
     * other value favours windows holding only 2s.
     */
    private final int playerType;

    public GreedyAI(int playerType) {
        this.playerType = playerType;
    }

    /**
     * Needs at least one empty cell: on a full board bestScoreCount stays 0 and Random.nextInt(0)
     * throws IllegalArgumentException.
     */
    @Override
    public Point getBestMove(int[][] chessArray) {

        // Holds every cell tied for the best score so far; 225 is the whole board, so the ties can
        // never overflow it.
        Point[] bestPoints = new Point[225];
        // Starts at 0, so a cell that scores exactly 0 is still kept as a tie candidate until a
        // higher score resets the list.
        int bestScore = 0;
        int bestScoreCount = 0;

        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 15; j++) {
                // Occupied cells are never candidates, so a window scored for a candidate holds at
                // most four stones.
                if (chessArray[i][j] != 0) {
                    continue;
                }
                //// 记录所有点 中 score最高点
                Point point = new Point();
                point.x = i;
                point.y = j;
                int score = getScoreWithPoint(point, chessArray);

                // Example: scores 800, 815, 815 in scan order end with bestScore 815 and two tied
                // points; the 800 cell is dropped when the first 815 resets the count to 1.
                if (score == bestScore) {
                    bestPoints[bestScoreCount] = point;
                    bestScoreCount++;
                } else if (score > bestScore) {
                    bestPoints[0] = point;
                    bestScoreCount = 1;
                    bestScore = score;
                }
            }
        }
        Random random = new Random();
        return bestPoints[random.nextInt(bestScoreCount)];
    }

    /**
     * Adds evaluateWithTuple for each five-cell window that contains point and lies fully on the
     * board. A cell far from the edges sits in 5 windows per direction, 20 in all. The corner (0,
     * 0) sits in one window in each of the first three directions and in none on the fourth.
     */
    private int getScoreWithPoint(Point point, int[][] chessArray) {
        int score = 0;

        //// 横着的情况
        int row = point.x;
        // The window start runs from point.x down to point.x - 4. Starts below 0, or whose last
        // cell i + 4 passes 14, are skipped, so x = 0 or x = 14 gives one window and x = 7 gives
        // five.
        for (int i = row; i > point.x - 5; i--) {
            if (i < 0 || i + 4 >= 15) {
                continue;
            }
            int blackNum = 0;
            int whiteNum = 0;
            for (int m = i; m < i + 5; m++) {
                if (chessArray[m][point.y] == 1) {
                    blackNum++;
                }
                if (chessArray[m][point.y] == 2) {
                    whiteNum++;
                }
            }
            TupleType currentType = getTupleTypeWithBlackNum(blackNum, whiteNum);
            score += evaluateWithTuple(currentType);
        }

        //// 竖着的情况
        int column = point.y;
        for (int i = column; i > point.y - 5; i--) {
            if (i < 0 || i + 4 >= 15) {
                continue;
            }
            int blackNum = 0;
            int whiteNum = 0;
            for (int m = i; m < i + 5; m++) {
                if (chessArray[point.x][m] == 1) {
                    blackNum++;
                }
                if (chessArray[point.x][m] == 2) {
                    whiteNum++;
                }
            }
            TupleType currentType = getTupleTypeWithBlackNum(blackNum, whiteNum);
            score += evaluateWithTuple(currentType);
        }

        //// 从左上到右下的情况
        int x1 = point.x;
        int y1 = point.y;
        // Each window runs toward higher values of both indices from (x1, y1). The start steps
        // back diagonally, so point is the first, then second, up to the fifth cell. The skip path
        // must decrement too, or the loop would never end.
        while (x1 > point.x - 5 && y1 > point.y - 5) {
            if (x1 < 0 || y1 < 0 || x1 + 4 >= 15 || y1 + 4 >= 15) {
                x1--;
                y1--;
                continue;
            }
            int blackNum = 0;
            int whiteNum = 0;
            for (int m = x1, n = y1; m < x1 + 5 && n < y1 + 5; m++, n++) {
                if (chessArray[m][n] == 1) {
                    blackNum++;
                }
                if (chessArray[m][n] == 2) {
                    whiteNum++;
                }
            }
            TupleType currentType = getTupleTypeWithBlackNum(blackNum, whiteNum);
            score += evaluateWithTuple(currentType);
            x1--;
            y1--;
        }

        //// 从右上到左下的情况
        int x2 = point.x;
        int y2 = point.y;
        // Windows here go up in the first index and down in the second, so a start needs y2 - 4 >=
        // 0.
        while (x2 > point.x - 5 && y2 < point.y + 5) {
            if (x2 < 0 || y2 >= 15 || x2 + 4 >= 15 || y2 - 4 < 0) {
                x2--;
                y2++;
                continue;
            }
            int blackNum = 0;
            int whiteNum = 0;
            for (int m = x2, n = y2; m < x2 + 5 && n > y2 - 5; m++, n--) {
                if (chessArray[m][n] == 1) {
                    blackNum++;
                }
                if (chessArray[m][n] == 2) {
                    whiteNum++;
                }
            }
            TupleType currentType = getTupleTypeWithBlackNum(blackNum, whiteNum);
            score += evaluateWithTuple(currentType);
            x2--;
            y2++;
        }
        return score;
    }

    /**
     * An empty window is Blank, and 1 to 4 stones of a single value give that value's class. Any
     * mix is Polluted, and so are five of one value, which cannot occur around the empty cells
     * scored here.
     */
    private TupleType getTupleTypeWithBlackNum(int blackNum, int whiteNum) {
        if (blackNum + whiteNum == 0) {
            return TupleType.GGTupleTypeBlank;
        }
        if (blackNum == 1 && whiteNum == 0) {
            return TupleType.GGTupleTypeB;
        }
        if (blackNum == 2 && whiteNum == 0) {
            return TupleType.GGTupleTypeBB;
        }
        if (blackNum == 3 && whiteNum == 0) {
            return TupleType.GGTupleTypeBBB;
        }
        if (blackNum == 4 && whiteNum == 0) {
            return TupleType.GGTupleTypeBBBB;
        }
        if (blackNum == 0 && whiteNum == 1) {
            return TupleType.GGTupleTypeW;
        }
        if (blackNum == 0 && whiteNum == 2) {
            return TupleType.GGTupleTypeWW;
        }
        if (blackNum == 0 && whiteNum == 3) {
            return TupleType.GGTupleTypeWWW;
        }
        if (blackNum == 0 && whiteNum == 4) {
            return TupleType.GGTupleTypeWWWW;
        }
        return TupleType.GGTupleTypePolluted;
    }

    /**
     * With playerType 0, four 1s are worth 800000 and four 2s 100000, so at equal counts extending
     * the 1s outweighs blocking the 2s. Any other playerType swaps the two. Blank is 7 either way
     * and Polluted adds 0.
     */
    private int evaluateWithTuple(TupleType tupleType) {
        if (playerType == 0) {
            switch (tupleType) {
                case GGTupleTypeBlank:
                    return 7;
                case GGTupleTypeB:
                    return 35;
                case GGTupleTypeBB:
                    return 800;
                case GGTupleTypeBBB:
                    return 15000;
                case GGTupleTypeBBBB:
                    return 800000;
                case GGTupleTypeW:
                    return 15;
                case GGTupleTypeWW:
                    return 400;
                case GGTupleTypeWWW:
                    return 1800;
                case GGTupleTypeWWWW:
                    return 100000;
                case GGTupleTypePolluted:
                    return 0;
            }
        } else {
            switch (tupleType) {
                case GGTupleTypeBlank:
                    return 7;
                case GGTupleTypeB:
                    return 15;
                case GGTupleTypeBB:
                    return 400;
                case GGTupleTypeBBB:
                    return 1800;
                case GGTupleTypeBBBB:
                    return 100000;
                case GGTupleTypeW:
                    return 35;
                case GGTupleTypeWW:
                    return 800;
                case GGTupleTypeWWW:
                    return 15000;
                case GGTupleTypeWWWW:
                    return 800000;
                case GGTupleTypePolluted:
                    return 0;
            }
        }
        return 0;
    }
}
