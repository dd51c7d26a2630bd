/*
 * Builds the speed-test screen: a pointer speedometer, ping, download and upload labels, and two
 * line charts styled as bare curves, plus a start button handled by StartTestClickListener.
 * Creation loads the saved history and starts an empty results object. Building the view and each
 * resume both start a new SpeedTestThread. speedToAngle maps a speed onto a nonlinear dial angle,
 * and createDataSet builds a styled, filled line series.
 */
package app.speedtest.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.SpeedTestActivity;
import com.google.android.material.button.MaterialButton;

import java.text.DecimalFormat;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.SpeedMonitor;
import app.speedtest.SpeedTestThread;

public class SpeedTestFragment extends Fragment {

    public static int count = 0;
    public AppCompatActivity activity;
    public MaterialButton startButton;
    public PointerSpeedometer speedometer;
    public TextView pingTextView, downloadTextView, uploadTextView;
    public LineChart downloadChart, uploadChart;
    public DecimalFormat decimalFormat;
    public JSONArray history;
    public JSONObject results;
    public HashSet<String> seenHosts;
    /**
     * Replaced by onCreateView and again by onResume; the earlier reference is simply overwritten.
     */
    public SpeedTestThread speedTestThread = null;

    /**
     * Uses the same Color.rgb(244, 117, 117) value that styleChart gives the legend text; color
     * feeds both setColor and setFillColor.
     */
    public final LineDataSet createDataSet(int color, String label) {
        LineDataSet set = new LineDataSet(null, label);
        // The series is tied to the right axis, which styleChart disables; the left axis's 0 to
        // 100 range does not govern it.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawFilled(true);
        set.setColor(color);
        set.setDrawCircles(false);
        set.setCircleColor(Color.WHITE);
        set.setLineWidth(2.0F);
        set.setFormLineWidth(5.0F);
        set.setCircleRadius(4.0F);
        // A fill alpha of 65 out of 255 keeps the area under the curve translucent.
        set.setFillAlpha(65);
        set.setFillColor(color);
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(9.0F);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Turns a chart into a display-only graph: no description, touch, drag or zoom, with hidden
     * axes and grid and a transparent background.
     */
    public void styleChart(LineChart chart) {
        // disable zooming and panning
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.TRANSPARENT);
        // Each call replaces any existing chart data with a new, empty LineData.
        LineData chartData = new LineData();
        chartData.setValueTextColor(Color.WHITE);
        chart.setData(chartData);
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextColor(Color.rgb(244, 117, 117));
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setEnabled(false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Piecewise linear, with a steeper scale for low speeds, and the cast truncates toward zero.
     * For example, 25 gives 90 + 15 * 3 = 135, and 100 gives 180 + 50 * 1.2 = 240. Speeds above
     * 100 return 0, and negative speeds give negative angles.
     */
    public int speedToAngle(double speed) {
        if (speed <= 1) {
            return (int) (speed * 30);
        } else if (speed <= 10) {
            return (int) (30 + ((speed) * 6));
        } else if (speed <= 30) {
            return (int) (90 + ((speed - 10) * 3));
        } else if (speed <= 50) {
            return (int) (150 + ((speed - 30) * 1.5));
        } else if (speed <= 100) {
            return (int) (180 + ((speed - 50) * 1.2));
        } else {
            return 0;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps the first activity seen; a later attach leaves the stored one in place.
        if (this.activity == null) {
            this.activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.activity == null) {
            this.activity = (AppCompatActivity) getActivity();
        }

        // Each creation reloads the saved history and starts with an empty results object.
        this.history = SpeedTestActivity.loadHistory();
        this.results = new JSONObject();

        SpeedMonitor speedMonitor = new SpeedMonitor(activity);


    }

    @SuppressLint("SetTextI18n")
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speedtest, container, false);

        startButton = view.findViewById(R.id.startButton);
        speedometer = view.findViewById(R.id.pointerSpeedometer);
        pingTextView = view.findViewById(R.id.pingTextView);
        downloadTextView = view.findViewById(R.id.downloadTextView);
        uploadTextView = view.findViewById(R.id.uploadTextView);
        downloadChart = view.findViewById(R.id.downloadChart);
        uploadChart = view.findViewById(R.id.uploadChart);

        styleChart(downloadChart);
        styleChart(uploadChart);

        // "#.##" prints at most two decimals and drops trailing zeros; for example, 3.0 prints as
        // "3" and 12.5 as "12.5".
        decimalFormat = new DecimalFormat("#.##");

        startButton.setText("Begin Test");

        startButton.setOnClickListener(new StartTestClickListener(this));


        // Reset to empty each time the view is rebuilt.
        seenHosts = new HashSet<>();

        // In the normal lifecycle onResume follows this method, so on first display two
        // SpeedTestThread instances are started and only the second stays referenced.
        speedTestThread = new SpeedTestThread();
        speedTestThread.start();

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and starts a new thread without stopping the
        // one referenced before.
        speedTestThread = new SpeedTestThread();
        speedTestThread.start();
    }




}
