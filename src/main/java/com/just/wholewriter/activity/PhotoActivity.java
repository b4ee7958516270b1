/*
 * Pages through a list of image locations from the intent, one full-size ImageView per page, and
 * keeps the title showing the current position as n/total. The adapter builds each page on demand
 * and removes it when the pager drops it; both the page-change listener and the first selection go
 * through showIndex. The title view arrives through the initMiddle hook during setContentView,
 * before the pager exists.
 */
package com.just.wholewriter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.utils.Bimp;
import com.talviria.app.textimage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: shows the pictures of extra "imgurl" in a pager, starting at extra "ID". Local paths
 * are loaded from disk; anything else (or a file that cannot be read) shows a placeholder. A tap
 * on a picture closes the viewer.
 */
public class PhotoActivity extends BaseActivity {
    /** Bitmaps other screens keep for a while (CreateWorksActivity's cover); they recycle them. */
    public static List<Bitmap> bitmap = new ArrayList<Bitmap>();

    private ViewPager photoPager;
    private TextView titleText;
    private List<String> imgUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_layout);
        // A missing extra becomes an empty list, so the pager shows no pages and the title keeps
        // its default text.
        imgUrls = getIntent().getStringArrayListExtra("imgurl");
        if (imgUrls == null) {
            imgUrls = new ArrayList<String>();
        }
        photoPager = (ViewPager) findViewById(R.id.photo_pager);
        photoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page decodes its picture on the main thread when the pager creates it; a
                // page the pager dropped is decoded again when swiped back to.
                showImage(imageView, imgUrls.get(position));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so the key instantiateItem returns is the
                // view.
                return view == object;
            }
        });
        photoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // ViewPager clamps an index past the end, so showIndex reads the pager's actual item
        // rather than start: with 3 pictures and ID 5 the title reads 3/3.
        int start = getIntent().getIntExtra("ID", 0);
        photoPager.setCurrentItem(start, false);
        showIndex(photoPager.getCurrentItem());
    }

    @Override
    public void initMiddle(TextView middle) {
        // Keeps the default title and the view, which showIndex then overwrites with the position.
        super.initMiddle(middle);
        titleText = middle;
    }

    private void showIndex(int position) {
        if (titleText != null && imgUrls.size() > 0) {
            // Positions are 0-based, so position 0 of 4 shows 1/4.
            titleText.setText((position + 1) + "/" + imgUrls.size());
        }
    }

    private void showImage(ImageView imageView, String url) {
        Bitmap local = null;
        if (url != null && !url.startsWith("http")) {
            String path = url.startsWith("file://") ? url.substring(7) : url;
            // isFile rules out folders and missing paths before decoding; a file that decodes to
            // null still gets the placeholder.
            if (new File(path).isFile()) {
                local = Bimp.getLoacalBitmap(path);
            }
        }
        if (local != null) {
            imageView.setImageBitmap(local);
        } else {
            imageView.setImageResource(R.drawable.photo_placeholder);
        }
    }
}
