package garlavik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.util.CommonUtils;

public class WifiTextFormatter {
    public static String bold(String text) {
        return CommonUtils.concatThree("<b>", text, "</b>");
    }

    public static String withLineBreak(String text) {
        return CommonUtils.concatTwo(text, "<br />");
    }

    @SuppressLint({"NewApi"})
    public static Spanned fromHtml(String html) {
        // This overload needs API 24, so NewApi lint is suppressed.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Builds one HTML line. A number of -1 gives an empty string. A number of 0 shows only text in
     * bold. Any other number shows the number in bold, then text in plain text. A non-empty result
     * ends with a line break.
     */
    public static String formatWifiText(String label, int number, boolean asIpAddress, String text) {
        String line;
        if (number == -1) {
            return "";
        }
        if (number == 0) {
            if (TextUtils.isEmpty(text)) {
                line = "";
            } else if (TextUtils.isEmpty(label)) {
                line = bold(text);
            } else {
                line = CommonUtils.newBuilderWithTwoStrings(label, " ").append(bold(text)).toString();
            }
        } else {
            String value = asIpAddress ? Formatter.formatIpAddress(number) : CommonUtils.concatStringInt("", number);
            if (TextUtils.isEmpty(label)) {
                line = bold(value);
            } else {
                line = CommonUtils.newBuilderWithTwoStrings(label, " ").append(bold(value)).toString();
            }
            if (!TextUtils.isEmpty(text)) {
                line = CommonUtils.concatThree(line, " ", text);
            }
        }
        if (!TextUtils.isEmpty(line)) {
            return CommonUtils.newBuilderWith(line).append(withLineBreak("")).toString();
        }
        return line;
    }

    public static void putWidgetBoolean(Context context, String key, boolean value) {
        // Widget flags share one private preferences file with WidgetApplication; apply writes
        // asynchronously.
        SharedPreferences.Editor edit = context.getSharedPreferences("com.telvefen.router.widget.GarlaVikProvider", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }
}
