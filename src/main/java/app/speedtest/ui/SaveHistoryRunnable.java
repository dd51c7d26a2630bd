/*
 * Runs when a speed test ends. It resets the start button to a "Restart Test" state and the
 * speedometer to zero. It then reads ping, download and upload back from their text views and
 * stores them with the current date and time as a new JSON entry. That entry is appended to the
 * history array, and the whole array is written to shared preferences under historyData.
 */
package app.speedtest.ui;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.util.Log;
import android.widget.Toast;

import com.telvefen.routerlink.activity.SpeedTestActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SaveHistoryRunnable implements Runnable {
    public final SpeedTestFragment owner;

    public SaveHistoryRunnable(SpeedTestFragment owner) {
        this.owner = owner;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void run() {
        owner.startButton.setStrokeColor(ColorStateList.valueOf(owner.activity.getResources().getColor(android.R.color.darker_gray)));
        owner.startButton.setEnabled(true);
        owner.startButton.setTextSize(16);
        owner.startButton.setText("Restart Test");
        owner.speedometer.speedTo(0);
        try {
            // Two formats of the same moment give a day-month-year date and a 24-hour time, joined
            // by a newline in the stored date field.
            String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
            String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            // A new entry for each run, so a restart does not overwrite the last one.
            owner.results = new JSONObject();
            // The stored values are the shown texts with only the unit removed, so "23 ms" becomes
            // "23 " and keeps its trailing space.
            owner.results.put("ping", owner.pingTextView.getText().toString().replace("ms", ""));
            owner.results.put("download", owner.downloadTextView.getText().toString().replace("Mbps", ""));
            owner.results.put("upload", owner.uploadTextView.getText().toString().replace("Mbps", ""));
            owner.results.put("date", date + "\n" + currentTime);
            JSONArray putResult = owner.history.put(owner.results);
            SpeedTestActivity.preferences.edit().putString("historyData", putResult.toString()).apply();
            Toast.makeText(owner.activity, "Test finished", Toast.LENGTH_LONG).show();
            Log.e("current Date & Time", date + "\n" + currentTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
