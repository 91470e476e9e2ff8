/*
 * Checks the environment switching dialog. It lists one row per EnvComponent, with its title and a
 * radio checked for the default. Tapping a row's radio closes the dialog, passes that key to the
 * callback and makes every config with that key the default.
 */
package com.garrozo.view;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrozo.Host;
import com.garrozo.R;
import com.garrozo.model.EnvComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnvSwitchDialogTest {

    @Test
    public void tappingARowSwitchesTheDefault() {
        // Two configs share the key prod and one has an empty key, to show that defaults follow
        // keys, not rows.
        List<EnvComponent> configs = Arrays.asList(new EnvComponent("dev", "Development", true),
                new EnvComponent("prod", "Production", false), new EnvComponent("prod", "Production 2", false),
                new EnvComponent("", "Nameless", false));
        List<String> switched = new ArrayList<>();
        EnvSwitchDialog dialog = new EnvSwitchDialog(new Host().resume(), configs, switched::add);
        dialog.show();

        LinearLayout rows = dialog.findViewById(R.id.EnvLayout);
        assertEquals(4, rows.getChildCount());
        assertEquals("Development", ((TextView) rows.getChildAt(0).findViewById(R.id.EnvTitle)).getText().toString());
        assertTrue(((RadioButton) rows.getChildAt(0).findViewById(R.id.EnvRadioBtn)).isChecked());
        assertFalse(((RadioButton) rows.getChildAt(1).findViewById(R.id.EnvRadioBtn)).isChecked());

        rows.getChildAt(1).findViewById(R.id.EnvRadioBtn).performClick();
        assertFalse(dialog.isShowing());
        // The callback is called once, even though two rows have this key.
        assertEquals(Arrays.asList("prod"), switched);
        assertFalse(configs.get(0).getDefault());
        assertTrue(configs.get(1).getDefault());
        // The third row was not tapped but shares the key, so it became a default too.
        assertTrue(configs.get(2).getDefault());
        // The config with the empty key stays off.
        assertFalse(configs.get(3).getDefault());
    }
}
