/*
 * Resolves and caches the app's storage directories, each identified by an integer type from 0 to
 * 17. The static initializer fixes the external storage root, the ComicBang folder and the data
 * root once, at class load. getDirectory combines these with a subfolder name, ensures a trailing
 * separator, stores the string in directoryCache, and tries to create the directory the first time
 * a type is requested. Type 1 instead reads mount entries from the system vold.fstab via
 * readMountPoints.
 */
package cn.welbeno.base.utils;

import android.os.Environment;
import android.text.TextUtils;

import cn.welbeno.comicbang.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public final class StoragePaths {
    /**
     * Holds one slot per type; null means not yet resolved, and any stored string, including an
     * empty one, is returned as is on later calls.
     */
    private static String[] directoryCache = new String[18];
    private static final String externalRoot;
    private static final String appRoot;
    private static final String dataRoot;

    static {
        // externalRoot ends with a separator, so appRoot becomes <storage>/ComicBang/ and dataRoot
        // is either that or that plus a dot, giving names like <storage>/ComicBang/.data.
        externalRoot = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
        appRoot = (externalRoot + "ComicBang" + File.separator);
        // Data directories are hidden unless a comic.zhp marker file exists in the storage root
        dataRoot = (appRoot + (!(new File(externalRoot + File.separator + "comic.zhp").exists()) ? "." : ""));
    }

    public static String getDirectory(final int type) {
        // type must lie in 0..17; a negative or larger value throws ArrayIndexOutOfBoundsException
        // here.
        String result = directoryCache[type];
        if (result == null) {
            switch (type) {
                case 0:
                    result = externalRoot;
                    break;

                case 1:
                    String removablePath = "";
                    ArrayList mountPoints;
                    try {
                        mountPoints = readMountPoints();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // This early return skips both caching and directory creation, so the next
                        // call reads the file again.
                        return "";
                    }

                    // Takes the second dev_mount line and its third tab-separated field, the mount
                    // point; fewer entries or fields leave an empty string, which is cached.
                    if ((null != mountPoints) && 1 < mountPoints.size()) {
                        final String mountLine = (String) mountPoints.get(1);
                        final String[] mountData = mountLine.split("\t");
                        if (2 < mountData.length) {
                            removablePath = (mountData[2] + File.separator);
                        }
                    }
                    result = removablePath;
                    break;

                case 2:
                    result = appRoot;
                    break;
                case 3:
                    result = (appRoot + "comic");
                    break;
                case 4:
                    result = (dataRoot + "data");
                    break;
                case 5:
                    result = (dataRoot + "crash");
                    break;
                case 6:
                    result = (dataRoot + "temp");
                    break;
                case 7:
                    result = (dataRoot + "log");
                    break;
                case 8:
                    result = (dataRoot + "important");
                    break;
                case 9:
                    result = (dataRoot + "setting");
                    break;
                case 10:
                    result = (appRoot + "picture");
                    break;
                case 11:
                    result = (externalRoot + "Download");
                    break;
                case 12:
                    result = (dataRoot + "push");
                    break;
                case 13:
                    // Points to the lib folder beside the app's files directory, built from the
                    // parent path of getFilesDir.
                    final String targetFolder = FileUtils.getParentPath(App.getInstance().getFilesDir().getAbsolutePath());
                    result = targetFolder + File.separator + "lib" + File.separator;
                    break;
                case 14:
                    result = (appRoot + "crashbak");
                    break;
                case 15:
                    result = (dataRoot + "thumbcover");
                    break;
                case 16:
                    result = (dataRoot + "database");
                    break;
                case 17:
                    result = (dataRoot + "restorebook");
                    break;

                default:
                    Assertions.assertTrue(false);
                    result = "";
            }

            // Guarantees a trailing separator so callers can append file names directly; for
            // example, case 3 yields <storage>/ComicBang/comic/.
            if (!TextUtils.isEmpty(result) && !result.endsWith(File.separator)) {
                result += File.separator;
            }
            directoryCache[type] = result;
            File dir = new File(result);
            // Creation is tried only on first resolution and mkdirs failures are ignored, so a
            // directory removed later is not recreated by this method.
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    // Collects the dev_mount entries of the system vold.fstab
    private static ArrayList readMountPoints() throws IOException {
        final File mountFile = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");

        BufferedReader reader;
        // A missing file makes FileReader throw FileNotFoundException, an IOException handled by
        // getDirectory.
        reader = new BufferedReader(new FileReader(mountFile));
        final ArrayList pointList = new ArrayList();
        try {
            while (true) {
                final String readText = reader.readLine();
                if (null != readText) {
                    if (readText.startsWith("dev_mount")) {
                        pointList.add(readText);
                    }
                } else {
                    break;
                }
            }
        } finally {
            // Closed in finally so the reader is released even if readLine throws.
            reader.close();
        }

        // Entries keep file order, so index 1 in getDirectory is the second dev_mount line.
        pointList.trimToSize();
        return pointList;
    }
}
