/*
 * Runs a phone-based sign-in, sign-up or number-binding screen whose layout and final request
 * depend on an int mode read from the intent or restored state. Text watchers gate the buttons: a
 * valid username enables continue, which slides to the number step; a number valid for the chosen
 * country enables sending a code; a six-digit code plus a successful send enables register, while
 * skip registers without a phone. A RegistrationDetail built at creation collects username,
 * country code, server-returned phone and code before being posted to the account manager. Each
 * request joins one CompositeSubscription, and the verifying flag set with the loading view blocks
 * overlapping requests. On success the token is saved, a new user's session is initialised, and
 * the activity finishes and then either opens the permission screen or reports the user ready.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import cmcm.cheetah.stats.report.PermissionReporter;
import cmcm.cheetah.stats.report.ContinueEventTracker;
import cmcm.cheetah.stats.report.RegisterEventTracker;
import cmcm.cheetah.stats.report.CountrySelectEventTracker;
import cmcm.cheetah.stats.report.ActionEventTracker;
import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.model.network.RegistrationDetail;
import cmcm.cheetah.dappbrowser.model.network.UserRegisterResults;
import cmcm.cheetah.dappbrowser.model.network.VerifyPhoneDetail;
import cmcm.cheetah.dappbrowser.model.network.VerifyPhoneNumberResults;
import cmcm.cheetah.dappbrowser.util.ActivityNavigator;
import cmcm.cheetah.dappbrowser.util.KeyboardUtils;
import cmcm.cheetah.dappbrowser.util.DeviceUtils;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.util.SafeClickListener;
import cmcm.cheetah.dappbrowser.util.FlagUtil;
import cmcm.cheetah.dappbrowser.util.permission.PermissionUtils;
import cmcm.cheetah.dappbrowser.util.permission.PermissionNames;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.adapter.InputRules;
import cmcm.cheetah.preference.UserPreferences;

import com.blockchain.dapp.browser.databinding.RegistrationBinding;
import com.blockchain.dapp.browser.R;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.regex.Pattern;

import org.whispersystems.signalservice.api.util.PhoneNumberFormatter;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RegistrationActivity extends AppCompatActivity {

  private RegistrationBinding binding;

  /**
   * Holds every in-flight request. It is created once in onStart, cleared in onStop, and nulled in
   * onDestroy. clear unsubscribes pending calls but keeps the composite open, so requests added
   * after a restart still work.
   */
  private CompositeSubscription subscriptions;
  /**
   * Formats the phone field for the selected country and is replaced on each country change. When
   * it is null, PhoneNumberWatcher neither formats the text nor updates the verify button.
   */
  private AsYouTypeFormatter asYouTypeFormatter;
  private RegistrationDetail registrationDetail;
  /**
   * onStart runs on every return to the foreground; this flag creates the composite only the first
   * time, so the same one is reused after each onStop clear.
   */
  private boolean firstStart = true;
  /**
   * True from showLoading until hideLoading; sendVerifyCode and register start nothing while it is
   * set, so a second tap cannot launch an overlapping request.
   */
  private boolean verifying = false;
  /**
   * Set only by the verify-code response; VerifyCodeWatcher needs it true before enabling the
   * register button.
   */
  private boolean phoneVerified = false;
  /**
   * Mode used by initViews and register. 1 shows the number step with login texts, 2 starts at the
   * username step with skip, and 3 shows the number step with bind texts and tip. Mode 3 also adds
   * action and user id to the request.
   */
  private int registrationType = 1;
  private byte fromSource = 0;

  /**
   * String resource id for the tip text in mode 3; 0 leaves the layout's own tip text.
   */
  private int bindNumberTip = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = DataBindingUtil.setContentView(this, R.layout.activity_registration);
    // Restored state wins over the intent so the mode survives recreation; onSaveInstanceState
    // writes back the same three keys.
    registrationType = savedInstanceState != null ?
        savedInstanceState.getInt("re_registration", 1)
        : getIntent().getIntExtra("re_registration", 1);
    bindNumberTip = savedInstanceState != null ? savedInstanceState.getInt("bind_number_tip", 0)
        : getIntent().getIntExtra("bind_number_tip", 0);
    // Bundle.getByte falls back to 0 when the key is absent, matching the intent default.
    fromSource = savedInstanceState != null ? savedInstanceState.getByte("from_extra")
        : getIntent().getByteExtra("from_extra", (byte) 0);
    initViews();
    setDefaultCountry();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("re_registration", registrationType);
    outState.putInt("bind_number_tip", bindNumberTip);
    outState.putByte("from_extra", fromSource);
  }

  @Override
  protected void onStart() {
    super.onStart();

    if (firstStart) {
      firstStart = false;
      initSubscriptions();
    }
  }

  private void initSubscriptions() {
    subscriptions = new CompositeSubscription();
  }

  @Override
  protected void onStop() {
    super.onStop();

    subscriptions.clear();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    subscriptions = null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // Request code used by openCountrySelection; any result other than RESULT_OK, or any
        // missing extra, keeps the current country.
        case 4097:
          if (data != null) {
            String countryCode = data.getStringExtra("extra_country_code");
            String countryName = data.getStringExtra("extra_country_name");
            String countryIso = data.getStringExtra("extra_country_iso");

            // All three extras must be non-empty, because the code is parsed as an int and the ISO
            // code picks the flag.
            if (!TextUtils.isEmpty(countryCode) &&
                !TextUtils.isEmpty(countryName) &&
                !TextUtils.isEmpty(countryIso)) {
              onCountrySelected(countryCode, countryName, countryIso);
            }
          }
          break;
      }
    }
  }

  private void onCountrySelected(final String countryCode, final String countryName,
      String countryIso) {
    binding.countryFlag.setImageBitmap(
        FlagUtil.getFlag(countryIso));
    binding.countryName.setText(countryName);
    binding.countryCode.setText(countryCode);
    // The dial code must be plain digits, such as "1" for the default; parseInt throws
    // NumberFormatException on anything else.
    updateFormatter(Integer.parseInt(countryCode));
  }

  private void updateFormatter(int countryCode) {
    final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    // Maps the dial code to its main region, e.g. 1 to "US" in the default case, whose formatter
    // is then used for typing.
    final String regionCode = phoneUtil.getRegionCodeForCountryCode(countryCode);
    if (regionCode == null) {
      asYouTypeFormatter = null;
    } else {
      asYouTypeFormatter = phoneUtil.getAsYouTypeFormatter(regionCode);
    }
  }

  private void initViews() {
    // Built once per creation with the device id and the current time. Later steps add username,
    // country code, phone number, verify code, and in mode 3 the action and user id before it is
    // posted.
    registrationDetail = new RegistrationDetail("1", 1,
        DeviceUtils.getDeviceId(this),
        String.valueOf(System.currentTimeMillis()));
    switch (registrationType) {
      case 1: {
        binding.title.setText(R.string.me_fragment_btn_login);
        binding.registerButton.setText(R.string.me_fragment_btn_login);
        binding.tipText.setVisibility(View.GONE);
        binding.usernameContainer.setVisibility(View.GONE);
        binding.numberContainer.setVisibility(View.VISIBLE);
        binding.skipButton.setVisibility(View.GONE);
      }
      break;
      case 2: {
        binding.title.setText(R.string.registration_signup_name_title);
        binding.registerButton.setText(R.string.connect);
        binding.numberContainer.setVisibility(View.GONE);
        binding.usernameContainer.setVisibility(View.VISIBLE);
        binding.skipButton.setVisibility(View.VISIBLE);
      }
      break;
      case 3: {
        binding.title.setText(R.string.registration_signup_number_title);
        binding.registerButton.setText(R.string.connect);
        if (bindNumberTip != 0) {
          binding.tipText.setText(bindNumberTip);
        }
        binding.usernameContainer.setVisibility(View.GONE);
        binding.numberContainer.setVisibility(View.VISIBLE);
        binding.skipButton.setVisibility(View.GONE);
      }
      break;
      default:
        break;
    }
    // All button enabling comes from these watchers; until a field is edited, the buttons keep the
    // state the layout gives them.
    binding.username.addTextChangedListener(new UsernameWatcher());
    binding.phoneNumber.addTextChangedListener(new PhoneNumberWatcher());
    binding.verifyCodeInput.addTextChangedListener(new VerifyCodeWatcher());
    binding.informationContinue.setOnClickListener(clickHandler);
    binding.verifyCode.setOnClickListener(clickHandler);
    binding.registerButton.setOnClickListener(clickHandler);
    binding.skipButton.setOnClickListener(clickHandler);
    binding.closeButton.setOnClickListener(clickHandler);
    binding.countrySelect.setOnClickListener(clickHandler);
  }

  @SuppressLint("MissingPermission")
  private void setDefaultCountry() {
    // Starts on US with dial code 1, so a formatter exists before the user types, without visiting
    // country selection.
    onCountrySelected("1", getString(R.string.US), "US");
  }

  private void openCountrySelection() {
     // The result returns to onActivityResult under request code 4097; the current dial code
     // travels along in the extras.
     startActivityForResult(new Intent(this, CountrySelectionActivity.class)
         .putExtra("extra_country_code", binding.countryCode.getText().toString()), 4097);
    CountrySelectEventTracker.create().setAction((byte) 1)
        .report();
  }

  private void goToNumberStep() {
    KeyboardUtils.hideKeyboard(getCurrentFocus());
    // Captures the username at the moment of continuing; the register request sends this stored
    // value.
    registrationDetail.setUsername(binding.username.getText().toString());
    animateToNumberStep();
    ContinueEventTracker.create().setAction(
        (byte) 1).report();
  }

  private void animateToNumberStep() {
    KeyboardUtils.hideKeyboard(getCurrentFocus());
    // Slides the username panel left by its own width over 250 ms. Only when that ends is the
    // number panel placed one width to the right and slid in, so the two never overlap.
    binding.usernameContainer.animate().translationX(binding.usernameContainer.getWidth() * -1)
        .setDuration(250).setListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            binding.usernameContainer.clearAnimation();
            binding.usernameContainer.setVisibility(View.GONE);
            // Resetting the offset leaves the hidden panel positioned normally rather than off
            // screen.
            binding.usernameContainer.setTranslationX(0f);
            binding.numberContainer.setTranslationX(binding.numberContainer.getWidth());
            binding.numberContainer.setVisibility(View.VISIBLE);
            // Clearing the listener stops any earlier listener on this view's animator from firing
            // again.
            binding.numberContainer.animate().translationX(0).setListener(null)
                .setInterpolator(new OvershootInterpolator()).setDuration(250).start();
            binding.title.setText(R.string.registration_signup_number_title);
          }
        }).start();

  }

  private void sendVerifyCode() {
    // Checks run in order (country code, then number, then full validity), and only the first
    // failure is shown.
    if (TextUtils.isEmpty(binding.countryCode.getText())) {
      Toast.makeText(this,
          getString(R.string.RegistrationActivity_you_must_specify_your_country_code),
          Toast.LENGTH_LONG).show();
    } else if (TextUtils.isEmpty(binding.phoneNumber.getText())) {
      Toast.makeText(this,
          getString(R.string.RegistrationActivity_you_must_specify_your_phone_number),
          Toast.LENGTH_LONG).show();
    } else {
      // Joins dial code and local number into E.164 form, e.g. "1" and "6502530000" give
      // "+16502530000".
      String e164number = getFullNumber();
      if (!PhoneNumberFormatter.isValidNumber(e164number, binding.countryCode.getText().toString())) {
        Toast.makeText(this,
            String.format(getString(R.string.RegistrationActivity_the_number_you_specified_s_is_invalid),
                e164number),
            Toast.LENGTH_LONG).show();
      } else {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        if (!verifying) {
          showLoading();
          CountrySelectEventTracker.create().setAction((byte) 2).report();
          final VerifyPhoneDetail detail = new VerifyPhoneDetail("1",
              binding.phoneNumber.getText().toString(),
              binding.countryCode.getText().toString(),
              String.valueOf(System.currentTimeMillis()));
          // Copies whatever is in the code field now; register(true) overwrites it with the
          // field's value at that later time.
          registrationDetail.setVerifyCode(binding.verifyCodeInput.getText().toString());
          // Only the delivery thread is set here, so where the request itself runs depends on the
          // observable the account manager returns.
          final Subscription subscription =
              BaseApplication.get().getAccountManager().verifyPhoneNumber(detail)
                  .observeOn(AndroidSchedulers.mainThread()).subscribe(
                  results -> onVerifySuccess(results),
                  e -> onVerifyFailure(e)
              );
          subscriptions.add(subscription);
        }
      }
    }
  }

  private String getFullNumber() {
    return PhoneNumberFormatter.formatE164(binding.countryCode.getText().toString(),
        binding.phoneNumber.getText().toString());
  }

  private void onVerifySuccess(final VerifyPhoneNumberResults results) {
    hideLoading();
    Toast.makeText(this, R.string.verify_number_send_succ, Toast.LENGTH_SHORT).show();
    // The number kept for registration is the one the server returns, not the text field; the
    // country code is read from the field at this moment.
    registrationDetail.setItc(binding.countryCode.getText().toString());
    registrationDetail.setPhoneNumber(results.getData().getPhone());
    phoneVerified = true;
  }

  private void onVerifyFailure(final Throwable throwable) {
    hideLoading();
    Toast.makeText(this, R.string.verify_number_send_fail, Toast.LENGTH_SHORT).show();
    // Blanking both makes a later register(true) stop at its country-code check until another send
    // succeeds.
    registrationDetail.setItc("");
    registrationDetail.setPhoneNumber("");
    Logger.log(RegistrationActivity.class,
        "验证码发送失败: throwable:: throwable: " + throwable.getMessage());
    phoneVerified = false;
  }

  private void register(boolean withPhone) {
    if (withPhone) {
      // The with-phone path checks the values stored by the verify response, so it cannot proceed
      // without a successful send.
      if (TextUtils.isEmpty(registrationDetail.getItc())) {
        Toast.makeText(this,
            getString(R.string.RegistrationActivity_you_must_specify_your_country_code),
            Toast.LENGTH_LONG).show();
        return;
      }

      if (TextUtils.isEmpty(registrationDetail.getPhoneNumber())) {
        Toast.makeText(this,
            getString(R.string.RegistrationActivity_you_must_specify_your_phone_number),
            Toast.LENGTH_LONG).show();
        return;
      }

      // Also revalidates the number now in the field, which may differ from the one stored at
      // verification.
      final String e164Number = getFullNumber();
      if (!PhoneNumberFormatter.isValidNumber(e164Number, binding.countryCode.getText().toString())) {
        Toast.makeText(this,
            String.format(getString(R.string.RegistrationActivity_the_number_you_specified_s_is_invalid),
                e164Number),
            Toast.LENGTH_LONG).show();
        return;
      }
    }

    KeyboardUtils.hideKeyboard(getCurrentFocus());
    if (!verifying) {
      showLoading();
      if (withPhone) {
        registrationDetail.setVerifyCode(binding.verifyCodeInput.getText().toString());
      } else {
        // The skip path clears any number stored by an earlier send, so no phone is registered.
        registrationDetail.setItc("");
        registrationDetail.setPhoneNumber("");
      }
      // In mode 3 the request carries action 2 and the stored user id.
      if (registrationType == 3) {
        registrationDetail.setAction(2);
        registrationDetail.setUserId(UserPreferences.getUserId());
      }

      if (!withPhone) {
        CountrySelectEventTracker.create()
            .setAction((byte) 3).report();
      }
      // The request runs on the io scheduler and both callbacks run on the main thread, where they
      // touch views.
      final Subscription subscription = BaseApplication.get().getAccountManager()
          .register(registrationDetail)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              results -> onRegisterResult(results, withPhone),
              e -> onRegisterFailure(e)
          );
      subscriptions.add(subscription);
    }
  }

  private void reportRegistrationAction() {
    // Maps the mode to a report action: mode 2 reports 1, mode 1 reports 2, mode 3 reports 3, and
    // other modes report nothing.
    switch (registrationType) {
      case 2:
        ActionEventTracker.create().setAction((byte) 1).report();
        break;
      case 1:
        ActionEventTracker.create().setAction((byte) 2).report();
        break;
      case 3:
        ActionEventTracker.create().setAction((byte) 3).report();
        break;
      default:
        break;
    }
  }

  /**
   * Code 0 is success; 1 and 3 get their own messages, and any other non-zero code gets the mode's
   * failure toast. On success the loading view stays up until onLoginSuccess or onUserInitFailure
   * hides it.
   */
  private void onRegisterResult(final UserRegisterResults results, boolean phoneNumberVerified) {
    if (results.getCode() == 1) {
      hideLoading();
      Toast.makeText(this, R.string.login_verify_fail, Toast.LENGTH_SHORT).show();
    } else if (results.getCode() == 3) {
      hideLoading();
      Toast.makeText(this, R.string.phone_number_bound, Toast.LENGTH_SHORT).show();
    } else if (results.getCode() != 0) {
      hideLoading();
      showResultToast(registrationType, false);
    } else {
      final User user = buildUser(results);
      // The token is saved before either branch, so it is kept even if session init later fails.
      UserPreferences.saveToken(results.getTokenvalue());
      // A stored user id means this device already had a user: only the user record is updated,
      // and the session is not initialised again.
      if (UserPreferences.hasUserId()) {
        BaseApplication.get().getAccountManager().updateUser(user);
        onLoginSuccess(phoneNumberVerified);
      } else {
        RegisterEventTracker.reportRegister(phoneNumberVerified);
        // The new id is stored before session init, so it stays set if init fails;
        // onUserInitFailure clears only the session manager.
        UserPreferences.setUserId(user.getUserId());
        BaseApplication.get().getSessionManager().init(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                () -> {
                  onLoginSuccess(phoneNumberVerified);
                },
                e -> onUserInitFailure(e)
            );
      }
    }
  }

  private void onLoginSuccess(boolean phoneNumberVerified) {
    hideLoading();
    UserPreferences.setLoggedIn(true);
    showResultToast(registrationType, true);
    if (phoneNumberVerified) {
      reportRegistrationAction();
    }
    // Result and finish come first; finish only schedules closing, so the permission check below
    // still runs in this call.
    setResult(Activity.RESULT_OK);
    finish();

    // Missing required permissions send the user to the permission screen instead of reporting the
    // user as ready.
    if (!PermissionUtils.hasPermissions(RegistrationActivity.this,
        PermissionNames.REQUIRED_PERMISSIONS)) {
      ActivityNavigator.startPermissionActivity(this);
      PermissionReporter.report((byte) 0);
    } else {
        BaseApplication.get().getAccountManager().onUserReady();
    }
  }

  private void onUserInitFailure(final Throwable throwable) {
    hideLoading();
    // HTTP 413 from session init gets its own too-many-times message; any other error gets the
    // mode's failure toast.
    if (throwable instanceof HttpException && ((HttpException) throwable).code() == 413) {
      Toast.makeText(this, R.string.registration_fail_too_many_times, Toast.LENGTH_SHORT)
          .show();
    } else {
      showResultToast(registrationType, false);
    }
    BaseApplication.get().getSessionManager().clear();
    Logger.error(getClass(), "User related Managers init failed after user Login. " + throwable);
  }

  private void showResultToast(int type, boolean success) {
    // Modes outside 1 to 3 keep this default whatever the outcome, e.g. mode 5 with success false
    // still shows registration_succ.
    int resId = R.string.registration_succ;
    switch (type) {
      case 1:
        resId = success ? R.string.login_succ : R.string.login_fail;
        break;
      case 2:
        resId = success ? R.string.registration_succ : R.string.registration_fail;
        break;
      case 3:
        resId = success ? R.string.bind_phone_succ : R.string.bind_phone_fail_fail;
        break;
      default:
        break;
    }
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
  }

  private User buildUser(UserRegisterResults results) {
    // Copies profile fields one to one from the response data; the token id becomes the user id.
    User user = new User();
    user.setUserId(results.getData().getToken_id());
    user.setPhone(results.getData().getPhone());
    user.setItc(results.getData().getItc());
    user.setPaymentAddress(results.getData().getPayment_address());
    user.setUsername(results.getData().getUsername());
    user.setReputationScore(results.getData().getReputation_score());
    user.setAverageRating(results.getData().getAverage_rating());
    user.setReviewCount(results.getData().getReview_count());
    user.setAbout(results.getData().getAbout());
    user.setAvatar(results.getData().getAvatar());
    user.setLocation(results.getData().getLocation());
    user.setName(results.getData().getName());
    user.setIsApp(results.getData().isIs_app());
    user.setIsPublic(results.getData().isPublicX());
    return user;
  }

  private void onRegisterFailure(final Throwable throwable) {
    hideLoading();
    showResultToast(registrationType, false);
    Logger.log(RegistrationActivity.class, "用户注册失败: throwable: " +
        throwable.getMessage() + " registrationAction " + registrationType);
  }

  private void closeActivity() {
    KeyboardUtils.hideKeyboard(getCurrentFocus());
    finish();
  }

  private void setNextButtonEnabled(boolean isEnabled) {
    // Each setter pairs the enabled state with a matching background, so a disabled button also
    // looks inactive.
    if (binding.informationContinue != null) {
      if (isEnabled) {
        binding.informationContinue.setBackgroundResource(R.drawable.background_with_radius_blue_color);
        binding.informationContinue.setEnabled(true);
      } else {
        binding.informationContinue.setBackgroundResource(R.drawable.background_with_radius_disabled);
        binding.informationContinue.setEnabled(false);
      }
    }
  }

  private void setVerifyButtonEnabled(boolean isEnabled) {
    if (binding.verifyCode != null) {
      if (isEnabled) {
        binding.verifyCode.setBackgroundResource(R.drawable.shape_verify_number);
        // The disabled text color below, 0xffCBCBCB, is opaque light gray (ARGB).
        binding.verifyCode.setTextColor(Color.WHITE);
        binding.verifyCode.setEnabled(true);
      } else {
        binding.verifyCode.setBackgroundResource(R.drawable.shape_verify_number_disable);
        binding.verifyCode.setTextColor(0xffCBCBCB);
        binding.verifyCode.setEnabled(false);
      }
    }
  }

  private void setRegisterButtonEnabled(boolean isEnabled) {
    if (binding.registerButton != null) {
      if (isEnabled) {
        binding.registerButton.setBackgroundResource(R.drawable.background_with_radius_blue_color);
        binding.registerButton.setEnabled(true);
      } else {
        binding.registerButton.setBackgroundResource(R.drawable.background_with_radius_disabled);
        binding.registerButton.setEnabled(false);
      }
    }
  }

  private void setSkipButtonEnabled(boolean isEnabled) {
    if (binding.skipButton != null) {
      if (isEnabled) {
        binding.skipButton.setEnabled(true);
      } else {
        binding.skipButton.setEnabled(false);
      }
    }
  }

  private void showLoading() {
    // Loading and the verifying guard always change together, so hiding the loading view is what
    // allows new requests.
    verifying = true;
    binding.loadingView.setVisibility(View.VISIBLE);
  }

  private void hideLoading() {
    verifying = false;
    binding.loadingView.setVisibility(View.GONE);
  }

  SafeClickListener clickHandler = new SafeClickListener() {
    @Override
    public void onSafeClick(View view) {
      // Dispatches by view id; skip registers without a phone, and register registers with one.
      switch (view.getId()) {
        case R.id.close_button:
          closeActivity();
          break;
        case R.id.country_select:
          openCountrySelection();
          break;
        case R.id.information_continue:
          goToNumberStep();
          break;
        case R.id.verify_code:
          sendVerifyCode();
          break;
        case R.id.register_button:
          register(true);
          break;
        case R.id.skip_button:
          register(false);
          break;
        default:
          break;
      }
    }
  };

  private class PhoneNumberWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable v) {
      // An emptied field disables the verify button and skips formatting.
      if (TextUtils.isEmpty(v)) {
        setVerifyButtonEnabled(false);
      } else {
        if (asYouTypeFormatter != null) {
          // Feed the digits through the country's formatter and show its result
          asYouTypeFormatter.clear();
          // Keeps only digits and dots before reformatting, e.g. "(650) 253" becomes "650253".
          String number = v.toString().replaceAll("[^\\d.]", "");
          String formatted = null;
          for (int i = 0; i < number.length(); i++) {
            formatted = asYouTypeFormatter.inputDigit(number.charAt(i));
          }
          // Replacing the text calls this watcher again. That pass formats the same digits to the
          // same string, so the equality check ends the repeat.
          if (formatted != null && !v.toString().equals(formatted)) {
            v.replace(0, v.length(), formatted);
          }
          // Validity is checked on the possibly reformatted field together with the current dial
          // code.
          if (PhoneNumberFormatter.isValidNumber(
              getFullNumber(), binding.countryCode.getText().toString())) {
            setVerifyButtonEnabled(true);
          } else {
            setVerifyButtonEnabled(false);
          }
        }
      }
    }
  }

  private class VerifyCodeWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable v) {

      // Counts the digits and dots left after stripping, e.g. "123 456" gives 6 and passes, while
      // "12345" gives 5 and fails; an empty field fails either way.
      boolean codeValid = true;
      if (TextUtils.isEmpty(v)) {
        codeValid = false;
      }
      // The code must contain exactly six digits
      if (v.toString().replaceAll("[^\\d.]", "").length() != 6) {
        codeValid = false;
      }

      // Register also needs a successful verify send, while skip needs only the code. Both states
      // are recomputed only when this field is edited, so a send that succeeds afterwards takes
      // effect on the next keystroke.
      setRegisterButtonEnabled(codeValid && phoneVerified);
      setSkipButtonEnabled(codeValid);

    }
  }

  private class UsernameWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable editable) {
      // Valid means non-empty and fully matching the first pattern in
      // InputRules.USERNAME_PATTERNS; the hint is visible only while the name is invalid.
      final boolean enabled = isValidUsername(editable);
      if (enabled) {
        binding.usernameHint.setVisibility(View.INVISIBLE);
      } else {
        binding.usernameHint.setVisibility(View.VISIBLE);
      }
      setNextButtonEnabled(enabled);
    }

    private boolean isValidUsername(Editable editable) {
      return (editable != null && !editable.toString().isEmpty()
          && matchesUsernamePattern(editable));
    }

    private boolean matchesUsernamePattern(Editable editable) {
      // Pattern.matches compiles the pattern on each call and requires the whole input to match,
      // not just a prefix.
      return Pattern.matches(
          InputRules.USERNAME_PATTERNS[0], editable);

    }
  }
}
