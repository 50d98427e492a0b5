/*
 * Wraps one private SharedPreferences file named LoginValues as typed get and put calls for the
 * signed-in user's session, server-supplied menu and page settings, per-forum post flags and a
 * push token. Every write goes through a single shared editor and is committed synchronously,
 * while reads come straight from the preferences and fall back to null or false when a key is
 * absent.
 */
package com.selvadex.forum.main.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private SharedPreferences sharedPreferences;
    /**
     * Public and shared by every setter, so anything staged on it from outside is written along
     * with the next commit any method here makes.
     */
    public SharedPreferences.Editor editor;
    /**
     * Key strings for each stored value; IS_USER_LOGIN and BASE_URL are public and non-final, so
     * reassigning them at runtime makes later reads and writes use a different key.
     */
    public static String IS_USER_LOGIN = "Is_Login";
    private static String USER_ID = "User_Id";
    private static String USER_NAME = "User_Name";
    private static String GUESSING_FORUM_ORIGINAL_POST_STATUS = "Guessing_Forum_Original_Post_Status";
    private static String TRICK_FORUM_ORIGINAL_POST_STATUS = "Trick_Forum_Original_Post_Status";
    private static String EXPERT_FORUM_ORIGINAL_POST_STATUS = "Expert_Forum_Original_Post_Status";
    private static String USER_PHONE_NO = "User_Phone_Number";
    private static String SIDE_MENU_APP_TEXT = "side_menu_app_text";
    private static String SIDE_MENU_APP_LINK = "side_menu_app_link";
    private static String FOOTER_APP_MENU_TEXT = "footer_menu_app_text";
    private static String FOOTER_APP_MENU_LINK = "footer_menu_app_link";
    private static String EXTERNAL_URL = "external_url";
    private static String LANDING_PAGE = "landing_page";
    private static String HOME_PAGE = "home_page";
    private static String DPBOSS_BASE_URL = "DpBoss_Base_Url";
    private static String CONTACT_EMAIL_ID = "contact_email_id";
    private static String POPUP_ON_HOME = "Popup_On_Home";
    private static String POPUP_ON_HOME_URL = "Popup_On_Home_Url";
    private static String IS_EXPERT = "Is_Expert";
    private static String FIREBASE_TOKEN = "Firebase_Token";

    public static String BASE_URL = "base_url";


    @SuppressLint("CommitPrefEdits")
    public PreferenceUtils(Context _context) {
        sharedPreferences = _context.getSharedPreferences("LoginValues", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
    }

    /**
     * Stores the user's id, phone, name and expert value, then sets the login flag that checkLogin
     * reads; commit writes to disk before returning.
     */
    public void CreateSession(String userid, String phone_no, String name, String isExpert) {
        editor.putString(USER_ID, userid);
        editor.putString(IS_EXPERT, isExpert);
        editor.putString(USER_PHONE_NO, phone_no);
        editor.putString(USER_NAME, name);
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.commit();
    }

    /**
     * Kept under the public BASE_URL key and survives until logoutUser, which clears it together
     * with the session.
     */
    public void putBaseUrl(String baseUrl) {
        editor.putString(BASE_URL, baseUrl);
        editor.commit();
    }

    public String getBaseUrl() {
        return sharedPreferences.getString(BASE_URL, null);
    }

    /**
     * Parameters map to keys by position, not by name: popOnHome is the home popup value, onHome
     * its URL, headerTxt and headerLnk the side menu entry, footTxt and footLnk the footer entry.
     * All eleven go out in one commit, and a null argument removes that key, so its getter then
     * returns null.
     */
    public void putInitialDetails(String popOnHome, String onHome, String headerTxt, String headerLnk, String footTxt,
                                  String footLnk, String contactEmail, String extUrls, String landUrl, String homeUrl, String dpbossBase) {
        editor.putString(POPUP_ON_HOME, popOnHome);
        editor.putString(POPUP_ON_HOME_URL, onHome);
        editor.putString(CONTACT_EMAIL_ID, contactEmail);
        editor.putString(SIDE_MENU_APP_TEXT, headerTxt);
        editor.putString(SIDE_MENU_APP_LINK, headerLnk);
        editor.putString(FOOTER_APP_MENU_TEXT, footTxt);
        editor.putString(FOOTER_APP_MENU_LINK, footLnk);
        editor.putString(EXTERNAL_URL, extUrls);
        editor.putString(LANDING_PAGE, landUrl);
        editor.putString(HOME_PAGE, homeUrl);
        editor.putString(DPBOSS_BASE_URL, dpbossBase);
        editor.commit();

    }

    /**
     * Like every string getter here, returns null when the key was never written or was cleared by
     * logoutUser.
     */
    public String getDpbossBaseUrl() {
        return sharedPreferences.getString(DPBOSS_BASE_URL, null);
    }

    public String getLandingPageUrl() {
        return sharedPreferences.getString(LANDING_PAGE, null);
    }

    public String getHomePageUrl() {
        return sharedPreferences.getString(HOME_PAGE, null);
    }

    public String getExternalUrl() {
        return sharedPreferences.getString(EXTERNAL_URL, null);
    }

    public String getSideMenuAppTitle() {
        return sharedPreferences.getString(SIDE_MENU_APP_TEXT, null);
    }

    public String getSideMenuAppLink() {
        return sharedPreferences.getString(SIDE_MENU_APP_LINK, null);
    }

    public String getFooterAppMenuText() {
        return sharedPreferences.getString(FOOTER_APP_MENU_TEXT, null);
    }

    public String getFooterAppMenuLink() {
        return sharedPreferences.getString(FOOTER_APP_MENU_LINK, null);
    }


    public String getContactEmailId() {
        return sharedPreferences.getString(CONTACT_EMAIL_ID, null);
    }

    public String getUserPhoneNumber() {
        return sharedPreferences.getString(USER_PHONE_NO, null);
    }

    public String getUserName() {
        return sharedPreferences.getString(USER_NAME, null);
    }

    public String getPopOnHome() {
        return sharedPreferences.getString(POPUP_ON_HOME, null);
    }

    public String getPopupOnHomeUrl() {
        return sharedPreferences.getString(POPUP_ON_HOME_URL, null);
    }

    /**
     * One flag per forum; each getter returns false until its setter has run, and each setter
     * commits immediately.
     */
    public void setGuessingStatus(boolean status) {
        editor.putBoolean(GUESSING_FORUM_ORIGINAL_POST_STATUS, status);
        editor.commit();
    }

    public boolean getGuessingStatus() {
        return sharedPreferences.getBoolean(GUESSING_FORUM_ORIGINAL_POST_STATUS, false);
    }

    public void setTrickStatus(boolean status) {
        editor.putBoolean(TRICK_FORUM_ORIGINAL_POST_STATUS, status);
        editor.commit();
    }

    public boolean getTrickStatus() {
        return sharedPreferences.getBoolean(TRICK_FORUM_ORIGINAL_POST_STATUS, false);
    }

    public void setExpertStatus(boolean status) {
        editor.putBoolean(EXPERT_FORUM_ORIGINAL_POST_STATUS, status);
        editor.commit();
    }

    public boolean getExpertStatus() {
        return sharedPreferences.getBoolean(EXPERT_FORUM_ORIGINAL_POST_STATUS, false);
    }


    /**
     * Returns the expert value exactly as CreateSession stored it, as a string rather than a
     * boolean, or null when no session exists.
     */
    public String isExpert() {
        return sharedPreferences.getString(IS_EXPERT, null);
    }

    /**
     * Stored in the same file as the session, so logoutUser erases it too.
     */
    public void setFirebaseToken(String token) {
        editor.putString(FIREBASE_TOKEN, token);
        editor.commit();
    }

    public String getFirebaseToken() {
        return sharedPreferences.getString(FIREBASE_TOKEN, null);
    }

    /**
     * True only after CreateSession has run and before logoutUser clears the file.
     */
    public boolean checkLogin() {
        return sharedPreferences.getBoolean(IS_USER_LOGIN, false);
    }


    public String getUserId() {
        return sharedPreferences.getString(USER_ID, null);
    }

    /**
     * clear removes every key in this file, not just the session: base URL, initial details, forum
     * flags and token are all gone afterwards, and checkLogin returns false.
     */
    public void logoutUser() {
        editor.clear();
        editor.commit();
    }


}
