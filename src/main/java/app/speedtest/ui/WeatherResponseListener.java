/*
 * Handles a weather API response for ConnectionFragment and fills its weather card. The JSON
 * string is read for the current temperature in both units, humidity, wind speeds, and a condition
 * text, icon and code. A parse failure is only printed, so values read before the failing key are
 * kept and the rest stay null. The icon is downloaded into the card's image view, and the
 * condition text is matched against keywords to get a short label. The unit preference chooses the
 * temperature value and degree sign, and the condition code sets a star rating whose value picks a
 * red, yellow or green tint.
 */
package app.speedtest.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.volley.Response;
import com.telvefen.routerlink.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.image.ImageDownloadTask;
import app.util.CommonUtils;

public final class WeatherResponseListener implements Response.Listener {
    public final ConnectionFragment owner;

    public WeatherResponseListener(final ConnectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(final Object responseObject) {
        // The listener type is raw, so the response arrives as Object and is cast here; a
        // non-String response throws ClassCastException.
        final String response = (String) responseObject;
        Objects.requireNonNull(owner);
        // Each value starts as null, so whatever the parse reaches before an exception is kept and
        // everything after it stays null.
        String tempC = null;
        String tempF = null;
        String humidity = null;
        String wind_mph = null;
        String wind_kph = null;
        JSONObject jsonObject;
        String result = null;
        String icon = null;
        String code = null;
        try {
            jsonObject = new JSONObject(response);
            // Every value comes from the "current" object; the text, icon and code come from its
            // nested "condition" object.
            tempC = jsonObject.getJSONObject("current").getString("temp_c");
            tempF = jsonObject.getJSONObject("current").getString("temp_f");
            humidity = jsonObject.getJSONObject("current").getString("humidity");
            wind_mph = jsonObject.getJSONObject("current").getString("wind_mph");
            wind_kph = jsonObject.getJSONObject("current").getString("wind_kph");
            result = jsonObject.getJSONObject("current").getJSONObject("condition").getString("text");

            icon = jsonObject.getJSONObject("current").getJSONObject("condition")
                    .getString("icon");

            code = jsonObject.getJSONObject("current").getJSONObject("condition")
                    .getString("code");


        } catch (JSONException e) {
            // A malformed body or missing key is only printed; execution continues with the null
            // values.
            e.printStackTrace();
        }
        final ImageView weatherIcon = owner.weatherIcon;
        // Prefixes the icon value with "http:" and hands the result to ImageDownloadTask along
        // with the card's image view.
        new ImageDownloadTask(weatherIcon).execute(CommonUtils.concatTwo("http:", icon));
        // A null condition text becomes empty, which matches no keyword and leaves the label
        // empty; lowercasing makes the matching case-insensitive.
        String onlyresult = (result != null ? result : "").toLowerCase();

        String statut = "";
        // Keywords are tested in order and the first match wins. For example, "Patchy light rain
        // with thunder" contains "rain" and becomes "Rain", never "Thunderstorm", and "Partly
        // cloudy" becomes "Cloudy".
        if (onlyresult.contains("cloud")) {
            statut = "Cloudy";

        } else if (onlyresult.contains("rain")) {
            statut = "Rain";

        } else if (onlyresult.contains("snow") || onlyresult.contains("blizzard")) {
            statut = "Snow";

        } else if (onlyresult.contains("thundery")) {
            statut = "Thunderstorm";

        } else if (onlyresult.contains("sun")) {
            statut = "Sunny";

        } else if (onlyresult.contains("clear")) {
            statut = "Clear";

        } else if (onlyresult.contains("mist")) {
            statut = "Mist";

        } else if (onlyresult.contains("ice pellets")) {
            statut = "Ice pellets";

        } else if (onlyresult.contains("sleet")) {
            statut = "Sleet";

        } else if (onlyresult.contains("drizzle")) {
            statut = "drizzle";

        } else if (onlyresult.contains("overcast")) {
            statut = "Overcast";

        } else if (onlyresult.contains("fog")) {
            statut = "Fog";

        }
        owner.weatherName.setText(statut);

        final TextView weatherNameLong = owner.weatherNameLong;
        // Shows the full condition text unchanged beside the short label.
        weatherNameLong.setText(result);
        final ConnectionFragment connectionFragment = owner;
        // Only the unit "f" selects Fahrenheit; any other unit, including "c", selects Celsius.
        String txt_temp = owner.tempUnitPreference.getTempUnit().equals("f") ? tempF : tempC;
        final TextView weatherTemp = connectionFragment.weatherTemp;
        // String.valueOf on a null temperature shows the text "null".
        weatherTemp.setText(String.valueOf(txt_temp));


        // Follows the same rule as the value above, so an unrecognised unit shows ℃ beside the
        // Celsius reading.
        if (owner.tempUnitPreference.getTempUnit().equals("c")) {  //degree
            owner.weatherTempDegree.setText("℃");
        } else if (owner.tempUnitPreference.getTempUnit().equals("f")) {
            owner.weatherTempDegree.setText("℉");
        } else {
            owner.weatherTempDegree.setText("℃");
        }

        Log.e("tempDegree", owner.tempUnitPreference.getTempUnit());


        // Values are joined directly into the text, so a missing one appears as "null"; for
        // example, humidity "60" shows "Humidity 60%". Wind shows the km/h value.
        owner.weatherHumidity.setText("Humidity " + humidity + "%");
        owner.weatherWind.setText("Wind " + wind_kph + ConnectionFragment.hostActivity.getString(R.string.txt_kmh));

        // quality rating


        float rating = 0;
        // a missing condition code leaves the rating at 0
        switch (code != null ? code : "")
        {
            // Codes are matched as exact strings, and any code not listed keeps the rating at 0.
            // For example, "1183" gives 4.0 stars, which are then tinted green.
            case "1000":
            case "1003":
            case "1006":
            case "1009":
            case "1030":
            case "1063":
            case "1066":
            case "1069":
            case "1072":
            case "1087":
            case "1135":
            case "1147":
                rating = 5.0f;
                break;
            case "1089":
            case "1186":
            case "1207":
                rating = 2.5f;
                break;
            case "1092":
            case "1095":
            case "1117":
            case "1225":
                rating = 1.0f;
                break;
            case "1114":
            case "1153":
            case "1168":
            case "1171":
            case "1198":
            case "1204":
                rating = 3.5f;
                break;
            case "1150":
            case "1180":
            case "1210":
            case "1216":
            case "1222":
            case "1273":
            case "1279":
                rating = 4.5f;
                break;
            case "1183":
            case "1213":
            case "1240":
            case "1249":
            case "1255":
            case "1261":
                rating = 4.0f;
                break;
            case "1201":
            case "1243":
            case "1246":
            case "1252":
            case "1258":
            case "1264":
            case "1276":
            case "1282":
                rating = 2.0f;
                break;
            case "1219":
            case "1237":
                rating = 3.0f;
                break;
        }

        owner.qualityRating.setRating(rating);

        // The colours come from ConnectionFragment's static host activity, not from the owner
        // instance.
        final AppCompatActivity hostActivity = ConnectionFragment.hostActivity;
        final RatingBar ratingBar = owner.qualityRating;
        // The tint is chosen from the value the bar holds after setRating, rather than from the
        // local rating.
        float rating_setup = ratingBar.getRating();

        // Exact float comparison works because every value tested is exactly representable and
        // equals one assigned above. A rating of 0 matches no branch, so no tint is applied.
        if(rating_setup == 1.0f){
            // Passes 5, the whole-star part of the rating (2.5 and 4.5 pass 2 and 4) and the exact
            // rating.
            LayerDrawable mStars = (LayerDrawable) CommonUtils.setupRatingBar(ratingBar, 5, 1, 1.0f);
            // From Lollipop on, layer 1 is wrapped and tinted through DrawableCompat; older
            // versions instead put a SRC_ATOP colour filter on layer 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(CommonUtils.tintAndWrapDrawable(hostActivity, R.color.red, DrawableCompat.wrap(mStars.getDrawable(1)), mStars, 2), ContextCompat.getColor(hostActivity, R.color.red));
            } else {
                mStars.getDrawable(2).setColorFilter(ContextCompat.getColor(hostActivity, R.color.red), PorterDuff.Mode.SRC_ATOP);
            }
        }else if(rating_setup == 2.0f){
            // Ratings from 2.0 through 3.5 all use yellow1; these branches differ only in the
            // whole-star count and rating they pass.
            LayerDrawable mStars = (LayerDrawable) CommonUtils.setupRatingBar(ratingBar, 5, 2, 2.0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(CommonUtils.tintAndWrapDrawable(hostActivity, R.color.yellow1, DrawableCompat.wrap(mStars.getDrawable(1)), mStars, 2), ContextCompat.getColor(hostActivity, R.color.yellow1));
            } else {
                mStars.getDrawable(2).setColorFilter(ContextCompat.getColor(hostActivity, R.color.yellow1), PorterDuff.Mode.SRC_ATOP);
            }
        }else if(rating_setup == 2.5f){
            LayerDrawable mStars = (LayerDrawable) CommonUtils.setupRatingBar(ratingBar, 5, 2, 2.5f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(CommonUtils.tintAndWrapDrawable(hostActivity, R.color.yellow1, DrawableCompat.wrap(mStars.getDrawable(1)), mStars, 2), ContextCompat.getColor(hostActivity, R.color.yellow1));
            } else {
                mStars.getDrawable(2).setColorFilter(ContextCompat.getColor(hostActivity, R.color.yellow1), PorterDuff.Mode.SRC_ATOP);
            }
        }else if(rating_setup == 3.0f){
            LayerDrawable mStars = (LayerDrawable) CommonUtils.setupRatingBar(ratingBar, 5, 3, 3.0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(CommonUtils.tintAndWrapDrawable(hostActivity, R.color.yellow1, DrawableCompat.wrap(mStars.getDrawable(1)), mStars, 2), ContextCompat.getColor(hostActivity, R.color.yellow1));
            } else {
                mStars.getDrawable(2).setColorFilter(ContextCompat.getColor(hostActivity, R.color.yellow1), PorterDuff.Mode.SRC_ATOP);
            }
        }else if(rating_setup == 3.5f){
            LayerDrawable mStars = (LayerDrawable) CommonUtils.setupRatingBar(ratingBar, 5, 3, 3.5f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(CommonUtils.tintAndWrapDrawable(hostActivity, R.color.yellow1, DrawableCompat.wrap(mStars.getDrawable(1)), mStars, 2), ContextCompat.getColor(hostActivity, R.color.yellow1));
            } else {
                mStars.getDrawable(2).setColorFilter(ContextCompat.getColor(hostActivity, R.color.yellow1), PorterDuff.Mode.SRC_ATOP);
            }
        }else if(rating_setup == 4.0f){
            // From 4.0 upward the stars turn green.
            LayerDrawable mStars = (LayerDrawable) CommonUtils.setupRatingBar(ratingBar, 5, 4, 4.0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(CommonUtils.tintAndWrapDrawable(hostActivity, R.color.green, DrawableCompat.wrap(mStars.getDrawable(1)), mStars, 2), ContextCompat.getColor(hostActivity, R.color.green));
            } else {
                mStars.getDrawable(2).setColorFilter(ContextCompat.getColor(hostActivity, R.color.green), PorterDuff.Mode.SRC_ATOP);
            }
        }else if(rating_setup == 4.5f){
            LayerDrawable mStars = (LayerDrawable) CommonUtils.setupRatingBar(ratingBar, 5, 4, 4.5f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(CommonUtils.tintAndWrapDrawable(hostActivity, R.color.green, DrawableCompat.wrap(mStars.getDrawable(1)), mStars, 2), ContextCompat.getColor(hostActivity, R.color.green));
            } else {
                mStars.getDrawable(2).setColorFilter(ContextCompat.getColor(hostActivity, R.color.green), PorterDuff.Mode.SRC_ATOP);
            }
        }else if(rating_setup == 5.0f){
            // The top rating passes 5 whole stars, so every star is filled.
            LayerDrawable mStars = (LayerDrawable) CommonUtils.setupRatingBar(ratingBar, 5, 5, 5.0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(CommonUtils.tintAndWrapDrawable(hostActivity, R.color.green, DrawableCompat.wrap(mStars.getDrawable(1)), mStars, 2), ContextCompat.getColor(hostActivity, R.color.green));
            } else {
                mStars.getDrawable(2).setColorFilter(ContextCompat.getColor(hostActivity, R.color.green), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
