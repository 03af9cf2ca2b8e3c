/*
 * Builds the device-registration request body. The constructor creates an empty Registration,
 * whose code is set later through setRegistrationCode. It also creates a Device that reads the
 * device's details when it is built, from Build, network, package and stored configuration values.
 * The fields of both nested classes are package-private, so other code reaches them through the
 * getters or through serialization.
 */
package com.jalbenex.android.DataModel.JSON;

import android.os.Build;

import com.jalbenex.android.DataModel.JSON.Base.Request;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.DeviceInfoHelper;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.application.App;

public class ClientRegisterRequest extends Request {
    private final Registration registration;
    private final Device device;

    public ClientRegisterRequest() {
        registration = new Registration();
        device = new Device();
    }

    /**
     * Until this is called, registrationCode stays null.
     */
    public void setRegistrationCode(String registrationCode) {
        registration.registrationCode = registrationCode;
    }


    public Device getDevice() {
        return device;
    }

    public Registration getRegistration() {
        return registration;
    }

    public static class Registration {
        String registrationCode;

        /**
         * Private, so only the enclosing class can create Registration instances.
         */
        private Registration() {}
    }

    public static class Device {
        int os;
        int osFamily;
        String osv;
        String model;
        String deviceName;
        String deviceIp;
        String agentVersion;
        String manufacturer;
        /**
         * Boxed Integers, unlike os and osFamily, so these fields can hold null.
         */
        Integer screenResolution;
        Integer osArchitechture;
        String hpSerial;
        String aid;
        String mobileId;
        Integer aidChanged;

        /**
         * Every value is read once here, so a Device reflects the device's state when it was
         * built. os and osFamily are always 1.
         */
        public Device(){
            os = 1;
            osFamily = 1;
            osv = Build.VERSION.RELEASE;
            deviceIp = NetworkHelper.getIPAddress();
            agentVersion = PackageHelper.getVersionName(App.getInstance().getPackageName());
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            deviceName = DeviceInfoHelper.getDeviceName(manufacturer, model);
            screenResolution = DeviceInfoHelper.getDensityCode();
            osArchitechture = DeviceInfoHelper.getArchitectureCode();
            // hp_uuid is read with no default, while a_id and mobile_id fall back to an empty
            // string.
            hpSerial = ConfigurationHelper.getInstance().getConfiguration("hp_uuid");
            aid = ConfigurationHelper.getInstance().getConfiguration("a_id", "");
            mobileId = ConfigurationHelper.getInstance().getConfiguration("mobile_id", "");
            // Sends the boolean as 1 or 0.
            aidChanged = ConfigurationHelper.getInstance().isAidChanged() ? 1 : 0;
        }
    }
}
