/*
 * Routes taps on the library screen's header controls by view id. It opens the bookshelf or type
 * pages, switches the list's sort order, or closes the ad panel. It reads and drives the
 * fragment's sortOrder, comicType and loadComics.
 */
package cn.welbeno.ui.comiclib;

import android.view.View;
import android.widget.RelativeLayout;

import cn.welbeno.base.model.SortType;
import cn.welbeno.comicbang.R;
import cn.welbeno.ui.fragment.FragmentNavigator;

class ComicLibClickListener implements View.OnClickListener{

	final ComicLibFragment fragment;
	
	ComicLibClickListener(ComicLibFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.bookshelf) {
            FragmentNavigator.getInstance().openBookshelf();
        } else if (v.getId() == R.id.comictype) {
            FragmentNavigator.getInstance().openComicTypes();
        } else if (v.getId() == R.id.headtitle) {
            // The title switches between two orders and keeps the current type. Favourite-count
            // sort switches to update-time; any other order switches to favourite-count.
            if (fragment.sortOrder == SortType.SORT_BY_FAVORITE_NUM) {
                fragment.loadComics(fragment.comicType, SortType.SORT_BY_UPDATE_TIME);
            } else {
                fragment.loadComics(fragment.comicType, SortType.SORT_BY_FAVORITE_NUM);
            }
        } else if (v.getId() == R.id.closead) {
            // The panel is hidden and then its child views are removed, so the ad is dropped and
            // not just hidden.
            fragment.getView().findViewById(R.id.adPanel).setVisibility(View.GONE);
            RelativeLayout adPanel = (RelativeLayout) fragment.rootView.findViewById(R.id.adPanel);
            adPanel.removeAllViews();
        }
    }
}
