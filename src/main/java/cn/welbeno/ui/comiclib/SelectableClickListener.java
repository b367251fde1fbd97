/*
 * Click handler for a PartTextView: it flips the view's selected state first, then forwards the
 * click to userClickListener, so that listener already sees the new state.
 */
package cn.welbeno.ui.comiclib;

import android.view.View;

class SelectableClickListener implements View.OnClickListener{

	final PartTextView partView;
	
	SelectableClickListener(PartTextView partView){
		this.partView = partView;
	}
	
	@Override
    public void onClick(View v) {
        if (v != null) {
            partView.setSelected(!partView.isSelected());
            if (partView.userClickListener != null) {
                partView.userClickListener.onClick(v);
            }
        }
    }
}
