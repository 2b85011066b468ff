/*
 * Drives the weather part of the main page and the city chooser against the server that Host
 * starts. It sets the stub.location.city system property, then expects the title bar to show that
 * city and its temperature. It then opens the chooser from the title bar and checks the chooser's
 * current city and the index bar. Finally it finds Beijing by a pinyin prefix and checks that
 * picking it updates the same title-bar views.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.weather.ChoseCityActivity;
import com.mivinex.news.weather.ContactItemInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the located city's weather in the title bar; another city, found by pinyin in the city chooser, replaces it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @After
    public void unsetCity() {
        // The property is process-wide, so it is cleared after the test; otherwise later tests in
        // the same JVM would see this city.
        System.clearProperty("stub.location.city");
    }

    @Test
    public void titleBarShowsTheLocatedCitysWeatherThenTheChosenCitys() throws Exception {
        System.setProperty("stub.location.city", "乌鲁木齐市");
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();
        TextView city = (TextView) main.findViewById(R.id.tv_weather_city_name);
        TextView temperature = (TextView) main.findViewById(R.id.tv_weather_temperture);
        // The weather arrives asynchronously, so the city is polled rather than read once. The
        // expected name drops the trailing 市 of the property value, and the temperature is read
        // only once the city has appeared.
        assertTrue(host.until(() -> "乌鲁木齐".equals(city.getText().toString()), 10000));
        assertEquals("-10/-1℃", temperature.getText().toString());

        main.findViewById(R.id.global_title_bar_weahter).performClick();
        ChoseCityActivity chose = host.waitFor(ChoseCityActivity.class, 5000);
        assertEquals("乌鲁木齐", ((TextView) chose.findViewById(R.id.tv_weather_city_current_red)).getText().toString());
        ListView list = (ListView) chose.findViewById(R.id.listview_city);
        // The list interleaves section letters with cities, so the first five visible texts are A,
        // a city, B, a city, C.
        assertEquals("[A, 阿克苏, B, 北京, C]", Host.visibleTexts(list).subList(0, 5).toString());
        // A touch on the index bar's "X" (the 25th of its 27 entries #, A-Z; the bar is 20 dp wide, 4 dp inside the list's edges).
        float dp = chose.getResources().getDisplayMetrics().density;
        // The bar spans width-24dp to width-4dp, so width-14dp is its centre. Its height minus 8
        // dp is split into 27 slots, and 24.5 slots down is the middle of zero-based slot 24,
        // which is "X". For example, a 540 px list at density 1 gives y = 4 + 532/27*24.5 ≈ 486.7.
        float x = list.getWidth() - 14 * dp, y = 4 * dp + (list.getHeight() - 8 * dp) / 27 * 24.5f;
        // A DOWN then an UP at the same point make a tap on the index bar.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The list should jump to the X section, where 西安 is listed.
        assertTrue(host.until(() -> Host.visibleTexts(list).contains("西安"), 2000));
        ((EditText) chose.findViewById(R.id.ed_input_search_query)).setText("beij");
        // The pinyin prefix "beij" should filter the adapter to a single city.
        assertTrue(host.until(() -> list.getAdapter().getCount() == 1, 5000));
        assertEquals("北京", ((ContactItemInterface) list.getAdapter().getItem(0)).getDisplayInfo());
        // Lets the list lay out the filtered row, so that getChildAt(0) refers to it before the
        // click.
        host.settle(100);
        list.performItemClick(list.getChildAt(0), 0, 0);

        host.waitFor(MainPageActivity.class, 5000);
        // The city and temperature views were found before the chooser opened. These checks
        // therefore expect the same main page instance to come back and update them.
        assertTrue(host.until(() -> "北京".equals(city.getText().toString()), 10000));
        assertEquals("-2/8℃", temperature.getText().toString());
    }
}
