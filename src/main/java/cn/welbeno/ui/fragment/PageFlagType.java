/*
 * Declares three page flag kinds, named sub, main and content.
 */
package cn.welbeno.ui.fragment;

enum PageFlagType {
	Type_Sub_Flag, Type_Main_Flag, Type_Content_Flag;
}
