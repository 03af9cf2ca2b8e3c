/*
 * Shows one category of items (apps, compliance, network or threats) in a vertical RecyclerView
 * whose adapter comes from AdaptorItemsFactory. The category is held in type, which can come from
 * the constructor, setType, the "Type" argument or the saved "DisplayType" state. It also picks
 * the log tag suffix and the navigation drawer entry. The view is inflated in onCreateView and the
 * drawer entry is checked in onViewCreated. Every onStart builds a fresh adapter, and onStop turns
 * off its observer and unchecks the drawer entry, so the highlight follows whether the fragment is
 * started.
 */
package com.jalbenex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.DeviceInfoHelper;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.R;
import com.jalbenex.android.ui.adapters.AdapterItems;
import com.jalbenex.android.ui.adapters.AdaptorItemsFactory;
import com.google.android.material.navigation.NavigationView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class FragmentItems extends BaseFragment {

    /**
     * Category codes used as type; with SOURCE retention the annotation is dropped after
     * compilation and only the int constants remain in use.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayType {
        int APPS = 1;
        int COMPLIANCE = 2;
        int NETWORK = 3;
        int THREATS = 4;
    }

    private final String TAG = "FragmentItems";
    /**
     * Indexed by type to build the log tag, so type must stay within 0 to 4; for example 3
     * (NETWORK) gives "FragmentItems_NETWORK".
     */
    private final String[] typeString = { "", "_APPS", "_COMPLIANCE", "_NETWORK", "_THREATS" };
    private View view;
    private TextView tvHeader;


    private RecyclerView rvIssuesRecyclerView;
    private AdapterItems adapterItems;
    private final AdaptorItemsFactory adaptorFactory = new AdaptorItemsFactory();
    private int type;
    private MenuItem menuItem;
    /**
     * Drawer menu id for the category, written to the saved state; it stays 0 when no drawer entry
     * applies.
     */
    private int menuId = 0;

    @Override
    public String getLogTag() {
        return TAG + typeString[type];
    }

    /**
     * Used when the system recreates the fragment; type stays 0 here until onCreate reads the
     * arguments or the saved state.
     */
    public FragmentItems() {
        super();
        JalbeNexLogger.addLog(getLogTag(), "FragmentItems()...");
    }

    public FragmentItems(int type) {
        super();
        this.type = type;
        JalbeNexLogger.addLog(getLogTag(), String.format(Locale.getDefault(), "FragmentItems() type: %d", this.type));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments, when present, override any type given to the constructor or setType, and a
        // bundle without "Type" yields 0. With no arguments getArguments returns null, the getInt
        // call throws, and the catch falls back to the saved "DisplayType".
        try {
            Bundle bundle = this.getArguments();
            int typeArg = bundle.getInt("Type");
            JalbeNexLogger.addLog(getLogTag(), String.format(Locale.getDefault(), "onCreate()... found type: %d", typeArg));
            type = typeArg;
        } catch (Exception e) {
            JalbeNexLogger.addLog(getLogTag(), String.format(Locale.getDefault(), "onCreate()... exception while getting arguments: %s", e.getMessage()));
            if (savedInstanceState != null) {
                type = savedInstanceState.getInt("DisplayType");
                JalbeNexLogger.addLog(getLogTag(), String.format(Locale.getDefault(), "onCreate()... set type from savedInstanceState: %d", type));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JalbeNexLogger.addLog(getLogTag(), "onCreateView()");
        view = inflater.inflate(R.layout.fragment_items_layout, container, false);
        setupUI(view);
        return view;
    }

    @Override
    boolean showBottomNavigation() {
        return true;
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    boolean showActionBar() {
        return false;
    }

    @Override
    int getActionBarTitle() {
        return 0;
    }

    @Override
    View initView(LayoutInflater inflater, ViewGroup container) {
        return view;
    }

    @Override
    void onBackPressed() {
        JalbeNexLogger.addLog(getLogTag(), "onBackPressed()");
    }

    @Override
    public void onStart() {
        super.onStart();
        JalbeNexLogger.addLog(getLogTag(), "onStart()");
        // menuItem is only set by handleMenuItem, so outside the landscape drawer layout nothing
        // is checked here.
        if (menuItem != null)
            menuItem.setChecked(true);
        // Runs on every start, so each return to the foreground replaces the adapter with a new
        // one from the factory.
        initAdapter();
    }

    @Override
    public void onStop() {
        super.onStop();
        JalbeNexLogger.addLog(getLogTag(), "onStop()");
        // Stops the adapter's observer while the fragment is stopped; onStart attaches a new
        // adapter anyway.
        if (adapterItems != null)
            adapterItems.disableObserver();

        if (menuItem != null)
            menuItem.setChecked(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        JalbeNexLogger.addLog(getLogTag(), "onViewCreated()");
        handleMenuItem();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        JalbeNexLogger.addLog(getLogTag(), "onSaveInstanceState()");
        outState.putInt("DisplayType", type);
        outState.putInt("MenuID", menuId);
        super.onSaveInstanceState(outState);
    }

    private void handleMenuItem(){
        // A nav_view drawer is synced only when both landscape checks pass. THREATS has no drawer
        // entry, so menuId stays 0 and nothing is checked.
        if (DeviceInfoHelper.isLandscapeMode() && DeviceInfoHelper.isDeviceInLandscapeOrientation(getActivity())) {
            NavigationView navigationView = requireActivity().findViewById(R.id.nav_view);
            if (navigationView != null) {
                Menu menu = navigationView.getMenu();

                switch (type) {
                    case DisplayType.APPS:
                        menuId = R.id.nav_apps;
                        break;
                    case DisplayType.COMPLIANCE:
                        menuId = R.id.nav_compliance;
                        break;
                    case DisplayType.NETWORK:
                        menuId = R.id.nav_network;
                        break;
                    default:
                        break;
                }

                if (menuId != 0) {
                    menuItem = menu.findItem(menuId);
                    if (menuItem != null)
                        menuItem.setChecked(true);
                }
            }
        }
    }

    /**
     * Changes the category without touching the current adapter; the change takes effect at the
     * next onStart, unless onCreate later replaces it from the arguments.
     */
    public void setType(int type){
        JalbeNexLogger.addLog(getLogTag(), "setType()");
        this.type = type;
    }

    private void setupUI(View view) {
        tvHeader = view.findViewById(R.id.tvItemsHeader);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvIssuesRecyclerView = view.findViewById(R.id.rvItemsRecyclerView);
        rvIssuesRecyclerView.setLayoutManager(layoutManager);
        // Hidden by default; initAdapter shows the header only for COMPLIANCE.
        tvHeader.setVisibility(View.GONE);
    }

    private void initAdapter() {
        JalbeNexLogger.addLog(getLogTag(), "initAdapter()");
        // The ints passed to the factory match the DisplayType codes. For an unknown type no case
        // matches and adapterItems keeps its previous value; if that is null, the list gets no
        // adapter.
        switch(type) {
            case DisplayType.APPS:
                adapterItems = adaptorFactory.getAdapter(1, this);
                break;
            case DisplayType.COMPLIANCE:
                tvHeader.setVisibility(TextView.VISIBLE);
                adapterItems = adaptorFactory.getAdapter(2, this);
                break;
            case DisplayType.NETWORK:
                adapterItems = adaptorFactory.getAdapter(3, this);
                // The network actions are handed to the IO executor rather than run inline in
                // onStart.
                IOExecutor.getInstance().execute(ActionHelper::runNetworkActions);
                break;
            case DisplayType.THREATS:
                adapterItems = adaptorFactory.getAdapter(4, this);
                break;
        }
        if (adapterItems != null)
            rvIssuesRecyclerView.setAdapter(adapterItems);
    }


}
