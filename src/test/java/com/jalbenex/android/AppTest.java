package com.jalbenex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;

import com.jalbenex.android.Helpers.ApplicationState;
import com.jalbenex.android.Helpers.RegistrationHelper;
import com.jalbenex.android.Helpers.RestrictionsHelper;
import com.jalbenex.android.application.App;

import com.jalbenex.android.Managers.actionManager.ActionManager;
import com.jalbenex.android.Managers.actionManager.ThreadPoolManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApplianceStub;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: Robolectric starts the app's own Application for each test; the app keeps its
 * singletons in static fields, which live on in Robolectric's sandbox, so they are cleared after
 * each test as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final String[] SINGLETONS = {
            "application.App", "Database.Base.DB", "Database.ConfigurationHelper", "Database.DbHelper",
            "Database.PmFileHelper", "Database.ComplianceHelper", "Database.ActionToExecuteHelper",
            "Database.CertWhiteListHelper", "Database.WhiteListHelper", "Database.ScheduledActionDbHelper",
            "Database.HistoryHelper", "services.fileObserver.APKObserverManager", "Managers.PermissionsManager",
            "Managers.actionManager.ThreadPoolManager", "Managers.io.IOExecutor", "Helpers.JalbeNexLogger",
            "Helpers.NavigationHelper", "Helpers.Crypt"};

    /** What the registration link carries: the appliance's address, a token it knows, the mobile id. */
    protected static final String APPLIANCE_URL = "https://appliance.test";
    protected static final String TOKEN = "7c4f6a52-3e1b-4d2a-9c1e-2b8f0d6a9e41";
    protected static final String MOBILE_ID = "mobile-1";

    protected ApplianceStub appliance;

    /**
     * Starts the management-server stand-in and hands its certificate to the app as the
     * administrator's managed configuration does.
     */
    protected ApplianceStub startAppliance() throws Exception {
        appliance = ApplianceStub.start(4339);
        appliance.addToken(TOKEN, MOBILE_ID);
        Bundle restrictions = new Bundle();
        restrictions.putString("appliance_pem", appliance.certificateBase64());
        restrictions.putString("dcloud_pem", appliance.certificateBase64());
        shadowOf(App.getInstance().getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
        new RestrictionsHelper().resolveRestrictions(true);
        return appliance;
    }

    /** Registers the device with the stand-in as the activation screen does. */
    protected void registerDevice() throws Exception {
        new RegistrationHelper().register(APPLIANCE_URL, TOKEN, MOBILE_ID);
        waitFor("registration", ApplicationState::isDeviceRegistered);
    }

    @After
    public void resetProcess() throws Exception {
        if (appliance != null) {
            appliance.stop();
        }
        ThreadPoolManager.getInstance().shutdown();
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName("com.jalbenex.android." + name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Constructor<ActionManager> ctor = ActionManager.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        Field manager = ActionManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, ctor.newInstance());
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The app's log, decrypted as the server side reads the uploaded logs; for looking into a failure. */
    protected static String readLog() throws Exception {
        StringBuilder sb = new StringBuilder();
        java.io.File log = new java.io.File(App.getInstance().getCacheDir(), "logs/debug.log");
        for (String line : java.nio.file.Files.readAllLines(log.toPath())) {
            int i = line.lastIndexOf(' ') + 1;
            String plain = com.jalbenex.android.Helpers.Crypt.decryptText(line.substring(i));
            sb.append(plain == null ? line : line.substring(0, i) + plain).append('\n');
        }
        return sb.toString();
    }

    /** Runs the main looper until the condition holds, as the app's threads finish their work. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                if (System.getProperty("dumpLog") != null) {
                    try { System.out.println(readLog()); } catch (Exception e) { e.printStackTrace(); }
                }
                assertTrue("timed out waiting for " + what, false);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
