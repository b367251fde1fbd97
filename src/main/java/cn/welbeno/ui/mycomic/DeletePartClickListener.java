/*
 * Deletes one part of the adapter's current comic when a row's delete control is tapped. The part
 * index comes from the tag set in DownPartListAdapter.getView, and the list is redrawn afterwards.
 */
package cn.welbeno.ui.mycomic;

import android.view.View;

import cn.welbeno.comicbang.R;
import cn.welbeno.module.ModuleRegistry;

class DeletePartClickListener implements View.OnClickListener {
    final DownPartListAdapter adapter;

    DeletePartClickListener(DownPartListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_part) {
            Integer position = (Integer) v.getTag();
            ModuleRegistry.getLocalComicManager().deletePart(adapter.comic, position);
            adapter.notifyDataSetChanged();
        }
    }
}
