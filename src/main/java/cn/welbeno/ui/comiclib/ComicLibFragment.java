/*
 * Root page for browsing the comic library. It shows a list backed by a ComicLibRequest, a title
 * naming the category and sort, a category list held by the activity, a new-chapter badge and an
 * ad view. onCreateView starts loading with the current category and sort and registers for config
 * events. loadComics swaps in a new request whenever the category or sort changes, releasing the
 * old one first. onConfigChanged keeps the badge in step with the comic_has_new_part preference,
 * and onDestroy unregisters and releases the loader.
 */
package cn.welbeno.ui.comiclib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.welbeno.base.model.ComicArea;
import cn.welbeno.base.model.ComicType;
import cn.welbeno.base.model.SortType;
import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.comicbang.Analytics;
import cn.welbeno.comicbang.MainActivity;
import cn.welbeno.comicbang.R;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;
import cn.welbeno.message.MessageListener;
import cn.welbeno.reader.ComicLibRequest;
import cn.welbeno.ui.fragment.FragmentNavigator;
import cn.welbeno.ui.fragment.RootFragment;

import com.baidu.mobads.AdView;

public class ComicLibFragment extends RootFragment implements
		AdapterView.OnItemClickListener, MessageListener {
	// 当前漫画的加载器
	ComicLibRequest currentLoader;
	// 漫画列表的适配器
	ComicLibListAdapter comicAdapter;
	// 漫画分类的适配器
	ComicTypeAdapter typeAdapter;
	// 漫画排序的方式
	SortType sortOrder;
	// 漫画分类
	ComicType comicType;
	// 整个视图的根视图
	View rootView;
	com.baidu.mobads.b adListener;
	private View.OnTouchListener touchListener;
	View.OnClickListener clickListener;

	/**
	 * The defaults are all types, sorted by favorite count; loadComics later overwrites both.
	 */
	public ComicLibFragment() {
		sortOrder = SortType.SORT_BY_FAVORITE_NUM;
		comicType = ComicType.COMIC_TYPE_ALL;
		adListener = new LibAdListener(this);
		touchListener = new SearchBarTouchListener(this);
		clickListener = new ComicLibClickListener(this);
	}

	// 设置漫画栏目的标题
	private void setTitle(String comictitle) {
		((TextView) rootView.findViewById(R.id.headtitle)).setText(comictitle);
	}

	/**
	 * Reads the flag fresh from preferences on each call. INVISIBLE rather than GONE keeps the
	 * badge's space in the layout.
	 */
	private void refreshNewPartBadge() {
		boolean haveNew = PrefsHelper.getBoolean(
				"appconfig", "comic_has_new_part", false);
		View view = rootView.findViewById(R.id.hasnew);
		if (haveNew) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onShow() {
		// Page timing starts before the base onShow runs, and onHide ends it after the base
		// onHide.
		Analytics.onPageStart("ComicLibFragment");
		super.onShow();
		FragmentNavigator.getInstance().getSlidingMenu().setTouchModeAbove(1);
	}

	public void loadComics(ComicType type, SortType sort) {
		// The previous request is released before being replaced, so only one loader is held at a
		// time.
		if (currentLoader != null) {
			currentLoader.release();
			currentLoader = null;
		}
		comicType = type;
		sortOrder = sort;
		currentLoader = new ComicLibRequest("", type,
				ComicArea.COMIC_AREA_ALL, sort, true, comicAdapter);
		// Only favorite-count sorting gets the popularity suffix (按热度); every other sort is
		// labelled as by update (按更新).
		if (sortOrder == SortType.SORT_BY_FAVORITE_NUM) {
			setTitle((new StringBuilder(String.valueOf(type.getName())))
					.append("(按热度)").toString());
		} else {
			setTitle((new StringBuilder(String.valueOf(type.getName())))
					.append("(按更新)").toString());
		}
		// The adapter is pointed at the new request before loading starts.
		comicAdapter.setComicList(currentLoader);
		currentLoader.startLoading();
	}

	@Override
	public void onConfigChanged(String section, String key) {
		// Only the comic_has_new_part key of appconfig matters here; other config changes are
		// ignored.
		if ("appconfig".equals(section)
				&& "comic_has_new_part".equals(key)) {
			refreshNewPartBadge();
		}
	}

	@Override
	public void onStateChanged(boolean b) {
		
	}

	@Override
	public void onHide() {
		super.onHide();
		Analytics.onPageEnd("ComicLibFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comiclib_fragment,
				container, false);
		rootView = view;
		ListView listview = (ListView) view.findViewById(R.id.comiclib_list);
		// The footer is added before setAdapter, as older ListView versions require.
		listview.addFooterView(View.inflate(getActivity(),
				R.layout.comic_list_footview, null));
		comicAdapter = new ComicLibListAdapter();
		// The same adapter serves as both the scroll listener and the data source.
		listview.setOnScrollListener(comicAdapter);
		listview.setAdapter(comicAdapter);
		// The first load uses the current comicType and sortOrder fields.
		currentLoader = new ComicLibRequest("", comicType,
				ComicArea.COMIC_AREA_ALL, sortOrder, true, comicAdapter);
		comicAdapter.setComicList(currentLoader);
		currentLoader.startLoading();
		EditText edittext = (EditText) view.findViewById(R.id.search_bar_et);
		// The field is not focusable, so touching it does not bring up the keyboard here; its
		// touches go to SearchBarTouchListener.
		edittext.setFocusable(false);
		edittext.setOnTouchListener(touchListener);
		TextView textview = (TextView) view.findViewById(R.id.headtitle);
		textview.setText((new StringBuilder(String
				.valueOf(ComicType.COMIC_TYPE_ALL.getName())))
				.append("(按热度)").toString());
		textview.setOnClickListener(clickListener);
		view.findViewById(R.id.bookshelf)
				.setOnClickListener(clickListener);
		view.findViewById(R.id.comictype)
				.setOnClickListener(clickListener);
		// The category list belongs to the activity's layout, not this fragment's view, so it is
		// found through MainActivity.
		ListView typeList = (ListView) MainActivity.getInstance().findViewById(
				R.id.comictype_list);
		typeAdapter = new ComicTypeAdapter();
		typeList.setAdapter(typeAdapter);
		// Marks all types as selected, to match the initial title set above.
		typeAdapter.setComicType(ComicType.COMIC_TYPE_ALL);
		typeList.setOnItemClickListener(this);
		PrefsHelper.getInt("appconfig", "app_start_times", 0);
		PrefsHelper.getInt("appconfig", "app_click_ad_times", 0);
		refreshNewPartBadge();
		((AdView) view.findViewById(R.id.adview)).setListener(adListener);
		view.findViewById(R.id.closead).setOnClickListener(clickListener);
		// Registered here and removed in onDestroy, so onConfigChanged is called only while the
		// fragment is alive.
		MessageManager.getInstance().addObserver(EventType.OBSERVER_CONF, this);
		return view;
	}

	@Override
	public void onDestroy() {
		// Unregisters before releasing the loader and before the base teardown.
		MessageManager.getInstance().removeObserver(EventType.OBSERVER_CONF, this);
		if (currentLoader != null) {
			currentLoader.release();
			currentLoader = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// parent may be null, and clicks from other lists are ignored.
		if (parent != null
				&& parent.getId() == R.id.comictype_list) {
			// The position is mapped through ComicType.fromIndex, so the list order must match that
			// index order; the current sort is kept.
			loadComics(ComicType.fromIndex(position), sortOrder);
			FragmentNavigator.getInstance().closeMenu();
			typeAdapter.setComicType(ComicType.fromIndex(position));
		}
	}
}
