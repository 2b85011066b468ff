/*
 * Checks that favourites saved through SQLDataOperationMethod are separated by a type number. The
 * same data id is saved under both types, then each type is listed newest first. The collected
 * flag is checked per type, and deletes, first by type and id and then by type alone, must leave
 * the other type untouched.
 */
package com.mivinex.news.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites are kept per type (0 news, 1 video): queries, the collected state and deletes keep to one type. */
@RunWith(RobolectricTestRunner.class)
public class CollectionByTypeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves one favourite with a title and detail path built from its id. The 5 ms sleep keeps the
     * time values of consecutive saves distinct, so the time-ordered lists in ids() come out in a
     * fixed order.
     */
    private void save(int type, String dataId) throws Exception {
        SQLDataItemModel item = new SQLDataItemModel(dataId, "detail/" + dataId + ".json");
        item.setTitle("t" + dataId);
        SQLDataOperationMethod.saveData(context, type, item);
        Thread.sleep(5);
    }

    private List<String> ids(int type) {
        // Sorted by time with false, which the assertions show is newest first. Saves of 1101 then
        // 1102 under type 0 list as 1102, 1101.
        Cursor cursor = SQLDataOperationMethod.searchData(context, type, SQLDataBase.addSortOrder("time", false));
        List<String> ids = new ArrayList<String>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndex(SQLDataBase.Enum.DATAID)));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void queriesCollectedStateAndDeletesKeepToTheirType() throws Exception {
        save(0, "1101");
        save(1, "2101");
        save(0, "1102");
        // The id 1101 also exists under type 0, so this checks that the same id under another type
        // is a separate entry.
        save(1, "1101");

        assertEquals(List.of("1102", "1101"), ids(0));
        assertEquals(List.of("1101", "2101"), ids(1));
        // A fresh model with only the id is enough; getCollected looks the id up within the given
        // type.
        assertTrue(new SQLDataItemModel("2101", "").getCollected(context, 1));
        assertFalse(new SQLDataItemModel("2101", "").getCollected(context, 0));

        // Deleting by type and id removes type 0's 1101, while type 1's 1101 stays collected.
        SQLDataOperationMethod.deleteData(context, 0, "1101");
        assertEquals(List.of("1102"), ids(0));
        assertFalse(new SQLDataItemModel("1101", "").getCollected(context, 0));
        assertTrue(new SQLDataItemModel("1101", "").getCollected(context, 1));

        // The two-argument delete clears every favourite of type 1 and leaves type 0 alone.
        SQLDataOperationMethod.deleteData(context, 1);
        assertEquals(List.of(), ids(1));
        assertEquals(List.of("1102"), ids(0));
    }
}
