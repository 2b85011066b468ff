package com.mivinex.news.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search history as SearchFragment keeps it: one row a key and type, a search again only renews its time
 * (SearchFragment.insertHistory), newest first, each type ("news", "poi") apart, cleared by type.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();

    /** SearchFragment.insertHistory's way, with the time written as the app writes it. */
    private void search(String key, String type, String time) {
        // Checking before writing keeps a single row for each key and type; a repeat search only
        // renews the time.
        if (db.isExistContact(key, type)) {
            db.updateContactBykey(key, type, time);
        } else {
            db.insertContact(key, type, time);
        }
    }

    private List<String> history(String type) {
        Cursor cursor = db.getAllContacts(type);
        List<String> keys = new ArrayList<String>();
        while (cursor.moveToNext()) {
            // Column 1 holds the key.
            keys.add(cursor.getString(1));
        }
        cursor.close();
        return keys;
    }

    @Test
    public void aKeyIsKeptOnceNewestFirstPerTypeAndClearedByType() {
        // Each later search is given a later time. In this zero-padded form, text order and time
        // order agree.
        search("供电", "news", "2024年09月30日  23:59:59 ");
        search("乌鲁木齐", "poi", "2024年10月01日  08:00:00 ");
        search("特高压", "news", "2024年10月01日  09:00:00 ");
        assertEquals(List.of("特高压", "供电"), history("news"));
        assertTrue(db.isExistContact("供电", "news"));
        // The same key under another type is a separate entry.
        assertFalse(db.isExistContact("供电", "poi"));

        // Renewing the time moves the key to the front without adding a row.
        search("供电", "news", "2024年10月01日  10:00:00 ");
        assertEquals(List.of("供电", "特高压"), history("news"));

        db.deleteAllContact("news");
        assertEquals(List.of(), history("news"));
        assertEquals(List.of("乌鲁木齐"), history("poi"));
        db.close();
    }
}
