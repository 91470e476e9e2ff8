/*
 * Tests CydeLixNoPromiseModule through a Host that supplies the application, the React context and
 * an activity. The tests cover constants read from manifest meta-data and their fallbacks, the
 * serial-number promise under each permission outcome, the settings intent and the accessibility
 * flag. Calls that need an activity must come after host.resume(), and onHostDestroy takes that
 * activity away again.
 */
package com.cydelix.module;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.garrozo.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CydeLixNoPromiseModuleTest {
    private final Host host = new Host();
    private CydeLixNoPromiseModule module;

    @Before
    public void setUp() {
        module = host.module(new CydeLixNoPromisePackage());
    }

    @Test
    public void constantsComeFromTheManifest() {
        Bundle metaData = new Bundle();
        metaData.putInt("TRNW_CHANNEL_CODE", 7);
        metaData.putString("TRNW_CHANNEL_VALUE", "store");
        host.metaData(metaData);
        host.resume();

        Map<String, Object> constants = module.getConstants();
        // The channel code 7 is zero-padded to four digits, which gives "0007".
        assertEquals("0007", constants.get("DefaultChannelCode"));
        assertEquals("store", constants.get("DefaultChannelValue"));
        assertEquals("", constants.get("DevId"));
        assertEquals("1", constants.get("AppVersion"));
        assertEquals("1.0", constants.get("AppVersionName"));
        assertEquals("", constants.get("SN"));
        assertEquals("CydeLixNoPromissModule", module.getName());
    }

    @Test
    public void channelConstantsFallBackWithoutMetaDataOrActivity() {
        host.resume();
        // With no TRNW_CHANNEL_CODE in the meta-data, the code falls back to "0000".
        assertEquals("0000", module.getConstants().get("DefaultChannelCode"));

        // Once the host is destroyed there is no current activity, and the channel value falls
        // back to "unknow".
        host.context.onHostDestroy();
        assertEquals("unknow", module.getConstants().get("DefaultChannelValue"));
    }

    @Test
    public void serialNumberResolvesWhenReadable() {
        // The serial is readable here, so the promise resolves straight away without a permission
        // request and without an activity.
        ShadowBuild.setSerial("SN42");
        Host.Answer answer = new Host.Answer();
        module.getSerialNumber(answer.promise());
        assertEquals("SN42", answer.value);
    }

    @Test
    public void serialNumberAsksForThePermission() {
        ShadowBuild.setSerial(null);
        host.resume();
        Host.Answer granted = new Host.Answer();
        module.getSerialNumber(granted.promise());
        // With a null serial the module asks the activity for READ_PHONE_STATE and leaves the
        // promise pending.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(granted.value);

        ShadowBuild.setSerial("SN42");
        // The result must carry the request code the module used. Once permission is granted and
        // the serial is readable, the waiting promise resolves.
        host.activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("SN42", granted.value);

        ShadowBuild.setSerial(null);
        Host.Answer denied = new Host.Answer();
        module.getSerialNumber(denied.promise());
        // Empty result arrays are treated as not granted, so the promise is rejected with "no
        // permission".
        host.activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertEquals("no permission", denied.error.getString("message"));

        host.context.onHostDestroy();
        Host.Answer noActivity = new Host.Answer();
        // Without an activity the module cannot ask for the permission, so it rejects at once with
        // "no activity".
        module.getSerialNumber(noActivity.promise());
        assertEquals("no activity", noActivity.error.getString("message"));
    }

    @Test
    public void openSettingsShowsThisAppsDetails() {
        Host.Answer noActivity = new Host.Answer();
        // Called before resume, so there is no activity and the promise is rejected.
        module.openSettings(noActivity.promise());
        assertTrue(noActivity.error.getString("message").startsWith("Could not open the Settings"));

        host.resume();
        Host.Answer answer = new Host.Answer();
        module.openSettings(answer.promise());
        assertEquals(true, answer.value);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The intent opens the details page for this application's own package, here com.garrozo.
        assertEquals("package:com.garrozo", intent.getDataString());
    }

    @Test
    public void accessibilityIsReported() {
        AccessibilityManager manager = host.application.getSystemService(AccessibilityManager.class);
        // Turning the shadow manager on is what AccessibilityUtil reads, so the module resolves
        // true.
        shadowOf(manager).setEnabled(true);
        Host.Answer answer = new Host.Answer();
        module.isAccessibilityEnabled(answer.promise());
        assertEquals(true, answer.value);
    }
}
