/*
 * Collects a phone number for Firebase phone sign-in. A country, resolved at start or picked in
 * CountryPickerActivity, gives the region that libphonenumber uses to parse and validate the typed
 * text, and a valid number goes to verifyPhoneNumber in E.164 form. The static handlers reached
 * through the three listener classes drive the flow. The verification callbacks close the progress
 * dialog, then show an error dialog or store the sent code with PhoneAuthManager and open
 * SubmitCodeActivity. The paused flag, set in onPause and cleared in onResume, stops error dialogs
 * while the fragment is not in the foreground.
 */
package com.bravoria.coloravatar.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.coloravatar.auth.PhoneAuthManager;
import com.bravoria.coloravatar.auth.country.AuthErrorCode;
import com.bravoria.coloravatar.auth.country.CountryItem;
import com.bravoria.coloravatar.auth.country.CountryResolver;
import com.bravoria.coloravatar.auth.ui.progress.LoadingDialog;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ihs.commons.config.Config;
import com.ihs.commons.utils.Logger;
import com.phone.call.color.avatar.R;
import com.superapps.util.Fonts;
import com.superapps.util.Preferences;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PhoneNumberFragment extends Fragment {
  public static final String TAG = PhoneNumberFragment.class.getSimpleName();

  /**
   * Set by setupCountryCode and replaced by a picker result. onNextClick reads its locale country.
   */
  CountryItem country;
  /**
   * Host activity, set in onActivityCreated and null before then; while it is null, showProgress
   * and hideProgress do nothing and showErrorDialog drops its message.
   */
  FragmentActivity activity;

  /**
   * Taken in onAttach because setupCountryCode runs from onCreateView, before onActivityCreated
   * has set activity.
   */
  private Context appContext;

  AppCompatEditText phoneNumberEdit;
  private TextView countryCodeText;
  TextView nextButton;
  private LoadingDialog progressDialog;
  private AlertDialog dialog;
  private boolean paused;
  /**
   * Calling code shown in countryCodeText; it is also the fallback value when a picker result has
   * no country_code extra.
   */
  private int countryCode;
  /**
   * One of WithSkipFriends, WithSkipFirstScreen or NoSkip. It is chosen in onCreateView, saved to
   * preferences, logged, and passed to SubmitCodeActivity as key_from.
   */
  private String loginType;
  /**
   * Read only in onCreateView, so enableSkipFriends has to be called before the view is created to
   * change loginType.
   */
  private boolean skipFriends;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    appContext = context.getApplicationContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_verify_phone, container, false);
    phoneNumberEdit = (AppCompatEditText) view.findViewById(R.id.phone_number_edit_text);
    Typeface typeface = Fonts.getTypeface(
        Fonts.FontType.fromResource(R.string.custom_font_regular));
    phoneNumberEdit.setTypeface(typeface);
    nextButton = (TextView) view.findViewById(R.id.next_button);
    countryCodeText = (TextView) view.findViewById(R.id.country_list_spinner);
    addPhoneTextWatcher();
    setupNextButton();
    setupBackButton(view);
    // Fills country as well as the code label; onNextClick reads country's locale, so this must
    // run before any click on next.
    setupCountryCode();
    // skipFriends takes precedence over the Application/Login/SkipButtonShow config flag.
    if (skipFriends) {
      loginType = "WithSkipFriends";
    } else if (Config.getBoolean(true, new String[]{"Application", "Login", "SkipButtonShow"})) {
      loginType = "WithSkipFirstScreen";
    } else {
      loginType = "NoSkip";
    }
    Preferences.get("com.bravoria.coloravatar.common.prefs").putString("pref_key_login_type", loginType);
    EventLogger.logEvent("Avatar_Enter_Phone_Number_Page_Show", "From", loginType);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = getActivity();
  }

  @Override
  public void onResume() {
    super.onResume();
    paused = false;
    // Re-checks the button when the fragment returns to the foreground. For example, after
    // onNextClick disabled it and SubmitCodeActivity was closed, the button is enabled again if
    // the field still has text.
    updateNextButtonState();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 205 is the request code onCountryCodeClick uses for CountryPickerActivity. Other results are
    // ignored.
    if (requestCode == 205 && resultCode == Activity.RESULT_OK) {
      // The current code is passed as the default, so a result without the extra keeps it.
      countryCode = data.getIntExtra("country_code", countryCode);
      Preferences.get("com.bravoria.coloravatar.common.prefs").putString("pref_key_local_country",
          data.getStringExtra("local_country"));
      // Region-only Locale; its country is what onNextClick passes alongside the typed input.
      country = new CountryItem(
          new Locale("", data.getStringExtra("local_country")),
          countryCode);
      countryCodeText.setText(String.format(getString(R.string.country_code_text), countryCode));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Until onResume clears paused, showErrorDialog shows nothing.
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
    paused = true;
  }

  public void enableSkipFriends() {
    skipFriends = true;
  }

  private void sendVerificationCode(String number, boolean isResend) {
    // The timeout is 60 seconds. The final argument is null, so no resend token is passed and
    // isResend changes only the progress message. Each callback closes the progress dialog through
    // hideProgress, either directly or via handleVerificationError.
    PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60L,
        TimeUnit.SECONDS, activity, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
          @Override
          public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            Logger.log(TAG, "onVerificationCompleted");
            hideProgress();
            EventLogger.logEvent("Avatar_Enter_Phone_Number_Page_Next_Clicked",
                "Type", "ValidNumber");
          }

          @Override
          public void onVerificationFailed(FirebaseException e) {
            Logger.log(TAG, "onVerificationFailed");
            handleVerificationError(e);
            EventLogger.logEvent("Avatar_Enter_Phone_Number_Page_Next_Clicked",
                "Type", "InvalidNumber");
          }

          @Override
          public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // The code was sent; the user enters it on the next screen.
            Logger.log(TAG, "onCodeSent");
            hideProgress();
            // Passes the number, verification id and resend token to PhoneAuthManager before the
            // code entry screen starts.
            PhoneAuthManager.getInstance().onCodeSent(number, verificationId, token);
            Intent intent = new Intent(activity, SubmitCodeActivity.class);
            intent.putExtra("key_from", loginType);
            PhoneNumberFragment.this.startActivity(intent);
            EventLogger.logEvent("Avatar_Enter_Phone_Number_Page_Next_Clicked",
                "Type", "ValidNumber");
          }
        }, null);

    if (isResend) {
      showProgress(R.string.resending);
    } else {
      showProgress(R.string.verifying);
    }
  }

  private void setupBackButton(View view) {
    View navBack = view.findViewById(R.id.nav_back);
    navBack.setOnClickListener(NavBackClickListener.create(this));
  }

  /**
   * Reached through NavBackClickListener; it hands the press to the host activity's back handling.
   */
  static void onNavBackClick(PhoneNumberFragment fragment, View view) {
    fragment.activity.onBackPressed();
  }

  private void setupNextButton() {
    nextButton.setOnClickListener(NextButtonClickListener.create(this));
  }

  // Validates the entered number for the selected country and sends it in E.164 form.
  static void onNextClick(PhoneNumberFragment fragment, View view) {
    // For example, with region GB the input "020 7946 0000" parses, passes isValidNumber and
    // formats as "+442079460000". Input that starts with + carries its own country code, so the
    // region matters only for numbers in national format.
    String input = fragment.phoneNumberEdit.getText().toString();
    try {
      Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance()
          .parse(input, fragment.country.getLocale().getCountry());
      if (PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)) {
        fragment.sendVerificationCode(PhoneNumberUtil.getInstance()
            .format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164), false);
        Logger.log(TAG, "format PhoneNumber " + phoneNumber);
        // The button stays disabled until updateNextButtonState runs again, which happens on the
        // next text change, on a verification error or in onResume.
        fragment.nextButton.setEnabled(false);
      } else {
        fragment.showErrorDialog(R.string.invalid_number, null);
        EventLogger.logEvent("Avatar_Enter_Phone_Number_Page_Next_Clicked",
            "Type", "InvalidNumber");
      }
    } catch (NumberParseException exception) {
      fragment.showErrorDialog(R.string.invalid_number, null);
    }
  }

  private void addPhoneTextWatcher() {
    phoneNumberEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the button's enabled state follows whether the field is empty.
        updateNextButtonState();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  private void setupCountryCode() {
    // The resolved country's region is written to pref_key_local_country, the same key that a
    // picker result later overwrites.
    country = CountryResolver.resolve(appContext);
    countryCode = country.getCallingCode();
    countryCodeText.setText(String.format(getString(R.string.country_code_text), countryCode));
    countryCodeText.setOnClickListener(CountryCodeClickListener.create(this));
    Preferences.get("com.bravoria.coloravatar.common.prefs").putString("pref_key_local_country",
        country.getLocale().getCountry());
  }

  static void onCountryCodeClick(PhoneNumberFragment fragment, View view) {
    // The chosen country comes back in onActivityResult.
    fragment.startActivityForResult(new Intent(fragment.activity, CountryPickerActivity.class), 205);
    EventLogger.logEvent("Avatar_Enter_Phone_Number_Page_Area_Code_Clicked");
  }

  private void handleVerificationError(FirebaseException exception) {
    // Every branch ends in an error dialog. Only ERROR_INVALID_PHONE_NUMBER gets the
    // invalid-number message; other auth codes and non-auth exceptions get network_error, and
    // their description is logged.
    hideProgress();
    if (exception instanceof FirebaseAuthException) {
      AuthErrorCode errorCode = AuthErrorCode
          .fromException((FirebaseAuthException) exception);
      switch (errorCode) {
        case ERROR_INVALID_PHONE_NUMBER:
          showErrorDialog(R.string.invalid_number, null);
          break;
        default:
          Logger.log(TAG,
              errorCode.getDescription() + exception);
          showErrorDialog(R.string.network_error, null);
          break;
      }
    } else {
      Logger.log(TAG, "Unknown error" + exception);
      showErrorDialog(R.string.network_error, null);
    }
    // Re-enables the button that onNextClick disabled, as long as the field still has text.
    updateNextButtonState();
  }

  private void updateNextButtonState() {
    // Only emptiness is checked here; whether the number is valid is decided when next is clicked.
    if (phoneNumberEdit.getText().length() == 0) {
      nextButton.setEnabled(false);
      nextButton.setTextColor(getResources().getColor(R.color.auth_button_text_color_disabled));
    } else {
      nextButton.setEnabled(true);
      nextButton.setTextColor(getResources().getColor(R.color.auth_button_text_color));
    }
  }

  private void showErrorDialog(int msgId, DialogInterface.OnClickListener listener) {
    String msg = getString(msgId);
    // The message is dropped if the activity is missing or finishing, or while paused is set.
    if (activity != null && !activity.isFinishing() && !paused) {
      // Only the most recent dialog is kept in this field, and onPause dismisses that one.
      dialog = new AlertDialog.Builder(activity)
          .setMessage(msg)
          .setPositiveButton(R.string.ok, listener).show();
    }
  }

  private void showProgress(int msgId) {
    if (activity != null) {
      // hideProgress normally dismisses the old dialog and clears the field, so a new
      // LoadingDialog is created. While the activity is finishing, the old dialog stays and only
      // its message changes.
      hideProgress();
      if (progressDialog == null) {
        progressDialog = LoadingDialog.show(activity.getSupportFragmentManager());
      }
      progressDialog.setMessage(getString(msgId));
    }
  }

  private void hideProgress() {
    // Nothing happens while the activity is finishing, and progressDialog stays set in that case.
    if (progressDialog != null && activity != null && !activity.isFinishing()) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }
}
