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
    public static String bold(String str) {
        return CommonUtils.concatThree("<b>", str, "</b>");
    }

    public static String withLineBreak(String str) {
        return CommonUtils.concatTwo(str, "<br />");
    }

    @SuppressLint({"NewApi"})
    public static Spanned fromHtml(String str) {
        // Flag 0 is the legacy HTML mode; this overload needs API 24, so NewApi lint is
        // suppressed.
        return Html.fromHtml(str, 0);
    }

    /**
     * Builds one HTML line. An i of -1 gives an empty string. An i of 0 shows only str2 in bold.
     * Any other i shows i in bold, then str2 in plain text. A non-empty result ends with a line
     * break.
     */
    public static String formatWifiText(String str, int i, boolean z, String str2) {
        String bold;
        if (i == -1) {
            return "";
        }
        if (i == 0) {
            if (TextUtils.isEmpty(str2)) {
                bold = "";
            } else if (TextUtils.isEmpty(str)) {
                bold = bold(str2);
            } else {
                bold = CommonUtils.newBuilderWithTwoStrings(str, " ").append(bold(str2)).toString();
            }
        } else {
            String formatIpAddress = z ? Formatter.formatIpAddress(i) : CommonUtils.concatStringInt("", i);
            if (TextUtils.isEmpty(str)) {
                bold = bold(formatIpAddress);
            } else {
                bold = CommonUtils.newBuilderWithTwoStrings(str, " ").append(bold(formatIpAddress)).toString();
            }
            if (!TextUtils.isEmpty(str2)) {
                bold = CommonUtils.concatThree(bold, " ", str2);
            }
        }
        if (!TextUtils.isEmpty(bold)) {
            return CommonUtils.newBuilderWith(bold).append(withLineBreak("")).toString();
        }
        return bold;
    }

    public static void putWidgetBoolean(Context context, String str, boolean z) {
        // Widget flags share one private preferences file with WidgetApplication; apply writes
        // asynchronously.
        SharedPreferences.Editor edit = context.getSharedPreferences("com.telvefen.router.widget.GarlaVikProvider", 0).edit();
        edit.putBoolean(str, z);
        edit.apply();
    }
}
