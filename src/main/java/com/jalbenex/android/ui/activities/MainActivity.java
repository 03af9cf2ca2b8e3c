/*
 * Acts as the single activity that owns the navigation host and decides, from shared application
 * state, which screen the user sees. Most routes into the UI end in selectUIDestination, which
 * checks a fixed sequence of gates in order: splash, pending scan, registration, permissions,
 * mandatory files, and finally the overview or status screen. These routes are splash completion,
 * intents carrying a "Tab" extra, scan and registration events on EventBus, fragment callbacks and
 * file-download completion. The scan flag lives in App.processVariables, so it is shared with
 * other components and outlives this activity, while splashDone is kept through saved instance
 * state. onCreate must run initUI before setup and before any navigation, because both rely on the
 * navController and navigation views it assigns.
 */
package com.jalbenex.android.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.ApplicationState;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.DeviceInfoHelper;
import com.jalbenex.android.Helpers.NavigationHelper;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.Helpers.RestrictionsHelper;
import com.jalbenex.android.Helpers.SilentRegistrationHelper;
import com.jalbenex.android.Helpers.SnackBarHelper;
import com.jalbenex.android.Managers.PermissionsManager;
import com.jalbenex.android.Managers.io.IOCallListener;
import com.jalbenex.android.MobileNavigationDirections;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventRegistration;
import com.jalbenex.android.events.EventScanProgress;
import com.jalbenex.android.events.EventUpdateProgress;
import com.jalbenex.android.ui.activities.base.BaseActivity;
import com.jalbenex.android.ui.activities.base.OnFragmentInteractionListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainActivity hosts the navigation graph and selects
 * which destination is displayed according to the app state.
 */
public class MainActivity extends BaseActivity implements OnFragmentInteractionListener {

    private final String TAG = "MainActivity";
    private NavController navController;
    private NavigationView navigationView;
    private BottomNavigationView bottomNavigationView;
    private AppBarConfiguration appBarConfiguration;
    private ActionBar actionBar;
    /**
     * Set by onSplashDone and restored from the saved bundle; until it is true selectUIDestination
     * returns without navigating, so a recreated activity does not wait on the splash again.
     */
    private boolean splashDone;
    /**
     * Tab requested by the launching or new intent; only 1 and 2 are acted on, opening the
     * overview with that tab, and it is reset to 0 after use so later re-evaluations fall through
     * to the status screen.
     */
    private int tab;
    private NavigationHelper navigationHelper;
    private final ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
    /**
     * Private preferences whose "data_deleted" flag defaults to true, so the permission wizard is
     * shown on a fresh install or after app data is cleared, until onDone from the permissions
     * screen writes false.
     */
    private SharedPreferences dataFilesDeletedHandler;
    /**
     * Last drawer entry checked by hand in the drawer listener, kept so it can be unchecked when
     * another entry is picked.
     */
    private MenuItem menuItem = null;
    private final int lastDestId = -1;
    /**
     * Listener for the mandatory file download, created by selectUIDestination and unregistered
     * either by itself when the download finishes or by onDestroy.
     */
    private UpdateProgress updateProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalbeNexLogger.addLog(TAG, "onCreate()");
        if (savedInstanceState != null) {
            // has done splash before
            splashDone = savedInstanceState.getBoolean("splashDone");
        }
        // Opened before setup, because the destination listener added there can call
        // selectUIDestination, which reads this preference.
        dataFilesDeletedHandler = getSharedPreferences("data_deleted", Context.MODE_PRIVATE);
        setOrientation();
        setContentView(R.layout.activity_main);
        initUI();
        setup();
        // The first destination choice waits for the asynchronous package count check;
        // resetShouldDisplayScan then folds in the NEW_BRAIN configuration flag before
        // selectUIDestination reads the scan flag.
        checkIfScanIsNeeded(v -> {
            tab = getIntent().getIntExtra("Tab", 0);
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "navigationHelper.getDestination(): %s", navigationHelper.getDestination().getLabel()));
            resetShouldDisplayScan();
            selectUIDestination();
        });
        // Runs without waiting for the asynchronous check above, so it can finish the activity
        // before that callback chooses a destination.
        handleSilentRegistration();
    }

    /**
     * Reads a boolean "silent_registration" extra and persists it to configuration when present.
     * When it is true, it refreshes credentials and starts SilentRegistrationHelper with the
     * stored appliance URL and installation token, then finishes the activity without showing any
     * screen.
     */
    private void handleSilentRegistration() {
        boolean silentRegistration = false;
        if (getIntent().hasExtra("silent_registration")) {
            silentRegistration = getIntent().getBooleanExtra("silent_registration", false);
            configurationHelper.addConfiguration("silentRegistration", String.valueOf(silentRegistration));
        }
        if (!silentRegistration) return;
        updateCredentialsFromEnvironment();
        boolean isDebug = App.isDebug();
        // In debug builds both values are set to empty strings, so the check below never starts
        // the helper there and the activity stays open.
        String applianceUrl = isDebug ? "" : configurationHelper.getConfiguration("appliance_url");
        String installationToken = isDebug ? "" : configurationHelper.getConfiguration("installation_token");

        // Both values must be non-empty; if either is empty the activity keeps running and the
        // normal destination flow continues.
        if (!(applianceUrl.isEmpty() || installationToken.isEmpty())) {
            new SilentRegistrationHelper(applianceUrl, installationToken).start();
            finish();
        }

    }

    /**
     * clientAuthentication is true only when the stored device_registration_id equals the empty
     * string, and the same flag goes to both the restrictions resolver and the device-info update.
     * It is also called on every resume, so it runs again each time the activity returns to the
     * foreground.
     */
    private void updateCredentialsFromEnvironment() {
        boolean clientAuthentication = TextUtils.equals(configurationHelper.getConfiguration("device_registration_id"), "");
        new RestrictionsHelper().resolveRestrictions(clientAuthentication);
        ActionHelper.updateDevInfo(clientAuthentication);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onResume() - navigationHelper.getDestination(): %s", navigationHelper.getDestination().getLabel()));
        updateCredentialsFromEnvironment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JalbeNexLogger.addLog(TAG, "onPause()");
    }

    @Override
    protected void onDestroy() {
        // A download that ends later must not lead a destroyed activity on.
        if (updateProgress != null && EventBus.getDefault().isRegistered(updateProgress)) {
            EventBus.getDefault().unregister(updateProgress);
        }
        super.onDestroy();
    }

    /**
     * Pops the back stack to destinationId repeatedly until the controller reports nothing more to
     * pop, which removes every stacked instance; the returned value is false in every case,
     * whatever was popped.
     */
    private boolean popBackStackAllInstances(int destinationId, boolean inclusive) {
        JalbeNexLogger.addLog(TAG, "popBackStackAllInstances()");
        boolean popResult;
        do {
            popResult = navController.popBackStack(destinationId, inclusive);
            if (popResult) {
                JalbeNexLogger.addLog(TAG, "popBackStackAllInstances() found");
            }
        } while (popResult);
        return false;
    }

    @Override
    public void onBackPressed() {
        JalbeNexLogger.addLog(TAG, "onBackPressed()");
        final NavDestination currentDestination = navigationHelper.getDestination();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onBackPressed() - currentDestination: %s", currentDestination.getLabel()));
        int id = currentDestination.getId();

        // Root screens (status, scan, about) send the whole task to the background instead of
        // popping, so back never returns to splash, registration or download screens left beneath
        // them.
        if (id == R.id.navigation_status ||
            id == R.id.fragmentScan ||
            id == R.id.navigation_about) {
            moveTaskToBack(true);
            return;
        }

        MenuItem menuItem;
        // With bottom navigation only the overview item backgrounds the task, and other bottom
        // items fall through to the default back behaviour; with the drawer layout any destination
        // that is a drawer entry backgrounds the task.
        if (bottomNavigationView != null &&
            (menuItem = bottomNavigationView.getMenu().findItem(id)) != null) {
            if (menuItem.getItemId() == R.id.navigation_overview) {
                //The user Swiped inside the Overview fragment
                moveTaskToBack(true);
                return;
            }
        } else if (navigationView != null &&
                   navigationView.getMenu().findItem(id) != null) {
            moveTaskToBack(true);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        JalbeNexLogger.addLog(TAG, "onSaveInstanceState()");
        // Persisted so a configuration change or process restore does not block
        // selectUIDestination at its splash check.
        outState.putBoolean("splashDone", splashDone);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // Only intents carrying "Tab" re-run destination selection; other new intents leave the
        // current screen as it is.
        if (bundle != null && bundle.containsKey("Tab")) {
            tab = bundle.getInt("Tab", 0);
            selectUIDestination();
        }
    }

    /**
     * Select the destination that need to be displayed according to the current state
     */
    private void selectUIDestination() {
        // Each gate below returns, so later stages are reached only after every earlier condition
        // passes; for example, an unregistered device never reaches the permission or download
        // checks.
        navigationHelper = NavigationHelper.getInstance(this);
        int currentDestinationId = navigationHelper.getDestination().getId();
        CharSequence currentDestinationLabel = navigationHelper.getDestination().getLabel();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "selectUIDestination() currentDestination: %s", currentDestinationLabel));
        if (!splashDone) {
            // still at splash
            return;
        }
        // While a scan is pending, it navigates to the scan screen only from status, splash or
        // download. On any other screen it still returns, so no later gate is checked until the
        // scan flag clears.
        if (getShouldDisplayScan()) {
            // should display scan
            if (currentDestinationId == R.id.navigation_status ||
                    currentDestinationId == R.id.fragmentSplash ||
                    currentDestinationId == R.id.fragmentDownload) {
                JalbeNexLogger.addLog(TAG, "selectUIDestination(): Navigate to scan");
                navigationHelper.navigate(R.id.action_global_scanFragment);
            }
            return;
        }
        if (!ApplicationState.isDeviceRegistered()) {
            // not registered - we need to activate the app
            startActivation();
            return;
        }
        // Either a missing permission or the data_deleted flag, which stays true until the
        // permissions fragment reports done, sends the user to the wizard.
        if (!PermissionsManager.getInstance().areAllPermissionsGranted() || dataFilesDeletedHandler.getBoolean("data_deleted", true)) {
            startPermissionWizard();
            return;
        }
        if (!ActionHelper.isMandatoryFilesDownloadedForScanning()) {
            // not downloaded all mandatory files - download all missing files
            JalbeNexLogger.addLog(TAG, "selectUIDestination(): Navigate to downloading");
            // This instance registers itself with EventBus in its constructor; one at a time is
            // registered, until onDestroy. It calls selectUIDestination again once the file
            // download finishes.
            if (updateProgress == null || !EventBus.getDefault().isRegistered(updateProgress)) {
                updateProgress = new UpdateProgress();
            }
            navigationHelper.navigate(R.id.action_global_downloading);
            return;
        }

        // Tabs 1 and 2 open the overview with that tab selected and are then consumed. Any other
        // value takes the status branch, which is skipped when already on about, overview or
        // history so those screens are not replaced.
        if (tab == 1 || tab == 2) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "selectUIDestination(): Navigate from notification to tab %d", tab));
            navController.navigate(MobileNavigationDirections.actionGlobalOverview().setTabID(tab));
            tab = 0;
        } else if ((currentDestinationId != R.id.navigation_about &&
                currentDestinationId != R.id.navigation_overview &&
                currentDestinationId != R.id.navigation_activity_history)) {
            // In landscape the item-list panes opened from the drawer are also left in place.
            if (DeviceInfoHelper.isLandscapeMode()) {
                if (currentDestinationId == R.id.nav_apps ||
                        currentDestinationId == R.id.nav_compliance ||
                        currentDestinationId == R.id.nav_network) {
                    // we are on second pane, don't navigate
                    return;
                }
            }
            JalbeNexLogger.addLog(TAG, "selectUIDestination(): Navigate to status");
            navigationHelper.navigate(R.id.action_global_navigation_status);
        }
    }

    /**
     * Counts the primary keys stored by PmFileHelper and the installed packages that are not
     * system apps, and starts a full scan when the device has more apps than records allow. The
     * listener is called afterwards whether or not a scan was started.
     */
    private void checkIfScanIsNeeded(IOCallListener<Void> listener) {
        PmFileHelper.getInstance().getPrimaryKeysAsync(primaryKeys -> {
            int pmFilesInDB = primaryKeys.length;
            int appsOnDevice = 0;
            PackageManager packageManager = App.getInstance().getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
            for (PackageInfo packageInfo : packages) {
                if (!PackageHelper.isPackageSystemApp(packageInfo.packageName)) {
                    appsOnDevice++;
                }
            }
            // The minus one tolerates a difference of one: with 10 non-system packages, 8 records
            // start a scan (9 > 8) while 9 records do not (9 > 9 is false).
            if (appsOnDevice - 1 > pmFilesInDB) {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "checkIfScanIsNeeded() appsOnDevice=%d pmFilesInDB=%d", appsOnDevice, pmFilesInDB));
                ActionHelper.initiateFullSystemScan();
            }
            listener.onResult(null);
        });
    }

    private void initUI() {
        // If the view under bottomnav_view is not a BottomNavigationView the assignment throws
        // ClassCastException; the layout is then treated as drawer-only, and later branches test
        // bottomNavigationView for null to choose the drawer.
        try {
            bottomNavigationView = findViewById(R.id.bottomnav_view);
            navigationView = findViewById(R.id.nav_view);
        } catch (ClassCastException e) {
            bottomNavigationView = null;
            navigationView = findViewById(R.id.nav_view);
        }

        // navController is taken from the layout's nav host fragment and is needed by setup and by
        // every navigation call afterwards.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        navigationHelper = NavigationHelper.getInstance(this);
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "in initUI() navController = %s", navController.toString()));

        // Built from the whole graph, so only the graph's start destination counts as top-level
        // for the up button.
        appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();

        // Only logs whether the toolbar exists; the action bar itself is taken from
        // getSupportActionBar below.
        if (DeviceInfoHelper.isLandscapeMode()){
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null)
            {
                JalbeNexLogger.addLog(TAG, "found the toolbar");
            }
            else
            {
                JalbeNexLogger.addLog(TAG, "cant find the toolbar");
            }
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show and hide happen without animation, matching what setupUI sets on each call.
            actionBar.setShowHideAnimationEnabled(false);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        JalbeNexLogger.addLog(TAG, "onSupportNavigateUp()");
        return navController.navigateUp();
    }

    private void setup() {
        // setup UI according to selected destination with navigation
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        setupNavigationView();
        // Re-routes to the scan screen whenever status is reached while a scan is pending. It also
        // checks the menu entry at position 0 for scan and position 2 for history, so the
        // highlight matches even when these screens are opened by code rather than by a menu tap.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            int destinationId = destination.getId();
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onDestinationChanged() to destination: %d - %s", destinationId, destination.getLabel()));
            if (destinationId == R.id.navigation_status && getShouldDisplayScan()) {
                // started navigating to overview and we should display scan.
                JalbeNexLogger.addLog(TAG, "onDestinationChanged() calling selectUIDestination()");
                selectUIDestination();
            }
            if (destinationId == R.id.fragmentScan) {
                setNavigationViewItem(0);
            } else if (destinationId == R.id.navigation_activity_history) {
                setNavigationViewItem(2);
            }
        });
    }

    /**
     * itemNumber is a menu position, not an item id; the drawer menu is used when the layout has
     * no bottom bar.
     */
    private void setNavigationViewItem(final int itemNumber) {
        if (bottomNavigationView != null) {
            bottomNavigationView.getMenu().getItem(itemNumber).setChecked(true);
        } else {
            navigationView.getMenu().getItem(itemNumber).setChecked(true);
        }
    }

    private void setupNavigationView() {

        if (bottomNavigationView != null) {
            NavigationUI.setupWithNavController(bottomNavigationView, navController);

            // Reselecting the current destination returns false and does nothing; otherwise
            // NavigationUI handles the item by its id.
            bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
                JalbeNexLogger.addLog(TAG, String.format("bottomNavigationView::onNavigationItemSelected() %s selected", item.getTitle()));
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "bottomNavigationView::onNavigationItemSelected() currentDestination: %s", navigationHelper.getDestination().getLabel()));

                if (item.getItemId() == navigationHelper.getDestination().getId()){
                    return false;
                }
                boolean selected = NavigationUI.onNavDestinationSelected(item, navController);
                if (selected) {
                    JalbeNexLogger.addLog(TAG, String.format("bottomNavigationView::onNavigationItemSelected() %s is handled by the nav controller", item.getTitle()));
                }
                return selected;
            });
        } else {
            NavigationUI.setupWithNavController(navigationView, navController);
            // Apps, compliance and network all open the same item-list destination, told apart
            // only by the "Type" argument (1, 2 or 3), so their checked state is managed here by
            // hand. In this lambda menuItem is the tapped item and this.menuItem the field. The
            // previous entry is unchecked before branching, so picking any entry clears the last
            // list entry.
            navigationView.setNavigationItemSelectedListener(menuItem -> {
                boolean selected = true;
                JalbeNexLogger.addLog(TAG, String.format("navigationView::onNavigationItemSelected() %s selected", menuItem.getTitle()));
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "navigationView::onNavigationItemSelected() currentDestination: %s", navigationHelper.getDestination().getLabel()));
                if (menuItem.getItemId() == navigationHelper.getDestination().getId()){
                    return false;
                }
                int id = menuItem.getItemId();
                // uncheck the previously selected item
                MenuItem previousItem = this.menuItem;
                if (previousItem != null) {
                    previousItem.setChecked(false);
                }
                Bundle bundle = new Bundle();
                if ((id == R.id.nav_apps)) {
                    bundle.putInt("Type", 1);
                    menuItem.setChecked(true);
                    navController.navigate(R.id.action_global_fragmentItems, bundle);
                    this.menuItem = menuItem;
                } else if ((id == R.id.nav_compliance)) {
                    bundle.putInt("Type", 2);
                    menuItem.setChecked(true);
                    navController.navigate(R.id.action_global_fragmentItems, bundle);
                    this.menuItem = menuItem;
                } else if ((id == R.id.nav_network)) {
                    bundle.putInt("Type", 3);
                    menuItem.setChecked(true);
                    navController.navigate(R.id.action_global_fragmentItems, bundle);
                    this.menuItem = menuItem;
                } else {
                    selected = NavigationUI.onNavDestinationSelected(menuItem, navController);
                    if (selected) {
                        JalbeNexLogger.addLog(TAG, String.format("navigationView::onNavigationItemSelected() %s is handled by the nav controller", menuItem.getTitle()));
                    }
                }

                return selected;
            });
        }

    }

    /**
     * Recomputes the scan flag on every progress event and moves to the scan screen if needed; the
     * end of scanning is read from the shared eventScanProgress in App.processVariables, not from
     * this event's own isScanning field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventScanProgress eventScanProgress) {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onMessageEvent():: progress = %d, total = %d, isScanning = %b", eventScanProgress.progress, eventScanProgress.total, eventScanProgress.isScanning));
        resetShouldDisplayScan();
        if (getShouldDisplayScan() && navigationHelper.getDestination().getId() != R.id.fragmentScan) {
            selectUIDestination();
        }
        if (!App.getInstance().processVariables.eventScanProgress.isScanning) {
            onScanDone();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRegistration event) {
        // A successful registration re-runs destination selection, which then moves on to the
        // permission and download gates; a failure sends the user to manual registration.
        if (event.success) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Registration success for appliance: %s", NetworkHelper.getApplianceUrl()));
            selectUIDestination();
        } else {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Registration failed for appliance: %s", NetworkHelper.getApplianceUrl()));
            startManualRegistration();
        }
    }

    /**
     * Keeps the scan displayed, or displays it when a new brain
     * is flagged in the configuration.
     */
    private void resetShouldDisplayScan() {
        // The flag can only be raised here, never cleared, since it is combined with OR; clearing
        // happens in onScanDone. NEW_BRAIN counts only when it is the string "true", with "false"
        // as the default.
        setShouldDisplayScan(getShouldDisplayScan() || configurationHelper.getConfiguration("NEW_BRAIN", "false").equals("true"));
    }

    /**
     * Both accessors synchronize on this activity, while the value itself lives on the application
     * object shared across activities.
     */
    private synchronized boolean getShouldDisplayScan() {
        return App.getInstance().processVariables.shouldDisplayScan;
    }

    private synchronized void setShouldDisplayScan(boolean val) {
        App.getInstance().processVariables.shouldDisplayScan = val;
    }

    @Override
    public void onSplashDone() {
        // Callback from the splash fragment; once it runs, selectUIDestination proceeds past its
        // splash check.
        splashDone = true;
        JalbeNexLogger.addLog(TAG, "onSplashDone()");
        selectUIDestination();
    }

    @Override
    public void onScanButtonClick() {
        JalbeNexLogger.addLog(TAG, "onScanButtonClick()...");
        // Raises the flag before navigating so the destination listener and selectUIDestination
        // keep the scan screen. isScanning is set at once, so a second tap before the first
        // progress event does not start another scan.
        setShouldDisplayScan(true);
        navigationHelper.navigate(R.id.action_global_scanFragment);
        if (!App.getInstance().processVariables.eventScanProgress.isScanning) {
            ActionHelper.initiateFullSystemScan();
            App.getInstance().processVariables.eventScanProgress.isScanning = true;
        }
    }

    @Override
    public void onDone() {
        JalbeNexLogger.addLog(TAG, "onDone()");
        // Only completion from the permissions screen clears data_deleted; done from any other
        // screen just re-evaluates the destination.
        if (navigationHelper.getDestination().getId() == R.id.fragmentPermissions) {
            dataFilesDeletedHandler.edit().putBoolean("data_deleted", false).apply();
        }
        selectUIDestination();
    }

    @Override
    public void onScanDone() {
        JalbeNexLogger.addLog(TAG, "onScanDone()");
        // Acts only while a scan is being displayed, so repeated done signals after the first are
        // ignored.
        if (getShouldDisplayScan()) {
            setShouldDisplayScan(false);
            App.getInstance().processVariables.eventScanProgress.isScanning = false;
            selectUIDestination();
        }
    }

    @Override
    public void onActivate() {
        startManualRegistration();
    }

    @Override
    public void onQrScanRequest() {
        startQrScan();
    }

    @Override
    public void onQrScanned() {
        startManualRegistration();
    }

    @Override
    public void setupUI(boolean showActionBar, boolean showBottomNavigation, boolean displayHomeAsUpEnabled, @StringRes int actionBarTitle) {
        // An actionBarTitle of 0 keeps the current title; showBottomNavigation toggles whichever
        // navigation view the layout has, bottom bar or drawer.
        JalbeNexLogger.addLog(TAG, "setupUI()");
        if (null != actionBar) {
            // set "no animation"
            actionBar.setShowHideAnimationEnabled(false);
            if (showActionBar) {
                if (actionBarTitle != 0) {
                    actionBar.setTitle(actionBarTitle);
                }
                actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
        if (showBottomNavigation) {
            setNavigationViewVisibility(View.VISIBLE);
        } else {
            setNavigationViewVisibility(View.GONE);
        }
    }

    private void setNavigationViewVisibility(int visiblility) {
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(visiblility);
        } else {
            navigationView.setVisibility(visiblility);
        }
    }

    private void startActivation() {
        JalbeNexLogger.addLog(TAG, "startActivation()");
        navigationHelper.navigate(R.id.fragmentActivation);
    }

    private void startPermissionWizard() {
        JalbeNexLogger.addLog(TAG, "startPermissionWizard()");
        navigationHelper.navigate(R.id.action_global_permissions);
    }

    public void startManualRegistration() {
        JalbeNexLogger.addLog(TAG, "startManualRegistration()");
        // Skips navigation when already on registration, so a failed registration or a scanned QR
        // code arriving there does not stack another copy.
        if (navigationHelper.getDestination().getId() != R.id.fragmentRegistration) {
            navigationHelper.navigate(R.id.action_global_registration);
        }
    }

    public void startQrScan() {
        JalbeNexLogger.addLog(TAG, "startQrScan()");
        // Uses an action defined on the registration fragment, so it depends on registration being
        // the current destination.
        navigationHelper.navigate(R.id.action_fragmentRegistration_to_fragmentQR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission of the result is inspected, and only a camera result leads
        // anywhere: granted opens the QR scanner, denied shows the rationale in a snackbar.
        if ((permissions.length > 0) && (grantResults.length > 0)) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    JalbeNexLogger.addLog(TAG, "Camera permission granted");
                    startQrScan();

                } else {
                    JalbeNexLogger.addLog(TAG, "Permission not granted");
                    SnackBarHelper.showSnackBar(MainActivity.this, String.format(Locale.getDefault(), "Camera permission denied %s", getString(R.string.qrcode_permission_camera_rationale)), Snackbar.LENGTH_LONG);
                }
            }
        } else {
            JalbeNexLogger.addLog(TAG, "Camera permission: no result");
        }
    }

    /**
     * Non-static inner class, so it can call selectUIDestination on the enclosing activity; it
     * registers itself with the default EventBus on construction unless already registered.
     */
    public class UpdateProgress {
        private final String TAG = "MainActivity:UpdateProgress";
        EventBus eventBus;

        UpdateProgress() {
            eventBus = EventBus.getDefault();
            if (!eventBus.isRegistered(this)) {
                JalbeNexLogger.addLog(TAG, "registring...");
                EventBus.getDefault().register(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventUpdateProgress eventUpdateProgress) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onMessageEvent():: eventUpdateProgress = %s", eventUpdateProgress.toString()));
            // Only a finished DOWNLOAD_FILES event counts, and progress or other update types are
            // just logged. Unregistering first stops a later finished event from re-entering here,
            // and selectUIDestination may create a new instance if mandatory files are still
            // missing.
            if (eventUpdateProgress.isFinished && eventUpdateProgress.type.equals(EventUpdateProgress.DOWNLOAD_FILES)) {
                if (eventBus.isRegistered(this)) {
                    JalbeNexLogger.addLog(TAG, "Unregistring...");
                    EventBus.getDefault().unregister(this);
                }
                JalbeNexLogger.addLog(TAG, "Download files done trying to exit the fragment");
                selectUIDestination();
            }
        }
    }
}
