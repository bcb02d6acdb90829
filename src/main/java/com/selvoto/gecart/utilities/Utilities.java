/*
 * Static helpers for rounding and for quantity, price and stock text, plus small Android tasks:
 * playing a notification sound, converting dp to pixels, hiding the keyboard and reading the
 * current locale.
 */
package com.selvoto.gecart.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selvoto.gecart.R;

import java.util.Locale;

/**
 * Contains all the utilties such as formatting and conversion
 * */
public class Utilities {
    @SuppressWarnings("SameParameterValue")
    public static double roundUp(double amount,double unit){
        return unit * Math.ceil(amount / unit);
    }

    /**
     * Weight-based quantities are in kilograms, split into whole kilograms and grams: 1.25 gives
     * "1Kg, 250g", 0.5 gives "500g", 2.0 gives "2Kg" and 0 gives "0". Other quantities print as a
     * rounded count, such as "3 nos".
     */
    public static String getQuantityString(float quantity,boolean isWeightBased){
        if(isWeightBased){
            String kg = String.format(Locale.getDefault(),"%.0f",Math.floor(quantity));

            // The English locale guarantees a dot as the decimal separator, which the indexOf
            // below relies on; the three digits after it are the grams.
            String quantityString = String.format(Locale.ENGLISH,"%.3f",quantity);
            String gram = quantityString.substring(quantityString.indexOf(".")+1);
            String returnValue = "";
            if(!kg.equals("0")){
                returnValue = kg + "Kg";
            }
            if(!gram.equals("000")){
                if(!returnValue.equals("")){
                    returnValue += ", ";
                }
                returnValue += gram+"g";
            }
            if(returnValue.equals("")){
                returnValue = "0";
            }
            return returnValue;
        }else{
            return String.format(Locale.getDefault(),"%.0f nos",quantity);
        }

    }

    public static String getRupeeString(String amount){
        return String.format("\u20b9 %s",amount);
    }

    @SuppressLint({"DefaultLocale", "StringFormatMatches"})
    public static String getRupeeString(Float amount){
        return String.format(Locale.ENGLISH,"\u20b9 %.2f",amount);
    }

    public static void playNotificationSound(Context context){
        try {
            // Each call creates its own player, and releasing it on completion frees it; a
            // failure, such as create returning null, is caught and only logged.
            MediaPlayer mp = MediaPlayer.create(context,R.raw.notification);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a value in density independent pixels to device specific pixels.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp A value in dp (density independent pixels) unit
     * @return A float value to represent px equivalent to dp value
     */
    public static float dp2px(Context context, float dp){
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @SuppressLint("DefaultLocale")
    public static String getStockStatusString(Float stock){
        String status;
        if(stock <= 0){
            status = "Out of stock";
        }else if(stock <= 1){
            status = "Only one left in stock";
        }else{
            status = String.format(Locale.ENGLISH,"%.0f pieces left in stock",stock);
        }

        return status;
    }

    public static void hideKeyBoard(Activity activity){
        //Hide the view | KeyBoard

        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide from, so nothing is done.
        if(view!=null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Locale getCurrentLocale(Context context){
        // From Android N the configuration holds a locale list, and its first entry is the primary
        // locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        }else{
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }
}
