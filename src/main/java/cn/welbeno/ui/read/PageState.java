/*
 * Mutable record of one page's bitmap, vertical offset, drawing readiness and referenced page
 * index, tied to the adapter that owns it; instances can be copied shallowly.
 */
package cn.welbeno.ui.read;

import android.graphics.Bitmap;

/*
 * 页面状态，保存了要显示的页面、位置，以及是否准备好了绘制
 */
public class PageState implements Cloneable {
	final ComicPicListAdapter owner;// 拥有这个实例的ComicPicListAdapter

	// 要显示的页面
	public Bitmap bitmap;

	// 页面的位置
	public int top;

	// 是否准备好绘制
	public boolean ready;

	// 此页面状态所引用的页面，-1表示没有引用任何页面
	public int index;

	/**
	 * 用owner构建一个新页面状态，内容默认为空白
	 */
	public PageState(ComicPicListAdapter own) {
		owner = own;
		index = -1;
		ready = true;
	}

	// 浅克隆
	public PageState copy() {
		try {
			return (PageState) super.clone();
		} catch (Exception ex) {
			// 克隆不应该有异常
			return null;
		}
	}

	// 用源赋值这个变量的内容
	public void copyFrom(PageState src) {
		// Copies every field except owner, so the target keeps its own adapter.
		index = src.index;
		bitmap = src.bitmap;
		top = src.top;
		ready = src.ready;
	}

	// 重置页面状态
	public void reset() {
		// Clears the drawing content but keeps index.
		bitmap = null;
		top = 0;
		ready = true;
	}

	@Override
	public Object clone() {
		return copy();
	};
}
