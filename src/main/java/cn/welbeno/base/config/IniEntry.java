/*
 * Holds one key of an INI section with its value and optional comment, and renders them as text:
 * each comment line is prefixed with "#" and ended with CRLF, followed by "key  =  value".
 */
package cn.welbeno.base.config;

import android.text.TextUtils;

/**
 * 包含配置项
 */
final class IniEntry {

	/**
	 * 当前配置项目所属节的连接
	 */
	private final IniSection section;

	/**
	 * 配置项目的键值
	 */
	private String key;

	/**
	 * 配置项目对应的值
	 */
	private String value;

	/**
	 * 配置项目对应的注释
	 */
	private String comment;

	/**
	 * 构造初始化--IniEntry项目
	 * 
	 * @param section
	 *            当前配置项目所属节的连接
	 * @param key
	 *            配置项目的键
	 */
	IniEntry(IniSection section, String key) {
		this.section = section;
		this.key = key;
		this.value = null;
		this.comment = null;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(comment)) {
			// The alternation splits on either LF or CRLF, so the comment "a\r\nb" becomes the two
			// lines "a" and "b".
			String[] commentLines = comment.split("\\n|\\r\\n");
			for (int i = 0; i < commentLines.length; i++) {
				sb.append("#").append(commentLines[i]).append("\r\n");
			}
		}
		sb.append(key).append("  =  ");
		// A null or empty value still writes the key, leaving just "key  =  " with nothing after
		// it.
		if (!TextUtils.isEmpty(this.value)) {
			sb.append(value);
		}
		return sb.toString();
	}
}
