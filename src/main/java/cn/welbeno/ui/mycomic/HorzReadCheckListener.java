/*
 * Each time the horizontal-reading switch changes, it stores the new checked state under the
 * "horz_read_comic" key in the "appconfig" preferences.
 */
package cn.welbeno.ui.mycomic;

import android.widget.CompoundButton;

import cn.welbeno.base.config.PrefsHelper;

class HorzReadCheckListener implements CompoundButton.OnCheckedChangeListener {
    HorzReadCheckListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    final SettingFragment fragment;

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        PrefsHelper.putBoolean("appconfig", "horz_read_comic", checked,
                false);
    }
}
