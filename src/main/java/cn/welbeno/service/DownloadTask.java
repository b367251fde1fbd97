package cn.welbeno.service;

import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.comicbang.App;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.MessageRunnable;
import cn.welbeno.message.SimpleMessageRunnable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The downloader's scheduler: downloads one task at a time on a thread of its own into the task's
 * .dat file, moved into place when complete. Results reach the listener on the task's handler;
 * then the finished task leaves its queue and the next one is scheduled.
 */
final class DownloadTask {
	final PicDownloader service;

	/**
	 * The thread of the download in flight; cancel clears it, and a thread that is no longer
	 * current reports nothing.
	 */
	private volatile Thread worker;

	/**
	 * The task in flight; changed on the data thread only.
	 */
	private DownloadRequest current;

	DownloadTask(PicDownloader service) {
		this.service = service;
	}

	/**
	 * Called on the data thread.
	 */
	void start(final DownloadRequest task) {
		task.started = true;
		current = task;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				download(task);
			}
		}, "DownloadTask");
		worker.start();
	}

	/**
	 * A task stopped while still queued (a higher queue came first) starts over when its turn
	 * comes again.
	 */
	void cancel() {
		if (current != null) {
			current.started = false;
			current = null;
		}
		worker = null;
	}

	private boolean isCurrent() {
		return worker == Thread.currentThread();
	}

	private void notify(DownloadRequest task, MessageRunnable r) {
		if (isCurrent()) {
			MessageManager.getInstance().post(task.handler, r);
		}
	}

	private void download(final DownloadRequest task) {
		ErrorType result = ErrorType.NET_ERROR;
		String dat = task.storage.getDatPath(task);
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(task.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			HttpInfo info = new HttpInfo();
			info.url = task.url;
			info.code = conn.getResponseCode();
			if (info.code == HttpURLConnection.HTTP_OK) {
				final int length = conn.getContentLength();
				info.contentLength = length;
				notify(task, new ProgressNotifier(this, task, 0, length, SourceType.NET, info));
				// A file that cannot be written or moved into place is an IO error.
				result = ErrorType.IO_ERROR;
				FileUtils.prepareFile(dat);
				out = new FileOutputStream(dat);
				result = ErrorType.NET_ERROR;
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				int done = 0;
				int n;
				while (isCurrent() && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					final int got = done;
					MessageRunnable progress = new SimpleMessageRunnable() {
						@Override
						public void dispatch() {
							if (!App.isExiting())
								task.listener.onProgress(task.taskId, length, got,
									got * 1.0f / length);
						}
					};
					// Waits until the listener has had it, so what the listener posts in turn
					// comes before the result.
					progress.waiting = true;
					synchronized (progress) {
						notify(task, progress);
						progress.wait(1000);
					}
				}
				in.close();
				out.close();
				result = isCurrent() && InfoFiles.replaceFile(task.path, dat) ? ErrorType.SUCCESS
						: ErrorType.IO_ERROR;
			}
		} catch (IOException | InterruptedException e) {
			// result tells which step failed
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (result != ErrorType.SUCCESS) {
			FileUtils.delete(dat);
		}
		if (!isCurrent()) {
			return;
		}
		final MessageRunnable notifier = result == ErrorType.SUCCESS ? new SuccessNotifier(this, task)
				: new FailureNotifier(this, task, result);
		MessageManager.getInstance().post(task.handler, new SimpleMessageRunnable() {
			@Override
			public void dispatch() {
				if (!PicDownloader.cancelled.remove(task.taskId)) {
					notifier.dispatch();
				}
			}
		});
		MessageManager.getInstance().post(MainService.dataThread.getHandler(),
				new SimpleMessageRunnable() {
					@Override
					public void dispatch() {
						PicDownloader.queueFor(service, task.type).remove(task);
						new ScheduleRunnable(service).dispatch();
					}
				});
	}
}
