/*
 * Backs the shelf list with the comics in the restore download list. The list is fetched from the
 * list manager on each getCount, getView and onItemClick rather than held here, so
 * notifyDataSetChanged is enough to show changes. Each row shows the name, artist, latest part,
 * finished and update marks, and a cover that is read from disk or loaded through
 * ShelfCoverLoadCallback. Edit mode shows a delete control on every row, and tapping a row opens
 * the comic's info page.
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
import cn.welbeno.ui.comiclib.ComicInfoFragment;
import cn.welbeno.ui.fragment.FragmentNavigator;

/**
 * @Description:书架漫画列表
 */
public class ShelfListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    public static String TAG = "CmicShelfListAdapter";
    /**
     * Starts off; setEditMode changes it and redraws, so every row shows or hides its delete
     * control.
     */
    private boolean editMode = false; // 编辑模式

    public void setEditMode(boolean edit) {
        editMode = edit;
        this.notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        int count = 0;
        ComicList list = ModuleRegistry.getListManager()
                .getList(DownloadListType.LIST_RESTORE);
        // A missing restore list counts as empty.
        if (list != null) {
            count = list.size();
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
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.shelf_list_item, null);
        }
        ComicList list = ModuleRegistry.getListManager().getList(
                DownloadListType.LIST_RESTORE);
        // If the list is null or the position holds no comic, the row is returned without being
        // filled.
        if (list != null) {
            Comic item = list.getComic(position);
            if (item != null) {

                TextView name = (TextView) convertView
                        .findViewById(R.id.comic_name);
                name.setText(item.name);

                TextView artist = (TextView) convertView
                        .findViewById(R.id.comic_artist);
                artist.setText(item.cartoonist);

                TextView recentPart = (TextView) convertView
                        .findViewById(R.id.comic_recent);
                recentPart.setText(item.recentPart);

                View deleteLayout = convertView.findViewById(R.id.delete_comic);
                // The tag carries the position the shared listener needs to remove the right
                // comic.
                deleteLayout.setOnClickListener(deleteClickListener);
                deleteLayout.setTag(position);

                View finishMark = convertView
                        .findViewById(R.id.lib_comic_finish);
                // Each mark is set both ways because a recycled row may still show the previous
                // comic's state.
                if (item.isEnd) {
                    finishMark.setVisibility(View.VISIBLE);
                } else {
                    finishMark.setVisibility(View.INVISIBLE);
                }

                // 更新
                View newPart = convertView
                        .findViewById(R.id.newpartmark);
                if (item.needUpdate) {
                    newPart.setVisibility(View.VISIBLE);
                } else {
                    newPart.setVisibility(View.INVISIBLE);
                }

                if (editMode) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.INVISIBLE);
                }

                ImageView thumb = (ImageView) convertView
                        .findViewById(R.id.comic_pic);

                // 设置漫画缩略图
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
                // The cover is 90dp tall with a 3:4 width, so if 90dp is 270px the width is
                // (int)(0.75 × 270) = 202px.
                params.height = DensityUtil.dpToPx(90.0F);
                params.width = (int) (0.75 * params.height);
                thumb.setLayoutParams(params);

                // The stored thumbnail is tried first; only a miss starts a load through
                // ImageLoader.
                Bitmap cover = BitmapUtils.loadBitmap(item.thumbnail, false);
                // Set before the load starts so ShelfCoverLoadCallback can check that the row
                // still shows this comic when the image arrives.
                thumb.setTag(item);// for loadCallback
                if (cover == null) {
                    // A loading placeholder is shown only when the main activity instance exists.
                    if (MainActivity.getInstance() != null) {
                        thumb.setImageBitmap(MainActivity.getInstance()
                                .getLoadingBitmap());
                    }
                    ShelfCoverLoadCallback loadCallback = new ShelfCoverLoadCallback(this, thumb);
                    ImageLoader
                            .load(item.thumbnail, loadCallback, item, true);

                } else {
                    thumb.setImageBitmap(cover);
                }

            }
        }

        return convertView;
    }

    /**
     * One listener is created with the adapter and shared by every row.
     */
    View.OnClickListener deleteClickListener = new DeleteComicClickListener(
            this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens ComicInfoFragment for the comic at that position with a slide-in animation; a null
        // list or an empty position does nothing.
        ComicList list = ModuleRegistry.getListManager().getList(
                DownloadListType.LIST_RESTORE);
        if (list == null) {
            return;
        }
        Comic item = list.getComic(position);
        if (item != null) {

            ComicInfoFragment comicinfofragment = new ComicInfoFragment();
            comicinfofragment.setComic(item);
            FragmentNavigator.getInstance().showFragment(comicinfofragment,
                    "ComicInfoFragment", R.anim.slide_left_in);
        }
    }

}
