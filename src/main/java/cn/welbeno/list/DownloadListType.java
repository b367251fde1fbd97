package cn.welbeno.list;

/**
 * The stored lists. List ids are ordinal + 1, so keep this order.
 */
public enum DownloadListType {
    LIST_RESTORE("书架"),
    LIST_DOWNLOAD("下载");

    private final String typeName;

    DownloadListType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
