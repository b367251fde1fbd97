/*
 * Handles taps on part cells in the part grid. In edit mode it copies the cell's selected state
 * into the adapter's selectedParts set; otherwise it opens the part for reading.
 */
package cn.welbeno.ui.comiclib;

import android.view.View;

import cn.welbeno.base.model.PartItem;

class PartClickListener implements View.OnClickListener{

	final PartListAdapter partAdapter;
	
	PartClickListener(PartListAdapter partAdapter){
		this.partAdapter = partAdapter;
	}
	
	@Override
    public void onClick(View v) {
        // Cells that have no PartItem bound are ignored.
        if (v.getTag() == null) {
            return;
        }
        if (partAdapter.editMode) {
            // PartTextView has already toggled its selected state before calling this listener
            PartTextView tv = (PartTextView) v;
            PartItem part = (PartItem) v.getTag();
            // The set follows the view's state instead of toggling on its own, so the two cannot
            // drift apart.
            if (tv.isSelected()) {
                partAdapter.selectedParts.add(part);
            } else {
                partAdapter.selectedParts.remove(part);
            }
        } else {
            PartItem part = (PartItem) v.getTag();
            partAdapter.openPart(part);
        }
    }
}
