/*
 * Callbacks a reading view uses for scrolling, paging and menu visibility.
 */
package cn.welbeno.ui.read;

public interface ReadViewCallback {

	void onScrolled(float x, float y);

	/**
	 * @return 当前页
	 */
	int getCurrentPage();

	/**
	 * 跳转到指定页
	 */
	void goToPage(int index);

	void setMenuVisible(boolean visible);
}
