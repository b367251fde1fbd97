package cn.welbeno.base.utils;

/**
 * Build facts read from the manifest; packTime is the "packtime" meta-data (may be null).
 */
public final class PackInfo {
    public final String packTime;

    public PackInfo(String packTime) {
        this.packTime = packTime;
    }
}
