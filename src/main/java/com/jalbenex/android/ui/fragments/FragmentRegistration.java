/*
 * Shows the device registration form, where the user enters a server URL, an installation token
 * and a mobile ID, and submits them through RegistrationHelper. When the view is created it finds
 * the widgets, pre-fills the form from stored configuration and subscribes to the event bus. A
 * stored URL also triggers an immediate submit. A submit shows a progress bar and disables the
 * button; the result arrives later as an EventRegistration on the main thread, which restores the
 * button and either shows a mapped error or hides it. Completion and QR scan requests go to the
 * host through mListener, and the window's soft-input mode is set to pan from onCreate until
 * onDetach restores it.
 */
package com.jalbenex.android.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ApplicationState;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.Helpers.QRCodeHelper;
import com.jalbenex.android.Helpers.RegistrationHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventRegistration;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRegistration extends BaseFragment {
    private static final String TAG = "FragmentRegistration";
    /**
     * One helper per fragment, used both for the field checks and to send the registration
     * request.
     */
    private final RegistrationHelper registrationHelper = new RegistrationHelper();
    private View view;
    private Button btnRegistration;
    private TextView tvError;
    private TextView tvRegistartionMain;
    private TextView tvScanQR;
    private TextInputLayout tilUrl;
    private TextInputEditText etUrl;
    private TextInputLayout tilToken;
    private TextInputEditText etToken;
    private TextInputLayout tilMobileId;
    private TextInputEditText etMobileId;
    private ProgressBar progressBar;
    /**
     * Soft-input mode the window had before onCreate changed it; onDetach puts it back.
     */
    private int originalMode;
    /**
     * Request code sent with the camera permission request.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 101;

    @Override
    boolean showActionBar() {
        return false;
    }

    @Override
    int getActionBarTitle() {
        return 0;
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return false;
    }

    /**
     * Empty body: this hook takes no action on this screen.
     */
    @Override
    void onBackPressed() {
    }

    @Override
    boolean showBottomNavigation() {
        return false;
    }

    @Override
    View initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_registration, container, false);
        initUI();
        // setup() must follow initUI(), since it fills and reads the fields that initUI() looks
        // up.
        setup();
        registerOnBackPressed();
        registerEventBus();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved before being changed so onDetach can restore the activity's own mode; pan keeps
        // the focused field visible by shifting the window instead of resizing it.
        originalMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers coming back to this screen after registration has already succeeded: the host is
        // told at once that this step is done.
        if (ApplicationState.isDeviceRegistered()) {
            mListener.onDone();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().getWindow().setSoftInputMode(originalMode);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRegistration eventRegistration) {
        // Runs on the main thread because it changes views; the button is re-enabled whatever the
        // outcome.
        displayProgress(false);
        if (!eventRegistration.success) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Registration failed for appliance: %s", NetworkHelper.getApplianceUrl()));
            // Example: message "Unauthorized" with httpError 401 gives "Unauthorized (401)".
            String errorString = String.format(Locale.getDefault(), "%s (%d)", eventRegistration.errorMessage, eventRegistration.httpError);
            showCommunicationErrors(errorString, eventRegistration.httpError);
        } else {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Registration success for appliance: %s", NetworkHelper.getApplianceUrl()));
            tvError.setVisibility(View.INVISIBLE);
        }
    }

    private void scanQR() {
        // Scanning is offered only when the helper reports the activity can scan; otherwise the
        // tap does nothing.
        if (new QRCodeHelper().canScanQR(getActivity())) {
            handleCameraPermission();
        }
    }

    private void validate() {
        tvError.setText("");
        // Only a fully valid form starts a request, and the busy state is set first so the button
        // cannot be tapped again while waiting.
        if (validateCredentials()) {
            displayProgress(true);
            registrationHelper.register(etUrl.getText().toString(), etToken.getText().toString(), etMobileId.getText().toString());
        } else if (ApplicationState.isDeviceRegistered()) {
            mListener.onDone();
        }
    }

    /**
     * Checks the fields in the order URL, token, mobile ID and stops at the first failure, so each
     * attempt flags at most one field and leaves later fields' errors as they were. Example: a bad
     * URL returns false before the token is examined.
     */
    private boolean validateCredentials() {
        String url = etUrl.getText().toString().trim();
        String token = etToken.getText().toString().trim();
        String mobileId = etMobileId.getText().toString().trim();

        // Whichever field it is attached to, it clears only the URL error, and only once the URL
        // field holds some text.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                if (etUrl.getText().length() > 0) {
                    tilUrl.setError(null);
                }
            }
        };

        // Fails unless URLUtil recognises the text as a URL; an empty field fails here.
        if (!URLUtil.isValidUrl(url)) {
            tilUrl.setError(getString(R.string.registration_url_invalid));
            etUrl.addTextChangedListener(textWatcher);
            JalbeNexLogger.addLog(TAG, "Server URL is invalid");
            return false;
        }

        // The token must be non-empty and accepted by isPasswordUUID; its error is cleared only
        // once the URL has passed.
        if (TextUtils.isEmpty(token) || !registrationHelper.isPasswordUUID(token)) {
            tilToken.setError(getString(R.string.registration_otp_invalid_token));
            etToken.addTextChangedListener(textWatcher);
            JalbeNexLogger.addLog(TAG, "Validation code is invalid");
            return false;
        }
        tilToken.setError(null);

        // The mobile ID error is cleared only when its own check passes.
        if (!registrationHelper.isMobileIdValid(mobileId)) {
            tilMobileId.setError(getString(R.string.registration_invalid_mobileId));
            JalbeNexLogger.addLog(TAG, "MobileID is invalid");
            return false;
        }
        tilMobileId.setError(null);
        return true;
    }

    private void initUI() {
        tilUrl = view.findViewById(R.id.tilRegistrationServerAddr);
        etUrl = view.findViewById(R.id.etRegistrationUrl);
        tilToken = view.findViewById(R.id.tilInstallationToken);
        etToken = view.findViewById(R.id.etInstallationToken);
        tilMobileId = view.findViewById(R.id.tilMobileId);
        etMobileId = view.findViewById(R.id.etMobileId);
        btnRegistration = view.findViewById(R.id.btnRegistration);
        tvScanQR = view.findViewById(R.id.tvScanQR);
        tvError = view.findViewById(R.id.tvError);
        tvRegistartionMain = view.findViewById(R.id.tvRegistrationMainText);
        progressBar = view.findViewById(R.id.registration_progressbar);
    }

    private void setup() {
        JalbeNexLogger.addLog(TAG, "setup()");
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        String url = configurationHelper.getConfiguration("appliance_url");

        // With a stored appliance URL, the form is filled from configuration and validated
        // straight away, which sends a registration if all three values pass.
        if (!url.equals("")) {
            JalbeNexLogger.addLog(TAG, "Appliance URL exists in DB, inserting to UI");
            try {
                String token = configurationHelper.getConfiguration("installation_token");
                String mobileId = configurationHelper.getConfiguration("mobile_id");
                JalbeNexLogger.addLog(TAG, String.format("url = %s, mobileID = %s", url, mobileId));
                etUrl.setText(url);
                etToken.setText(token);
                etMobileId.setText(mobileId);
                validate();
            } catch (Exception e) {
                JalbeNexLogger.addLog(TAG, "exception while trying to get data from intent...");
                JalbeNexLogger.addException(e);
            }
        } else if (App.isDebug()) {
            etUrl.setText("");
            etToken.setText("");
        }

        btnRegistration.setOnClickListener(button -> validate());

        // Without a back camera the QR link is hidden and the intro text uses its no-QR wording;
        // INVISIBLE keeps the link's layout space.
        if (new QRCodeHelper().hasBackCamera()) {
            tvRegistartionMain.setText(R.string.registration_main_text);
            tvScanQR.setOnClickListener(button -> scanQR());
        } else {
            tvRegistartionMain.setText(R.string.registration_main_text_no_QR);
            tvScanQR.setVisibility(View.INVISIBLE);
        }
        // The error line starts hidden; onMessageEvent and showCommunicationErrors change its
        // visibility.
        tvError.setVisibility(View.INVISIBLE);
    }

    // Camera permission
    private void handleCameraPermission() {
        JalbeNexLogger.addLog(TAG, "handleCameraPermission:");
        // If the camera permission is already granted, the host is asked to start the QR scan
        // right away. If not, only the system permission request is made here, tagged with
        // PERMISSION_CALLBACK_CONSTANT.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSION_CALLBACK_CONSTANT);
        } else {
            mListener.onQrScanRequest();
        }
    }

    private void showCommunicationErrors(final String errorMessage, final int httpCode) {
        tvError.setVisibility(View.VISIBLE);
        // Maps codes to three messages: -6 to one, -5, -3, -2 and -1 to another, and any other
        // value, for example -4 or 500, to the general registration error.
        switch (httpCode) {
            case -6:
                tvError.setText(getString(R.string.network_error));
                break;
            case -5:
            case -3:
            case -2:
            case -1:
                tvError.setText(getString(R.string.network_cant_be_reached));
                break;
            default:
                tvError.setText(getString(R.string.general_registration_error));
                break;
        }
    }

    private void displayProgress(boolean toDisplay) {
        if (toDisplay) {
            // While busy the button loses its label and stops taking clicks, and the progress bar
            // is shown; the other branch restores the label from resources.
            btnRegistration.setText("");
            btnRegistration.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            btnRegistration.setText(getString(R.string.registration_button_text));
            btnRegistration.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
