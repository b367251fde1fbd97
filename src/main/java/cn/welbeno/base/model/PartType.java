/*
 * Two part kinds; fromIndex maps any out-of-range stored ordinal to CMPART_VOLUME.
 */
package cn.welbeno.base.model;

public enum PartType {

    CMPART_VOLUME, CMPART_ISSUE;

    public static PartType fromIndex(int index) {
        if (index < 0 || index >= values().length)
            return CMPART_VOLUME;
        return values()[index];
    }
}
