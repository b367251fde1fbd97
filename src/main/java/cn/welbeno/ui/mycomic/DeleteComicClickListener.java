/*
 * Removes a comic from the restore list when its row's delete control is tapped, then refreshes
 * the shelf so getCount and getView re-read the shorter list.
 */
package cn.welbeno.ui.mycomic;

import android.view.View;

import cn.welbeno.comicbang.R;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.list.DownloadListType;

class DeleteComicClickListener implements View.OnClickListener {
    DeleteComicClickListener(ShelfListAdapter adapter) {
        this.adapter = adapter;
    }

    final ShelfListAdapter adapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_comic) {
            // The tag holds the row position that ShelfListAdapter.getView stored on this control.
            Integer position = (Integer) v.getTag();
            ModuleRegistry.getListManager().removeComic(
                    DownloadListType.LIST_RESTORE, position);
            adapter.notifyDataSetChanged();
        }
    }
}
