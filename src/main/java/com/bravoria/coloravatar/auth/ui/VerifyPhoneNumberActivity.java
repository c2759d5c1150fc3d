/*
 * Hosts the phone number entry step by adding a PhoneNumberFragment into the root container,
 * without a back stack entry.
 */
package com.bravoria.coloravatar.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.ihs.app.framework.activity.BaseActivity;
import com.phone.call.color.avatar.R;

/** This class represents the verify phone number screen. */
public class VerifyPhoneNumberActivity extends BaseActivity {
    private static final String TAG = VerifyPhoneNumberActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);
        ActivityHelper.applyTheme(this);

        PhoneNumberFragment fragment = new PhoneNumberFragment();
        Intent i = getIntent();
        // Only a "key_from" extra of exactly "friends" turns on the fragment's skip option;
        // TextUtils.equals also copes with a null extra.
        if(i != null && TextUtils.equals("friends", i.getStringExtra("key_from"))){
            fragment.enableSkipFriends();}

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.root, fragment, PhoneNumberFragment.TAG)
                .disallowAddToBackStack()
                .commit();
    }

}
