/*
 * Holds shared static values: one fixed path string, plus mutable fields that read null or zero
 * until assigned.
 */
package com.tw.valmeno;

import java.util.List;

/**
 * 静态标识
 */
public class Constant {
    public final static String path = "/examplevendor";
    /**
     * 标题栏高度
     */
    public static int titleBarHeight;
    public static List<String> data ;
    public static List<String> locationGroup ;
    /**
     * 车类型
     */
    public static List<String> TypeList ;

}
