package com.jalbenex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalbenex.android.Managers.actionManager.ActionManager;
import com.jalbenex.android.Managers.actionManager.ThreadPoolManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @After
    public void resetProcess() throws Exception {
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

    /** Runs the main looper until the condition holds, as the app's threads finish their work. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
