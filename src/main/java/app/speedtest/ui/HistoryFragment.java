/*
 * Displays the saved speed-test history as a vertical RecyclerView list. On attach it stores the
 * host context twice: once as a SpeedTestActivity in a static field and once as a HistoryListener.
 * When its view is built, it notifies that listener and then fills the list with a HistoryAdapter
 * over the result of SpeedTestActivity.loadHistory().
 */
package app.speedtest.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.SpeedTestActivity;

import app.router.core.adapter.HistoryAdapter;

public class HistoryFragment extends Fragment {

    /**
     * Static, so every HistoryFragment instance shares it, and it outlives any single fragment.
     */
    public static AppCompatActivity activity;
    public RecyclerView recyclerView;
    public HistoryAdapter adapter;

    public interface HistoryListener {
        void onHistoryUpdated();
    }

    public HistoryListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // These casts throw ClassCastException unless the host is a SpeedTestActivity that also
        // implements HistoryListener.
        activity = (SpeedTestActivity) context;
        listener = (HistoryListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills the static field if onAttach or an earlier instance has not already set it.
        if (this.activity == null) {
            this.activity = (SpeedTestActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speedtest_history, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        // Runs before loadHistory is called below, so the adapter is built from whatever history
        // exists after the listener reacts.
        listener.onHistoryUpdated();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new HistoryAdapter(view.getContext(), SpeedTestActivity.loadHistory());
        recyclerView.setAdapter(adapter);

        return view;
    }
}
