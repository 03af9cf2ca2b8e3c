package com.jalbenex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        long end = System.currentTimeMillis() + 120_000;
        while (appliance == null) {
            try {
                appliance = ApplianceStub.start(4339);
            } catch (java.net.BindException e) {
                // another build on this machine holds the port for its own test
                assertTrue("port 4339 stays busy", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
        appliance.addToken(TOKEN, MOBILE_ID);
        Bundle restrictions = new Bundle();
        restrictions.putString("appliance_pem", appliance.certificateBase64());
        restrictions.putString("dcloud_pem", appliance.certificateBase64());
        shadowOf(App.getInstance().getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
        new RestrictionsHelper().resolveRestrictions(true);
        return appliance;
    }

    /**
     * Does what Android does with the OperationManager that App asked it to start: creates and
     * starts the service, and hands its binder to those that bind to it.
     */
    protected static com.jalbenex.android.Managers.OperationManager startOperationManager() {
        App app = App.getInstance();
        Intent intent = new Intent(app, com.jalbenex.android.Managers.OperationManager.class);
        com.jalbenex.android.Managers.OperationManager service =
                Robolectric.buildService(com.jalbenex.android.Managers.OperationManager.class, intent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** How many requests the stand-in received that start with the given "METHOD /path". */
    protected int count(String request) {
        return (int) appliance.received().stream().filter(r -> r.startsWith(request)).count();
    }

    /** The user gives usage access, the battery optimisation exemption and drawing over other apps. */
    protected static void grantUsageAccess() {
        shadowOf(App.getInstance().getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), App.getInstance().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    protected static void grantBatteryExemption() {
        shadowOf(App.getInstance().getSystemService(android.os.PowerManager.class)).setIgnoringBatteryOptimizations(App.getInstance().getPackageName(), true);
    }

    protected static void grantPermissions() {
        grantUsageAccess();
        grantBatteryExemption();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
    }

    /** Registers the device with the stand-in as the activation screen does. */
    protected void registerDevice() throws Exception {
        new RegistrationHelper().register(APPLIANCE_URL, TOKEN, MOBILE_ID);
        waitFor("registration", ApplicationState::isDeviceRegistered);
    }

    /** Android starts the manifest's content providers with the process; Robolectric leaves that to the test. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.jalbenex.android.firebaseinitprovider");
        Robolectric.setupContentProvider(com.google.mlkit.common.internal.MlKitInitProvider.class, "com.jalbenex.android.mlkitinitprovider");
    }

    @After
    public void resetProcess() throws Exception {
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        if (appliance != null) {
            appliance.stop();
        }
        // Work still queued belongs to this test's process: it must not run into the next test.
        stopExecutor(ThreadPoolManager.getInstance(), "mainSerialExecutor");
        stopExecutor(ThreadPoolManager.getInstance(), "scanSerialExecutor");
        stopExecutor(com.jalbenex.android.Managers.io.IOExecutor.getInstance(), "executor");
        for (String name : SINGLETONS) {
            clearStatics(Class.forName("com.jalbenex.android." + name));
        }
        // ML Kit keeps its context the same way; its provider sets it again at the next start.
        clearStatics(com.google.mlkit.common.sdkinternal.MlKitContext.class);
        Constructor<ActionManager> ctor = ActionManager.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        Field manager = ActionManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, ctor.newInstance());
        // The thread pool is made in a static block too, which does not run again.
        Constructor<ThreadPoolManager> poolCtor = ThreadPoolManager.class.getDeclaredConstructor();
        poolCtor.setAccessible(true);
        Field pool = ThreadPoolManager.class.getDeclaredField("sInstance");
        pool.setAccessible(true);
        pool.set(null, poolCtor.newInstance());
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static void clearStatics(Class<?> c) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    private static void stopExecutor(Object owner, String field) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        java.util.concurrent.ExecutorService executor = (java.util.concurrent.ExecutorService) f.get(owner);
        executor.shutdownNow();
        executor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Installs a user app whose APK (in the app's cache) holds the given bytes, as a sideloaded install would. */
    protected static java.io.File installApk(String packageName, byte[] content) throws Exception {
        java.io.File apk = new java.io.File(App.getInstance().getCacheDir(), packageName + "/base.apk");
        apk.getParentFile().mkdirs();
        java.nio.file.Files.write(apk.toPath(), content);
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(App.getInstance().getPackageManager()).installPackage(info);
        return apk;
    }

    /** True when no action is queued or running in the action manager's executors. */
    protected static boolean actionsIdle() {
        try {
            for (String name : new String[]{"mainSerialExecutorContainer", "scanSerialExecutorContainer"}) {
                Field f = ThreadPoolManager.class.getDeclaredField(name);
                f.setAccessible(true);
                if (!((java.util.Collection<?>) f.get(ThreadPoolManager.getInstance())).isEmpty()) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts the active network on Wi-Fi, which the uploads of files and logs require. */
    protected static void useWifi() {
        android.net.ConnectivityManager cm = App.getInstance().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** Runs database work on a thread of its own, as Room refuses it on the main thread; returns its result. */
    @SuppressWarnings("unchecked")
    protected static <T> T onIoThread(java.util.concurrent.Callable<T> work) {
        Object[] result = new Object[2];
        com.jalbenex.android.Managers.io.IOExecutor.getInstance().startAndJoinThread(() -> {
            try {
                result[0] = work.call();
            } catch (Throwable t) {
                result[1] = t;
            }
        });
        if (result[1] instanceof Error) {
            throw (Error) result[1];
        } else if (result[1] != null) {
            throw new AssertionError(result[1]);
        }
        return (T) result[0];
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
