/*
 * Holds app-wide settings: the prefix for compressed image file names, and two server base URLs
 * that system properties can override.
 */
package com.ly.image;

public class GlobalConstants {

    // 压缩图片的文件名前缀，后接时间
    public static String destFileName = "IMG_";

    // 服务器地址：运行和测试时用系统属性指向本机的服务
    public static String SERVER = System.getProperty("image.server", "http://203.0.113.10:8701");
    public static String AI_SERVER = System.getProperty("image.aiServer", "http://203.0.113.1:8701");
}
