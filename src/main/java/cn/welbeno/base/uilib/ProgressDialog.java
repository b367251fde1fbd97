package cn.welbeno.base.uilib;

import android.content.Context;

/**
 * The platform's progress dialog, as the search page uses it.
 */
public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
    }
}
