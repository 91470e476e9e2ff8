/*
 * Tests ReactPushModule over the push client in PushServiceFactory, which posts its answers to the
 * main thread. setUp resets the module's static registration state, creates the module and runs
 * AppLifeCycle as app startup, which creates the notification channel. A test then calls register,
 * which runs LazyInitial to register the device. After that, initPush sends one pushRegist event
 * to JS, and the alias, tag and notification calls settle promises that settle reads once the main
 * looper has run.
 */
package com.pellelix;

import android.app.NotificationManager;
import android.os.Bundle;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.garrozo.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReactPushModuleTest {
    private final Host host = new Host();
    private ReactPushModule module;

    @Before
    public void setUp() throws Exception {
        // A new app process: no registration sent to JS yet.
        Field pending = ReactPushModule.class.getDeclaredField("pushRegisterMap");
        // The field is static, so set takes null for the instance.
        pending.setAccessible(true);
        pending.set(null, null);
        // Static fields keep their values from earlier tests run in the same class loader, so both
        // are reset here.
        ReactPushModule.needSendDeviceTokenToJS = true;
        module = host.module(new ReactPushPackage());
        new AppLifeCycle(host.application).run();
    }

    private void register() {
        new LazyInitial(host.application).run();
        // The push client posts its registration answer to the main looper, so the looper runs
        // before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private Object settle(Consumer<Promise> call) {
        Host.Answer answer = new Host.Answer();
        call.accept(answer.promise());
        ShadowLooper.idleMainLooper();
        // A rejection gives the error map's message and a resolution gives its value, so one
        // assertion covers both outcomes.
        return answer.error != null ? answer.error.getString("message") : answer.value;
    }

    @Test
    public void startupCreatesTheChannelNamedInTheManifest() {
        NotificationManager manager = host.application.getSystemService(NotificationManager.class);
        // With no meta-data, the channel gets the default name examplecorp.
        assertNotNull(manager.getNotificationChannel("examplecorp"));

        Bundle metaData = new Bundle();
        metaData.putString("com.ali.push.channel.name", "news");
        host.metaData(metaData);
        // A second startup, with the meta-data in place, reads the channel name from it.
        new AppLifeCycle(host.application).run();
        assertNotNull(manager.getNotificationChannel("news"));

        register();
        // The device id is a UUID without its 4 dashes: 36 - 4 = 32 characters.
        assertEquals(32, PushServiceFactory.getCloudPushService().getDeviceId().length());
    }

    @Test
    public void pushRegistCarriesBothIdsOnce() {
        register();
        assertTrue(host.events.isEmpty());
        module.initPush();
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        assertEquals(List.of("pushRegist"), host.eventNames);
        assertEquals(deviceId, host.events.get(0).getString("deviceId"));
        // Both keys carry the same value, the device id.
        assertEquals(deviceId, host.events.get(0).getString("deviceToken"));

        module.initPush();
        // A second initPush sends nothing more.
        assertEquals(1, host.events.size());

        List<Object> info = new ArrayList<>();
        // No looper run comes between the call and the check, so getDeviceInfo calls back at once.
        module.getDeviceInfo(args -> info.add(((ReadableMap) args[0]).getString("deviceId")));
        assertEquals(List.of(deviceId), info);
    }

    @Test
    public void initPushWaitsForTheRegistration() {
        module.initPush();
        assertTrue(host.events.isEmpty());
        register();
        // Registration itself sends nothing; the event only goes out with an initPush made after
        // it.
        assertTrue(host.events.isEmpty());
        module.initPush();
        assertEquals(1, host.events.size());
    }

    @Test
    public void aliasesAndTags() {
        // Before registration the push client fails the call, and its message reaches the promise.
        assertEquals("device not registered", settle(p -> module.addAlias("a", "t", p)));
        register();

        ReadableMap added = (ReadableMap) settle(p -> module.addAlias("a", "t", p));
        assertEquals("a", added.getMap("result").getString("aliasName"));
        assertEquals("t", added.getMap("result").getString("aliasType"));
        assertEquals("a", ((ReadableMap) settle(p -> module.deleteAlias("a", "t", p))).getMap("result").getString("aliasName"));
        assertEquals("alias not bound: a", settle(p -> module.deleteAlias("a", "t", p)));
        settle(p -> module.addAlias("b", null, p));
        // deleteAllAlias resolves with an empty aliasName. The push client clears every alias when
        // asked to remove an empty one, so b is gone on the next line.
        assertEquals("", ((ReadableMap) settle(module::deleteAllAlias)).getMap("result").getString("aliasName"));
        assertEquals("alias not bound: b", settle(p -> module.deleteAlias("b", null, p)));
        // The push client does not check for empty aliases, so this message comes from the module,
        // for empty and null alike.
        assertEquals("alias is empty", settle(p -> module.addAlias("", "t", p)));
        assertEquals("alias is empty", settle(p -> module.deleteAlias(null, "t", p)));
        // forceSetAlias rejects with this fixed message.
        assertEquals("alicloudpush cannot support reset function !", settle(p -> module.forceSetAlias("a", "t", p)));

        assertEquals("news", ((ReadableMap) settle(p -> module.addTag("news", p))).getMap("result").getString("tag"));
        assertEquals("news", ((ReadableMap) settle(p -> module.deleteTag("news", p))).getMap("result").getString("tag"));
    }

    @Test
    public void notificationSettings() {
        register();
        List<Object> enabled = new ArrayList<>();
        module.checkNotificationEnabled(args -> enabled.add(((ReadableMap) args[0]).getBoolean("notificationEnabled")));
        assertEquals(List.of(true), enabled);

        assertEquals(true, settle(p -> module.configNotification(JavaOnlyMap.of("switch", false), p)));
        // getNotificationInfo resolves with the push channel status, off after the channel is
        // turned off.
        assertEquals("off", settle(module::getNotificationInfo));
        assertEquals(true, settle(p -> module.configNotification(JavaOnlyMap.of("switch", true), p)));
        assertEquals("on", settle(module::getNotificationInfo));
        // A switch value that is not a boolean is rejected.
        assertEquals("params error", settle(p -> module.configNotification(JavaOnlyMap.of("switch", "off"), p)));
    }
}
