/*
 * Checks view recycling in two adapters by passing an earlier returned view back into getView as
 * convertView. The grid cell must switch its picture and play mark to match each item it is bound
 * to. The reply row's checkbox must follow each reply while the models keep their own check flags.
 * Views are inflated in a plain Robolectric activity under a FrameLayout parent.
 */
package com.mivinex.news.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.data.model.ReplyMeItemInfo;
import com.mivinex.news.dianli.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A recycled grid cell or reply row shows the item now bound to it, and leaves the item it showed before alone. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    @Test
    public void aGridCellReusedForAVideoWithAPictureShowsThePictureAndThePlayMark() {
        // The first item has no picture; the second has a picture and the video flag set.
        List<Info> infos = new Gson().fromJson("[{\"id\":\"1\",\"title\":\"无图\"},"
                + "{\"id\":\"2\",\"title\":\"有图\",\"img\":\"/img/2.jpg\",\"isContainVideo\":\"1\"}]",
                new TypeToken<List<Info>>() { }.getType());
        InfoListGridViewAdapter adapter = new InfoListGridViewAdapter(activity, infos, "1");
        View cell = adapter.getView(0, null, parent);
        assertEquals(View.GONE, cell.findViewById(R.id.item_image).getVisibility());
        // The adapter must reuse the passed cell; the checks that follow only mean something if it
        // does.
        assertEquals(cell, adapter.getView(1, cell, parent));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.item_image).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.play_btn_large).getVisibility());
        // Binding the picture-less item again must hide both the picture and the play mark left by
        // item 2.
        adapter.getView(0, cell, parent);
        assertEquals(View.GONE, cell.findViewById(R.id.item_image).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.play_btn_large).getVisibility());
    }

    @Test
    public void aReplyRowReusedWhileCheckingKeepsTheTicksOfBothReplies() {
        // Only the first reply starts checked.
        List<ReplyMeItemInfo> replies = new Gson().fromJson("[{\"id\":\"1\",\"content\":\"回复一\",\"isCheck\":true,"
                + "\"reply\":{\"memberName\":\"甲\",\"content\":\"评论\"}},{\"id\":\"2\",\"content\":\"回复二\","
                + "\"reply\":{\"memberName\":\"甲\",\"content\":\"评论\"}}]", new TypeToken<List<ReplyMeItemInfo>>() { }.getType());
        ReplyMeListViewAdapter adapter = new ReplyMeListViewAdapter(activity, replies);
        // Checking mode makes the rows show their checkboxes.
        adapter.setChecking(true);
        View row = adapter.getView(0, null, parent);
        assertTrue(((CheckBox) row.findViewById(R.id.reply_item_checkbox)).isChecked());
        // The reused row now shows reply 2 unchecked.
        adapter.getView(1, row, parent);
        assertFalse(((CheckBox) row.findViewById(R.id.reply_item_checkbox)).isChecked());
        // Rebinding changes the box's state, but each model must keep its own tick.
        assertTrue(replies.get(0).isCheck());
        assertFalse(replies.get(1).isCheck());
    }
}
