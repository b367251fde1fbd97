/*
 * Seek bar listener for reading progress: while the user drags, it shows the target page number
 * and keeps the menu open; on release it jumps to that page in the active view.
 */
package cn.welbeno.ui.read;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.welbeno.comicbang.R;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadComicFragment fragment;

    ProgressSeekListener(ReadComicFragment fragment) {
        this.fragment = fragment;
    }

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is a percentage of pageCount; for example, progress 50 with 120 pages gives
            // page 60, and integer division rounds down.
            int page = progress * fragment.pageCount / 100;
            ((TextView) fragment.rootView.findViewById(R.id.textprogress)).setText(page + " | " + fragment.pageCount);
            fragment.showMenu(true);
        }
    }

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            int page = seekBar.getProgress() * fragment.pageCount / 100;
            // Updates the fragment first, then moves whichever view is active: the ViewPager in
            // horizontal mode, the ListView otherwise.
            fragment.goToPage(page);
            if (fragment.horizontalMode) {
                ViewPager viewPager = (ViewPager) fragment.rootView.findViewById(R.id.comic_viewpager);
                viewPager.setCurrentItem(page, false);
            } else {
                ListView listView = (ListView) fragment.rootView.findViewById(R.id.comic_piclist);
                listView.setSelection(page);
            }
            fragment.showMenu(true);
        }
    }
}
