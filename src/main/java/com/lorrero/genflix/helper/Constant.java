package com.lorrero.genflix.helper;

import com.garderio.genflix.BuildConfig;

/**
 * Keys, codes, view types and the backend's endpoint URLs. Every URL is built on index(), the
 * same base-URL setting the app's other APIs use.
 */
public class Constant {

    /** Header and parameter names sent with every request. **/
    public static final String device_id = "device_id";
    public static final String app_id = "app_id";
    public static final String os_name = "os_name";
    public static final String app_version = "app_version";
    public static final String lang = "lang";
    public static final String token = "token";
    public static final String basic_auth = "basic_auth";

    /** Header values. **/
    public static final String packageName = "com.lorrero.genflix";
    public static final String android = "android";
    public static final String versionApp = "1.0";

    public static final String ENGLISH_LANGUAGE_CODE = "en";
    public static final String INDONESIA_LANGUAGE_CODE = "id";

    /** Intent and bundle keys. **/
    public static final String KEY_FILM = "key_film";
    public static final String KEY_SERIES = "key_series";
    public static final String KEY_DATA = "key_data";
    public static final String KEY_STRING = "key_string";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_BOLEAN = "key_boolean";
    public static final String KEY_DOWNLOAD = "key_download";
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_TITLE = "key_title";
    public static final String SUCCESS_CODE = "success_code";

    /** Where a screen was opened from, and the tab fragments' tags. **/
    public static final String home = "home";
    public static final String series = "series";
    public static final String live = "live";
    public static final String account = "account";
    public static final String login = "login";
    public static final String register = "register";
    public static final String payment_channel = "payment_channel";

    /** Request codes of startActivityForResult. **/
    public static final int START_ACTIVITY_FOR_RESULT_LOGIN = 100;
    public static final int START_ACTIVITY_FOR_RESULT_PACKAGE = 101;

    /** Adapter view types. **/
    public static final int HEADER = 0;
    public static final int MIDDLE = 1;
    public static final int BODY = 2;
    public static final int BOTTOM = 3;
    public static final int SERIAL_TEXT = 4;
    public static final int SERIAL_LAYOUT = 5;

    /** Results and the server's messages they are compared with. **/
    public static final String SUCCESS = "SUCCESS";
    public static final String INVALID_TOKEN_OR_TOKEN_EXPIRED = "INVALID_TOKEN_OR_TOKEN_EXPIRED";
    public static final String APP_VERSION_DEPRECATED = "APP_VERSION_DEPRECATED";
    public static final String PROFILE_NOT_COMPLETE = "PROFILE_NOT_COMPLETE";
    public static final String MEMBER_NOT_PREMIUM = "MEMBER_NOT_PREMIUM";
    public static final String WATCHLIST_NOT_FOUND = "WATCHLIST_NOT_FOUND";
    public static final String FAVORITE_NOT_FOUND = "FAVORITE_NOT_FOUND";
    public static final String VOUCHER_NOT_FOUND = "VOUCHER_NOT_FOUND";
    public static final String VOUCHER_IS_EXPIRED = "VOUCHER_IS_EXPIRED";
    public static final String VOUCHER_ALREADY_REDEEM = "VOUCHER_ALREADY_REDEEM";

    /** Player events sent to the server. **/
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String FINISH = "finish";

    /** Downloads, under external storage: videos in "x/", posters in "y/". **/
    public static final String chace_location = "/Android/data/" + packageName + "/files/cache/";

    /** Set from each list response: whether a next page exists. **/
    public static boolean nextLoadFilm = false;
    public static boolean nextLoadSeries = false;
    /** Whether the film detail request shows its progress dialog. **/
    public static boolean haveDialog = true;

    /**
     * The backend's base URL, ending with "/".
     */
    public static String index() {
        return BuildConfig.BASE_URL;
    }

    /** Content: requestContent is the prefix of "home", "movies/{id}", "series/{id}", "live". **/
    public static final String requestContent = index() + "api/content/";
    public static final String requestCarousel = index() + "api/carousel";
    public static final String requestGenreList = index() + "api/genre/list";
    public static final String requestGenreSearch = index() + "api/genre/search";
    public static final String requestSearch = index() + "api/search";
    public static final String requestRecommended = index() + "api/recommended";
    public static final String requestDownload = index() + "api/download";

    /** Watchlist and favourites. **/
    public static final String requestListWatchlist = index() + "api/watchlist/list";
    public static final String requestCekWatchlist = index() + "api/watchlist/check";
    public static final String requestSetWatchlist = index() + "api/watchlist/set";
    public static final String requestUnsetWatchlist = index() + "api/watchlist/unset";
    public static final String requestCekFavorite = index() + "api/favorite/check";
    public static final String requestSetFavorite = index() + "api/favorite/set";
    public static final String requestUnsetFavorite = index() + "api/favorite/unset";

    /** Member. **/
    public static final String requestLogin = index() + "api/member/login";
    public static final String requestLoginHE = index() + "api/member/login_he";
    public static final String requestLogout = index() + "api/member/logout";
    public static final String requestProfil = index() + "api/member/profile";
    public static final String requestRegister = index() + "api/member/register";
    public static final String requestChangePassword = index() + "api/member/change_password";
    public static final String requestUpdateProfil = index() + "api/member/update_profile";
    public static final String requestForgotPassword = index() + "api/member/forgot_password";
    public static final String requestResetPassword = index() + "api/member/reset_password";
    public static final String requestRedeemVoucher = index() + "api/member/redeem_voucher";
    public static final String requestSendEvent = index() + "api/event";

    /** Packages and payment. **/
    public static final String requestPackageList = index() + "api/package/list";
    public static final String requestPaymentChannel = index() + "api/package/payment_channel";
    public static final String requestPackageBuy = index() + "api/package/buy";
    public static final String requestNotifyToServer = index() + "api/package/notify";
}
