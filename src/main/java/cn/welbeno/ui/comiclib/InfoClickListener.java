/*
 * Handles taps on the comic detail page: expanding the intro, saving the comic to the bookshelf,
 * resuming at the saved part, and the controls of part-download mode. It reads and updates state
 * held on ComicInfoFragment (introCollapsed, loaded, comic, rootView). Part selection is delegated
 * to the fragment's PartListAdapter.
 */
package cn.welbeno.ui.comiclib;

import android.view.View;
import android.widget.TextView;

import cn.welbeno.base.model.PartItem;
import cn.welbeno.comicbang.Analytics;
import cn.welbeno.comicbang.R;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.reader.ReadProgressCache;
import cn.welbeno.base.uilib.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;

class InfoClickListener implements View.OnClickListener {

    final ComicInfoFragment fragment;

    InfoClickListener(ComicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.info_comic_intro) {
            TextView tv = (TextView) v;
            // A tap on the collapsed intro expands it to 999 lines; the next tap collapses it back
            // to 3.
            if (fragment.introCollapsed) {
                tv.setMaxLines(999);
                fragment.introCollapsed = false;
            } else {
                tv.setMaxLines(3);
                fragment.introCollapsed = true;
            }
        } else if (v.getId() == R.id.info_comic_store) {
            // Saving does nothing until the fragment has finished loading the comic.
            if (!fragment.loaded) {
                return;
            }
            Analytics.recordEvent(fragment.getActivity(), "RESTORE_COMIC_EVENT", "收藏漫画");
            fragment.saveToBookshelf(fragment.comic);
            TextView tv = (TextView) v;
            // The button is relabelled and disabled, so the same comic cannot be saved again from
            // this page.
            tv.setText("已收藏");
            tv.setEnabled(false);
            ToastUtil.show("漫画已加入书架中");
        } else if (v.getId() == R.id.info_comic_resume) {
            if (!fragment.loaded) {
                return;
            }
            // The saved read page is used directly as an index into comic.parts, and values
            // outside the list are ignored. For example, page 4 with 10 parts opens parts.get(4),
            // while -1 does nothing.
            int resumePage = ReadProgressCache.getInstance().getReadPage(fragment.comic.comicId);
            if (resumePage >= 0 && resumePage < fragment.comic.parts.size()) {
                PartItem part = fragment.comic.parts.get(resumePage);
                fragment.adapter.openPart(part);
            }
        } else if (v.getId() == R.id.btnselectall) {
            // Select-all and invert only act while the adapter is in edit mode.
            fragment.adapter.selectAll();
        } else if (v.getId() == R.id.btnselectno) {
            fragment.adapter.invertSelection();
        } else if (v.getId() == R.id.btnstartdown) {
            HashSet selectedParts = fragment.adapter.getSelectedParts();
            // The selected set has no order, so it is sorted by descending position before the
            // download is queued.
            ArrayList sortedParts = fragment.sortByPosDescending(selectedParts);
            ModuleRegistry.getLocalComicManager().startDownParts(fragment.comic, sortedParts);
            // Downloading also puts the comic on the bookshelf list if findIndex does not find it
            // there, and updates the save button as a direct save would.
            ComicList shelfList = ModuleRegistry.getListManager().getList(DownloadListType.LIST_RESTORE);
            if (shelfList != null && shelfList.findIndex(fragment.comic) == -1) {
                fragment.saveToBookshelf(fragment.comic);
                TextView tv = (TextView) fragment.rootView.findViewById(R.id.info_comic_store);
                tv.setText("已收藏");
                tv.setEnabled(false);
            }
            Analytics.recordEvent(fragment.getActivity(), "ADD_DOWN_PART_EVENT", "确认下载漫画");
            ToastUtil.show("加入下载队列");
            // Confirm and cancel both leave download mode.
            fragment.exitDownloadMode();
        } else if (v.getId() == R.id.btncanceldown) {
            fragment.exitDownloadMode();
        }
    }

}
