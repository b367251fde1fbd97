package cn.welbeno.service;

/**
 * 资源类型：网络资源/本地部分缓存/本地完全缓存
 */
public enum SourceType {

    /**
     * Declaration order fixes ordinal(), so keep it if ordinals are stored anywhere.
     */
    NET, // 本地无缓存

    LOCAL_PART, // 本地部分缓存

    LOCAL_FULL; // 本地完全缓存
}
