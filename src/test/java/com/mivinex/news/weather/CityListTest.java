/*
 * Checks the city chooser in two parts: CityAdapter over CityData's sample list, and the search
 * box of ChoseCityActivity. The first test walks every adapter row. It checks that pinyin never
 * decreases and that each row's visible texts carry a letter head only on a letter's first city,
 * then it probes the section indexer. The second test types into the search field and polls until
 * the list's adapter holds the expected names. It ends by tapping a row while a newer search is
 * still pending.
 */
package com.mivinex.news.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The city chooser's rules: the list sorted by pinyin with an A–Z section head on each letter's first city; search by name and by pinyin. */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {

    @Test
    public void citiesAreSortedByPinyinUnderTheirInitials() {
        Application app = RuntimeEnvironment.getApplication();
        // The sample list holds 22 cities, the same count the unfiltered search shows below.
        List<ContactItemInterface> cities = CityData.getSampleContactList(app);
        assertEquals(22, cities.size());
        CityAdapter adapter = new CityAdapter(app, com.baidu.navisdk.R.layout.nsdk_layout_rg_main_layout, cities);
        // The empty start makes the first row always show a head, because "".startsWith of a
        // non-empty letter is false.
        String previous = "";
        View row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            ContactItemInterface city = adapter.getItem(i);
            String pinyin = city.getItemForIndex();
            assertTrue(previous + " before " + pinyin, previous.compareTo(pinyin) <= 0);
            // Passing the previous row back in checks that a recycled row hides or shows its head
            // correctly.
            row = adapter.getView(i, row, new FrameLayout(app)); // each row recycles the one before
            // A city that shares its first letter with the previous one shows only its name;
            // otherwise the upper-cased letter comes first, as with "B" before 北京.
            List<String> shown = previous.startsWith(pinyin.substring(0, 1))
                    ? Arrays.asList(city.getDisplayInfo())
                    : Arrays.asList(pinyin.substring(0, 1).toUpperCase(), city.getDisplayInfo());
            assertEquals(shown, Host.visibleTexts(row));
            previous = pinyin;
        }
        // Beijing is at position 1, so exactly one city sorts before it.
        assertEquals("beijing", adapter.getItem(1).getItemForIndex());
        ContactsSectionIndexer index = adapter.getIndexer();
        // Section 2 leads to 北京, the same row as position 1.
        assertEquals("北京", adapter.getItem(index.getPositionForSection(2)).getDisplayInfo());
        // D has no city: its index points at the next letter's first one.
        assertEquals("福州", adapter.getItem(index.getPositionForSection(4)).getDisplayInfo());
    }

    @Test
    public void searchFindsCitiesByNameAndByPinyin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChoseCityActivity chose = Robolectric.buildActivity(ChoseCityActivity.class,
                new Intent(app, ChoseCityActivity.class).putExtra("city", "北京")).setup().get();
        EditText search = (EditText) chose.findViewById(R.id.ed_input_search_query);
        ListView list = (ListView) chose.findViewById(R.id.listview_city);
        Host host = new Host();

        // "州" matches by name, and the four matches come back in pinyin order.
        search.setText("州");
        assertTrue(host.until(() -> names(list).equals(Arrays.asList("福州", "广州", "杭州", "兰州")), 5000));
        // "jing" matches by pinyin, giving 北京 and 南京.
        search.setText("jing");
        assertTrue(host.until(() -> names(list).equals(Arrays.asList("北京", "南京")), 5000));
        // Clearing the text restores all 22 cities.
        search.setText("");
        assertTrue(host.until(() -> names(list).size() == 22, 5000));

        // A tap while the next letter's search runs picks the city shown. (Here each search's
        // own thread is done at once; the main thread shows its result later.)
        search.setText("nan");
        assertTrue(host.until(() -> names(list).equals(Arrays.asList("济南", "南京")), 5000));
        // From here each search's background work runs inline, so after the append only the
        // main-thread update is pending, and row 0 still shows 济南 from the "nan" results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        search.append("j");
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The chosen city is returned as a Parcelable under "city" in the activity's result
        // intent.
        ContactItemInterface chosen = shadowOf(chose).getResultIntent().getParcelableExtra("city");
        assertEquals("济南", chosen.getDisplayInfo());
    }

    /**
     * Names are read from the adapter's items, not from row views, so the result does not depend
     * on which rows are laid out.
     */
    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ContactItemInterface) adapter.getItem(i)).getDisplayInfo());
        }
        return names;
    }
}
