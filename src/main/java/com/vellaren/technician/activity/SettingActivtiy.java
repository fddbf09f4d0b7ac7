/*
 * Edits the technician's nickname and car model. Tapping the model row opens the web view screen
 * with request code 6, and the pick comes back in onActivityResult as JSON, where it is put into
 * the inherited DataParams map and shown. setting then posts the nickname with either that pick or
 * the model already held in InitClass. On success it stores the model in the config and in
 * InitClass and returns result code 5. onResume shows the stored model name only while no pick is
 * in DataParams.
 */
package com.vellaren.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaren.base.BaseA;
import com.vellaren.network.Request;
import com.vellaren.ta.util.TALogger;
import com.vellaren.ta.util.http.AsyncHttpResponseHandler;
import com.vellaren.technician.R;
import com.vellaren.technician.datas.ApiResult;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 个人信息设置
 */
public class SettingActivtiy extends BaseA {
    protected static final String TAG = "SettingActivtiy";
    private RelativeLayout button_back;
    private EditText nickname;
    public HashMap<String, Object> inquiryData = new HashMap<String, Object>();
    private TextView car_models_name;
    private RelativeLayout car_models;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingactivity);
        button_back = findViewById(R.id.back);
        nickname = findViewById(R.id.nickname);
        // This TextView shows the model name; setting checks its text, not DataParams.
        car_models_name = findViewById(R.id.car_models_id);
        car_models = findViewById(R.id.car_models);
        button_back.setVisibility(View.VISIBLE);
        button_back
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(SettingActivtiy.this, "back!",
                                Toast.LENGTH_SHORT).show();
                        SettingActivtiy.this.finish();

                    }
                });
        car_models.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(objContent,
                        WebViewActivtiy.class);
                intent.putExtra("TITLE", "选择品牌");
                intent.putExtra("URL",
                        InitClass.BrandUrl + "/ARCode/6");
                // Request code 6 is the only case onActivityResult acts on, so the picker's reply
                // is routed by this number.
                startActivityForResult(intent, 6);

            }
        });
        TextView title = findViewById(R.id.apptitle);
        title.setText(R.string.grxx);
    }

    /**
     * The model name is only checked for being non-empty.
     */
    public void setting(View mView) {
        // Both checks go by visible text only: the nickname must be non-empty, and the model label
        // must show something, picked or stored.
        if (nickname.getText().toString().isEmpty()) {
            showMsgCenter("请输入昵称");
        } else if (car_models_name.getText().toString().isEmpty()) {
            showMsgCenter("请选择车型");
        } else {
            Request request = new Request(InitClass.APPKEY, InitClass.SECRET);
            // The model picked through onActivityResult goes out with the nickname; with none
            // picked, the stored model does, so saving keeps it.
            DataParams.put("nickname", nickname.getText().toString());
            // If a pick put the name but not the id into the map, this check fails and puts both
            // stored values, replacing the picked name.
            if (!DataParams.containsKey("car_models_id")) {
                DataParams.put("car_models_id", InitClass.CAR_MODELS_ID);
                DataParams.put("car_models_name", InitClass.CAR_MODELS_NAME);
            }

            request.Post("/user/setting", DataParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            TALogger.d(TAG, content);
                            ApiResult apiresult = new Gson().fromJson(content, ApiResult.class);
                            if (apiresult.resStatus()) {
                                try {
                                    // Both values are read back from DataParams: the model just
                                    // posted.
                                    getCurrentConfig().setString("car_models_id", DataParams.get("car_models_id"));
                                    getCurrentConfig().setString("car_models_name", DataParams.get("car_models_name"));

                                    InitClass.CAR_MODELS_ID = DataParams.get("car_models_id");
                                    InitClass.CAR_MODELS_NAME = DataParams.get("car_models_name");

                                    // Result code 5 tells the caller the settings were saved.
                                    Intent mIntent = new Intent();
                                    SettingActivtiy.this.setResult(5, mIntent);
                                    SettingActivtiy.this.finish();
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On a false status the message is shown and the screen stays open
                                // with DataParams unchanged, so a retry posts the same values.
                                SettingActivtiy.this.showMsg(apiresult.msg_info);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            SettingActivtiy.this.showMsg("接口调用错误");
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult requestCode", String.valueOf(requestCode));
        Log.d("onActivityResult resultCode", String.valueOf(resultCode));

        // Only request code 6 is handled; other codes are logged and otherwise ignored.
        switch (requestCode) {
            case 6:
                if (data != null) {
                    String datajson = data.getStringExtra("DATA");
                    if (datajson.length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(datajson);
                            // The name goes in before the id, so a reply lacking carmodels_id
                            // leaves only the name in DataParams. The label keeps its old text in
                            // that case, because setText comes after both puts.
                            this.DataParams.put("car_models_name",jsonObject.getString("carmodels_name"));
                            this.DataParams.put("car_models_id",jsonObject.getString("carmodels_id"));
                            // The label shows the pick at once, and onResume then finds the key
                            // and leaves the label alone.
                            car_models_name.setText(DataParams.get("car_models_name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

    }

    /**
     * This and the lifecycle overrides below only log before calling through, apart from
     * onResume's label update.
     */
    @Override
    protected void onRestart() {
        LogUtil.d(TAG, this.getClass().getName());
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, getModuleName());
        LogUtil.d(TAG, "InitClass.CAR_MODELS_NAME "+InitClass.CAR_MODELS_NAME);
        // onActivityResult runs before onResume, so the stored name is shown only when no model
        // was just picked. CAR_MODELS_NAME must not be null here.
        if (InitClass.CAR_MODELS_NAME.length()>0 && !DataParams.containsKey("car_models_name")) {
            car_models_name.setText(InitClass.CAR_MODELS_NAME);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG, getModuleName());


        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtil.d(TAG, getModuleName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, getModuleName());
        super.onDestroy();
    }
}
