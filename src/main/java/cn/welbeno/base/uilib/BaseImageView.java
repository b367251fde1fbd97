package cn.welbeno.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BaseImageView extends ImageView {
    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the background to the drawable of that name, for example
     * "list_item_downloading_paused".
     */
    public void setBkImage(String name) {
        setBackgroundResource(getResources().getIdentifier(name, "drawable", getContext().getPackageName()));
    }
}
