/** Stand-in for the app framework's base activity: a plain AppCompat activity. */
package com.ihs.app.framework.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
