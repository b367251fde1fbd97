/*
 * Lists the comics of the download list, binding each row's name, artist, a downloading marker, a
 * delete button shown only in edit mode, and a cover; clicking a row opens a DownPartFragment for
 * that comic. Every count, bind and click reads the list fresh from ModuleRegistry rather than
 * holding a copy, so a null list shows as zero rows. All delete buttons share one
 * DeleteComicListener, which finds the row from the button's tag. Covers that BitmapUtils cannot
 * return at once are fetched through ImageLoader, and a CoverLoadCallback applies them when they
 * arrive.
 */
package cn.welbeno.ui.mycomic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welbeno.base.image.ImageLoader;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.uilib.DensityUtil;
import cn.welbeno.base.utils.BitmapUtils;
import cn.welbeno.comicbang.MainActivity;
import cn.welbeno.comicbang.R;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;
import cn.welbeno.ui.fragment.FragmentNavigator;

public class ComicDownAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	public static String TAG = "ComicDownListAdapter";
	
	private boolean editMode = false;
	/**
	 * Toggling rebinds every visible row through notifyDataSetChanged, so the delete buttons
	 * appear or hide at once.
	 */
	public void setEditMode(boolean editMode) {
	    this.editMode = editMode;
	    notifyDataSetChanged();
	}
	
	/**
	 * One listener serves every row; it tells rows apart by the Integer position tag set in
	 * getView.
	 */
	View.OnClickListener deleteClickListener = new DeleteComicListener(this);

	@Override
	public int getCount() {
		// A missing download list counts as empty, so the list shows no rows instead of failing.
		int size = 0;
		ComicList comicList = ModuleRegistry.getListManager().getList(DownloadListType.LIST_DOWNLOAD);
		if(comicList != null)
			size = comicList.size();

		return size;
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
		
		// A recycled row is reused as-is; every field below is rebound, so nothing from the
		// previous comic stays visible.
		if (view == null) {                                             
            view = View.inflate(parent.getContext(), R.layout.downcomic_list_item, null);
        } 
		
		ComicList comicList = ModuleRegistry.getListManager().getList(DownloadListType.LIST_DOWNLOAD);
		if(comicList != null) {
			Comic comic = comicList.getComic(position);
			if(comic != null) {
				((TextView)view.findViewById(R.id.comic_name)).setText(comic.name);
				((TextView)view.findViewById(R.id.comic_artist)).setText(comic.cartoonist);
				TextView comicStatus = (TextView)view.findViewById(R.id.comic_status);
				if(ModuleRegistry.getLocalComicManager().isComicDownloading(comic))
				    comicStatus.setText("正在下载...");
				else
				    comicStatus.setText("");
				
				View deleteComic = view.findViewById(R.id.delete_comic);
				deleteComic.setOnClickListener(deleteClickListener);
		        // The tag is reset on each bind because a recycled row's button still carries its
		        // old position.
		        deleteComic.setTag(Integer.valueOf(position));
				// INVISIBLE rather than GONE keeps the row layout the same in and out of edit
				// mode.
				if(editMode)
				    deleteComic.setVisibility(View.VISIBLE);
				else
				    deleteComic.setVisibility(View.INVISIBLE);
				
				ImageView iv = (ImageView)view.findViewById(R.id.comic_pic);
				
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		        layoutParams.height = DensityUtil.dpToPx(90.0f);
		        // The cover is kept at a 3:4 width-to-height ratio; if dpToPx returns 180, the
		        // width is (int)(180 * 0.75) = 135.
		        layoutParams.width = (int)(layoutParams.height * 0.75);
		        
			    iv.setLayoutParams(layoutParams);
				
				// A bitmap from BitmapUtils is shown directly. Otherwise a placeholder is shown
				// and the cover loads asynchronously. The comic tag, set either way, lets
				// CoverLoadCallback detect a view since rebound to another comic.
				Bitmap cover = BitmapUtils.loadBitmap(comic.thumbnail, false);
				iv.setTag(comic);
				if(cover != null)
				    iv.setImageBitmap(cover);
				else {
				    // Without an activity instance, no placeholder is set and the previous image
				    // stays until the load finishes.
				    if(MainActivity.getInstance() != null)
				        iv.setImageBitmap(MainActivity.getInstance().getLoadingBitmap());
				    ImageLoader.load(comic.thumbnail, new CoverLoadCallback(this,iv), comic, true);
				}
			}
		}
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position is looked up again in the current list; a null list or a null comic makes
		// the click do nothing.
		ComicList comicList = ModuleRegistry.getListManager().getList(DownloadListType.LIST_DOWNLOAD);
		if(comicList != null) {
			Comic comic = comicList.getComic(position);
			if(comic != null) {
				DownPartFragment dpFragment = new DownPartFragment();
	            dpFragment.setComic(comic);
				FragmentNavigator.getInstance().showFragment(dpFragment,"DwonPartFragment", R.anim.slide_left_in);
			}
		}
	}
}
