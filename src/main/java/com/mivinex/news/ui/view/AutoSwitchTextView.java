/*
 * A text view that cycles through the keys of a supplied map, showing the current key's name and
 * handing back its value. setTextAdapter fills the pair list and picks the start index. Taps, or
 * the manual add and subtract methods, move the shared position forward or back with wrap-around,
 * and each step shows the new name. Taps only advance when a listener is registered, which then
 * receives the name and value.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实现类似TextView的功能，点击TextView时循环切换文字信息
 * 
 */
public class AutoSwitchTextView extends TextView implements View.OnClickListener {

    /**
     * Name/value pairs in the map's key iteration order; null until a non-empty map is set.
     */
    private List<Text> textList;
    private int position = 0;
    private OnSwitchTextValueListener listener;

    public AutoSwitchTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public AutoSwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public AutoSwitchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    /**
     * 设置过来的数据信息
     * 
     * @param map 传过来的map信息
     */
    public void setTextAdapter(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        // Each call replaces the list, and entry order follows the map's iteration order, so a
        // HashMap gives no fixed order.
        textList = new ArrayList<AutoSwitchTextView.Text>();
        for (String key : map.keySet()) {
            Text text = new Text();
            text.name = key;
            text.value = map.get(key);
            textList.add(text);
        }
        setText(textList.get(0).name);
        // 点击切换后的position
        position = 0;
    }

    /**
     * 设置过来的数据信息
     * 
     * @param map 传过来的map信息
     * @param keyName 显示出来的字符串的key
     */
    public void setTextAdapter(Map<String, Object> map, String keyName) {
        if (map == null || map.isEmpty()) {
            return;
        }
        textList = new ArrayList<AutoSwitchTextView.Text>();
        for (String key : map.keySet()) {
            Text text = new Text();
            text.name = key;
            text.value = map.get(key);
            textList.add(text);
        }

        // If keyName matches no key, the shown text and position are left as they were.
        for (int i = 0; i < textList.size(); i++) {
            if (textList.get(i).name.equals(keyName)) {
                setText(keyName);
                // 点击切换后的position
                position = i;
                break;
            }
        }
    }

    public void setOnSwitchTextValueListener(OnSwitchTextValueListener listener) {
        this.listener = listener;
    }

    /**
     * 在文字列表里面循环切换
     */
    public void onClick(View v) {
        // With zero or one entries there is nothing to cycle to, so the tap does nothing.
        if (textList == null || textList.size() <= 1) {
            return;
        }
        if (listener != null) {
            // Wraps to the start: with 3 entries at position 2, (2+1)%3 = 0.
            position = (position + 1) % textList.size();
            setText(textList.get(position).name);
            listener.onClick(textList.get(position).name, textList.get(position).value);
        }
    }

    /**
     * 手动增加
     */
    public Object onHandSwitchAdd() {
        if (textList == null || textList.size() <= 1) {
            return null;
        }
        position = (position + 1) % textList.size();
        setText(textList.get(position).name);
        return textList.get(position).value;
    }

    /**
     * 手动减少
     */
    public Object onHandSwitchSubtract() {
        if (textList == null || textList.size() <= 1) {
            return null;
        }
        // Adding the size keeps the operand non-negative before the modulo: with 3 entries at
        // position 0, (0-1+3)%3 = 2, the last entry.
        position = (position - 1 + textList.size()) % textList.size();
        setText(textList.get(position).name);
        return textList.get(position).value;
    }

    /**
     * 点击事件的键值对的接口回调
     */
    public interface OnSwitchTextValueListener {
        /**
         * 点击切换的时候返回key和Object值
         * 
         * @param name key值
         * @param value 传入类型得出的数据(注意后期需要转换)
         */
        public void onClick(String name, Object value);
    }

    /**
     * Holder for one map entry; name is what gets shown, and value is handed back as stored.
     */
    class Text {
        String name;
        Object value;
    }

}
