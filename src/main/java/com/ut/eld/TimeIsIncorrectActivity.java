/*
 * Blocking screen shown until the device clock is set to automatic and TimeChecker reports no
 * GPS-versus-device difference. It sends the user to the system date settings and closes when both
 * checks pass. The static isLaunched flag, set in onCreate and cleared in onDestroy or after a
 * successful return, is combined with the app's current activity name so that launch does not
 * stack copies. Back presses are ignored.
 */
package com.ut.eld;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.ut.eld.shared.Logger;
import com.ut.eld.shared.time.TimeChecker;
import com.ut.eld.view.ConfigureTimeActivity;

/**
 * Экран ошибки - Время на устройстве не совпадает со временем телефона.
 */

public class TimeIsIncorrectActivity extends AppCompatActivity {

  public static boolean isLaunched = false;

  private static final int RC_TIME_CHANGE = 0xb9;

  public static void launch() {
    if (!isLaunched) {
      App app = App.getInstance();
      if (!TextUtils.equals(app.currentActivityName,
          TimeIsIncorrectActivity.class.getSimpleName())) {
        Intent intent = new Intent(app, TimeIsIncorrectActivity.class);
        // Needed because an Application context, not an Activity, starts the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Checks again on every resume, so time changes made outside onActivityResult also close the
    // screen.
    checkTime();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.d("TimeIsIncorrectActivity", "onActivityResult :: " + resultCode);

    // With automatic time on, a remaining GPS difference hands off to ConfigureTimeActivity, and
    // either way this screen closes. With automatic time still off, it stays open.
    if (TimeChecker.Companion.isTimeAutomatic(this)) {
      if (TimeChecker.Companion.isGpsTimeAndDeviceTimeDifference()) {
        ConfigureTimeActivity.Companion.launch(this);
      }
      isLaunched = false;
      finish();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    isLaunched = false;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isLaunched = true;
    setContentView(R.layout.activity_time_is_incorrect);
    TextView textView = findViewById(R.id.tv_description);
    textView.setText(Html.fromHtml(getString(R.string.time_incorrect_msg, getString(R.string.app_name))));

    findViewById(R.id.auto_datetime_click)
        .setOnClickListener(v -> startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), RC_TIME_CHANGE));
  }

  private void checkTime() {
    if (TimeChecker.Companion.isTimeAutomatic(this) && !TimeChecker.Companion.isGpsTimeAndDeviceTimeDifference()) {
      finish();
    }
  }

  /**
   * Left empty so back cannot leave the screen.
   */
  @Override public void onBackPressed() {
  }
}
