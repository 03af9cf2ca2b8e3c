package com.jalbenex.android.Helpers;

import android.text.TextUtils;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.actions.actionInputs.ActionRegistrationInputs;
import com.jalbenex.android.actions.actions.ActionRegistration;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventRegistration;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores what a registration brings (server URL, installation token, mobile ID) and queues
 * ActionRegistration, which posts the outcome as an EventRegistration.
 */
public class RegistrationHelper {
    private static final String TAG = "RegistrationHelper";
    private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    private static final Pattern MOBILE_ID_PATTERN = Pattern.compile("^[\\w.@-]{0,64}$");

    /**
     * A URL without a scheme gets "https://". A null mobile ID keeps the stored one; a changed one
     * is flagged so the next keep-alive reports it.
     */
    public void register(String url, String token, String mobileId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            // Nothing to register with: answer the waiting screen at once.
            EventRegistration eventRegistration = new EventRegistration();
            eventRegistration.errorMessage = App.getInstance().getString(R.string.general_error);
            EventBus.getDefault().post(eventRegistration);
            return;
        }
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        String applianceUrl = url.trim();
        if (!applianceUrl.contains("://")) {
            applianceUrl = String.format("https://%s", applianceUrl);
        }
        JalbeNexLogger.addLog(TAG, String.format("register() url: %s", applianceUrl));

        configurationHelper.addConfiguration(ConfigurationHelper.APPLIANCE_URL, applianceUrl);
        configurationHelper.addConfiguration(ConfigurationHelper.INSTALL_TOKEN, token.trim());
        if (mobileId != null && !TextUtils.equals(mobileId.trim(), configurationHelper.getConfiguration(ConfigurationHelper.MOBILE_ID))) {
            configurationHelper.addConfiguration(ConfigurationHelper.MOBILE_ID, mobileId.trim());
            configurationHelper.setFlag(ConfigurationHelper.MOBILE_ID_CHANGED, true);
        }

        ActionRegistrationInputs inputs = new ActionRegistrationInputs();
        inputs.setApplianceUrl(applianceUrl);
        ActionRegistration actionRegistration = new ActionRegistration();
        actionRegistration.setActionInputs(inputs);
        App.getInstance().getActionManager().addAction(actionRegistration);
    }

    /**
     * Stores the appliance address as scheme://host:port. A URL that cannot be parsed gets the
     * port appended as it is.
     */
    public void saveApplianceURL(String url, int port) {
        String applianceUrl;
        try {
            URL parsedUrl = new URL(url);
            applianceUrl = String.format(Locale.US, "%s://%s:%d", parsedUrl.getProtocol(), parsedUrl.getHost(), port);
        } catch (MalformedURLException e) {
            JalbeNexLogger.addException(e);
            applianceUrl = String.format(Locale.US, "%s:%d", url, port);
        }
        JalbeNexLogger.addLog(TAG, String.format("saveApplianceURL() %s", applianceUrl));
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.APPLIANCE_URL, applianceUrl);
    }

    /**
     * The installation token is a UUID in its canonical 8-4-4-4-12 hex form.
     */
    public boolean isPasswordUUID(String token) {
        return token != null && UUID_PATTERN.matcher(token).matches();
    }

    /**
     * The mobile ID is optional: empty, or up to 64 letters, digits and "_.@-".
     */
    public boolean isMobileIdValid(String mobileId) {
        return mobileId == null || MOBILE_ID_PATTERN.matcher(mobileId).matches();
    }
}
