package cn.welbeno.service;

/**
 * Package-private, so only code in cn.welbeno.service can use these stages.
 */
enum DownloadStage {
	
	// 正在下载
	REALDOWNLOAD, 
	
	// 下载完
	DOWNFINISH, 
	
	// 通知成功
	NOTIFYSUCCESS, 
	
	// 失败
	FAILED, 
	
	// 等待
	WAITING, 
	
	// 自动停止
	AUTOSTOP
}
