/*
 * Plain holder for a page's name, url and index, without logic.
 */
package cn.welbeno.base.model;

/**
 * 图片引用信息
 */
public class PageRef {
    public String name;
    public String url;
    public int index;
}
