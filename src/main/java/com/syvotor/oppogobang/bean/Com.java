package com.syvotor.oppogobang.bean;

import java.io.Serializable;

/**
 * One computer opponent: its key name, its difficulty (0, 1 or 2) and the player's wins and
 * losses against it.
 */
public class Com implements Serializable {
    /**
     * The name is the SettingPreference key (COM_1, COM_2 or COM_3) under which the record is
     * stored.
     */
    private String name;
    /**
     * 0, 1 or 2 maps to AIDifficulty1, 2 or 3.
     */
    private int difficult;
    /**
     * Wins and losses are counted from the player's side. Serializable lets the whole record
     * travel as the start_data extra.
     */
    private int win;
    private int lose;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDifficult() {
        return difficult;
    }

    public void setDifficult(int difficult) {
        this.difficult = difficult;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getLose() {
        return lose;
    }

    public void setLose(int lose) {
        this.lose = lose;
    }
}
