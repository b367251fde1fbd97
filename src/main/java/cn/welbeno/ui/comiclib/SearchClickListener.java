/*
 * Handles the search page's clear and search buttons. The query is read from the searchbar field
 * of the fragment's view.
 */
package cn.welbeno.ui.comiclib;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.welbeno.base.utils.KeyboardUtil;
import cn.welbeno.comicbang.R;

class SearchClickListener implements View.OnClickListener{

	final SearchFragment fragment;
	SearchClickListener(SearchFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.search_bar_btn_clear) {
            EditText searchKey = (EditText) fragment.getView().findViewById(
                    R.id.searchbar);
            // Clearing the text also fires SearchTextWatcher, which hides the clear button and
            // relabels the search button.
            searchKey.setText("");
        } else if (v.getId() == R.id.search_bar_btn_search) {
            EditText text = (EditText) fragment.getView().findViewById(R.id.searchbar);
            String keyword = text.getText().toString();
            // A non-empty keyword starts the search and shows a progress message. It then removes
            // focus and the keyboard so the results are not covered.
            if (keyword != null && !TextUtils.isEmpty(keyword)) {
                fragment.search(keyword);
                fragment.showProgress("正在搜索...");
                text.clearFocus();
                KeyboardUtil.hideKeyboard(text);
            } else {
                // With an empty field, the same button cancels; SearchTextWatcher labels it
                // accordingly.
                fragment.cancelSearch();
            }
        }
    }

}
