/*
 * Chooses a move by alpha-beta minimax over a 15×15 int grid, where 0 is empty and 1 and 2 are the
 * two sides' stones. getBestMove keeps the caller's array; on an empty board it returns a random
 * central cell, and otherwise it runs MinimaxWithDepth at even depths. Each node takes up to ten
 * empty cells near stones from getPossibleMoves. For each one it places a stone in the shared
 * array, flips switchPlayer, recurses, then clears the cell and flips back. Leaves are scored by
 * evaluate from evaluateWithPieceType run totals, and the root's choice is left in _bestMove.
 */
package com.syvotor.oppogobang;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MiniMaxAI implements AI{

    /**
     * Written by every maximizing node when its loop ends. The root's loop ends last, so after a
     * search this holds the root's choice; with no search it keeps the value from the last call.
     */
    Point _bestMove = new Point();
    /**
     * 0 makes this side place 1s, any other value 2s. The search toggles it at every ply, so
     * during MinimaxWithDepth it names the side about to move, and evaluate and evaluateWithTuple
     * read it that way.
     */
    private int playerType;

    ////  chessArray不copy场,使用网格作为参数传递,但是需要在每次修改后进行回溯
    private int[][] chessArray;
    /**
     * Stays 0 until setDepth is called; for example, 5 searches depth 2 and then 4.
     */
    int maxDepth;

    public MiniMaxAI(int playerType) {
        this.playerType = playerType;
    }
    public void setDepth(int depth) {
        this.maxDepth = depth;
    }

    /**
     * Returns false at the first non-zero cell and true only if every cell is 0.
     */
    private boolean isEmptyGrid(int[][] chessArray) {
        for (int i = 0; i < chessArray.length; i++) {
            for (int j = 0; j < chessArray[i].length; j++) {
                if (chessArray[i][j] == 0) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public Point getBestMove(int[][] chessArray) {
        this.chessArray = chessArray;
        if (isEmptyGrid(chessArray)) {
            Random random = new Random();
            int dx = random.nextInt(5);
            int dy = random.nextInt(5);
            // With dx and dy in 0..4, the opening falls in the square where both coordinates are 5
            // to 9.
            return new Point(dx+5, dy+5);
        }
        // Searches depth 2, 4 and so on up to maxDepth, stopping early once a score of at least
        // GGTupleTypeLiveFour is found; if maxDepth is below 2 no search runs and the previous
        // _bestMove is returned.
        for (int depth = 2; depth <= maxDepth; depth += 2) {
            // -Integer.MAX_VALUE is -2147483647, which can be represented, so this starting window
            // involves no overflow.
            int score = MinimaxWithDepth(depth, 1, -maxEvaluateValue(), maxEvaluateValue());
            if (score >= GGTupleTypeLiveFour) {
                return _bestMove;
            }
        }
        return _bestMove;
    }

    /**
     * sign 1 marks a maximizing node and -1 a minimizing one. Both branches place the stone for
     * the current playerType, so turns alternate through switchPlayer. Because sign and playerType
     * flip together at each ply, sign * evaluate() at any leaf gives the root side's view, even
     * when finished() stops the search at an odd depth.
     */
    private int MinimaxWithDepth(int depth, int sign, int alpha, int beta) {

        if (depth == 0 || finished()) {
            return sign*evaluate();
        }

        int value;
        Point bestMove = new Point();
        List<Point> moves = getPossibleMoves();

        if (sign > 0) {//极大时
            // A move becomes bestMove only if it scores strictly above alpha, and at the root that
            // is -2147483647.
            value = alpha;
            for (Point move : moves) {
                if (playerType == 0) {
                    chessArray[move.x][move.y] = 1;
                } else {
                    chessArray[move.x][move.y] = 2;
                }
                switchPlayer();
                // The child gets (value, beta), so the window narrows as the best score rises.
                int tmpValue = MinimaxWithDepth(depth-1, -sign, value, beta);
                switchPlayer();
                // Restoring the cell and playerType before the next sibling keeps the board and
                // side identical for every move tried.
                chessArray[move.x][move.y] = 0;
                if (tmpValue > value) {
                    value = tmpValue;
                    bestMove = move;
                    // The minimizing parent already has a line worth at most beta, so more moves
                    // here cannot change its choice.
                    if (value >= beta) {
                        break;
                    }
                }
            }
            // If no move beat alpha, or moves was empty, the newly created Point is what gets
            // stored.
            _bestMove = bestMove;
            return value;
        } else {
            // Mirrors the max branch: value starts at beta and falls, and alpha >= value means the
            // maximizing parent already has something at least as good.
            value = beta;
            for (Point move: moves) {
                if (playerType == 0) {
                    chessArray[move.x][move.y] = 1;
                } else {
                    chessArray[move.x][move.y] = 2;
                }

                switchPlayer();
                int tmpValue = MinimaxWithDepth(depth-1, -sign, alpha, value);
                switchPlayer();

                chessArray[move.x][move.y] = 0;
                if (tmpValue < value) {
                    value = tmpValue;
                    if (alpha >= value) {
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Pairs a candidate cell with its ordering score so that the sort moves them together.
     */
    class GGPointHelper{
        public Point point;
        public int score;
    }

    /**
     * Gathers empty cells near stones and scores them with getScoreWithPoint for the side to move.
     * It then sorts them by score, highest first, and returns at most ten, so no node branches
     * more than 10 ways.
     */
    private List<Point> getPossibleMoves() {

        List<Point> moves = new ArrayList<>();
        GGPointHelper[] bestPoints = new GGPointHelper[225];
        int bestScoreCount = 0;

        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 15; j++) {
                //// 记录所有点 中 score最高点
                Point point = new Point();
                point.x = i;
                point.y = j;

                if (isNeighbour(point)) {
                    GGPointHelper helper = new GGPointHelper();
                    helper.point = point;
                    helper.score = getScoreWithPoint(point);
                    bestPoints[bestScoreCount] = helper;
                    bestScoreCount++;
                }
            }
        }

        // Insertion sort, highest first; the strict > keeps equal scores in scan order, lower
        // first index first.
        for (int i = 1; i < bestScoreCount; i++) {
            GGPointHelper t = bestPoints[i];
            int j = i - 1;
            while (j >= 0 && t.score > bestPoints[j].score) {
                bestPoints[j+1] = bestPoints[j];
                j--;
            }
            bestPoints[j+1] = t;
        }

        // For example, 7 candidates are all returned, while 40 are cut to the top 10.
        if (bestScoreCount < 10) {
            for (int i = 0; i < bestScoreCount; i++) {
                moves.add(bestPoints[i].point);
            }
        } else {
           for (int i = 0; i < 10; i++) {
               moves.add(bestPoints[i].point);
           }
        }
        return moves;
    }

    /**
     * True only for an empty cell with a stone somewhere in the 5×5 square centred on it, skipping
     * cells off the board. On an empty board nothing qualifies, so getBestMove handles that case
     * before searching.
     */
    private boolean isNeighbour(Point point) {
        int m = point.x;
        int n = point.y;
        if (chessArray[m][n] != 0) {
            return false;
        }

        for (int i = m - 2; i <= m + 2; i++) {
            for (int j = n - 2; j <= n + 2; j++) {
                if (i < 0 || i >= 15 || j < 0 || j >= 15) {
                    continue;
                }
                if (chessArray[i][j] != 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A single run of five or more adds 100000 by itself, so a completed line always stops the
     * search. The test is on the sum, so smaller runs that add up to 100000 also stop it.
     */
    private boolean finished() {
        int total1 = evaluateWithPieceType(1);
        int total2 = evaluateWithPieceType(2);

        if (total1 >= GGTupleTypeFive || total2 >= GGTupleTypeFive) {
            return true;
        }
        return false;
    }

    /**
     * Own total minus the other side's, with playerType 0 owning the 1s. Example: 1s with one live
     * three (1000) against 2s with a dead two (10) give 990 for playerType 0 and -990 otherwise.
     */
    private int evaluate() {
        int total1 = evaluateWithPieceType(1);
        int total2 = evaluateWithPieceType(2);
        if (playerType == 0) {
            return (total1 - total2);
        } else {
            return total2 - total1;
        }
    }

    /**
     * Values for evaluateWithBlock. Some pairs are equal: a dead four and a live three are both
     * 1000, a dead three and a live two 100, a dead two and a live one 10.
     */
    public static final int GGTupleTypeFive = 100000;
    public static final int GGTupleTypeLiveFour = 10000;
    public static final int GGTupleTypeDeadFour = 1000;
    public static final int GGTupleTypeLiveThree = 1000;
    public static final int GGTupleTypeDeadThree = 100;
    public static final int GGTupleTypeLiveTwo = 100;
    public static final int GGTupleTypeDeadTwo = 10;
    public static final int GGTupleTypeLiveOne = 10;
    public static final int GGTupleTypeDeadOne = 1;

    /**
     * Finds every maximal run of type in the four line directions and adds
     * evaluateWithBlock(block, length). block counts how many of the run's two ends meet the board
     * edge or a non-empty cell.
     */
    private int evaluateWithPieceType(int type) {
        int row=0;
        int col=0;
        int i=0;
        int j=0;
        int k=0;
        int total=0;
        int init_block;
        int block;
        int number;

        //horizontal
        for(row=0;row<15;row++)
            for(col=0;col<15;col++)
                if(chessArray[row][col]==type)
                {
                    // Example: a line reading 0,1,1,1,0 for type 1 gives init_block 0. The scan
                    // stops at the empty fifth cell, so block stays 0 and the run of 3 adds
                    // GGTupleTypeLiveThree, 1000.
                    init_block=(col!=0 && chessArray[row][col-1]==0)?0:1;
                    // The for loop has no body; it only moves j to the first cell past the run
                    // while counting the run's length in number.
                    for (j=col+1,number=1;j<15 && chessArray[row][j]==type;j++,number++);
                    // A run closed at both ends gets block 2, which scores 0 unless it reaches
                    // five.
                    block=(j==15 || chessArray[row][j]!=0)?init_block+1:init_block;
                    total+=evaluateWithBlock(block, number);
                    //跳过已计数的连子
                    col=j;
                }

        //vertical
        for(col=0;col<15;col++)
            for(row=0;row<15;row++)
                if(chessArray[row][col]==type)
                {
                    // Same run scan along the first index, with the second index fixed.
                    init_block=(row!=0 && chessArray[row-1][col]==0)?0:1;
                    for (i=row+1,number=1;i<15 && chessArray[i][col]==type;i++,number++);
                    block=(i==15 || chessArray[i][col]!=0)?init_block+1:init_block;
                    total+=evaluateWithBlock(block, number);
                    row=i;
                }

        //top_label
        for(k=0;k<21;k++)
        {
            // k = 0..20 gives lengths 5, 6, up to 15, then back down to 5, so diagonals too short
            // to hold five are never visited. number holds the diagonal's length here, so run
            // length is i - row.
            number=15-Math.abs(k-10);
            if(k<=10)
                for(row=0;row<number;row++)
                {
                    // For k <= 10 the diagonal starts in the first row at second index 15 -
                    // number: k = 0 starts at (0, 10) and k = 10 is (r, r). i == number marks the
                    // board edge.
                    if(chessArray[row][15-number+row]==type)
                    {
                        init_block=(row!=0 && chessArray[row-1][15-number+row-1]==0)?0:1;
                        for(i=row+1;i<number &&  chessArray[i][15-number+i]==type;i++);
                        block=(i==number || chessArray[i][15-number+i]!=0)?init_block+1:init_block;
                        total+=evaluateWithBlock(block, i-row);
                        row=i;
                    }
                }
            else
                for(col=0;col<number;col++)
                {
                    // For k > 10 the diagonal starts at (15 - number, 0); k = 20 covers (10, 0) to
                    // (14, 4).
                    if(chessArray[15-number+col][col]==type)
                    {
                        init_block=(col!=0 && chessArray[15-number+col-1][col-1]==0)?0:1;
                        for(j=col+1;j<number && chessArray[15-number+j][j]==type;j++);
                        block=(j==number || chessArray[15-number+j][j]!=0)?init_block+1:init_block;
                        total+=evaluateWithBlock(block, j-col);
                        col=j;
                    }
                }
        }

        //bottom_label
        for(k=0;k<21;k++)
        {
            number=15-Math.abs(k-10);
            if(k<=10)
                for(row=0;row<number;row++)
                {
                    // Anti-diagonal from (0, number - 1) to (number - 1, 0); k = 0 covers (0, 4)
                    // to (4, 0).
                    if(chessArray[row][number-1-row]==type)
                    {
                        init_block=(row!=0 && chessArray[row-1][number-row]==0)?0:1;
                        for(i=row+1;i<number && chessArray[i][number-1-i]==type;i++);
                        block=(i==number || chessArray[i][number-1-i]!=0)?init_block+1:init_block;
                        total+=evaluateWithBlock( block, i-row);
                        row=i;
                    }
                }
            else
                for(col=0;col<number;col++)
                {
                    // For k > 10 it runs from (15 - number, 14) to the last row; k = 20 covers
                    // (10, 14) to (14, 10).
                    if(chessArray[15-number+col][14-col]==type)
                    {
                        init_block=(col!=0 && chessArray[15-number+col-1][14-col+1]==0)?0:1;
                        for(j=col+1;j<number && chessArray[15-number+j][14-j]==type;j++);
                        block=(j==number || chessArray[15-number+j][14-j]!=0)?init_block+1:init_block;
                        total+=evaluateWithBlock( block, j-col);
                        col=j;
                    }
                }
        }

        return total;
    }

    /**
     * Maps 0 to 1 and anything else to 0, so two calls bring back 0 or 1 but turn any other
     * starting value into 1.
     */
    private void switchPlayer() {
        if (playerType == 0) {
            playerType = 1;
        } else {
            playerType = 0;
        }
    }

    private int maxEvaluateValue() {
        return Integer.MAX_VALUE;
    }


    /**
     * Scores five-cell windows as GreedyAI.getScoreWithPoint does, but on the shared board and
     * with the side to move's weights. Callers pass only empty cells, so each window holds at most
     * four stones.
     */
    private int getScoreWithPoint(Point point) {
        int score = 0;

        //// 横着的情况
        int row = point.x;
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
     * Reads playerType as the search has switched it, so the favoured table follows the side about
     * to move.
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
    /**
     * Any length of 5 or more gives GGTupleTypeFive whatever the ends. Otherwise block 0 takes the
     * live value, 1 the dead value and 2 gives 0, for example 10000, 1000 and 0 for a run of four.
     */
    private int evaluateWithBlock(int block, int number) { //0 free, 1:block
        if(block==0)
        {
            switch (number)
            {
                case 1:
                    return GGTupleTypeLiveOne;
                case 2:
                    return GGTupleTypeLiveTwo;
                case 3:
                    return GGTupleTypeLiveThree;
                case 4:
                    return GGTupleTypeLiveFour;
                default:
                    return GGTupleTypeFive;
            }
        }
        else if(block==1)
        {
            switch (number)
            {
                case 1:
                    return GGTupleTypeDeadOne;
                case 2:
                    return GGTupleTypeDeadTwo;
                case 3:
                    return GGTupleTypeDeadThree;
                case 4:
                    return GGTupleTypeDeadFour;
                default:
                    return GGTupleTypeFive;
            }
        }
        else   //死棋
        {
            if(number>=5) return GGTupleTypeFive;
            else return 0;
        }
    }
}
