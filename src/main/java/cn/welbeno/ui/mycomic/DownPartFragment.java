/*
 * Shows the parts of one comic through a DownPartListAdapter. Its edit mode is toggled from the
 * header menu and reveals an operate panel with start-all, pause-all and delete-all buttons, all
 * handled by one DownPartButtonListener. setComic must be called before the view is created,
 * because onCreateView hands the comic to the adapter and reads its name for the header.
 */
package cn.welbeno.ui.mycomic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.welbeno.base.model.Comic;
import cn.welbeno.comicbang.R;
import cn.welbeno.ui.fragment.CommonHeaderFragment;

public class DownPartFragment extends CommonHeaderFragment {
    public void setComic(Comic comic) {
        this.comic = comic;
    }

    Comic comic;
    DownPartListAdapter adapter;
    private View.OnClickListener buttonListener = new DownPartButtonListener(this);
    /**
     * Tracks the menu toggle; onMenuClick keeps it in step with the adapter's edit mode and the
     * panel's visibility.
     */
    private boolean editMode = false;

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back leaves edit mode instead of closing the page; outside edit mode the key is reported
        // as unhandled.
        if(keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            onMenuClick();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onShow() {
        // The adapter is created in onCreateView, so this relies on the view being created before
        // entering. Registration is paired with unregisterObserver in onHide.
        adapter.registerObserver();
    }

    @Override
    protected void onMenuClick() {
        // The panel, the menu label and the adapter change together before the flag flips. The
        // label names what the next tap does: 编辑 (edit) enters edit mode and 完成 (done) leaves it.
        if(editMode) {
            getView().findViewById(R.id.operate_panel).setVisibility(View.GONE);
            setMenuText("编辑");
            adapter.setEditMode(false);
        } else {
            getView().findViewById(R.id.operate_panel).setVisibility(View.VISIBLE);
            setMenuText("完成");
            adapter.setEditMode(true);
        }
        editMode = !editMode;
    }

    @Override
    public void onHide() {
        adapter.unregisterObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.downpart_fragment, container, false);

        ListView list = (ListView)view.findViewById(R.id.downpart_list);
        adapter = new DownPartListAdapter();
        adapter.setComic(comic);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);

        // comic must be non-null here, because its name becomes the header title.
        initHeader(view, comic.name, true);
        setMenuText("编辑");

        view.findViewById(R.id.btnstartall).setOnClickListener(buttonListener);
        view.findViewById(R.id.btnpauseall).setOnClickListener(buttonListener);
        view.findViewById(R.id.btndeleteall).setOnClickListener(buttonListener);

        return view;
    }
}
