package cn.welbeno.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * 文件操作
 */
public final class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean mkdirs(String path) {
        return new File(path).mkdirs();
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left.
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Creates the parent folders of path.
     */
    public static boolean prepareFile(String path) {
        File parent = new File(path).getParentFile();
        return parent == null || parent.exists() || parent.mkdirs();
    }

    public static boolean copyFile(String src, String dest) {
        if (src == null || dest == null) {
            return false;
        }
        return copyFile(new File(src), new File(dest));
    }

    /**
     * Overwrites dest; false when src cannot be read or dest cannot be written.
     */
    public static boolean copyFile(File src, File dest) {
        if (!src.isFile()) {
            return false;
        }
        prepareFile(dest.getPath());
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buf = new byte[8192];
                    int read;
                    while ((read = in.read(buf)) != -1) {
                        out.write(buf, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            dest.delete();
            return false;
        }
    }

    /**
     * Moves src to dest; an existing dest is replaced only when overwrite is set.
     */
    public static boolean moveFile(String dest, String src, boolean overwrite) {
        File destFile = new File(dest);
        File srcFile = new File(src);
        if (destFile.exists()) {
            if (!overwrite) {
                return false;
            }
            delete(destFile);
        }
        prepareFile(dest);
        if (srcFile.renameTo(destFile)) {
            return true;
        }
        return copyFile(srcFile, destFile) && srcFile.delete();
    }

    /**
     * The whole file as UTF-8 text, null when it cannot be read.
     */
    public static String readText(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        byte[] data = IoUtils.readFileAsBytes(new File(path));
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The entries of dir, null when it holds none or is no folder.
     */
    public static File[] listFiles(String dir) {
        File[] files = new File(dir).listFiles();
        return (files == null || files.length == 0) ? null : files;
    }

    /**
     * The entries of dir whose names match pattern, where '*' stands for any text; null when none
     * match.
     */
    public static File[] listFiles(String dir, String pattern) {
        StringBuilder regex = new StringBuilder();
        String[] pieces = pattern.split("\\*", -1);
        for (int i = 0; i < pieces.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(pieces[i]));
        }
        final Pattern matcher = Pattern.compile(regex.toString());
        File[] files = new File(dir).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File folder, String name) {
                return matcher.matcher(name).matches();
            }
        });
        return (files == null || files.length == 0) ? null : files;
    }

    /**
     * The folder part of path, without the trailing separator.
     */
    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
