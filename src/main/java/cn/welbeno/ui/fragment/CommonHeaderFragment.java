/*
 * Fragment base with a shared header: initHeader wires the back and menu buttons to one
 * HeaderClickListener and sets the title, and subclasses override onMenuClick or goBack to react.
 */
package cn.welbeno.ui.fragment;

import android.view.View;
import android.widget.TextView;

import cn.welbeno.base.utils.Assertions;
import cn.welbeno.comicbang.R;

public class CommonHeaderFragment extends BaseFragment {
	private TextView titleView;
	private TextView menuButton;

	protected void initHeaderDefault(View view, String title) {
		initHeader(view, title, true);
	}

	/**
	 * The view must contain btnback, btnmenu and tv_Title; each is checked with Assertions.check
	 * before use.
	 */
	protected void initHeader(View view, String title, boolean hasMenuButton) {
		HeaderClickListener listener = new HeaderClickListener(this);

		// 返回按钮
		TextView btnBack = (TextView) view.findViewById(R.id.btnback);
		Assertions.check(btnBack != null, "Header的返回按钮为null");
		btnBack.setOnClickListener(listener);

		// menu菜单
		menuButton = (TextView) view.findViewById(R.id.btnmenu);
		Assertions.check(menuButton != null, "Header的菜单按钮为null");
		// Without a menu button it is hidden and gets no listener, so onMenuClick never fires.
		if (!hasMenuButton) {
			menuButton.setVisibility(View.GONE);
		} else {
			menuButton.setOnClickListener(listener);
		}

		// title
		titleView = (TextView) view.findViewById(R.id.tv_Title);
		Assertions.check(titleView != null, "Header的title view为null");
		titleView.setText(title);

	}

	protected final void setMenuText(String text) {
		if (menuButton != null) {
			menuButton.setText(text);
		}
	}

	protected void onMenuClick() {
	}

	protected void goBack() {
		FragmentNavigator.getInstance().navigateBack();
	}
}
