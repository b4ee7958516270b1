/*
 * Touch moves are split by where the list stands: at the top they grow the header by the finger
 * travel divided by 1.8 (a 108 px drag gives 60 px), at the end they add to pullUp; on release a
 * header at full height (60 dp) starts onRefresh, and pullUp beyond that height calls
 * startLoadMore, whose loading flag blocks repeats until stopLoadMore.
 */
package me.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stands in for the (modified) XListView of me.maxwin: a ListView whose first row is a pull-refresh
 * header (so data rows start at position 1) and whose last row, added at setAdapter, is a load-more
 * footer. Dragging down at the top past the header's height and letting go calls onRefresh; tapping
 * the footer, or dragging up at the end of the list, calls onLoadMore. stopRefresh/stopLoadMore put
 * the indicators back.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener listener;

    private LinearLayout header;
    private TextView headerHint;
    private TextView headerTime;
    private int headerFullHeight;
    private int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean refreshing;

    private TextView footer;
    private boolean footerAdded;
    private boolean enablePullLoad;
    private boolean loading;
    private float pullUp;

    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        headerFullHeight = (int) (60 * density);

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        header.setBackgroundColor(Color.parseColor("#EEEEEE"));
        headerHint = new TextView(context);
        headerHint.setTextColor(Color.DKGRAY);
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.GRAY);
        headerTime.setTextSize(12);
        header.addView(headerHint);
        header.addView(headerTime);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        setHeaderHeight(0);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.DKGRAY);
        footer.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        loading = false;
        footer.setText("查看更多");
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
    }

    /**
     * The footer shows only while load-more is on and the list holds at least one page (count rows,
     * pageSize rows a page).
     */
    public void notifyDataSetChanged(int count, int pageSize) {
        footer.setVisibility(enablePullLoad && count >= pageSize ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (headerHeight + deltaY / OFFSET_RADIO));
                } else if (enablePullLoad && footer.getVisibility() == VISIBLE
                        && getLastVisiblePosition() == getCount() - 1 && (pullUp > 0 || deltaY < 0)) {
                    // Pulling up only changes the footer text here; the library footer also rises
                    // with the pull.
                    pullUp = Math.max(0, pullUp - deltaY / OFFSET_RADIO);
                    if (!loading) {
                        footer.setText(pullUp > headerFullHeight ? "松开载入更多" : "查看更多");
                    }
                }
                break;
            default:
                lastY = -1;
                if (headerHeight > 0 && !refreshing) {
                    if (headerHeight >= headerFullHeight) {
                        refreshing = true;
                        setHeaderHeight(headerFullHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (pullUp > headerFullHeight) {
                    startLoadMore();
                }
                pullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (!enablePullLoad || loading) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /**
     * The header jumps straight to its height; the library view animates it back with a Scroller.
     */
    private void setHeaderHeight(int height) {
        headerHeight = Math.max(0, height);
        if (refreshing) {
            headerHint.setText("正在加载...");
        } else {
            headerHint.setText(headerHeight >= headerFullHeight ? "松开刷新数据" : "下拉刷新");
        }
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = headerHeight;
        header.setLayoutParams(lp);
    }
}
