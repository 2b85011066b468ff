/*
 * Pages through full-screen images, one per URL, each page holding a DragImageView that a drag
 * gesture can turn into a dismiss call on the registered listener. Each loaded bitmap is cached in
 * memory under its image URI, and saveImageToSDCard writes the cached bitmap for a position to a
 * timestamp-named PNG and asks the media scanner to index it. setPrimaryItem passes the current
 * page's image view to the ImageShowViewPager container, so the pager holds a reference to
 * whichever page is in front. A page can be saved only after its image has finished loading.
 */
package com.mivinex.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.view.DragImageView;
import com.mivinex.news.ui.view.ImageShowViewPager;
import com.mivinex.news.utils.Utility;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {
    private OnImagePagerListener mImagePagerListener;
    private DragImageView mImage_show;
    private ProgressBar mProgress_bar;
    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<String> imgsUrl;
    protected static final String TAG = "ImagePagerAdapter";
    /**
     * The external storage root as a string; FILE_CACHE appends Itvision/DownLoad/ to it, so saved
     * files land in that folder.
     */
    private final String SD_PATH = Environment.getExternalStorageDirectory() + "";
    private final String FILE_CACHE = SD_PATH + File.separator + "Itvision" + File.separator + "DownLoad" + File.separator;
    // 后缀名
    private final String SUFFIX = ".png";

    /**
     * Maps a page position to its image view, written on each instantiateItem and overwritten when
     * a page is built again.
     */
    public Map<Integer, DragImageView> mMaps = new HashMap<>();
    /**
     * Filled only by onLoadingComplete, keyed by the loaded URI; saveImageToSDCard looks it up by
     * the URL in imgsUrl, so the two must match.
     */
    public Map<String,Bitmap> mMemoryBitmaps = new HashMap<>();

    public ImagePagerAdapter(Context context, ArrayList<String> imgsUrl) {
        this.context = context;
        this.imgsUrl = imgsUrl;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Hands the front page's DragImageView to the pager's mDragImageView field, which the cast
        // assumes the container has.
        super.setPrimaryItem(container, position, object);
        ((ImageShowViewPager) container).mDragImageView = (DragImageView) ((View) object).findViewById(R.id.news_detail_picture_show);
    }

    @Override
    public int getCount() {
        return imgsUrl == null ? 0 : imgsUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so plain identity is enough
        // here.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.news_detail_imageshow_item, null);
        // These fields are reassigned for every page built, so after neighbouring pages are built
        // they point at the most recently built page, not the one on screen.
        mImage_show = (DragImageView) view.findViewById(R.id.news_detail_picture_show);
        mProgress_bar = (ProgressBar) view.findViewById(R.id.news_detail_picture_progress);
        mImage_show.setOnDragImageViewListener(new DragImageView.OnDragImageViewListener() {
            @Override
            public void callBack() {
                if (mImagePagerListener != null) {
                    mImagePagerListener.dismiss();
                }
            }
        });
        // Only a completed load stores anything; a failed or cancelled load leaves no cached
        // bitmap, and saving that page then returns false.
        Utility.displayImage(imgsUrl.get(position), mImage_show, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mMemoryBitmaps.put(imageUri,loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        },0);
        ((ViewPager) container).addView(view);
        // The page view is added to the pager just above and returned as the key that
        // isViewFromObject checks.
        mMaps.put(position, mImage_show);
        return view;
    }

    /**
     * Removes only the page view; entries in mMaps and mMemoryBitmaps remain.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    public interface OnImagePagerListener {
        void dismiss();
    }

    public void setOnImagePagerListener(OnImagePagerListener imagePagerListener) {
        this.mImagePagerListener = imagePagerListener;
    }

    /**
     * 将Bitmap写入SD卡中的指定路径
     *
     * @param index     图片位置
     * @return true表示保存成功，否则失败
     */
    public boolean  saveImageToSDCard(int index) {
        // If no bitmap is cached for this URL, compress throws a NullPointerException, which the
        // catch logs and the method returns false.
        String url = imgsUrl.get(index);
        Bitmap bitmap = mMemoryBitmaps.get(url);
        boolean isSuccess = false;
        // The name has one-second resolution, so two saves within the same second reuse one file
        // name and the second save overwrites the first.
        String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        String picName = name + SUFFIX;
        String picUrl = FILE_CACHE + picName;
        File file = new File(picUrl);
        FileOutputStream out = null;
        try {
            // Creates the download folder tree on first use before creating the file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // For PNG the quality argument has no effect; the result is compress's own success
            // flag.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flushing and closing run even after a failed write, so the stream is released either
            // way.
            try {
                // 关闭输出流
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 进行media扫描,通过跟新数据库来刷新相册
        scanDirAsync(file);
        //返回结果
        return isSuccess;
    }

    /**
     * 更新媒体库
     */
    public void scanDirAsync(File file) {
        // Asks the media scanner to index this one file so it shows up in gallery apps.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }
}
