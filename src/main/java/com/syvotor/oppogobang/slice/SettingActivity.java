/*
 * Menu screen that writes each choice to SettingPreference and hands back an Intent telling the
 * caller what to do. Choosing a COM or two-player mode first saves the mode, then startGame builds
 * the result from the saved settings, so it reads what was just stored. The first-move toggle
 * saves at once and recolours its two labels without leaving the screen. Opening the menu shows
 * the current COM's wins and losses, and creates that COM's record if it had none.
 */
package com.syvotor.oppogobang.slice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvotor.oppogobang.R;
import com.syvotor.oppogobang.bean.Com;
import com.syvotor.oppogobang.db.SettingPreference;

import java.util.Arrays;
import java.util.Locale;

/**
 * The menu of the game screen. Its choices are saved in SettingPreference, and GuideActivity gets
 * them back as return_type: 1 takes a move back, 2 starts a new game, 3 ends the game screen.
 */
public class SettingActivity extends Activity {
    /**
     * A new COM's difficulty is its index here, so the order must stay COM_1, COM_2, COM_3 for
     * difficulties 0, 1, 2; a key missing from this array would get -1 from indexOf.
     */
    private static final String[] COMS = {SettingPreference.COM_1, SettingPreference.COM_2, SettingPreference.COM_3};

    private TextView playerFirst;
    private TextView computerFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slice_setting);
        initComponents();
    }

    private void initComponents() {
        // GuideActivity explains a refused take-back, so the item stays clickable when dimmed.
        if (!getIntent().getBooleanExtra("can_withdraw", true)) {
            ((TextView) findViewById(R.id.txt_withdraw)).setTextColor(getColor(R.color.color_gray));
        }
        findViewById(R.id.dl_withdraw).setOnClickListener(view -> finishWith(new Intent().putExtra("return_type", 1)));
        // Restart keeps the saved mode: two-player stays two-player and the current COM stays
        // current.
        findViewById(R.id.dl_restart).setOnClickListener(view -> startGame());
        findViewById(R.id.dl_com1).setOnClickListener(view -> chooseCom(SettingPreference.COM_1));
        findViewById(R.id.dl_com2).setOnClickListener(view -> chooseCom(SettingPreference.COM_2));
        findViewById(R.id.dl_com3).setOnClickListener(view -> chooseCom(SettingPreference.COM_3));
        // The current COM key is left as it was; with the dual flag set, startGame sends is_dual
        // and no start_data.
        findViewById(R.id.dl_dual).setOnClickListener(view -> {
            SettingPreference.getInstance().setIsDual(true);
            startGame();
        });

        playerFirst = findViewById(R.id.player_first);
        computerFirst = findViewById(R.id.computer_first);
        findViewById(R.id.player_first_container).setOnClickListener(view -> setPlayerFirst(true));
        findViewById(R.id.computer_first_container).setOnClickListener(view -> setPlayerFirst(false));
        // The labels start from the saved choice, before any tap.
        showWhoFirst(SettingPreference.getInstance().getIsPlayerFirst());

        // Reading the record here also creates and saves it on a first open, so a new COM shows 0
        // wins and 0 losses.
        Com com = getCom(currentCom());
        ((TextView) findViewById(R.id.txt_result)).setText(String.format(Locale.getDefault(),
                "%s  胜 %d  负 %d", com.getName(), com.getWin(), com.getLose()));

        findViewById(R.id.tx_tips).setOnClickListener(view -> startActivity(new Intent(this, HelpActivity.class)));
        findViewById(R.id.dl_back).setOnClickListener(view -> finishWith(new Intent().putExtra("return_type", 3)));
    }

    private void chooseCom(String key) {
        SettingPreference.getInstance().setCurrentCom(key);
        // Clearing the flag is needed because startGame checks the dual flag before the COM; left
        // set, an earlier two-player choice would win over the COM just picked.
        SettingPreference.getInstance().setIsDual(false);
        startGame();
    }

    /**
     * Saved at once, so the choice holds even if the menu is left with dl_back, and it is sent as
     * is_player_first on the next start.
     */
    private void setPlayerFirst(boolean isPlayerFirst) {
        SettingPreference.getInstance().setIsPlayerFirst(isPlayerFirst);
        showWhoFirst(isPlayerFirst);
    }

    private void showWhoFirst(boolean isPlayerFirst) {
        playerFirst.setTextColor(getColor(isPlayerFirst ? R.color.color_button_green : R.color.color_white));
        computerFirst.setTextColor(getColor(isPlayerFirst ? R.color.color_white : R.color.color_button_green));
    }

    /**
     * Returns type 2 with the saved settings: two-player mode, or the current COM.
     */
    private void startGame() {
        // Example: after dl_com2 with the computer first, the intent holds return_type 2,
        // start_data for COM_2 and is_player_first false, and is_dual is absent rather than false.
        Intent intent = new Intent().putExtra("return_type", 2);
        if (SettingPreference.getInstance().getIsDual()) {
            intent.putExtra("is_dual", true);
        } else {
            intent.putExtra("start_data", getCom(currentCom()));
        }
        intent.putExtra("is_player_first", SettingPreference.getInstance().getIsPlayerFirst());
        finishWith(intent);
    }

    /**
     * A null key, as on a first run, falls back to COM_1; the fallback itself is not saved.
     */
    private String currentCom() {
        String currentCom = SettingPreference.getInstance().getCurrentCom();
        return currentCom == null ? SettingPreference.COM_1 : currentCom;
    }

    /**
     * A COM with no record yet gets one with difficulty 0, 1 or 2 for COM_1, COM_2 or COM_3.
     */
    private Com getCom(String key) {
        // The new record is saved at once, so the next call for this key finds it instead of
        // building another.
        Com com = SettingPreference.getInstance().getCom(key);
        if (com == null) {
            com = new Com();
            com.setName(key);
            com.setDifficult(Arrays.asList(COMS).indexOf(key));
            com.setWin(0);
            com.setLose(0);
            SettingPreference.getInstance().setCom(key, com);
        }
        return com;
    }

    /**
     * Every exit returns RESULT_OK; the action is told only by return_type.
     */
    private void finishWith(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }
}
