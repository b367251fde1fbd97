package cn.welbeno.base.uilib;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message dialog; CommonDialogBuilder fills it.
 */
public class CommonDialog extends AlertDialog {
    CommonDialog(Context context) {
        super(context);
    }
}
