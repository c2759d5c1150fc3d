package com.bravoria.coloravatar.theme;

import com.b.a.a.c;

final class ThemeIdMatcher implements c {

  private final String themeId;

  private ThemeIdMatcher(String themeId) {
    this.themeId = themeId;
  }

  public static c forId(String themeId) {
    return new ThemeIdMatcher(themeId);
  }

  @Override
  public boolean a(Object theme) {
    // The argument must be a Theme. A theme whose idName is null throws NullPointerException.
    return ((Theme) theme).idName.equals(themeId);
  }
}
