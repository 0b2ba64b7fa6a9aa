package app.talritra.tanglepro;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The page's "JSReceiver": it tells Welcome.html which option to draw and how, and writes the
 * pictures that the page offers as blob downloads.
 */
public class JavaScriptReceiver {
    private final Context context;

    JavaScriptReceiver(Context context) {
        this.context = context;
    }

    /**
     * A blob URL only means something inside the page, so the page itself reads it and hands the
     * data URL to getBase64FromBlobData.
     */
    public static String getBase64StringFromBlobUrl(String blobUrl) {
        return "javascript: var xhr = new XMLHttpRequest();"
                + "xhr.open('GET', '" + blobUrl + "', true);"
                + "xhr.responseType = 'blob';"
                + "xhr.onload = function() {"
                + " var reader = new FileReader();"
                + " reader.onloadend = function() { JSReceiver.getBase64FromBlobData(reader.result); };"
                + " reader.readAsDataURL(xhr.response);"
                + "};"
                + "xhr.send();";
    }

    /**
     * Decodes a data URL such as "data:image/png;base64,iVBO..." and writes it to the app's
     * pictures folder, named after the current option.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String dataUrl) throws IOException {
        byte[] picture = Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.DEFAULT);
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                GameActivity.selectedOption + " " + System.currentTimeMillis() + ".png");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(picture);
        }
        // The page calls in on its own thread; a toast needs the main one.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                context.getString(R.string.picture_saved, file.getPath()), Toast.LENGTH_LONG).show());
    }

    @JavascriptInterface
    public String getOption() {
        return GameActivity.selectedOption;
    }

    /**
     * The colour saved for the current option: a code such as "#2196F3", or "Original".
     */
    @JavascriptInterface
    public String getColor() {
        return context.getSharedPreferences("OptionsColorSettings", Context.MODE_PRIVATE)
                .getString(GameActivity.currentOption, "Original");
    }

    /**
     * The drawable's name saved for the current option, or "" when none is.
     */
    @JavascriptInterface
    public String getImage() {
        return context.getSharedPreferences("OptionsImageSettings", Context.MODE_PRIVATE)
                .getString(GameActivity.currentOption, "");
    }
}
