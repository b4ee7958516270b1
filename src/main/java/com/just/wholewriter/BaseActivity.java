/*
 * Wraps each screen's layout in a vertical LinearLayout whose first child is the title bar, then
 * lets the screen's ITitleLayout hooks set up that bar. All three setContentView overloads build
 * the root with createRoot and finish in setRootContent, so the bar and the hooks apply whichever
 * form a subclass calls. initTitle is static so that other code, such as a host screen with its
 * own bar, can hand the same bar views to another hooks object.
 */
package com.just.wholewriter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.just.wholewriter.interfaces.ITitleLayout;
import com.talviria.app.textimage.R;

/**
 * Base of the community screens: setContentView puts the content under a title bar and hands the
 * bar's views to the ITitleLayout hooks before it returns. By default the left side goes back and
 * the right side is hidden.
 */
public class BaseActivity extends FragmentActivity implements ITitleLayout {

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated straight into the root after the bar, so the LinearLayout
        // generates its params from the XML and its margins survive.
        LinearLayout root = createRoot();
        getLayoutInflater().inflate(layoutResID, root, true);
        setRootContent(root);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        LinearLayout root = createRoot();
        root.addView(view, params);
        setRootContent(root);
    }

    private LinearLayout createRoot() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.title_bar_layout, root, true);
        return root;
    }

    /**
     * The content fills what the title bar leaves; then the hooks get the bar's views.
     */
    private void setRootContent(LinearLayout root) {
        // createRoot added the title bar first, so the content is the child at index 1.
        View content = root.getChildAt(1);
        ViewGroup.LayoutParams old = content.getLayoutParams();
        // Copying as MarginLayoutParams keeps the content's margins; other params keep only width
        // and height.
        LinearLayout.LayoutParams lp = old instanceof ViewGroup.MarginLayoutParams
                ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) old) : new LinearLayout.LayoutParams(old);
        // Height 0 with weight 1 makes the vertical root give the content all the height the bar
        // does not use.
        lp.height = 0;
        lp.weight = 1;
        content.setLayoutParams(lp);
        // The hooks run only after the root is the window's content, but still inside the
        // subclass's setContentView call, so a hook cannot rely on fields the subclass sets after
        // that call.
        super.setContentView(root);
        initTitle(root, this);
    }

    /**
     * Hands the views of the title bar under root to the hooks.
     */
    public static void initTitle(View root, ITitleLayout hooks) {
        // Each view is looked up under root, so any bar with these ids works; the hooks are called
        // left, middle, right, then the flags, refresh and center images.
        hooks.initLeft((ImageView) root.findViewById(R.id.title_left_iv), (TextView) root.findViewById(R.id.title_left_tv),
                root.findViewById(R.id.layout_title_left));
        hooks.initMiddle((TextView) root.findViewById(R.id.title_middle_tv));
        hooks.initRight((ImageView) root.findViewById(R.id.title_right_iv), (TextView) root.findViewById(R.id.title_right_tv),
                root.findViewById(R.id.layout_title_right));
        hooks.initLeftFlag((ImageView) root.findViewById(R.id.title_left_flag_iv));
        hooks.initRightFlag((ImageView) root.findViewById(R.id.title_right_flag_iv));
        hooks.initRefushImageView((ImageView) root.findViewById(R.id.title_refresh_iv));
        hooks.initCenterImv((ImageView) root.findViewById(R.id.title_center_iv));
    }

    /**
     * The left side calls this, so a subclass that overrides it changes what going back does.
     */
    public void back() {
        finish();
    }

    @Override
    public void initLeft(ImageView backimageView, TextView leftText, View leftLayout) {
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public void initMiddle(TextView middleText) {
        middleText.setText("全民创作");
    }

    @Override
    public void initRight(ImageView rightImageView, TextView rightText, View rightLayout) {
        // INVISIBLE keeps the right side's space in the bar, unlike GONE.
        rightLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initLeftFlag(ImageView leftFlagImageView) {
        leftFlagImageView.setVisibility(View.GONE);
    }

    @Override
    public void initRightFlag(ImageView rightFlagimageView) {
        rightFlagimageView.setVisibility(View.GONE);
    }

    @Override
    public void initRefushImageView(ImageView rightImageView) {
        rightImageView.setVisibility(View.GONE);
    }

    @Override
    public void initCenterImv(ImageView centerImv) {
        centerImv.setVisibility(View.GONE);
    }
}
