/*
 * Checks that BaseAmapPackage takes its modules from the map package found on the test classpath,
 * whose one module is Module4ActivityCallback. When the view managers' package is absent, it gives
 * no view managers.
 */
package io.terminus.rnamapbase;

import com.garrozo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseAmapPackageTest {

    @Test
    public void mapPackagesComeInWhenOnTheClasspath() {
        Host host = new Host();
        new LazyInit().run();
        BaseAmapPackage reactPackage = new BaseAmapPackage();
        // The modules' package is here; the view managers' package is not.
        assertEquals("Module4ActivityCallback", reactPackage.createNativeModules(host.context).get(0).getName());
        assertTrue(reactPackage.createViewManagers(host.context).isEmpty());
    }
}
