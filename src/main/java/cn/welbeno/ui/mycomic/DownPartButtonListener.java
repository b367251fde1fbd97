/*
 * Handles the three buttons of DownPartFragment. Each one applies a single action to the
 * fragment's whole comic through the local comic manager: pause all, resume all or delete all.
 * After each action the fragment's part adapter is told to redraw, so the rows show the new
 * statuses.
 */
package cn.welbeno.ui.mycomic;

import android.view.View;

import cn.welbeno.comicbang.R;
import cn.welbeno.module.ModuleRegistry;

class DownPartButtonListener implements View.OnClickListener {
    final DownPartFragment fragment;

    DownPartButtonListener(DownPartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnpauseall:
                ModuleRegistry.getLocalComicManager().pauseComic(this.fragment.comic);
                this.fragment.adapter.notifyDataSetChanged();
                break;
            case R.id.btnstartall:
                ModuleRegistry.getLocalComicManager().resumeComic(this.fragment.comic);
                this.fragment.adapter.notifyDataSetChanged();
                break;
            case R.id.btndeleteall:
                ModuleRegistry.getLocalComicManager().deleteComic(this.fragment.comic);
                this.fragment.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }
}
