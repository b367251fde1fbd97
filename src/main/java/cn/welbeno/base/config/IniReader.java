/*
 * Parses an INI file into ordered sections of entries when constructed, serves reads and writes
 * from that in-memory model, and writes the whole model back only when save is called. Comment
 * lines gathered before a key line become that entry's comment. Key lines that come before any
 * section header are skipped. Save writes each section header, then each entry's own text form,
 * with CRLF line ends and a blank line after each section.
 */
package cn.welbeno.base.config;

import cn.welbeno.base.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读写INI配置文件：[节]、"key  =  value" 项、以#开头的注释
 */
public class IniReader {

	/**
	 * 配置文件路径
	 */
	private final String path;

	/**
	 * 节名称到IniSection，保持文件中的顺序
	 */
	private final Map sections = new LinkedHashMap();

	/**
	 * Reads path when it exists; a missing file gives an empty reader.
	 */
	public IniReader(String path) {
		this.path = path;
		load();
	}

	@SuppressWarnings("unchecked")
	private void load() {
		// A null text leaves the map empty, so every lookup returns null until values are set.
		String text = FileUtils.readText(path);
		if (text == null) {
			return;
		}
		IniSection section = null;
		StringBuilder comment = new StringBuilder();
		// The pattern splits on both LF and CRLF line ends.
		for (String raw : text.split("\\r?\\n")) {
			String line = raw.trim();
			if (line.length() == 0) {
				continue;
			}
			if (line.startsWith("#")) {
				// Comment lines belong to the entry that follows them.
				if (comment.length() > 0) {
					comment.append("\n");
				}
				comment.append(line.substring(1));
			} else if (line.startsWith("[") && line.endsWith("]")) {
				section = getOrCreateSection(line.substring(1, line.length() - 1).trim());
				// Comments just above a section header are dropped, not carried over to the
				// section's first key.
				comment.setLength(0);
			} else if (section != null && line.indexOf('=') > 0) {
				// Only the first '=' splits the line, so "url = a=b" gives key "url" and value
				// "a=b".
				int eq = line.indexOf('=');
				IniEntry entry = section.getOrCreateEntry(line.substring(0, eq).trim());
				entry.setValue(line.substring(eq + 1).trim());
				if (comment.length() > 0) {
					entry.setComment(comment.toString());
					comment.setLength(0);
				}
			}
		}
	}

	public IniSection getSection(String name) {
		return (IniSection) sections.get(name);
	}

	@SuppressWarnings("unchecked")
	public IniSection getOrCreateSection(String name) {
		IniSection section = getSection(name);
		if (section == null) {
			section = new IniSection(this, name);
			sections.put(name, section);
		}
		return section;
	}

	/**
	 * The value of key in section, or null when either is absent.
	 */
	public String getValue(String section, String key) {
		IniSection sec = getSection(section);
		IniEntry entry = (sec == null) ? null : sec.getEntry(key);
		return (entry == null) ? null : entry.getValue();
	}

	public void setValue(String section, String key, String value) {
		getOrCreateSection(section).getOrCreateEntry(key).setValue(value);
	}

	/**
	 * Writes every non-empty section back to the file; false when it cannot be written.
	 */
	public boolean save() {
		StringBuilder sb = new StringBuilder();
		Iterator it = sections.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry item = (Map.Entry) it.next();
			IniSection section = (IniSection) item.getValue();
			// A section with no entries, such as a header with no keys under it, is left out of
			// the file.
			if (section.isEmpty()) {
				continue;
			}
			sb.append("[").append(item.getKey()).append("]\r\n");
			Iterator entries = section.getEntries().values().iterator();
			while (entries.hasNext()) {
				sb.append(entries.next()).append("\r\n");
			}
			sb.append("\r\n");
		}
		FileUtils.prepareFile(path);
		try {
			// The file is rewritten whole from the model, so lines the parser skipped do not come
			// back.
			Writer writer = new OutputStreamWriter(new FileOutputStream(new File(path)), "UTF-8");
			try {
				writer.write(sb.toString());
			} finally {
				writer.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
