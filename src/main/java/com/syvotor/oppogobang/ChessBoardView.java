/*
 * Draws a 15 × 15 gomoku board with its stones, lets the player zoom by pinch or crown rotation
 * and pan while zoomed, and turns a tap into a stone. A tap is mapped back through the current
 * zoom and pivot to a cell, then recorded in both the per-colour lists and the int table, and the
 * board is checked for five in a row or for being full. In a game against the computer, each
 * accepted tap starts a search through GlobalThreadManager, and the chosen move is applied on the
 * UI thread. That move is guarded by isAIWalking and by the identity of the table. A win zooms
 * back out and blinks the winning stones on a timer before the listener is told, while a tie tells
 * it after the zoom-out ends.
 */
package com.syvotor.oppogobang;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.syvotor.oppogobang.util.GlobalThreadManager;
import com.syvotor.oppogobang.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChessBoardView extends View {

    private static final String KEY_CROWN_VIBRATE_DIST = "crown_vibrator_instance";


    // 位图
    private Bitmap mWhitePiece;
    /**
     * Ring drawn under the most recent stone to mark the last move.
     */
    private Bitmap mCurrentPieceTarget;
    private Bitmap mBlackPiece;
    private Bitmap mCheckBoard;                   // 棋盘
    private Bitmap mMagnifierIcon;                // 放大镜图标

    // 尺寸（单位：像素）
    private int mViewWidth;     // 视图宽度
    /**
     * Side of one of the 15 cells, one fifteenth of the square board side.
     */
    private float cellWidth;    // 格子宽度

    private int translateX;     // x轴偏移量
    private int translateY;     // y轴偏移量
    // 触摸点相对于棋盘的相对位置
    private float touchStartX;
    private float touchStartY;
    /**
     * Pivot and finger positions saved at ACTION_DOWN; a drag shifts the pivot from lastX/lastY by
     * the finger's offset from touchStartX/touchStartY, and a tap must end within 1 px of the
     * start.
     */
    private float lastX, lastY;
    /**
     * Pivot of the canvas zoom; onDraw and the tap mapping clamp it the same way, and it snaps
     * back to the board centre whenever the zoom sits at its floor.
     */
    private float magnifierX, magnifierY; // 中心点固定点
    /**
     * Zoom factor; pinch and crown input clamp it to minScaleFactor..maxScaleFactor, and the
     * zoom-out animation ends at the floor.
     */
    private float mScale = 1.0f;


    private Vibrator vibrator;

    // 棋子
    private ArrayList<Point> mWhiteArray = new ArrayList<>();
    /**
     * Moves of each colour in play order; withdraw removes the last element of each list.
     */
    private ArrayList<Point> mBlackArray = new ArrayList<>();

    /**
     * Blink timer ticks since a win; while it is 5 or less, drawPieces shows winning stones on
     * even counts only.
     */
    private int blinkCount = 0;
    // 棋子表
    private int[][] mChessArrays = new int[15][15];

    // 获胜的五子连线棋子
    private List<Point> mWinPoints = new ArrayList<>();
    // 记录上一步下的子
    private Point currentMove = null;

    // 状态操作对象
    private Timer mBlinkTimer = new Timer();
    private CustomScaleGestureDetector scaleGestureDetector;

    /**
     * Held weakly so the view does not keep the listener alive; get() is called on it without a
     * null check, so setIGameOver must run before a game can end.
     */
    private WeakReference<IGameOver> mIGameOver;

    private boolean isMagnifierActive = false;
    private float minScaleFactor = 1.0f;
    private float maxScaleFactor = 3.0f;

    /**
     * Black moves first because this starts false; it flips after every stone, whether from a tap
     * or from the AI.
     */
    private boolean isWhiteTurn = false;
    /**
     * When true the player is black and the AI white; when false the AI takes black and opens.
     */
    private boolean isPlayerFirst = true;

    private final Paint paint = new Paint();

    private boolean mIsGameOver;
    private ChessboardEndType mEndType;
    private ChessboardType chessboardType = ChessboardType.AIDifficulty1; // AI难度
    private boolean isAIWalking = false;

    /**
     * Set from the start of a pinch until 200 ms after its end; while set, touches are consumed
     * without panning or placing a stone.
     */
    private boolean isScaling = false;
    private boolean isMultiTouchGesture = false;

    private Handler mCrownVibrateHandler;
    private HandlerThread mCrownVibrateHandlerThread;
    /**
     * Running sum of crown zoom change since the last haptic tick, compared against
     * mCrownToVibrateDist.
     */
    private float mCrownDelta;
    private float mCrownToVibrateDist;

    public ChessBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Starts a looper thread of its own whose handler runs the crown haptic calls; release() quits
     * it.
     */
    private void initCrownParams() {
        // Focusable so the view can hold focus, which is where scroll events from a rotary crown
        // are delivered.
        setFocusable(true);

        mCrownDelta = 0.1f;

        mCrownVibrateHandlerThread = new HandlerThread(getClass().getSimpleName() + "_CrownVibrate");
        mCrownVibrateHandlerThread.start();

        mCrownVibrateHandler = new Handler(mCrownVibrateHandlerThread.getLooper());

        mCrownToVibrateDist = 0.2f;
    }

    public void setScaleGestureDetector(CustomScaleGestureDetector scaleGestureDetector) {
        this.scaleGestureDetector = scaleGestureDetector;
    }

    public void setChessboardType(ChessboardType chessboardType) {
        this.chessboardType = chessboardType;
    }

    /**
     * An empty black list means no stone is down yet, so if the AI is to open, its search starts
     * now; placeAIPieces itself returns early in a two-player game.
     */
    public void setPlayerFirst(boolean playerFirst) {
        isPlayerFirst = playerFirst;
        if (mBlackArray.isEmpty() && !isPlayerFirst) {
            placeAIPieces();
        }
    }

    /**
     * Recycles every bitmap and nulls it, and stops the blink timer and the crown thread. Drawing
     * stones after this is not supported.
     */
    public void release() {
        mBlinkTimer.cancel();
        mCrownVibrateHandlerThread.quitSafely();
        if (mWhitePiece != null) {
            mWhitePiece.recycle();
            mWhitePiece = null;
        }
        if (mCurrentPieceTarget != null) {
            mCurrentPieceTarget.recycle();
            mCurrentPieceTarget = null;
        }
        if (mBlackPiece != null) {
            mBlackPiece.recycle();
            mBlackPiece = null;
        }
        if (mCheckBoard != null) {
            mCheckBoard.recycle();
            mCheckBoard = null;
        }
        if (mMagnifierIcon != null) {
            mMagnifierIcon.recycle();
            mMagnifierIcon = null;
        }
    }

    /**
     * Every board type other than DualPlayer is played against the computer.
     */
    public boolean isAIGaming() {
        return chessboardType != ChessboardType.DualPlayer;
    }

    /**
     * Decodes the five bitmaps once; drawing relies on them until release() nulls them. On a round
     * screen the zoom floor drops to 0.8 and the view starts at that zoom.
     */
    private void init(Context context) {
        initCrownParams();

        // 设置画笔为抗锯齿
        paint.setAntiAlias(true);
        // 设置画笔防抖动
        paint.setDither(true);
        // 设置样式为填充
        paint.setStyle(Paint.Style.FILL);

        // 加载位图资源
        mWhitePiece = BitmapFactory.decodeResource(getResources(), R.drawable.stone_white);
        mCurrentPieceTarget = BitmapFactory.decodeResource(getResources(), R.drawable.target2);
        mBlackPiece = BitmapFactory.decodeResource(getResources(), R.drawable.stone_black);
        mCheckBoard = BitmapFactory.decodeResource(getResources(), R.drawable.chessboard2);
        mMagnifierIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tips);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (getResources().getConfiguration().isScreenRound()) {
            minScaleFactor = 0.8f;
            mScale = 0.8f;
        }
        if (isAIGaming() && !isPlayerFirst) {
            placeAIPieces();
        }
    }

    /**
     * Multiplies the zoom by the gesture's factor and then clamps it, e.g. 2.5 × 1.5 = 3.75
     * becomes 3.0. The pivot follows the pinch focus, except at the floor, where it snaps back to
     * the centre. Returns whether the clamped zoom changed, so a pinch pushing past a limit
     * reports false.
     */
    public boolean onScale(CustomScaleGestureDetector detector) {
        float oldScale = mScale;
        float scaleFactor = detector.getScaleFactor();
        LogUtil.debug("chessboard scale", "onScale: " + detector.getFocusX() + ", " + detector.getFocusY() + ", scaleFactor: " + scaleFactor);
        mScale *= detector.getScaleFactor();
        // 限制缩放范围
        mScale = Math.max(minScaleFactor, Math.min(mScale, maxScaleFactor));
        magnifierX = detector.getFocusX();
        magnifierY = detector.getFocusY();

        if (mScale == minScaleFactor) {
            magnifierX = initialX();
            magnifierY = initialY();
        }
        invalidate();
        return oldScale != mScale;
    }

    public boolean onScaleBegin(CustomScaleGestureDetector detector) {
        isScaling = true;
        LogUtil.debug("chessboard scale", "onScaleBegin: " + detector.getFocusX() + ", " + detector.getFocusY());
        return true;
    }

    /**
     * isScaling is cleared 200 ms late, so the lift of the last pinch finger, which arrives with
     * one pointer, is not taken as a tap or a drag.
     */
    public void onScaleEnd(CustomScaleGestureDetector detector) {
        postDelayed(() -> {
            isScaling = false;
            LogUtil.debug("chessboard scale", "onScaleEnd: " + detector.getFocusX() + ", " + detector.getFocusY());
        }, 200);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The board is square and sized by the shorter side; e.g. 450 × 600 gives a 450 px board
        // with 30 px cells.
        mViewWidth = Math.min(w, h);

        cellWidth = (mViewWidth * 1.0f) / 15;
        translateX = (int) (((float) mViewWidth - mViewWidth) / 2);
        translateY = (int) (((float) mViewWidth - mViewWidth) / 2);
        // Centre the pivot, so at zoom 1 the canvas is unchanged.
        magnifierX = initialX();
        magnifierY = initialY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 调用canvas.save()保存当前Canvas状态
        canvas.save();
        // 确保mX和mY在View宽度和高度的范围内
        float adjustedX = Math.max(0, Math.min(magnifierX, mViewWidth));
        float adjustedY = Math.max(0, Math.min(magnifierY, mViewWidth));
        // On round screens the pivot may go up to 100 px past each edge; onTouchEvent clamps it
        // the same way, so a stone lands where it is drawn.
        if (getResources().getConfiguration().isScreenRound()) {
            adjustedX = Math.max(-100, Math.min(magnifierX, mViewWidth + 100));
            adjustedY = Math.max(-100, Math.min(magnifierY, mViewWidth + 100));
        }
        LogUtil.debug("canvas scale position", "adjustedX: " + adjustedX + ", adjustedY: " + adjustedY + ", mViewWidth: " + mViewWidth);
        // Zooms around the pivot: board point w is drawn at p + (w − p) × mScale, which is the
        // mapping that onTouchEvent inverts.
        canvas.scale(mScale, mScale, adjustedX, adjustedY);
        // 绘制棋盘
        if (mCheckBoard != null) {
            // On a round screen the board is shifted 35 px right and 35 px up, and drawPieces
            // shifts the stones by the same amount.
            canvas.drawBitmap(mCheckBoard, null, new Rect(offsetX(), offsetY(), mViewWidth + offsetX(), mViewWidth + offsetY()), paint);
        }

        // 绘制棋子
        drawPieces(canvas);
        // 调用canvas.restore()恢复Canvas状态
        canvas.restore();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            // The raw scroll value is negated and scaled by 0.002, so each axis unit changes the
            // zoom by 0.002 and one turning direction zooms in while the other zooms out.
            float delta = -event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 0.002f;

            mScale += delta;
            mScale = Math.max(minScaleFactor, Math.min(mScale, maxScaleFactor));

            // The sum grows until it reaches 0.2, and the next event resets it and ticks, but only
            // while the zoom is strictly inside its limits. With steps of 0.02, for example, that
            // is about every eleventh event.
            if (mCrownDelta < mCrownToVibrateDist) {
                mCrownDelta += Math.abs(delta);
            } else {
                mCrownDelta = 0;
                if (mScale < maxScaleFactor && mScale > minScaleFactor) {
                    vibrate();
                }
            }

            if (mScale == minScaleFactor) {
                magnifierX = initialX();
                magnifierY = initialY();
            }
            invalidate();
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Draws the board and stones at maximum zoom around the pivot, which is clamped to the board
     * as on a rectangular screen.
     */
    private void drawMagnifier(Canvas canvas) {
        // 调用canvas.save()保存当前Canvas状态
        canvas.save();

        // 确保mX和mY在View宽度和高度的范围内
        float adjustedX = Math.max(0, Math.min(magnifierX, mViewWidth));
        float adjustedY = Math.max(0, Math.min(magnifierY, mViewWidth));

        canvas.scale(maxScaleFactor, maxScaleFactor, adjustedX, adjustedY);

        drawBoard(canvas);
        drawPieces(canvas);

        // 调用canvas.restore()恢复Canvas状态
        canvas.restore();
    }

    /**
     * Round-screen shift applied to the board, the stones and the centre pivot; offsetY gives the
     * matching upward shift.
     */
    private int offsetX() {
        return getResources().getConfiguration().isScreenRound() ? 35 : 0;
    }

    private int offsetY() {
        return getResources().getConfiguration().isScreenRound() ? -35 : 0;
    }

    private void drawBoard(Canvas canvas) {
        if (mCheckBoard != null) {
            canvas.drawBitmap(mCheckBoard,
                    null,
                    new Rect(0, 0, mViewWidth, mViewWidth),
                    paint);
        }
    }

    /**
     * Each stone fills its cell, centred at ((x + 0.5) × cellWidth, (y + 0.5) × cellWidth) plus
     * the round-screen shift. The last-move ring is 10% wider and drawn first, so the stone covers
     * its middle; with 30 px cells, column 3 spans 90..120 and its ring 88.5..121.5. White stones
     * are drawn before black ones.
     */
    private void drawPieces(Canvas canvas) {
        // 棋子宽度
        float pieceWidth = 1.0f * cellWidth;
        // 目标位置宽度
        float targetWidth = 1.1f * pieceWidth; // 调整目标棋子显示的尺寸

        // 绘制白色棋子
        for (Point point : mWhiteArray) {
            // 计算白色棋子的绘制区域
            float left = ((point.x + .5f) * cellWidth) - pieceWidth / 2;
            float top = ((point.y + .5f) * cellWidth) - pieceWidth / 2;

            RectF rect = new RectF(offsetX() + left, offsetY() + top, left + pieceWidth + offsetX(), top + pieceWidth + offsetY());
            // 计算目标位置的绘制区域
            float targetLeft = ((point.x + .5f) * cellWidth) - targetWidth / 2;
            float targetTop = ((point.y + .5f) * cellWidth) - targetWidth / 2;
            RectF targetRect = new RectF(offsetX() + targetLeft, offsetY() + targetTop, targetLeft + targetWidth + offsetX(), targetTop + targetWidth + offsetY());

            // After a win, for blink counts 0..5 the winning stones are drawn on even counts (0,
            // 2, 4) and hidden on odd ones. Other stones, and all stones once the count passes 5,
            // are drawn normally; the ring appears only with a visible winning last move.
            if (mIsGameOver) {
                if (blinkCount <= 5) {
                    if (mWinPoints.contains(point)) {
                        if (blinkCount % 2 == 0) {
                            if (point.equals(currentMove)) {
                                canvas.drawBitmap(mCurrentPieceTarget, null, targetRect, paint);
                            }
                            canvas.drawBitmap(mWhitePiece, null, rect, paint);
                        }
                    } else {
                        canvas.drawBitmap(mWhitePiece, null, rect, paint);
                    }
                } else {
                    canvas.drawBitmap(mWhitePiece, null, rect, paint);
                }
            } else {
                // 在当前白棋目标位置也绘制目标样式
                if (point.equals(currentMove)) {
                    canvas.drawBitmap(mCurrentPieceTarget, null, targetRect, paint);
                }
                canvas.drawBitmap(mWhitePiece, null, rect, paint);
            }
        }

        // 绘制黑色棋子
        for (Point point : mBlackArray) {
            // 计算黑色棋子的绘制区域
            float left = ((point.x + 0.5f) * cellWidth) - pieceWidth / 2;
            float top = ((point.y + 0.5f) * cellWidth) - pieceWidth / 2;
            RectF rect = new RectF(offsetX() + left, offsetY() + top, left + pieceWidth + offsetX(), top + pieceWidth + offsetY());

            // 计算目标位置的绘制区域
            float targetLeft = ((point.x + 0.5f) * cellWidth) - targetWidth / 2;
            float targetTop = ((point.y + 0.5f) * cellWidth) - targetWidth / 2;
            RectF targetRect = new RectF(offsetX() + targetLeft, offsetY() + targetTop, targetLeft + targetWidth + offsetX(), targetTop + targetWidth + offsetY());

            // Same blink rules as for the white stones.
            if (mIsGameOver) {
                if (blinkCount <= 5) {
                    if (mWinPoints.contains(point)) {
                        if (blinkCount % 2 == 0) {
                            if (point.equals(currentMove)) {
                                canvas.drawBitmap(mCurrentPieceTarget, null, targetRect, paint);
                            }
                            canvas.drawBitmap(mBlackPiece, null, rect, paint);
                        }
                    } else {
                        canvas.drawBitmap(mBlackPiece, null, rect, paint);
                    }
                } else {
                    canvas.drawBitmap(mBlackPiece, null, rect, paint);
                }
            } else {
                // 在当前黑棋目标位置也绘制目标样式
                if (point.equals(currentMove)) {
                    canvas.drawBitmap(mCurrentPieceTarget, null, targetRect, paint);
                }
                canvas.drawBitmap(mBlackPiece, null, rect, paint);
            }
        }
    }


    /**
     * Refused once the game has ended, before any move, after a withdrawal until a new stone is
     * placed, and while the AI is searching. It also needs at least one stone in the player's own
     * colour: black when the player opens, white otherwise.
     */
    public boolean isCanWithdraw() {
        if (mIsGameOver) {
            return false;
        }
        // 对战还未开局
        if (currentMove == null) {
            return false;
        }

        if (isAIWalking) {
            return false;
        }

        // 当前的棋子数量太少
        if (isPlayerFirst) {
            if (mBlackArray.size() < 1) {
                return false;
            }
        } else {
            if (mWhiteArray.size() < 1) {
                return false;
            }
        }
        return true;
    }

    // 悔棋功能
    public void withdraw() {
        if (currentMove == null) {
            return;
        }
        // Logic to undo the last move
        if (!mWhiteArray.isEmpty()) {
            Point lastWhiteMove = mWhiteArray.remove(mWhiteArray.size() - 1);
            mChessArrays[lastWhiteMove.x][lastWhiteMove.y] = 0;
        }
        if (!mBlackArray.isEmpty()) {
            Point lastBlackMove = mBlackArray.remove(mBlackArray.size() - 1);
            mChessArrays[lastBlackMove.x][lastBlackMove.y] = 0;
        }
        currentMove = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After the game ends every touch is refused until restartGame clears the flag, so no
        // stone can be placed during the blink.
        if (mIsGameOver) {
            return false;
        }
        // The pinch detector sees each event first, so it can set isScaling before this method
        // decides what the event means.
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(event);
        }
        float touchX = event.getX();
        float touchY = event.getY();
        int pointerCount = event.getPointerCount();

        // 触摸动作
        int action = event.getActionMasked();
        LogUtil.debug("chessboard", "onTouchEvent: x=" + touchX + ", y=" + touchY + ", action=" + action + ", pointerCount=" + pointerCount);
        // Multi-finger events, and any event during or just after a pinch, are consumed without
        // panning or placing.
        if (isScaling || event.getPointerCount() > 1) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isMagnifierActive = true;
                isMultiTouchGesture = false;

                lastX = magnifierX;
                lastY = magnifierY;
                touchStartX = touchX; // 记录触摸开始时的X坐标
                touchStartY = touchY; // 记录触摸开始时的Y坐标

                return true;
            case MotionEvent.ACTION_MOVE:
                // Zooming around pivot p draws point w at w × s + p × (1 − s), so moving the pivot
                // by d moves the content by d × (1 − s). When zoomed in (s > 1) the pivot moves
                // against the finger so the board follows it: at s = 3, a 10 px drag moves the
                // pivot −10 px and the board +20 px.
                if (mScale > 1) {
                    magnifierX = lastX - (touchX - touchStartX);
                    magnifierY = lastY - (touchY - touchStartY);
                } else {
                    magnifierX = lastX + (touchX - touchStartX);
                    magnifierY = lastY + (touchY - touchStartY);
                }
                // At the zoom floor panning is off and the pivot stays pinned to the centre.
                if (mScale == minScaleFactor) {
                    magnifierX = initialX();
                    magnifierY = initialY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // 如果AI在走棋，抬手不做任何处理
                if (isAIWalking) {
                    return false;
                } else {
                    // 计算触摸移动的距离
                    double distance = Math.sqrt(Math.pow(Math.abs(touchX - touchStartX), 2) + Math.pow(Math.abs(touchY - touchStartY), 2));
                    if (distance > 1) {
                        // 移动距离较大，判定为滑动操作，不落子
                        return false;
                    } else {
                        isMagnifierActive = false;
                        if (isScaling || isMultiTouchGesture) {
                            return true;
                        }
                        // 确保mX和mY在View宽度和高度的范围内
                        float adjustedX = Math.max(0, Math.min(magnifierX, mViewWidth));
                        float adjustedY = Math.max(0, Math.min(magnifierY, mViewWidth));
                        if (getResources().getConfiguration().isScreenRound()) {
                            adjustedX = Math.max(-100, Math.min(magnifierX, mViewWidth + 100));
                            adjustedY = Math.max(-100, Math.min(magnifierY, mViewWidth + 100));
                        }
                        // Inverts the canvas zoom, w = p + (t − p) / s, and then removes the
                        // round-screen shift. For example, with s = 2, p = 100 and a tap at 160, x
                        // = 100 + 60 / 2 = 130, which with 30 px cells is column 4.
                        float changeX = adjustedX + (touchX - adjustedX) / mScale - offsetX();
                        float changeY = adjustedY + (touchY - adjustedY) / mScale - offsetY();
                        boolean isPlaceSuccess = placePiece(changeX, changeY);
                        invalidate();
                        // The AI answers only a tap that placed a stone without ending the game.
                        if (!mIsGameOver && isPlaceSuccess) {
                            if (isAIGaming()) {
                                placeAIPieces();
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                isMultiTouchGesture = true;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Rejects a tap off the board or on an occupied point. Otherwise it vibrates for 100 ms if the
     * device can, stores the stone in its colour's list and in the table (1 black, 2 white), marks
     * it as the last move, passes the turn and checks for an end. Returns whether a stone was
     * placed.
     */
    private boolean placePiece(float x, float y) {
        Point point = getValidPoint(x, y);

        if (point == null) return false;

        if (mWhiteArray.contains(point) || mBlackArray.contains(point)) return false;

        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(100);
            }
        }
        if (isWhiteTurn) {
            mWhiteArray.add(point);
            mChessArrays[point.x][point.y] = 2;
        } else {
            mBlackArray.add(point);
            mChessArrays[point.x][point.y] = 1;
        }
        currentMove = point;
        isWhiteTurn = !isWhiteTurn;
        checkGameOver();
        return true;
    }


    private Point getValidPoint(float x, float y) {
        // Flooring gives the cell index, e.g. x = 95 with 30 px cells gives column 3. Indices
        // outside 0..14 return null.
        int pieceX = (int) Math.floor((x - translateX) / cellWidth);
        int pieceY = (int) Math.floor((y - translateY) / cellWidth);

        // 检查是否超出棋盘范围
        if (pieceX < 0 || pieceX >= 15 || pieceY < 0 || pieceY >= 15) {
            return null;
        }
        return new Point(pieceX, pieceY);
    }

    /**
     * The board is full when no table cell is 0; the first empty cell found returns false.
     */
    private boolean isChessboardFull() {
        for (int i = 0; i < mChessArrays.length; i++) {
            for (int j = 0; j < mChessArrays[i].length; j++) {
                if (mChessArrays[i][j] == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    // 游戏是否结束
    private void checkGameOver() {
        // White is checked first, so black is checked only when white has no five.
        CheckWinner checkWinner
                = new CheckWinner();
        boolean isWhiteWin = checkWinner.checkFiveInLine(mWhiteArray);
        boolean isBlackWin = false;
        if (!isWhiteWin) {
            isBlackWin = checkWinner.checkFiveInLine(mBlackArray);
        }

        if (isWhiteWin || isBlackWin) {
            mIsGameOver = true;
            if (isWhiteWin) {
                mEndType = ChessboardEndType.WhiteWin;
            } else {
                mEndType = ChessboardEndType.BlackWin;
            }
            // Kept for the blink test in drawPieces.
            mWinPoints = checkWinner.getWinPoints();
            blinkCount = 0;
            // The zoom-out runs with an empty end action here, because on a win startBlink tells
            // the listener instead.
            scaleToOrigin(() -> {
            });
            startBlink();
        } else if (isChessboardFull()) {
            // A full board with no five ends the game as a tie. Here the listener is told only
            // after the zoom-out animation ends, through a weak reference so a detached view is
            // not kept alive.
            mIsGameOver = true;
            mEndType = ChessboardEndType.Tie;
            WeakReference<ChessBoardView> weakSelf = new WeakReference<>(this);
            scaleToOrigin(() -> {
                GlobalThreadManager.dispatchUITask(() -> {
                    ChessBoardView strongSelf = weakSelf.get();
                    if (strongSelf != null && strongSelf.mIsGameOver) {
                        IGameOver gameOver = strongSelf.mIGameOver.get();
                        if (gameOver != null) {
                            gameOver.gameOver(strongSelf.mEndType, isPlayerFirst);
                        }
                    }
                });
            });
        }
    }

    /**
     * Board centre plus the round-screen shift; the integer division drops the half pixel of an
     * odd width, e.g. 451 gives 225.
     */
    private float initialX() {
        return mViewWidth / 2 + offsetX();
    }

    private float initialY() {
        return mViewWidth / 2 + offsetY();

    }

    /**
     * Animates the pivot and zoom together, from their current values to the centre and the zoom
     * floor, over 500 ms. Each frame writes the three fields and requests a redraw; the property
     * names serve only as keys for reading back the animated values.
     */
    private void scaleToOrigin(Runnable onAnimationEnd) {
        float finalX = initialX();
        float finalY = initialY();
        float finalScale = minScaleFactor;

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("magnifierX", magnifierX, finalX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("magnifierY", magnifierY, finalY);
        PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("scale", mScale, finalScale);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvhX, pvhY, pvhScale);
        animator.setDuration(500); // Animation duration in milliseconds

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                magnifierX = (float) animation.getAnimatedValue("magnifierX");
                magnifierY = (float) animation.getAnimatedValue("magnifierY");
                mScale = (float) animation.getAnimatedValue("scale");
                postInvalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    /**
     * Replaces any running timer, since a cancelled Timer accepts no new tasks. From now on it
     * ticks every 400 ms, and each tick redraws and counts. The tick that lifts the count to 6,
     * about 2 s after the first, tells the listener on the UI thread and then cancels the timer.
     */
    private void startBlink() {
        if (mBlinkTimer != null) {
            mBlinkTimer.cancel();
        }
        mBlinkTimer = new Timer();
        mBlinkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postInvalidate();
                blinkCount++;
                if (blinkCount > 5) {
                    GlobalThreadManager.dispatchUITask(() -> {
                        // Checked again because a restart between the tick and this task clears
                        // mIsGameOver.
                        if (mIsGameOver) {
                            IGameOver gameOver = mIGameOver.get();
                            if (gameOver != null) {
                                gameOver.gameOver(mEndType, isPlayerFirst);
                            }
                        }
                    });
                    mBlinkTimer.cancel();
                }
            }
        }, 0, 400); // Delay of 0, period of 400ms
    }

    public void setIGameOver(IGameOver gameOver) {
        mIGameOver = new WeakReference<>(gameOver);
    }

    public interface IGameOver {
        void gameOver(ChessboardEndType endType, boolean isPlayerFirst);
    }

    /**
     * Builds a fresh engine for each search, passing 1 when the player opens and 0 otherwise. The
     * harder levels use the minimax engine at depth 5 and depth 7, and a two-player game returns
     * null.
     */
    private Point getAIBestMove() {
        if (!isAIGaming()) return null;

        switch (chessboardType) {
            case AIDifficulty1: {
                return new GreedyAI(isPlayerFirst ? 1 : 0).getBestMove(mChessArrays);
            }
            case AIDifficulty2: {
                MiniMaxAI miniMaxAI = new MiniMaxAI(isPlayerFirst ? 1 : 0);
                miniMaxAI.setDepth(5);
                return miniMaxAI.getBestMove(mChessArrays);
            }
            case AIDifficulty3: {
                MiniMaxAI miniMaxAI = new MiniMaxAI(isPlayerFirst ? 1 : 0);
                miniMaxAI.setDepth(7);
                return miniMaxAI.getBestMove(mChessArrays);
            }
            default:
                return null;
        }
    }

    private void placeAIPieces() {
        if (!isAIGaming()) return;

        // isAIWalking blocks a second search and makes taps ignored while one runs. It is cleared
        // on the UI thread after the move is applied, by a restart, or on the worker if the search
        // throws.
        if (isAIWalking) return;
        isAIWalking = true;
        // The table at dispatch time, compared by identity later to detect a restart.
        final int[][] board = mChessArrays;
        GlobalThreadManager.dispatchTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Point bestMove = getAIBestMove();
                    // The move is applied on the UI thread, where taps also change the lists and
                    // the table.
                    GlobalThreadManager.dispatchUITask(new Runnable() {
                        @Override
                        public void run() {
                            // A restart replaced the table meanwhile, so this move is dropped.
                            if (board != mChessArrays) return;
                            if (bestMove != null) {
                                // The AI takes white when the player opens and black otherwise,
                                // whatever isWhiteTurn holds, and then flips the turn just as a
                                // tap does.
                                if (isPlayerFirst) {
                                    mWhiteArray.add(bestMove);
                                    mChessArrays[bestMove.x][bestMove.y] = 2;
                                } else {
                                    mBlackArray.add(bestMove);
                                    mChessArrays[bestMove.x][bestMove.y] = 1;
                                }
                                currentMove = bestMove;
                                isWhiteTurn = !isWhiteTurn;
                                invalidate();
                                isAIWalking = false;
                                checkGameOver();
                            } else {
                                // With no move found the flag is still cleared, so taps work
                                // again.
                                isAIWalking = false;
                            }
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                    isAIWalking = false;
                }
            }
        });
    }

    /**
     * Clears the stones, the end state and the turn, leaving black to move; when the AI opens, its
     * first search starts at once.
     */
    public void restartGame() {
        mWhiteArray.clear();
        mBlackArray.clear();
        mIsGameOver = false;
        mEndType = ChessboardEndType.NotEnd;
        isWhiteTurn = false;
        // A fresh table replaces the old one, so the move of a search still running is dropped and
        // a new search may start.
        mChessArrays = new int[15][15];
        isAIWalking = false;
        invalidate();
        if (isAIGaming() && !isPlayerFirst) {
            placeAIPieces();
        }
    }

    /**
     * Haptic feedback is posted to the crown thread's handler, so it runs there.
     */
    private void vibrate() {
        mCrownVibrateHandler.post(() -> performHapticFeedback(HapticFeedbackConstants.GESTURE_START));
    }

    private void vibrateOnLimit() {
        mCrownVibrateHandler.post(() -> performHapticFeedback(HapticFeedbackConstants.GESTURE_END));
    }
}
