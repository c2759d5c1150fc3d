package com.bravoria.coloravatar.shot.themeselect;

/**
 * Told the position, in Theme.loadAll() order, of the theme tapped in a ThemeSelectView.
 */
public interface ThemeItemSelectedListener {

    void onItemSelected(int position);
}
