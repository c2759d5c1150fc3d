package com.bravoria.call.activity;

import android.support.v7.app.AppCompatActivity;

/** Stand-in for the incoming-call screen library's base activity: a plain AppCompat activity. */
public class BaseActivity extends AppCompatActivity {
}
