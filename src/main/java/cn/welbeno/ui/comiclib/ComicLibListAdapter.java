/*
 * Feeds a ListView whose rows each hold several comic cover cells, with columns chosen from the
 * screen size. Each cover comes from the cache key stored in comic.extra, or else from an async
 * download whose CoverLoadCallback binds the result back through bindCover. The ImageView's tag
 * always holds the bitmap it displays, so bindCover can recycle the old one. Scroll callbacks ask
 * the ComicLibRequest for more comics when the list settles near its end, and onChapterReady
 * redraws when data arrives.
 */
package cn.welbeno.ui.comiclib;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welbeno.base.model.Comic;
import cn.welbeno.base.utils.BitmapUtils;
import cn.welbeno.base.utils.DeviceInfo;
import cn.welbeno.base.uilib.DensityUtil;
import cn.welbeno.base.image.ImageLoader;
import cn.welbeno.comicbang.MainActivity;
import cn.welbeno.comicbang.R;
import cn.welbeno.reader.ChapterLoadListener;
import cn.welbeno.reader.ComicLibRequest;

public class ComicLibListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, ChapterLoadListener{

	public static String TAG = "ComicLibListAdapter";
	
	private ComicLibRequest comicList;

    /**
     * Columns are decided once, in the constructor, and are used by getCount, getView and the
     * cell-height formula.
     */
    private int columns = 2;
    private Bitmap placeholderBitmap = null;
    
    
    /**
     * Large screens get 4 columns, widths over 500 in density units get 3, and everything else
     * keeps 2. For example, 1080 px at density 3 is 360, which gives 2 columns.
     */
    public ComicLibListAdapter() {
        if (DeviceInfo.largeScreen) {
            columns = 4;
        } else if (DeviceInfo.screenWidth / DeviceInfo.density > 500) {
            columns = 3;
        }
        if (MainActivity.getInstance() != null) {
            placeholderBitmap = MainActivity.getInstance().getLoadingBitmap();
        }
    }

    /**
     * Recycles the bitmap previously bound to this ImageView, unless it is the shared placeholder.
     * The placeholder is reused by every cell, so recycling it would break all of them.
     */
    final void bindCover(ImageView imageView, Bitmap bitmap) {
        if (imageView.getTag() != null) {
            Bitmap oldBitmap = (Bitmap) imageView.getTag();
            if (oldBitmap != placeholderBitmap) {
                oldBitmap.recycle();
            }
        }
        imageView.setTag(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * getView reads comicList without a null check. This is only safe because getCount returns 0
     * while the list is null.
     */
    public void setComicList(ComicLibRequest comicList) {
        this.comicList = comicList;
        notifyDataSetChanged();
    }

    /**
     * Any readiness event triggers a redraw, whatever the updated flag says.
     */
    @Override
    public void onChapterReady(boolean updated) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (comicList != null) {
            int comicCount = comicList.getCount();
            // Rows are comics divided by columns, rounded up. For example, 7 comics in 2 columns
            // gives 3 rows, and the last row shows one comic and one hidden cell.
            count = comicCount % columns == 0 ? comicCount / columns : comicCount / columns + 1;
        }
        return count;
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
        // A new row is built with one cell per column. The cells get ids 0 to columns-1 so that
        // later binds can find them with findViewById(i), and each cell's click listener is
        // attached once, here.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.comic_list_row, null);
            for (int i = 0; i < columns; i++) {
                View itemView = View.inflate(parent.getContext(), R.layout.comic_list_item, null);
                itemView.setId(i);
                // Each cell's width is the screen width minus columns+1 gaps of 10 dp, split
                // across the columns. Height is that width divided by 0.725. For example, 1080 px
                // wide at 30 px per gap with 2 columns gives (1080-90)/2 = 495, and 495/0.725
                // truncates to 682.
                int height = (int) ((DeviceInfo.screenWidth - (columns + 1) * DensityUtil.dpToPx(10)) / columns / 0.725);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        height, 1);
                // Every cell except the last gets a right gap.
                if (i != columns - 1) {
                    params.rightMargin = DensityUtil.dpToPx(10);
                }
                itemView.setLayoutParams(params);
                ((ViewGroup) convertView).addView(itemView);
                itemView.setOnClickListener(itemClickListener);
            }
        }
        for (int i = 0; i < columns; i++) {
            View itemView = convertView.findViewById(i);
            // Cell i of row position shows comic columns*position+i. A null comic hides the cell,
            // which is how the trailing cells of the last row are blanked.
            Comic comic = comicList.getComic(columns * position + i);
            if (comic == null) {
                itemView.setVisibility(View.INVISIBLE);
                continue;
            } else {
                itemView.setVisibility(View.VISIBLE);
                // A recycled cell that already shows an equal comic is left untouched. This avoids
                // re-reading or re-downloading its cover.
                if (itemView.getTag() != null
                        && ((Comic) itemView.getTag()).equals(comic)) {
                    continue;
                }
                ImageView imageView = (ImageView) itemView.findViewById(R.id.lib_comic_pic);
                itemView.setTag(comic);
                ((TextView) itemView.findViewById(R.id.lib_comic_name)).setText(comic.name);
                ((TextView) itemView.findViewById(R.id.lib_comic_recent))
                        .setText(comic.recentPart);
                View finish = itemView.findViewById(R.id.lib_comic_finish);
                if (comic.isEnd) {
                    finish.setVisibility(View.VISIBLE);
                } else {
                    finish.setVisibility(View.INVISIBLE);
                }
                // A non-empty extra is the cache key saved by CoverLoadCallback after a download,
                // and the cover is read from that cache. If the read returns null, the placeholder
                // is shown and no download is started here.
                if (!TextUtils.isEmpty(comic.extra)) {
                    Bitmap cachedBitmap = BitmapUtils.loadBitmap(comic.extra, false);
                    if (cachedBitmap != null) {
                        bindCover(imageView, cachedBitmap);
                    } else {
                        bindCover(imageView, placeholderBitmap);
                    }
                } else {
                    // The placeholder is shown at once. The comic is passed as the cookie, so the
                    // callback can check that the cell still shows this comic when the download
                    // finishes.
                    bindCover(imageView, placeholderBitmap);
                    ImageLoader.load(comic.thumbnail, new CoverLoadCallback(
                            this,itemView,imageView), comic, true);
                }
            }
        }
        return convertView;
    }
    
    /**
     * One listener instance serves every cell and reads the Comic from the tapped cell's tag.
     */
    View.OnClickListener itemClickListener = new ComicItemClickListener(this);

    private int lastVisibleItem = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // This stores the index of the last visible row; onScrollStateChanged compares it to the
        // row count.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More comics are requested only when scrolling has stopped, the list is non-empty, and
        // lastVisibleItem equals getCount(). For example, with 3 rows, first=1 and visible=3 gives
        // 3, which matches.
        if (lastVisibleItem == getCount() && getCount() != 0) {
            if (scrollState == SCROLL_STATE_IDLE && comicList != null) {
                comicList.startLoading();
            }
        }
    }

}
