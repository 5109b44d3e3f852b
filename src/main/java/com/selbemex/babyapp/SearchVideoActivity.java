/*
 * Search screen for videos: a first page comes from a background query, and further pages load as
 * the grid scrolls to its end. Work runs on the thread pool, and results come back through the
 * handler as message codes: 2 for hot keywords, 0 for a first page and 1 for a later page. Past
 * queries are kept as one comma-joined string in private preferences, and up to four of them feed
 * the history grid. Page state lives in currentpage, totalpage and finish, which gate the scroll
 * listener. The search button's label and the isquxiao flag switch together, so one click either
 * cancels or searches.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.view.CustomProgressDialog;
import com.selbemex.view.adapter.GridBySearchAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchVideoActivity
  extends Activity
{
  /**
   * Last first-visible grid position from the scroll listener, restored after an appended page
   * rebuilds the adapter.
   */
  int firstVisible;
  private VideosLooked videosLooked;
  private Context context;
  private List<Videoinfo> videos;
  private Userinfo user;
  private Button goSearchBtn;
  private LinearLayout backBtn;
  private GridView gridvideo;
  private List<Videoinfo> addvideos;
  private VideosLooked addvideosLooked;
  /**
   * Page being requested, starting at 1. The scroll listener raises it before a next-page request,
   * and a failed request lowers it again.
   */
  private int currentpage = 1;
  private int pagesize = 15;
  private int totalpage = 1;
  /**
   * True while no next-page request is in flight, so the scroll listener fires at most one request
   * at a time.
   */
  private boolean finish = true;
  private CustomProgressDialog pd;
  private LinearLayout his;
  private LinearLayout hot;
  private LinearLayout nulldata;
  private AutoCompleteTextView searchText;
  private GridView hisg;
  private GridView hotg;
  private List<Map<String, String>> hisstr = new ArrayList<Map<String, String>>();
  private List<Map<String, String>> hotstr = new ArrayList<Map<String, String>>();
  private SimpleAdapter hisItems;
  private LinearLayout hot_his;
  /**
   * True while the button reads 取消, so a click clears the box instead of searching.
   */
  private Boolean isquxiao = true;
  private TextView notext;
  private SharedPreferences mySharedPreferences;
  private TextView more;
  private SharedPreferences.Editor editor;
  private String his_set;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.searchvideo_layout);
    Commdata data = (Commdata) getApplication();
    user = data.getCurrentUser();
    context = this;

    mySharedPreferences = getSharedPreferences("his_select4baby", Activity.MODE_PRIVATE);
    editor = mySharedPreferences.edit();

    init();
  }

  private void init()
  {
    searchText = (AutoCompleteTextView) findViewById(R.id.searchText);
    gridvideo = (GridView) findViewById(R.id.gridvideo);
    hisg = (GridView) findViewById(R.id.hisg);
    hotg = (GridView) findViewById(R.id.hotg);
    hot_his = (LinearLayout) findViewById(R.id.hot_his);
    his = (LinearLayout) findViewById(R.id.his);
    hot = (LinearLayout) findViewById(R.id.hot);

    more = (TextView) findViewById(R.id.more);
    more.setVisibility(View.GONE);
    goSearchBtn = (Button) findViewById(R.id.goSearchBtn);
    backBtn = (LinearLayout) findViewById(R.id.backBtn);

    goSearchBtn.setOnClickListener(clickBtn);
    backBtn.setOnClickListener(clickBtn);

    // 输入内容时切换按钮为搜索/取消
    searchText.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {

      }

      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start,
                                int before, int count)
      {
        nulldata.setVisibility(View.GONE);
        if (s.length() > 0)
        {
          isquxiao = false;
          goSearchBtn.setText("搜索");
        }
        else
        {
          isquxiao = true;
          goSearchBtn.setText("取消");
        }
      }
    });

    nulldata = (LinearLayout) findViewById(R.id.nulldata);

    notext = (TextView) findViewById(R.id.notext);

    // Saved history is comma-joined with the newest first, so taking the first four entries shows
    // the four most recent queries.
    his_set = mySharedPreferences.getString("searchHis", "");

    if (!his_set.equals(""))
    {
      String[] _item = his_set.split(",");
      for (int i = 0; (i < 4) && (i < _item.length); i++)
      {
        Map<String, String> _allItem = new TreeMap();
        _allItem.put("text", _item[i]);
        hisstr.add(_allItem);
      }
    }

    // // 热门搜索请求
    getHotKey();

    hisItems = new SimpleAdapter(this, hisstr, R.layout.hisorhot_adapter, new String[]{"text"},
        new int[]{R.id.histext});
    hisg.setAdapter(hisItems);
    hisg.setOnItemClickListener(new ItemClickListener());
  }

  // // 热门
  public void getHotKey()
  {
    Runnable rq = new Runnable()
    {
      public void run()
      {
        // hotstr is replaced on the worker thread, and handler case 2 reads the field again rather
        // than msg.obj.
        hotstr = UserService.gethot();
        Message message = new Message();
        message.what = 2;
        message.obj = hotstr;
        handler.sendMessage(message);
      }
    };

    ThreadPoolUtils.execute(rq); // 放入线程池
  }

  /**
   * 搜索视频-网络请求
   */

  public void requestSearch()
  {
    pd = CustomProgressDialog.createDialog(context);
    pd.setMessage("正在加载...");
    pd.show();

    Runnable rq = new Runnable()
    {
      public void run()
      {
        // The query text and the page values are read when the task runs, not when it is queued.
        // "3362" is passed through as it stands.
        videosLooked = UserService.searchVideo("3362", searchText.getText().toString().trim(), pagesize + "",
            currentpage + "");
        Message message = new Message();
        message.what = 0;
        message.obj = videosLooked;
        handler.sendMessage(message);
      }
    };

    ThreadPoolUtils.execute(rq); // 放入线程池
  }

  public void requestNextPage()
  {

    Runnable ru = new Runnable()
    {
      public void run()
      {
        addvideosLooked = UserService.searchVideo("3362", searchText.getText().toString().trim(), pagesize + "",
            currentpage + "");
        Message message = new Message();
        message.what = 1;
        message.obj = addvideosLooked;
        handler.sendMessage(message);
      }
    };

    ThreadPoolUtils.execute(ru);
  }

  /**
   * Runs on the thread that created the activity, so views are touched only here and in listeners,
   * never in the pool tasks.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 2:
        if (hotstr != null)
        {
          SimpleAdapter hotadapt = new SimpleAdapter(context, hotstr, R.layout.hisorhot_adapter,
              new String[]{"text"}, new int[]{R.id.histext});
          hotg.setAdapter(hotadapt);
          hotg.setOnItemClickListener(new ItemClickListener());
        }
        break;
      case 0:
        pd.dismiss();
        // Case 0 reads the videosLooked field set by the worker. Null means the request gave no
        // result, so the empty panel shows the query text.
        if (videosLooked == null)
        {
          nulldata.setVisibility(View.VISIBLE);
          gridvideo.setVisibility(View.GONE);
          notext.setText("暂时无关于" + searchText.getText() + "的视频");
        }
        else
        {
          gridvideo.setVisibility(View.VISIBLE);
          nulldata.setVisibility(View.GONE);
          
          // Only a non-blank query is saved. The grid result and the history update are
          // independent.
          if (Stringcommon.isNotblank(("" + searchText.getText()).trim()))
          {
            if (mySharedPreferences != null)
            {
              his_set = mySharedPreferences.getString("searchHis", "");
            }
            if (his_set.equals(""))
            {
              his_set = his_set + searchText.getText();
            }
            else
            {

              // The old string is cut to 200 characters before the new query is prepended, so its
              // last entry may end mid-word. Example: old "a,b" and query "c" give "c,a,b".
              if (his_set.length() > 200)
              {
                his_set = his_set.substring(0, 200);
              }
              
              his_set = searchText.getText() + "," + his_set;
            }
            editor.putString("searchHis", his_set);
            // On commit, an editor applies clear before the puts, so searchHis survives and any
            // other key in this preference file is removed.
            editor.clear();
            editor.commit();

            hisstr.clear();

            his_set = mySharedPreferences.getString("searchHis", "");
            if (!his_set.equals(""))
            {
              String[] _item = his_set.split(",");
              for (int i = 0; (i < 4) && (i < _item.length); i++)
              {
                Map<String, String> _allItem = new TreeMap();
                _allItem.put("text", _item[i]);
                hisstr.add(_allItem);
              }
            }
            hisItems.notifyDataSetChanged();
          }

          // Without a total-page value, the grid adapter and the scroll listener are not replaced
          // for this result.
          if (Stringcommon.isNotblank(videosLooked.getTotalPage()))
          {
            totalpage = Integer.parseInt(videosLooked.getTotalPage());
            videos = videosLooked.getRecords();
            GridBySearchAdapter adapter = new GridBySearchAdapter(context, videos, "sall");
            gridvideo.setAdapter(adapter);
            gridvideo.setOnItemClickListener(new ItemClickListener());
            gridvideo.setOnScrollListener(new MyOnScrollListener());
          }
        }
        break;
      case 1:

        more.setVisibility(View.GONE);

        if (addvideosLooked == null)
        {
          // The failed page is asked for again. The footer keeps its room, so no layout pass of the
          // grid asks at once.
          more.setVisibility(View.INVISIBLE);
          currentpage = currentpage - 1;
          finish = true;
        }
        else
        {
          addvideos = addvideosLooked.getRecords();
          // New records are appended to the same videos list that item clicks and the scroll check
          // read. The adapter is rebuilt, and the old scroll position is restored.
          for (int i = 0; i < addvideos.size(); i++)
          {
            Videoinfo v = addvideos.get(i);
            videos.add(v);
          }

          GridBySearchAdapter adapter = new GridBySearchAdapter(context, videos, "sall");
          gridvideo.setAdapter(adapter);
          gridvideo.setSelection(firstVisible);
          // 本页加载完成，允许加载下一页
          finish = true;
        }
        break;
      default:
        break;
      }
    }
  };

  class ItemClickListener
    implements AdapterView.OnItemClickListener
  {

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long rowid)
    {

      switch (parent.getId())
      {

      case R.id.gridvideo:

        // The grid position indexes videos directly, which holds because each adapter is built
        // over that same list.
        Videoinfo v = videos.get(position);
        openPlayerView(v.getVideoid());

        break;

      case R.id.hisg:
        // History and hot rows are the TreeMaps built with the "text" key, so the query is read
        // back from that key.
        TreeMap set = (TreeMap) parent.getItemAtPosition(position);
        String itemText = (String) set.get("text");
        hot_his.setVisibility(View.GONE);
        searchText.setText(itemText);
        isquxiao = true;
        currentpage = 1;
        goSearchBtn.setText("取消");
        requestSearch();
        break;

      case R.id.hotg:

        TreeMap set1 = (TreeMap) parent.getItemAtPosition(position);
        String itemText1 = (String) set1.get("text");
        hot_his.setVisibility(View.GONE);
        searchText.setText(itemText1);
        // 隐藏键盘
        View view1 = getWindow().peekDecorView();
        if (view1 != null)
        {
          InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
          inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        currentpage = 1;
        isquxiao = true;
        goSearchBtn.setText("取消");
        requestSearch();
        break;

      default:
        break;
      }

    }
  }

  private final class MyOnScrollListener
    implements AbsListView.OnScrollListener
  {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
      // The last page is reached when first plus visible equals the loaded count. Example: 15
      // loaded, first 9, visible 6, totalpage 3 and currentpage 1 give 15 == 15 and page 2 ≤ 3, so
      // page 2 is requested.
      firstVisible = firstVisibleItem;
      int totalCount = firstVisibleItem + visibleItemCount;

      int nextPage = currentpage + 1;
      if ((totalCount == videos.size()) && (nextPage <= totalpage) && (finish == true) && (totalpage > 1))
      {
        more.setVisibility(View.VISIBLE);
        finish = false;
        currentpage = currentpage + 1;
        requestNextPage();
      }
    }
  }

  private View.OnClickListener clickBtn = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      switch (v.getId())
      {
      case R.id.backBtn:
        finish();
        break;
      case R.id.goSearchBtn:
        nulldata.setVisibility(View.GONE);

        if (isquxiao)
        {

          hot_his.setVisibility(View.VISIBLE);
          gridvideo.setVisibility(View.GONE);
          searchText.setText("");

        }
        else
        {
          hot_his.setVisibility(View.GONE);
          currentpage = 1;
          // Zeroing totalpage blocks the scroll listener from loading more until the new first
          // page sets it again.
          totalpage = 0;
          isquxiao = true;
          goSearchBtn.setText("取消");
          requestSearch();
        }
        break;
      }
    }
  };

  private void openPlayerView(String _vid)
  {
    Intent intent = new Intent(getApplication(), playerActivity.class);
    intent.putExtra("vid_key", _vid);
    startActivity(intent);
  }

}
