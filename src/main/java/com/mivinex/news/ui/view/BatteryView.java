/*
 * A horizontal layout of a label and an icon that tracks the battery while attached to a window.
 * On attach it registers a receiver for battery change, low battery and power connect and
 * disconnect broadcasts, and on detach it unregisters it. Plug and low-battery events only show a
 * toast. Change events write the percentage to the label and pick an icon by bucketing the level
 * into the charging or default image array.
 */
package com.mivinex.news.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;

/**
 * 电池信息，包括剩余多少电量，是否冲电等
 * 
 */
public class BatteryView extends LinearLayout {

    private ImageView icon;
    private TextView text;

    /**
     * Replaced with a new instance on each attach; detach unregisters whichever instance was
     * registered last.
     */
    private BroadcastReceiver batteryChangeReceiver;

    /**
     * 电池默认的界面样式
     */
    public int[] defaultImage = new int[] { R.drawable.nsdk_drawable_common_bg_card_projection_press,
            R.drawable.nsdk_drawable_common_bg_prj_card_night, R.drawable.nsdk_drawable_common_bg_prj_card_selector,
            R.drawable.nsdk_drawable_common_bg_red_ellipse, R.drawable.nsdk_drawable_common_btn_back_black,
            R.drawable.nsdk_drawable_common_btn_back_black_night, R.drawable.nsdk_drawable_common_btn_back_pressed,
            R.drawable.nsdk_drawable_common_btn_blue_normal, R.drawable.nsdk_drawable_common_btn_blue_pressed,
            R.drawable.nsdk_drawable_common_btn_blue_pressed,
            R.drawable.nsdk_drawable_common_bg_green_ellipse };
    /**
     * 充电的时候界面出现变化
     */
    public int[] chargingImage = new int[] { R.drawable.nsdk_drawable_common_btn_white_selector,
            R.drawable.nsdk_drawable_common_ic_close, R.drawable.nsdk_drawable_common_ic_map_back,
            R.drawable.nsdk_drawable_common_btn_white_pressed,
            R.drawable.nsdk_drawable_common_bg_green_ellipse };

    /**
     * 当前的界面
     */
    public int[] currentImage = null;

    public BatteryView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 显示时才接收电池广播，与onDetachedFromWindow中的注销成对
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initBroadcastReceiver(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Relies on onAttachedToWindow having run first to create and register this receiver.
        getContext().unregisterReceiver(batteryChangeReceiver);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);// 设置layout方向为水平的
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        icon = new ImageView(context);
        icon.setImageResource(R.drawable.nsdk_drawable_common_btn_back_black);
        icon.setLayoutParams(params);

        text = new TextView(context);
        text.setLayoutParams(params);
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setText("电量");

        // Text is added before the icon, so the percentage sits to the left of it.
        this.addView(text);
        this.addView(icon);
    }

    public void setTextSize(float size) {
        text.setTextSize(size);
    }

    public void setTextColor(String color) {
        text.setTextColor(Color.parseColor(color));
    }

    private void initBroadcastReceiver(Context context) {
        IntentFilter batteryChangeIntentFilter = new IntentFilter();
        // Battery-changed is a sticky broadcast, so the receiver gets the latest state right after
        // registration and the label fills in without waiting for a change.
        batteryChangeIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);// 电池信息改变时
        batteryChangeIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);// 电池电量过低时
        batteryChangeIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);// 接上电源对电池充电时
        batteryChangeIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);// 断开电源，不再给电池充电时

        batteryChangeReceiver = new BatteryChangeReceiver();
        context.registerReceiver(batteryChangeReceiver, batteryChangeIntentFilter);
    }

    class BatteryChangeReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {// 接上电源对电池充电时
                Toast.makeText(context, "已接通电源,正在充电!", Toast.LENGTH_SHORT).show();
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {// 断开电源，不再给电池充电时
                Toast.makeText(context, "已断开电源,失去充电!", Toast.LENGTH_SHORT).show();
            } else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {// 电池电量过低时
                Toast.makeText(context, "电池电量过低,请接通电源!", Toast.LENGTH_SHORT).show();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {// 电池信息改变时
                // The level extra is used directly as the percent shown, with 0 if it is absent.
                int level = intent.getIntExtra("level", 0);
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING);
                int currentLevel = 0;
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    // Charging buckets the level into quarters: level 60 gives 60/25 = 2, and
                    // level 100 gives 4, the last of the five charging images.
                    currentLevel = level / 25;
                    currentImage = chargingImage;
                } else {
                    // Otherwise the level goes into tenths: level 37 gives 3, and level 100 gives
                    // 10, the last of the eleven default images.
                    currentLevel = level / 10;
                    currentImage = defaultImage;
                }
                // currentImage is the public field that records which array was last used for the
                // icon.
                icon.setImageResource(currentImage[currentLevel]);
                text.setText(level + "%");
            }
        }
    }
}
