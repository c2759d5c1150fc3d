/** Stand-in for the app framework's base activity, called under its short name: a plain AppCompat activity. */
package com.ihs.app.framework.a;

import android.support.v7.app.AppCompatActivity;

public class b extends AppCompatActivity {
}
