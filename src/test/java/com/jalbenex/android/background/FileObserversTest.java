package com.jalbenex.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.FileObserver;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.application.App;
import com.jalbenex.android.services.fileObserver.APKObserverManager;
import com.jalbenex.android.services.fileObserver.HostsFileObserver;
import com.jalbenex.android.ui.activities.killer.KillerActivity;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

public class FileObserversTest extends AppTest {

    /**
     * The service watches the folder of a stored malware; a burst of reads of its APK (the app being
     * launched) opens the killer screen.
     */
    @Test
    public void readsOfAWatchedMalwareOpenTheKillerScreen() throws Exception {
        waitFor("startup actions", AppTest::actionsIdle);
        installApk("com.example.bad", "malware".getBytes());
        onIoThread(() -> {
            new PmFile().createNewPmFile("com.example.bad");
            PmFileHelper.getInstance().getPmFileByPackageName("com.example.bad").updateScore(0.99F, 3, 0.5F, 0.9F);
            return null;
        });
        startOperationManager();
        waitFor("observer started", () -> observer("com.example.bad") != null);

        FileObserver observer = observer("com.example.bad");
        onIoThread(() -> {
            for (int i = 0; i < 6; i++) {
                observer.onEvent(FileObserver.ACCESS, "base.apk");
            }
            return null;
        });
        Intent killer = shadowOf(App.getInstance()).getNextStartedActivity();
        assertNotNull(killer);
        assertEquals(KillerActivity.class.getName(), killer.getComponent().getClassName());
        assertEquals("com.example.bad", killer.getStringExtra("PACKAGE_NAME"));
    }

    /** A hosts file written anew is checked and its state stored: the device's own, with a comment, a blank line and trailing spaces, is clean. */
    @Test
    public void changedHostsFileIsChecked() throws Exception {
        File hosts = new File("/system/etc/hosts");
        File made = new File("/system").exists() ? null : new File("/system");
        if (made != null) {
            hosts.getParentFile().mkdirs();
            Files.write(hosts.toPath(), "# The device's hosts file\n127.0.0.1       localhost \n\n::1             ip6-localhost\n".getBytes(StandardCharsets.UTF_8));
        }
        try {
            HostsFileObserver.getInstance().onEvent(FileObserver.CLOSE_WRITE, "hosts");
            waitFor("hosts checked", () -> onIoThread(() -> ComplianceHelper.getInstance().getComplianceStatus(ComplianceHelper.HOSTS_FILE_ATTACK)) == 1);
        } finally {
            if (made != null) {
                Files.delete(hosts.toPath());
                Files.delete(hosts.getParentFile().toPath());
                Files.delete(made.toPath());
            }
        }
    }

    private static FileObserver observer(String packageName) {
        try {
            Field queue = APKObserverManager.class.getDeclaredField("observersQueue");
            queue.setAccessible(true);
            for (Object o : (Collection<?>) queue.get(APKObserverManager.getInstance())) {
                FileObserver observer = (FileObserver) o;
                Field name = o.getClass().getDeclaredField("packageName");
                name.setAccessible(true);
                if (packageName.equals(name.get(o))) {
                    return observer;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
