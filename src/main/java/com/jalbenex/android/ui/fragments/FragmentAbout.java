/*
 * Shows the about screen, with a client id derived from stored configuration, the mobile id, a
 * fixed version string and the administrator's contact card. One click listener routes taps on
 * each row. Report a problem sends mail with logs behind a one-second double-tap guard. Company
 * and privacy open links, activity history navigates within the app, and repeated taps on the
 * version show the appliance URL. The log row zips the logs on a background executor, then shares
 * the zip when a network is available or otherwise lets the user save it through a document
 * picker. The shared field zippedLogFile links the zipping step to the later share or copy.
 */
package com.jalbenex.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.DeviceInfoHelper;
import com.jalbenex.android.Helpers.GeneralUtils;
import com.jalbenex.android.Helpers.NavigationHelper;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.Helpers.SnackBarHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.R;
import com.jalbenex.android.ui.components.Contact;
import com.jalbenex.android.ui.components.ContactView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FragmentAbout extends BaseFragment implements View.OnClickListener{

    private final String TAG = "FragmentAbout";
    /**
     * number of clicks on AppVersion counted towards showing the appliance URL
     */
    private int numClicksForApplianceUrl = 1;

    /**
     * Used to block double click on report a problem
     */
    private boolean reportProblemPressed = false;

    /**
     * Kept so the delayed callback in the report-a-problem branch can dismiss the same dialog that
     * showProgressDialog opened.
     */
    private AlertDialog progressDialog = null;
    private Toolbar toolbar;
    private ProgressBar logSharingProgressBar;
    private ImageView logSharingArrow;

    /**
     * Registered in a field initializer because registerForActivityResult has to be called before
     * the fragment is created. Only an OK result with a non-null data intent and URI leads to the
     * copy; cancelling the picker does nothing.
     */
    private final ActivityResultLauncher<Intent> createDocumentLauncher =
            this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri resultUri = data.getData();
                        if (resultUri != null) {
                            saveFileToUri(resultUri);
                        }
                    }
                }
            });

    /**
     * Written on the executor thread by the log-collection branch and read later by the share,
     * picker and copy methods; it stays null until the first collection.
     */
    private File zippedLogFile = null;

    @Override
    boolean showActionBar() {
        // Hidden in landscape, where initView shows the activity's own toolbar instead.
        return (!DeviceInfoHelper.isLandscapeMode());
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        JalbeNexLogger.addLog(getLogTag(), "initView(): in");

        View view;

        view = inflater.inflate(R.layout.fragment_about_master, container, false);

        ContactView adminContact = view.findViewById(R.id.cvAdminDetails);

        View clReportAProblem = view.findViewById(R.id.clReportAProblem);
        View clPrivacyPolicy = view.findViewById(R.id.clPrivacyPolicy);
        View clViewActivityHistory = view.findViewById(R.id.clViewActivityHistory);
        TextView tvAppVersionValue = view.findViewById(R.id.tvAppVersionValue);

        TextView clientIdValue = view.findViewById(R.id.tvClientidValue);
        TextView tvMobileIdValue = view.findViewById(R.id.tvMobileIdValue);

        View clAppVersion = view.findViewById(R.id.clAppVersion);
        View clCompany = view.findViewById(R.id.clCompany);
        View logSection = view.findViewById(R.id.logsCollectionSection);
        logSharingProgressBar = view.findViewById(R.id.pbCollectLogs);
        logSharingArrow = view.findViewById(R.id.ivCollectLogs);

        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();

        // parse value of deviceRegistrationId
        // if deviceRegistrationId = 123_4_abcdef == we need to display: 123
        // if deviceRegistrationId = _abcdef == we need to display: _abcdef
        // if deviceRegistrationId = (empty) == we need to display: (empty)
        String deviceRegistrationId =
                configurationHelper.getConfiguration("device_registration_id", "");

        if (!deviceRegistrationId.isEmpty()) {

            // Only the part before the first underscore is shown, so 123_4_abcdef shows 123. A
            // value with no underscore, or one that starts with it, is shown whole.
            String clientId = deviceRegistrationId.startsWith("_") ? deviceRegistrationId : deviceRegistrationId.split("_")[0];

            clientIdValue.setText(clientId);
        } else {

            // The empty value is shown as it is.
            clientIdValue.setText(deviceRegistrationId);
        }

        tvMobileIdValue.setText(configurationHelper.getConfiguration("mobile_id"));

        tvAppVersionValue.setText("3.4.2.521");

        // The contact card is filled from four stored configuration values read once when the view
        // is built.
        Contact contact = new Contact(
                configurationHelper.getConfiguration("adminName"),
                configurationHelper.getConfiguration("adminJobTitle"),
                configurationHelper.getConfiguration("adminPhone"),
                configurationHelper.getConfiguration("adminEmail")
        );
        adminContact.setContact(contact);

        // All six rows share this fragment's onClick, which branches on the clicked view's id.
        clCompany.setOnClickListener(this);
        clPrivacyPolicy.setOnClickListener(this);
        clViewActivityHistory.setOnClickListener(this);
        clAppVersion.setOnClickListener(this);
        clReportAProblem.setOnClickListener(this);
        logSection.setOnClickListener(this);


        // In landscape the activity's toolbar is shown with this screen's title and no navigation
        // icon, to stand in for the hidden action bar.
        if (DeviceInfoHelper.isLandscapeMode()) {
            JalbeNexLogger.addLog(getLogTag(), "in Landscape Mode");
            AppBarLayout appBarLayout = requireActivity().findViewById(R.id.appBarLayout);
            toolbar = appBarLayout.findViewById(R.id.toolbar);

            toolbar.setTitle(getActionBarTitle());

            toolbar.setNavigationIcon(null);

            toolbar.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    void onBackPressed() {
        JalbeNexLogger.addLog(getLogTag(), "onBackPressed()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clReportAProblem:
                // Taps that arrive while the flag is set are ignored; the delayed task below
                // clears it after 1000 ms.
                if (reportProblemPressed) {
                    return;
                }

                reportProblemPressed = true;

                JalbeNexLogger.addLog(TAG, "R.id.tvReportProblem clicked");

                showProgressDialog();

                GeneralUtils.sendMailWithLogs(v.getContext());

                // blocking the button for 1 second
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // The dialog is dismissed and the flag cleared only if the fragment still has
                    // an activity and is not detached by then.
                    if (getActivity() != null && !isDetached()) {
                        hideProgressDialog();
                        reportProblemPressed = false;
                    }
                }, 1000);

                break;
            case R.id.clCompany:
                Intent homePageIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://%s", StringsHelper.getStringFromResources(R.string.company_homepage))));
                startActivity(homePageIntent);
                break;
            case R.id.clPrivacyPolicy:
                Intent privacyPolicyIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(StringsHelper.getStringFromResources(R.string.company_privacy_policy_link)));
                startActivity(privacyPolicyIntent);
                break;

            case R.id.clViewActivityHistory:
                // Avoid duplication navigation
                NavController navController = NavHostFragment.findNavController(this);
                // The navigation is skipped when the current destination is already activity
                // history, so repeated taps do not stack copies of that screen.
                if (navController.getCurrentDestination().getId() != R.id.navigation_activity_history) {
                    NavigationHelper.getInstance(getActivity()).navigate(R.id.navigation_activity_history);
                }

                break;


            case R.id.clAppVersion:

                // The counter starts at 1 and is incremented after this check. Clicks 1 to 4 raise
                // it to 5, and the fifth click shows the URL, resets it to 1 and increments it to
                // 2. From then on the URL shows on every fourth click: clicks 6, 7 and 8 reach 5,
                // and click 9 shows it again.
                if (numClicksForApplianceUrl >= 5) {
                    SnackBarHelper.showSnackBar(
                            getActivity(),
                            NetworkHelper.getApplianceUrl(),
                            Snackbar.LENGTH_LONG);

                    numClicksForApplianceUrl = 1;
                }

                numClicksForApplianceUrl++;
                break;

            case R.id.logsCollectionSection:
                // Zipping runs off the main thread. The arrow and progress bar changes are posted
                // to the main looper because views may only be touched there.
                IOExecutor.getInstance().execute(()->{
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(()-> {
                                logSharingArrow.setVisibility(View.GONE);
                                logSharingProgressBar.setVisibility(View.VISIBLE);
                            });
                            zippedLogFile = GeneralUtils.getZippedLogFiles();

                            // With a network the zip goes to a share chooser; without one the user
                            // is asked where to save a copy.
                            if(NetworkHelper.isNetworkAvailable()) {
                                openShareChooser();
                            } else {
                                launchDocumentPicker();
                            }
                            // Posted after the share or picker has been started, which swaps the
                            // progress bar back to the arrow.
                            handler.post(()-> {
                                logSharingArrow.setVisibility(View.VISIBLE);
                                logSharingProgressBar.setVisibility(View.GONE);
                            });
                        }
                );
        }
    }

    private void openShareChooser() {
        // Does nothing when zipping produced no file or the file is gone.
        if (zippedLogFile != null && zippedLogFile.exists()) {
            // The authority must match the FileProvider declared for the app, so the zip is shared
            // as a content URI instead of a file path.
            Uri uri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".fileprovider",
                    zippedLogFile);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("application/zip"); // Set MIME type for ZIP files
            // Lets the app the user picks read the content URI without holding its own storage
            // permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(shareIntent, "Share ZIP");
            getContext().startActivity(chooser);
        }
    }


    private void showProgressDialog() {
        // The dialog is not cancelable, so it stays up until hideProgressDialog dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(R.layout.progress);

        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Checks for null and for isShowing, so it is safe when the dialog was never shown or has
        // already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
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
    int getActionBarTitle() {
        return R.string.navbar_about;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    private void launchDocumentPicker() {
        // Asks the system picker to create a new openable zip document, suggesting the local
        // file's name. The chosen URI returns through createDocumentLauncher.
        if (zippedLogFile != null && zippedLogFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip"); // Set MIME type for ZIP files
            intent.putExtra(Intent.EXTRA_TITLE, zippedLogFile.getName());
            createDocumentLauncher.launch(intent);
        }
    }

    private void saveFileToUri(Uri uri){
        if(zippedLogFile == null) {
            return;
        }

        // try-with-resources closes both streams whether or not the copy succeeds.
        try (OutputStream outputStream =
                     getActivity().getContentResolver().openOutputStream(uri);
             InputStream inputStream =
                     new FileInputStream(zippedLogFile)) {

            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1, writing only the bytes read, so
            // the last partial chunk is not padded.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            JalbeNexLogger.addLog(TAG,"File saved successfully to: " + uri);
        } catch (IOException e) {
            JalbeNexLogger.addLog(TAG, "Error saving file "+e.getMessage());
            Toast.makeText(getContext(), "Error saving file", Toast.LENGTH_SHORT).show();
        }
    }
}
