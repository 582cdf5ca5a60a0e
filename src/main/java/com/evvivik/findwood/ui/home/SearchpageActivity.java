/*
 * Activity that only sets the activity_searchpage layout in onCreate.
 */
package com.evvivik.findwood.ui.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvivik.findwood.R;

public class SearchpageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchpage);
    }
}
