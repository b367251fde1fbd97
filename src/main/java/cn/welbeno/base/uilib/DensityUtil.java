package cn.welbeno.base.uilib;

import cn.welbeno.comicbang.App;

public class DensityUtil {
    /**
     * dp to pixels, rounded; for example 10 dp at density 1.5 gives 15.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * App.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
