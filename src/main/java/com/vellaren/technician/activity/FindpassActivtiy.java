/*
 * Resets a password by phone number and SMS code. sendSms asks the server to send a code to the
 * entered number and locks the button behind a countdown. reg then checks the form and posts the
 * number, new password and code, closing the screen when the server reports success. Each reply is
 * parsed into ApiResult, whose status decides between a fixed message and the server's own
 * msg_info text.
 */
package com.vellaren.technician.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaren.base.BaseA;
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

public class FindpassActivtiy extends BaseA {
	protected static final String TAG = "FindpassActivtiy";
	private RelativeLayout button_back;
	private EditText username,password,password2,sms_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassactivity);
		button_back=findViewById(R.id.back);
		username=findViewById(R.id.phone);
		password=findViewById(R.id.password);
		password2=findViewById(R.id.password2);
		sms_code=findViewById(R.id.sms_code);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView  title = findViewById(R.id.apptitle);
		title.setText(R.string.findpass);
	}
	
	/**
	 * Checks the fields in order and stops at the first problem, each with its own centred
	 * message. The match test runs last, so passwords abc and abd pass every empty check and land
	 * in the mismatch branch.
	 */
	public void reg(View v){
		if(username.getText().toString().isEmpty()){
			showMsgCenter("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		}else if(sms_code.getText().toString().isEmpty()){
			showMsgCenter("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
		}else if(password.getText().toString().isEmpty()){
			showMsgCenter("\u8bf7\u8bbe\u7f6e\u5bc6\u7801");
		}else if(password2.getText().toString().isEmpty()){
			showMsgCenter("\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801");
		}else if(!password2.getText().toString().equals(password.getText().toString())){
			showMsgCenter("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u6b63\u786e");
		}else{
			Request request = new Request(InitClass.APPKEY,InitClass.SECRET);
			// DataParams comes from BaseA; these three keys are set afresh on each submit.
			DataParams.put("username", username.getText().toString());
			DataParams.put("password", password.getText().toString());
			DataParams.put("sms_code", sms_code.getText().toString());
			request.Post("/passport/findpass", DataParams, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					Log.i(TAG, content);
					ApiResult mResult = new Gson().fromJson(content, ApiResult.class);
					// On success a message is shown and the screen closes; otherwise the server's
					// msg_info text is shown and the form stays.
					if(mResult.resStatus()){
						try {
							showMsg("\u5bc6\u7801\u91cd\u7f6e\u6210\u529f");
							
							finish();
						} catch (JsonSyntaxException e) {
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
	public void findpass(View v){
	}
	/**
	 * Needs a phone number, which is appended to the request path rather than sent as a parameter.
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
		// The countdown on the tapped button starts right after the request is issued, without
		// waiting for the reply, and its finish listener does nothing.
		CountDownButtonHelper  helper = new CountDownButtonHelper((Button) v, "\u83b7\u53d6\u9a8c\u8bc1\u7801", 60, 1);
		helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
			@Override
			public void finish() {
			}
		});
		helper.start();
		}
	}
}
