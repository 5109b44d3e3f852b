/*
 * Shows Videoinfo records as rows of the wuyoudradapter layout, reusing recycled rows through a
 * ViewHolder kept in the row's tag. Each bind sets a sex icon, a name, an address, and the content
 * text, which falls back to a fixed placeholder when blank. It then picks a state image from
 * upstate and loads a scaled image through ImageLoaderig. Taps on the linedaren row and on
 * guanzhul or stateg go to the shared ListItemClickHelp callback with the position and a view id.
 * Taps on stateg report the guanzhul id, so the callback handles both the same way.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.util.List;

public class FansAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Videoinfo> items;
	private Context context;
	private ImageLoaderig imgload;
	private ListItemClickHelp callback;

	public FansAdapter(Context context, List<Videoinfo> datas,
			ListItemClickHelp callback) {
		this.callback = callback;
		this.context = context;
		this.items = datas;
		this.inflater = LayoutInflater.from(context);
		imgload = new ImageLoaderig(context);
	}

	@Override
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// 加载布局装载类为指定的XML文件定义的视图对象

		ViewHolder hodler = null;

		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.wuyoudradapter, null);
			hodler.drimage = (ImageView) convertView.findViewById(R.id.drimage);
			hodler.seximg = (ImageView) convertView.findViewById(R.id.seximg);
			hodler.guanzhuimage = (ImageView) convertView
					.findViewById(R.id.guanzhuimage);
			hodler.rname = (TextView) convertView.findViewById(R.id.rname);
			hodler.addre = (TextView) convertView.findViewById(R.id.addre);
			hodler.nicheng = (TextView) convertView.findViewById(R.id.nicheng);
			hodler.stateg = (TextView) convertView.findViewById(R.id.stateg);
			hodler.guanzhul = (LinearLayout) convertView
					.findViewById(R.id.guanzhul);
			hodler.linedaren = (RelativeLayout) convertView
					.findViewById(R.id.linedaren);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		final Videoinfo data = items.get(position);

		// The constant is compared first, so a null sex does not throw. Any value other than "女",
		// null included, gets the boy icon.
		if ("女".equals(data.getUser().getSex())) {
			hodler.seximg.setImageResource(R.drawable.ico_dr_girl);

		} else {
			hodler.seximg.setImageResource(R.drawable.ico_dr_boy);

		}
		hodler.rname.setText(data.getVideoName());
		hodler.addre.setText(data.getAddresspath());
		
		// Blank content shows a fixed placeholder line instead of an empty field.
		if(Stringcommon.isblank(data.getContent())){
			hodler.nicheng.setText("主人很懒什么都没有留下");
		}else{
			hodler.nicheng.setText(data.getContent());
		}
		
		// stateg ends up hidden for every item, because the next call overrides this one and no
		// branch below shows it again. Its colour is still set per state.
		hodler.stateg.setVisibility(View.VISIBLE);
		hodler.stateg.setVisibility(View.GONE);
		// Reset to visible because the last branch hides it, and a recycled row would otherwise
		// stay hidden.
		hodler.guanzhuimage.setVisibility(View.VISIBLE);
		// Only "0" and "1" get a state image; any other value hides it. getUpstate must not be
		// null.
		if (data.getUpstate().equals("0")) {
			hodler.stateg.setTextColor(context.getResources().getColor(
					R.color.greens2));
			hodler.guanzhuimage.setBackgroundResource(R.drawable.btn_dr_guanz_bef);
		} else if (data.getUpstate().equals("1")) {
			hodler.stateg.setTextColor(context.getResources().getColor(
					R.color.color_yellow3));
			hodler.guanzhuimage
					.setBackgroundResource(R.drawable.btn_dr_guanz_aft);
		} else {
			hodler.stateg.setVisibility(View.GONE);
			hodler.guanzhuimage.setVisibility(View.GONE);
		}

		// For example, appScale 1.5 gives 195 wide and 202.5 high, which the int cast turns into
		// 202.
		double _w = 130 * dimens.appScale; 
		double _h = 135 * dimens.appScale; 
		hodler.drimage.getLayoutParams().height = (int) _h;
		hodler.drimage.getLayoutParams().width = (int) _w;
		hodler.drimage.setTag(data.getVideoImgurl());
		hodler.drimage.setImageResource(R.drawable.ic_launcher);
		
		// The tag was just set to this same URL, so the check holds whenever the URL is non-null.
		// In that case the splash image is the placeholder until DisplayImage fills the view; with
		// a null URL the launcher icon stays.
		if (hodler.drimage.getTag() != null
				&& hodler.drimage.getTag().equals(data.getVideoImgurl())) {
			hodler.drimage.setImageResource(R.drawable.splash);

		} 
		imgload.DisplayImage(data.getVideoImgurl(), hodler.drimage, false);

		final int p = position;
		// The ids are captured so the one callback can tell a row tap from a tap on the guanzhul
		// or stateg controls.
		final int rowId = hodler.linedaren.getId();
		final int followId = hodler.guanzhul.getId();
		final View view = convertView;

		hodler.linedaren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(view, parent, p, rowId);
			}
		});
		hodler.guanzhul.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(view, parent, p, followId);
			}
		});
		hodler.stateg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(view, parent, p, followId);
			}
		});
		return convertView;
	}

	public static class ViewHolder {

		public ImageView drimage; // 头像
		public TextView rname; // 昵称
		public TextView addre; // 地址
		public ImageView seximg;
		public ImageView guanzhuimage;// 关注图标
		public TextView nicheng;
		public TextView stateg;
		public LinearLayout guanzhul;
		public RelativeLayout linedaren;
	}

}
