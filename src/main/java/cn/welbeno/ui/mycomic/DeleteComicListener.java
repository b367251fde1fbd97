/*
 * Handles a tap on a row's delete button: it reads the Integer position from the view's tag,
 * deletes at that index through the local comic manager, and refreshes the adapter so the rows and
 * their position tags are rebound.
 */
package cn.welbeno.ui.mycomic;

import android.view.View;

import cn.welbeno.comicbang.R;
import cn.welbeno.module.ModuleRegistry;

class DeleteComicListener implements View.OnClickListener {
    final ComicDownAdapter adapter;

    DeleteComicListener(ComicDownAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.delete_comic:
                // The tag is set in ComicDownAdapter.getView; clicks from views with any other id
                // fall through the switch and do nothing.
                Integer num = (Integer)v.getTag();
                ModuleRegistry.getLocalComicManager().deleteComicAt(num.intValue());
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
