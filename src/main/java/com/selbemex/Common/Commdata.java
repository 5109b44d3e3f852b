package com.selbemex.Common;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.idWall;
import com.selbemex.DataModel.sqlHelper;
import com.selbemex.net.streamDownLoadManager;

/**
 * The application: holds the logged-in user (null when logged out) and does the start-up set-up
 * that the screens rely on.
 */
public class Commdata extends Application {
	private Userinfo user;

	@Override
	public void onCreate() {
		super.onCreate();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		streamDownLoadManager.initSqlManager(new sqlHelper(this));
		idWall.init(getSharedPreferences("SelbemexBabySetting", Context.MODE_PRIVATE));
	}

	public Userinfo getCurrentUser() {
		return user;
	}

	public void setUser(Userinfo _user) {
		user = _user;
	}
}
