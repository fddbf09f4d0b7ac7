/*
 * Logs a user in with phone number and password, and leads to the registration and password-reset
 * screens. A successful login stores the returned user details in the app config and in
 * InitClass's static fields. It then calls InitClass's EasemobLogin and JpushReg and closes with
 * result code 4. A registration that returns 4 is passed on the same way. The back key is taken
 * over so that two presses within two seconds close the whole app.
 */
package com.vellaren.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaren.base.BaseA;
import com.vellaren.base.BaseApplication;
import com.vellaren.network.Request;
import com.vellaren.ta.util.TALogger;
import com.vellaren.ta.util.http.AsyncHttpResponseHandler;
import com.vellaren.technician.R;
import com.vellaren.technician.datas.ApiResult;
import com.vellaren.utils.CountDownButtonHelper;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivtiy extends BaseA {
	protected static final String TAG = "LoginActivtiy";
	private RelativeLayout button_back;
	private EditText username,password;
	public HashMap<String, Object> inquiryData = new HashMap<String, Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		
		button_back=findViewById(R.id.back);
		username=findViewById(R.id.phone);
		password=findViewById(R.id.password);
		// Prefills the phone field from the username held in InitClass.
		if(!InitClass.USERNAME.isEmpty()){
			username.setText(InitClass.USERNAME);
		}
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView  title = findViewById(R.id.apptitle);
		title.setText(R.string.dlacsf);
	}
	
	/**
	 * An empty phone number is reported before an empty password, and nothing is sent until both
	 * are filled.
	 */
	public void login(View v){
		if(username.getText().toString().isEmpty()){
			showMsgCenter("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		}else if(password.getText().toString().isEmpty()){
			showMsgCenter("\u8bf7\u8f93\u5165\u5bc6\u7801");
		}else{
			
		Request request = new Request(InitClass.APPKEY,InitClass.SECRET);
		DataParams.put("username", username.getText().toString());
		DataParams.put("password", password.getText().toString());
		// Besides the credentials, the body fixes logintype to 1 and loginMethod to password.
		DataParams.put("logintype", "1");
		DataParams.put("loginMethod", "password");
		request.Post("/passport/login", DataParams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ApiResult mResult = new Gson().fromJson(content, ApiResult.class);
				if(mResult.resStatus()){
					try {
						// Each field of the reply's data object is saved both in the persistent
						// config and in InitClass statics, so later screens can read either.
						JSONObject dataObj = mResult.getApiDataObject(content);
						getCurrentConfig().setString("userinfo", dataObj.toString());
						// getInt and getString throw JSONException when a key is absent. Writes
						// done before that point stay, and the screen neither closes nor shows a
						// message.
						getCurrentConfig().setInt("uid", dataObj.getInt("uid"));
						getCurrentConfig().setString("session", dataObj.getString("session"));
						getCurrentConfig().setString("username", dataObj.getString("username"));
						getCurrentConfig().setString("avatar", dataObj.getString("avatar"));
						getCurrentConfig().setString("nickname", dataObj.getString("nickname"));
						InitClass.SESSION= dataObj.getString("session");	
						InitClass.USERNAME=dataObj.getString("username");
						InitClass.NICKNAME=dataObj.getString("nickname");
						InitClass.UID=dataObj.getInt("uid");
						InitClass.AVATAR=dataObj.getString("avatar");
						// Once the session is set, cookies are cleared. EasemobLogin then gets the
						// entered phone number with a t_ prefix, and JpushReg gets the stored
						// username.
						InitClass.getInstance(objContent).clearCookie(objContent);
						InitClass.EasemobLogin("t_"+username.getText().toString());
						InitClass.JpushReg(InitClass.USERNAME);
						Intent mIntent = new Intent();
						// Result code 4 tells the caller that a login happened; registration
						// returns the same code.
						setResult(4,mIntent);
						finish();
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showMsg(mResult.msg_info);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// On a failed call the raw content is logged and a fixed message is shown.
				super.onFailure(error);
				LogUtil.d(TAG, content);
				showMsg("\u63a5\u53e3\u8c03\u7528\u9519\u8bef");
			}
		});
		}
	}
	public void reg(View v){
		Intent intent = new Intent();
		intent.setClass(LoginActivtiy.this, RegActivtiy.class);
		// Request code 4; onActivityResult checks only the result code.
		startActivityForResult(intent, 4);
	}
	// A good registration logs in too: its result 4 is handed on, as after a login here.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 4) {
			setResult(4, data);
			finish();
		}
	}
	public void findpass(View v){
		Intent intent = new Intent();
		intent.setClass(LoginActivtiy.this, FindpassActivtiy.class);
		// Started without waiting for a result, so a password reset leaves this screen open for a
		// fresh login.
		startActivity(intent);
	}
	/**
	 * Same SMS request and 60-step countdown as on the password-reset screen.
	 */
	public void sendSms(View v){
		if(username.getText().toString().isEmpty()){
			showMsgCenter("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		}else{
		Request request = new Request(InitClass.APPKEY,InitClass.SECRET);
		request.Get("/passport/sendsms/"+username.getText(), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				TALogger.d(TAG, content);
				ApiResult mResult = new Gson().fromJson(content, ApiResult.class);
				if(mResult.resStatus()){
					showMsg("\u77ed\u4fe1\u53d1\u9001\u6210\u529f");
				}else{
					showMsg(mResult.msg_info);
				}
			}
		});
		CountDownButtonHelper  helper = new CountDownButtonHelper((Button) v, "\u83b7\u53d6\u9a8c\u8bc1\u7801", 60, 1);
		helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
			@Override
			public void finish() {
			}
		});
		helper.start();
		}
	}
    /**
     * Time of the last back press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    private long exitTime = 0;
    // Back pressed twice within 2 seconds exits the app
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.i(TAG,"onKeyDown "+keyCode+" "+event.getAction());
    	
    	if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
    		// Example: a press at t followed by one at t+1500 ms gives 1500, which is not over
    		// 2000, so every activity is finished. A second press at t+2500 instead shows the hint
    		// again and restarts the window.
    		if((System.currentTimeMillis()-exitTime) > 2000){  
    			showMsg("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u5e94\u7528");
    			exitTime = System.currentTimeMillis();
    		}else{
    			BaseApplication.getInstance().finishAll();
    		}
    		// A back key-down is consumed in both branches, so the default back handling is not
    		// run from here. Other keys go to the default handling.
    		return true;
    	}else{
			return super.onKeyDown(keyCode, event); 
    	}
    }
}
