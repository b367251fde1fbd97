package cn.welbeno.base.cache;

import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Entries kept as files, one folder per category. Each entry has a file named by the MD5 of its key
 * and a ".exp" file beside it holding the time it goes out of date (milliseconds).
 */
class Cache {

    private String entryPath(String category, String key) {
        return StoragePaths.getDirectory(4) + "cache" + File.separator + category + File.separator
                + md5(key);
    }

    /**
     * Path of the entry's file, or null when nothing is stored. Out-of-date entries still count.
     */
    String getValue(String category, String key) {
        String path = entryPath(category, key);
        return FileUtils.exists(path) ? path : null;
    }

    String getText(String category, String key) {
        return FileUtils.readText(entryPath(category, key));
    }

    /**
     * True when the entry must be fetched again: nothing is stored or its lifetime is over.
     */
    boolean hasEntry(String category, String key) {
        String path = entryPath(category, key);
        String expires = FileUtils.readText(path + ".exp");
        if (!FileUtils.exists(path) || expires == null) {
            return true;
        }
        try {
            return System.currentTimeMillis() >= Long.parseLong(expires.trim());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    void putText(String category, int unitSeconds, int time, String key, String value) {
        try {
            putBytes(category, unitSeconds, time, key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Stores value for unitSeconds × time seconds, e.g. 3600 × 24 for a day.
     */
    void putBytes(String category, int unitSeconds, int time, String key, byte[] value) {
        String path = entryPath(category, key);
        long expires = System.currentTimeMillis() + (long) unitSeconds * time * 1000L;
        FileUtils.prepareFile(path);
        if (write(path, value)) {
            write(path + ".exp", String.valueOf(expires).getBytes());
        }
    }

    void clearCategory(String category) {
        FileUtils.delete(StoragePaths.getDirectory(4) + "cache" + File.separator + category);
    }

    private static boolean write(String path, byte[] data) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
