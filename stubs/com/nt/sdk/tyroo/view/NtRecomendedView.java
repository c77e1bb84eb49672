/*
 * Stand-in for the Tyroo ad SDK's recommended (native list) view; fill works as in NTView.
 */
package com.nt.sdk.tyroo.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.nt.sdk.tyroo.entity.DataSender;
import com.nt.sdk.tyroo.interfaces.ICallback;
import com.nt.sdk.tyroo.utils.Constants;

public class NtRecomendedView {

    public NtRecomendedView(Context context, Constants.EventType eventType, LinearLayout layout,
                            DataSender.SetData data, int count, Constants.Layout listLayout, String placementId,
                            ICallback<String> callback) {
        NTView.load(context, layout, placementId, callback);
    }
}
