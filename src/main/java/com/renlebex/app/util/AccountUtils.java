package com.renlebex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.renlebex.app.model.User;

import java.util.Locale;

/**
 * The signed-in session, the chosen language and the account's stored point, kept in
 * SharedPreferences. init must run once the process starts (ServicesApplication does it).
 */
public class AccountUtils {
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_USER = "user";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /**
     * The session token sent as "JWT token"; null while signed out.
     */
    public static String getCookie() {
        return prefs.getString(KEY_COOKIE, null);
    }

    public static boolean isLoggedIn() {
        String cookie = getCookie();
        return cookie != null && cookie.length() > 0;
    }

    public static void login(String token, User user) {
        prefs.edit().putString(KEY_COOKIE, token)
                .putString(KEY_USER, GsonContextLoader.getGsonContext().toJson(user)).commit();
    }

    public static User getUser() {
        String json = prefs.getString(KEY_USER, null);
        return json == null ? null : GsonContextLoader.getGsonContext().fromJson(json, User.class);
    }

    public static void logout() {
        prefs.edit().remove(KEY_COOKIE).remove(KEY_USER).commit();
    }

    /**
     * "English" or "Arabic"; English until one is chosen.
     */
    public static String getLanguageSet() {
        return prefs.getString(KEY_LANGUAGE, "English");
    }

    public static void setLanguageSet(String language) {
        prefs.edit().putString(KEY_LANGUAGE, language).commit();
    }

    public static boolean isLanguageChosen() {
        return prefs.contains(KEY_LANGUAGE);
    }

    /**
     * The language the context shows its strings in: "ar" or "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().equals("ar") ? "ar" : "en";
    }

    /**
     * Switches the app's strings and layout direction to "EN" or "AR" for the screens opened from
     * now on.
     */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language.toLowerCase(Locale.US));
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static double getLatitude() {
        return prefs.getFloat(KEY_LATITUDE, 0);
    }

    public static double getLongitude() {
        return prefs.getFloat(KEY_LONGITUDE, 0);
    }
}
