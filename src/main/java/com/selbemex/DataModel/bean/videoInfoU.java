/*
 * Static shared slots for a related-items array and live-show data; the array and lists stay null
 * until some caller assigns them, so readers must null-check.
 */
package com.selbemex.DataModel.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class videoInfoU {


    public static JSONArray _relateList = null;

    public static String liveShow = "";
    public static String liveName = "";
    public static String liveWeb = "";

    public static List<JSONObject> liveJsons = null;

    public static List<String> liveUrls = null;
    public static List<String> liveImgUrls = null;
    public static List<String> liveNames = null;

}
