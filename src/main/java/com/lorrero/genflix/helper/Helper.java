package com.lorrero.genflix.helper;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers: request headers, sizes in pixels, dialogs and toasts outside an activity,
 * encodings, dates, the offline file of a video and receivers that may still be registered.
 */
public class Helper {

    /**
     * Unregisters each receiver that is still registered; one that already removed itself is skipped.
     */
    public static void unregisterReceivers(Context context, BroadcastReceiver... receivers) {
        for (BroadcastReceiver receiver : receivers) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
    }

    /**
     * The headers every request sends; the token only while logged in.
     */
    public static Map<String, String> headerParams(Context context, String deviceId, String lang) {
        Map<String, String> param = new HashMap<>();
        param.put(Constant.app_id, Constant.packageName);
        param.put(Constant.os_name, Constant.android);
        param.put(Constant.app_version, Constant.versionApp);
        param.put(Constant.device_id, deviceId);
        param.put(Constant.lang, lang);
        if (SharePref.getmInstance(context).isLoggedIn()) {
            param.put(Constant.token, SharePref.getmInstance(context).getToken());
        }
        return param;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * dp in pixels of this device.
     */
    public static int getDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of a 16:9 player or image as wide as the screen.
     */
    public static int getHeightImage(Context context) {
        return getScreenWidth(context) * 9 / 16;
    }

    /**
     * Height of the carousel, 16:9 of the screen width.
     */
    public static int getCarouselHeight(Context context) {
        return getScreenWidth(context) * 9 / 16;
    }

    /**
     * Width of a poster on the home rows, a third of the screen.
     */
    public static int getWidthImageHome(Context context) {
        return getScreenWidth(context) / 3;
    }

    /**
     * Height of a 2:3 poster a third of the screen wide.
     */
    public static int getHeightIcon(Context context) {
        return getWidthImageHome(context) * 3 / 2;
    }

    public static void showToast(Context context, String message) {
        if (!message.equalsIgnoreCase("")) {
            View toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
            TextView toastText = toastView.findViewById(R.id.layout_toast_text);
            toastText.setText(message);

            Toast toast = new Toast(context);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * The alert dialog of GenflixActivity, for callers that have only a context.
     */
    public static void showAlertDialog(Context context, String title, String description, boolean showNoButton, boolean cancelable, ActivityCallBack callBack) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        alertDialog.setView(view);

        ImageView logoImage = view.findViewById(R.id.layout_dialog_image_logo);
        TextView titleText = view.findViewById(R.id.layout_dialog_title);
        TextView descText = view.findViewById(R.id.layout_dialog_desc);
        Button yesButton = view.findViewById(R.id.layout_dialog_btnOK);
        Button noButton = view.findViewById(R.id.layout_dialog_btnNo);

        if (title.equalsIgnoreCase("")) {
            logoImage.setVisibility(View.VISIBLE);
            titleText.setText("Genflix");
        } else {
            titleText.setText(title);
        }
        descText.setText(description);

        if (!showNoButton) {
            noButton.setVisibility(View.GONE);
        }

        yesButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            callBack.onOK();
        });

        noButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            callBack.onCancel();
        });

        alertDialog.setCancelable(cancelable);
        alertDialog.show();
    }

    public static String md5Encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String base64Encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String base64Decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The downloaded video of that name (md5 of the title), which may not exist.
     */
    public static File cekOfflineFile(String name) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Constant.chace_location + "x/" + name + ".mp4");
    }

    /**
     * Now, as the database stores it.
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * A "yyyy-MM-dd" date, null when it cannot be read.
     */
    public static Date convertStringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A price in rupiah, e.g. 50000 gives "Rp 50.000".
     */
    public static String convertToIDR(double price) {
        NumberFormat format = NumberFormat.getInstance(new Locale("in", "ID"));
        format.setMaximumFractionDigits(0);
        return "Rp " + format.format(price);
    }

    /**
     * Stores the language and applies it to this context's resources.
     */
    public static void changeLocale(Context context, String language) {
        SharePref.getmInstance(context).setLanguage(language);
        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
