/*
 * Declares the permission name string for this package's Getui push service.
 */
package com.ralsaren.assistant;

/**
 * 权限名称定义
 */
public final class Manifest {
    public static final class permission {
        /**
         * 个推SDK权限
         */
        public static final String assistant = "getui.permission.GetuiService.com.ralsaren.assistant";
    }
}
