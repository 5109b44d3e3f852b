/*
 * Stores a list of ids in SharedPreferences as indexed keys wall_id<i> and wall_id_time<i>, plus a
 * wallSize count. init must run first, because it loads idGroup and drops day-old entries. addId
 * and delId change the list, then updateWall rewrites every index and commits.
 */
package com.selbemex.DataModel;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class idWall {
    private static SharedPreferences settings = null;
    /**
     * Shared with updateWall; the removals init makes here stay uncommitted until the next
     * updateWall commits this editor.
     */
    private static SharedPreferences.Editor editor = null;

    public static List<String> idGroup = null;

    private static int wallSize = 0;

    public static void init(SharedPreferences _settings) {
        idGroup = new ArrayList<String>();
        settings = _settings;
        editor = settings.edit();
        wallSize = settings.getInt("wallSize", 0);
        // n keeps the stored count as the loop bound while wallSize drops for each expired entry
        for (int i = 0, n = wallSize; i < n; i++) {
            Date nowDate = Calendar.getInstance().getTime();
            // entries older than one day expire
            if (nowDate.getTime() - settings.getLong("wall_id_time" + i, 0) > 24*60*60*1000) {
                editor.remove("wall_id" + i);
                editor.remove("wall_id_time" + i);
                wallSize--;
            } else {
                idGroup.add(settings.getString("wall_id" + i, ""));
            }
        }
    }

    public static List delId(String _id) {
        for (int i = 0; i < idGroup.size(); i++) {
            if (idGroup.get(i).equals(_id)) {
                idGroup.remove(_id);
                wallSize--;
                SharedPreferences.Editor editor = settings.edit();
                // With three ids, deleting one makes wallSize 2, so the now-unused index 2 is
                // removed before updateWall rewrites indexes 0 and 1.
                editor.remove("wall_id" + wallSize).remove("wall_id_time" + wallSize).commit();
                updateWall();
                break;
            }
        }
        return idGroup;
    }

    /**
     * There is no duplicate check, so an id can be added twice; delId then removes one copy per
     * call.
     */
    public static List addId(String _id) {
        idGroup.add(_id);
        wallSize++;
        updateWall();
        return idGroup;
    }

    public static Boolean checkId(String _id) {
        Boolean isIn = false;
        for (int i = 0; i < idGroup.size(); i++) {
            if (idGroup.get(i).equals(_id)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    /**
     * Every entry gets the current time, so each add or delete resets the one-day expiry for all
     * stored ids.
     */
    private static void updateWall() {
        for (int i = 0; i < idGroup.size(); i++) {
            editor.remove("wall_id" + i);
            editor.remove("wall_id_time" + i);
            Date nowDate = Calendar.getInstance().getTime();
            editor.putString("wall_id" + i , idGroup.get(i));
            editor.putLong("wall_id_time" + i , nowDate.getTime());
        }
        editor.putInt("wallSize", idGroup.size()).commit();
    }
}
