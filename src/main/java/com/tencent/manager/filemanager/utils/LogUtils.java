/*
 * Offers w, v, i, d and e log calls, each with or without a tag; the method bodies are empty, so a
 * call produces no output.
 */
package com.tencent.manager.filemanager.utils;

public class LogUtils {
    /**
     * The tag is the frame's fully qualified class name.
     */
    private static String getDefaultTag(StackTraceElement element) {
        return element.getClassName();
    }

    private static String getFormatMsg(StackTraceElement element, String msg) {
        return element.getClassName() + "." + element.getMethodName() + "."
                + element.getLineNumber() + ":\n" + msg;
    }


    public static void w(String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void v(String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void i(String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void d(String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
