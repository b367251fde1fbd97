package cn.welbeno.base.model;

/**
 * 漫画题材。Indexes are what the server's typeid and the t= parameter carry and what v3_comic
 * stores: 0 全部, 1 热血, 2 恋爱, 3 搞笑, 4 冒险, 5 校园, 6 科幻, 7 悬疑; COMIC_TYPE_MAX (8) is
 * not a type.
 */
public enum ComicType {
    COMIC_TYPE_ALL("全部"),
    COMIC_TYPE_HOT_BLOOD("热血"),
    COMIC_TYPE_LOVE("恋爱"),
    COMIC_TYPE_FUNNY("搞笑"),
    COMIC_TYPE_ADVENTURE("冒险"),
    COMIC_TYPE_CAMPUS("校园"),
    COMIC_TYPE_SCIFI("科幻"),
    COMIC_TYPE_MYSTERY("悬疑"),
    COMIC_TYPE_MAX("");

    private final String name;

    ComicType(String name) {
        this.name = name;
    }

    /**
     * Indexes outside 0 .. MAX - 1 give COMIC_TYPE_ALL.
     */
    public static ComicType fromIndex(int index) {
        if (index < 0 || index >= COMIC_TYPE_MAX.ordinal())
            return COMIC_TYPE_ALL;
        return values()[index];
    }

    public String getName() {
        return name;
    }
}
