package cn.welbeno.base.uilib;

import android.widget.Toast;

import cn.welbeno.comicbang.App;

public class ToastUtil {
    /**
     * A short toast; call on the main thread.
     */
    public static void show(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
