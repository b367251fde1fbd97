/*
 * Binds a ComicLibRequest's comics to search rows, opens a ComicInfoFragment on tap, and asks the
 * request for more when scrolling stops at the end. Covers come from the path in comic.extra or,
 * when that is empty, from a thumbnail download whose callback sets extra.
 */
package cn.welbeno.ui.comiclib;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.uilib.DensityUtil;
import cn.welbeno.base.utils.BitmapUtils;
import cn.welbeno.base.image.ImageLoader;
import cn.welbeno.comicbang.MainActivity;
import cn.welbeno.comicbang.R;
import cn.welbeno.reader.ComicLibRequest;
import cn.welbeno.ui.fragment.FragmentNavigator;

public class SearchListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	public static String TAG = "ComicLibListAdapter";
	private ComicLibRequest comicList;
	private int lastItem = 0;

	/**
	 * Replacing the request redraws the list; null empties it, since getCount then returns 0.
	 */
	public void setComicList(ComicLibRequest list) {
		comicList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (comicList != null)
			return comicList.getCount();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = View.inflate(parent.getContext(), R.layout.search_list_item, null);
		Comic comic = comicList.getComic(position);
		if (comic != null) {
			((TextView)view.findViewById(R.id.comic_name)).setText(comic.name);	
			
			((TextView)view.findViewById(R.id.comic_artist)).setText(comic.cartoonist);
			((TextView)view.findViewById(R.id.comic_recent)).setText(comic.recentPart);
			
			//更新封面
			ImageView cover = (ImageView) view.findViewById(R.id.comic_pic);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cover.getLayoutParams();
			// The cover is 90dp high with a 3:4 width; e.g. if dpToPx gives 180px, the width is
			// (int)(180*0.75)=135px.
			params.height = DensityUtil.dpToPx(90.0F);
			params.width = (int) (params.height * (3.0 / 4));
			cover.setLayoutParams(params);
			//完结
			View serial_state = view.findViewById(R.id.lib_comic_finish);
			if (comic.isEnd) {
				serial_state.setVisibility(View.VISIBLE);
			} else {
				serial_state.setVisibility(View.INVISIBLE);
			}
			
			// The tag ties the view to this comic so SearchCoverLoadCallback can ignore results
			// for a row that has since been reused.
			cover.setTag(comic);
			if (!TextUtils.isEmpty(comic.extra)) {
				// A saved path is loaded directly; if that fails, the loading placeholder is shown
				// and no new download starts.
				Bitmap bitmap = BitmapUtils.loadBitmap(comic.extra, false);
				if (bitmap != null)
					cover.setImageBitmap(bitmap);
				else if (MainActivity.getInstance() != null)
					cover.setImageBitmap(MainActivity.getInstance().getLoadingBitmap());
			} else {
				if(MainActivity.getInstance() != null) {
					cover.setImageBitmap(MainActivity.getInstance().getLoadingBitmap());
				}

				// The comic is the cookie that the callback compares with the view tag.
				ImageLoader.load(comic.thumbnail, new SearchCoverLoadCallback(this, cover), comic, true);
			}
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Comic comic = comicList.getComic(position);
		if (comic != null) {
			ComicInfoFragment content = new ComicInfoFragment();
			content.setComic(comic);
			FragmentNavigator.getInstance().showFragment(content, "ComicInfoFragment", R.anim.slide_left_in);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstItem, int count, int total) {
		// Index of the last visible row, e.g. first 5 with 6 visible gives 10.
		lastItem = firstItem + count - 1;
		Logger.debug(TAG, "lastItem:"+lastItem );		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// More data is requested only when scrolling comes to rest with lastItem equal to the
		// count and the list not empty.
		if (lastItem == getCount() && getCount() != 0 && state == SCROLL_STATE_IDLE) {
			if(comicList != null ){
				comicList.startLoading();
			}
		}		
	}
}
