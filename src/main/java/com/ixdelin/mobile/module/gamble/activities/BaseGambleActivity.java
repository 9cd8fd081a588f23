package com.ixdelin.mobile.module.gamble.activities;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixdelin.mobile.module.gamble.R;

/**
 * Base of the shop's screens.
 */
public class BaseGambleActivity extends AppCompatActivity {

    /**
     * Makes the layout's toolbar the action bar, with the title and a back arrow that closes the
     * screen.
     */
    protected void initBackToolbar(CharSequence title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
