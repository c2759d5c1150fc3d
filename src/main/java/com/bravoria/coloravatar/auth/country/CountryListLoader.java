package com.bravoria.coloravatar.auth.country;

import android.os.AsyncTask;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Builds, off the main thread, every region libphonenumber knows with its calling code, sorted by
 * display name, and hands the list to the listener on the main thread.
 */
public class CountryListLoader extends AsyncTask<Void, Void, List<CountryItem>> {

    public interface CountryListListener {
        void onCountriesLoaded(List<CountryItem> countries);
    }

    private final CountryListListener listener;

    public CountryListLoader(CountryListListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<CountryItem> doInBackground(Void... voids) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<CountryItem> countries = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            countries.add(new CountryItem(new Locale("", region), util.getCountryCodeForRegion(region)));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, (a, b) -> collator.compare(a.getFieldIndexBy(), b.getFieldIndexBy()));
        return countries;
    }

    @Override
    protected void onPostExecute(List<CountryItem> countries) {
        listener.onCountriesLoaded(countries);
    }
}
