/*
 * Keeps, for each key, the last read page and a read count in three parallel lists that share one
 * index, capped at 20 entries by dropping the oldest one. load restores the lists from a
 * preferences string and save writes them back, each entry stored as key-page-count. putReadPage
 * resets the count whenever the page changes, while updateReadCount sets it directly.
 */
package cn.welbeno.reader;

import android.text.TextUtils;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.utils.JsonUtils;
import cn.welbeno.base.utils.StringUtils;

import java.util.ArrayList;

public class ReadProgressCache {
    private static ReadProgressCache instance = new ReadProgressCache();
    private final int capacity = 20;
    /**
     * keys, values and counts must stay the same length, so every add or remove touches all three.
     */
    private ArrayList keys = new ArrayList();
    private ArrayList values = new ArrayList();
    private ArrayList counts = new ArrayList();

    private ReadProgressCache() {
    }

    public static ReadProgressCache getInstance() {
        return instance;
    }

    /**
     * Returns -1 for an unknown key.
     */
    public int getReadPage(String key) {
        if (this.keys.contains(key)) {
            int index = this.keys.indexOf(key);
            if (index < this.values.size()) {
                return (Integer) this.values.get(index);
            }
        }

        return -1;
    }

    /**
     * Negative pages are ignored. A new key arriving when the list holds exactly capacity entries
     * evicts index 0, the earliest added, and starts with count 0. An existing key keeps its
     * position, so updating it does not save it from eviction. Example: with page 4 stored,
     * putting 4 again keeps the count, and putting 5 resets it to 0.
     */
    public void putReadPage(String key, int page) {
        if (page >= 0) {
            int index = this.keys.indexOf(key);

            if (index == -1) {
                if (this.keys.size() == this.capacity) {
                    this.keys.remove(0);
                    this.values.remove(0);
                    this.counts.remove(0);
                }

                this.keys.add(key);
                this.values.add(Integer.valueOf(page));
                this.counts.add(Integer.valueOf(0));
            } else {
                int lastPage = (Integer) this.values.get(index);
                this.values.set(index, Integer.valueOf(page));

                if (lastPage != page) {
                    this.counts.set(index, Integer.valueOf(0));
                }
            }
        }
    }

    /**
     * Returns 0 for an unknown key.
     */
    public int getReadCount(String key) {
        if (this.keys.contains(key)) {
            int index = this.keys.indexOf(key);
            if (index < this.counts.size()) {
                return (Integer) this.counts.get(index);
            }
        }

        return 0;
    }

    /**
     * Entries are appended to whatever is already held. A string that does not parse is cleared
     * from preferences. Each entry is split on '-' and kept only with exactly three parts and a
     * numeric page, while a bad count becomes 0; "abc-12-3" gives key abc, page 12, count 3, and a
     * key that itself contains '-' yields more parts and is dropped.
     */
    public void load() {
        String jsonStr = PrefsHelper.getString("readpart", "comic_read_part", "");

        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        ArrayList list = JsonUtils.parseList(jsonStr);

        if (list == null) {
            PrefsHelper.putString("readpart", "comic_read_part", "", false);
            return;
        }

        for (String segment : (ArrayList<String>) list) {
            String[] parts = StringUtils.split(segment, '-');

            if (parts.length == 3) {
                int page = StringUtils.parseIntOrDefault(parts[1], -1);

                if (page != -1) {
                    this.keys.add(parts[0]);
                    this.values.add(Integer.valueOf(page));
                    int count = StringUtils.parseIntOrDefault(parts[2], 0);
                    this.counts.add(Integer.valueOf(count));
                }
            }
        }
    }

    /**
     * Only existing keys change; negative counts are ignored.
     */
    public void updateReadCount(String key, int count) {
        if (count >= 0) {
            int index = this.keys.indexOf(key);

            if (index != -1) {
                this.counts.set(index, Integer.valueOf(count));
            }
        }
    }

    /**
     * With no entries nothing is written, so the stored string stays as it was.
     */
    public void save() {
        if (this.keys.isEmpty()) {
            return;
        }

        ArrayList list = new ArrayList();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < this.keys.size(); i++) {
            builder.setLength(0);
            builder.append((String) this.keys.get(i));
            builder.append('-');
            builder.append(this.values.get(i));
            builder.append('-');
            builder.append(this.counts.get(i));
            list.add(builder.toString());
        }

        // The list's toString form is stored, for example "[abc-12-3, xyz-4-0]".
        PrefsHelper.putString("readpart", "comic_read_part", list.toString(), false);
    }
}
