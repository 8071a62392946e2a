package com.jalderio.jalderio.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OMUtils {

    /** First day of the sign that begins in each month (Jan 20 Aquarius ... Dec 22 Capricorn). */
    private static final int[] CONSTELLATION_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static boolean isEqualToNumber(int a, int b) {
        return a == b;
    }

    /**
     * Stable id of this device: ANDROID_ID, or the build fingerprint where there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? Build.FINGERPRINT : id;
    }

    /** Compact count: 999, 1.2k, 3.4w (w = 10,000). */
    public static String format(int count) {
        if (count >= 10000) {
            return String.format(Locale.US, "%.1fw", count / 10000f);
        }
        if (count >= 1000) {
            return String.format(Locale.US, "%.1fk", count / 1000f);
        }
        return String.valueOf(count);
    }

    /** Full years since a "yyyy-MM-dd" birthday; 0 when it cannot be parsed. */
    public static int getAge(String birthday) {
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        } catch (ParseException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static int getAge(int birthYear) {
        return Calendar.getInstance().get(Calendar.YEAR) - birthYear;
    }

    /**
     * Sign for a birthday (month 1-12). names: the 12 sign names separated by ',', each at the
     * month its sign begins in: Aquarius, Pisces, Aries, ... Sagittarius, Capricorn.
     */
    public static String getConstellation(int month, int day, String names) {
        String[] signs = names.split(",");
        int index = day < CONSTELLATION_START_DAYS[month - 1] ? (month + 10) % 12 : month - 1;
        return signs[index].trim();
    }
}
