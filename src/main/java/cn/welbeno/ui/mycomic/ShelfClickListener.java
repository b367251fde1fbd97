/*
 * Routes clicks from the shelf page's buttons by view id. The library button opens the comic
 * library, the two tabs switch lists through showTab, edit toggles edit mode on both adapters
 * together, and setting opens a SettingFragment; each of the last two also records an analytics
 * event. A null view or any other id does nothing.
 */
package cn.welbeno.ui.mycomic;

import android.view.View;
import android.widget.TextView;

import cn.welbeno.comicbang.Analytics;
import cn.welbeno.comicbang.R;
import cn.welbeno.ui.fragment.FragmentNavigator;

class ShelfClickListener implements View.OnClickListener {
    final ComicShelfFragment fragment;

    ShelfClickListener(ComicShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    	if(v != null) {
    		if(v.getId() == R.id.comiclib) {
    		    FragmentNavigator.getInstance().openComicLib();
            } else if(v.getId() == R.id.tab_left_btn) {
            	fragment.showTab(0);
            } else if(v.getId() == R.id.tab_right_btn) {
            	fragment.showTab(1);
            } else if(v.getId() == R.id.edit) {
            	Analytics.recordEvent(fragment.getActivity(), "EDIT_COMIC_EVENT", "编辑书架中漫画");
        		// The shelf adapter's mode decides the toggle, and the download adapter is set to
        		// match it. The label names the next action: 编辑 (edit) or 取消 (cancel).
        		if(fragment.shelfAdapter.isEditMode()) {
                    fragment.shelfAdapter.setEditMode(false);
                    // The clicked view is the edit TextView itself, so its label is changed
                    // directly through the cast.
                    fragment.downAdapter.setEditMode(false);  
                    ((TextView)v).setText("编辑");
        		} else {
                    fragment.shelfAdapter.setEditMode(true);
                    fragment.downAdapter.setEditMode(true);
                    ((TextView)v).setText("取消");
        		}
        	}else if(v.getId() == R.id.setting){
		        SettingFragment settingFragment = new SettingFragment();
            	FragmentNavigator.getInstance().showFragment(settingFragment, "SettingFragment");
            	
            	Analytics.recordEvent(fragment.getActivity(), "CLICK_SETTING_EVENT", "点击设置");
            }
    	}
    }
}
