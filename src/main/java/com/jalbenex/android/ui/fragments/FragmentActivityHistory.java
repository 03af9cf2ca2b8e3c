/*
 * Displays the activity history list in a RecyclerView backed by HistoryViewModel. After the view
 * exists, the list view is found and the view model is asked for two things. One is an initial
 * list, which creates the adapter and attaches it; the other is LiveData, whose updates replace
 * the adapter's items while the view lifecycle lasts. Title and back handling depend on
 * orientation: outside landscape the activity's support action bar shows the title and an up arrow
 * handled by onOptionsItemSelected, while in landscape the shared toolbar is shown and its
 * navigation icon goes to the about screen.
 */
package com.jalbenex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.DeviceInfoHelper;
import com.jalbenex.android.Helpers.NavigationHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.ui.adapters.AdapterActivityHistory;
import com.jalbenex.android.ui.viewModels.HistoryViewModel;
import com.google.android.material.appbar.AppBarLayout;

public class FragmentActivityHistory extends Fragment {
    private final String TAG = FragmentActivityHistory.class.getSimpleName();

    private LinearLayoutManager lmHistory;
    private RecyclerView rvHistory;
    private AdapterActivityHistory activitiesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JalbeNexLogger.addLog(TAG, "onCreateView()...");
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initUI(view);
        setup();

        // Outside landscape, the support action bar is used; up presses arrive as
        // android.R.id.home in onOptionsItemSelected.
        if (!DeviceInfoHelper.isLandscapeMode()) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();

            if (activity != null) {
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(R.string.history_title);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        } else {
            // In landscape, the toolbar inside the activity's app bar is made visible and given
            // its own click listener, so back there goes to navigation_about rather than through
            // onOptionsItemSelected.
            AppBarLayout appBarLayout = requireActivity().findViewById(R.id.appBarLayout);
            Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(R.string.history_title);
            // abc_ic_ab_back_material is the AppCompat back-arrow drawable.
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(backView -> {
                NavigationHelper navigationHelper = NavigationHelper.getInstance(getActivity());
                navigationHelper.navigate(R.id.navigation_about);
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        JalbeNexLogger.addLog(TAG, "onOptionsItemSelected()...");

        if (item.getItemId() == android.R.id.home) {
            JalbeNexLogger.addLog(TAG, "onOptionsItemSelected() item = android.R.id.home");
            NavigationHelper navigationHelper = NavigationHelper.getInstance(getActivity());
            // Up navigates with the pop action id; returning true marks the item handled, so the
            // superclass is not consulted.
            navigationHelper.navigate(R.id.action_navigation_activity_history_pop);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initUI(View theView) {
        rvHistory = theView.findViewById(R.id.rvActivityHistory);
        // The layout manager is created here but is attached to the list only when the first list
        // arrives in setup.
        lmHistory = new LinearLayoutManager(getContext());
    }

    private void setup() {
        // The view model is scoped to this fragment, so it survives configuration changes but not
        // the fragment's removal.
        HistoryViewModel historyViewModel = new ViewModelProvider(this).get(HistoryViewModel.class);

        if (getViewLifecycleOwner() == null) {
            return;
        }

        // The observer is bound to the view lifecycle, so updates stop when the view is destroyed;
        // each change swaps in the full list and redraws every row with notifyDataSetChanged.
        historyViewModel.getHistoryItemsLiveData(liveData -> liveData.observe(getViewLifecycleOwner(), changedList -> {
            activitiesAdapter.setHistories(changedList);
            activitiesAdapter.notifyDataSetChanged();
        }));

        // The first delivered list builds the adapter, and only then are the layout manager and
        // adapter attached; nested scrolling is turned off for the list.
        historyViewModel.getHistoryItems(activityHistories -> {
            activitiesAdapter = new AdapterActivityHistory(activityHistories);
            rvHistory.setLayoutManager(lmHistory);
            rvHistory.setAdapter(activitiesAdapter);
            rvHistory.setNestedScrollingEnabled(false);
        });
    }
}
