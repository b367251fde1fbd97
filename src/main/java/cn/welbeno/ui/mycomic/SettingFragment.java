/*
 * Builds the settings page: a header titled 设置 (settings), a checkbox bound to the boolean
 * preference horz_read_comic in appconfig, which reads false when unset, and three panels that
 * share one SettingClickListener.
 */
package cn.welbeno.ui.mycomic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.comicbang.R;
import cn.welbeno.ui.fragment.CommonHeaderFragment;

public class SettingFragment extends CommonHeaderFragment {
    private View.OnClickListener clickListener = new SettingClickListener(this);

    private CompoundButton.OnCheckedChangeListener checkedListener = new HorzReadCheckListener(this);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle arg2) {
		
		View view = inflater.inflate(R.layout.setting_fragment, container, false);
		
		initHeaderDefault(view,"设置");
		
		CompoundButton checkBox = (CompoundButton) view.findViewById(R.id.readinghorz);
		// The listener is attached before the stored value is applied, so restoring that value can
		// itself call HorzReadCheckListener if it changes the box's state.
		checkBox.setOnCheckedChangeListener(checkedListener);
		checkBox.setChecked(PrefsHelper.getBoolean("appconfig", "horz_read_comic", false));

		view.findViewById(R.id.clear_cache_panel).setOnClickListener(clickListener);
		view.findViewById(R.id.advise_panel).setOnClickListener(clickListener);
		view.findViewById(R.id.about_panel).setOnClickListener(clickListener);

		return view;
	}
}
