/*
 * Binds Videoinfo entries into rows that show title, content, author name, time and avatar, with
 * an optional checkbox per row for multi-selection. Check states live in isCheckMap, keyed by list
 * position. The constructor fills it with false for every item, each checkbox listener writes into
 * it, and getchecked and getcheckedlist read it back to collect the ids of checked items.
 * hideCheckBoxes only changes a flag that getView reads, so it takes effect when rows are next
 * bound. Taps on the avatar, name or title go to the callback with that view's id.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NesAdapter extends BaseAdapter {
	private ListItemClickHelp callback;
	/**
	 * Holds the row bound most recently; getView reassigns it on each call, so it only describes
	 * the row inside a single getView.
	 */
	ViewHolder hodler = null;
	private List<Videoinfo> items;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;
	private Userinfo user;
	private String type;
	/**
	 * Starts true, so checkboxes stay hidden until hideCheckBoxes(false) is called.
	 */
	private Boolean checkBoxesHidden=true;
	private String vids = "";
	/**
	 * Keys are list positions, not item ids. remove moves the entries after the removed position
	 * down by one, so each state stays with its item.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public NesAdapter(Context context, List<Videoinfo> items, Userinfo user, String type,
			ListItemClickHelp callback) {
		this.user = user;
		this.type = type;
		this.context = context;
		this.items = items;
		this.imgload = new ImageLoaderig(context);
		this.callback = callback;
		this.inflater = LayoutInflater.from(context);
		configCheckMap(false);
	}

	public Map<Integer, Boolean> getCheckMap() {
		return isCheckMap;
	}
	
	/**
	 * Returns the ids of checked items joined by commas, with the trailing comma dropped, so ids
	 * 12 and 34 give "12,34". A position without an entry in the map counts as unchecked.
	 */
	public String getchecked() {
		String ids="";
		for(int i = 0; i < items.size(); i++ ) {
	           Boolean id = isCheckMap.get(i);
	           if(id != null && id){
	        	   ids+=items.get(i).getId()+",";
	           }
	       }  
		if(Stringcommon.isNotblank(ids)){
			ids=ids.substring(0, ids.length() - 1);
		}
		
		return ids;
	}
	/**
	 * Picks the same items as getchecked but returns their ids as a list in list order; the list
	 * is empty when nothing is checked.
	 */
	public List<String> getcheckedlist() {
		List<String> ids=new ArrayList<String>();
		for(int i = 0; i < items.size(); i++ ) {
	           Boolean id = isCheckMap.get(i);
	           if(id != null && id){
	        	   ids.add(items.get(i).getId());
	           }
	       }  
		return ids;
	}
	

	/**
	 * Writes bool for positions 0 to size - 1 only; entries at higher keys stay in the map
	 * unchanged.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < items.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}
	/**
	 * Keeps isCheckMap aligned after a removal. With 3 items, remove(0) shrinks the list to 2:
	 * entry 0 takes old entry 1, entry 1 takes old entry 2, and key 2 is dropped. The list view is
	 * not notified here.
	 */
	public void remove(int position){
		items.remove(position);
		for (int i = position; i < items.size(); i++) {
			isCheckMap.put(i, isCheckMap.get(i + 1));
		}
		isCheckMap.remove(items.size());
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			this.hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.newsadapt, null);
			hodler.videoname = (TextView) convertView.findViewById(R.id.videoname);
			hodler.username = (TextView) convertView.findViewById(R.id.username);
			hodler.videotime = (TextView) convertView.findViewById(R.id.videotime);
			hodler.videotext = (TextView) convertView.findViewById(R.id.videotext);
			hodler.userimg = (ImageView) convertView.findViewById(R.id.userimg);
			hodler.conline=(LinearLayout) convertView.findViewById(R.id.conline);
			hodler.rightline=(LinearLayout) convertView.findViewById(R.id.rightline);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		final CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheckBox);
		// The listener is replaced before the checked state is set below, so changes made while
		// binding are stored under this position and not under the position the recycled row
		// showed before.
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckMap.put(position, isChecked);
			}
		});
		final Videoinfo data = items.get(position);
		hodler.videotext.setText(data.getTitle());
		hodler.videoname.setText(data.getContent());
		// Each item must carry a user; its name here and its image URL below are read without a
		// null check.
		hodler.username.setText(data.getUser().getName());
		hodler.videotime.setText(data.getVideotime());

		imgload.DisplayImage(data.getUser().getImageUrl(), hodler.userimg, false);

		// The avatar is a 100 x 100 square in scaled units; with appScale 2 the content column is
		// 600 wide and the right column 320.
		double _h = 100 * dimens.appScale;
		double _w = 100 * dimens.appScale;

		hodler.userimg.getLayoutParams().height=(int) _h;
		hodler.userimg.getLayoutParams().width=(int) _w;
		hodler.conline.getLayoutParams().width=(int) (300 * dimens.appScale);
		hodler.rightline.getLayoutParams().width=(int) (160 * dimens.appScale);
		
		// Without a title the content column takes the extra width
		if(Stringcommon.isblank(data.getTitle())){
			hodler.conline.getLayoutParams().width=(int) (360 * dimens.appScale);
		}
		
		// Fills a missing entry, for example for an item added after construction, so later reads
		// find false and not null.
		if (isCheckMap.get(position) == null) {
			isCheckMap.put(position, false);
		}
		
		// While checkBoxesHidden is true the box is hidden and unchecked, and through the listener above
		// this also stores false for this position.
		if(checkBoxesHidden){
			cbCheck.setChecked(false);
			cbCheck.setVisibility(View.GONE);
		}else {
			cbCheck.setVisibility(View.VISIBLE);
			if (isCheckMap.get(position)!=null && isCheckMap.get(position)) {
				cbCheck.setChecked(true);
			} else {
				cbCheck.setChecked(false);
			}
		}
		hodler.cbCheckBox=cbCheck;
		final View view = convertView;
		final int p = position;
		// Each clickable child reports its own view id as the last callback argument, so one
		// callback can tell avatar, name and title apart; p is the position captured for this
		// bind.
		final int avatarId = hodler.userimg.getId();
		final int nameId = hodler.username.getId();
		final int titleId = hodler.videotext.getId();
		hodler.userimg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callback.onClick(view, parent, p, avatarId);
			}
		});
		hodler.username.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callback.onClick(view, parent, p, nameId);
			}
		});
		hodler.videotext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callback.onClick(view, parent, p, titleId);
			}
		});

		return convertView;
	}
	public void hideCheckBoxes(Boolean b){
		checkBoxesHidden=b;
	}
	

	public static class ViewHolder {
		public TextView username;
		public TextView videotext;
		public TextView videoname;
		public TextView videotime;
		public ImageView userimg;
		public CheckBox cbCheckBox;
		public LinearLayout conline;
		public LinearLayout rightline;
	}
}
