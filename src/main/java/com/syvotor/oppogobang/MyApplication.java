/*
 * Runs once when the process starts: initialises GlobalThreadManager, then the SettingPreference
 * singleton, with the application context.
 */
package com.syvotor.oppogobang;

import android.app.Application;

import com.syvotor.oppogobang.db.SettingPreference;
import com.syvotor.oppogobang.util.GlobalThreadManager;

public class MyApplication extends Application {

    @Override
    public void onCreate(){
        super.onCreate();
        GlobalThreadManager.init(this);
        SettingPreference.getInstance().init(this);
    }

}
