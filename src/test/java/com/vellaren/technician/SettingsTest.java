/*
 * Robolectric tests for SettingActivtiy's profile save and for car model picking. setUp registers
 * a fresh user and puts its session in InitClass.SESSION, so saves are accepted unless a test
 * overwrites it. A model pick is tested three ways: the brand web page's JsInterface "close" call,
 * a hand-made result carrying a DATA JSON extra, and the list picker CarModelsActivtiy.
 */
package com.vellaren.technician;

import static com.vellaren.technician.TestEnv.await;
import static com.vellaren.technician.TestEnv.awaitToast;
import static com.vellaren.technician.TestEnv.finishing;
import static com.vellaren.technician.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellaren.technician.activity.CarModelsActivtiy;
import com.vellaren.technician.activity.SettingActivtiy;
import com.vellaren.technician.activity.WebViewActivtiy;
import com.vellaren.ta.util.config.TAPreferenceConfig;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.JsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.useServer();
        InitClass.SESSION = TestEnv.register(TestEnv.newPhone(), "pw");
    }

    /**
     * The helper opens a new settings screen, types the nickname and taps save. The caller checks
     * the toast or waits for the screen to finish.
     */
    private static SettingActivtiy save(String nickname) throws Exception {
        SettingActivtiy setting = Robolectric.buildActivity(SettingActivtiy.class).setup().get();
        type(setting, R.id.nickname, nickname);
        setting.findViewById(R.id.setting).performClick();
        return setting;
    }

    @Test
    public void modelPickedOnBrandPageIsSavedAndKeptOnNextSave() throws Exception {
        // The nickname is checked before the car model.
        SettingActivtiy setting = save("");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(setting, R.id.nickname, "老王");
        setting.findViewById(R.id.setting).performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.car_models).performClick();
        ShadowActivity.IntentForResult brand = shadowOf(setting).getNextStartedActivityForResult();
        // The brand page is requested with code 6, and its URL ends in /ARCode/6.
        assertEquals(6, brand.requestCode);
        assertEquals(InitClass.BrandUrl + "/ARCode/6", brand.intent.getStringExtra("URL"));
        WebViewActivtiy page = Robolectric.buildActivity(WebViewActivtiy.class, brand.intent).setup().get();
        // The page's web view exposes the bridge under the name JsInterface. Calling
        // tools("close", json) as the page script would finishes the page with the pick as its
        // result.
        JsInterface bridge = (JsInterface) shadowOf(page.initclass.baseWebView).getJavascriptInterface("JsInterface");
        bridge.tools("close", "{\"carmodels_id\":\"201\",\"carmodels_name\":\"卡罗拉\"}");
        assertTrue(page.isFinishing());
        // Passing the page's result back shows the picked model name on the settings screen.
        shadowOf(setting).receiveResult(brand.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("卡罗拉", ((TextView) setting.findViewById(R.id.car_models_id)).getText().toString());

        setting.findViewById(R.id.setting).performClick();
        await(finishing(setting));
        // A successful save returns result code 5 and stores the model id and name.
        assertEquals(5, shadowOf(setting).getResultCode());
        assertEquals("201", TAPreferenceConfig.getPreferenceConfig(setting).getString("car_models_id", ""));
        assertEquals("卡罗拉", InitClass.CAR_MODELS_NAME);

        // A later save that never touches the model keeps the stored name, and a newly opened
        // screen shows it.
        SettingActivtiy again = save("老李");
        await(finishing(again));
        assertEquals("卡罗拉", TAPreferenceConfig.getPreferenceConfig(again).getString("car_models_name", ""));
        SettingActivtiy third = Robolectric.buildActivity(SettingActivtiy.class).setup().get();
        assertEquals("卡罗拉", ((TextView) third.findViewById(R.id.car_models_id)).getText().toString());
    }

    @Test
    public void modelPickedOverStoredOneIsShownAndSaved() throws Exception {
        // The stored model is set before the screen is built, so it shows on open.
        InitClass.CAR_MODELS_ID = "101";
        InitClass.CAR_MODELS_NAME = "迈腾";
        ActivityController<SettingActivtiy> controller = Robolectric.buildActivity(SettingActivtiy.class).setup();
        SettingActivtiy setting = controller.get();
        TextView model = setting.findViewById(R.id.car_models_id);
        assertEquals("迈腾", model.getText().toString());
        type(setting, R.id.nickname, "老王");
        setting.findViewById(R.id.car_models).performClick();
        // Pausing and resuming around receiveResult matches the picker being in front. The pick
        // must survive onResume and replace the stored model on screen.
        controller.pause();
        Intent picked = new Intent().putExtra("DATA", "{\"carmodels_id\":\"201\",\"carmodels_name\":\"卡罗拉\"}");
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_OK, picked);
        controller.resume();
        assertEquals("卡罗拉", model.getText().toString());
        setting.findViewById(R.id.setting).performClick();
        await(finishing(setting));
        assertEquals("卡罗拉", TAPreferenceConfig.getPreferenceConfig(setting).getString("car_models_name", ""));
    }

    @Test
    public void savingWithUnknownSessionShowsRefusal() throws Exception {
        InitClass.SESSION = "unknown";
        // With a model name already set, the form checks pass and the save reaches the server,
        // which refuses the unknown session.
        InitClass.CAR_MODELS_NAME = "卡罗拉";
        SettingActivtiy setting = save("老王");
        awaitToast("请先登录");
    }

    @Test
    public void pickerListsBrandsWithLogosThenModels() throws Exception {
        final CarModelsActivtiy picker = Robolectric.buildActivity(CarModelsActivtiy.class).setup().get();
        final ListView brands = picker.findViewById(R.id.pull_refresh_list);
        final ListView models = picker.findViewById(R.id.pull_refresh_list1);
        // The brand list loads asynchronously, so the test waits for all three brands.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return brands.getAdapter().getCount() == 3;
            }
        });
        // The first row is built directly so its logo view can be read.
        final ImageView logo = brands.getAdapter().getView(0, null, brands).findViewById(R.id.img);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits until the logo view holds a 64-pixel-wide bitmap, meaning the
                // downloaded image has been set.
                return ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64;
            }
        });
        // Tapping the second brand loads its two models.
        shadowOf(brands).performItemClick(1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return models.getAdapter().getCount() == 2;
            }
        });
        // Tapping a model finishes the picker with RESULT_OK, carModels and carModels_id extras,
        // and also sets InitClass.CAR_MODELS_ID.
        shadowOf(models).performItemClick(0);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("卡罗拉", result.getStringExtra("carModels"));
        assertEquals("201", result.getStringExtra("carModels_id"));
        assertEquals("201", InitClass.CAR_MODELS_ID);
    }
}
