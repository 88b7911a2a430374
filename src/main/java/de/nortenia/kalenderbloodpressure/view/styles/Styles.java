/*
 * Holds app-wide static style values and helpers: colors, fonts, margins and sizes converted from
 * sp/dp to pixels, a screen width setting, an id counter, string joining and sampled bitmap
 * loading. The pixel conversions, and every font size, margin and height built on them, read
 * display metrics from MainActivity's shared activity. As a result, those methods work only once
 * that activity is available.
 */
package de.nortenia.kalenderbloodpressure.view.styles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import de.nortenia.kalenderbloodpressure.MainActivity;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;

import java.io.File;
import java.util.Locale;

public final class Styles {

    /**
     * Stays at 1024 until setScreenWidth is called.
     */
    private static int _screenWidth = 1024;
    /**
     * Counter behind getUniqueId; the first id handed out is 1.
     */
    private static int _id = 0;

    public static int getScreenWidth(){
        return _screenWidth;
    }

    public static void setScreenWidth(int width){
        _screenWidth = width;
    }

    public static int getUniqueId(){
        return ++_id;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request.
     * Example: 4000x3000 to 500x500 has halves 2000x1500. The loop gives 2, then 4, and stops
     * because 2000/4 = 500 is not above 500, so the result is 4. An image that already fits
     * returns 1.
     */
    public static int calculateInSampleSize(int imageWidth, int imageHeight, int requestedWidth, int requestedHeight) {
        int inSampleSize = 1;
        if (imageHeight > requestedHeight || imageWidth > requestedWidth) {

            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;

            while ((halfHeight / inSampleSize) > requestedHeight
                    && (halfWidth / inSampleSize) > requestedWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap getBitmapFromFile(File file, CustomView.Size fitSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds, filling outWidth and outHeight without
        // allocating pixels. The second pass then decodes the image downsampled by the computed
        // factor.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = Styles.calculateInSampleSize(options.outWidth, options.outHeight, fitSize.width, fitSize.height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static final int DateFormatStylesShort = 1;
    public static final int DateFormatStylesFull = 2;

    /**
     * Scales by scaledDensity, so the result follows the user's font scale setting.
     */
    public static float ConvertSPToPX(float sp){
        return sp *  MainActivity.getSharedActivity().getResources().getDisplayMetrics().scaledDensity;
    }

    public static int ConvertDPToPX(float dp){
        // The value is rounded up. Example: 2.5dp at density 1.5 gives 3.75, which becomes 4px, so
        // small nonzero sizes never collapse to 0.
        return (int) Math.ceil(dp *  MainActivity.getSharedActivity().getResources().getDisplayMetrics().density);
    }

    public static Locale locale(){
        return Locale.GERMANY;
    }

    /**
     * Null and empty parts are skipped, and separators go only between kept parts. Example: ("/",
     * "a", "", null, "b") gives "a/b", and no kept parts gives "".
     */
    public static String stringJoin(String separator, String... strings){
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < strings.length; i++) {
            String part = strings[i];
            if(part == null || part.length() == 0)
                continue;
            if(buffer.length() > 0)
                buffer.append(separator);
            buffer.append(part);
        }
        return buffer.toString();
    }

    public static int colorTextDefault(){
        return colorDarkGray();
    }

    public static int colorLightGray(){
        return Color.rgb(230,230,230);
    }

    public static int colorGray(){
        return Color.rgb(180,180,180);
    }

    public static int colorDarkGray(){
        return Color.rgb(100,100,100);
    }

    public static int colorGreen(){
        return Color.rgb(119,163,29);
    }

    public static int colorRed(){
        return Color.rgb(184,61,61);
    }

    public static int colorYellow(){
        return Color.rgb(222,222,32);
    }

    /**
     * Maps the German symptom identifiers to fixed colors. Blood pressure grades run from red at
     * "Hypertonie Grad 3" to green at "Optimal", with blue for "Niedrig". Any unknown identifier
     * falls back to colorRed, while a null identifier makes the string switch throw
     * NullPointerException.
     */
    public static int colorForSymptomIdentifier(String symptomIdentifier){
        switch(symptomIdentifier) {
            case "Blutdruck Hypertonie Grad 3":
                return Color.rgb(255, 0, 0);
            case "Blutdruck Hypertonie Grad 2":
                return Color.rgb(255, 75, 0);
            case "Blutdruck Hypertonie Grad 1":
                return Color.rgb(255, 125, 0);
            case "Blutdruck Hochnormal":
                return Color.rgb(255, 255, 0);
            case "Blutdruck Normal":
                return Color.rgb(125, 255, 0);
            case "Blutdruck Optimal":
                return Color.rgb(0, 255, 0);
            case "Blutdruck Niedrig":
                return Color.rgb(0, 125, 255);
            case "Tablette genommen":
                return Color.rgb(125, 65, 0);
            default:
                return Styles.colorRed();
        }
    }

    public static int colorBackgroundDefault(){
        return Color.WHITE;
    }

    public static Typeface fontDefault(){
        // The font is requested by family name; Typeface.create substitutes a system font when the
        // family is not installed.
        return Typeface.create("Helvetica", Typeface.NORMAL);
    }

    public static Typeface fontBold(){
        return Typeface.create("Helvetica", Typeface.BOLD);
    }

    public static Typeface fontItalic(){
        return Typeface.create("Helvetica", Typeface.ITALIC);
    }

    public static float fontSizeBig(){
        // The three font sizes are 20, 16 and 12 sp, each converted to pixels on every call.
        return ConvertSPToPX(20);
    }

    public static float fontSizeMedium(){
        return ConvertSPToPX(16);
    }

    public static float fontSizeSmall(){
        return ConvertSPToPX(12);
    }

    public static int marginMinimal(){
        return ConvertDPToPX(2.5f);
    }

    public static int marginSmall(){
        return ConvertDPToPX(5);
    }

    public static int marginDefault(){
        return ConvertDPToPX(8);
    }

    public static int marginGroup(){
        return ConvertDPToPX(15);
    }

    public static int marginSeparator(){
        return ConvertDPToPX(1);
    }

    public static int heightButtonDefault(){
        return ConvertDPToPX(50);
    }

    public static int heightDefault(){
        return ConvertDPToPX(50);
    }

    public static int colorTextButton(){
        return Color.WHITE;
    }

    public static float disabledButtonAlpha(){
        // Alpha value between 0 and 1 used for disabled buttons.
        return 0.3f;
    }
}
