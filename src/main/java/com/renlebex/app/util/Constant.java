/*
 * Gathers the backend endpoint URLs, each formed by appending a path to BASE_URL, together with
 * the messaging sender id and the Facebook app id.
 */
package com.renlebex.app.util;

public class Constant {
    /**
     * Every endpoint below is built on this base and ends with a slash, so changing it moves all
     * of them. The system property app.base_url, when set, takes its place.
     */
    public static final String BASE_URL = System.getProperty("app.base_url", "https://backend.service.example/");
    /**
     * These concatenations run once when the class initializes, so setting app.base_url after
     * Constant is first used changes none of them.
     */
    public static final String URL_LOGIN = BASE_URL + "client/login/";
    public static final String URL_LOGIN_FACEBOOK = BASE_URL + "client/facebook/login/";
    public static final String URL_REGISTER = BASE_URL + "client/signup/";
    public static final String URL_FORGOT_PASSWORD = BASE_URL + "forgot_password/";
    public static final String URL_CHANGE_PASSWORD = BASE_URL + "change_password/";
    /**
     * Not derived from BASE_URL, so the base override leaves it untouched.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String URL_LOGOUT = BASE_URL + "logout/";
    public static final String URL_GET_SERVICES = BASE_URL + "services/";
    public static final String URL_GET_LOCATIONS = BASE_URL + "locations/";
    public static final String URL_POST_REQUEST = BASE_URL + "requests/";
    /**
     * Holds the same string as URL_POST_REQUEST; both resolve to BASE_URL plus requests/.
     */
    public static final String URL_CANCEL_REQUEST = BASE_URL + "requests/";
    public static final String URL_GET_REQUESTS = BASE_URL + "pending_requests/";
    public static final String URL_GET_HISTORY = BASE_URL + "history/";
    public static final String URL_GET_PROFILE = BASE_URL + "profile/";
    public static final String URL_UPDATE_PROFILE = BASE_URL + "client/profile/update/";
    /**
     * Differs from URL_CHANGE_PASSWORD, which sits at the root path rather than under client/.
     */
    public static final String URL_UPDATE_PASSWORD = BASE_URL + "client/change_password/";
    public static final String URL_MESSAGES = BASE_URL + "client/messages/";
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
}
