/*
 * Shows one chapter at a time. loadPart builds a ComicPicLoader and a fresh ComicPicListAdapter
 * and asks for the page list; onPageListLoaded then sizes the adapter and jumps to the saved page.
 * Page changes come from goToPage, taps and scroll reports, and all end in showPage. showPage
 * requests the picture, trims far bitmaps, updates the seek bar and page text, and records
 * progress. Download events from the loader go straight to the adapter. The header and bottom bars
 * fade out on request or after a delay, while setMenuVisible only toggles the end-of-chapter
 * panel.
 */
package cn.welbeno.ui.read;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.base.utils.UiTimer;
import cn.welbeno.comicbang.R;
import cn.welbeno.reader.ComicPicLoader;
import cn.welbeno.reader.PageListListener;
import cn.welbeno.reader.PicLoadListener;
import cn.welbeno.reader.ReadProgressCache;
import cn.welbeno.ui.fragment.BaseFragment;

/**
 * 阅读页：竖向(ListView)或横向(ViewPager)显示一章的图片，控制栏过一会儿自动收起，读到的章节和页记在ReadProgressCache
 */
public class ReadComicFragment extends BaseFragment implements ReadViewCallback, PicLoadListener,
		PageListListener, View.OnTouchListener, GestureDetector.OnDoubleTapListener {
	// 控制栏显示多久后收起
	static final int MENU_HIDE_DELAY = 5000;

	View rootView;
	// 从下载页打开时为null，这时没有上下章，也不记进度
	Comic comic;
	PartItem currentPart;
	/**
	 * Zero until the page list arrives; goToPage does nothing while it is zero.
	 */
	int pageCount;
	boolean horizontalMode;
	private int currentPage;
	/**
	 * Guards the fade-out, so hiding bars that are already hidden starts no second animation.
	 */
	private boolean menuShown;
	/**
	 * Only the ListView is ever scaled, so switching mode resets this together with the scale.
	 */
	private boolean zoomed;
	private ComicPicLoader loader;
	private ComicPicListAdapter adapter;
	private ListView listView;
	private ViewPager viewPager;
	private GestureDetector gestureDetector;
	private final UiTimer menuHider = new UiTimer(new FragmentCallbackListener(this));
	private final View.OnClickListener clickListener = new ReadControlClickListener(this);

	/**
	 * 在显示之前调用；part是下载完成的ComicPart时从它的目录读图
	 */
	public void setComicPart(Comic comic, PartItem part) {
		this.comic = comic;
		this.currentPart = part;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.read_comic_fragment, container, false);
		listView = (ListView) rootView.findViewById(R.id.comic_piclist);
		viewPager = (ViewPager) rootView.findViewById(R.id.comic_viewpager);

		gestureDetector = new GestureDetector(getActivity(), new LongPressGestureListener(this));
		gestureDetector.setOnDoubleTapListener(this);
		listView.setOnTouchListener(this);
		viewPager.setOnTouchListener(this);
		View lastPanel = rootView.findViewById(R.id.lastpanel);
		lastPanel.setOnTouchListener(new HideOnTouchListener(this, lastPanel));

		rootView.findViewById(R.id.btnback).setOnClickListener(clickListener);
		rootView.findViewById(R.id.btnmenu).setOnClickListener(clickListener);
		rootView.findViewById(R.id.lasttop).setOnClickListener(clickListener);
		rootView.findViewById(R.id.lastbottomleft).setOnClickListener(clickListener);
		rootView.findViewById(R.id.lastbottomright).setOnClickListener(clickListener);
		((SeekBar) rootView.findViewById(R.id.seekprogress))
				.setOnSeekBarChangeListener(new ProgressSeekListener(this));

		// loadPart runs before applyReadMode, whose goToPage then finds pageCount zero and
		// returns; the real jump waits for onPageListLoaded.
		loadPart();
		applyReadMode(PrefsHelper.getBoolean("appconfig", "horz_read_comic", false));
		showMenu(true);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		menuHider.stop();
		loader.setPageListener(null);
		loader.release();
		super.onDestroyView();
	}

	/**
	 * 打开本漫画的另一章（章节结束面板的上一章、下一章）
	 */
	void openPart(PartItem part) {
		currentPart = part;
		// Saving the new part's position here is what onPageListLoaded later compares with
		// currentPart.pos.
		ReadProgressCache.getInstance().putReadPage(comic.comicId, part.pos);
		loadPart();
	}

	private void loadPart() {
		// The old loader stops getting page-list reports and is released before a new one replaces
		// it, so only the current chapter's list reaches onPageListLoaded.
		if (loader != null) {
			loader.setPageListener(null);
			loader.release();
		}
		pageCount = 0;
		currentPage = 0;
		setMenuVisible(false);
		((TextView) rootView.findViewById(R.id.readtitle)).setText(currentPart.name);
		TextView loadState = (TextView) rootView.findViewById(R.id.loadstate);
		loadState.setText(R.string.reader_loading);
		loadState.setVisibility(View.VISIBLE);

		loader = new ComicPicLoader(currentPart);
		loader.setListener(this);
		loader.setPageListener(this);
		adapter = new ComicPicListAdapter(this, loader);
		adapter.attach(listView, viewPager);
		loader.loadPageList();
	}

	@Override
	public void onPageListLoaded(boolean success) {
		TextView loadState = (TextView) rootView.findViewById(R.id.loadstate);
		// An empty list also counts as a failure, leaving the load text visible with the failure
		// message.
		if (!success || loader.getPages().isEmpty()) {
			loadState.setText(R.string.reader_list_failed);
			return;
		}
		loadState.setVisibility(View.GONE);
		pageCount = loader.getPages().size();
		adapter.setPageCount(pageCount);
		// 重新打开上次读的章节时回到上次读到的页
		int page = 0;
		// The saved page is used only when the saved chapter is this one; a saved page past the
		// end is clamped by goToPage.
		if (comic != null && ReadProgressCache.getInstance().getReadPage(comic.comicId) == currentPart.pos) {
			page = ReadProgressCache.getInstance().getReadCount(comic.comicId);
		}
		goToPage(page);
	}

	/**
	 * 切换阅读方向，停在当前页
	 */
	void applyReadMode(boolean horizontal) {
		horizontalMode = horizontal;
		zoomed = false;
		listView.setScaleX(1);
		listView.setScaleY(1);
		listView.setVisibility(horizontal ? View.GONE : View.VISIBLE);
		viewPager.setVisibility(horizontal ? View.VISIBLE : View.GONE);
		goToPage(currentPage);
	}

	@Override
	public void goToPage(int index) {
		if (pageCount == 0) {
			return;
		}
		// Clamps to the chapter: with 10 pages, 12 becomes 9 and -1 becomes 0.
		index = Math.max(0, Math.min(index, pageCount - 1));
		showPage(index);
		if (horizontalMode) {
			viewPager.setCurrentItem(index, false);
		} else {
			listView.setSelection(index);
		}
	}

	private void showPage(int index) {
		currentPage = index;
		// Every page change passes through here, so the picture request, trimming and saved
		// progress follow the reader in both modes. With 7 pages, page 3 sets the seek bar to (300
		// + 6) / 7 = 43.
		loader.requestPic(index);
		adapter.trim(index);
		// 向上取整，拖动条换算回来仍是这一页
		((SeekBar) rootView.findViewById(R.id.seekprogress)).setProgress((index * 100 + pageCount - 1) / pageCount);
		((TextView) rootView.findViewById(R.id.textprogress)).setText((index + 1) + " | " + pageCount);
		if (comic != null) {
			ReadProgressCache.getInstance().updateReadCount(comic.comicId, index);
		}
	}

	@Override
	public void onScrolled(float x, float y) {
		// x carries the pager position and y the list position in pages, truncated. A report for
		// the current page or one past the end is ignored, so scrolling within a page causes no
		// work.
		int page = (int) (horizontalMode ? x : y);
		if (page != currentPage && page < pageCount) {
			showPage(page);
		}
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 显示或隐藏章节结束面板
	 */
	@Override
	public void setMenuVisible(boolean visible) {
		rootView.findViewById(R.id.lastpanel).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 显示控制栏并在MENU_HIDE_DELAY后收起，或者用动画收起
	 */
	void showMenu(boolean show) {
		View header = rootView.findViewById(R.id.header);
		View bottom = rootView.findViewById(R.id.bottom);
		if (show) {
			// 先停掉收起动画，它结束时会把控制栏设为不可见
			header.clearAnimation();
			bottom.clearAnimation();
			header.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			menuShown = true;
			menuHider.start(MENU_HIDE_DELAY);
		} else if (menuShown) {
			menuShown = false;
			menuHider.stop();
			Animation headerOut = new AlphaAnimation(1, 0);
			headerOut.setDuration(300);
			// Only the header's animation carries the listener; both animations run 300 ms, so
			// they end together.
			headerOut.setAnimationListener(new HideBarsAnimationListener(this));
			Animation bottomOut = new AlphaAnimation(1, 0);
			bottomOut.setDuration(300);
			header.startAnimation(headerOut);
			bottom.startAnimation(bottomOut);
		}
	}

	@Override
	public void onPicStarted(int page) {
		// 下载开始时报来，页面仍在下载
		adapter.setPageProgress(page, 0);
	}

	@Override
	public void onPicProgress(int page, float value) {
		adapter.setPageProgress(page, value);
	}

	@Override
	public void onPicLoaded(int page, boolean success) {
		adapter.setPageLoaded(page);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// 不消费，列表和翻页照常滚动
		return false;
	}

	/**
	 * 点上方显示控制栏，点右下方下一页，点左下方上一页；到了一章的两头显示章节结束面板
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Zones are thirds of the visible view's height. With height 1200, a tap above 400 shows
		// the bars, a tap below 800 turns the page toward the side that was tapped, and the middle
		// third does nothing.
		View view = horizontalMode ? viewPager : listView;
		if (e.getY() < view.getHeight() / 3) {
			showMenu(true);
		} else if (e.getY() > view.getHeight() * 2 / 3 && pageCount > 0) {
			int page = e.getX() > view.getWidth() / 2 ? currentPage + 1 : currentPage - 1;
			// A turn past either end shows the end panel instead of moving.
			if (page < 0 || page >= pageCount) {
				setMenuVisible(true);
			} else {
				goToPage(page);
			}
		}
		return true;
	}

	/**
	 * 竖向阅读时双击放大图片，再双击还原
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (!horizontalMode) {
			zoomed = !zoomed;
			// The list is scaled around the tap point, so that spot stays in place as the list
			// doubles in size.
			listView.setPivotX(e.getX());
			listView.setPivotY(e.getY());
			listView.setScaleX(zoomed ? 2 : 1);
			listView.setScaleY(zoomed ? 2 : 1);
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
