/*
 * Handles the ".info" files kept beside a source file: findInfoFile lists "<name>.*.info" in the
 * same directory, and deleteInfoFile and replaceFile build on it.
 */
package cn.welbeno.service;

import java.io.File;

import cn.welbeno.base.utils.FileUtils;

public final class InfoFiles {

    private static InfoFiles instance = new InfoFiles();

    // 信息文件与源文件同目录，文件名为 "<文件名>.*.info"
    public static File findInfoFile(String src) {
    	File path = null;
        String root = FileUtils.getParentPath(src);

        String fileName = FileUtils.getFileName(src);


        File[] files = FileUtils.listFiles(root, fileName + ".*." + "info");

        // Only the first match is used; if the source file itself no longer exists, that info file
        // is deleted and null is returned.
        if (files != null) {
            if (FileUtils.exists(src)) {
            	path = files[0];
            } else {
                files[0].delete();
            }
        }

        return path;
    }

    public static boolean replaceFile(String dest, String src) {

        deleteInfoFile(dest);
        // When dest and src are the same path, only the info file is removed, no move is made, and
        // true is returned.
        if (!dest.equals(src))
            return FileUtils.moveFile(dest, src, true);

        return true;
    }

    public static void deleteInfoFile(String src) {
        File file = findInfoFile(src);

        if (file != null)
            file.delete();
    }
}
