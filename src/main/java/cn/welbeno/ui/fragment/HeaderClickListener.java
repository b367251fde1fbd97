/*
 * Routes header clicks by view id on the owning CommonHeaderFragment: back hides the keyboard and
 * calls goBack, menu calls onMenuClick, and other ids are ignored.
 */
package cn.welbeno.ui.fragment;

import android.view.View;

import cn.welbeno.base.utils.KeyboardUtil;
import cn.welbeno.comicbang.R;

public class HeaderClickListener implements View.OnClickListener {
	final CommonHeaderFragment header;

	protected HeaderClickListener(CommonHeaderFragment header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			KeyboardUtil.hideKeyboard(v); // 退出Fragment先隐藏键盘
			header.goBack();
			break;

		case R.id.btnmenu:
			header.onMenuClick();
			break;

		default:
			break;
		}
	}
}
