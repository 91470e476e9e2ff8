/*
 * Tests that the event-tracking module reports views whose nativeIDs are watched. Each report goes
 * to JS as an eventTrackinglistener event carrying the view's rect in dp. A layout that comes
 * within 300 ms of the last report is dropped, and removed IDs or IDs after dismissObserver give
 * no event. Views are added by hand to a FrameLayout and announced through ReactFindViewUtil, and
 * layout passes are dispatched on the view tree observer.
 */
package com.event.track;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.garrozo.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class ReactEventTrackModuleTest {
    private final Host host = new Host();
    private ReactEventTrackModule module;
    private FrameLayout root;

    @Before
    public void setUp() {
        module = host.module(new ReactEventTrackPackage());
        host.resume();
        root = new FrameLayout(host.activity);
        host.activity.setContentView(root);
    }

    // The host renders a view of 300 x 150 px with that nativeID.
    private View render(String nativeId) {
        View view = new View(host.activity);
        root.addView(view, new FrameLayout.LayoutParams(300, 150));
        ReactFindViewUtil.notifyViewRendered(view, nativeId);
        return view;
    }

    private void layoutAfterThrottle(View view) throws InterruptedException {
        // Sleeps in real time past the 300 ms window, then runs posted main-thread work before the
        // layout pass.
        Thread.sleep(310);
        ShadowLooper.idleMainLooper();
        view.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void watchedViewsAreReportedInDp() throws Exception {
        module.observerNativeIDs(JavaOnlyArray.of("banner"));
        View banner = render("banner");
        layoutAfterThrottle(banner);

        assertEquals("eventTrackinglistener", host.eventNames.get(0));
        ReadableMap event = host.events.get(host.events.size() - 1);
        assertEquals("banner", event.getString("nativeID"));
        // Sizes come as strings: 300 px / 3 gives "100".
        assertEquals("100", event.getMap("rect").getString("width"));
        assertEquals("50", event.getMap("rect").getString("height"));

        banner.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("a layout within 300 ms is dropped", 1, host.events.size());
    }

    @Test
    public void removedAndDismissedIdsAreNotReported() throws Exception {
        module.observerNativeIDs(JavaOnlyArray.of("a", "b"));
        render("a");
        module.removeNativeIDs(JavaOnlyArray.of("a"));
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        // Even after the throttle window and a fresh render, the removed ID gives no event.
        layoutAfterThrottle(render("a"));
        assertEquals(0, host.events.size());

        View b = render("b");
        module.dismissObserver();
        layoutAfterThrottle(b);
        render("b");
        // The layout is dispatched on the first b view, which is still in the tree.
        layoutAfterThrottle(b);
        assertEquals(0, host.events.size());
    }
}
