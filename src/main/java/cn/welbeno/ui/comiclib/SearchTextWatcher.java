/*
 * Keeps the search bar's buttons in step with the typed text. On each change the clear button
 * shows only when there is text, and the action button reads as search or cancel.
 * SearchClickListener acts on the same empty-or-not test.
 */
package cn.welbeno.ui.comiclib;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import cn.welbeno.comicbang.R;

class SearchTextWatcher implements TextWatcher {

    final SearchFragment fragment;
    
    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        View v = fragment.getView().findViewById(R.id.search_bar_btn_clear);
        Button bs = (Button) fragment.getView()
                .findViewById(R.id.search_bar_btn_search);
        // Empty text hides the clear button and labels the action as cancel. This matches
        // SearchClickListener calling cancelSearch when the field is empty.
        if (TextUtils.isEmpty(s)) {
            v.setVisibility(View.INVISIBLE);
            bs.setText(fragment.getResources().getString(R.string.search_bar_cancel_btn));
        } else {
            v.setVisibility(View.VISIBLE);
            bs.setText(fragment.getResources().getString(R.string.search_bar_search_btn));
        }
    }

}
