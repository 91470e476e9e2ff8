/*
 * Checks that AnalyticsManager and the UMeng lifecycle tasks reach MobclickAgent.
 * ShadowMobclickAgent stands in for it and records each call as text. The instrumentedPackages
 * setting lets Robolectric shadow that class, which is not part of Android. The recorded list is
 * static, so it is cleared before every test.
 */
package com.dorsario.analytics;

import android.os.Bundle;

import com.dorsario.analytics.umeng.AppLifeCycle;
import com.dorsario.analytics.umeng.LazyInitial;
import com.dorsario.analytics.umeng.UMAnalyticsPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.garrozo.Host;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class AnalyticsManagerTest {
    private final Host host = new Host();
    private final AnalyticsManager manager = AnalyticsManager.getInstance();

    @Before
    public void setUp() {
        ShadowMobclickAgent.calls.clear();
    }

    @Test
    public void startupInitialisesUMengWithTheManifestChannel() {
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", "store");
        host.metaData(metaData);
        new AppLifeCycle(host.application).run();
        // AppLifeCycle pre-initialises UMeng with the manifest channel and the app key.
        // LazyInitial then completes the initialisation.
        assertEquals("store", UMConfigure.sChannel);
        assertEquals("umeng_app_key", UMConfigure.sAppkey);
        new LazyInitial(host.application).run();
        assertTrue(UMConfigure.getInitStatus());
    }

    @Test
    public void callsReachUMeng() {
        manager.autoTrack(host.application, true);
        manager.onPageStart("home");
        manager.onPageEnd("home");
        manager.onUserLogin(host.application, "u1");
        manager.onEvent(host.application, JavaOnlyMap.of("eventId", "buy", "label", "shoes", "args", JavaOnlyMap.of("a", "x")));
        // onUserLogin adds nothing to calls. The "a" arg is missing from the event entry because
        // the event has a label, so the label overload is used.
        assertEquals(List.of("mode AUTO", "start home", "end home", "event buy shoes"), ShadowMobclickAgent.calls);
    }

    @Test
    public void eventArgsKeepOnlyStrings() {
        manager.onEvent(host.application, JavaOnlyMap.of("eventId", "buy", "args", JavaOnlyMap.of("a", "x", "b", 1)));
        manager.onEvent(host.application, JavaOnlyMap.of("eventId", "buy", "args", JavaOnlyMap.of("b", 1)));
        manager.onEvent(host.application, JavaOnlyMap.of("eventId", "open"));
        manager.onEvent(host.application, JavaOnlyMap.of("label", "dropped"));
        // Args with non-string values are dropped: {a=x, b=1} keeps {a=x}. If nothing is left, the
        // plain onEvent is used. A map with no eventId sends nothing at all.
        assertEquals(List.of("event buy {a=x}", "event buy", "event open"), ShadowMobclickAgent.calls);
    }

    @Test
    public void hostResumeAndPauseReachUMeng() {
        host.resume();
        NativeModule module = host.module(new UMAnalyticsPackage());
        host.context.onHostPause();
        host.context.onHostResume(host.activity);
        // After the module is destroyed it stops listening, so the final pause is not recorded.
        module.onCatalystInstanceDestroy();
        host.context.onHostPause();
        assertEquals(List.of("pause ReactActivity", "resume ReactActivity"), ShadowMobclickAgent.calls);
    }
}
