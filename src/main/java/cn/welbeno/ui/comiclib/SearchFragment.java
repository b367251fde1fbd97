/*
 * Search page. The text field feeds SearchTextWatcher, and the clear and search buttons go to
 * SearchClickListener. search starts a fresh ComicLibRequest for the text across all types and
 * areas, and its results fill resultAdapter, which also handles item clicks and scrolling. The
 * request reports completion through onChapterReady, which closes any progress dialog and shows a
 * toast on failure. A touch-down on the page, hiding the page or cancelling all hide the keyboard.
 */
package cn.welbeno.ui.comiclib;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.welbeno.base.model.ComicArea;
import cn.welbeno.base.model.ComicType;
import cn.welbeno.base.model.SortType;
import cn.welbeno.base.uilib.ProgressDialog;
import cn.welbeno.base.uilib.ToastUtil;
import cn.welbeno.base.utils.KeyboardUtil;
import cn.welbeno.comicbang.R;
import cn.welbeno.reader.ChapterLoadListener;
import cn.welbeno.reader.ComicLibRequest;
import cn.welbeno.ui.fragment.BaseFragment;

public class SearchFragment extends BaseFragment implements View.OnTouchListener,
		ChapterLoadListener {
	private ComicLibRequest searchLoader;

	private EditText searchBar;

	private SearchListAdapter resultAdapter;

	private ProgressDialog progressDialog = null;
	private TextWatcher searchWatcher;
	View.OnClickListener clickListener;

	public SearchFragment() {
		resultAdapter = new SearchListAdapter();
		searchWatcher = new SearchTextWatcher(this);
		clickListener = new SearchClickListener(this);
	}

	/**
	 * The dialog is created once, with its cancel listener, and then reused; later calls only
	 * change the message and show it again.
	 */
	protected final void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog
					.setOnCancelListener(new SearchCancelListener(this));
		}
		progressDialog.setMessage(message);
		// Outside touches do not cancel it, so cancelling is left to the back key, which reaches
		// SearchCancelListener.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void onChapterReady(boolean result) {
		// The adapter is refreshed even on failure, so it shows whatever the request holds.
		dismissProgress();
		if (!result)
			ToastUtil.show("搜索失败，请稍后再试");
		resultAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHide() {
		hideKeyboard();
		super.onHide();
	}

	public void search(String content) {
		// Releasing the previous request first leaves only the latest query loading.
		if (searchLoader != null) {
			searchLoader.release();
			searchLoader = null;
		}
		// Passes SORT_NONE and this fragment as listener, whereas the library list passes its
		// adapter.
		searchLoader = new ComicLibRequest(content, ComicType.COMIC_TYPE_ALL,
				ComicArea.COMIC_AREA_ALL, SortType.SORT_NONE, false, this);
		resultAdapter.setComicList(searchLoader);
		searchLoader.startLoading();
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	public void hideKeyboard() {
		KeyboardUtil.hideKeyboard(searchBar);
	}

	/**
	 * The cancel button with no text: closes the search page.
	 */
	final void cancelSearch() {
		hideKeyboard();
		// The keyboard is hidden before the page is popped.
		popFragment();
	}

	protected final void dismissProgress() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_fragment, container,
				false);
		searchBar = (EditText) view.findViewById(R.id.searchbar);
		searchBar.addTextChangedListener(searchWatcher);
		// The keyboard opens as soon as the page is built.
		KeyboardUtil.showSoftInput(searchBar);
		ListView listview = (ListView) view.findViewById(R.id.searchresult_list);
		listview.setAdapter(resultAdapter);
		listview.setOnItemClickListener(resultAdapter);
		listview.setOnScrollListener(resultAdapter);
		view.findViewById(R.id.search_bar_btn_clear).setOnClickListener(
				clickListener);
		view.findViewById(R.id.search_bar_btn_search).setOnClickListener(
				clickListener);
		view.setOnTouchListener(this);
		return view;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Only ACTION_DOWN hides the keyboard. Returning false leaves the event unconsumed, so the
		// view's other handling still runs.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
			hideKeyboard();
		return false;
	}
}
