/*
 * Hosts two lists, the shelf and the download list, in one layout and switches between them by
 * visibility. One ShelfClickListener handles the tab, edit, library and settings buttons. Both
 * adapters are created with the fragment, so they outlive view recreation, and onShow refreshes
 * them and the empty tip each time the page comes forward. onCreateView must run before showTab or
 * onShow, since both look views up through getView().
 */
package cn.welbeno.ui.mycomic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.welbeno.base.utils.DeviceInfo;
import cn.welbeno.comicbang.Analytics;
import cn.welbeno.comicbang.R;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;
import cn.welbeno.ui.comiclib.SlideLayout;
import cn.welbeno.ui.fragment.FragmentNavigator;
import cn.welbeno.ui.fragment.RootFragment;

public class ComicShelfFragment extends RootFragment {
    ShelfListAdapter shelfAdapter = new ShelfListAdapter();
    ComicDownAdapter downAdapter = new ComicDownAdapter();
    private View.OnClickListener clickListener = new ShelfClickListener(this);
    
    /**
     * Tab 0 selects the left button and shows the shelf list; tab 1 selects the right button and
     * shows the download list; any other value changes nothing. The hidden list stays laid out,
     * because it is only made INVISIBLE.
     */
    void showTab(int tab){
    	TextView leftBtn = (TextView)getView().findViewById(R.id.tab_left_btn);
    	TextView rightBtn = (TextView)getView().findViewById(R.id.tab_right_btn);
    	ListView listShelf = (ListView)getView().findViewById(R.id.comicshelf_list);
    	ListView listDown = (ListView)getView().findViewById(R.id.comicdown_list);
    	if(tab==0){
    		leftBtn.setSelected(true);
    		rightBtn.setSelected(false);
    		listShelf.setVisibility(View.VISIBLE);
    		listDown.setVisibility(View.INVISIBLE);
    	}else if(tab==1){
    		leftBtn.setSelected(false);
    		rightBtn.setSelected(true);
    		listShelf.setVisibility(View.INVISIBLE);
    		listDown.setVisibility(View.VISIBLE);
    	}
    }
    
    
    
    @Override
    public void onShow() {
        super.onShow();

        Analytics.onPageStart("ComicShelfFragment");

        // The empty tip depends on the restore list, not on either adapter; a null list hides the
        // tip just as a non-empty one does.
        ComicList comicList = ModuleRegistry.getListManager().getList(DownloadListType.LIST_RESTORE);
        TextView emptyTip = (TextView)getView().findViewById(R.id.emptytip);
        if(comicList != null && comicList.size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.INVISIBLE);
        }

        FragmentNavigator.getInstance().getSlidingMenu().setTouchModeAbove(2);

        // Both lists are refreshed on every show, so changes made on other screens appear.
        shelfAdapter.notifyDataSetChanged();
        downAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHide() {
        super.onHide();
        Analytics.onPageEnd("ComicShelfFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.comicshelf_fragment, container, false);

        ListView list = (ListView)view.findViewById(R.id.comicshelf_list);
        // Each ListView also uses its adapter as the item click listener, since both adapters
        // implement OnItemClickListener.
        list.setAdapter(shelfAdapter);
        list.setOnItemClickListener(shelfAdapter);
        
        list = (ListView)view.findViewById(R.id.comicdown_list);
        list.setAdapter(downAdapter);
        list.setOnItemClickListener(downAdapter);
        
        TextView leftBtn = (TextView)view.findViewById(R.id.tab_left_btn);
        // The left tab starts selected, matching tab 0.
        leftBtn.setSelected(true);
        leftBtn.setOnClickListener(clickListener);
        
        TextView rightBtn = (TextView)view.findViewById(R.id.tab_right_btn);
        rightBtn.setOnClickListener(clickListener);
        
        TextView comicLib = (TextView)view.findViewById(R.id.comiclib);
        comicLib.setOnClickListener(clickListener);
        
        TextView edit = (TextView)view.findViewById(R.id.edit);
        edit.setOnClickListener(clickListener);
        
        SlideLayout slideLayout = (SlideLayout)view.findViewById(R.id.slide_layout);
        slideLayout.setSwipeDirection(1);
        
        // The settings entry is shown and wired only on large screens; otherwise it keeps the
        // visibility it has in the layout.
        if(DeviceInfo.largeScreen){
        	View setting = view.findViewById(R.id.setting);
        	setting.setVisibility(View.VISIBLE);
        	setting.setOnClickListener(clickListener);
        }

        return view;
    }
}
