package com.norvivio.android.norviVio.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Logging, asset reading and font helpers shared by the utils.
 */
public class AppUtils {

    public enum LogType { e }

    public enum ViewType { TEXTVIEW }

    /**
     * Each font is read from its file under assets.
     */
    public enum FontType {
        CALIBRI("fonts/calibri.ttf");

        final String assetPath;

        FontType(String assetPath) {
            this.assetPath = assetPath;
        }
    }

    /**
     * Only LogType.e is written. Any other type added to the enum would be silently dropped here.
     */
    public static void log(LogType type, String tag, String msg) {
        if (type == LogType.e) {
            Log.e(tag, msg);
        }
    }

    /**
     * Returns the whole asset as UTF-8 text.
     */
    public static String readAssetFile(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The buffer only sets the chunk size. The whole file is still held in memory.
            byte[] buffer = new byte[2048];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once after all bytes are read keeps a multi-byte character split across two
            // chunks intact.
            return out.toString("UTF-8");
        }
    }

    /**
     * style is a Typeface style such as Typeface.NORMAL (0).
     */
    public static void applyFont(Context context, View view, ViewType viewType, FontType fontType, int style) {
        // A new Typeface is built on every call. The call throws if the asset path does not exist.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontType.assetPath);
        // With TEXTVIEW the view must be a TextView or subclass, or the cast fails. Other view
        // types get no font.
        if (viewType == ViewType.TEXTVIEW) {
            ((TextView) view).setTypeface(typeface, style);
        }
    }
}
