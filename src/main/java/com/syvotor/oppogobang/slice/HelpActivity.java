/*
 * Shows the static help layout. Its only behaviour is the back button, which calls onBackPressed,
 * so it acts like the system back key.
 */
package com.syvotor.oppogobang.slice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.syvotor.oppogobang.R;

public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slice_help);
        initComponents();
    }

    private void initComponents() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
