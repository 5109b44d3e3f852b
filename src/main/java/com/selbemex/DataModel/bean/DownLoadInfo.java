/*
 * Parallel static arrays shared by every download, indexed by slot; Async reads a slot's vid,
 * title and urls and writes its progress, sizes and resume position back. vid starts filled so no
 * slot's vid is null.
 */
package com.selbemex.DataModel.bean;

import com.selbemex.asynctask.Async;

import java.util.Arrays;

/**
 * Slots of the running downloads; one index per download, maxFile+1 of them.
 */
public class DownLoadInfo {
	private static final int SLOTS = 5;
	public static String[] vid = new String[SLOTS];
	public static String[] title = new String[SLOTS];
	public static String[] uname = new String[SLOTS];
	public static String[] imgUrl = new String[SLOTS];
	public static String[] url = new String[SLOTS];
	public static Async[] videoTask = new Async[SLOTS];
	public static Async[] imgTask = new Async[SLOTS];
	public static int[] progress = new int[SLOTS];
	public static int[] fileLength = new int[SLOTS];
	public static int[] fileCurrentSize = new int[SLOTS];
	public static int[] downloadPosition = new int[SLOTS];

	static {
		Arrays.fill(vid, "");
	}
}
