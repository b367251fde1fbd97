/*
 * Shows one comic's details and chapter list, lets it be put on the bookshelf, and opens a
 * download panel for choosing chapters. onCreateView builds the list with a header and fills in
 * the cover. It then loads the comic from local storage or asks a ComicLibRequest for details;
 * that request reports back through onChapterReady, which refreshes the header and sets loaded.
 * The menu button toggles the panel and the adapter's edit mode, but only after loaded is true,
 * and handleKey lets back close the panel. saveToBookshelf reads the same request's cache, and
 * onDestroy releases it.
 */
package cn.welbeno.ui.comiclib;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welbeno.base.image.ImageLoader;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.base.utils.BitmapUtils;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.comicbang.Analytics;
import cn.welbeno.comicbang.R;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;
import cn.welbeno.reader.ChapterLoadListener;
import cn.welbeno.reader.ComicLibRequest;
import cn.welbeno.ui.fragment.CommonHeaderFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ComicInfoFragment extends CommonHeaderFragment implements
		ChapterLoadListener {
	// 漫画信息
	Comic comic;
	// 漫画列表的适配器
	PartListAdapter adapter;
	// 是否成功加载远程章节
	boolean loaded = false;
	// header指向的根View
	View rootView = null;
	boolean introCollapsed = true;
	// 点击事件监听器
	private View.OnClickListener clickListener;
	/**
	 * Created in onCreateView with this fragment as its listener. It stays null when onCreateView
	 * had no comic, which saveToBookshelf and onDestroy check for.
	 */
	private ComicLibRequest request;
	// 排序过后的章节列表
	ArrayList sortedList;
	// 是否显示正在下载状态的面板
	private boolean panelShown;

	/**
	 * Listeners and the reusable sort buffer are built once here, not per view.
	 */
	public ComicInfoFragment() {
		clickListener = new InfoClickListener(this);
		sortedList = new ArrayList();
		panelShown = false;
	}

	/**
	 * Insertion sort into the shared sortedList by descending pos: each item goes before the first
	 * entry with a smaller pos, otherwise at the end, so a later item with an equal pos lands
	 * after the earlier one. Example: pos 3, 5, 3 gives [3], then [5,3], then [5,3,3]. The list is
	 * cleared and reused on each call, so a caller holding the previous result sees it replaced.
	 */
	ArrayList sortByPosDescending(HashSet parts) {
		sortedList.clear();
		for (Iterator iterator = parts.iterator(); iterator.hasNext();) {
			PartItem partItem = (PartItem) iterator.next();
			if (sortedList.size() == 0) {
				sortedList.add(partItem);
			} else {
				int i;
				for (i = 0; i < sortedList.size(); i++) {
					if (partItem.pos > ((PartItem) sortedList.get(i)).pos) {
						sortedList.add(i, partItem);
						break;
					}
				}

				// Only reached when no entry had a smaller pos, meaning this item has the smallest
				// pos so far.
				if (i == sortedList.size())
					sortedList.add(partItem);
			}
		}

		return sortedList;
	}

	// 收藏漫画
	final void saveToBookshelf(Comic comic) {
		// The cover is cached whether or not a request exists.
		ComicLibRequest.cacheCover(comic);
		if (request != null) {
			String path = request.readFillCache(comic);
			// The chapter cache is copied to a per-comic file named by comicId. partInfo points at
			// the copy only when the copy succeeds; otherwise it keeps its old value.
			String newPath = StoragePaths.getDirectory(17) + comic.comicId;
			if (FileUtils.copyFile(path, newPath))
				comic.partInfo = newPath;
		}
		// isRestore is set before the comic is added to the list. onCreateView and onChapterReady
		// later take their shelved-comic branches from this flag.
		comic.isRestore = true;
		// 添加到收藏书架
		ModuleRegistry.getListManager().addComic(DownloadListType.LIST_RESTORE,
				comic);
	}

	public void setComic(Comic comic) {
		this.comic = comic;
	}

	@Override
	public void onChapterReady(boolean success) {
		// isAdded skips the work once the fragment is detached. A failed load leaves loaded false,
		// so the download menu stays inert.
		if (success && isAdded()) {
			if (comic.isRestore) {
				// For a shelved comic, fresh chapter data overwrites the copy at partInfo.
				String path = request.readFillCache(comic);
				FileUtils.copyFile(path, comic.partInfo);
			}
			refreshInfo();
			loaded = true;
		}
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed only while the panel is open. onMenuClick then closes it, because
		// panelShown can only have become true while loaded was true.
		if (keyCode == KeyEvent.KEYCODE_BACK && panelShown) {
			onMenuClick();
			handled = true;
		}
		return handled;
	}

	@Override
	public void onShow() {
		// adapter is null when onCreateView had no comic.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onMenuClick() {
		// Until chapters have loaded the menu does nothing, so the panel never opens for a comic
		// without a chapter list.
		if (loaded) {
			Analytics.recordEvent(getActivity(), "DOWNLOAD_COMIC_EVENT",
					"下载漫画");
			View panel = rootView.findViewById(R.id.down_panel);
			if (panelShown) {
				panel.setVisibility(View.GONE);
				setMenuText("下载");
				adapter.setEditMode(false);
			} else {
				panel.setVisibility(View.VISIBLE);
				setMenuText("完成");
				adapter.setEditMode(true);
			}
			panelShown = !panelShown;
		}
	}

	/**
	 * Leaves download mode: the panel hides and the chapters stop being selectable.
	 */
	final void exitDownloadMode() {
		// Unlike onMenuClick, this does not check loaded and always leaves the panel closed.
		rootView.findViewById(R.id.down_panel).setVisibility(View.GONE);
		setMenuText("下载");
		adapter.setEditMode(false);
		panelShown = false;
	}

	void refreshInfo() {
		// Does nothing until onCreateView has set rootView. Besides the header texts, it also
		// refreshes the chapter list through the adapter.
		if (rootView != null) {
			((TextView) rootView.findViewById(R.id.info_cartoonist))
					.setText(comic.cartoonist);
			((TextView) rootView.findViewById(R.id.info_comic_area))
					.setText(comic.area.getName());
			((TextView) rootView.findViewById(R.id.info_comic_type))
					.setText(comic.type.getName());
			((TextView) rootView.findViewById(R.id.info_comic_update))
					.setText(comic.updateTime);
			((TextView) rootView.findViewById(R.id.info_comic_intro))
					.setText(comic.intro);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comicinfo_fragment,
				container, false);
		rootView = view;
		ListView listView = (ListView) view.findViewById(R.id.comicinfo_list);
		View header = View
				.inflate(getActivity(), R.layout.comic_info_header, null);
		// The header is added before setAdapter, which ListView on older Android versions
		// requires.
		listView.addHeaderView(header);
		// Without a comic, the bare layout is returned with no adapter, request or listeners set
		// up.
		if (comic == null)
			return view;
		adapter = new PartListAdapter();
		adapter.setComic(comic);
		listView.setAdapter(adapter);
		initHeader(view, comic.name, true);
		setMenuText("下载");
		// A shelved comic's thumbnail is read from a local file on this thread. Other comics load
		// through ImageLoader, with CoverLoadListener receiving the result.
		if (comic.isRestore) {
			Bitmap bitmap = BitmapUtils.loadBitmap(comic.thumbnail, false);
			((ImageView) rootView.findViewById(R.id.info_comic_pic))
					.setImageBitmap(bitmap);
		} else {
			ImageLoader.load(comic.thumbnail,
					new CoverLoadListener(this), null, true);
		}
		header.findViewById(R.id.info_comic_intro)
				.setOnClickListener(clickListener);
		TextView storeButton = (TextView) header
				.findViewById(R.id.info_comic_store);
		storeButton.setOnClickListener(clickListener);
		ComicList shelfList = ModuleRegistry.getListManager().getList(
				DownloadListType.LIST_RESTORE);
		// If the comic is already on the shelf, the store button reads as stored and is disabled,
		// so that button cannot add it again.
		if (shelfList != null && shelfList.findIndex(comic) != -1) {
			storeButton.setText("已收藏");
			storeButton.setEnabled(false);
		}
		view.findViewById(R.id.btnselectall)
				.setOnClickListener(clickListener);
		view.findViewById(R.id.btnselectno)
				.setOnClickListener(clickListener);
		view.findViewById(R.id.btnstartdown)
				.setOnClickListener(clickListener);
		view.findViewById(R.id.btncanceldown)
				.setOnClickListener(clickListener);
		header.findViewById(R.id.info_comic_resume)
				.setOnClickListener(clickListener);
		// Built with this fragment as listener, so loadDetail results come back through
		// onChapterReady.
		request = new ComicLibRequest(this);
		if (comic != null) {
			View finishMark = header.findViewById(R.id.lib_comic_finish);
			if (comic.isEnd) {
				finishMark.setVisibility(View.VISIBLE);
			} else {
				finishMark.setVisibility(View.INVISIBLE);
			}
			// Shelved comics try local data first. On success the page is usable at once, and
			// needUpdate triggers one more detail load; the flag is then cleared and reported to
			// the shelf list through markModified. If local loading fails, or the comic is not
			// shelved, the code falls back to loadDetail(comic, true).
			if (comic.isRestore) {
				if (request.loadLocalComic(comic)) {
					refreshInfo();
					loaded = true;
					if (comic.needUpdate) {
						request.loadDetail(comic, false);
						comic.needUpdate = false;
						shelfList.markModified(comic);
					}
				} else {
					request.loadDetail(comic, true);
				}
			} else {
				request.loadDetail(comic, true);
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// request is null if the view was never built with a comic.
		if (request != null)
			request.release();
	}
}
