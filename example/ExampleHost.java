/*
 * Runs the modules the way a React Native app would and prints what the JS side would receive. It
 * uses Robolectric and does not mock any module. First it puts channel values into the
 * application's manifest meta-data, then runs the startup tasks in two phases around resuming an
 * activity. Next it asks every package for its modules, initialises each one and keys it by name
 * in `modules`. Finally `call` invokes @ReactMethods on those modules by reflection. Registration
 * must finish before any `call`, because `call` only finds modules that are already in the map.
 * Each `call` drains the main looper, so work a method posts has printed before the next step.
 */
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydelix.module.CydeLixNoPromisePackage;
import com.dorsario.analytics.umeng.UMAnalyticsPackage;
import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.login.RCTAuthorizationPackage;
import com.dramemex.module.DrameMexPackage;
import com.event.track.ReactEventTrackPackage;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.pellelix.ReactPushPackage;

import io.terminus.rnamapbase.BaseAmapPackage;
import io.terminus.rnamapbase.LazyInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * An example host: does what a React Native app does with these modules, and prints what its JS
 * side would get back. Run it with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Filled once in the package loop and read by `call`. Insertion order follows the package
     * list. Because the key is `getName()`, a later module that reports the same name replaces the
     * earlier one.
     */
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();

        // What the app's manifest gives.
        Bundle metaData = new Bundle();
        // This has to be in place before the startup tasks run, because they read it. The code 7
        // is exposed as the constant "0007" and the UMeng channel becomes "example", as the module
        // tests check.
        metaData.putInt("TRNW_CHANNEL_CODE", 7);
        metaData.putString("TRNW_CHANNEL_VALUE", "example");
        metaData.putString("UMENG_CHANNEL", "example");
        // Writes into the package info that the shadow package manager keeps, so later reads of
        // this application's meta-data return this bundle.
        shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData = metaData;

        // The startup tasks, in the app's order: these when the application is created.
        new com.pellelix.AppLifeCycle(application).run();
        // Runs after the push task and before any activity exists. The lazy tasks further down
        // only run once an activity has been resumed.
        new com.dorsario.analytics.umeng.AppLifeCycle(application).run();

        // The bridge: a JS side that prints each event, and the current activity.
        ReactApplicationContext context = new ReactApplicationContext(application);
        // Every event that a module emits through the device event emitter arrives here and is
        // printed with its name and payload.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (eventName, data) -> System.out.println("  JS event " + eventName + ": " + data));
        // setup() takes the activity through create, start and resume.
        ReactActivity activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
        // Makes this activity the context's current activity. Modules that show dialogs or request
        // permissions need one, and channel constants fall back to defaults without one.
        context.onHostResume(activity);

        // And these after it.
        new com.pellelix.LazyInitial(application).run();
        new com.dorsario.analytics.umeng.LazyInitial(application).run();
        new LazyInit().run();
        // Creates the social channels listed in TerminusSocialConstants.CHANNELS, so later lookups
        // such as "wechat" find an initialised channel.
        TerminusSocialManager.getInstance().initExistChannel(application);

        // The order of this list sets the order of the printout and of insertion into `modules`.
        List<ReactPackage> packages = Arrays.asList(new CydeLixNoPromisePackage(), new DrameMexPackage(),
                new ReactEventTrackPackage(), new ReactPushPackage(), new RCTAuthorizationPackage(),
                new UMAnalyticsPackage(), new BaseAmapPackage());
        for (ReactPackage reactPackage : packages) {
            System.out.println(reactPackage.getClass().getSimpleName() + ": "
                    + reactPackage.createViewManagers(context).size() + " view managers");
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // Called before first use, as the bridge would, so any setup a module does there
                // has happened.
                module.initialize();
                modules.put(module.getName(), module);
                // Every module in these packages must extend BaseJavaModule; otherwise the cast
                // throws ClassCastException.
                System.out.println("  module " + module.getName() + ", constants "
                        + ((BaseJavaModule) module).getConstants());
            }
        }

        // The key is the exact name that getName() returns, spelling included. A name that does
        // not match leaves `call` with a null module.
        call("CydeLixNoPromissModule", "isAccessibilityEnabled", promise("isAccessibilityEnabled"));

        // The arguments follow the method's parameter order. The null fills the last parameter, so
        // each of the three parameters gets a value and reflection can match them.
        call("DrameMexModule", "gotAppUpdatePager", JavaOnlyMap.of("forceUpdate", true),
                "http://127.0.0.1/app.apk", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the update dialog puts its text in the standard android.R.id.message view.
        System.out.println("  update dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.cancel();
        // Runs the cancel handling that was posted to the main looper before the activity's state
        // is read.
        ShadowLooper.idleMainLooper();
        System.out.println("  after cancelling it under forceUpdate, activity finishing: " + activity.isFinishing());

        call("EventTracking", "observerNativeIDs", JavaOnlyArray.of("banner"));
        View banner = new View(activity);
        activity.setContentView(banner);
        ReactFindViewUtil.notifyViewRendered(banner, "banner");
        // This sleep uses real time. The idle that follows runs any main-looper work that has
        // become due, so the module's reaction to the rendered "banner" view can print before the
        // observer is removed.
        Thread.sleep(310);
        ShadowLooper.idleMainLooper();
        call("EventTracking", "dismissObserver");

        // The registration from LazyInitial has answered; initPush's deviceId joins it.
        call("PelleLixManager", "initPush");
        // The cast gives the lambda a target type. Without it the lambda cannot be passed through
        // the Object varargs.
        call("PelleLixManager", "getDeviceInfo", (Callback) args -> System.out.println("  getDeviceInfo: " + args[0]));

        // Resolves with an array holding one info map per channel, for example the "wechat" entry
        // with its sub-channels.
        call("SocialLoginModule", "getChannelInfo", promise("getChannelInfo"));

        System.out.println("Module4ActivityCallback: host pause and resume reach UMeng");
        // A pause followed by a resume should show up as MobclickAgent onPause and onResume calls,
        // as AnalyticsManagerTest checks with recorded names.
        context.onHostPause();
        context.onHostResume(activity);
    }

    // As the bridge does: the @ReactMethod of that name on the module of that name.
    private void call(String moduleName, String methodName, Object... args) throws Exception {
        // Null when no module registered under that name. The getClass() call below then throws
        // NullPointerException.
        NativeModule module = modules.get(moduleName);
        // Only plain arguments are printed; Promise and Callback arguments are left out. For
        // example, `call("EventTracking", "observerNativeIDs", ...)` prints
        // `EventTracking.observerNativeIDs[[banner]]`.
        System.out.println(moduleName + "." + methodName + Arrays.stream(args)
                .filter(arg -> !(arg instanceof Promise || arg instanceof Callback)).collect(Collectors.toList()));
        // getMethods() returns public methods, inherited ones included. The first annotated method
        // with a matching name is used, whatever its parameter list. If nothing matches, nothing
        // is invoked and no error is reported.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                // The args must match the method's parameters in count and type, or invoke throws
                // IllegalArgumentException.
                method.invoke(module, args);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
    }

    /**
     * The resolve and reject callbacks each print only their first argument: the resolved value,
     * or the error that reject hands over.
     */
    private static PromiseImpl promise(String name) {
        return new PromiseImpl(args -> System.out.println("  " + name + " resolved: " + args[0]),
                args -> System.out.println("  " + name + " rejected: " + args[0]));
    }
}
