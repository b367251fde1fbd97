package cn.welbeno.base.model;

/**
 * 用于排序漫画的字段
 */
public enum SortType {
    /**
     * SORT_NONE comes first, so ordinal 0 means no sorting.
     */
    SORT_NONE, // 不排序
    SORT_BY_UPDATE_TIME, // 更新时间
    SORT_BY_FAVORITE_NUM, // 关注数
    SORT_BY_WATCH_NUM, // 观看数
    SORT_BY_SCORE, // 评分
}
