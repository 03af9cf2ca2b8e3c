/*
 * Shows the device protection status as one of two views inside a single inflated layout. One is
 * an OK view, shown when no issues are counted. The other is an issues view with a Lottie
 * animation, an alert count and a bottom sheet that holds a child list fragment. initView loads
 * the malware, network and compliance counts, sets issuesExists from their sum, builds the
 * matching view and attaches LiveData observers. After onResume, each data change makes refresh
 * reload the counts and either update the issues view in place or call initView again to switch
 * views; onDestroyView detaches the observers and drops the cached root and child fragment.
 */
package com.jalbenex.android.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.TextDelegate;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.entities.Compliance;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.DeviceInfoHelper;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;
import java.util.Locale;

public class FragmentStatus extends BaseFragment {

    //region Parameters
    private final String TAG = "FragmentStatus";
    private LottieAnimationView lottieAnimationView;
    private TextView tvMainText, tvSubText;
    private TextView tvLottieAlertsCount, tvLottieAlertsTxt;
    private TextDelegate textDelegate;
    private Button btnScanDevice;

    /**
     * Records which view is currently built. It is set only in initView, so refresh can compare
     * fresh counts against it to decide whether to switch views.
     */
    private boolean issuesExists = false;

    private int mNumOfMalwares;
    private int mNumOfComplianceIssues;
    private int mNumOfNetworkIssues;
    /**
     * Gate for the observers: data changes are ignored until onResume has set this.
     */
    private boolean isFragmentResumed;

    //Landscape mode
    private View landLayout;

    //ExpandableLayout
    private LiveData<List<String>> malwarePackages;
    private LiveData<List<Compliance>> complianceIssues;
    private Observer<List<String>> malwareObserver;
    private Observer<List<Compliance>> complianceObserver;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    /**
     * Kept so refresh can call initView again with the same inflater and container when the view
     * must switch.
     */
    private ViewGroup mContainer;
    private LayoutInflater mInflater;

    private Fragment threatsFragment;

    /**
     * createOKUI and createIssuesUI reuse this when it is not null, so switching views only
     * toggles visibility inside one layout; onDestroyView clears it.
     */
    private View root;
    private View viewOK, viewIssues;
    //endregion

    public FragmentStatus() {
        super();
    }

    @Override
    View initView(LayoutInflater inflater, ViewGroup container) {
        mInflater = inflater;
        mContainer = container;

        // The counts must be loaded before issuesExists is derived. For example, 2 malwares, 0
        // network and 1 compliance issue sum to 3, so the issues view is built.
        initNumOfIssues();

        issuesExists = mNumOfMalwares + mNumOfNetworkIssues + mNumOfComplianceIssues > 0;

        root = createUI(inflater, container);

        // Observers are attached after the UI exists, because their callbacks call refresh, which
        // touches the views.
        createLiveData();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        JalbeNexLogger.addLog(TAG, "onResume()");

        ActionHelper.runActionEnforcePolicy(false,false);

        // Any LiveData delivery before this point was dropped; the UI built in initView already
        // reflects the counts.
        isFragmentResumed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        JalbeNexLogger.addLog(TAG, "onDestroyView()");

        if(malwarePackages != null) {
            malwarePackages.removeObserver(malwareObserver);
        }

        if (complianceIssues != null) {
            complianceIssues.removeObserver(complianceObserver);
        }

        // Clearing root makes the next initView inflate a fresh layout, and clearing
        // threatsFragment makes setupIssuesUI look the child fragment up again in it.
        threatsFragment = null;

        root = null;

    }

    private View createUI(LayoutInflater inflater, ViewGroup container) {
        JalbeNexLogger.addLog(TAG, "createUI()");

        // Only one of the two builders runs, chosen by issuesExists as set just before in
        // initView.
        View rv = issuesExists ? createIssuesUI(inflater, container) : createOKUI(inflater, container);

        // In landscape the activity's toolbar is emptied and hidden; a missing appBarLayout is
        // only logged.
        if (DeviceInfoHelper.isLandscapeMode()) {
            JalbeNexLogger.addLog(TAG, "createUI() DeviceInfoHelper.isLandscapeMode = true");

            AppBarLayout appBarLayout = requireActivity().findViewById(R.id.appBarLayout);
            if (appBarLayout != null) {
                Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);

                toolbar.setTitle("");
                toolbar.setNavigationIcon(null);

                toolbar.setVisibility(View.GONE);
            } else {
                JalbeNexLogger.addLog(TAG, "createUI() appBarLayout is null");
            }
        }

        return rv;
    }

    private View createOKUI(LayoutInflater inflater, ViewGroup container) {
        JalbeNexLogger.addLog(TAG, "createOKUI()");

        if (root == null) {
            root = inflater.inflate(R.layout.fragment_status, container, false);
        }

        // Both child views are looked up every time, because the other builder may have left
        // either one visible.
        viewOK = root.findViewById(R.id.status_view_ok);
        viewIssues = root.findViewById(R.id.status_view_issues);

        viewOK.setVisibility(View.VISIBLE);
        viewIssues.setVisibility(View.GONE);

        // The views are bound before setup, since setupOKUI writes to the fields that initOKUI
        // assigns.
        initOKUI(root);
        setupOKUI();

        return root;
    }

    private View createIssuesUI(LayoutInflater inflater, ViewGroup container) {
        JalbeNexLogger.addLog(TAG, "createIssuesUI()");

        if (root == null) {
            root = inflater.inflate(R.layout.fragment_status, container, false);
        }

        viewOK = root.findViewById(R.id.status_view_ok);
        viewIssues = root.findViewById(R.id.status_view_issues);

        viewOK.setVisibility(View.GONE);
        viewIssues.setVisibility(View.VISIBLE);

        // This must run first, because setupIssuesUI and refresh use the bottom sheet, text view
        // and Lottie fields it assigns.
        initIssuesUI(root);

        setupIssuesUI();

        return root;
    }

    private void refresh() {
        JalbeNexLogger.addLog(TAG, "refresh()");

        // The animation is started only when it has stopped, so a refresh during playback leaves
        // it running.
        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.playAnimation();
        }

        // The counts are reloaded, but issuesExists keeps the value from the last initView, so the
        // branches below compare the current view against fresh counts.
        initNumOfIssues();

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"refresh(): issuesExist = %b, " +
                "numOfMalwares = %d, numOfNetworkIssues = %d, numOfComplianceIssues = %d", issuesExists, mNumOfMalwares, mNumOfNetworkIssues, mNumOfComplianceIssues));

        //Issues view is shown and issues still exist
        if (issuesExists && (mNumOfMalwares + mNumOfNetworkIssues + mNumOfComplianceIssues > 0)) {
            // Malware or network issues take priority over compliance issues for the headline and
            // colour. For example, 1 malware and 3 compliance issues show the malicious text in
            // the Error colour.
            if (mNumOfMalwares > 0 || mNumOfNetworkIssues > 0){
                tvMainText.setText(R.string.status_screen_malicious_issues_found);
                int colorInt = ResourcesCompat.getColor(getResources(), R.color.Error, null);
                setLottieColor(colorInt);
            } else if (mNumOfComplianceIssues > 0) {
                tvMainText.setText(R.string.status_screen_compliance_alerts);
                int colorInt = ResourcesCompat.getColor(getResources(), R.color.Alert, null);
                setLottieColor(colorInt);
            }
            setLottieText(mNumOfComplianceIssues + mNumOfNetworkIssues + mNumOfMalwares);

            //Expand or collapse sheet
            if (mNumOfComplianceIssues + mNumOfNetworkIssues + mNumOfMalwares > 0) {
                // landLayout is present only in the landscape layout, where the sheet is returned
                // to its peek height.
                if (landLayout != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        } else {
            //Issues appeared while the OK view is shown
            if (!issuesExists && (mNumOfMalwares + mNumOfNetworkIssues + mNumOfComplianceIssues > 0) ||
                    //Issues cleared while the issues view is shown
                    (issuesExists && (mNumOfMalwares + mNumOfNetworkIssues + mNumOfComplianceIssues == 0))) {
                // For example, the issues view shows one compliance issue and it is resolved, so
                // the sum drops to 0 and initView rebuilds the OK view in the same root.
                JalbeNexLogger.addLog(TAG, "calling initView");
                initView(mInflater, mContainer);
            }
        }

    }

    //Loads the counts synchronously on the IO executor
    private void initNumOfIssues() {
        //Init number of malwares, network or compliance issues
        IOExecutor.getInstance().startAndJoinThread(()-> {
            //NumberOfMalwares
            mNumOfMalwares = PmFileHelper.getInstance().getNumberOfMalwares();

            //NumberOfNetworkIssues
            mNumOfNetworkIssues = ComplianceHelper.getInstance().getNetworkIssuesCount();

            //NumberOfComplianceIssues
            mNumOfComplianceIssues = ComplianceHelper.getInstance().getComplianceIssuesCount();
        });
    }

    private void setupIssuesUI() {
        JalbeNexLogger.addLog(TAG, "setupIssuesUI()");

        btnScanDevice.setOnClickListener(view -> {
            JalbeNexLogger.addLog(TAG, "ScanDevice()... ");
            mListener.onScanButtonClick();
        });

        //Expandable Layout
        setupBottomSheetBehavior();

        //Expandable list and expand bottom sheet
        if (threatsFragment == null) {
            // The child list fragment is looked up once per view and cached, then cast to
            // FragmentItems; setType is applied only when the container holds a fragment.
            threatsFragment = getChildFragmentManager().findFragmentById(R.id.fragmentItemsContainer);
            if (threatsFragment != null) {
                ((FragmentItems) threatsFragment).setType(4);
            }
        }

        // refresh fills in the headline, colour and alert count from freshly loaded counts.
        refresh();
    }

    /**
     * Both LiveData sources are fetched only once per fragment instance, since these fields are
     * never cleared. Later initView calls reuse them and only re-create and re-register the
     * observers.
     */
    private void createLiveData() {
        JalbeNexLogger.addLog(TAG, "createLiveData()");

        //Setup Live data
        if (malwarePackages == null) {
            JalbeNexLogger.addLog(TAG, "createLiveData() creating malwarePackages observer");
            IOExecutor.getInstance().startAndJoinThread(()-> malwarePackages = PmFileHelper.getInstance().getPackageNamesByStatus(1));
        }

        malwareObserver = fileNames -> {
            // Null lists are ignored. Changes before onResume are skipped because initView has
            // just built the UI from the current counts.
            if (fileNames != null) {
                if (isFragmentResumed) {
                    JalbeNexLogger.addLog(TAG, "onChangeZZZ malware");
                    refresh();
                }
            }
        };
        // Observing with the view lifecycle owner ties delivery to the current view, so changes do
        // not reach a destroyed view.
        malwarePackages.observe(getViewLifecycleOwner(), malwareObserver);

        if (complianceIssues == null) {
            JalbeNexLogger.addLog(TAG, "createLiveData() creating complianceIssues observer");
            complianceIssues = ComplianceHelper.getInstance().getIssues();
        }

        complianceObserver = issues -> {
            if (issues != null) {
                if (isFragmentResumed) {
                    JalbeNexLogger.addLog(TAG, "onChangeZZZ compliances");
                    refresh();
                }
            }
        };
        complianceIssues.observe(getViewLifecycleOwner(), complianceObserver);

    }

    /**
     * BottomSheetBehavior.from throws if bottom_sheet is not a child of a CoordinatorLayout with a
     * bottom sheet behaviour.
     */
    private void initIssuesUI(View view) {
        JalbeNexLogger.addLog(TAG, "initIssuesUI");

        //ExpandableLayout
        bottomSheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.bottom_sheet));
        // The handle view exists only in the landscape layout, so a null result is how this class
        // tells portrait from landscape.
        landLayout = view.findViewById(R.id.handle);
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "landLayout = %s", landLayout == null ? "null" : "not null"));

        tvMainText = view.findViewById(R.id.tvMainText_issues);

        lottieAnimationView = view.findViewById(R.id.animation_view_issues);
        tvLottieAlertsCount = view.findViewById(R.id.tvLottieAlertsCount);
        tvLottieAlertsTxt = view.findViewById(R.id.tvLottieAlertsTxt);

        // The delegate lets setLottieText replace the animation's own text layers.
        textDelegate = new TextDelegate(lottieAnimationView);
        lottieAnimationView.setTextDelegate(textDelegate);

        btnScanDevice = view.findViewById(R.id.btnScanDevice_issues);
    }

    private void initOKUI(View theView) {
        tvMainText = theView.findViewById(R.id.tvMainText);
        // tvSubText exists only in the OK view and is written only by setupOKUI.
        tvSubText = theView.findViewById(R.id.tvSubMain);
        lottieAnimationView = theView.findViewById(R.id.animation_view);
        btnScanDevice = theView.findViewById(R.id.btnScanDevice);
    }

    private void setupOKUI() {
        tvMainText.setText(R.string.status_screen_protection_enabled);
        tvSubText.setText(R.string.status_screen_no_threats_found);

        btnScanDevice.setOnClickListener(view -> {
            JalbeNexLogger.addLog(TAG, "ScanDevice()... ");
            mListener.onScanButtonClick();
        });
    }

    /**
     * The animation's built-in texts keyed "01" and "alert" are blanked, so that only the separate
     * TextViews show the count.
     */
    private void setLottieText(int issues) {
        //Setting Lottie animation predefined strings
        textDelegate.setText("01", "");
        textDelegate.setText("alert", "");

        if (issuesExists) {
            // %02d pads to two digits, so 3 becomes "03" and 12 stays "12"; more than one issue
            // uses the plural label.
            tvLottieAlertsCount.setText(String.format(Locale.getDefault(),"%02d", issues));
            if ( issues > 1) {
                tvLottieAlertsTxt.setText(R.string.status_screen_alerts);
            } else {
                tvLottieAlertsTxt.setText(R.string.status_screen_alert);
            }
        }
    }

    private void setLottieColor(int colorInt) {

        LottieValueCallback<Integer> errorColor = new LottieValueCallback<>(colorInt);
        // The same colour callback is applied to both fill layers, and the leading wildcard
        // matches them under any top-level layer.
        lottieAnimationView.addValueCallback(new KeyPath("*", "Ellipse 1", "Fill 1")
                , LottieProperty.COLOR, errorColor);

        lottieAnimationView.addValueCallback(new KeyPath("*", "Group 1", "Fill 1")
                , LottieProperty.COLOR, errorColor);
    }

    private void setupBottomSheetBehavior() {
        int screenHeight = requireActivity().getResources().getDisplayMetrics().heightPixels;
        int peekHeight;

        //Not landscape
        if (landLayout == null) {
            //for close in portrait
            peekHeight = screenHeight;

            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"screen height: %d, peek height: %d", screenHeight, peekHeight));

            // With the peek equal to the full screen height and fitToContents off, the portrait
            // sheet opens at full height.
            bottomSheetBehavior.setFitToContents(false);
            bottomSheetBehavior.setPeekHeight(peekHeight);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Any move toward collapsed or hidden is answered by forcing the sheet back to
                    // expanded, so in portrait it stays open.
                    if (newState != BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });

            //Landscape mode
        } else {
            // In landscape the sheet peeks at a fifth of the screen; for example, a 1080 px tall
            // display gives 216 px.
            peekHeight = (int) (0.2 * screenHeight);

            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"screen height: %d, peek height: %d", screenHeight, peekHeight));

            bottomSheetBehavior.setHalfExpandedRatio(0.0001f);

            bottomSheetBehavior.setFitToContents(true);
            bottomSheetBehavior.setPeekHeight(peekHeight);
            // Starting collapsed shows only the peek, and refresh collapses the sheet again while
            // issues remain.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        }
    }



    @Override
    boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    void onBackPressed() {

    }

    /**
     * Unlike the splash, this screen keeps the bottom navigation visible while the action bar
     * stays hidden.
     */
    @Override
    boolean showBottomNavigation() {
        return true;
    }

    @Override
    int getActionBarTitle() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    boolean showActionBar() {
        return false;
    }
}
