/*
 * Opens the detail page for a comic when a cover cell in the library grid is tapped. The Comic
 * comes from the clicked view's tag, which the list adapter sets when it binds the cell.
 */
package cn.welbeno.ui.comiclib;

import android.view.View;

import cn.welbeno.base.model.Comic;
import cn.welbeno.ui.fragment.FragmentNavigator;

class ComicItemClickListener implements View.OnClickListener{

	final ComicLibListAdapter adapter;
	
	ComicItemClickListener(ComicLibListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
    public void onClick(View v) {
        // A cell whose tag is unset, or holds anything other than a Comic, ignores the tap.
        if (v.getTag() == null || !(v.getTag() instanceof Comic)) {
            return;
        }
        Comic comic = (Comic) v.getTag();
        ComicInfoFragment fragment = new ComicInfoFragment();
        fragment.setComic(comic);
        FragmentNavigator.getInstance().showFragment(fragment, "ComicInfoFragment");
    }
}
