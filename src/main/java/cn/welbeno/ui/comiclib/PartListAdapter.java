/*
 * Lays out a comic's parts as a grid of rows with partsPerRow cells each, used both for reading
 * and for picking parts to download. setComic must run first: it stores the comic, finds the
 * download list's copy, and loads the saved read position. In normal mode a tap opens the part,
 * preferring a finished local download. In edit mode, taps change selectedParts, which
 * PartClickListener writes and InfoClickListener reads to start downloads.
 */
package cn.welbeno.ui.comiclib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.comicbang.R;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.reader.ReadProgressCache;
import cn.welbeno.ui.fragment.FragmentNavigator;
import cn.welbeno.ui.read.ReadComicFragment;

import java.util.HashSet;

public class PartListAdapter extends BaseAdapter {

	private Comic comic;
	/**
	 * getCount and getView both depend on this value.
	 */
	private int partsPerRow = 3;
	boolean editMode = false;
	private Comic downloadComic;
	/**
	 * Holds the pos of the part last opened, or the saved read page; getView marks the cell whose
	 * part.pos equals it.
	 */
	private int currentPosition;
	/**
	 * This is only set to true, once the comic is found in the download list.
	 */
	private boolean inDownloadList = false;
	/**
	 * Holds the PartItems picked in edit mode. PartClickListener writes it directly, and
	 * getSelectedParts returns this same set, not a copy.
	 */
	HashSet selectedParts = new HashSet();

	public HashSet getSelectedParts() {
		return selectedParts;
	}

	public void setComic(Comic comic) {
		// A null comic is ignored and leaves the earlier comic in place.
		if (comic != null) {
			this.comic = comic;
			ComicList downloadList = ModuleRegistry.getListManager().getList(
					DownloadListType.LIST_DOWNLOAD);
			int index = downloadList.findIndex(this.comic);
			if (index != -1) {
				inDownloadList = true;
				// The download list's own copy, whose partList tracks per-part download state.
				downloadComic = downloadList.getComic(index);
			}
			// The read page is loaded here so the first draw can mark the current part.
			currentPosition = ReadProgressCache.getInstance().getReadPage(
					this.comic.comicId);
		}
	}

	/**
	 * Any part present in the download partList counts, whatever its status.
	 */
	private boolean isPartDownloading(PartItem comicPart) {
		boolean downloading = false;
		if (inDownloadList && downloadComic != null && downloadComic.partList != null) {
			int index = downloadComic.partList.indexOf(comicPart);
			if (index != -1) {
				downloading = true;
			}
		}
		return downloading;
	}

	/**
	 * The part's pos is saved as read progress before the page opens, so the current-part marker
	 * and the detail page's resume button both point at it.
	 */
	public void openPart(PartItem part) {
		if (part != null) {
			ReadProgressCache.getInstance().putReadPage(comic.comicId,
					part.pos);
			currentPosition = part.pos;
			ReadComicFragment fragment = new ReadComicFragment();
			// A finished download is opened from the download list's part; otherwise the PartItem
			// is used.
			ComicPart localPart = getLocalPart(part);
			if (localPart != null) {
				fragment.setComicPart(comic, localPart);
			} else {
				fragment.setComicPart(comic, part);
			}
			FragmentNavigator.getInstance().showFragment(fragment, "ReadComicFragment");
		}
	}


	/**
	 * Returns the download list's part only once its status is Status_DownFinish. Parts still
	 * queued or downloading return null, so openPart uses the PartItem and the grid shows the
	 * normal background.
	 */
	private ComicPart getLocalPart(PartItem part) {
		ComicPart targetPart = null;
		if (inDownloadList && downloadComic != null && downloadComic.partList != null) {
			int index = downloadComic.partList.indexOf(part);
			if (index != -1) {
				ComicPart localPart = downloadComic.partList.getPart(index);
				if (localPart != null && localPart.status == DownloadStatus.Status_DownFinish) {
					targetPart = localPart;
				}
			}
		}
		return targetPart;
	}


	/**
	 * Leaving edit mode clears the selection, so the next selection starts empty.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (!this.editMode) {
			selectedParts.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * This does nothing outside edit mode. It adds every part, including ones already being
	 * downloaded; getView disables those cells, but they stay in the set.
	 */
	public void selectAll() {
		if (editMode) {
			selectedParts.clear();
			for (Object part : comic.parts) {
				selectedParts.add(part);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Flips each part's membership: with parts A, B and C and only B selected, the result is A and
	 * C.
	 */
	public void invertSelection() {
		if (editMode) {
			for (Object part : comic.parts) {
				if (selectedParts.contains(part)) {
					selectedParts.remove(part);
				} else {
					selectedParts.add(part);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Rows are parts divided by partsPerRow, rounded up: for example, 7 parts at 3 per row
		// gives 2 + 1 = 3 rows.
		int count = 0;
		if (comic != null && comic.parts != null) {
			int parts = comic.parts.size();
			count = parts / partsPerRow;
			if (parts % partsPerRow != 0) {
				count++;
			}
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
		// A new row gets partsPerRow cells with ids 0 to partsPerRow-1, so later binds can find
		// them by id. The click listener is attached once, to each cell's PartTextView.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.comic_list_row, null);
			for (int i = 0; i < partsPerRow; i++) {
				View itemView = View.inflate(parent.getContext(),
						R.layout.part_list_item, null);
				itemView.setId(i);
				itemView.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				((ViewGroup) convertView).addView(itemView);
				PartTextView partName = (PartTextView) itemView
						.findViewById(R.id.part_name);
				partName.setOnClickListener(partClickListener);
			}
		}
		if (comic.parts != null) {
			for (int i = 0; i < partsPerRow; i++) {
				View itemView = convertView.findViewById(i);
				// Cell i of row position shows part position*partsPerRow+i. For example, row 2
				// cell 1 is part 7, and offsets past the end hide the cell.
				int offset = position * partsPerRow + i;
				if (offset >= comic.parts.size()) {
					itemView.setVisibility(View.INVISIBLE);
				} else {
					itemView.setVisibility(View.VISIBLE);
					PartItem part = comic.parts.get(offset);
					PartTextView partMark = (PartTextView) itemView
							.findViewById(R.id.part_name);
					partMark.setText(part.name);
					partMark.setTag(part);
					// Selected and enabled are reset first, because a recycled cell may still
					// carry another part's state.
					partMark.setSelected(false);
					partMark.setEnabled(true);
					if (editMode) {
						partMark.setBackgroundResource(R.drawable.part_btn_edit_selector);
						// A part already in the download list is disabled so it cannot be picked
						// again; any other part's highlight follows selectedParts.
						if (isPartDownloading(part)) {
							partMark.setEnabled(false);
						} else if (selectedParts.contains(part)) {
							partMark.setSelected(true);
						}
					} else {
						partMark.setSelected(false);
						// Outside edit mode, a finished local download gets its own background.
						if (getLocalPart(part) != null) {
							partMark.setBackgroundResource(R.drawable.part_btn_local_selector);
						} else {
							partMark.setBackgroundResource(R.drawable.part_btn_selector);
						}
					}
					View curPart = itemView.findViewById(R.id.cur_part);
					// The current-part marker shows only outside edit mode.
					if (part.pos == currentPosition && !editMode) {
						curPart.setVisibility(View.VISIBLE);
					} else {
						curPart.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * One listener serves every cell and reaches back into editMode, selectedParts and openPart.
	 */
	View.OnClickListener partClickListener = new PartClickListener(this);

}
