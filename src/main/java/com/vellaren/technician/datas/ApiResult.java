package com.vellaren.technician.datas;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A backend reply: {"status": 1 or 0, "msg_info": "...", "data": ...}.
 */
public class ApiResult {

    public int status;
    public String msg_info;

    public boolean resStatus() {
        return status == 1;
    }

    public JSONObject getApiDataObject(String content) throws JSONException {
        return new JSONObject(content).getJSONObject("data");
    }

    /** data as it stands: a JSONArray for lists. */
    public Object getApiData(String content) throws JSONException {
        return new JSONObject(content).get("data");
    }
}
