// Stand-in for the update-helper library: a cancel/confirm dialog that reports the choice
// through a Callback (取消 -> 0, 确定 -> 1).
package customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import feature.Callback;

public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, final Callback callback) {
        super(context);
        setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.callback(0);
            }
        });
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.callback(1);
            }
        });
    }

    public ConfirmDialog setContent(String content) {
        setMessage(content);
        return this;
    }
}
