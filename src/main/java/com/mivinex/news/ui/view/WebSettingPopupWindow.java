/*
 * Builds a bottom popup with four web-reading controls: night mode, screen brightness, text size
 * and a done button. The constructor reads the current brightness and text zoom, finds the views,
 * then wires listeners in that order. Brightness and text-size changes are applied right away as
 * previews and held in temp fields. dismiss() either saves those values to shared preferences,
 * when the done button was pressed, or rolls the window and controls back to the last saved
 * values. Night mode changes are written and broadcast at once, and dismiss() does not restore
 * them.
 */
package com.mivinex.news.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.listener.WebViewSettingListener;
import com.mivinex.news.utils.Utility;

public class WebSettingPopupWindow extends PopupWindow {
    private Context mContext;
    private View mRootLayout, mOutSideView;

    private ToggleButton mNightModeButton;
    private SeekBar mBrightnessControlSeekbar;
    private RadioGroup mTextSizeRadioGroup;
    private RadioButton mSmall, mMiddle, mLarge, mXLarge;
    private Button mCompleteButton;

    /**
     * Last committed values. mBrightness is kept 50 below the 0–255 window scale so it can be used
     * directly as a seek bar progress.
     */
    private int mBrightness,mTextZoom;

    private WebViewSettingListener mWebViewSettingListener;

    private WindowManager.LayoutParams mWindowLP;

    /**
     * Preview values changed by the controls. dismiss() copies them into mBrightness and mTextZoom
     * only after the done button was pressed.
     */
    private int tempBrightness;
    private int tempTextZoom;
    /**
     * Set only by the done button and cleared at the end of every dismiss(), so any other way of
     * closing the popup counts as cancel.
     */
    private boolean isOnClickComplete=false;
    private boolean isNightMode=false;


    public WebSettingPopupWindow(Context context, WebViewSettingListener webViewSettingListener){
      mContext=context;
      mWebViewSettingListener=webViewSettingListener;

      mRootLayout= LayoutInflater.from(mContext).inflate(R.layout.web_setting_popupwindow, null);
      //设置弹出窗体的View
      this.setContentView(mRootLayout);
      //设置弹出窗体的宽
      this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
      //设置弹出窗体的高
      this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

      // The root view must take focus for its key listener to receive the back key.
      mRootLayout.setFocusable(true);
      mRootLayout.setFocusableInTouchMode(true);


      mRootLayout.setOnKeyListener(new View.OnKeyListener() {
          public boolean onKey(View v, int keyCode, KeyEvent event) {
              if (keyCode==KeyEvent.KEYCODE_BACK){
                  dismiss();
              }
              // Returns true for every key, not only back, so the popup consumes all key events
              // while it has focus.
              return true;
          }
      });

      // Must run before init(), which seeds the seek bar and radio buttons from mBrightness and
      // mTextZoom, and mFindViewById() must run before init() so the views exist.
      readBrightnessAndTextZoom();
      mFindViewById();
      init();
        this.setFocusable(true);
        this.setOutsideTouchable(true);

    }

    private void readBrightnessAndTextZoom() {

        // The context is cast to Activity, so the popup only works when built with an Activity.
        // The same attributes object is later modified and written back to change brightness.
        mWindowLP=((Activity) mContext).getWindow().getAttributes();

        Log.d("hezb","mWindowLP=screenBrightness=="+mWindowLP.screenBrightness);

        // A value of -1 means the window has no brightness override and follows the system
        // setting, so the system value from Utility is used instead.
        if(mWindowLP.screenBrightness ==-1){
            mBrightness= Utility.getScreenBrightness(mContext)-50;
        }else {
            // Converts the 0.0–1.0 window value to the shifted 0–255 scale. For example, 0.8 gives
            // 204, which is stored as 154.
            float uiValue=mWindowLP.screenBrightness*255;
            mBrightness= (int) (uiValue-50);
        }

        Log.d("hezb","mWindowLP=mBrightness=="+mBrightness);

        tempBrightness=mBrightness;

        // Defaults to 100 when no zoom has been saved yet.
        mTextZoom=ITVApplication.sharedPreferences.getInt("web_text_zoom",100);
        tempTextZoom=mTextZoom;

    }

    private void mFindViewById() {

        mOutSideView= mRootLayout.findViewById(R.id.web_setting_popupwindow_outside);
        mNightModeButton= (ToggleButton) mRootLayout.findViewById(R.id.night_mode_button);
        mBrightnessControlSeekbar= (SeekBar) mRootLayout.findViewById(R.id.brightness_control_seekbar);
        mTextSizeRadioGroup= (RadioGroup) mRootLayout.findViewById(R.id.text_size_radio_group);
        mSmall= (RadioButton) mRootLayout.findViewById(R.id.text_size_text_small);
        mMiddle= (RadioButton) mRootLayout.findViewById(R.id.text_size_text_middle);
        mLarge= (RadioButton) mRootLayout.findViewById(R.id.text_size_text_large);
        mXLarge= (RadioButton) mRootLayout.findViewById(R.id.text_size_text_xlarge);
        mCompleteButton= (Button) mRootLayout.findViewById(R.id.complete_button);

    }

    private void init() {

        boolean isLight=Utility.getThemeLight();

        // The toggle starts checked when Utility.getThemeLight() returns false.
        mNightModeButton.setChecked(!isLight);

       //当点击外面的时候，关闭
        mOutSideView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (isShowing()) {
                    dismiss();
                }

                // Returns false so the touch still passes on to other handlers after the popup
                // closes.
                return false;
            }
        });


        mNightModeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // The inverted checked state is saved and sent to the listener straight away.
                // Cancelling does not undo it.
                setApplicationThemeNight(!isChecked);
                mWebViewSettingListener.onModeChange(!isChecked);

            }
        });

        // Progress runs 0–205, which maps to window brightness 50–255. The low end can never be
        // set fully dark.
        mBrightnessControlSeekbar.setMax(255-50);

        mBrightnessControlSeekbar.setProgress(mBrightness);

        mBrightnessControlSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                tempBrightness=progress;
                // Adds the 50 offset back and scales to 0.0–1.0. For example, progress 100 gives
                // 150/255 ≈ 0.59.
                float brightness = (float)(tempBrightness +50) / 255;
                mWindowLP.screenBrightness =brightness ;
                ((Activity) mContext).getWindow().setAttributes(mWindowLP);
            }
        });

        // Runs before the group listener is attached, so the initial selection does not fire
        // onTextSizeChange.
        setRadioButtonChecked(mTextZoom);

        mTextSizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(mWebViewSettingListener!=null){

                    // Maps each button to a zoom percent. An unknown id leaves tempTextZoom as it
                    // was but still reports it.
                    switch (checkedId){
                        case R.id.text_size_text_small:
                            tempTextZoom=75;
                            break;
                        case R.id.text_size_text_middle:
                            tempTextZoom=100;
                            break;
                        case R.id.text_size_text_large:
                            tempTextZoom=125;
                            break;
                        case R.id.text_size_text_xlarge:
                            tempTextZoom=150;
                            break;

                    }

                    mWebViewSettingListener.onTextSizeChange(tempTextZoom);
                }
            }
        });


        mCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the close as a confirm before dismiss() runs its save-or-restore branch.
                isOnClickComplete=true;
                dismiss();
            }
        });

    }

    /**
     * PopupWindow routes outside touches through dismiss(), as do the back key and the outside
     * view, so all of these follow the cancel path unless done was pressed.
     */
    public void dismiss() {

        if(isOnClickComplete){
            mBrightness=tempBrightness;
            mTextZoom=tempTextZoom;

            // Stores the unshifted 0–255 value. For example, progress 154 is saved as 204.
            ITVApplication.sharedPreferences.edit().putInt("screen_brightness",mBrightness+50)
                    .commit();
            ITVApplication.sharedPreferences.edit().putInt("web_text_zoom",mTextZoom)
                    .commit();

        }else{
            //恢复设置

            float brightness = (float)(mBrightness +50) / 255;
            mWindowLP.screenBrightness = brightness;
            ((Activity) mContext).getWindow().setAttributes(mWindowLP);
            // Setting the progress also fires onProgressChanged, which resets tempBrightness and
            // reapplies the same brightness.
            mBrightnessControlSeekbar.setProgress(mBrightness);


            // Checking a button fires the group listener, which sends the restored zoom through
            // onTextSizeChange to undo the preview.
            setRadioButtonChecked(mTextZoom);
        }

        isOnClickComplete=false;

         super.dismiss();
    }

    private void setRadioButtonChecked(int value){
        // Only the four zoom values the radio group produces are matched. Any other value, such as
        // 110, leaves the current selection unchanged.
        switch (value){
            case 75:
                mSmall.setChecked(true);
                break;
            case 100:
                mMiddle.setChecked(true);
                break;
            case 125:
                mLarge.setChecked(true);
                break;
            case 150:
                mXLarge.setChecked(true);
                break;
        }

    }

    /**
     * 设置主题，白天和黑夜模式
     */
    private void setApplicationThemeNight(boolean isNight) {
        // commit() writes synchronously before observers are told to refresh their theme.
        ITVApplication.sharedPreferences.edit()
                .putBoolean("theme_night", isNight).commit();
        ITVApplication.mViewObservable.notifyDataChange();
    }

}
