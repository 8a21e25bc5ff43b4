/*
 * Opens GuideActivity and closes at once: onCreate sets its layout, starts the guide, turns off
 * the transition animation and finishes.
 */
package com.syvotor.oppogobang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.syvotor.oppogobang.slice.GuideActivity;

public class MainAbility extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle intentParams) {
        super.onCreate(intentParams);
        setContentView(R.layout.ability_main);

        Button btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAbility.this.finish();
            }
        });
        startGuideActivity();
        enableSwipeToDismiss();
        overridePendingTransition(0, 0);
        finish();
    }

    private void startGuideActivity() {
        Intent intent = new Intent(this, GuideActivity.class);
        // Clears activities above an existing GuideActivity and hands it this intent, rather than
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

    private void enableSwipeToDismiss() {
    }
}
