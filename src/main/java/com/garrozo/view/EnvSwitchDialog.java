/*
 * Shows a dialog listing environment choices, one radio row per EnvComponent, and reports the
 * picked environment id. Each row and its radio button carry the environment id as their tag. A
 * tap closes the dialog, passes that tag to the listener, then rewrites the default flags in the
 * shared configs list so that only the picked entry stays default.
 */
package com.garrozo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrozo.R;
import com.garrozo.model.EnvComponent;

import java.util.List;

public class EnvSwitchDialog extends Dialog implements View.OnClickListener {
    private List<EnvComponent> configs;
    private LinearLayout EnvLayout;

    private EnvSwitchDialogListener switchDialogListener;

    public EnvSwitchDialog(Context context, List<EnvComponent> configs, EnvSwitchDialogListener switchDialogListener) {
        super(context, R.style.Dialog);
        this.configs = configs;
        this.switchDialogListener = switchDialogListener;
        // The layout must be set before setup, because setup looks up EnvLayout inside it.
        setContentView(R.layout.env_switch_dialog);
        setup();
    }


    private void setup() {
        EnvLayout = findViewById(R.id.EnvLayout);
        // Clears any existing rows so the list holds exactly one row per config.
        EnvLayout.removeAllViews();
        for (EnvComponent item : configs) {
            View envLayout = View.inflate(getContext(), R.layout.item_env_layout, null);
            String id = item.getId();
            String name = item.getName();

            //绑定
            envLayout.findViewById(R.id.EnvRadioBtn).setTag(id);
            // onClick reads the id from the clicked radio button's tag; the row tag carries the
            // same id.
            envLayout.setTag(id);

            TextView textView = envLayout.findViewById(R.id.EnvTitle);
            textView.setText(name);
            if (item.getDefault()) {
                ((RadioButton) envLayout.findViewById(R.id.EnvRadioBtn)).setChecked(true);
            } else {
                ((RadioButton) envLayout.findViewById(R.id.EnvRadioBtn)).setChecked(false);
            }
            // Only the radio button listens, so taps elsewhere on a row do nothing.
            envLayout.findViewById(R.id.EnvRadioBtn).setOnClickListener(this);
            EnvLayout.addView(envLayout);
        }
    }


    @Override
    public void onClick(View v) {
        String selectedTag = (String) v.getTag();

        dismiss();//关闭dialog
        // The listener runs before the flags are updated, so it still sees the previous default in
        // configs.
        if (switchDialogListener != null) {
            switchDialogListener.onEnvSwitch(selectedTag);
        }


        //设置选择的环境
        for (EnvComponent item : configs) {
            // An entry with an empty id never becomes default, and entries sharing the picked id
            // all become default.
            if (TextUtils.isEmpty(item.getId()) || !item.getId().equals(selectedTag)) {
                item.setDefault(false);
            } else {
                item.setDefault(true);
            }
        }
    }
}
