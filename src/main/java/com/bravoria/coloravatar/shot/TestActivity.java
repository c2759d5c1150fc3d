/*
 * Minimal activity that shows a test layout and finishes when close is invoked.
 */
package com.bravoria.coloravatar.shot;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.phone.call.color.avatar.R;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
    }

    /**
     * Has the public void (View) shape that a layout's android:onClick attribute requires.
     */
    public void close(View v) {
        finish();
    }

}
