/*
 * Holds attribute-id arrays for several custom views, each paired with index constants that pick
 * positions inside the array named by their prefix. For example, BaseImageView_bkimage = 1 refers
 * to the second entry of BaseImageView. The class has only constants and no behaviour.
 */
package cn.welbeno.comicbang;

public final class StyleableIds {
	/**
	 * These indices run from 0 to 1, matching the two entries of the BaseImageView array below.
	 */
	public static final int BaseImageView_statusimage = 0x00000000;
	public static final int BaseImageView_bkimage = 0x00000001;

	public static final int com_baidu_mobads_AdView_adSize = 0x00000000;
    public static final int com_baidu_mobads_AdView_adId = 0x00000001;
    
	/**
	 * Indices 0 to 7 cover the eight-entry RoundProgressBar array, so a new attribute needs both a
	 * new array entry and index 8.
	 */
	public static final int RoundProgressBar_roundColor = 0;
	public static final int RoundProgressBar_roundProgressColor = 1;
	public static final int RoundProgressBar_roundWidth = 2;
	public static final int RoundProgressBar_textColor = 3;
	public static final int RoundProgressBar_textSize = 4;
	public static final int RoundProgressBar_max = 5;
	public static final int RoundProgressBar_textIsDisplayable = 6;
	public static final int RoundProgressBar_style = 7;

	/**
	 * Order inside each array matters: moving an id changes which attribute every matching index
	 * constant refers to.
	 */
	public static final int[] BaseImageView = { 2130771984,
			2130771985};
	
	public static final int[] com_baidu_mobads_AdView = { 2130771968, 
        2130771969 };
	public static final int[] RoundProgressBar = { 2130771992,
			2130771993, 2130771994, 2130771995,
			2130771996, 2130771997, 2130771998, 2130771999 };
	/**
	 * Attributes that can be used with a SlidingMenu.
	 */
	public static final int SlidingMenu_mode = 0;
	/**
	 * SlidingMenu indices run from SlidingMenu_mode = 0 up to 13, one for each entry of the
	 * fourteen-element SlidingMenu array.
	 */
	public static final int SlidingMenu_viewAbove = 1;
	public static final int SlidingMenu_viewBehind = 2;
	public static final int SlidingMenu_behindOffset = 3;
	public static final int SlidingMenu_behindWidth = 4;
	public static final int SlidingMenu_behindScrollScale = 5;
	public static final int SlidingMenu_touchModeAbove = 6;
	public static final int SlidingMenu_touchModeBehind = 7;
	public static final int SlidingMenu_shadowDrawable = 8;
	public static final int SlidingMenu_shadowWidth = 9;
	public static final int SlidingMenu_fadeEnabled = 10;
	public static final int SlidingMenu_fadeDegree = 11;
	public static final int SlidingMenu_selectorEnabled = 12;
	public static final int SlidingMenu_selectorDrawable = 13;

	public static final int[] SlidingMenu = { 2130771970, 2130771971,
			2130771972, 2130771973, 2130771974,
			2130771975, 2130771976,
			2130771977, 2130771978, 2130771979,
			2130771980, 2130771981, 2130771982,
			2130771983 };

	/**
	 * The five indices 0 to 4 line up with the five ids in the SwipeBackLayout array.
	 */
	public static final int SwipeBackLayout_edge_size = 0;
	public static final int SwipeBackLayout_edge_flag = 1;
	public static final int SwipeBackLayout_shadow_left = 2;
	public static final int SwipeBackLayout_shadow_right = 3;
	public static final int SwipeBackLayout_shadow_bottom = 4;

	public static final int[] SwipeBackLayout = new int[] {
			2130771986,
			2130771987,
			2130771988,
			2130771989,
			2130771990 };

	/**
	 * Attributes that can be used with a Switch.
	 */
	public static final int[] Switch = { R.attr.thumb, R.attr.trackOn,
			R.attr.trackOff, 2130772004, 2130772005,
			2130772006, 2130772007,
			2130772008, R.attr.switchPadding, };

	/**
	 * Attributes that can be used with a Switch Style.
	 */
	public static final int[] Switch_Style = { R.attr.switchStyle, };

	/**
	 * Indices of the Switch attributes.
	 */
	public static final int Switch_thumb = 0;
	/**
	 * Indices 0 to 8 map onto the nine-entry Switch array, whose positions 0–2 and 8 come from
	 * R.attr while 3–7 are literal ids; for example, Switch_textOn = 3 selects the first literal.
	 */
	public static final int Switch_trackOn = 1;
	public static final int Switch_trackOff = 2;
	public static final int Switch_textOn = 3;
	public static final int Switch_textOff = 4;
	public static final int Switch_thumbTextPadding = 5;
	public static final int Switch_switchTextAppearance = 6;
	public static final int Switch_switchMinWidth = 7;
	public static final int Switch_switchPadding = 8;

	/**
	 * Indices of the Switch Style attributes.
	 */
	public static final int Switch_Style_switchStyle = 0;

	/**
	 * Attributes that can be used with a TextAppearance.
	 */
	public static final int[] TextAppearance = { 2130772010,
			2130772011, 2130772012, 2130772013,
			2130772014, 2130772015,
			2130772016, 2130772017, };

	/**
	 * Indices of the TextAppearance attributes.
	 */
	public static final int TextAppearance_TextColor = 0;
	/**
	 * Indices 0 to 7 match the eight-entry TextAppearance array, so TextAppearance_textAllCaps = 7
	 * is the last valid position.
	 */
	public static final int TextAppearance_TextSize = 1;
	public static final int TextAppearance_textStyle = 2;
	public static final int TextAppearance_typeface = 3;
	public static final int TextAppearance_textColorHighlight = 4;
	public static final int TextAppearance_textColorHint = 5;
	public static final int TextAppearance_textColorLink = 6;
	public static final int TextAppearance_textAllCaps = 7;
}
