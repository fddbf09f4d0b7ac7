/*
 * Lets the user pick a car model in two steps. The brand list is fetched when the screen opens and
 * shown in the left list. A brand tap fetches that brand's models into the right list, and a model
 * tap returns the model's name and id to the caller and ends the screen. The fields data and
 * dataRight are the shared state: each request replaces one of them and notifies its adapter, and
 * both instances of the inner adapter read those fields directly. The chosen model is also written
 * to InitClass's static fields.
 */
package com.vellaren.technician.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaren.network.Request;
import com.vellaren.ta.util.bitmap.TABitmapCacheWork;
import com.vellaren.ta.util.bitmap.TABitmapCallBackHanlder;
import com.vellaren.ta.util.bitmap.TADownloadBitmapHandler;
import com.vellaren.ta.util.extend.draw.DensityUtils;
import com.vellaren.ta.util.http.AsyncHttpResponseHandler;
import com.vellaren.technician.R;
import com.vellaren.technician.datas.ApiResult;
import com.vellaren.technician.datas.CarBrandBean;
import com.vellaren.utils.AsyncRun;
import com.vellaren.utils.InitClass;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;

public class CarModelsActivtiy extends Activity {
	protected static final String TAG = "CarModelsActivtiy";
	private RelativeLayout button_back;
	private ListView pull_refresh_list,pull_refresh_list1;
	/**
	 * Brand list for the left view and model list for the right. The adapters read these fields on
	 * every call, so a reply only has to swap the reference and notify.
	 */
	public LinkedList<CarBrandBean> data;
	public LinkedList<CarBrandBean> dataRight;
	public MyAdapter myAdapter ;
	public MyAdapter myAdapterRight;
	private TABitmapCacheWork imageFetcher;
	public int requestOp=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmodelsactivity);
		button_back=findViewById(R.id.back);
		pull_refresh_list=findViewById(R.id.pull_refresh_list);
		pull_refresh_list1=findViewById(R.id.pull_refresh_list1);
		button_back.setVisibility(View.VISIBLE);
		pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The adapter's getItemId returns the position, so the row id is a list index.
				// Tapping the third row gives 2, and data.get(2).id is sent as brand_id.
				int index = (int) arg3;
				int id = data.get(index).id;
				Map<String,String> hashMap = new HashMap<String, String>();
				hashMap.put("brand_id",String.valueOf(id));
				asynGetCarModels("/car/models", hashMap);
			}
		});
		pull_refresh_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				int index = (int) arg3;
				// Same position-as-id rule as the left list. The chosen model's name and id go
				// back both as result extras and in InitClass's static fields.
				String name =dataRight.get(index).name;
				int id = dataRight.get(index).id;
				
				Intent mIntent = new Intent(CarModelsActivtiy.this, SettingActivtiy.class);
				mIntent.putExtra("carModels", name);
				mIntent.putExtra("carModels_id", String.valueOf(id));				
				InitClass.CAR_MODELS_NAME=name;
				InitClass.CAR_MODELS_ID=String.valueOf(id);
				setResult(RESULT_OK,mIntent);
				finish();
			}
		});
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Both fields start on one shared empty list, so both adapters report a count of zero
		// until a request replaces a field with its own parsed list.
		data = dataRight= new LinkedList<CarBrandBean>();
		// Only brands are fetched at start; models wait for a brand tap.
		asynGet("/car/brand");
		myAdapter = new MyAdapter(this, this, 1);
		pull_refresh_list.setAdapter(myAdapter);
		
		myAdapterRight = new MyAdapter(this, this, 2);
		pull_refresh_list1.setAdapter(myAdapterRight);
	}
	
	/**
	 * Fetches brands with display_type=simple. A reply whose status check fails is ignored and
	 * parse errors are only printed, so in either case the user sees no message.
	 */
	private void asynGet(String url){
		Request request = new Request(InitClass.APPKEY,InitClass.SECRET);
		Map<String,String> hashMap = new HashMap<String, String>();
		hashMap.put("display_type", "simple");
		request.Get(url, hashMap, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ApiResult mResult = new Gson().fromJson(content, ApiResult.class);
				if(mResult.resStatus()){
					try {
						// getApiData takes the payload out of the raw reply, and its string form
						// is parsed again by Gson into a list of CarBrandBean.
						String data1 = mResult.getApiData(content).toString();
						Type lt = new TypeToken<LinkedList<CarBrandBean>>() {}.getType();
						data.clear();
						// The field now points at a new list, and the adapter sees it because
						// getCount and getView read the field each time.
						data = new Gson().fromJson(data1, lt);
						AsyncRun.run(new Runnable() {
							@Override
							public void run() {
								myAdapter.notifyDataSetChanged();
							}
						});
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	
	/**
	 * Same flow as asynGet but for the right list, sent with the caller's brand_id map. Only
	 * JSONException is caught here.
	 */
	private void asynGetCarModels(String url,Map<String,String> data){
		Request request = new Request(InitClass.APPKEY,InitClass.SECRET);
		request.Get(url, data, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ApiResult mResult = new Gson().fromJson(content, ApiResult.class);
				if(mResult.resStatus()){
					try {
						String data1 = mResult.getApiData(content).toString();
						Type lt = new TypeToken<LinkedList<CarBrandBean>>() {}.getType();			
						dataRight.clear();
						dataRight = new Gson().fromJson(data1, lt);
						AsyncRun.run(new Runnable() {
							@Override
							public void run() {
								myAdapterRight.notifyDataSetChanged();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	
	/**
	 * One class serves both lists: request 1 shows brands with their images, and request 2 shows
	 * models as text only.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private int  request = 0;
		private MyAdapter(Context context, CarModelsActivtiy activity, int request) {
			// 根据context上下文加载布局
			this.mInflater = LayoutInflater.from(context);
			this.request = request;
			if(this.request == 1){
				// Only mode 1 sets up the activity's imageFetcher, which downloads at 128 dp per
				// side converted to pixels and shows tx1 while loading. getView uses it only in
				// mode 1.
				TADownloadBitmapHandler downloadBitmapFetcher = new TADownloadBitmapHandler(context, DensityUtils.dipTopx(context, 128), DensityUtils.dipTopx(context, 128));
				TABitmapCallBackHanlder taBitmapCallBackHanlder = new TABitmapCallBackHanlder();
				taBitmapCallBackHanlder.setLoadingImage(context, R.drawable.tx1);
				imageFetcher = new TABitmapCacheWork(context);
				imageFetcher.setProcessDataHandler(downloadBitmapFetcher);
				imageFetcher.setCallBackHandler(taBitmapCallBackHanlder);
			}
		}

		@Override
		public int getCount() {
			if(this.request == 1){
				return data.size();
			}else{
				return dataRight.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; callers look rows up in data or dataRight
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup arg0) {
			ViewHolder holder = null;
			// A new row inflates the layout and keeps its views in a holder stored as the tag, so
			// a recycled row skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				// 根据自定义的item布局加载布局
				convertView = mInflater.inflate(R.layout.list_item, null);
				holder.img = convertView.findViewById(R.id.img);
				holder.title = convertView.findViewById(R.id.tv);
				// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(this.request==1){
				holder.title.setText(data.get(position).name);
				// Brands whose img is an empty string get no image request.
				if(!"".equals(data.get(position).img)){
					imageFetcher.loadFormCache(data.get(position).img, holder.img);
				}
			}else if(this.request==2){
				holder.title.setText(dataRight.get(position).name);
				// Model rows hide the image view and show only the name.
				holder.img.setVisibility(View.GONE);
			}
			
			return convertView;
		}

	}
	
	static class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
	}
}
