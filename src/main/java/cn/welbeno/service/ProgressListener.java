/*
 * Receives a download task's progress, its final ErrorType with a reason, and its start details,
 * including the source type and HTTP info.
 */
package cn.welbeno.service;

public interface ProgressListener {
    
	public void onProgress(int taskId, int totalLength, int contentLength, float progress);
	
    public void onFinished(int taskId, ErrorType resultCode, String reason);
    
    public void onTaskAdded(int taskId, String url, String path, int totalLength, int contentLength, SourceType sourceType, HttpInfo httpInfo);      
}
