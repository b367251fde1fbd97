/*
 * A message runnable carrying a request's downloaded and total lengths, its source type and its
 * HTTP info. dispatch hands them to the listener's onTaskAdded, not onProgress, and skips the call
 * once the app is exiting.
 */
package cn.welbeno.service;

import cn.welbeno.comicbang.App;
import cn.welbeno.message.SimpleMessageRunnable;

/**
 * 
 * 进度通知
 */
class ProgressNotifier extends SimpleMessageRunnable {

	final DownloadTask mOwner;
	private final DownloadRequest mTask;
	private final int mDownloadedLength;
	private final int mContentLength;
	private final SourceType mSourceType;
	private final HttpInfo mHttpInfo;

	/**
	 * All fields are final, so each notifier is a fixed snapshot taken when it is built.
	 */
	ProgressNotifier(DownloadTask owner, DownloadRequest task, int currentLength, int totalLength, SourceType sourceType, HttpInfo httpInfo) {
		mOwner = owner;
		mTask = task;
		mDownloadedLength = currentLength;
		mContentLength = totalLength;
		mSourceType = sourceType;
		mHttpInfo = httpInfo;
	}

	@Override
	public void dispatch() {
		if (!App.isExiting()) {

			this.mTask.listener.onTaskAdded(this.mTask.taskId, this.mTask.url, this.mTask.path, this.mDownloadedLength, this.mContentLength, this.mSourceType,
					this.mHttpInfo);
		}
	}
}
