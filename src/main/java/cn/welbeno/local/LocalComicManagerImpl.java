/*
 * Downloads comic parts one at a time, page by page, and posts listener notifications for progress
 * and state changes. currentComic and currentPart name the part in flight; startNextPart picks a
 * waiting part only while currentPart is null, and the paths that end or drop the part in flight
 * clear currentPart before calling it. A starting part first loads its page list through
 * ComicPicLoader; onPageListLoaded then downloads the page at downloadedPages, and each successful
 * onFinished requests the next page until pageSum is reached. Download callbacks are matched to
 * the in-flight page through currentPart.taskId, and both the timer started by init and release
 * save the part lists of the download list.
 */
package cn.welbeno.local;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.PageRef;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.UiTimer;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;
import cn.welbeno.list.PartList;
import cn.welbeno.reader.ComicLibRequest;
import cn.welbeno.reader.ComicPicLoader;
import cn.welbeno.reader.PageListListener;
import cn.welbeno.service.ErrorType;
import cn.welbeno.service.HttpInfo;
import cn.welbeno.service.PageType;
import cn.welbeno.service.PicDownloader;
import cn.welbeno.service.ProgressListener;
import cn.welbeno.service.SourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class LocalComicManagerImpl implements PageListListener, LocalComicManager, ProgressListener
{
	/**
	 * Page list loader for the part in flight; onFinished takes the next page from it, and it is
	 * replaced each time a part starts.
	 */
	private ComicPicLoader picListDownloader;
	private UiTimer refreshTimer;
	/**
	 * The part being downloaded, or null when idle; startNextPart does nothing while it is set.
	 */
	ComicPart currentPart;
	/**
	 * Comic owning currentPart; it can stay set while currentPart is null, and startNextPart then
	 * prefers this comic's waiting parts.
	 */
	Comic currentComic;

	/**
	 * The partId is appended directly to the storage directory, with no separator added here.
	 */
	private String getDownloadDir(String partId)
	{
		return StoragePaths.getDirectory(3) + partId;
	}

	private void downloadPage(PageRef page)
	{
		if (currentPart != null)
		{
			// taskId keeps the id of the page task in flight, so callbacks carrying any other
			// task id are ignored.
			currentPart.taskId = PicDownloader.getInstance().download(page.name,
					getPartFilePath(currentPart.partId, page.index),
					PageType.PartPic, this, null);
		}
	}

	/**
	 * The page list result arrives through onPageListLoaded, which drops results whose source
	 * partId is not the current part's.
	 */
	private void startPartDownload(ComicPart part)
	{
		picListDownloader = new ComicPicLoader(part);
		picListDownloader.setPageListener(this);
		picListDownloader.loadPageList();
	}

	/**
	 * remove is handed to ComicFinishNotifyTask as its finished flag; each caller here passes
	 * true, for finished and failed parts alike.
	 */
	private void postFinishNotify(boolean remove)
	{
		// The task keeps currentComic and currentPart as they are when it is posted.
		MessageManager.getInstance().post(EventType.OBSERVER_LOCALMGR,
				new ComicFinishNotifyTask(this, remove));
	}

	// Starts the next waiting part, preferring the current comic
	private void startNextPart()
	{
		// Only one part downloads at a time.
		if(currentPart!=null)
			return ;
		ComicList list = ModuleRegistry.getListManager()
				.getList(DownloadListType.LIST_DOWNLOAD);
		if(list==null)
			return ;
		// The current comic's waiting parts go first, but only if that comic is still in the
		// download list.
		if(currentComic!=null && list.findIndex(currentComic)!=-1 && currentComic.partList!=null)
		{
			ComicPart wp = currentComic.partList.getWaitingPart();
			if(wp!=null)
			{
				currentPart = wp;
				currentPart.status = DownloadStatus.Status_Downing;
				
				startPartDownload(currentPart);
				return;
			}
		}
		// Otherwise the list is scanned in order and the first comic with a waiting part wins;
		// currentComic is set on each pass, so with no waiting part it ends as the last comic in
		// the list.
		for(int i=0;i<list.size();i++)
		{
			Comic comic = list.getComic(i);
			currentComic = comic;
			if(comic.partList==null)
				continue ;
			ComicPart wp = comic.partList.getWaitingPart();
			if(wp!=null)
			{
				currentPart = wp;
				currentPart.status = DownloadStatus.Status_Downing;
				
				startPartDownload(currentPart);
				return;
			}
		}
	}
	
	final void refreshDownloads()
	{
		ComicList list = ModuleRegistry.getListManager()
				.getList(DownloadListType.LIST_DOWNLOAD);
		for (Comic comic : (Iterable<Comic>) list)
		{
			if (comic.partList != null)
				comic.partList.save();
		}
	}

	/**
	 * Creates the part's directory if needed and names each file by page index, e.g. partId p1 and
	 * picId 4 give the directory for p1, a separator and 4.
	 */
	public String getPartFilePath(String partId, int picId)
	{
		String dirName = getDownloadDir(partId);
		if (!FileUtils.exists(dirName))
			FileUtils.mkdirs(dirName);
		return dirName + File.separator + picId;
	}

	@Override
	public void init()
	{
		// The timer calls refreshDownloads through RefreshTimerListener.
		refreshTimer = new UiTimer(new RefreshTimerListener(this));
		refreshTimer.start(10000);
	}

	@Override
	public void onProgress(int taskId, int totalSize, int downSize, float speed)
	{
		if (currentPart != null && currentPart.taskId == taskId)
		{
			// Fraction of the current page only, e.g. 512 of 2048 gives 0.25; multiplying by 1.0
			// keeps the division in floating point, and onFinished resets it for each page.
			currentPart.progress = downSize * 1.0 / totalSize;
			// The task reads the owner's fields when dispatched, not the values set here.
			MessageManager.getInstance().post(EventType.OBSERVER_LOCALMGR,
					new PartProgressNotifyTask(this));
		}
	}

	@Override
	public void onFinished(int taskId, ErrorType error, String file)
	{
		// Callbacks for any task other than the in-flight page are ignored.
		if (currentPart == null || currentPart.taskId != taskId)
		{
		} else
		{
			if (error == ErrorType.SUCCESS)
			{
				// After the increment downloadedPages is also the index of the next page, e.g.
				// with pageSum 3 the pages 0, 1 and 2 finish the part when the count reaches 3.
				currentPart.downloadedPages++;
				currentPart.progress = 0.0;
				
				if (currentPart.downloadedPages == currentPart.pageSum)
				{
					currentPart.status = DownloadStatus.Status_DownFinish;
					currentComic.partList.markModified(currentPart);

					// Posted before currentPart is cleared, because the task copies currentComic
					// and currentPart when it is constructed.
					postFinishNotify(true);

					currentPart = null;
					startNextPart();
				}else
				{
					if(picListDownloader!=null)
					{
						// A missing page is logged and no further page is requested.
						PageRef page = picListDownloader.getPage(currentPart.downloadedPages);
						if(page!=null)
						{
							downloadPage(page);
						}else
							Logger.error("LocalComicManagerImpl", "down finish,down next error");
					}
				}
			} else
			{
				// Any page error fails the whole part; downloadedPages is kept, so after
				// resumePart onPageListLoaded continues from the same page.
				currentPart.status = DownloadStatus.Status_DownFailed;
				currentComic.partList.markModified(currentPart);

				postFinishNotify(true);

				currentPart = null;
				startNextPart();
			}
		}
	}

	@Override
	public void onTaskAdded(int taskId, String url, String redirectUrl,
			int statusCode, int length, SourceType sourceType, HttpInfo httpInfo)
	{
		// Once the downloader accepts the page task, the part's directory is recorded and the part
		// is marked for saving.
		if (currentPart != null && currentPart.taskId == taskId)
		{
			currentPart.progress = 0.0;
			currentPart.path = getDownloadDir(currentPart.partId);
			currentComic.partList.markModified(currentPart);
		}
	}

	@Override
	public void onPageListLoaded(boolean result)
	{
		// Results are used only for the loader of the part still in flight, matched by partId; a
		// list arriving after that part was paused or deleted is ignored.
		if (picListDownloader != null && currentPart != null && picListDownloader.getSource() != null
				&& picListDownloader.getSource().partId.equals(currentPart.partId))
		{
			if (result)
			{
				ArrayList<PageRef> pages = picListDownloader.getPages();
				// Starting from downloadedPages lets a resumed part skip pages already saved, e.g.
				// 5 downloaded pages start the download at index 5.
				int index = currentPart.downloadedPages;
				// Nothing is downloaded when every listed page is already counted; the part's
				// status is not changed here.
				if (pages == null || pages.size() <= index)
				{
					Logger.info("LocalComicManagerImpl", "no need to down page");
				} else
				{
					downloadPage(pages.get(index));
				}
			} else
			{
				// Without its page list the part fails, and the next waiting part starts.
				Logger.info("LocalComicManagerImpl", "down piclist failed");
				currentPart.status = DownloadStatus.Status_DownFailed;
				currentComic.partList.markModified(currentPart);

				postFinishNotify(true);

				currentPart = null;
				startNextPart();
			}
		}
	}

	@Override
	public boolean deleteComicAt(int pos)
	{
		ComicList list = ModuleRegistry.getListManager()
				.getList(DownloadListType.LIST_DOWNLOAD);
		if (pos >= list.size())
		{
			Assertions.check(false, "delete comic index over boundary! ");
			return false;
		}
		Comic comic = list.getComic(pos);
		// The comic leaves the list before its files are deleted; the local reference keeps its
		// parts reachable for cleanup.
		ModuleRegistry.getListManager().removeComic(DownloadListType.LIST_DOWNLOAD, pos);
		if (comic.partList == null)
			return true;
		for (int i = 0; i < comic.partList.size(); i++)
		{
			FileUtils.delete(getDownloadDir(comic.partList.getPart(i).partId));
		}
		// The comic has left the list the timer saves, so its part rows are deleted now.
		comic.partList.clearParts();
		comic.partList.save();
		// If this comic owned the part in flight, both fields are cleared so startNextPart scans
		// the list instead of preferring this comic.
		if(currentComic!=null && currentComic.equals(comic) && currentPart!=null)
		{
			currentComic = null;
			currentPart = null;
			startNextPart();
		}
		return true;
	}

	@Override
	public boolean pauseComic(Comic comic)
	{
		if (comic == null || comic.partList == null)
		{
			Assertions.check(false);
			return false;
		}
		// Downloading and waiting parts become paused, so startNextPart will not pick them again;
		// no notification is posted here.
		for (ComicPart part : (Iterable<ComicPart>) comic.partList)
		{
			if (part.status == DownloadStatus.Status_Downing
					|| part.status == DownloadStatus.Status_Waiting)
			{
				part.status = DownloadStatus.Status_Pause;
				comic.partList.markModified(part);
			}
		}
		if(currentComic!=null && currentComic.equals(comic) && currentPart!=null)
		{
			currentComic = null;
			currentPart = null;
			startNextPart();
		}
		return true;
	}

	@Override
	public boolean startDownParts(Comic comic, Collection parts)
	{
		ComicList list = ModuleRegistry.getListManager()
				.getList(DownloadListType.LIST_DOWNLOAD);
		// The instance the list stores is used, so new parts land on the comic the list keeps.
		int pos = list.findIndex(comic);
		if (pos == -1)
		{
			// A comic not yet in the download list has its cover cached and is added; addComic's
			// result replaces the argument.
			ComicLibRequest.cacheCover(comic);
			comic = ModuleRegistry.getListManager().addComic(DownloadListType.LIST_DOWNLOAD, comic);
			if (comic == null)
			{
				Assertions.check(false, "(startDownPart)insert local comic error!");
				return false;
			}
		} else
			comic = list.getComic(pos);
		for (Object obj : parts)
		{
			// Each item is copied into a new waiting ComicPart; the part list is created on first
			// use with the comic's id.
			PartItem item = (PartItem) obj;

			ComicPart part = new ComicPart();
			part.partId = item.partId;
			part.name = item.name;
			part.type = item.type;
			part.pageSum = item.pageSum;
			part.isNew = item.isNew;
			part.pos = item.pos;
			part.status = DownloadStatus.Status_Waiting;

			if (comic.partList == null)
			{
				comic.partList = new PartList();
				comic.partList.comicId = comic.comicId;
			}
			// A part already in the list is skipped; the parts after it are still added.
			if (comic.partList.indexOf(part) != -1)
			{
				Logger.error("LocalComicManagerImpl", "start down part,exist such part");
				continue;
			}
			comic.partList.addPart(part);
		}

		// Starts a download only if none is in flight; returns true even when parts is empty.
		startNextPart();
		return true;
	}

	@Override
	public void release()
	{
		// Saves pending part list changes on shutdown.
		refreshDownloads();
	}

	@Override
	public boolean resumeComic(Comic comic)
	{
		if (comic == null || comic.partList == null)
		{
			Assertions.check(false);
			return false;
		}
		for (ComicPart part : (Iterable<ComicPart>) comic.partList)
		{
			// Only paused parts go back to waiting; failed parts are left for resumePart.
			if (part.status == DownloadStatus.Status_Pause)
			{
				part.status = DownloadStatus.Status_Waiting;
				comic.partList.markModified(part);
			}
		}
		// Has no effect while another part is downloading; the resumed parts wait their turn.
		startNextPart();
		return true;
	}

	@Override
	public boolean resumePart(Comic comic, int pos)
	{
		if (comic == null || comic.partList == null)
		{
			return false;
		}
		
		ComicPart part = comic.partList.getPart(pos);
		if (part == null)
		{
			return false;
		}
		// Only paused or failed parts can resume; a failed part keeps downloadedPages and
		// continues from there.
		if (part.status != DownloadStatus.Status_Pause && part.status != DownloadStatus.Status_DownFailed)
		{
			return false;
		}
		part.status = DownloadStatus.Status_Waiting;
		comic.partList.markModified(part);
		// When idle, this part starts at once ahead of other waiting parts; otherwise it waits for
		// startNextPart.
		if (currentPart == null)
		{
			currentComic = comic;
			currentPart = part;
			currentPart.status = DownloadStatus.Status_Downing;

			startPartDownload(currentPart);
		}

		// ResumePartNotifyTask reads currentComic and currentPart at dispatch, which name the
		// resumed part only if it was started here.
		MessageManager.getInstance().post(EventType.OBSERVER_LOCALMGR,
				new ResumePartNotifyTask(this));
		return true;
	}

	@Override
	public boolean deleteComic(Comic comic)
	{
		if (comic == null || comic.partList == null)
		{
			Assertions.check(false);
			return false;
		}
		// Unlike deleteComicAt, the comic stays in the download list and partList is not saved
		// here; refreshDownloads saves it while the comic is in that list.
		for (int i = 0; i < comic.partList.size(); i++)
		{
			FileUtils.delete(getDownloadDir(comic.partList.getPart(i).partId));
		}
		comic.partList.clearParts();
		if(currentComic!=null && currentComic.equals(comic) && currentPart!=null)
		{
			currentComic = null;
			currentPart = null;
			startNextPart();
		}
		return true;
	}

	@Override
	public boolean pausePart(Comic comic, int pos)
	{
		if (comic == null || comic.partList == null)
			return false;
		ComicPart part = comic.partList.getPart(pos);
		// Only downloading or waiting parts can pause.
		if (part == null
				|| (part.status != DownloadStatus.Status_Downing && part.status != DownloadStatus.Status_Waiting))
			return false;

		part.status = DownloadStatus.Status_Pause;
		comic.partList.markModified(part);

		// The task reads the owner's fields at dispatch, after the lines below may have cleared or
		// replaced currentPart.
		MessageManager.getInstance().post(EventType.OBSERVER_LOCALMGR,
				new PausePartNotifyTask(this));
		// Pausing the part in flight clears it and starts the next waiting part.
		if (part == currentPart) {
			// currentComic is kept, so startNextPart first tries this comic's other waiting parts.
			currentPart = null;
			startNextPart();
		}
		return true;
	}

	@Override
	public boolean deletePart(Comic comic, int pos)
	{
		if (comic == null || comic.partList == null)
			return false;
		// pos must be a valid index into the part list.
		if (pos >= comic.partList.size() || pos < 0)
		{
			Assertions.check(false, "(deleteDownPart)part index over boundary! ");
			return false;
		}
		ComicPart part = comic.partList.getPart(pos);
		if (part != null)
		{
			// The part's files go before its row; the part object itself is kept for the
			// notification.
			FileUtils.delete(getDownloadDir(part.partId));
			comic.partList.removePart(pos);
			
			// equals against a null currentPart is false, so an idle manager is left alone;
			// currentComic is kept so this comic's other waiting parts go first.
			if(part.equals(currentPart))
			{
				currentPart = null;
				startNextPart();
			}
			
			// The deleted part is passed explicitly because it is no longer in the list and may no
			// longer be currentPart.
			MessageManager.getInstance().post(EventType.OBSERVER_LOCALMGR,
					new DeletePartNotifyTask(this, comic, part));
		}
		return true;
	}

	@Override
	public boolean isComicDownloading(Comic c)
	{
		// True only when this comic owns the part in flight; a comic with waiting parts but no
		// active download gives false.
		return currentComic!=null && currentComic.equals(c) && currentPart!=null;
	}
}
