/*
 * Sends GET requests to a video app's HTTP API and returns each JSON reply as a JSONObject, or
 * null when the request or the parsing fails. configInfo reads a config file to choose rootUrl.
 * The other request methods add a path and query to rootUrl, except getVideoConnectInfo and
 * getVideoDownloadInfo, which use gslbUrl. Each method goes through getResult (appends
 * deviceInfo.myToken), getResult4Login or getResultWithoutToken, and these all end in getResponse
 * or getResponse4login. The static passport, stored by many methods just before their request,
 * becomes a request header for that call and for every later call. A method without a passport
 * argument therefore sends whatever value was stored last.
 */
package com.selbemex.net;

import android.content.Context;
import android.util.Log;

import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.mathFactory;
import com.selbemex.babyapp.config.deviceInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class httpData {
    private static Context context;
    /**
     * Holds the last config reply fetched by configInfo; the JSONObject fields below are each
     * filled by one request method and then returned from it.
     */
    private static JSONObject configInfoJO;
    private static JSONObject homeInfoJO;
    private static JSONObject playerInfoJO;
    private static JSONObject playerRelatedJO;
    private static JSONObject partyRelatedJO;
    private static JSONObject userRecommendJO;

    public static String testurl80 = "http://203.0.113.58:8080/";
    private static JSONObject keywordsJO;
    private static JSONObject searchJO;
    private static JSONObject smsJO;
    private static String userAgentStr;

    /**
     * Config host; configInfo also uses its part from the first dot, ".videoapp.example", as the
     * domain a returned API host must end in.
     */
    private static String configRoot = "app-conf.videoapp.example";
    private static String configUrl = "conf.json";
    private static String upDateUrl = "version";
    /**
     * API root, read by each rootUrl-based method when it is called; configInfo may replace it.
     * Because most paths below have no leading slash, a value here needs a trailing slash.
     */
    public static String rootUrl = "http://open.videoapp.example/";

    /**
     * Already carries a query string ("?version=1.0"), so homeInfo appends no dummy parameter
     * before the token.
     */
    private static String homeUrl = "layout/tq_home_page?version=1.0";
    private static String playerUrl = "video/detail";


    private static String playRelatedUrl = "video/getRelatedVideos";
    private static String partyRelatedUrl = "conference/videoList";
    private static String userRecommendUrl = "user/recommend";

    /**
     * Separate host for the video lookups; requests to it go through getResultWithoutToken and so
     * carry no device token.
     */
    private static String gslbUrl = "http://gslb.videoapp.example/";
    private static String videoConUrl = "html";

    private static String videoConUrlForHls = "f_hls";
    private static String downUrl = "dl";
    private static String keywordUrl = "search/keyword/complete";
    private static String searchTypeUrl = "search/video/by_type";
    private static String searchKeyUrl = "search/video/by_keywords";

    private static String downloadCollect = "collect/downInfo";
    private static String ploginUrl = "user/login";
    private static String sign = "user/sign";
    private static String liveSign = "live/sign";
    private static String supportUrl = "user/support";
    private static String attentionUrl = "user/attention";
    private static String partyUrl = "conference/detail";
    private static String liveUrl = "live/program";
    private static String partyMemberUrl = "conference/participators";
    private static String isAttentionUrl = "user/isAttention";
    private static String adUrl = "ad";
    private static String userInfoUrl = "user/info";
    private static String reportUrl = "user/report";
    private static String accountCheckUrl = "passport/check";
    private static String smsUrl = "passport/sendsms";
    private static String smsLoginUrl = "passport/register";
    private static String resetPasswordUrl = "passport/reset";
    private static String squareUrl = "square";
    private static String partyListUrl = "conference/listActivity";
    private static String partyInfoUrl = "conference/detail";
    /**
     * Starts with a slash because getSquareInfo appends it straight to "square", giving
     * "square/my".
     */
    private static String squareAddUrl = "/my";
    private static String activityUrl = "activity";
    private static String danceVideoUrl = "search/video/by_music";
    /**
     * Path prefix; getDanceInfo appends the caller's type directly after this slash.
     */
    private static String danceUrl = "music/";
    private static String teacherUrl = "/goldTeacher/list";
    public static String updateChannelUrl = "/layout/main_page/exchange";
    public static String commitLocalUrl = "coordinates";//提交地理信息
    public static String bindMobileUrl = "user/account/mobile/reset";//绑定手机号
    public static String bindSocialUrl = "user/account/bind";//绑定三方账号
    public static String bindReleaseUrl = "user/account/unbind";//解绑三方账号
    public static String bindCheckUrl = "user/account/bind/status";//查询帐号绑定状态
    /**
     * Sent as the selbemex-passport header whenever it is not blank. It stays set for all later
     * requests until some method overwrites it.
     */
    private static String passport;

    private static JSONObject json2 = null;

    public static String configInfo(Context _context) {
        context = _context;
        // userAgentStr is only assigned here, and it is built before the config request so that
        // request and every later one carry it.
        userAgentStr = "Mozilla/5.0 (Linux; Android 4.2.1) Chrome/18.0.1025.166 phone/Build(" + deviceInfo.getPhoneModel() + ") videoapp_" + deviceInfo.appVersion;
        try {
            String _url = "http://" + configRoot + "/" + configUrl;
            configInfoJO = getResult(_url + "?nothing=0");
            // When no reply arrives, rootUrl keeps its current value and UserService is not
            // updated.
            if (configInfoJO != null) {
                try {
                    String _name = configInfoJO.getJSONObject("body").getString("name");
                    // The reply comes over plain HTTP, so only an API host in the config host's domain is taken
                    rootUrl = new URL(_name).getHost().endsWith(configRoot.substring(configRoot.indexOf('.')))
                            ? _name + "/" : "http://open.videoapp.example/";
                    Log.d("LOGCAT", "rootUrl:" + rootUrl);
                    // Passes the chosen root on so UserService builds its URLs on the same host.
                    UserService.setRootUrl(rootUrl);
                } catch (Exception e) {
                    // A missing body or name, or a name that is not a valid URL, falls back to the
                    // default root.
                    rootUrl = "http://open.videoapp.example/";
                    UserService.setRootUrl(rootUrl);
                }
            }
        } catch (Exception _e) {
            rootUrl = "http://open.videoapp.example/";
            UserService.setRootUrl(rootUrl);
        }
        return rootUrl;
    }

    /**
     * Stores the passport for later requests without sending anything.
     */
    public static void setPassport(String _p) {
        passport = _p;
    }

    public static JSONObject homeInfo(String _passport) {
        try {
            String _url = rootUrl + homeUrl;
            // The passport is stored before the request so getResponse sends it as a header; only
            // whether it is blank is logged.
            passport = _passport;
            Log.d("LOGCAT", "passport set:" + Stringcommon.isNotblank(passport));
            homeInfoJO = getResult(_url);
            if (homeInfoJO != null) {
                return homeInfoJO;
            }

        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return null;
    }

    public static JSONObject PlayerInfo(String _vid) {
        // The id is appended unencoded, e.g. "video/detail?id=42" followed by the token.
        String _url = rootUrl + playerUrl + "?id=" + _vid;
        playerInfoJO = getResult(_url);
        if (playerInfoJO != null) {
            return playerInfoJO;
        }
        return null;
    }

    public static JSONObject playerRelated(String _vid) {
        String _url = rootUrl + playRelatedUrl + "?id=" + _vid;
        playerRelatedJO = getResult(_url);
        if (playerRelatedJO != null) {
            return playerRelatedJO;
        }
        return null;
    }

    /**
     * Example: id "7", page 1, size 20 gives "conference/videoList?id=7&page=1&size=20" before the
     * token.
     */
    public static JSONObject partyRelated(String _vid, String _passport, int pageIndex, int pageSize) {
        String _url = rootUrl + partyRelatedUrl + "?id=" + _vid + "&page=" + pageIndex + "&size=" + pageSize;
        passport = _passport;
        partyRelatedJO = getResult(_url);
        if (partyRelatedJO != null) {
            return partyRelatedJO;
        }
        return null;
    }

    public static JSONObject getUserRecommendInfo() {
        String _url = rootUrl + userRecommendUrl;
        // "?nothing=0" gives the URL a query string so the token follows an existing parameter.
        userRecommendJO = getResult(_url + "?nothing=0");
        if (userRecommendJO != null) {
            return userRecommendJO;
        }
        return null;
    }

    /**
     * Uses the same path as getPartyInfo but does not set passport, so the header carries whatever
     * was stored last.
     */
    public static JSONObject partyInfo(String _vid) {
        JSONObject json = null;
        String _url = rootUrl + partyUrl + "?id=" + _vid;
        json = getResult(_url);
        if (json != null) {
            return json;
        }
        return json;
    }

    /**
     * Stores the caller's passport, then requests one page of members for the given id.
     */
    public static JSONObject partyMember(String _id, int _page, int _size, String _passport) {
        JSONObject json = null;
        String _url = rootUrl + partyMemberUrl + "?id=" + _id + "&page=" + _page + "&size=" + _size;
        passport = _passport;
        json = getResult(_url);
        if (json != null) {
            return json;
        }
        return json;
    }

    /**
     * Takes no passport and no real parameters; only the dummy "nothing" parameter precedes the
     * token.
     */
    public static JSONObject liveInfo() {
        JSONObject json = null;
        String _url = rootUrl + liveUrl;
        json = getResult(_url + "?nothing=0");
        if (json != null) {
            return json;
        }
        return json;
    }

    public static JSONObject getVideoConnectInfo(String _vid) {
        // playFormat is fixed to "hls" here, so the call takes the f_hls branch below.
        String playFormat = "hls";
        if (playFormat.equals("mp4")) {
            JSONObject ipJson = deviceInfo.getIpInfo();
            try {
                String country = ipJson.getString("country");
                String area = ipJson.getString("area");
                String region = ipJson.getString("region");
                String operator = ipJson.getString("isp");
                String ip = ipJson.getString("ip");
                String s = ipJson.getString("s");

                String _url = gslbUrl + videoConUrl + "?_id=" + _vid + "&country=" + country + "&area=" + area + "&region=" + region + "&operator=" + operator + "&ip=" + ip + "&s=" + s + "&length=1";
                return getResultWithoutToken(_url);
            } catch (Exception _e) {
            }
        } else if (playFormat.equals("hls")) {
            try {
                // The query carries the video id and a "t" value computed from it by
                // mathFactory.md5Encode with second argument 0; getVideoDownloadInfo calls it with
                // 1 instead.
                String _url = gslbUrl + videoConUrlForHls + "?_id=" + _vid + "&t=" + mathFactory.md5Encode(_vid, 0);
                // Goes out without the device token, but the stored passport is still sent as a
                // header.
                return getResultWithoutToken(_url);
            } catch (Exception _e) {
            }
        }
        return null;
    }

    public static JSONObject getVideoDownloadInfo(String _vid) {
        JSONObject json = null;
        // Same gslbUrl host and token-less request as the HLS lookup, on the "dl" path with
        // md5Encode's second argument set to 1.
        String _url = gslbUrl + downUrl + "?_id=" + _vid + "&t=" + mathFactory.md5Encode(_vid, 1);
        json = getResultWithoutToken(_url);
        if (json != null) {
            return json;
        }
        return json;
    }

    public static JSONObject getKeywordsInfo(String _key) {
        try {
            // The keyword is URL-encoded as UTF-8; a null key makes encode throw, and the request
            // is then skipped.
            String _url = rootUrl + keywordUrl + "?keywords=" + java.net.URLEncoder.encode(_key, "UTF-8");
            keywordsJO = getResult(_url);
        } catch (Exception _e) {
        }
        if (keywordsJO != null) {
            return keywordsJO;
        }
        return null;
    }

    /**
     * Chooses the URL from _type. Example: type "type", key "5", size 20, page 1, sort "" gives
     * "search/video/by_type?category=5&size=20&page=1&orderby=published".
     */
    public static JSONObject getSearchInfo(String _type, String _key, int _pageSize, int _currentPage, String _sort) {
        String _url = "";
        if (_type.equals("type")) {
            _url = rootUrl + searchTypeUrl + "?category=" + _key + "&size=" + _pageSize + "&page=" + _currentPage;
            // An empty sort defaults to ordering by "published"; this branch names the parameter
            // "orderby".
            if (!_sort.equals("")) {
                _url += "&orderby=" + _sort;
            } else {
                _url += "&orderby=published";
            }
        } else if (_type.equals("key")) {
            // The sentinel key "keywordisnothing" lists category 3362 with no keywords and uses a
            // "sort" parameter rather than "orderby".
            if (_key.equals("keywordisnothing")) {
                _url = rootUrl + searchKeyUrl + "?category=3362&size=" + _pageSize + "&page=" + _currentPage;
                if (!_sort.equals("")) {
                    _url += "&sort=" + _sort;
                } else {
                    _url += "&sort=published";
                }

            } else {
                try {
                    // A real keyword is UTF-8 encoded, and this form sends no sort parameter at
                    // all.
                    _url = rootUrl + searchKeyUrl + "?category=3362&keywords=" + java.net.URLEncoder.encode(_key, "UTF-8") + "&size=" + _pageSize + "&page=" + _currentPage;
                } catch (Exception _e) {
                }
            }
        }
        if (_url != "") {
            searchJO = getResult(_url);
        }
        if (searchJO != null) {
            return searchJO;
        }
        return null;
    }

    /**
     * Returns true only when the reply's "msg" equals the literal success text; a null reply or a
     * missing "msg" (getString throws) yields false.
     */
    public static Boolean getDownloadCollect(String _vid) {
        JSONObject _Jo = null;
        String _url = rootUrl + downloadCollect + "?id=" + _vid;
        _Jo = getResult(_url);
        if (_Jo != null) {
            try {
                if (_Jo.getString("msg").equals("成功")) {
                    return true;
                }
            } catch (Exception _e) {
            }
        }
        return false;
    }

    public static JSONObject pLogin(final String Arr) {
        JSONObject _json = null;
        // Arr is appended directly after "user/login", so the caller supplies the whole query
        // string, including its leading "?".
        String _url = rootUrl + ploginUrl + Arr;
        // Uses the login path so the passport header returned by the server is copied into the
        // result under "head".
        _json = getResult4Login(_url);
        if (_json != null) {
            return _json;
        }
        return _json;
    }

    public static JSONObject getSignInfo(String _passport) {
        JSONObject _json = null;
        String _url = rootUrl + sign;
        _url = _url + "?nothing=0";
        // Stores the passport, then signs in with only the dummy parameter before the token.
        passport = _passport;
        _json = getResult(_url);
        if (_json != null) {
            return _json;
        }
        return _json;
    }

    public static String getLiveSignInfo(String _passport, String _sid, String _type) {
        JSONObject _Jo = null;
        String _url = rootUrl + liveSign + "?sid=" + _sid + "&type=" + _type;
        passport = _passport;
        _Jo = getResult(_url);
        // Stays as the fixed failure text when no reply arrives or "msg" is missing. Otherwise the
        // server's msg is returned whatever the code, and code "1000" is only logged.
        String signMsg = "签到失败";
        if (_Jo != null) {
            try {
                if (_Jo.getString("code").equals("1000")) {
                    Log.d("LOGCAT", "签到成功");
                }
                signMsg = _Jo.getString("msg");
            } catch (Exception _e) {
            }
        }
        return signMsg;
    }

    public static String getSupportInfo(String _passport, String _id, int _action) {
        JSONObject _Jo = null;
        String _url = rootUrl + supportUrl + "?id=" + _id + "&action=" + _action;
        passport = _passport;
        _Jo = getResult(_url);
        // A null reply keeps the fixed failure text. Code "1000" maps to the fixed success text,
        // and any other code returns the server's msg.
        String Msg = "操作失败";
        try {
            if (_Jo != null) {
                if (_Jo.getString("code").equals("1000")) {
                    Msg = "操作成功";
                } else {
                    Msg = _Jo.getString("msg");
                }
            }
        } catch (Exception _e) {
        }
        return Msg;
    }

    public static String getAttentionInfo(String _passport, String _id, int _action) {
        JSONObject _Jo = null;
        String _url = rootUrl + attentionUrl + "?id=" + _id + "&action=" + _action;
        passport = _passport;
        _Jo = getResult(_url);
        // Same result rules as getSupportInfo: fixed failure text on no reply, fixed success text
        // on code "1000", otherwise the server's msg.
        String Msg = "操作失败";
        try {
            if (_Jo != null) {
                if (_Jo.getString("code").equals("1000")) {
                    Msg = "操作成功";
                } else {
                    Msg = _Jo.getString("msg");
                }
            }
        } catch (Exception _e) {
        }
        return Msg;
    }

    public static JSONObject getIsAttentionInfo(String _passport, String _id) {
        JSONObject _Jo = null;
        String _url = rootUrl + isAttentionUrl + "?id=" + _id;
        // Stores the passport, then returns the raw reply for the given id.
        passport = _passport;
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getUpDateInfo() {
        JSONObject _json = null;
        String _url = rootUrl + upDateUrl;
        // Sends the same "app=tqapp" query as getAdInfo before the token.
        _json = getResult(_url + "?app=tqapp");
        if (_json != null) {
            return _json;
        }
        return _json;
    }

    public static JSONObject getAdInfo() {
        JSONObject _json = null;
        String _url = rootUrl + adUrl;
        _json = getResult(_url + "?app=tqapp");
        if (_json != null) {
            return _json;
        }
        return _json;
    }

    public static JSONObject getUserInfo(String _passport, String _id) {
        JSONObject _Jo = null;
        // Stores the passport, then requests the user with the given id.
        String _url = rootUrl + userInfoUrl + "?id=" + _id;
        passport = _passport;
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getAccountCheck(String _number) {
        JSONObject _Jo = null;
        // The number is sent as given, e.g. "passport/check?mobile=" followed by the number and
        // then the token.
        String _url = rootUrl + accountCheckUrl + "?mobile=" + _number;
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getSms(String _number) {
        // The reply is also kept in smsJO.
        String _url = rootUrl + smsUrl + "?mobile=" + _number;
        smsJO = getResult(_url);
        if (smsJO != null) {
            return smsJO;
        }
        return null;
    }

    public static JSONObject getSmsLogin(String _number, String _code, String _pwd) {
        JSONObject _Jo = null;
        // Query order is mobile, pwd, code; e.g. number N, code C, password P gives
        // "passport/register?mobile=N&pwd=P&code=C".
        String _url = rootUrl + smsLoginUrl + "?mobile=" + _number + "&pwd=" + _pwd + "&code=" + _code;
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getReport(String _passport, String _id, int _type) {
        JSONObject _Jo = null;
        // Stores the passport, then sends the id and the report type number.
        String _url = rootUrl + reportUrl + "?id=" + _id + "&type=" + _type;
        passport = _passport;
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getResetPassword(String _number, String _code, String _pwd) {
        JSONObject _Jo = null;
        // Same query layout as getSmsLogin, sent to the reset path.
        String _url = rootUrl + resetPasswordUrl + "?mobile=" + _number + "&pwd=" + _pwd + "&code=" + _code;
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    /**
     * Example: _isMe true, _id -1, page 2, size 10 gives "square/my?page=2&size=10". Any _id of 0
     * or more adds "&id=" and that id.
     */
    public static JSONObject getSquareInfo(Boolean _isMe, long _id, int _page, int _size, String _passport) {
        JSONObject _Jo = null;
        String _url = rootUrl + squareUrl;
        if (_isMe) {
            _url = _url + squareAddUrl;
        }
        _url = _url + "?page=" + _page + "&size=" + _size;
        if (_id > -1) {
            _url = _url + "&id=" + _id;
        }
        passport = _passport;
        Log.d("LOGCAT", "getSquareInfo passport set:" + Stringcommon.isNotblank(passport));
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getPartyList(int _page, int _size) {
        JSONObject _Jo = null;
        String _url = rootUrl + partyListUrl;
        // The page and size form the query directly, so no dummy parameter is needed.
        _Jo = getResult(_url + "?page=" + _page + "&size=" + _size);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getPartyInfo(String _id, String _passport) {
        JSONObject _Jo = null;
        String _url = rootUrl + partyInfoUrl + "?id=" + _id;
        // Stores the passport before requesting, unlike partyInfo, which shares this path.
        passport = _passport;
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getDanceInfo(String _type) {
        JSONObject _Jo = null;
        // _type becomes the last path segment, e.g. "music/" plus the type, and is then followed
        // by "?nothing=0".
        String _url = rootUrl + danceUrl + _type;
        _Jo = getResult(_url + "?nothing=0");
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getTeacherInfo(String _passport) {
        JSONObject _Jo = null;
        String _url = rootUrl + teacherUrl;
        // Stores the passport, then requests with only the dummy parameter.
        passport = _passport;
        _Jo = getResult(_url + "?nothing=0");
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getDanceVideoInfo(String _id, String _name, int _pageIndex, int _pageSize) {
        JSONObject _Jo = null;
        String _url = "";
        try {
            // A null name makes encode throw, which leaves _url empty; the request then fails to
            // build a URL and null is returned.
            _url = rootUrl + danceVideoUrl + "?id=" + _id + "&name=" + URLEncoder.encode(_name, "UTF-8") + "&page=" + _pageIndex + "&size=" + _pageSize;
        } catch (Exception _e) {
        }
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getActivityInfo() {
        JSONObject _Jo = null;
        String _url = rootUrl + activityUrl;
        // Only the dummy "nothing" parameter precedes the token.
        _Jo = getResult(_url + "?nothing=0");
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getLocalCommit(String _passport, double _la, double _lo) {
        JSONObject _Jo = null;
        String _url = rootUrl + commitLocalUrl;
        // The doubles are turned into text by string concatenation, e.g. 31.5 and 121.25 give
        // "?lat=31.5&lon=121.25".
        _url = _url + "?lat=" + _la + "&lon=" + _lo;
        passport = _passport;
        _Jo = getResult(_url);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getBindMobile(String _mobile, String _code) {
        JSONObject _Jo = null;
        String _url = rootUrl + bindMobileUrl;
        // The mobile number and code are appended as given.
        _Jo = getResult(_url + "?mobile=" + _mobile + "&code=" + _code);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getBindSocial(String _platformName, String _accessToken, String _userName, String _usid) {
        JSONObject _Jo = null;
        try {
            // Only the user name is URL-encoded; if encoding throws, the raw name is sent.
            _userName = URLEncoder.encode(_userName, "UTF-8");
        } catch (Exception _e) {
        }
        String _url = rootUrl + bindSocialUrl;
        _Jo = getResult(_url + "?platformName=" + _platformName + "&accessToken=" + _accessToken + "&userName=" + _userName + "&usid=" + _usid);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getUnbind(String _pName) {
        JSONObject _Jo = null;
        String _url = rootUrl + bindReleaseUrl;
        // The platform name is appended as given.
        _Jo = getResult(_url + "?platformName=" + _pName);
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    public static JSONObject getBindCheck() {
        JSONObject _Jo = null;
        String _url = rootUrl + bindCheckUrl;
        // "a=1" gives the URL a query string ahead of the token.
        _Jo = getResult(_url + "?a=1");
        if (_Jo != null) {
            return _Jo;
        }
        return _Jo;
    }

    // Appends the device token to the request URL
    private static JSONObject getResult( String _url) {
        // When the token is empty, mathFactory.getDeviceToken() runs first; myToken is then read
        // again, and its value at that point is appended.
        if (deviceInfo.myToken.equals("")) {
            mathFactory.getDeviceToken();
        }
        return getResponse(_url + deviceInfo.myToken);
    }

    /**
     * Same token handling as getResult, but the reply also carries the returned passport header.
     */
    private static JSONObject getResult4Login( String _url) {
        if (deviceInfo.myToken.equals("")) {
            mathFactory.getDeviceToken();
        }
        return getResponse4login(_url + deviceInfo.myToken);
    }

    /**
     * Used for the gslbUrl lookups; no token is added, but getResponse still sends the stored
     * passport header.
     */
    private static JSONObject getResultWithoutToken( String _url) {
        return getResponse(_url);
    }

    private static JSONObject getResponse( String _url) {
        HttpURLConnection urlConn;
        URL url;
        try {
            // Logs only the part before "?", so the query and token are not written to the log.
            Log.d("LOGCAT", "url:" + _url.split("\\?")[0]);
            url = new URL(_url);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            // The header is added only when passport is not blank, so a null or empty passport
            // sends no header.
            if (Stringcommon.isNotblank(passport)) {
                urlConn.setRequestProperty("selbemex-passport", passport);
            }
            urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConn.setRequestProperty("referer", "http://app.videoapp.example");
            urlConn.setRequestProperty("User-Agent", userAgentStr);
            // Connect timeout is 5000 ms.
            urlConn.setConnectTimeout(5000);
            urlConn.connect();
            // HttpURLConnection's getInputStream throws for 4xx and 5xx statuses, so those replies
            // go to the catch and return null.
            InputStreamReader in = new InputStreamReader(
                    urlConn.getInputStream());
            BufferedReader buffer = new BufferedReader(in);
            String inputLine = null;
            String result = "";
            // Any other non-200 status leaves result empty; new JSONObject("") then throws, and
            // the method returns null.
            switch (urlConn.getResponseCode()) {
                case 200:
                    // Lines are joined without separators, which leaves the JSON structure intact.
                    while (((inputLine = buffer.readLine()) != null)) {
                        result += inputLine;
                    }
                    break;
                default:
                    Log.d("LOGCAT", "code error");
                    break;
            }
            in.close();
            urlConn.disconnect();
            Log.d("LOGCAT", "get:" + result);
            // A body that is not a JSON object throws here, and null is returned.
            JSONObject object = new JSONObject(result);

            return object;

        } catch (Exception _e) {
            Log.d("LOGCAT", "get url fail:" + _e.toString());
            try {
                return null;
            } catch (Exception _e2) {

            }
        }
        return null;
    }


    // Same as getResponse, but also stores the returned passport header under "head"
    private static JSONObject getResponse4login( String _url) {

        HttpURLConnection urlConn;
        URL url;
        try {
            Log.d("LOGCAT", "url:" + _url.split("\\?")[0]);
            url = new URL(_url);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            if (Stringcommon.isNotblank(passport)) {
                urlConn.setRequestProperty("selbemex-passport", passport);
            }
            urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConn.setRequestProperty("referer", "http://app.videoapp.example");
            urlConn.setRequestProperty("User-Agent", userAgentStr);
            urlConn.setConnectTimeout(5000);
            urlConn.connect();
            InputStreamReader in = new InputStreamReader(
                    urlConn.getInputStream());
            BufferedReader buffer = new BufferedReader(in);
            String inputLine = null;
            String result = "";
            switch (urlConn.getResponseCode()) {
                case 200:
                    while (((inputLine = buffer.readLine()) != null)) {
                        result += inputLine;
                    }
                    break;
                default:
                    Log.d("LOGCAT", "code error");
                    break;
            }
            Log.d("LOGCAT", "get:" + result);
            // The body is parsed before the header is read, so a parse failure returns null with
            // no header lookup.
            JSONObject object = new JSONObject(result);
            // getHeaderField matches the name in any case; a missing header leaves "head" out
            object.put("head", urlConn.getHeaderField("selbemex-passport"));
            // The stream is closed only after the header is read from the open connection.
            in.close();
            urlConn.disconnect();
            return object;

        } catch (Exception _e) {
            Log.d("LOGCAT", "get url fail:" + _e.toString());
            try {
                return null;
            } catch (Exception _e2) {

            }
        }
        return null;
    }


}
