package cn.welbeno.base.model;

/**
 * 漫画地区。Indexes are what the server's areaid and the a= parameter carry and what v3_comic
 * stores: 0 全部, 1 大陆, 2 港台, 3 日本, 4 韩国, 5 欧美.
 */
public enum ComicArea {
    COMIC_AREA_ALL("全部"),
    COMIC_AREA_MAINLAND("大陆"),
    COMIC_AREA_HKTW("港台"),
    COMIC_AREA_JAPAN("日本"),
    COMIC_AREA_KOREA("韩国"),
    COMIC_AREA_WEST("欧美");

    private final String name;

    ComicArea(String name) {
        this.name = name;
    }

    /**
     * Out-of-range indexes give COMIC_AREA_ALL.
     */
    public static ComicArea fromIndex(int index) {
        if (index < 0 || index >= values().length)
            return COMIC_AREA_ALL;
        return values()[index];
    }

    public String getName() {
        return name;
    }
}
