/*
 * Robolectric tests of DrameMexModule's update flow. gotAppUpdatePager takes a config map, a
 * download URL and optional notification params, and may show a prompt, a progress dialog or a
 * failure dialog, download the APK and start the package installer. The download comes from a
 * MockWebServer that serves the responses each test enqueues, and the installer intent is read
 * from the activity that Host resumed. Work that ends off the main thread is polled with
 * Host.await, and setUp must resume the host so the module has a current activity.
 */
package com.dramemex.module;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.garrozo.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrameMexModuleTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own Host and its own
     * server.
     */
    private final Host host = new Host();
    private final MockWebServer server = new MockWebServer();
    private DrameMexModule module;
    private String url;

    @Before
    public void setUp() throws Exception {
        server.start();
        url = server.url("/app.apk").toString();
        module = host.module(new DrameMexPackage());
        host.resume();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void constantsGiveTheVersion() {
        // The expected 1 is boxed to an Integer, so the constant must be an Integer: a Long
        // holding 1 would not be equal.
        assertEquals(1, module.getConstants().get("versionCode"));
        assertEquals("1.0", module.getConstants().get("versionName"));
    }

    @Test
    public void updateDialogDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // The APK sits in the download cache folder for the package and is named after it. A
        // one-byte file is written there first so the test can tell whether the download replaced
        // it.
        File apk = new File(RnFileHelper.getDownloadApkCachePath("com.garrozo"), "com.garrozo.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{0});
        server.enqueue(new MockResponse().setBody("new apk"));

        // forceUpdate alone asks for the prompt, and null params mean no custom notification.
        module.gotAppUpdatePager(JavaOnlyMap.of("forceUpdate", true), url, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新啦，快来下载呀", shadowOf(dialog).getMessage());
        // The positive button starts the download, which is served by the enqueued response.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Re-download is always forced, so the file already there is replaced.
        Intent installer = Host.await(() -> shadowOf(host.activity).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer is given the very file in the cache folder, and the next check shows the
        // file now holds the downloaded body.
        assertEquals(apk.getPath(), installer.getData().getPath());
        assertArrayEquals("new apk".getBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void cancellingAForcedUpdateClosesTheActivity() {
        module.gotAppUpdatePager(JavaOnlyMap.of("forceUpdate", true), url, null);
        ShadowDialog.getLatestDialog().cancel();
        // Dialog.cancel delivers its cancel message through a handler, so the main looper must run
        // before the activity is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void emptyConfigOrNoActivityDoesNothing() {
        module.gotAppUpdatePager(new JavaOnlyMap(), url, null);
        // After onHostDestroy the context has no current activity, so even a forced update shows
        // nothing.
        host.context.onHostDestroy();
        module.gotAppUpdatePager(JavaOnlyMap.of("forceUpdate", true), url, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void silentDownloadShowsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("apk"));
        module.gotAppUpdatePager(JavaOnlyMap.of("silentDownload", true), url, null);
        assertNull(ShadowDialog.getLatestDialog());
        // The installer still starts after a silent download, and the second check shows that no
        // dialog came up while it ran.
        assertNotNull(Host.await(() -> shadowOf(host.activity).getNextStartedActivity()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDownloadShowsItsDialogUnlessTurnedOff() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        module.gotAppUpdatePager(JavaOnlyMap.of("directDownload", true), url, null);
        // directDownload first shows a ProgressDialog. Waiting until the latest dialog is
        // something else finds the failure dialog that follows the 404.
        Dialog failed = Host.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog ? null : ShadowDialog.getLatestDialog());
        assertEquals("Download failed", shadowOf((AlertDialog) failed).getMessage());

        server.enqueue(new MockResponse().setResponseCode(404));
        module.gotAppUpdatePager(JavaOnlyMap.of("directDownload", true, "showDownloadFailed", false), url, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits for the progress dialog to close. The latest dialog is then still that
        // ProgressDialog, so no failure dialog followed it.
        Host.await(() -> progress.isShowing() ? null : true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void customNotificationOnlyWithAllParamsAndAnIcon() throws Exception {
        NotificationManager manager = host.application.getSystemService(NotificationManager.class);
        JavaOnlyMap config = JavaOnlyMap.of("directDownload", true, "showNotification", true);
        JavaOnlyMap partial = JavaOnlyMap.of("customTicker", "t", "customTitle", "Update", "customContent", "c");
        JavaOnlyMap noIcon = JavaOnlyMap.of("customTicker", "t", "customTitle", "Update", "customContent", "c",
                "launcherIconName", "missing", "launcherIconDirName", "drawable");
        // Only this set names an icon the test expects to resolve, here a style resource named
        // Dialog.
        JavaOnlyMap all = JavaOnlyMap.of("customTicker", "t", "customTitle", "Update", "customContent", "c",
                "launcherIconName", "Dialog", "launcherIconDirName", "style");
        for (JavaOnlyMap params : new JavaOnlyMap[]{partial, noIcon, all}) {
            server.enqueue(new MockResponse().setBody("apk"));
            module.gotAppUpdatePager(config, url, params);
            // The channel is created only for the full set. Because the rounds run in the order
            // partial, noIcon, all, a channel made in the last round cannot hide a failure in the
            // earlier ones.
            assertEquals(params == all, manager.getNotificationChannel("version_checker") != null);
            // Each round waits for its installer, so the next download does not overlap it.
            assertNotNull(Host.await(() -> shadowOf(host.activity).getNextStartedActivity()));
        }
    }
}
