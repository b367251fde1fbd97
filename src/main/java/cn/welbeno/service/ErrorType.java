package cn.welbeno.service;

/**
 * 错误码
 */
public enum ErrorType {
    /**
     * SUCCESS is also sent through onFinished, so not every value is an error.
     */
    SUCCESS, // 成功,
    NO_NET,// 网络问题
    NET_ERROR, // 下载的各种其他错误
    IO_ERROR,// IO错误
    NO_SDCARD, // 无法访问SD卡
    NOSPACE, // SD卡空间不足
    ONLYWIFI,// 移动网络
    OTHERS
}
