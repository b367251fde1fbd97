/*
 * Groups IniEntry objects under a section name in a map keyed by the lower-cased key, so lookups
 * ignore case. The map is created lazily by the first getOrCreateEntry call. Until that call,
 * getEntries returns null, getEntry returns null and isEmpty returns true.
 */
package cn.welbeno.base.config;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 包含信息节
 */
@SuppressLint("DefaultLocale")
public class IniSection {

	/**
	 * 所属的配置读取器
	 */
	private final IniReader owner;

	/**
	 * 信息节名称
	 */
	private String name;

	/**
	 * 信息节中的键值项(HashMap)
	 */
	private Map entries = null;

	/**
	 * 构造函数功能：初始化该节对象+根据提供的对象所有者和节名称
	 * 
	 * @param parentReader
	 *            对象所有者
	 * @param sectionName
	 *            信息节名称
	 */
	public IniSection(IniReader parentReader, String sectionName) {
		this.owner = parentReader;
		this.name = sectionName;
	}

	/**
	 * 功能：寻找该节中指定键项+如果找到返回其对应的IniEntry实例
	 * 
	 * @param key
	 *            键项
	 * @return 键项对应的当前节中的IniEntry实例
	 */
	@SuppressWarnings("unchecked")
	public IniEntry getEntry(String key) {
		boolean hasEntries = (entries != null && entries.size() > 0);
		// The key is lower-cased to match how entries are stored. A null key only throws when the
		// map already has entries, because the short-circuit skips toLowerCase otherwise.
		return hasEntries ? (IniEntry) entries.get(key.toLowerCase()) : null;
	}

	/**
	 * 功能：获取当前节中所有配置项以HashMap的的形式返回+有可能为空
	 * 
	 * @return 配置项(HashMap)
	 */
	public Map getEntries() {
		return entries;
	}

	/**
	 * 功能：如果该节中指定键已存在则返回原IniEntry实例,若不存在则实例化一个并保存+保存到相应HashMap中+最终返回该实例
	 * 
	 * @param key
	 *            键值
	 * @return 当前节中的IniEntry实例
	 */
	@SuppressWarnings("unchecked")
	public IniEntry getOrCreateEntry(String key) {
		IniEntry ent = null;
		if (entries != null) {
			ent = (IniEntry) entries.get(key.toLowerCase());
		} else {
			// The first lookup on a section creates the map, so getEntries stops returning null
			// from here on.
			entries = new HashMap();
		}
		if (ent == null) {
			// The entry itself stores the lower-cased key, so a key passed as "Timeout" is later
			// written out as "timeout".
			ent = new IniEntry(this, key.toLowerCase());
			entries.put(key.toLowerCase(), ent);
		}
		return ent;
	}

	/**
	 * 功能：验证该节中是否存在信息
	 * 
	 * @return HashMap连接不为null且信息条数>0返回false;否则返回true
	 */
	public boolean isEmpty() {
		// A map that was never created counts as empty, the same as a created map with no entries.
		boolean isEmpty = true;
		if (entries != null) {
			isEmpty = entries.isEmpty();
		}
		return isEmpty;
	}
}
