/*
 * Shows a layout of ten channel buttons and turns each click into navigation. onAttach stores the
 * host activity as a channelAct callback before onCreateView inflates the layout, and init then
 * gives all ten buttons one shared listener. Nine buttons pass a title, a channel ID and a source
 * tag to the host's openLevel2. The seventh starts webActivity with a page address in the "webUrl"
 * extra.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class channelFragment extends Fragment  {

    private Context context;
    private Activity mainActivity;
    /**
     * Set in onAttach and read on every click except channel_7, so clicks depend on the fragment
     * having been attached first.
     */
    private channelAct mCallback;
    private View thisview;
    /**
     * One listener serves all buttons and picks the action by view ID; an ID with no matching case
     * does nothing.
     */
    private View.OnClickListener changePage = new View.OnClickListener() {
        @Override
        public void onClick (View v){
            switch (v.getId()) {
                case R.id.channel_1:
                    // Every openLevel2 call passes "sinpro" as the source; only the title and
                    // channel ID differ between buttons.
                    mCallback.openLevel2("儿童舞蹈","3364","sinpro");
                    break;
                case R.id.channel_2:
                    mCallback.openLevel2("儿童歌曲","3367","sinpro");
                    break;
                case R.id.channel_3:
                    mCallback.openLevel2("儿童美术","4402","sinpro");
                    break;
                case R.id.channel_4:
                    mCallback.openLevel2("儿童英语","3366","sinpro");
                    break;
                case R.id.channel_5:
                    mCallback.openLevel2("儿童益智","3582","sinpro");
                    break;
                case R.id.channel_6:
                    mCallback.openLevel2("儿童故事","3822","sinpro");
                    break;
                case R.id.channel_7:
                    // Unlike the other buttons, this one skips the host callback and starts
                    // webActivity itself, using the activity captured in onCreateView.
                    Intent actIntent = new Intent(mainActivity.getApplication(), webActivity.class);
                    actIntent.putExtra("webUrl", "http://www.kidsvideo.example/tuwen/baby/");

                    startActivity(actIntent);
                    break;
                case R.id.channel_8:
                    mCallback.openLevel2("童趣特色", "3782","sinpro");
                    break;
                case R.id.channel_9:
                    mCallback.openLevel2("才艺", "3622","sinpro");
                    break;
                case R.id.channel_10:
                    mCallback.openLevel2("动画", "582","sinpro");
                    break;
            }
        }
    };

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Kept in a field so the listener can build the channel_7 intent later.
        mainActivity = getActivity();
        context = mainActivity;
        // 因為這是繼承fragment, 要初始化時, 會需要回傳View
        thisview = inflater.inflate(R.layout.channel, container, false);
        //初始化
        init();
        // 回傳
        return thisview;
    }

    /**
     * Must run after thisview is inflated, since every lookup goes through it.
     */
    private void init(){
        thisview.findViewById(R.id.channel_1).setOnClickListener(changePage);
        thisview.findViewById(R.id.channel_2).setOnClickListener(changePage);
        thisview.findViewById(R.id.channel_3).setOnClickListener(changePage);
        thisview.findViewById(R.id.channel_4).setOnClickListener(changePage);
        thisview.findViewById(R.id.channel_5).setOnClickListener(changePage);
        thisview.findViewById(R.id.channel_6).setOnClickListener(changePage);
        thisview.findViewById(R.id.channel_7).setOnClickListener(changePage);
        thisview.findViewById(R.id.channel_8).setOnClickListener(changePage);
        thisview.findViewById(R.id.channel_9).setOnClickListener(changePage);
        thisview.findViewById(R.id.channel_10).setOnClickListener(changePage);
    }

    @Override
    public void onAttach(Activity activity){ // 附加到 activity 時被呼叫的方法
        super.onAttach(activity);
        try {
            // A failed cast is rethrown naming the activity, so a host without the interface fails
            // when the fragment attaches rather than on a click.
            mCallback = (channelAct) activity; // 把那個activity，強轉成我們接口的型態，放到callback裡面
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString()
                    + " must implement getImageInfoListener");
        }
    }

    /**
     * The hosting activity implements this to receive the title, channel ID and source of each
     * button tapped.
     */
    public interface channelAct{ // 宣告 接口，要由主程式 實作
        public void openLevel2 (String title, String channelID, String source);
    }

}
