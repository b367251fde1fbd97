/*
 * Routes clicks on the reading screen's control buttons by view id: go back, toggle read mode,
 * dismiss the menu, or open the part one position after or before the current one.
 */
package cn.welbeno.ui.read;

import android.view.View;

import cn.welbeno.base.model.PartItem;
import cn.welbeno.comicbang.Analytics;
import cn.welbeno.comicbang.R;

class ReadControlClickListener implements View.OnClickListener {
    final ReadComicFragment fragment;

    ReadControlClickListener(ReadComicFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			fragment.popFragment();
			break;
		case R.id.btnmenu:
			Analytics.recordEvent(fragment.getActivity(), "REVERT_READPAGE_EVENT", "旋转屏幕（阅读页面）");
			// Flips between horizontal and vertical reading, after logging an analytics event, and
			// then shows the menu again.
			fragment.applyReadMode(!fragment.horizontalMode);
			fragment.showMenu(true);
			break;
		case R.id.lasttop:
			fragment.setMenuVisible(false);
			break;
		case R.id.lastbottomleft:
			// Opens the part at pos + 1 only when a comic is loaded and the current part is not
			// the last one; the menu hides either way.
			if (fragment.comic != null && fragment.currentPart.pos < fragment.comic.parts.size() - 1) {
				PartItem nextPart = fragment.comic.parts.get(fragment.currentPart.pos + 1);
				fragment.openPart(nextPart);
			}
			fragment.setMenuVisible(false);
			break;
		case R.id.lastbottomright:
			if (fragment.comic != null && fragment.currentPart.pos > 0) {
				PartItem prevPart = fragment.comic.parts.get(fragment.currentPart.pos - 1);
				fragment.openPart(prevPart);
			}
			fragment.setMenuVisible(false);
			break;
		}
	}
}
