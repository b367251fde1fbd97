/*
 * Handles taps on the settings screen's panels for clearing caches, showing the about dialog and
 * the advice panel. Both the data cache and the picture cache are cleared before a toast confirms
 * the result.
 */
package cn.welbeno.ui.mycomic;

import android.view.View;

import com.umeng.fb.m;

import cn.welbeno.base.uilib.CommonDialog;
import cn.welbeno.base.uilib.CommonDialogBuilder;
import cn.welbeno.base.uilib.ToastUtil;
import cn.welbeno.base.utils.AppInfo;
import cn.welbeno.comicbang.R;
import cn.welbeno.reader.ComicLibRequest;
import cn.welbeno.reader.ComicPicLoader;

/*
 * 设置界面点击事件
 */
class SettingClickListener implements View.OnClickListener {
    SettingClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    final SettingFragment fragment;

    @Override
    public void onClick(View v) {

        // Each branch matches one panel id; a view with any other id does nothing.
        if (v.getId() == R.id.clear_cache_panel) {
            // 清除数据和图片缓存
            ComicLibRequest.clearCache();
            ComicPicLoader.clearCache();

            ToastUtil.show("图片和数据缓存清除完成");
        } else if (v.getId() == R.id.about_panel) {
            // The about text is the app name, then the first five characters of the version name,
            // "（Android）", a blank line and the about content string.
            String app = fragment.getActivity().getResources()
                    .getString(R.string.app_name);
            String version = AppInfo.versionName.substring(0, 5);
            String content = fragment.getActivity().getString(R.string.about_alert_content);

            CommonDialog aboutDialog = new CommonDialogBuilder(fragment.getActivity())
                    .setMessage(app + version + "（Android）\n\n" + content)
                    .setPositiveButton("确定", null).create();

            // Besides its button, the dialog can be closed with the back key or by a touch outside
            // it.
            aboutDialog.setCancelable(true);
            aboutDialog.setCanceledOnTouchOutside(true);
            aboutDialog.show();
        } else if (v.getId() == R.id.advise_panel) {

            m feedback = new m(fragment.getActivity());
            feedback.e();
        }
    }
}
