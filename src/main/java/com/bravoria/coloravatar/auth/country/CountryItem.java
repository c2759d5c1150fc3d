package com.bravoria.coloravatar.auth.country;

import java.util.Locale;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A country of the picker: its region locale and its calling code. The list is indexed by the
 * country's display name.
 */
public class CountryItem implements IndexableEntity {
    private final Locale locale;
    private final int callingCode;

    public CountryItem(Locale locale, int callingCode) {
        this.locale = locale;
        this.callingCode = callingCode;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getCallingCode() {
        return callingCode;
    }

    /** The calling code, as the picker returns it under "country_code". */
    public int getCode() {
        return callingCode;
    }

    @Override
    public String getFieldIndexBy() {
        return locale.getDisplayCountry();
    }
}
