/*
 * Switches the app's resources to Chinese or English and saves the choice in preferences;
 * getCurrentLanguage reads it back and defaults to zh.
 */
package com.jalderio.jalderio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {

  public static void switchLanguage(Context c, String language) {
    Resources resources = c.getResources();
    Configuration configuration = resources.getConfiguration();
    DisplayMetrics dm = resources.getDisplayMetrics();
    // Only zh and en change the locale; any other code leaves the locale as it is, but it is still
    // saved below, so getCurrentLanguage then returns that code.
    switch (language) {
      case "zh": configuration.locale = Locale.SIMPLIFIED_CHINESE; break;
      case "en": configuration.locale = Locale.ENGLISH; break;
    }
    resources.updateConfiguration(configuration, dm);

    PreferenceUtils pUtils = PreferenceUtils.getInstance(c);
    pUtils.commitString("language", language);
  }

  public static String getCurrentLanguage(Context c) {
    PreferenceUtils pUtils = PreferenceUtils.getInstance(c);
    return pUtils.getString("language", "zh");
  }
}
