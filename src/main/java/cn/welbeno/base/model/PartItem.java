/*
 * Shared chapter fields with a shallow copy made through Object.clone. clone delegates to copy, so
 * a subclass that overrides copy changes both.
 */
package cn.welbeno.base.model;

public class PartItem implements Cloneable {

    public String partId = "";
    public String name = "";
    public int pageSum;
    public boolean isNew;//是否最新
    public PartType type;
    public int pos; //在volumes中的位置

    public PartItem copy() {
        PartItem part = null;
        try {
            part = (PartItem) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return part;
    }

    public int nameHashCode() {
        // name must be non-null; it starts as empty.
        return name.hashCode();
    }

    @Override
    public Object clone() {
        return copy();
    }

}
