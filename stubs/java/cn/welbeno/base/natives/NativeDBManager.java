// Stand-in for the native database helper library (not part of the sources). It loads no native
// code; initDb only makes sure the database folder exists, and the app then uses SQLite as usual.
package cn.welbeno.base.natives;

import java.io.File;

public class NativeDBManager {
    private static final NativeDBManager instance = new NativeDBManager();

    public static NativeDBManager getInstance() {
        return instance;
    }

    public void initDb(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }
}
