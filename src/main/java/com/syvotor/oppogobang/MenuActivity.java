package com.syvotor.oppogobang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvotor.oppogobang.slice.SettingActivity;

public class MenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards straight to SettingActivity and, like MainAbility, finishes, so back does not
        // return to this empty screen.
        startActivity(new Intent(this, SettingActivity.class));
        enableSwipeToDismiss();
        overridePendingTransition(0, 0);
        finish();
    }

    private void enableSwipeToDismiss() {
    }
}
