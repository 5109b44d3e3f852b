package com.selbemex.view.adapter;

import android.view.View;

/**
 * Receives taps from adapter rows: row view, parent, position and the tapped view's id.
 */
public interface ListItemClickHelp {  
  void onClick(View item,View widget,int position,int which);  
}
