package cn.welbeno.base.log;

/**
 * Package-private, so it is usable only inside cn.welbeno.base.log. Inserting or reordering
 * constants shifts the ordinal() of the constants that follow them.
 */
enum TtEventType {
	/**
	 * 启动
	 */
	TT_STARTUP,

	/**
	 * 歌词下载
	 */
	TT_DOWN_LYRIC,

	/**
	 * 小图下载
	 */
	TT_DOWN_PIC,

	/**
	 * 大图下载
	 */
	TT_DOWN_BIG_PIC,

	/**
	 * 歌单下载
	 */
	TT_DOWN_SONGLIST,

	/**
	 * 广告点击
	 */
	TT_CLICK_AD,

	/**
	 * 用户登录
	 */
	TT_USER_LOGIN,

	/**
	 * 音乐下载
	 */
	TT_DOWN_MUSIC,

	/**
	 * 音乐搜索
	 */
	TT_SEARCH_MUSIC,

	/**
	 * 歌词搜索
	 */
	TT_SEARCH_LRC,

	/**
	 * 升级
	 */
	TT_UPDATE,

	TT_DOWN_SET,

	/**
	 * 程序关闭
	 */
	TT_CLOSE,

	/**
	 * 语音搜索
	 */
	TT_SPEECH_SEARCH,

	/**
	 * 获取歌曲地址
	 */
	TT_GET_SONGURL,

	/**
	 * 菜单点击
	 */
	TT_MENU_CLICK,

	TT_RECO_FP,

	TT_DOWN_USERLIST,

	/**
	 * 切换歌曲
	 */
	TT_ACT_SWITCH_SONG,

	/**
	 * 授权
	 */
	TT_AUTHORIZATION,

	/**
	 * 创建Azbb快捷方式
	 */
	TT_CREATE_AZBB_SHORTCUT,

	/**
	 * 激活
	 */
	TT_ACTIVATE,

	/**
	 * 发送缓存信息
	 */
	TT_SENDCACHEINFO,
	/**
	 * 发送音效信息
	 */
	TT_SEND_AUDIOFX_INFO,

	/**
	 * PUSH activity
	 */
	TTRES_PUSH_ACT,

	/**
	 * 播放音乐
	 */
	TT_PLAY_MUSIC,

	/**
	 * 网络状态
	 */
	TT_NETWORK

}
