/*
 * Shows the activation screen: a consent sentence with the privacy-policy phrase tinted, and an
 * activate button that starts registration. Registration input comes from one of two places. The
 * first is values already held in the configuration, which trigger an immediate retry when the
 * view is built. The second is a registration URI that onResume takes from a Firebase dynamic link
 * or, failing that, from the launching intent's data. When the button is pressed with a URI, its
 * appurl, token and mobileid query parameters go to the registration helper and the progress bar
 * replaces the button label; with no URI, the listener's onActivate is called instead.
 */
package com.jalbenex.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.RegistrationHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.R;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class FragmentActivation extends BaseFragment {
    /**
     * Log tag used by the JalbeNexLogger calls in onResume and returned by getLogTag.
     */
    private final String TAG = FragmentActivation.class.getSimpleName();
    /**
     * One helper instance serves both the configuration retry and the button presses.
     */
    private final RegistrationHelper registrationHelper = new RegistrationHelper();
    private Button btnActivate;
    /**
     * Filled in onResume; when it is still null at click time, the button hands control to
     * onActivate instead of registering.
     */
    private Uri registrationUri;
    private ProgressBar progressBar;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_activation, container, false);
        initUI(view);
        // The onBackPressed override below has an empty body, so whatever this registration routes
        // there has no effect.
        registerOnBackPressed();
        return view;
    }

    @Override
    void onBackPressed() {

    }

    @Override
    int getActionBarTitle() {
        // Zero is returned for the title resource; showActionBar returns false for this screen
        // anyway.
        return 0;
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
    boolean showBottomNavigation() {
        return false;
    }

    private void initUI(View viewToInit) {
        TextView tvBottomText = viewToInit.findViewById(R.id.tvActivationBottomText);
        // textPartA is the full sentence, formatted with the app name; textPartB is the phrase to
        // find and tint inside it.
        String textPartA = StringsHelper.getStringFromResources(R.string.agree_to_privacy_policy, R.string.app_name);
        String textPartB = StringsHelper.getStringFromResources(R.string.about_screen_privacy_policy);

        // A zero-length phrase would match at index 0 with an empty span, so the untinted sentence
        // is used instead.
        if (textPartB.length() > 0) {
            // The search ignores case, so the phrase is found even if its capitalisation differs
            // in the sentence; -1 means it is absent and the text stays untinted.
            int startIndex = StringUtils.indexOfIgnoreCase(textPartA, textPartB);
            SpannableString ss = new SpannableString(textPartA);

            if (startIndex > -1) {
                // Example: a 14-character phrase found at index 20 tints characters 20 through 33.
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from picking up the
                // colour.
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.PrimaryColor)), startIndex, startIndex + textPartB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvBottomText.setText(ss);
        } else {
            tvBottomText.setText(textPartA);
        }

        // The whole text view is clickable, not just the tinted phrase, and it opens the policy
        // link with ACTION_VIEW.
        tvBottomText.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringsHelper.getStringFromResources(R.string.company_privacy_policy_link)));
            startActivity(intent);
        });

        progressBar = viewToInit.findViewById(R.id.activation_progressbar);

        btnActivate = viewToInit.findViewById(R.id.btnActivation);
        btnActivate.setOnClickListener(view -> {
            // Uri.getQueryParameter returns null for a missing parameter, and such nulls are
            // passed to register as they are.
            if (registrationUri != null) {
                String applianceUrl = registrationUri.getQueryParameter("appurl");
                String token = registrationUri.getQueryParameter("token");
                String opco = registrationUri.getQueryParameter("mobileid");

                showProgress();
                registrationHelper.register(applianceUrl, token, opco);
            } else {
                mListener.onActivate();
            }
        });

        // Stored values let activation resume without a link; the retry needs both URL and token
        // to be non-empty, while mobile_id may be empty or null.
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        String applianceUrl = configurationHelper.getConfiguration("appliance_url");
        String token = configurationHelper.getConfiguration("installation_token");
        String opco = configurationHelper.getConfiguration("mobile_id");

        // Try to register again in case we have something in the configuration
        if (StringUtils.isNotEmpty(applianceUrl) && StringUtils.isNotEmpty(token)) {
            showProgress();
            registrationHelper.register(applianceUrl, token, opco);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The lookup is asynchronous: the success listener runs later and, when it gets link data,
        // overwrites registrationUri even if the fallback below already set it. Passing
        // getActivity() ties both listeners to that activity's lifecycle.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getActivity().getIntent())
                .addOnSuccessListener(getActivity(), pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null) {
                        registrationUri = pendingDynamicLinkData.getLink();
                        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "The registration URI: %s", registrationUri.toString()));
                    }
                })
                .addOnFailureListener(getActivity(), e -> {
                    JalbeNexLogger.addLog(TAG, "getDynamicLink:onFailure");
                    JalbeNexLogger.addException(e);
                });

        // This fallback runs within this call and does not wait for the dynamic-link result above.
        if (registrationUri == null) {
            registrationUri = getActivity().getIntent().getData();
        }
    }

    /**
     * Clears the button label and shows the progress bar in its place; the button itself is not
     * disabled here.
     */
    private void showProgress() {
        btnActivate.setText("");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
