/*
 * Cancel listener for a dialog on the search page; onCancel is empty, so cancelling runs no extra
 * code.
 */
package cn.welbeno.ui.comiclib;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnCancelListener{

	final SearchFragment fragment;
	SearchCancelListener(SearchFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
    public void onCancel(DialogInterface dialog) {
    }

}
