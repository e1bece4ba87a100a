package com.eldalin.calm.miracast.permission;

/**
 * @desc:操作结果枚举
 */
public enum Permissions {

    /**
     * 已授予
     */
    GRANTED,

    /**
     * 已拒绝
     */
    DENIED,

    /**
     * 未找到需要授予的权限
     */
    NOT_FOUND,

    /**
     * 授权处理完成
     */
    COMPLETE,

}
