package com.bravoria.coloravatar.auth.ui;

/**
 * Runnable that calls runPendingTask on the given CountryPickerActivity when run.
 */
final class CountryPickerRunnable implements Runnable {
  private final CountryPickerActivity activity;

  private CountryPickerRunnable(CountryPickerActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(CountryPickerActivity activity) {
    return new CountryPickerRunnable(activity);
  }

  @Override
  public void run() {
    activity.runPendingTask();
  }
}
