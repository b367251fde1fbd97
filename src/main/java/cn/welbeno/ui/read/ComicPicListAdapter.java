/*
 * Holds one PageState per page of a chapter and binds it to the page views of both reading modes.
 * The BaseAdapter side feeds the ListView and the inner pagerAdapter feeds the ViewPager, both
 * over the same states list. The fragment calls attach, then setPageCount once the page list
 * arrives. After that, setPageProgress and setPageLoaded come in as downloads report, and each one
 * rebinds any on-screen view of that page. List scrolls and pager selections become page positions
 * for callback.onScrolled, and reaching the last page asks the callback to show the end panel.
 */
package cn.welbeno.ui.read;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welbeno.comicbang.R;
import cn.welbeno.reader.ComicPicLoader;

import java.util.ArrayList;

/**
 * 阅读页的图片适配器：竖向阅读时给ListView，横向阅读时通过pagerAdapter给ViewPager，每页一个PageState
 */
public class ComicPicListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		ViewPager.OnPageChangeListener {
	// 解码后的图片只保留当前页前后这么多页
	private static final int KEEP_PAGES = 2;

	final ReadViewCallback callback;
	final ComicPicLoader loader;
	/**
	 * Index i holds the state of page i; each bound view's tag is its PageState, which is how
	 * refreshPage finds it.
	 */
	private final ArrayList<PageState> states = new ArrayList<PageState>();
	private ListView listView;
	private ViewPager viewPager;
	// 正在下载的页和它的进度
	private int progressPage = -1;
	private float progressValue;
	/**
	 * Stored by onScrollStateChanged so onScroll can ignore scrolls that happen while the list is
	 * idle.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	/**
	 * Each pager page is a fresh view from getView with no recycled view, and that view is itself
	 * the key the pager hands back, hence the identity check.
	 */
	final PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return states.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getView(position, null, container);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	public ComicPicListAdapter(ReadViewCallback callback, ComicPicLoader loader) {
		this.callback = callback;
		this.loader = loader;
	}

	/**
	 * 把两种阅读视图都接到这个适配器上
	 */
	public void attach(ListView list, ViewPager pager) {
		listView = list;
		viewPager = pager;
		list.setAdapter(this);
		list.setOnScrollListener(this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
	}

	/**
	 * 页面列表到达后建立每页的状态；图片还没到的页处于未准备好状态
	 */
	public void setPageCount(int count) {
		states.clear();
		for (int i = 0; i < count; i++) {
			PageState state = new PageState(this);
			state.index = i;
			state.ready = false;
			states.add(state);
		}
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Both views read states, so both must hear of a change, or the pager keeps an old count.
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 页面正在下载，value是0到1的进度
	 */
	public void setPageProgress(int page, float value) {
		if (page >= 0 && page < states.size()) {
			// Only one page shows a percentage at a time: a report for another page moves
			// progressPage there. A value of 0.37 shows as the loading text plus 37%.
			states.get(page).ready = false;
			progressPage = page;
			progressValue = value;
			refreshPage(page);
		}
	}

	/**
	 * 页面下载结束，成功或失败
	 */
	public void setPageLoaded(int page) {
		if (page >= 0 && page < states.size()) {
			// reset后ready为真：失败的页显示失败，成功的页从文件解码
			states.get(page).reset();
			refreshPage(page);
		}
	}

	/**
	 * 释放离当前页较远的页面的图片
	 */
	public void trim(int current) {
		for (PageState state : states) {
			// With KEEP_PAGES 2 and current 10, pages 8 to 12 keep their bitmaps while 7 and 13
			// are reset. A reset page is decoded again from the cache the next time it is bound.
			if (state.bitmap != null && Math.abs(state.index - current) > KEEP_PAGES) {
				state.reset();
			}
		}
	}

	private void refreshPage(int page) {
		ViewGroup[] containers = new ViewGroup[] { listView, viewPager };
		for (ViewGroup container : containers) {
			for (int i = 0; i < container.getChildCount(); i++) {
				View child = container.getChildAt(i);
				// Only views on screen are rebound; a page off screen picks up its new state when
				// getView next binds it.
				if (child.getTag() == states.get(page)) {
					bindView(child, states.get(page));
				}
			}
		}
	}

	private void bindView(View view, PageState state) {
		view.setTag(state);
		// The bitmap is decoded lazily, the first time a view binds a page whose picture is
		// cached, and it stays in the state until the state is reset.
		if (state.bitmap == null && loader.isPicCached(state.index)) {
			state.bitmap = loader.getBitmap(state.index);
			// 文件在但解不出来，算作失败
			state.ready = true;
		}
		((ImageView) view.findViewById(R.id.page_image)).setImageBitmap(state.bitmap);
		TextView text = (TextView) view.findViewById(R.id.page_state);
		if (state.bitmap != null) {
			text.setVisibility(View.GONE);
			return;
		}
		text.setVisibility(View.VISIBLE);
		// With no bitmap, ready means the download has finished, so the failure text shows;
		// otherwise the page is still loading.
		if (state.ready) {
			text.setText(R.string.reader_page_failed);
		} else if (state.index == progressPage) {
			text.setText(text.getContext().getString(R.string.reader_page_loading) + " "
					+ (int) (progressValue * 100) + "%");
		} else {
			text.setText(R.string.reader_page_loading);
		}
	}

	@Override
	public int getCount() {
		return states.size();
	}

	@Override
	public Object getItem(int position) {
		return states.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.read_page_item, null);
		}
		bindView(convertView, states.get(position));
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 布局引起的滚动不算翻页，否则跳到末尾几页时会被第一个可见页盖掉
		if (scrollState != SCROLL_STATE_IDLE && visibleItemCount > 0) {
			reportScroll(view, firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		int count = view.getChildCount();
		if (scrollState != SCROLL_STATE_IDLE || count == 0) {
			return;
		}
		reportScroll(view, view.getFirstVisiblePosition());
		// 停在最后一页的底部时显示章节结束面板
		if (view.getLastVisiblePosition() == getCount() - 1
				&& view.getChildAt(count - 1).getBottom() <= view.getHeight()) {
			callback.setMenuVisible(true);
		}
	}

	/**
	 * 位置以页为单位：第一个可见页加上它已经滚出去的比例
	 */
	private void reportScroll(AbsListView view, int firstVisibleItem) {
		// With first visible page 4, its top at -300 and height 1200, y is 4.25, and onScrolled
		// truncates that to page 4. A zero-height child adds nothing.
		View first = view.getChildAt(0);
		float y = firstVisibleItem;
		if (first.getHeight() > 0) {
			y += -first.getTop() / (float) first.getHeight();
		}
		callback.onScrolled(0, y);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		callback.onScrolled(position, 0);
		if (position == getCount() - 1) {
			callback.setMenuVisible(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
