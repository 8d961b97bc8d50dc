/*
 * Reports a devtools_validator_tip_show event each time a validator tip is clicked, tagged with
 * the first character of its tip type.
 */
package com.bytedance.applog.devtools;

import android.view.View;

import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.devtools.jsonviewer.JsonViewer;

import org.json.JSONObject;

public class ValidatorTipClickListener implements View.OnClickListener {
    public final String tipType;

    public ValidatorTipClickListener(JsonViewer jsonViewer, String tipType) {
        this.tipType = tipType;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JSONObject params = new JSONObject();
        try {
            // A null or empty tip type throws here; the failure is swallowed and the event is sent
            // with empty params.
            params.put("tip_type", this.tipType.substring(0, 1));
        } catch (Throwable th) {
        }
        IAppLogInstance instance = AppLogHolder.appLogInstance;
        if (instance != null) {
            instance.onEventV3("devtools_validator_tip_show", params);
        }
    }
}
