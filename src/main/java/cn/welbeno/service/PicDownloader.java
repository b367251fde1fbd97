package cn.welbeno.service;

import cn.welbeno.comicbang.App;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.MessageThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Queues page downloads on the data thread that MainService.onBound() sets up and runs them one at
 * a time through the scheduler, reading pages (Picture) before chapter downloads (PartPic).
 * Listeners hear on the main thread.
 */
public final class PicDownloader {
	static volatile PicDownloader instance;

	private static int lastTaskId;

	/**
	 * Ids cancelled on the main thread; a result already on its way there is dropped.
	 */
	static final HashSet<Integer> cancelled = new HashSet<Integer>();

	/**
	 * One queue per PageType below MAX, indexed by ordinal; changed on the data thread only.
	 */
	final ArrayList<LinkedList<DownloadRequest>> queues = new ArrayList<LinkedList<DownloadRequest>>();

	final DownloadTask scheduler = new DownloadTask(this);

	final String tag = "PicDownloader";

	PicDownloader() {
		for (int i = 0; i < PageType.MAX.ordinal(); i++) {
			queues.add(new LinkedList<DownloadRequest>());
		}
	}

	public static PicDownloader getInstance() {
		return instance;
	}

	static LinkedList<DownloadRequest> queueFor(PicDownloader service, PageType type) {
		return service.queues.get(type.ordinal());
	}

	/**
	 * After a stop (a cancelled download), schedules the queues again in ms on the data thread.
	 */
	static void scheduleStop(PicDownloader service, int ms) {
		MainService.dataThread.getHandler().postDelayed(new ScheduleRunnable(service), ms);
	}

	/**
	 * Sets a new downloader up on the given data thread.
	 */
	static void init(MessageThread thread) {
		MessageManager.getInstance().post(thread.getHandler(), new SchedulerInitTask());
	}

	/**
	 * Called on the main thread: drops the task from its queue; a download in flight stops, and
	 * the listener hears no result of it.
	 */
	public static void cancel(int taskId) {
		cancelled.add(taskId);
		MessageManager.getInstance().post(MainService.dataThread.getHandler(),
				new RemoveTaskRunnable(taskId));
	}

	/**
	 * Queues url to be saved as destPath; returns the task id (above 0) the listener's calls
	 * carry. Called on the main thread; info is not used (callers pass null).
	 */
	public int download(String url, String destPath, PageType type, ProgressListener listener,
			HttpInfo info) {
		DownloadRequest task = new DownloadRequest();
		task.taskId = ++lastTaskId;
		task.url = url;
		task.path = destPath;
		task.name = destPath;
		task.type = type;
		task.storage = StorageFactory.create(type);
		task.listener = listener;
		task.handler = App.getMainHandler();
		MessageManager.getInstance().post(MainService.dataThread.getHandler(),
				new AddTaskRunnable(this, task));
		MessageManager.getInstance().post(MainService.dataThread.getHandler(),
				new ScheduleRunnable(this));
		return task.taskId;
	}
}
