/*
 * Registers a member account: the user types a phone number, asks for an SMS code, sets a password
 * twice and submits. sendSms calls the SMS endpoint and starts a countdown on the pressed button.
 * reg checks the fields and posts them with a login type. On a good reply it writes the returned
 * uid, session and username into the stored config and into InitClass statics, logs into the chat
 * SDK, and returns result code 4 to the caller.
 */
package com.vellaren.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaren.base.BaseA;
import com.vellaren.network.Request;
import com.vellaren.ta.util.http.AsyncHttpResponseHandler;
import com.vellaren.ta.util.TALogger;
import com.vellaren.technician.R;
import com.vellaren.technician.datas.ApiResult;
import com.vellaren.utils.CountDownButtonHelper;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员注册
 *
 */
public class RegActivtiy extends BaseA {
    protected static final String TAG = "RegActivtiy";
    private RelativeLayout button_back;
    /**
     * Holds the phone number, which is posted as the username and, with a prefix, is also the chat
     * login name.
     */
    private EditText username;
    private EditText password;
    private EditText password2;
    private EditText sms_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regactivity);
        button_back = findViewById(R.id.back);
        username = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        password2 = findViewById(R.id.password2);
        sms_code = findViewById(R.id.sms_code);
        button_back.setVisibility(View.VISIBLE);
        button_back
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RegActivtiy.this.finish();
                    }
                });
        TextView title = findViewById(R.id.apptitle);
        title.setText(R.string.regacsf);
    }

    /**
     * The checks run in a fixed order and only the first failing one is shown. With phone and code
     * filled but both passwords empty, the user sees the set-password prompt, not the repeat
     * prompt. Only emptiness and equality are checked; no format or length rule applies to phone,
     * code or password.
     */
    public void reg(View mView) {
        if (username.getText().toString().isEmpty()) {
            showMsgCenter("请输入手机号");
        } else if (sms_code.getText().toString().isEmpty()) {
            showMsgCenter("请输入验证码");
        } else if (password.getText().toString().isEmpty()) {
            showMsgCenter("请设置密码");
        } else if (password2.getText().toString().isEmpty()) {
            showMsgCenter("请再次输入密码");
        } else if (!password2.getText().toString().equals(password.getText().toString())) {
            showMsgCenter("两次密码输入不正确");
        } else {
            Request request = new Request(InitClass.APPKEY, InitClass.SECRET);
            // DataParams is inherited from the base activity, so these keys go into that shared
            // map rather than a fresh one for each call.
            DataParams.put("username", username.getText().toString());
            DataParams.put("password", password.getText().toString());
            DataParams.put("sms_code", sms_code.getText().toString());
            // logintype is sent as the fixed string "1" on every registration.
            DataParams.put("logintype", "1");

            request.Post("/passport/reg", DataParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            // Request hands on only a JSON object, so the parse doesn't fail on
                            // an error page.
                            ApiResult apiresult = new Gson().fromJson(content, ApiResult.class);
                            // On a false status the server's message is shown and nothing is
                            // stored.
                            if (apiresult.resStatus()) {
                                try {
                                    JSONObject dataObj = apiresult
                                            .getApiDataObject(content);
                                    // The values are written one by one, so a reply lacking uid or
                                    // session throws JSONException partway. In that case userinfo
                                    // may already be saved, the statics stay unchanged, and the
                                    // screen stays open because setResult and finish are never
                                    // reached.
                                    getCurrentConfig().setString("userinfo",
                                            dataObj.toString());
                                    getCurrentConfig().setInt("uid",
                                            dataObj.getInt("uid"));
                                    getCurrentConfig().setString("session",
                                            dataObj.getString("session"));
                                    getCurrentConfig().setString("username",
                                            dataObj.getString("username"));

                                    // The statics take the same values as the config, so code
                                    // reading InitClass sees the new session without rereading
                                    // storage.
                                    InitClass.SESSION = dataObj
                                            .getString("session");
                                    InitClass.USERNAME = dataObj
                                            .getString("username");
                                    InitClass.UID = dataObj.getInt("uid");

                                    InitClass.getInstance(objContent).clearCookie(objContent);

                                    //登录环信
                                    EMClient.getInstance().login("t_"+username.getText().toString(),"123456",new EMCallBack() {
                                        public void onSuccess() {
                                            // 登陆成功
                                        }
                                        public void onError(int code, String message) {
                                            Log.e(TAG, "环信登录失败 " + message);
                                        }
                                        public void onProgress(int progress, String status) {
                                        }
                                    });

                                    Intent mIntent = new Intent();
                                    // Result code 4 is what the calling screen receives after a
                                    // completed registration.
                                    RegActivtiy.this.setResult(4, mIntent);
                                    RegActivtiy.this.finish();
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                RegActivtiy.this.showMsg(apiresult.msg_info);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error);
                            LogUtil.d(TAG, content);
                            RegActivtiy.this.showMsg("接口调用错误");
                        }
                    });
        }
    }

    public void findpass(View mView) {
    }

    /**
     * Only a non-empty phone number is required before the code is requested.
     */
    public void sendSms(View view) {
        if (username.getText().toString().isEmpty()) {
            showMsgCenter("请输入手机号");
        } else {
            Request request = new Request(InitClass.APPKEY, InitClass.SECRET);
            // The phone text is appended to the path as typed, so the number itself forms the last
            // path segment.
            request.Get("/passport/sendsms/" + username.getText(),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            TALogger.d(TAG, content);
                            ApiResult apiresult = new Gson().fromJson(content, ApiResult.class);
                            if (apiresult.resStatus()) {
                                showMsg("短信发送成功");
                            } else {
                                RegActivtiy.this.showMsg(apiresult.msg_info);
                            }
                        }
                    });
            // 按钮倒计时
            CountDownButtonHelper mCountDownTimerUtils = new CountDownButtonHelper(
                    (Button) view, "获取验证码", 60, 1);

            // The finish listener is empty, so nothing beyond the helper's own behaviour happens
            // when the countdown ends.
            mCountDownTimerUtils
                    .setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                        }
                    });
            mCountDownTimerUtils.start();
        }
    }
}
