/*
 * Wraps one CommonDialog made up front. Each setter changes that dialog and returns the builder so
 * calls chain, and create hands back that same instance each time it is called.
 */
package cn.welbeno.base.uilib;

import android.content.Context;
import android.content.DialogInterface;

public class CommonDialogBuilder {
    private final CommonDialog dialog;

    public CommonDialogBuilder(Context context) {
        dialog = new CommonDialog(context);
    }

    public CommonDialogBuilder setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    /**
     * A null listener just closes the dialog.
     */
    public CommonDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    public CommonDialog create() {
        return dialog;
    }
}
