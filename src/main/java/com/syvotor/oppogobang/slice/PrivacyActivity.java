/*
 * Shows a two-button consent page: confirming saves acceptance in SettingPreference before
 * returning, and cancelling returns without touching the saved flag.
 */
package com.syvotor.oppogobang.slice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvotor.oppogobang.R;
import com.syvotor.oppogobang.db.SettingPreference;

/**
 * Asks for consent before the game is played; GuideActivity reads privacy_result, 1 agreed and 0
 * rejected.
 */
public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slice_privacy);
        findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            SettingPreference.getInstance().setAcceptPrivacy(true);
            finishWith(1);
        });
        findViewById(R.id.btn_cancel).setOnClickListener(view -> finishWith(0));
    }

    /**
     * Both buttons return RESULT_OK, so the choice travels only in the extra and callers must read
     * privacy_result, not the result code.
     */
    private void finishWith(int privacyResult) {
        setResult(RESULT_OK, new Intent().putExtra("privacy_result", privacyResult));
        finish();
    }
}
