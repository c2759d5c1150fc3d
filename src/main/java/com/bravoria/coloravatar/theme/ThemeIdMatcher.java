/*
 * Predicate used by Theme.findById that is true when a theme's idName equals the given id exactly,
 * with case counted.
 */
package com.bravoria.coloravatar.theme;

import com.annimon.stream.function.Predicate;

final class ThemeIdMatcher implements Predicate {

  private final String themeId;

  private ThemeIdMatcher(String themeId) {
    this.themeId = themeId;
  }

  public static Predicate forId(String themeId) {
    return new ThemeIdMatcher(themeId);
  }

  @Override
  public boolean test(Object theme) {
    return ((Theme) theme).idName.equals(themeId);
  }
}
