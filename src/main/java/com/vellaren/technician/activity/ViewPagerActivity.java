/*
 * Shows a full-screen black pager of images loaded by URL through one TABitmapCacheWork, so all
 * pages share its memory cache. The URL list is built from the intent once in onCreate. Each
 * page's ImageView is created when the pager needs it and removed when the pager drops it, and the
 * pager opens at the "index" page.
 */
package com.vellaren.technician.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaren.base.BaseA;
import com.vellaren.ta.util.bitmap.TABitmapCacheWork;
import com.vellaren.ta.util.bitmap.TABitmapCallBackHanlder;
import com.vellaren.ta.util.bitmap.TADownloadBitmapHandler;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipes through images: extra "images" is a JSON array of URLs, or "image" one URL; "index" is
 * the page to open at.
 */
public class ViewPagerActivity extends BaseA {

    private final List<String> images = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("images");
        if (json != null) {
            try {
                // On malformed JSON the URLs read before the bad element are kept and the error is
                // only logged; an empty array means no pages.
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    images.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Used only when "images" is absent, giving a single page.
            images.add(getIntent().getStringExtra("image"));
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        final TABitmapCacheWork imageFetcher = new TABitmapCacheWork(this);
        // Screen width serves as both target width and height, so each image keeps at least that
        // many pixels each way unless it is smaller.
        imageFetcher.setProcessDataHandler(new TADownloadBitmapHandler(this, width, width));
        imageFetcher.setCallBackHandler(new TABitmapCallBackHanlder());

        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own ImageViews, so the key returned by instantiateItem is the
                // view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(ViewPagerActivity.this);
                imageFetcher.loadFormCache(images.get(position), view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // The "index" extra must be present as a decimal string; Integer.parseInt throws on null
        // or other text.
        pager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("index")));
    }
}
