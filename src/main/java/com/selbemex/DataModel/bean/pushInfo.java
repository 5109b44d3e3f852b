/*
 * Static process-wide state in two groups, each with its own done flag, all starting empty or
 * false.
 */
package com.selbemex.DataModel.bean;

/**
 * 用于存储如果二级推送，接收到的actType
 */
public class pushInfo {
   public static String actType = "";
   public static String actCode = "";
   public static String actLink = "";
   public static boolean done = false;

   public static String webActType = "";
   public static String webActCode = "";
   public static boolean webDone = false;
}
