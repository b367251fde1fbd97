/*
 * Lists the parts of one comic with their download state and turns a tap on a row into pause,
 * resume or opening the reader, depending on that state. The comic is set by setComic and is read
 * in getCount, getView and onItemClick, so it must be set before the list first asks for its
 * count. Live updates come from DownPartObserver, which registerObserver adds to the
 * MessageManager and unregisterObserver removes. In edit mode each row also shows a delete control
 * handled by DeletePartClickListener.
 */
package cn.welbeno.ui.mycomic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.uilib.BaseImageView;
import cn.welbeno.comicbang.R;
import cn.welbeno.listener.impl.EmptyComicEventListener;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.ui.fragment.FragmentNavigator;
import cn.welbeno.ui.read.ReadComicFragment;

public class DownPartListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    /**
     * Package-visible so DeletePartClickListener can pass it to deletePart.
     */
    Comic comic;
    private boolean editMode;
    /**
     * Created once per adapter, so the same instance that is added to the MessageManager is the
     * one later removed.
     */
    private EmptyComicEventListener observer = new DownPartObserver(this);

    public void registerObserver() {
        MessageManager.getInstance().addObserver(EventType.OBSERVER_LOCALMGR, observer);
        // Redraws at once so the rows reflect any status changes made while no observer was
        // registered.
        this.notifyDataSetChanged();
    }

    public void setComic(Comic comic) {
        this.comic = comic;
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
        this.notifyDataSetChanged();
    }

    public void unregisterObserver() {
        MessageManager.getInstance().removeObserver(EventType.OBSERVER_LOCALMGR, observer);
    }

    @Override
    public int getCount() {
        int count = 0;
        // A comic with no part list gives an empty list rather than a failure.
        if ((comic.partList != null)) {
            count = comic.partList.size();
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
                    R.layout.downpart_list_item, null);
        }
        // partList is not checked here. getView is only reached when getCount is above zero, and
        // that already needs partList to be non-null.
        ComicPart part = comic.partList.getPart(position);
        if (part != null) {
            TextView name = (TextView) convertView
                    .findViewById(R.id.part_name);
            name.setText(part.name);

            View deleteLayout = convertView.findViewById(R.id.delete_part);
            // The position is stored on the control so its click listener knows which part to
            // delete; a new listener is created on each bind.
            deleteLayout.setTag(position);
            deleteLayout.setOnClickListener(new DeletePartClickListener(this));
            if (editMode) {
                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's space taken in both modes.
                deleteLayout.setVisibility(View.INVISIBLE);
            }

            updateItemStatus(part, convertView);

        }

        return convertView;
    }

    /**
     * 更新章节的下载进度
     */
    private void updateItemStatus(ComicPart part, View downView) {
        BaseImageView downStatus = (BaseImageView) downView
                .findViewById(R.id.down_status);
        TextView downPercent = (TextView) downView
                .findViewById(R.id.down_percent);
        ProgressBar progressBar = (ProgressBar) downView
                .findViewById(R.id.downloading_progress);

        // All status work is skipped when the layout has no status image; when it has one, the
        // percent text and progress bar are used without checks.
        if (downStatus != null) {
            if (part.status == DownloadStatus.Status_Waiting) {
                // Progress is scaled by 100 and truncated, so a getProgress of 0.456 shows as 45%.
                downPercent
                        .setText(((int) (part.getProgress() * 100) + "% 等待下载"));
                downStatus.setBkImage("list_item_downloading_waitting");

            } else if (part.status == DownloadStatus.Status_Downing) {
                downPercent.setText((int) (part.getProgress() * 100) + "% 正在下载");
                downStatus.setBkImage("list_item_downloading_dwonloading");
            } else if (part.status == DownloadStatus.Status_Pause) {
                downPercent.setText("点击继续下载");
                downStatus.setBkImage("list_item_downloading_paused");
            } else if (part.status == DownloadStatus.Status_DownFailed) {
                downPercent.setText("下载失败");
                downStatus.setBkImage("list_item_downloading_failed");
            }

            // Made visible on every bind because a recycled row may have hidden it for a finished
            // part.
            downPercent.setVisibility(View.VISIBLE);
            progressBar.setProgress((int) (part.getProgress() * 100));

            // Checked last so a finished part wins: its percent text is hidden and the finished
            // icon replaces any icon set above.
            if (part.status == DownloadStatus.Status_DownFinish) {
                downPercent.setVisibility(View.GONE);
                downStatus.setBkImage("list_item_downloading_finish");
            }
        }
    }

    /**
     * 在表格中单击某个下载项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if ((comic.partList != null)) {
            ComicPart part = comic.partList.getPart(position);
            if (part != null) {

                // A downloading or waiting part is paused, a paused or failed one is resumed, and
                // a finished one opens the reader; any other status does nothing.
                if (part.status == DownloadStatus.Status_Downing
                        || part.status == DownloadStatus.Status_Waiting) {
                    ModuleRegistry.getLocalComicManager().pausePart(comic, position);
                } else if (part.status == DownloadStatus.Status_Pause
                        || part.status == DownloadStatus.Status_DownFailed) {
                    ModuleRegistry.getLocalComicManager().resumePart(comic, position);
                } else if (part.status == DownloadStatus.Status_DownFinish) {
                    ReadComicFragment readfragment = new ReadComicFragment();
                    readfragment.setComicPart(null, part);
                    FragmentNavigator.getInstance().showFragment(readfragment,
                            "ReadComicFragment");
                }

            }

        }
    }

}
