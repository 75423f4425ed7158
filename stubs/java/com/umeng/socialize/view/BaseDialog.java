// Stand-in for the UMeng share SDK (not served; sharing is a host service): the SDK's progress dialog.
package com.umeng.socialize.view;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }
}
