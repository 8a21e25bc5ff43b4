/*
 * The main game screen chooses a round or square board layout, then configures ChessBoardView from
 * stored settings: dual mode or computer difficulty, and who moves first. It also shows a clock
 * and forwards scale gestures to the board. Without saved privacy consent, it opens
 * PrivacyActivity on top. The menu is SettingActivity, whose result asks for a withdraw, a restart
 * with new options or exit. When the board reports game over, an overlay shows the result. Against
 * the computer, the current opponent's win or loss count is also updated and saved.
 */
package com.syvotor.oppogobang.slice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvotor.oppogobang.ChessBoardView;
import com.syvotor.oppogobang.ChessboardEndType;
import com.syvotor.oppogobang.ChessboardType;
import com.syvotor.oppogobang.CustomScaleGestureDetector;
import com.syvotor.oppogobang.MainAbility;
import com.syvotor.oppogobang.R;
import com.syvotor.oppogobang.bean.Com;
import com.syvotor.oppogobang.db.SettingPreference;
import com.syvotor.oppogobang.util.GlobalThreadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GuideActivity extends AppCompatActivity implements ChessBoardView.IGameOver {
    /**
     * These codes tell the two sub-activity results apart in onActivityResult.
     */
    private static final int PRIVACY_REQUEST_CODE = 200;
    private static final int MENU_REQUEST_CODE = 201;

    private ChessBoardView chessBoardView;
    private TextView restartButton;
    private RelativeLayout gameOverOverlay;
    private TextView gameOverText;
    private TextView timeDisplay;
    /**
     * The handler is bound to the main looper so the clock runnable touches timeDisplay on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private CustomScaleGestureDetector scaleGestureDetector;

    private void startClock() {
        // The first run is posted with no delay so the time appears at once. The runnable then
        // reposts itself every 60000 ms, without aligning to minute boundaries, so the shown
        // minute can lag by up to a minute.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String dateTime = formatter.format(new Date());
                timeDisplay.setText(dateTime);
                handler.postDelayed(this, 60000);
            }
        }, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SettingPreference must be initialised here, before any settings are read below, or its
        // getters would dereference a null context.
        GlobalThreadManager.init(this);
        SettingPreference.getInstance().init(this);

        if (getResources().getConfiguration().isScreenRound()) {
            setContentView(R.layout.chessboard_layout_rounded);
        } else {
            setContentView(R.layout.chessboard_layout);
        }
        chessBoardView = findViewById(R.id.chess_board_view);
        chessBoardView.setIGameOver(this);
        timeDisplay = findViewById(R.id.time_display);
        // timeDisplay must already be found, because the posted clock runnable writes to it.
        startClock();

        if (SettingPreference.getInstance().getIsDual()) {
            chessBoardView.setChessboardType(ChessboardType.DualPlayer);
        } else {
            String currentCom = SettingPreference.getInstance().getCurrentCom();
            // When no opponent is saved, COM_1 is used and stored, so later reads such as gameOver
            // see the same key.
            if(currentCom == null){
                currentCom = SettingPreference.COM_1;
                SettingPreference.getInstance().setCurrentCom(currentCom);
            }
            Com com = SettingPreference.getInstance().getCom(currentCom);
            // A missing record is created with difficulty 0 and zero wins and losses, then saved,
            // so gameOver can read and update it later.
            if(com == null){
                com = new Com();
                com.setName(currentCom);
                com.setDifficult(0);
                com.setWin(0);
                com.setLose(0);
                SettingPreference.getInstance().setCom(currentCom, com);
            }
            // Difficulty 0, 1 and 2 map to AIDifficulty1, AIDifficulty2 and AIDifficulty3; any
            // other value sets no type here.
            switch (com.getDifficult()) {
                case 0:
                    chessBoardView.setChessboardType(ChessboardType.AIDifficulty1);
                    break;

                case 1:
                    chessBoardView.setChessboardType(ChessboardType.AIDifficulty2);
                    break;

                case 2:
                    chessBoardView.setChessboardType(ChessboardType.AIDifficulty3);
                    break;
            }
        }
        boolean isPlayerFirst = SettingPreference.getInstance().getIsPlayerFirst();
        chessBoardView.setPlayerFirst(isPlayerFirst);

        gameOverOverlay = findViewById(R.id.game_over_overlay);
        gameOverText = findViewById(R.id.game_over_text);
        restartButton = findViewById(R.id.restart_button);
        restartButton.setOnClickListener(view -> {
            gameOverOverlay.setVisibility(View.GONE);
            chessBoardView.restartGame();
        });

        TextView menuButton = findViewById(R.id.menu);
        menuButton.setOnClickListener(view -> {
            startMenuActivity();
        });

        // The detector's callbacks pass through ScaleListener to the board's own onScale methods.
        scaleGestureDetector = new CustomScaleGestureDetector(this, new ScaleListener());
        scaleGestureDetector.setQuickScaleEnabled(true);
        chessBoardView.setScaleGestureDetector(scaleGestureDetector);

        // The check runs after the board is set up, so the game screen already sits under the
        // privacy screen.
        if (!SettingPreference.getInstance().isAcceptPrivacy()) {
            startActivityForResult(new Intent(this, PrivacyActivity.class), PRIVACY_REQUEST_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback stops the self-reposting clock runnable from running after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (chessBoardView != null) {
            chessBoardView.release();
        }
        if(restartButton != null){
            restartButton.setOnClickListener(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is fed to the scale detector first; its result is ignored, and the default
        // handling decides the return value.
        scaleGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void onMenuClick(View view) {
        startMenuActivity();
    }

    void startMenuActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        // Sends the board's current withdraw state under can_withdraw.
        intent.putExtra("can_withdraw", chessBoardView.isCanWithdraw());
        startActivityForResult(intent, MENU_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData){
        super.onActivityResult(requestCode, resultCode, intentData);
        Log.d("GuideActivity", "requestCode = " + requestCode);
        // A result with no Intent is ignored. A missing privacy_result counts as 1, which starts
        // MainAbility before finishing this screen; any other value only finishes.
        if (requestCode == PRIVACY_REQUEST_CODE && intentData != null) {
            int privacyResult = intentData.getIntExtra("privacy_result", 1);
            Log.d("GuideActivity", "privacyResult = " + privacyResult);
            if (privacyResult == 1) {
                startActivity(new Intent(GuideActivity.this, MainAbility.class));
                finish();
            } else {
                finish();
            }
        }
        if (requestCode == MENU_REQUEST_CODE && intentData != null) {
            // 1 withdraws a move, 2 restarts with new settings and 3 finishes; 0, the default, and
            // any other value do nothing.
            int returnType = intentData.getIntExtra("return_type", 0);
            switch (returnType) {
                case 1:
                    if (chessBoardView.isCanWithdraw()) {
                        chessBoardView.withdraw();
                    } else {
                        Toast.makeText(this, "无法悔棋,只能返回上一步", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 2:
                    Com com = (Com) intentData.getSerializableExtra("start_data");
                    if (com != null) {
                        // The difficulty is applied first, so a true is_dual below replaces it
                        // with DualPlayer.
                        switch (com.getDifficult()) {
                            case 0:
                                chessBoardView.setChessboardType(ChessboardType.AIDifficulty1);
                                break;

                            case 1:
                                chessBoardView.setChessboardType(ChessboardType.AIDifficulty2);
                                break;

                            case 2:
                                chessBoardView.setChessboardType(ChessboardType.AIDifficulty3);
                                break;
                        }
                    }
                    boolean isDual = intentData.getBooleanExtra("is_dual", false);
                    if (isDual) {
                        chessBoardView.setChessboardType(ChessboardType.DualPlayer);
                    }
                    // The player moves first when the extra is absent. The overlay is hidden
                    // before the restart so the old result does not cover the new game.
                    boolean isPlayerFirst = intentData.getBooleanExtra("is_player_first", true);
                    chessBoardView.setPlayerFirst(isPlayerFirst);
                    gameOverOverlay.setVisibility(View.GONE);
                    chessBoardView.restartGame();
                    break;

                case 3:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void gameOver(ChessboardEndType endType, boolean playerIsBlack) {
        gameOverOverlay.setVisibility(View.VISIBLE);
        if (chessBoardView.isAIGaming()) {
            // For example, playerIsBlack true with BlackWin gives true, and WhiteWin gives false.
            // A Tie also gives false, but the tie text below is used instead.
            boolean isWin = (playerIsBlack && endType == ChessboardEndType.BlackWin) || (!playerIsBlack && endType == ChessboardEndType.WhiteWin);
            String currentCom = SettingPreference.getInstance().getCurrentCom();
            if(currentCom == null){
                currentCom = SettingPreference.COM_1;
                SettingPreference.getInstance().setCurrentCom(currentCom);
            }
            Com com = SettingPreference.getInstance().getCom(currentCom);
            if(com == null){
                com = new Com();
                com.setName(currentCom);
                com.setDifficult(0);
                com.setWin(0);
                com.setLose(0);
                SettingPreference.getInstance().setCom(currentCom, com);
            }
            // A Tie changes neither counter. The record is written back under its own name, which
            // matches currentCom when created just above.
            if (playerIsBlack) {
                if (endType == ChessboardEndType.WhiteWin) {
                    com.setLose(com.getLose() + 1);
                } else if (endType == ChessboardEndType.BlackWin) {
                    com.setWin(com.getWin() + 1);
                }
            } else {
                if (endType == ChessboardEndType.WhiteWin) {
                    com.setWin(com.getWin() + 1);
                } else if (endType == ChessboardEndType.BlackWin) {
                    com.setLose(com.getLose() + 1);
                }
            }
            SettingPreference.getInstance().setCom(com.getName(), com);
            if(endType == ChessboardEndType.Tie) {
                gameOverText.setText("平局，不分胜负！");
            } else {
                gameOverText.setText(isWin ? "你赢了，恭喜！" : "你输了，请再接再厉");
            }
        } else {
            // In dual mode the text names the winning colour instead of addressing the player.
            if(endType == ChessboardEndType.Tie) {
                gameOverText.setText("平局，不分胜负！");
            } else {
                gameOverText.setText(endType == ChessboardEndType.WhiteWin ? "白方赢了，恭喜！" : "黑方赢了，恭喜！");
            }
        }
    }

    /**
     * Forwards each scale phase to the board; onScale and onScaleBegin return whatever the board
     * returns.
     */
    public class ScaleListener extends CustomScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(CustomScaleGestureDetector detector) {
            return chessBoardView.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(CustomScaleGestureDetector detector) {
            return chessBoardView.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(CustomScaleGestureDetector detector) {
            chessBoardView.onScaleEnd(detector);
        }
    }

}
