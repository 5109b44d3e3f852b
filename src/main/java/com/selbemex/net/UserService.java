/*
 * Wraps a remote JSON HTTP API for accounts, videos, comments, conferences, search and notices as
 * static calls. Most methods build a URL from rootUrl plus query parameters, send it through
 * HttpUtil with the caller's header string, parse the reply with org.json and copy fields into
 * Userinfo, Videoinfo, VideosLooked and related beans. Every Boolean call reports true only when
 * the reply's code is "1000", while list calls read the body's total and record array. Network and
 * parse failures are caught inside the request methods, which print the stack trace and return
 * null, false or a partly filled result instead of throwing. The only shared state is the static
 * rootUrl, which setRootUrl replaces for all later calls; the upload-token, upload and publish
 * calls use fixed or caller-given hosts instead.
 */
package com.selbemex.net;

import android.util.Log;

import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.MessageInfo;
import com.selbemex.DataModel.bean.SearchBysort;
import com.selbemex.DataModel.bean.Uploadvideo;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.babyapp.config.deviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
	protected static String ceshiurl="http://203.0.113.58:8080";
	/**
	 * Base for every rootUrl-relative endpoint; being static, a value set through setRootUrl
	 * applies to all later requests from any caller.
	 */
	protected static String rootUrl="http://open.videoportal.example";

	public static void setRootUrl(String _url){
		rootUrl=_url;
	}
	public static String getRootUrl(){
		return rootUrl;
	}
	/**
	 * Returns null when the request fails, the code is not "1000", or any of link, name, id,
	 * visited or head is missing, since those use getString and throw. imageUrl, cover and sex are
	 * optional and fall back to defaults.
	 */
	public static Userinfo login(String username,String pwd){
		Userinfo user=new Userinfo();
		// The account is trimmed before encoding; the password is encoded as given.
		String url=rootUrl+"/user/login?account="+Stringcommon.toURLEncoded(username.trim())+"&pwd="+Stringcommon.toURLEncoded(pwd);
		
		Log.d("url", "url=="+rootUrl+"/user/login?account="+username.trim());
		JSONObject json;
		JSONObject juser;
		try {
			json=HttpUtil.sendLoginPost(url);
			if(!json.getString("code").equals("1000") ){
				return null;
			}
			
			juser=json.getJSONObject("body");
			
			user.setImageUrl(juser.optString("imageUrl",""));
			user.setCoverpath(juser.optString("cover",""));
			user.setLink(juser.getString("link"));
			user.setName(juser.getString("name"));
			user.setId(juser.getString("id"));
			user.setVisited(juser.getString("visited"));
			// head is read from the top-level reply, not from body; it is kept on the user and
			// handed to cookieCenter.makeCookie, and a throw there also yields null.
			String _head=json.getString("head");
			user.setHead(_head);
			cookieCenter.makeCookie(_head);
			
			// When sex is absent, the fixed default value is stored.
			user.setSex(juser.optString("sex", "女"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Binding flags sit in their own try so a reply without accountBindStatus still logs the
		// user in: optJSONObject then gives null, the first optBoolean throws, and the user is
		// returned with no binding data set.
		try{

			JSONObject jBind=juser.optJSONObject("accountBindStatus");
			user.setBindMobile(jBind.optBoolean("mobile"));
			user.setBindQQ(jBind.optBoolean("qq"));
			user.setBindSina(jBind.optBoolean("sina"));
			user.setBindWexin(jBind.optBoolean("weixin"));
			
			user.setBindMobileNum(jBind.optString("mobileNum",""));
			
		}catch (Exception e) {
			
		}
		
		return user;
	}
	
	
	/**
	 * All values except birthday go through toURLEncoded; birthday is only trimmed. A null
	 * birthday or intro throws on trim and ends in false without a request being sent.
	 */
	public static Boolean updateuser(String nickname,String birthday,String intro,String headstr,
			String name,String mobile,String address,String qqnum,String sex){
		JSONObject json;
		try {
			String url=rootUrl+"/user/updateInfo?nickname="+Stringcommon.toURLEncoded(nickname)+"&birthday="+
			birthday.trim()+"&intro="+Stringcommon.toURLEncoded(intro.trim())+"&name="+Stringcommon.toURLEncoded(name)+"&mobile="+Stringcommon.toURLEncoded(mobile)+
					"&address="+Stringcommon.toURLEncoded(address)+"&qqNum="+Stringcommon.toURLEncoded(qqnum)+"&sex="+Stringcommon.toURLEncoded(sex);

			
			Log.d("url", "url=="+url);
			// sendGet yields the raw reply text, so it is parsed here before the code check.
			json=new JSONObject(HttpUtil.sendGet(url,headstr));
			Log.d("json", "json=="+json);
			if(json.getString("code").equals("1000")){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * id is appended unencoded. Returns null on a failed request, a code other than "1000", or a
	 * body without an extend object; most other fields use optString and become empty when absent.
	 */
	public static Userinfo getuserinfo(String id,String headstr){
		JSONObject json;
		try {
			String url=rootUrl+"/user/info?id="+id;
			json=new JSONObject(HttpUtil.sendGet(url, headstr));
			Userinfo user=new Userinfo();
			
			Log.d("json", "json=="+json);
			if(!json.getString("code").equals("1000")){
				return null;
			}
			JSONObject jbody=json.getJSONObject("body");
			JSONObject je=jbody.getJSONObject("extend");
			user.setAddress(je.optString("address"));
			user.setBirthday(je.optString("birthday"));
			// A blank birthday is replaced by a fixed placeholder date so callers always get a
			// non-blank value.
			if(Stringcommon.isblank(user.getBirthday()))
				user.setBirthday("2015-01-05");
			
			// optString gives "" rather than null for a missing key, so trim cannot fail here.
			user.setTelephone(je.optString("mobile").trim());
			user.setQq(je.optString("qqNum"));
		
			user.setQian(jbody.optString("intro"));
			user.setName(jbody.optString("name"));
			user.setSex(jbody.optString("sex", "女"));
			user.setRealname(je.optString("realName").trim());
			// A missing accountBindStatus makes the first optBoolean throw; the catch returns the
			// same user, so binding failures never turn the result into null.
			try{

				JSONObject jBind=jbody.optJSONObject("accountBindStatus");
				user.setBindMobile(jBind.optBoolean("mobile"));
				user.setBindQQ(jBind.optBoolean("qq"));
				user.setBindSina(jBind.optBoolean("sina"));
				user.setBindWexin(jBind.optBoolean("weixin"));
				user.setBindMobileNum(jBind.optString("mobileNum",""));
				
			}catch (Exception e) {
				return user;
			}
			
			return user;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;	
		
	}
	
	/**
	 * Returns null both on failure and when the server reports a total of "0", so callers cannot
	 * tell an empty history from an error by the result alone.
	 */
	public static VideosLooked lookedvideos(String currentPage,String pagesize,String headstr){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/video/myView?currentPage="+currentPage+"&pagesize="+pagesize;
			 JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			// The count is stored before the zero check, but a zero total replaces the whole
			// object with null anyway.
			vls.setTotalCount(json.getString("total"));
			if(json.getString("total").equals("0")){
				vls=null;
			}else{
			// Page count is the ceiling of total over page size: total 25 with size 10 gives 25/10
			// = 2 plus 1 for the remainder, so 3. A size of "0" throws ArithmeticException and a
			// non-numeric one NumberFormatException, both ending in null.
			int total=Integer.parseInt(json.getString("total"));
			int size=Integer.parseInt(pagesize);
			int totalpage;
			if(total%size==0)
				totalpage=total/size;
			else
				totalpage=total/size+1;
			
			vls.setTotalPage(""+totalpage);
			
			JSONArray jvs=json.getJSONArray("records");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				// vid, id, vt, imageUrl, ct and vtitle are required; one record lacking any of
				// them makes the whole page null.
				v.setVideoid(jv.getString("vid"));
				v.setId(jv.getString("id"));
				// The value gets a percent sign appended, e.g. vt "40" becomes "40%".
				v.setJindu(jv.getString("vt")+"%");
				
				// A blank or absent tt leaves the duration empty; a non-numeric tt is caught and
				// also leaves it empty.
				if(Stringcommon.isblank(jv.optString("tt", "")))
					v.setVideotimelength("");
				else{
					try{
						v.setVideotimelength(seconds2MS(Integer.parseInt(jv.optString("tt").trim())));
					}catch (Exception e) {
						v.setVideotimelength("");
					}
				
				}
				v.setClicknum(jv.optString("click", "0"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				
				v.setVideotime(Stringcommon.toDateTime(jv.getString("ct")));
				v.setVideoName(jv.getString("vtitle"));
				videos.add(v);
			}
			vls.setRecords(videos);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	/**
	 * Unlike lookedvideos there is no zero-total shortcut: an empty records array gives an object
	 * with an empty list. Each record's own id and videoId come from the outer entry, while
	 * display fields come from its nested video object.
	 */
	public static VideosLooked mycollect(String currentPage,String pagesize,String headstr){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/video/myStore?currentPage="+currentPage+"&pagesize="+pagesize;
			 JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			vls.setTotalCount(json.getString("total"));
			JSONArray jvs=json.getJSONArray("records");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject ju=jvs.getJSONObject(i);
				JSONObject jv=ju.getJSONObject("video");
				// The result is discarded, but the call still requires every video to carry a user
				// object; without one it throws and the whole page is null.
				jv.getJSONObject("user");
				v.setId(ju.getString("id"));
				v.setVideoid(ju.getString("videoId"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				try{
					// A missing playTime gives "", parseInt throws, and the duration is left
					// empty.
					v.setVideotimelength(seconds2MS(Integer.parseInt(jv.optString("playTime").trim())));
				}catch (Exception e) {
					v.setVideotimelength("");
				}
				// click is only a fallback: when a count object exists its play value replaces it,
				// defaulting to "0" if play is absent.
				v.setClicknum(jv.optString("click","0"));
				
				try{
					
					JSONObject count=jv.getJSONObject("count");
					v.setClicknum(count.optString("play", "0"));
				}catch(Exception e){
					
				}
				v.setVideotime(Stringcommon.toDateTime(jv.getString("changeTime")));
				v.setVideoName(jv.getString("title"));
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;

		}
		return vls;
	}
	
	/**
	 * This endpoint takes pageSize in camel case while myView takes pagesize, so the parameter
	 * names are not interchangeable. status is passed through unchanged.
	 */
	public static VideosLooked myvideo(String currentPage,String pageSize,String status,String headstr){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/video/myVideo?currentPage="+currentPage+"&pageSize="+pageSize+"&status="+status;
			 JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			vls.setTotalCount(json.getString("total"));
			JSONArray jvs=json.getJSONArray("records");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				v.setVideoid(jv.getString("id"));
				
				v.setClicknum(jv.optString("click", "0"));
				
				v.setVideoImgurl(jv.getString("imageUrl"));
				try{
					v.setVideotimelength(seconds2MS(Integer.parseInt(jv.optString("playTime").trim())));
				}catch (Exception e) {
					v.setVideotimelength("");
				}
				// Here the Jindu field holds the video's status text, whereas lookedvideos fills
				// it with a percentage, so its meaning depends on which call produced the record.
				v.setJindu(jv.optString("status", ""));
				v.setVideotime(Stringcommon.toDateTime(jv.getString("changeTime")));
				v.setVideoName(jv.getString("title"));
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;

		}
		return vls;
	}
	
	/**
	 * The uploader's id is sent as uid. Unlike myvideo, click is read with getString, so a record
	 * without it makes the whole page null.
	 */
	public static VideosLooked videosByUserid(String currentPage,String pageSize,String headstr,String id){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/video/by_userId?currentPage="+currentPage+"&pageSize="+pageSize+"&uid="+id;
			 JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			vls.setTotalCount(json.getString("total"));
			JSONArray jvs=json.getJSONArray("records");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				v.setVideoid(jv.getString("id"));
				
				v.setClicknum(jv.getString("click"));
				try{
					v.setVideotimelength(seconds2MS(Integer.parseInt(jv.optString("playTime").trim())));
				}catch (Exception e) {
					v.setVideotimelength("");
				}
				v.setVideoImgurl(jv.getString("imageUrl"));
				v.setVideotime(Stringcommon.toDateTime(jv.getString("changeTime")));
				v.setVideoName(jv.getString("title"));
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;

		}
		return vls;
	}
	
	
	/**
	 * Always returns a two-slot array, never null: slot 0 holds the regular comments and slot 1
	 * the hot ones. A slot stays null when its part was not parsed; a failure while reading hot
	 * comments leaves slot 0 filled and slot 1 null.
	 */
	public static VideosLooked[] videoComments(int _Type,String page,String size,String resourceId,String headstr){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		List<Videoinfo> hotvideos=new ArrayList<Videoinfo>();
		VideosLooked[] commitInfo=new VideosLooked[]{null,null};
		VideosLooked comments=new VideosLooked();
		VideosLooked hotcomments=new VideosLooked();
		try{
			// The same _Type value goes out as commentType, matching what commentVideo sends when
			// creating a comment.
			String url=rootUrl+"/comment/video?page="+page+"&size="+size+"&resourceId="+resourceId+"&commentType="+_Type;
			 JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			comments.setTotalCount(json.getString("total"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			JSONArray jvs=json.getJSONArray("comments");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				Userinfo u=new Userinfo();
				JSONObject jv=jvs.getJSONObject(i);
				// The index is the position within this page, starting at 0 for each request.
				v.setIndex(i);
				v.setVideoid(jv.getString("id"));
				
				// support is required; hasSupport defaults to the text "false" when absent.
				v.setSupport(jv.getString("support"));
				v.setUpstate(jv.optString("hasSupport","false"));
								
				// A missing source, or one whose trimmed text is "null", is stored as "pc".
				try{
					v.setSource(jv.getString("source"));
					if(v.getSource().trim().equals("null"))
						v.setSource("pc");
				}catch (JSONException e) {
					v.setSource("pc");
				}
				
				v.setContent(jv.optString("content"));
				v.setVideotime(jv.optString("published"));
				JSONObject juser=jv.getJSONObject("user");
				u.setName(juser.getString("name"));
				// A user without an id gets an empty id instead of failing the record; name is
				// still required.
				try {
					u.setId(juser.getString("id"));
				} catch (JSONException e) {
					u.setId("");
				}
				
				u.setImageUrl(juser.optString("imageUrl"));
				
				v.setUser(u);
				videos.add(v);
			}
			comments.setRecords(videos);
			commitInfo[0]=comments;	
			
			
			// optString returns the array's text when hot is present, so even an empty hot array
			// is non-blank and slot 1 then holds an empty list; only a missing key leaves slot 1
			// null.
			if(Stringcommon.isNotblank(json.optString("hot", ""))){
				JSONArray hotListJo = json.getJSONArray("hot");
				
				for(int i=0;i<hotListJo.length();i++){
					Videoinfo v=new Videoinfo();
					Userinfo u=new Userinfo();
					JSONObject jv=hotListJo.getJSONObject(i);
					v.setIndex(i);
					// Only the first three hot entries are flagged: positions 0, 1 and 2 are hot,
					// 3 and later are not.
					if(i<3)
						v.setHot(true);
					else
						v.setHot(false);
					v.setVideoid(jv.getString("id"));
				
					
					v.setSupport(jv.getString("support"));
					v.setUpstate(jv.optString("hasSupport","false"));
									
					try{
						v.setSource(jv.getString("source"));
						if(v.getSource().trim().equals("null"))
							v.setSource("pc");
					}catch (JSONException e) {
						v.setSource("pc");
					}
					
					v.setContent(jv.optString("content"));
					v.setVideotime(jv.optString("published"));
					JSONObject juser=jv.getJSONObject("user");
					u.setName(juser.getString("name"));
					try {
						u.setId(juser.getString("id"));
					} catch (JSONException e) {
						u.setId("");
					}
					
					u.setImageUrl(juser.optString("imageUrl"));
					
					v.setUser(u);
					hotvideos.add(v);
				}
				
				hotcomments.setRecords(hotvideos);
				commitInfo[1]=hotcomments;
			}
		}catch(Exception e){
			e.printStackTrace();
			
		}
		
		return commitInfo;
	}
	
	/**
	 * Sends resource_id and opt unencoded; getdatabyheadstr already returns parsed JSON, so only
	 * the code is checked.
	 */
	public static Boolean zan(String resource_id,String opt,String headstr){
		JSONObject json;
		try {
			String url=rootUrl+"/video/support?resource_id="+resource_id+"&opt="+opt;
			json=HttpUtil.getdatabyheadstr(url, headstr);
			Log.d("json", "json=="+json);
			if(json.getString("code").equals("1000"))
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Targets one comment by id within a resource; commentType is passed through as text.
	 */
	public static Boolean goThumb(String id,String resourceId,String headstr,String commentType){
		JSONObject json;
		try {
			String url=rootUrl+"/comment/like?id="+id+"&resourceId="+resourceId + "&commentType=" + commentType;

			Log.d("url", "url=="+url);
			json=HttpUtil.getdatabyheadstr(url, headstr);
			Log.d("json", "json=="+json);
			if(json.getString("code").equals("1000"))
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Only content is URL-encoded, since it is free text; resourceId and _Type are appended as
	 * they are.
	 */
	public static Boolean commentVideo(int _Type,String resourceId,String content,String headstr){
		JSONObject json;
		try {
			
			String url=rootUrl+"/comment/create?resourceId="+resourceId+"&content="+
					Stringcommon.toURLEncoded(content)+"&commentType="+_Type;
			
			System.out.println("url=="+url);
			json=HttpUtil.getdatabyheadstr(url, headstr);
			Log.d("json", "json=="+json);
			if(json.getString("code").equals("1000"))
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Adds the video to the store list; the id is sent as videoId.
	 */
	public static Boolean collect(String resource_id,String headstr){
		JSONObject json;
		try {
			String url=rootUrl+"/video/myStore/create?videoId="+resource_id;
			
			json=HttpUtil.getdatabyheadstr(url, headstr);
			if(json.getString("code").equals("1000"))
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * ids is appended as one raw value, so any separator or list format it carries must already be
	 * what the server expects.
	 */
	public static Boolean delelookedvideo(String ids,String headstr){
		JSONObject json;
		try {
			String url=rootUrl+"/video/view/delete?ids="+ids;
			System.out.println("url=="+url);
			json=HttpUtil.getdatabyheadstr(url, headstr);
			Log.d("json", "json=="+json);
			if(json.getString("code").equals("1000"))
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Records a viewing of video ids with progress vt; both go out unencoded.
	 */
	public static Boolean addlookedvideo(String ids,String headstr,String vt){
		JSONObject json;
		try {
			String url=rootUrl+"/video/view/create?vid="+ids+"&vt="+vt;
			System.out.println("添加观看记录url=="+url);
			json=HttpUtil.getdatabyheadstr(url, headstr);
			Log.d("json", "json=="+json);
			if(json.getString("code").equals("1000"))
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The id is the store entry's id, as sent to the myStore delete endpoint, not necessarily a
	 * video id.
	 */
	public static Boolean delecollect(String id,String headstr){
		JSONObject json;
		try {
			String url=rootUrl+"/video/myStore/delete?id="+id;
			System.out.println("删除我的收藏url=="+url);
			json=HttpUtil.getdatabyheadstr(url, headstr);
			Log.d("json", "json=="+json);
			if(json.getString("code").equals("1000"))
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * No code check is made: a body lacking any of store, digg or bury as booleans throws and the
	 * call returns null.
	 */
	public static Videoinfo getvideostate(String id,String headstr){
		Videoinfo videoinfo;
		try{
			videoinfo=new Videoinfo();
			String url=rootUrl+"/video/isLike?id="+id;
			
			String data=HttpUtil.sendGet(url, headstr);
			JSONObject json=new JSONObject(data);
			JSONObject jbody=json.getJSONObject("body");
			videoinfo.setIsstore(jbody.getBoolean("store"));
			videoinfo.setDigg(jbody.getBoolean("digg"));
			videoinfo.setBury(jbody.getBoolean("bury"));
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return videoinfo;
	}
	
	/**
	 * Goes to a fixed upload host rather than rootUrl, so setRootUrl has no effect on it. Both
	 * token and uploadURL are required, otherwise null; these are the same kinds of values
	 * upvideoget takes as token and upurl.
	 */
	public static Uploadvideo getuptoken(String name,String size,String headstr){
		Uploadvideo up=new Uploadvideo();
		try{
			
			String url="http://up.videoportal.example/tk.action?name="+Stringcommon.toURLEncoded(name)+"&size="+size;


			Log.d("url", "url=="+url);
			JSONObject json=new JSONObject(HttpUtil.sendGet(url,headstr));
			up.setToken(json.getString("token"));
			up.setUploadURL(json.getString("uploadURL"));
			Log.d("json", "json=="+json);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return up;
	}
	
	
	/**
	 * Returns the parsed reply as is, leaving its interpretation to the caller; null on any
	 * failure. Only name is encoded, while token and size are appended raw to the caller-given
	 * URL.
	 */
	public static JSONObject upvideoget(String name,String size,String headstr,String upurl,String token){
		JSONObject json;
		try{
			
			String url=upurl+"?token="+token+"&size="+size+"&name="+Stringcommon.toURLEncoded(name);

			Log.d("url", "url=="+url);
			json=new JSONObject(HttpUtil.sendGet(url,headstr));
	
			Log.d("json", "json=="+json);
			return json;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses a fixed host independent of rootUrl. Only resource_name, intro, tag text and username
	 * are encoded; path, type_id, image, id, playtime and bps are sent raw, and fixed part and
	 * flag values are always added.
	 */
	public static Boolean fabuVideo(String path,String type_id,String resource_name,String intro,String tag,
			String image,String id,String username,String headstr,String playtime,String bps){
		try{
			
			// Full-width commas in the tag text are turned into ASCII commas before encoding, e.g.
			// "a，b" becomes "a,b".
			String s=tag.replaceAll("，", ",");	
			String url="http://type.videoportal.example/resource!ajaxInput.action?" +
					"res.path="+path+
					"&res.type_id="+type_id+
					"&res.resource_name="+Stringcommon.toURLEncoded(resource_name)+
					"&res.intro="+Stringcommon.toURLEncoded(intro)+
					"&res.tagString="+Stringcommon.toURLEncoded(s)+
					"&res.image="+image+
					"&res.user_id="+id+
					"&res.user_name="+(Stringcommon.toURLEncoded(username)+
					"&res.playTime="+playtime+"&bps="+bps+"&part=0&res.flag=2");
			
			String json=HttpUtil.sendGet(url,headstr);
			Log.d("json", "json=="+json);
			// The code is trimmed before comparing, so surrounding whitespace in it still counts
			// as success.
			return new JSONObject(json).getString("code").trim().equals("1000");
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Paging here uses page and size, and the reply gives pageTotal, which is stored as the total
	 * page count; no total item count is set.
	 */
	public static VideosLooked addVideoByfbh(String currentPage,String pageSize,String headstr){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/conference/myVideo?page="+currentPage+"&size="+pageSize;
			 JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			vls.setTotalPage(json.getString("pageTotal"));
			JSONArray jvs=json.getJSONArray("videos");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				v.setVideoid(jv.getString("id"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				v.setVideoName(jv.getString("title"));
				// isEnlist is kept as text in the isok field for the caller to interpret.
				v.setIsok(jv.getString("isEnlist"));
				videos.add(v);
			}
			vls.setRecords(videos);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	/**
	 * Sends one request per video id in list order; a failing code does not stop the loop, so
	 * later ids are still sent. An empty list sends nothing and returns true, while an exception
	 * midway returns false and leaves the remaining ids unsent.
	 */
	public static Boolean addfbhvideo(String id,ArrayList<String> ids,String headstr){
		JSONObject jsondata = new JSONObject();
		Boolean added = true;
		try{
			for(int i=0;i<ids.size();i++){
				String url=rootUrl+"/conference/addVideo?id="+id+"&videoId="+ids.get(i);
			
				jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
				// every video has its own reply; one whose code is not 1000 fails the whole add
				added = added && jsondata.optString("code").trim().equals("1000");
			}
			
			Log.d("json", "json:"+jsondata);
			return added;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Sends all videos in one request, with ids passed raw as the videoIds value, unlike
	 * addfbhvideo which sends each id separately.
	 */
	public static Boolean addpartvideo(String id,String ids,String headstr){
		JSONObject jsondata = new JSONObject();
		try{
				String url=rootUrl+"/conference/addVideo?id="+id+"&videoIds="+ids;
				jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			Log.d("json", "json:"+jsondata);
			// a reply whose code is not 1000 is a refusal
			if(jsondata.getString("code").trim().equals("1000")){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Sends a null header string, so this list is requested without the caller's header. Record
	 * fields use videoId rather than id.
	 */
	public static VideosLooked videoBypart(String id,String page,String size){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/conference/videoList?page="+page+"&size="+size+"&id="+id;
			JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,null));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			vls.setTotalCount(json.getString("total"));
			
			JSONArray jvs=json.getJSONArray("records");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				v.setVideoid(jv.getString("videoId"));
				
				v.setClicknum(jv.optString("clickNum", "0"));
				
				v.setVideoImgurl(jv.getString("imageUrl"));
				
				// A missing addDate passes an empty string to toDateTime.
				v.setVideotime(Stringcommon.toDateTime(jv.optString("addDate", "")));
				try{
				v.setVideotimelength(seconds2MS(Integer.parseInt(jv.optString("tt").trim())));
				}catch (Exception e) {
					v.setVideotimelength("");
				}
				v.setJindu(jv.optString("status", ""));
				
				v.setVideoName(jv.getString("title"));
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;

		}
		return vls;
	}
	
	
	/**
	 * Sends one request for the given id and reports the outcome as a Boolean.
	 */
	public static Boolean baoming(String id,String headstr){
		JSONObject jsondata;
		try{
			String url=rootUrl+"/conference/sign?id="+id;
			jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			Log.d("json", "json:"+jsondata);
			// a reply whose code is not 1000 is a refusal
			if(jsondata.getString("code").trim().equals("1000")){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Whatever the code value, parsing continues with body. Returns null on any failure and also
	 * when total is "0", so an empty result and an error look alike; otherwise each record's round
	 * supplies award as the name and remark as the support field.
	 */
	public static List<Userinfo> getjianginfo(String id,String headstr){
		List<Userinfo> list=new ArrayList<Userinfo>();
		JSONObject jsondata;
		try{
			String url=rootUrl+"/live/mywin?sid="+id;
			jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			Log.d("json", "json:"+jsondata);
			if(jsondata.getString("code").trim().equals("1000")){
			}
			
			 jsondata=jsondata.getJSONObject("body");
			if("0".equals(jsondata.getString("total"))){
				return null;
			}else{
				JSONArray jrecords=jsondata.getJSONArray("records");
				for(int i=0;i<jrecords.length();i++){
					JSONObject json=jrecords.getJSONObject(i).getJSONObject("round");
					Userinfo user=new Userinfo();
					user.setName(json.getString("award"));
					user.setSupport(json.getString("remark"));
					list.add(user);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
	
	
	/**
	 * Sends an empty header string; keywords is the only encoded value. Returns null on failure
	 * and when totalCount is "0", otherwise the page count comes straight from totalPage.
	 */
	public static VideosLooked searchVideo(String category,String keywords,String pagesize,String page){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/search/video/by_keywords?category="+category+"&keywords="+Stringcommon.toURLEncoded(keywords)+"&size="+pagesize+"&page="+page;
			JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,""));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("json", "json:"+json);
			if(json.getString("totalCount").equals("0")){
				vls=null;
			}else{
			vls.setTotalPage(""+json.getString("totalPage"));
			JSONArray jvs=json.getJSONArray("resources");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				v.setVideoid(jv.getString("id"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				v.setVideoName(jv.getString("title"));
				
				videos.add(v);
			}
			vls.setRecords(videos);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	
	/**
	 * body must be an array; each element's string form becomes one map under the key "text", so
	 * the list keeps the server's order.
	 */
	public static List<Map<String, String>> gethot(){
		JSONObject jsondata;
		List<Map<String, String>> list;
		try{
			String url=rootUrl+"/search/keyword/hotkey?num=6"+deviceInfo.myToken;
			jsondata=new JSONObject(HttpUtil.sendGet(url,""));
			
			Log.d("json", "json:"+jsondata);
			 list=new ArrayList<Map<String,String>>();
			if(jsondata.getString("code").trim().equals("1000")){
			}
			JSONArray jbody=jsondata.getJSONArray("body");
			for(int i=0;i<jbody.length();i++){
				Map<String,String> item=new TreeMap<String, String>();
				item.put("text",""+jbody.get(i));
				list.add(item);
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
	
	/**
	 * All fields use optString, so records never fail individually; a missing field becomes empty,
	 * and missing sex gets the fixed default. The person's name goes into videoName, the trimmed
	 * attention value into upstate, city into addresspath and intro into content.
	 */
	public static VideosLooked getfensiByuserid(String currentPage,String pagesize,String headstr,String userid){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/user/getFans?page="+currentPage+"&size="+pagesize+"&id="+userid;
			 JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			vls.setTotalCount(json.getString("total"));
			
			JSONArray jvs=json.getJSONArray("records");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject ju=jvs.getJSONObject(i);
				Userinfo user=new Userinfo();
				user.setSex(ju.optString("sex", "女"));
				v.setUser(user);
				v.setId(ju.optString("id"));
				v.setVideoName(ju.optString("name"));
				v.setUpstate(ju.optString("attention","").trim());
				v.setAddresspath(ju.optString("city", ""));
				v.setVideoImgurl(ju.optString("imageUrl"));
				v.setContent(ju.optString("intro"));
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;

		}
		return vls;
	}
	
	/**
	 * Same record mapping as getfensiByuserid, read from the conference participator list for id
	 * pid.
	 */
	public static VideosLooked getjoinerByid(String currentPage,String pagesize,String headstr,String pid){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/conference/participators?page="+currentPage+"&size="+pagesize+"&id="+pid;
			JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			vls.setTotalCount(json.getString("total"));
			
			JSONArray jvs=json.getJSONArray("records");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject ju=jvs.getJSONObject(i);
				Userinfo user=new Userinfo();
				user.setSex(ju.optString("sex", "女"));
				v.setUser(user);
				v.setId(ju.optString("id"));
				v.setVideoName(ju.optString("name"));
				v.setUpstate(ju.optString("attention","").trim());
				v.setAddresspath(ju.optString("city", ""));
				v.setVideoImgurl(ju.optString("imageUrl"));
				v.setContent(ju.optString("intro"));
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;

		}
		return vls;
	}
	/**
	 * Same mapping as the fans list, plus the raw sex text copied into the size field, where an
	 * absent sex stays empty instead of getting the default.
	 */
	public static VideosLooked getguanzhuByuserid(String currentPage,String pagesize,String headstr,String userid){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/user/getPublish?page="+currentPage+"&size="+pagesize+"&id="+userid;
			 JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:"+url);
			Log.d("json", "json:"+json);
			vls.setTotalCount(json.getString("total"));
			
			JSONArray jvs=json.getJSONArray("records");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject ju=jvs.getJSONObject(i);
				Userinfo user=new Userinfo();user.setSex(ju.optString("sex", "女"));
				v.setUser(user);
				v.setId(ju.optString("id"));
				v.setUpstate(ju.optString("attention", "").trim());

				v.setVideoName(ju.optString("name"));
				v.setAddresspath(ju.optString("city", ""));
				v.setSize(ju.optString("sex",""));
				v.setVideoImgurl(ju.optString("imageUrl"));
				v.setContent(ju.optString("intro"));
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){

			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	
	/**
	 * Sends no header string. imageUrl is required for each entry; a missing image name falls back
	 * to a fixed default file name.
	 */
	public static VideosLooked getheads(){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/user/avatars?app="+"tqapp";
			 JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,null));
			JSONArray json=jsondata.getJSONArray("body");
			
			for(int i=0;i<json.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject ju=json.getJSONObject(i);
			
				v.setVideoImgurl(ju.getString("imageUrl"));
				v.setVideoName(ju.optString("image", "default1.jpg"));
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;

		}
		return vls;
	}
	
	
	/**
	 * imagename is appended unencoded; true only for code "1000".
	 */
	public static Boolean uploadimg(String headstr,String imagename){
		try{
			String url=rootUrl+"/user/avatars/default?image="+imagename;
			JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			Log.d("json", "url:"+url);
			Log.d("json", "json:"+jsondata);
			if("1000".equals(jsondata.getString("code")))
				return true;
			
		}catch(Exception e){

			e.printStackTrace();
		}
		return false;
	}
	
	//根据类型获取类型名称
	public static List<SearchBysort> getsearchtypes(String typeid){
		
		// Returns null on any failure. body is read as text and reparsed, which works because
		// getString yields an array's JSON text.
		List<SearchBysort> types=new ArrayList<SearchBysort>();
		try{
			String url=rootUrl+"/search/classification/get?typeId="+typeid;
			JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,null));
			JSONArray json=new JSONArray(jsondata.getString("body"));
			for(int i=0;i<json.length();i++){
				SearchBysort sb=new SearchBysort();
				List<MessageInfo> infos=new ArrayList<MessageInfo>();
				
				JSONObject jitem=json.getJSONObject(i);
				JSONObject jir=jitem.getJSONObject("root");
				sb.setId(jir.optString("id"));
				sb.setTypename(jir.optString("name"));
				JSONArray jleaves=jitem.getJSONArray("leaves");
				
				// Each group's list starts with a fixed entry whose code is "001", so server leaf
				// j ends up at index j + 1.
				MessageInfo info=new MessageInfo();
				info.setCode("001");
				info.setMsg("全部");
				infos.add(info);
				for(int j=0;j<jleaves.length();j++){
				JSONObject jleave=jleaves.getJSONObject(j);
				MessageInfo info1=new MessageInfo();
				info1.setCode(jleave.optString("id"));
				info1.setMsg(jleave.optString("name"));
				infos.add(info1);
				}
				sb.setNamesbytype(infos);
				types.add(sb);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return types;
	}
	
	/**
	 * canshu is appended raw after size, so it must start with "&" to form extra parameters, e.g.
	 * "&type=3" gives "...&size=10&type=3". The page is sent as index.
	 */
	public static VideosLooked searchVideoByType(String page,String size,String headstr,String canshu){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/search/video/by_prop?index="+page+"&size="+size;
			if(Stringcommon.isNotblank(canshu))
				url+=canshu;
			JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("json", "json:"+json);
			Log.d("url", "url:"+url);
			// Returns null when totalCount is "0", as searchVideo does.
			if(json.getString("totalCount").equals("0")){
				vls=null;
			}else{
			vls.setTotalPage(""+json.getString("totalPage"));
			JSONArray jvs=json.getJSONArray("resources");
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				v.setVideoid(jv.getString("id"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				v.setVideoName(jv.getString("title"));
				// The tag text, empty when absent, is stored in the title field.
				v.setTitle(jv.optString("tag", ""));
				
				videos.add(v);
			}
			vls.setRecords(videos);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	
	/**
	 * bubblesCount is required and stored as text in clicknum; iconUrl is optional.
	 */
	public static VideosLooked getnewgroups(String headstr){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/notice/firstLevelNotice";
			JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("json", "json:"+json);
			Log.d("url", "url:"+url);
			
			JSONArray jvs=json.getJSONArray("records");
			vls.setTotalCount(""+json.getString("total"));
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();
				JSONObject jv=jvs.getJSONObject(i);
				v.setVideoid(jv.getString("id"));
				v.setVideoName(jv.getString("name"));
				v.setVideoImgurl(jv.optString("iconUrl",""));
				v.setClicknum(jv.getString("bubblesCount"));
				
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	public static VideosLooked getnewBygroupid(String headstr,String groupId,String page,String size){
		List<Videoinfo> videos=new ArrayList<Videoinfo>();
		VideosLooked vls=new VideosLooked();
		try{
			String url=rootUrl+"/notice/secondLevel?groupId="+groupId+"&page="+page+"&size="+size;
			JSONObject jsondata=new JSONObject(HttpUtil.sendGet(url,headstr));
			JSONObject json=new JSONObject(jsondata.getString("body"));
			Log.d("json", "json:"+json);
			Log.d("url", "url:"+url);
			
			JSONArray jvs=json.getJSONArray("records");
			vls.setTotalCount(json.optString("total","0"));
			for(int i=0;i<jvs.length();i++){
				Videoinfo v=new Videoinfo();Userinfo user=new Userinfo();
				JSONObject jv=jvs.getJSONObject(i);
				JSONObject js=jv.getJSONObject("source");
				// The source object's type is stored first but always replaced by the record's own
				// type two steps later, so the final source is the record's type.
				v.setSource(js.optString("type", ""));
				user.setId(js.optString("id", ""));
				user.setName(js.optString("title"));
				user.setImageUrl(js.optString("icon"));
				v.setSource(jv.optString("type", ""));
				v.setUser(user);
				v.setContent(jv.optString("content", ""));
				v.setId(jv.optString("id"));
				
				v.setVideotime(Stringcommon.toDateTime(jv.optString("createTime", "")));
				// A target is read only when present; its id, title, type and icon go into isok,
				// title, support and addresspath. A target that is not an object gives null from
				// optJSONObject and makes the whole call null.
				if(Stringcommon.isNotblank(jv.optString("target", ""))){
					JSONObject jt=jv.optJSONObject("target");
					v.setIsok(jt.optString("id", ""));
					v.setTitle(jt.optString("title"));
					v.setSupport(jt.optString("type", ""));
					v.setAddresspath(jt.optString("icon", ""));
				}
				videos.add(v);
			}
			vls.setRecords(videos);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	
	/**
	 * ids is sent raw as one value, as in delelookedvideo.
	 */
	public static Boolean delenews(String ids,String headstr){
		JSONObject json;
		try {
			String url=rootUrl+"/notice/delete?ids="+ids;
			System.out.println("url=="+url);
			json=HttpUtil.getdatabyheadstr(url, headstr);
			Log.d("json", "json=="+json);
			if(json.getString("code").equals("1000"))
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * True only for code "1000" with a body total above zero. A missing body or a missing or
	 * non-numeric total throws and yields false.
	 */
	public static Boolean hasNews(String headstr){
		JSONObject json;
		try {
			String url=rootUrl+"/notice/bubbles";
			System.out.println("url=="+url);
			json=HttpUtil.getdatabyheadstr(url, headstr);
			Log.d("json", "json=="+json);
			if(json.getString("code").equals("1000")){
				int total=Integer.parseInt(json.optJSONObject("body").optString("total"));
				if(total>0)
					return true;
				else
					return false;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Formats seconds as minutes and seconds, each padded to two digits: 125 gives "02:05".
	 * Minutes are not capped, so 6000 gives "100:00".
	 */
	public static String seconds2MS(int _seconds) {
		String fen;
		String miao;
		int t = _seconds;
		fen = t / 60 + "";
		if (t / 60 < 10) {
			fen = "0" + t / 60;
		}
		miao = t % 60 + "";
		if (t % 60 < 10) {
			miao = "0" + t % 60;
		}
		return fen + ":" + miao;
	}
	
}
