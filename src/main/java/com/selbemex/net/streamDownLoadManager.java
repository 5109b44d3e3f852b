/*
 * Manages a fixed set of download slots kept in DownLoadInfo's parallel static arrays, backed by a
 * downList table in SQLite and by files under sdcardRoot plus filepath. initSqlManager must run
 * first, because it opens mDB and sets sdcardRoot, and every database method uses mDB.
 * downloadVideo and downloadMusic fill the slot at currentFile, start Async tasks through
 * saveToSDCard and insert a row with done set to 0. Pause, resume, stop, restart and the progress
 * queries find a slot by vid through findIndex. downLoadTotal rises when a video or music task
 * starts and falls on stop, done and cancel.
 */
package com.selbemex.net;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.selbemex.DataModel.bean.DownLoadInfo;
import com.selbemex.DataModel.sqlHelper;
import com.selbemex.asynctask.Async;

import java.io.File;

import org.json.JSONObject;

public class streamDownLoadManager {
	private static sqlHelper downloadDbManager;
	private static SQLiteDatabase mDB;
	/**
	 * Stays "" until initSqlManager or ExistSDCard sets it, so any path built before then starts
	 * at filepath itself.
	 */
	private static String sdcardRoot = "";
	public static String filepath = "/babyapp/media/";
	
	private static Boolean hadSdcard = false;
	
	private static int maxFile = 4;//同时下载数量上限，也是下载数组的最大下标
	/**
	 * Number of slots holding a running video or music task. New downloads are refused only once
	 * it exceeds maxFile, so with maxFile 4 five starts go through and the sixth is refused.
	 */
	private static int downLoadTotal = 0;
	/**
	 * Slot the next download writes into; saveToSDCard moves it forward after a video or music
	 * task starts.
	 */
	private static int currentFile = 0;
	
	public static void initSqlManager(sqlHelper _manager){
		downloadDbManager = _manager;
		mDB = downloadDbManager.getWritableDatabase();
		sdcardRoot = Environment.getExternalStorageDirectory().toString();//SD卡根目录
	}
	//判断SD卡是否存在并且可用
	public static boolean ExistSDCard(){
		// Returns the mount state alone, not whether the media directory could be created.
		if (Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
			hadSdcard = true;
			if(sdcardRoot.equals("")){
				sdcardRoot = Environment.getExternalStorageDirectory().toString();//SD卡根目录
			}
			createDir(sdcardRoot+filepath);
		} else {
			hadSdcard = false;
		}
		return hadSdcard;
	}
	
	/**
	 * True when the path already exists, as a file or a directory, or when mkdirs creates it;
	 * false when mkdirs fails or anything throws.
	 */
	private static boolean createDir(String _path){
		try {
			  File dir = new File(_path);		  		
			   if(dir.exists()){
				  return true;   			  
			   }else{			
				   Log.d("LOGCAT", "creat dir:"+_path);
				if(dir.mkdirs()){			  
					   return true;
				}
			}
			   return false;
			} catch(Exception e) {
			   return false;
			}   
	}
	
	//获取当前可用空间
	public static long getSDFreeSize(){  
             //取得sdcard文件路径  
            File path = Environment.getExternalStorageDirectory();   
            // StatFs counts blocks, so free bytes are available blocks times block size,
            // multiplied as long and then integer-divided twice by 1024. For example, 3,000,000
            // blocks of 4096 bytes is 12,288,000,000 bytes, which gives 11718 MB.
            StatFs sf = new StatFs(path.getPath());   
            //获取单个数据块的大小(Byte)  
            long blockSize = sf.getBlockSize();   
            //空闲的数据块的数量  
            long freeBlocks = sf.getAvailableBlocks();  
            //返回SD卡空闲大小  
            return (freeBlocks * blockSize)/1024 /1024; //单位MB  
   }
	//获取总空间
	public static long getSDAllSize(){  
        //取得sdcard文件路径  
       File path = Environment.getExternalStorageDirectory();   
       // Same as getSDFreeSize but over the total block count; any fraction of a MB is dropped.
       StatFs sf = new StatFs(path.getPath());   
       //获取单个数据块的大小(Byte)  
       long blockSize = sf.getBlockSize();   
       //数据块的总数量  
       long allBlocks = sf.getBlockCount();
       //返回SD卡总大小  
       return (allBlocks * blockSize)/1024 /1024; //单位MB
	}
	/**
	 * 开始视频下载
	 * @return 返回当前下载情况
	 */
	public static String downloadVideo(JSONObject videoInfo){	
		// The running count is checked before anything else, so a full manager neither reads the
		// JSON nor touches the database.
		if(downLoadTotal>maxFile){
			return "下载进程已满";
		}
		try{
		// getString throws for a missing key, and checkdownLoaded throws for a non-numeric vid;
		// the catch below turns either case into the "下载失败" reply.
		String imgUrl = videoInfo.getString("imageUrl");
		final String vid = videoInfo.getString("vid");
		String vname = videoInfo.getString("vname");
		String uname = videoInfo.getString("uname");
		String downUrl = videoInfo.getString("downUrl");
		if(checkdownLoaded(vid)==true){//如果已在下载列表中
			return "视频已下载";
		}
		// a slot still holding a vid belongs to another download, so move on to a free one
		for(int _n=0;_n<maxFile&&!DownLoadInfo.vid[currentFile].equals("");_n++){currentFile = currentFile<maxFile ? currentFile+1 : 0;}
		DownLoadInfo.vid[currentFile] = vid;
		DownLoadInfo.title[currentFile] = vname;
		DownLoadInfo.uname[currentFile] = uname;
		DownLoadInfo.imgUrl[currentFile] = imgUrl;
		// The image task must start first: it runs while currentFile still points at this slot,
		// and saveToSDCard("video") then moves currentFile on.
		saveToSDCard("img");//开启线程下载图片
		DownLoadInfo.url[currentFile] = downUrl;
		saveToSDCard("video");//开启线程下载视频
		//记录添加下载
		
		Runnable collectRunnable = new Runnable() {
			public void run() {		
				
				// Reports the download for this vid on the thread pool, off the calling thread;
				// its result is not used.
				httpData.getDownloadCollect(vid);
			}
		};
		ThreadPoolUtils.execute(collectRunnable);	
		
		String msg;
		ContentValues cv = new ContentValues();
        cv.put("vid",vid);
        cv.put("type","video");
        cv.put("vname",vname);
        cv.put("uname",uname);
        cv.put("imgUrl",imgUrl);
        cv.put("vUrl", downUrl);
        cv.put("done", 0);
        // insert returns the new row id, or -1 on error, so >=0 means a row was written. The tasks
        // are already running in either case.
        if(mDB.insert("downList", "null", cv)>=0){
        	msg = "下载进行中，您可以在下载列表中查看。";
		}else{
			msg = "下载记录插入失败。";
			}
        return msg;
		}catch(Exception e){
			return "下载失败";
		}
        
	
	}
	public static String downloadMusic(JSONObject musicInfo){	
		if(downLoadTotal>maxFile){
			return "下载进程已满";
		}
		try{
		// Music has no image: the row gets type "music" and an empty imgUrl, and downloadRestart
		// reads that type back to restart it as music.
		String downUrl = musicInfo.getString("downUrl");
		String vid = musicInfo.getString("vid");
		String vname = musicInfo.getString("vname");
		if(checkdownLoaded(vid)==true){//如果已在下载列表中
			return "视频已下载";
		}
		// a slot still holding a vid belongs to another download, so move on to a free one
		for(int _n=0;_n<maxFile&&!DownLoadInfo.vid[currentFile].equals("");_n++){currentFile = currentFile<maxFile ? currentFile+1 : 0;}
		DownLoadInfo.vid[currentFile] = vid;
		DownLoadInfo.title[currentFile] = vname;
		// clearSlot does not reset uname, so it is blanked here in case the slot held an earlier
		// video's uploader.
		DownLoadInfo.uname[currentFile] = ""; 
		Log.d("LOGCAT", "downPath:"+downUrl+"\n"+vname+".mp3");
		DownLoadInfo.url[currentFile] = downUrl;
		saveToSDCard("music");//开启线程下载音乐
		//记录添加下载
		
			String msg;
			ContentValues cv = new ContentValues();			   
		   cv.put("vid",vid);
		   cv.put("type","music");
		   cv.put("vname",vname);
		   cv.put("uname","");
		   cv.put("imgUrl","");
		   cv.put("vUrl", downUrl);
		   cv.put("done", 0);
		   if(mDB.insert("downList", "null", cv)>=0){
		   	msg = "下载进行中，您可以在下载列表中查看。";
		}else{
			msg = "下载记录插入失败。";
			}
		   return msg;
		}catch(Exception e){
			return "下载失败";
		}  
	}
	
	/**
	 * 查询视频是否已在下载列表中
	 * @param _vid 要查询的视频ID
	 * @return true 已在列表中 false 不在列表中
	 */
	private static boolean checkdownLoaded(String _vid) {
		// The NumberFormatException is not caught here and reaches the caller's catch.
		Integer.parseInt(_vid);//vid必须为数字，否则抛出异常
		String[] columns = new String[]{"vid"};//要查询的列名
		//查询条件
		String selection = "vid=?";
		String[] selectionArgs = new String[]{_vid};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = "1";
		  
		// Any row for the vid counts, finished or not, so a vid stays blocked until delVideoInDB
		// removes its row.
		Cursor c = mDB.query("downList", columns, selection, selectionArgs, groupBy, having, orderBy,limit);		  
		c.moveToFirst();
		Boolean _downBefor = false;
		if(c.getCount()>0){
			_downBefor = true;
		}
		c.close();				
		return _downBefor;	  
	}

	
	/**
	 * 执行下载任务
	 * @param type 下载类型
	 */
	private static void saveToSDCard(String type) {
		String _path = sdcardRoot + filepath;
		createDir(_path);
		// Video and music tasks go into videoTask, which pause, resume, stop and isLoading
		// consult. Image tasks go into imgTask and change neither currentFile nor the count.
		Async asyncTask = new Async();
		if(type.equals("video")){//开启视频下载
			DownLoadInfo.videoTask[currentFile] = asyncTask;
			asyncTask.execute(String.valueOf(currentFile),type);
			// currentFile cycles 0,1,2,3,4,0 and so on, so every DownLoadInfo slot array needs at
			// least maxFile+1 entries. downloadVideo and downloadMusic step past slots still taken.
			if(currentFile<maxFile){
				currentFile++;
			}else{
				currentFile = 0;
			}
			downLoadTotal++;
		}else if(type.equals("img")){
			DownLoadInfo.imgTask[currentFile] = asyncTask;
			asyncTask.execute(String.valueOf(currentFile),type);
		}else if(type.equals("music")){
			//music 
			DownLoadInfo.videoTask[currentFile] = asyncTask;
			asyncTask.execute(String.valueOf(currentFile),type);
			if(currentFile<maxFile){
				currentFile++;
			}else{
				currentFile = 0;
			}
			downLoadTotal++;
		}		
	}
	
	//保存广告图片
	public static void saveAdPic(String _url, String _name) {
		String _path = sdcardRoot + filepath;
		createDir(_path);
		Async asyncTask = new Async();
		// Passes "0" with the URL and name as extra arguments; it touches neither a DownLoadInfo
		// slot nor downLoadTotal here.
		asyncTask.execute("0","adImg",_url,_name);
				
	}
	
	//暂停下载
	public static void downloadPause(final String _vid){
		// Only the video or music task is paused. An unknown vid, or a slot with no task, is
		// ignored.
		int _index = findIndex(_vid);
		if(_index>=0&&DownLoadInfo.videoTask[_index]!=null){
			DownLoadInfo.videoTask[_index].pause();
		}
		
	}
	//继续下载
	public static void downloadGoon(final String _vid){
		int _index = findIndex(_vid);
		if(_index>=0&&DownLoadInfo.videoTask[_index]!=null){
			DownLoadInfo.videoTask[_index].resume();
		}
		
	}
	
	/**
	 * Cancels and nulls the task but keeps the vid in its slot, so findIndex still finds it and
	 * downloadRestart can reuse that slot.
	 */
	public static void downloadStop(final String _vid){
		int _index = findIndex(_vid);
		if(_index>=0){
			if(DownLoadInfo.videoTask[_index]!=null){
				DownLoadInfo.videoTask[_index].cancel(true);
				DownLoadInfo.videoTask[_index] = null;
				downLoadTotal--;
			}	
		}			
	}
	//重新开始下载
	public static void downloadRestart(final String _vid){
		String _path = sdcardRoot + filepath;
		createDir(_path);
		int _index = findIndex(_vid);
		if(_index>=0){
			Async asyncTask = new Async();
			// Restart reuses the slot already holding this vid and starts it as the type of its row.
			// currentFile does not move.
			Cursor c = mDB.query("downList", new String[]{"type"}, "vid=?", new String[]{_vid}, null, null, null);
			// Falls back to "video" when the vid has no row.
			String type = c.moveToFirst() ? c.getString(0) : "video";
			c.close();
			// A task that ended without finishing still counts as running, so only an empty slot
			// raises the count.
			if(DownLoadInfo.videoTask[_index]==null) downLoadTotal++;
			DownLoadInfo.videoTask[_index] = asyncTask;
			asyncTask.execute(String.valueOf(_index),type);
		}		
	}
	 //判断文件是否存在 返回true存在 false不存在
	 public static boolean isFileExists(final String fileName) {  
	        // Only the ".jpg" form of the name is checked.
	        File file = new File(sdcardRoot + filepath + fileName+".jpg");
	        if(file != null && file.exists() && !file.isDirectory()){   
	        	return true;
	        }else{
	        	return false;
	        }
	        		  
	  }// isDirectory()判断是否是文件夹，exists()文件或者文件夹是否存在
	 //返回sd卡路径
	public static String getSdPath(){
		return sdcardRoot;
	}
	//返回下载路径
	public static String getDownloadPath() {
		return sdcardRoot + filepath;
	}
	//删除指定文件
	public static boolean delSDFile(String fileName) {
		boolean ifDel = false;
		// fileName must carry its extension, as in the vid+".mp4" names cancelTask passes.
		File file = new File(sdcardRoot + filepath + fileName);
        if(file != null && file.exists() && !file.isDirectory()){   
        	file.delete();
        	ifDel = true;
        }
        return ifDel;
	}
	
		/**
		 * A vid that is in no slot gives 0, so 0 can mean either no progress or an unknown vid.
		 */
		public static int queryDownloadPercent(final String _vid){
			int _vIndex = findIndex(_vid);
			if(_vIndex>=0){
				return DownLoadInfo.progress[findIndex(_vid)];
			}else{
				return 0;
			}
			
		}
		public static int queryFileSize(final String _vid){
			int _vIndex = findIndex(_vid);
			if(_vIndex>=0){
				return DownLoadInfo.fileLength[findIndex(_vid)];
			}else{
				return 0;
			}
			
		}
		public static int queryCurrentFileSize(final String _vid){
			int _vIndex = findIndex(_vid);
			if(_vIndex>=0){
				return DownLoadInfo.fileCurrentSize[findIndex(_vid)];
			}else{
				return 0;
			}
			
		}
		public static void updatePosition(final String _vid,int _position){
			String table = "downList";
			String selection = "vid=?";
			String[] selectionArgs = new String[]{_vid};
			
			ContentValues values = new ContentValues();
			values.put("position",_position);
			// Writes the position column of the vid's row; the slot arrays are left unchanged.
			mDB.update(table, values, selection, selectionArgs);
		}
		// 查找视频在下载数组中的下标，没有则返回-1
		public static int findIndex(final String _vid){
			int i = 0;
			int result = -1;
			// Returns the first slot whose vid matches. Each vid entry must be non-null, because
			// equals is called on it.
			for(;i<DownLoadInfo.vid.length;++i){
				if(DownLoadInfo.vid[i].equals(_vid)){
					result = i;
					break;
		    	}
			}
			return result;
		}
		public static Boolean isLoading(final String _vid){
			int i = 0;
			Boolean result = false;
			for(;i<DownLoadInfo.vid.length;++i){
				if(DownLoadInfo.vid[i].equals(_vid)){
					// A slot without a task, such as one after downloadStop, reads as not loading,
					// and so does an unknown vid.
					if(DownLoadInfo.videoTask[i]==null){
						result = false;
					}else{
						result=!DownLoadInfo.videoTask[i].isPaused();
					}					
					break;
		    	}
			}
			return result;
		}
	/**
	 * Marks the row done, frees the slot and lowers the running count. A slot already cleared (the
	 * download was removed, which lowered the count then) is left as it is.
	 */
	public static void downLoadDone(final String _vid){
		String table = "downList";
		String selection = "vid=?";
		String[] selectionArgs = new String[]{_vid};
		ContentValues values = new ContentValues();
		values.put("done",1);
		mDB.update(table, values, selection, selectionArgs);
		
		int _index = findIndex(_vid);
		if(_index>=0){
			clearSlot(_index);
			downLoadTotal--;
		}
	}
	
	//清空utils数组中的指定下标的值
	public static void clearSlot(int _index){
		// Setting vid to "" is what lets the slot search in downloadVideo and downloadMusic treat
		// this slot as free.
		DownLoadInfo.vid[_index] = "";
		DownLoadInfo.progress[_index] = 0;
		DownLoadInfo.imgTask[_index] = null;
		DownLoadInfo.videoTask[_index] = null;
		DownLoadInfo.downloadPosition[_index] = 0;
		DownLoadInfo.fileLength[_index] = 0;
		DownLoadInfo.progress[_index] = 0;
	}		
	//在数据库中删除相关视频
	public static void delVideoInDB(final String _vid){
		try{
		String table = "downList";
		String selection = "vid=?";
		String[] selectionArgs = new String[]{_vid};
		// Any database error is swallowed, so the caller gets no sign that the delete failed.
		mDB.delete(table, selection, selectionArgs);
		}catch(Exception e){}
	}
	
	public static Boolean isDownLoading(){
		Boolean ifLoading = false;
		// Derived only from the counter, not from the task states.
		if(downLoadTotal>0){
			ifLoading = true;
		}
		return ifLoading;
	}
	//停止所有下载
	public static void stopAllDown(){
		int _i = 0;
		// Cancels every slot's task and lowers the count for each one, but keeps the vids, files
		// and rows, so these downloads can be restarted.
		for(;_i<DownLoadInfo.videoTask.length;_i++){
			if(DownLoadInfo.videoTask[_i]!=null){
				DownLoadInfo.videoTask[_i].cancel(true);
				DownLoadInfo.videoTask[_i] = null;				
				downLoadTotal--;
			}	
		}
	}
	//停止所有下载，并删除数据
	public static void clearAllDown(){
		int _i = 0;
		// Each slot with a task goes through cancelTask, which also deletes its files and row. A
		// slot whose task was already stopped keeps its files and row.
		for(;_i<DownLoadInfo.videoTask.length;_i++){
			if(DownLoadInfo.videoTask[_i]!=null){
				cancelTask(_i);
			}	
		}
	}
	//停止下载，并删除数据
	public static void removeDownload(String vid){
		int _index = findIndex(vid);
		if(_index>=0){
			// A download that was already stopped has no task, so its files and row are left in
			// place.
			if(DownLoadInfo.videoTask[_index]!=null){
				cancelTask(_index);
			}	
		}	
	}
	/**
	 * Cancels the task in slot _i, deletes its .mp4 and .jpg files and its database row, then
	 * clears the slot. The file names and row key are read from DownLoadInfo.vid[_i], so
	 * clearSlot must stay last, since it resets that entry to "".
	 */
	private static void cancelTask(int _i){
			DownLoadInfo.videoTask[_i].cancel(true);
			DownLoadInfo.videoTask[_i] = null;
			downLoadTotal--;
			delSDFile(DownLoadInfo.vid[_i]+".mp4");
			delSDFile(DownLoadInfo.vid[_i]+".jpg");
			delVideoInDB(DownLoadInfo.vid[_i]);
			clearSlot(_i);
	}

	public static void closeDB() {
		// Any later database call needs initSqlManager to run again first.
		mDB.close();
	}

}
