package com.bravoria.coloravatar.auth.country;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Finds the user's country: the SIM's, else the network's, else the default locale's.
 */
public class CountryResolver {

    public static CountryItem resolve(Context context) {
        String region = null;
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            region = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(region)) {
                region = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        region = region.toUpperCase(Locale.US);
        return new CountryItem(new Locale("", region),
                PhoneNumberUtil.getInstance().getCountryCodeForRegion(region));
    }
}
