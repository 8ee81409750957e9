/*
 * Defines the fixed string values used for analytics: screen names, event names, event parameter
 * keys and one user property key. Each is a top-level const val, so its value is copied into every
 * caller at compile time, and code that uses it must be rebuilt after a change. Renaming a
 * constant only changes source code. Editing its value changes the string every caller passes on.
 */
package com.garderio.genflix.analytics

/**
 * Screen values are written in PascalCase and are all distinct. Keep new ones unique so that two
 * screens never share one name.
 */
const val SCREEN_HOME = "Home"
const val SCREEN_LOGIN_OPTIONS = "LoginOptions"
const val SCREEN_REGISTER_EMAIL = "RegisterEmail"
const val SCREEN_REGISTER_MOBILE = "RegisterMobile"
/**
 * The value contains "Mobile" although the constant name does not, matching the mobile
 * registration screen just above. The login OTP value below has the same shape.
 */
const val SCREEN_REGISTER_OTP = "RegisterMobileOTP"
const val SCREEN_LOGIN_EMAIL = "LoginEmail"
const val SCREEN_LOGIN_MOBILE = "LoginMobile"
const val SCREEN_LOGIN_OTP = "LoginMobileOTP"
const val SCREEN_FORGOT_PASSWORD = "ForgotPassword"
const val SCREEN_SUBSCRIPTION = "Subscription"
const val SCREEN_GENCASH = "GenCash"
const val SCREEN_DIAMOND = "Diamond"
/**
 * Live, LiveTV, LiveEvents and LiveShow are separate values even though they share a prefix, so
 * tell them apart by the whole string.
 */
const val SCREEN_LIVE = "Live"
const val SCREEN_SERIES = "Series"
const val SCREEN_SERIES_DETAILS = "SeriesDetails"
const val SCREEN_MOVIES = "Movies"
const val SCREEN_MOVIE_DETAILS = "MovieDetails"
const val SCREEN_PROFILE = "Profile"
const val SCREEN_LIVE_TV = "LiveTV"
const val SCREEN_POPULAR_STREAMERS = "PopularStreamers"
const val SCREEN_PUBLIC_PROFILE = "PublicProfile"
const val SCREEN_PLAYLIST_VIEW_ALL = "PlaylistViewAll"
const val SCREEN_LIVE_EVENTS = "LiveEvents"
const val SCREEN_LIVE_SHOW = "LiveShow"
const val SCREEN_PREVIOUS_LIVE_SHOWS = "PreviousLiveShows"
const val SCREEN_TRANSACTION_HISTORY = "TransactionHistory"
const val SCREEN_SEARCH = "Search"
const val SCREEN_SEARCH_VIEW_ALL = "SearchViewAll"

//external view
const val SCREEN_VODPLAYER = "VODPlayer"
/**
 * Several player and stream values are prefixes of others, for example LiveShowStream,
 * LiveShowStreamEnd and LiveShowStreamEndPrompt, so any comparison must use the full string.
 */
const val SCREEN_LIVESHOW_VOD_PLAYER = "LiveShowVodPlayer"
const val SCREEN_GAME_LIVE_STREAMING = "GameLiveStreaming"
const val SCREEN_LIVE_SHOW_STREAM_END = "LiveShowStreamEnd"
const val SCREEN_LIVE_SHOW_STREAM_END_PROMPT = "LiveShowStreamEndPrompt"
const val SCREEN_LIVE_SHOW_STREAM = "LiveShowStream"
/**
 * The value spells OnGoing with a capital G, and that exact casing is what callers pass on.
 */
const val SCREEN_ONGOING_SUBSCRIPTION = "OnGoingSubscription"
const val SCREEN_LIVE_TV_PLAYER = "LiveTVPlayer"
const val SCREEN_LIVE_SHOW_PLAYER = "LiveShowPlayer"
const val SCREEN_LIVE_SHOW_PLAYER_ENDED = "LiveShowPlayerEnded"
const val SCREEN_UGC_PLAYER = "UGCPlayer"

//Setting
const val SCREEN_PRIVACY_POLICY = "PrivacyPolicy"
const val SCREEN_ABOUT_US = "AboutUs"
const val SCREEN_CONTACT_US = "ContactUs"
const val SCREEN_FAQS = "FAQs"
const val SCREEN_TERMS_CONDITIONS = "TermsConditions"
const val SCREEN_SUPPORT = "Support"

//Profile
const val SCREEN_EDIT_PROFILE = "EditProfile"
/**
 * Sub-screens of the edit-profile flow share the SubEditProfile prefix, followed by the field
 * being edited.
 */
const val SCREEN_SUB_EDIT_PROFILE_NAME = "SubEditProfileName"
const val SCREEN_SUB_EDIT_PROFILE_BIO = "SubEditProfileBio"
const val SCREEN_SUB_EDIT_PROFILE_PASSWORD = "SubEditProfilePassword"
/**
 * The My* values and the OtherUser* values are separate strings: one pair for the user's own lists
 * and one pair for another user's lists.
 */
const val SCREEN_MY_FOLLOWING = "MyFollowing"
const val SCREEN_MY_FOLLOWERS = "MyFollowers"
const val SCREEN_OTHER_USER_FOLLOWING = "OtherUserFollowing"
const val SCREEN_OTHER_USER_FOLLOWERS = "OtherUserFollowers"

//Fragment
const val SCREEN_TRANSACTION_IN_PROGRESS = "TransactionInProgress"
const val SCREEN_CASH_OUT = "CashOut"
/**
 * History is a general value. It is distinct from TransactionHistory above and from the three more
 * specific transaction-history values below.
 */
const val SCREEN_HISTORY = "History"
const val SCREEN_CASHOUT_TRANSACTION_HISTORY = "CashOutTransactionHistory"
const val SCREEN_DIAMONDS_TRANSACTION_HISTORY = "DiamondsTransactionHistory"
const val SCREEN_SUBSCRIPTION_TRANSACTION_HISTORY = "SubscriptionTransactionHistory"
const val SCREEN_LIVE_SHOW_PREPARE = "LiveShowPrepare"

const val SCREEN_ANIMATION = "Animation"
const val SCREEN_SUBSCRIPTION_POP_UP = "SubscriptionPopUp"
const val SCREEN_VOUCHER_POP_UP = "VoucherPopUp"
const val SCREEN_REDEEM_VOUCHER = "RedeemVoucher"


// Event names
const val EVENT_STOP_CASTING = "Casting_stopCasting"
/**
 * Most event values follow Category_action, with the category before the underscore (Auth,
 * Catalogue, Subscription, Diamond, Live, Gift, MediaPlayback, Profile and others). The
 * screenViews event and the voucher events further down do not follow this pattern.
 */
const val EVENT_START_CASTING = "Casting_startCasting"
const val EVENT_SCREEN_VIEW = "screenViews"
/**
 * Register starts are split by method (email, phone, Google, Facebook), but only email has a
 * complete-register value. Logins have both a start and a complete value for all four methods.
 */
const val EVENT_START_REGISTER_EMAIL = "Auth_startRegisterByEmail"
const val EVENT_START_REGISTER_PHONE = "Auth_startRegisterByPhone"
const val EVENT_START_REGISTER_GOOGLE = "Auth_startRegisterByGoogle"
const val EVENT_START_REGISTER_FACEBOOK = "Auth_startRegisterByFacebook"
const val EVENT_COMPLETE_REGISTER_EMAIL = "Auth_completeRegisterByEmail"
const val EVENT_START_LOGIN_EMAIL = "Auth_startLogInByEmail"
const val EVENT_START_LOGIN_PHONE = "Auth_startLogInByPhone"
const val EVENT_START_LOGIN_GOOGLE = "Auth_startLogInByGoogle"
const val EVENT_START_LOGIN_FACEBOOK = "Auth_startLogInByFacebook"
const val EVENT_COMPLETE_LOGIN_EMAIL = "Auth_completeLogInByEmail"
const val EVENT_COMPLETE_LOGIN_PHONE = "Auth_completeLogInByPhone"
const val EVENT_COMPLETE_LOGIN_GOOGLE = "Auth_completeLogInByGoogle"
const val EVENT_COMPLETE_LOGIN_FACEBOOK = "Auth_completeLogInByFacebook"
const val EVENT_LOGOUT = "Auth_logOut"
const val EVENT_VIEW_MOVIE = "Catalogue_viewMovieDetails"
const val EVENT_VIEW_SERIES = "Catalogue_viewSeriesDetails"
const val EVENT_SELECT_SEASON = "Catalogue_selectSeason"
const val EVENT_VIEW_PLAYLIST = "Catalogue_viewPlaylistContent"
const val EVENT_SELECT_PACKAGE = "Subscription_selectPackage"
const val EVENT_SELECT_PACKAGE_DIAMOND = "Diamond_selectPackage"
const val EVENT_COMPLETE_PURCHASE_DIAMOND = "Diamond_completePurchase"
const val EVENT_SEARCH_TRIGGER = "Search_triggerSearch"
const val EVENT_COMPLETE_SUBSCRIPTION = "Subscription_completeSubscription"
const val EVENT_SUBMIT_CASH_OUT = "GenCash_submitCashOut"
const val EVENT_SELECT_CAROUSEL = "Catalogue_selectCarousel"
const val EVENT_SELECT_CHANNEL = "Catalogue_selectChannel"
const val EVENT_START_LIVE_SHOW = "Live_startLiveShow"
const val EVENT_SEND_COMMENT = "Live_sendComment"
const val EVENT_SEND_BULLET_COMMENT = "Live_sendBulletComment"
const val EVENT_END_LIVE_SHOW = "Live_endLiveShow"
const val EVENT_SHARE_LIVE_EVENT = "Live_shareLiveEvent"
const val EVENT_SHARE_LIVE_SHOW = "Live_shareLiveShow"
const val EVENT_START_LIVE_GAME = "Live_startLiveGame"
const val EVENT_START_STREAM_LIVE_GAME = "Live_startStreamLiveGame"
const val EVENT_END_LIVE_GAME = "Live_endLiveGame"
const val EVENT_SELECT_GIFT_AMOUNT = "Gift_selectGiftAmount"
const val EVENT_SELECT_GIFT = "Gift_selectGift"
const val EVENT_SEND_GIFT_NOT_ENOUGH_DIAMOND = "Gift_sendGiftNotEnoughDiamond"
const val EVENT_SEND_GIFT = "Gift_sendGift"
const val EVENT_MEDIA_ENDED = "MediaPlayback_mediaEnded"
const val EVENT_MEDIA_HEARTBEAT = "MediaPlayback_mediaHeartbeat"
/**
 * Playback progress is three separate events, at 25, 50 and 75 percent, rather than one event with
 * a percent parameter. The end of media has its own event above.
 */
const val EVENT_MEDIA_REACH_25_PCT = "MediaPlayback_mediaReach25Percent"
const val EVENT_MEDIA_REACH_50_PCT = "MediaPlayback_mediaReach50Percent"
const val EVENT_MEDIA_REACH_75_PCT = "MediaPlayback_mediaReach75Percent"
const val EVENT_MEDIA_LAUNCH = "MediaPlayback_mediaLaunch"
const val EVENT_MEDIA_EXIT = "MediaPlayback_mediaExit"
const val EVENT_MEDIA_PAUSE = "MediaPlayback_mediaPause"
const val EVENT_MEDIA_RESUME = "MediaPlayback_mediaResume"
const val EVENT_MEDIA_SEEK = "MediaPlayback_mediaSeek"
const val EVENT_SHARE_MOVIE = "Catalogue_shareMovie"
const val EVENT_SHARE_SERIES = "Catalogue_shareSeries"
const val EVENT_FOLLOW_PROFILE = "Profile_followProfile"
const val EVENT_UNFOLLOW_PROFILE = "Profile_unfollowProfile"
const val EVENT_SEE_FOLLOWING = "Profile_seeFollowing"
const val EVENT_SEE_FOLLOWERS = "Profile_seeFollowers"
const val EVENT_SHARE_PUBLIC_PROFILE = "Profile_sharePublicProfile"
const val EVENT_SHARE_PRIVATE_PROFILE = "Profile_sharePrivateProfile"
/**
 * The voucher event values have no category prefix and no underscore, unlike the event values
 * above.
 */
const val EVENT_INPUT_VOUCHER = "InputVoucher"
const val EVENT_SUBMIT_VOUCHER = "SubmitVoucher"
const val EVENT_SUCCESS_REDEEM_VOUCHER = "SuccessRedeemVoucher"
const val EVENT_FAILED_REDEEM_VOUCHER = "FailedRedeemVoucher"
const val EVENT_CANCEL_REDEEM_VOUCHER = "CancelRedeemVoucher"

// Event parameters
const val SCREEN_NAME = "screenName"
/**
 * The key just above, screenName, is a parameter key even though its constant shares the SCREEN_
 * prefix with the screen values. Parameter keys are camelCase with ID and URL in capitals, for
 * example userID and contentURL.
 */
const val USER_PHONE = "userPhone"
const val USER_ID = "userID"
const val USER_EMAIL = "userEmail"
const val PLAYLIST_ID = "playlistID"
const val MOVIE_ID = "movieID"
const val SERIES_ID = "seriesID"
const val SEASON_ID = "seasonID"
const val SEARCH_TERM = "searchTerm"
const val PACKAGE_ID = "packageID"
const val PACKAGE_NAME = "packageName"
const val CONTENT_ID = "contentID"
const val CONTENT_TYPE = "contentType"
const val CONTENT_URL = "contentURL"
const val CHANNEL_ID = "channelID"
/**
 * TIME and ELAPSED_TIME are separate keys with different strings, so choose the one that matches
 * the meaning of the value.
 */
const val TIME = "time"
const val VIDEO_ID = "videoID"
const val ELAPSED_TIME = "elapsedTime"


// User properties
const val USER_PROPERTY_TELCO = "telco"
