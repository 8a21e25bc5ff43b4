/*
 * A single shared instance wraps one private SharedPreferences file holding app settings. These
 * are privacy consent, dual mode, who moves first, the key of the current computer opponent and a
 * first-run flag. Each opponent's Com record is also stored as Gson JSON under its own key. init
 * must run with a Context before any getter or setter. All writes use apply, so they return before
 * the data reaches disk.
 */
package com.syvotor.oppogobang.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvotor.oppogobang.bean.Com;

import java.lang.reflect.Type;

public class SettingPreference {

    public static final String ACCEPT_PRIVACY = "ACCEPT_PRIVACY";

    /**
     * These are the keys for the three opponents' Com records; GuideActivity falls back to COM_1
     * when no current opponent is stored.
     */
    public static final String COM_1 = "COM_1";
    public static final String COM_2 = "COM_2";
    public static final String COM_3 = "COM_3";
    /// 当前使用的Com
    private static final String CURRENT_COM = "current_com";
    /// 是否是首次运行
    private static final String FIRST_PLAY = "FIRT_PLAY";
    private static final String PREFERENCE_NAME = "SettingPreference";

    /**
     * Set by init and null until then.
     */
    private SharedPreferences preferences;
    private Context mContext;

    public static SettingPreference getInstance() {
        return SettingPreference.Holder.sPreferencesManager;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        preferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取在SharedPreference中以"PREFERENCE_NAME"为名称的实例。
     */
    private SharedPreferences getPreferences() {
        // This reopen needs mContext, which only init sets; without init this dereferences null.
        if (preferences == null) {
            preferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public boolean isAcceptPrivacy() {
        return getPreferences().getBoolean(ACCEPT_PRIVACY, false);
    }

    public void setAcceptPrivacy(boolean accept) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(ACCEPT_PRIVACY, accept);
        editor.apply();
    }

    public void setCom(String key, Com com) {
        Gson gson = new Gson();
        String json = gson.toJson(com);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, json);
        editor.apply();
    }

    public Com getCom(String key) {
        // A missing key gives null, not a default Com, so callers must build and store one
        // themselves, as GuideActivity does.
        String json = getPreferences().getString(key, null);
        Com com;
        if (json != null) {
            // The anonymous TypeToken subclass captures Com as the target type for Gson.
            Type comType = new TypeToken<Com>() {
            }.getType();
            Gson gson = new Gson();
            com = gson.fromJson(json, comType);
        } else {
            com = null;
        }
        return com;
    }

    public void setIsDual(boolean isDual) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("isDual", isDual);
        editor.apply();
    }

    public boolean getIsDual() {
        return getPreferences().getBoolean("isDual", false);
    }

    public void setIsPlayerFirst(boolean isPlayerFirst) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("isPlayerFirst", isPlayerFirst);
        editor.apply();
    }

    public boolean getIsPlayerFirst() {
        // With nothing stored, the player moves first; dual mode defaults to false and first play
        // to true.
        return getPreferences().getBoolean("isPlayerFirst", true);
    }

    public void setCurrentCom(String currentCom) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(CURRENT_COM, currentCom);
        editor.apply();
    }

    public String getCurrentCom() {
        return getPreferences().getString(CURRENT_COM, null);
    }

    public void setFirstPlay(boolean firstPlay) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(FIRST_PLAY, firstPlay);
        editor.apply();
    }

    public boolean getFirstPlay() {
        return getPreferences().getBoolean(FIRST_PLAY, true);
    }

    /**
     * This removes every key in the file, including privacy consent and all Com records.
     */
    public void clear() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The instance is built when Holder is first loaded, on the first getInstance call, and JVM
     * class initialization makes that happen once.
     */
    private static class Holder {
        private static final SettingPreference sPreferencesManager = new SettingPreference();
    }
}
