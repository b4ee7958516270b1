/*
 * Binds MyCollectObj items into rows of the mycollect_list_item layout, showing title, type,
 * counts, publish state, a formatted collect time and a description. In edit mode each row swaps
 * its right-hand selector for a delete checkbox. Ticks are tracked twice: in each item's isChoosed
 * flag, which getView reads when a row is recycled, and in choosedMarkList, which the checkbox
 * listener updates. setIsEdit must run before the first checkbox click, because it creates that
 * list. onClick routes a tagged row's clicks to the writing or detail screen, and jisuan converts
 * a seconds timestamp into a relative-age label.
 */
package com.just.wholewriter.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.activity.WriteTextActivity;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.MyCollectObj;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** "我的收藏"书签的单项 */
public class MyCollectListAdapter extends ArrayAdapter<MyCollectObj> implements
        View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private boolean isEdit; //是否处于编辑状态
    /**
     * Collected items ticked in the current edit session. It stays null until setIsEdit first
     * runs. Each later call installs a new list, so a reference obtained from getChoosedMarkList
     * earlier is left unchanged.
     */
    private List<MyCollectObj> choosedMarkList;
    private List<MyCollectObj> objects;

    public MyCollectListAdapter(Context context, int resource,
                                List<MyCollectObj> objects) {
        super(context, resource, objects);
        // The stored context is used by onClick to start activities and to cast to Activity for
        // the transition.
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public boolean getIsEdit(){
        return isEdit;
    }

    /**
     * Every toggle of edit mode starts a new empty selection list and clears the items' isChoosed
     * flags, which getView uses to restore the checkboxes, to match it.
     */
    public void setIsEdit(boolean isEdit){
        this.isEdit = isEdit;
        choosedMarkList = new ArrayList<MyCollectObj>();
        for (int i = 0; i < getCount(); i++) {
            getItem(i).isChoosed = false;
        }
    }

    public List<MyCollectObj> getChoosedMarkList(){
        return choosedMarkList;
    }

    @SuppressLint({ "InflateParams", "DefaultLocale" })
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A recycled row is reused. Passing the parent without attaching lets its layout params
        // apply to the inflated root.
        if (v == null) {
            v = inflater.inflate(R.layout.mycollect_list_item,
                    parent, false);
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        // Child views are found once per inflated row and reused through the tag afterwards.
        if (holder == null) {
            holder = new ViewHolder();
            holder.articleInstruct = (TextView) v.findViewById(R.id.articleinstruct_tv);
            holder.articleName = (TextView) v.findViewById(R.id.textname_tv);
            holder.articleType = (TextView) v.findViewById(R.id.texttype_tv);
            holder.auchorSize = (TextView) v.findViewById(R.id.auchorsize_tv);
            holder.currentTextSize = (TextView) v.findViewById(R.id.writedsize_tv);
            holder.isPublish = (TextView) v.findViewById(R.id.ispublish_tv);
            holder.writedHaveText = (TextView) v.findViewById(R.id.writed_have_tv);
            holder.auchorHaveText = (TextView) v.findViewById(R.id.auchor_have_tv);
            holder.totalArticleLayout = (RelativeLayout) v.findViewById(R.id.texttotal_rl);
            holder.articleImg = (ImageView) v.findViewById(R.id.article_img_iv);
            holder.collectTime =  (TextView) v.findViewById(R.id.collectime_tv);
            holder.rightSelector = (ImageView) v.findViewById(R.id.right_selector_iv);
            holder.deleteCheck= (CheckBox) v.findViewById(R.id.delete_cb);

            v.setTag(holder);
        }

        final MyCollectObj collectObj = getItem(position);

        holder.articleName.setText(collectObj.articleName);
        holder.articleType.setText(collectObj.articleType);
        holder.currentTextSize.setText(collectObj.writingTextSize + "");
        holder.auchorSize.setText(collectObj.auchorSize + "");
        // Only a value of 0 picks the ongoing-work labels. Every other value shows the
        // finished-work labels.
        if(collectObj.isPublish == 0) {
            holder.writedHaveText.setText("已写");
            holder.auchorHaveText.setText("已有");
            holder.isPublish.setText("未完待续");
        } else {
            holder.writedHaveText.setText("共");
            holder.auchorHaveText.setText("共");
            holder.isPublish.setText("已完结");
        }
        // The item's collect time is formatted by ToolUtils.getDateByTime before display.
        holder.collectTime.setText(ToolUtils.getDateByTime(collectObj.getCollectTime()));
        holder.articleInstruct.setText(collectObj.articleInstruct);
        if(!ToolUtils.isNullOrEmpty(collectObj.articleUrl)){

        }

        // Visibility is set in both branches because a recycled row may carry over the other
        // mode's state from its previous item.
        if(isEdit) {
            holder.rightSelector.setVisibility(View.INVISIBLE);
            holder.deleteCheck.setVisibility(View.VISIBLE);
            System.out.println("为什么------" + position + "           " +collectObj.isChoosed);
            // The tick is restored from the item's flag, so scrolling does not move ticks between
            // items sharing one recycled view.
            if(collectObj.isChoosed) {
                holder.deleteCheck.setChecked(true);
            } else {
                holder.deleteCheck.setChecked(false);
            }
        } else {
            holder.rightSelector.setVisibility(View.VISIBLE);
            holder.deleteCheck.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that it refers to the item now bound. A click
        // flips isChoosed and adds or removes the same object in choosedMarkList, keeping the two
        // in step.
        holder.deleteCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!collectObj.isChoosed){
                    collectObj.isChoosed = true;
                    choosedMarkList.add(collectObj);
                } else {
                    collectObj.isChoosed = false;
                    choosedMarkList.remove(collectObj);
                }
            }

        });

        return v;
    }

    /**
     * Reads the argument as seconds and multiplies by 1000. If the parse fails, the time falls
     * back to 0, the epoch. Round-tripping both dates through the format drops milliseconds. Only
     * the largest nonzero unit is shown: a gap of 26 hours is 93,600,000 ms, giving days 1 and
     * hours 2, so the day label with 1 is chosen. A time in the future yields a negative diff, and
     * the final label is used.
     */
    private String jisuan(String jianjuTime) {

        long longJianjuTime = 0;

        try {
            longJianjuTime = Long.parseLong(jianjuTime) * 1000;
        } catch (Exception e) {
            System.out.println("String转换Long错误，请确认数据可以转换！");
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = null;
        try {
            Date d1 = sdf.parse(sdf.format(new Date()));
            Date d2 = sdf.parse(sdf.format(longJianjuTime));
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff / (1000 * 60 * 60) - days * 24);
            long minutes = diff / (1000 * 60) - days * 24 * 60 - 60 * hours;
            long second = diff / (1000);

            sb = new StringBuffer();
            if (days > 0)
                sb.append(days + "天前");
            else if (hours > 0)
                sb.append(hours + "小时前");
            else if (minutes > 0)
                sb.append(minutes + "分钟前");
            else
                sb.append("刚刚");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Looks up a string resource through the context given as an argument.
     */
    String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Holds a row's child views between binds, attached to the row through its tag.
     */
    private static class ViewHolder {
        public ImageView mPlayIcon;

        public TextView articleName;

        TextView city;
        TextView currentTextSize;
        TextView articleType;
        TextView writedHaveText;
        TextView auchorHaveText;
        TextView articleInstruct;
        TextView collectTime;
        TextView auchorSize;
        TextView isPublish;

        RelativeLayout list_item_layout;
        public ProgressBar play_progress;
        ImageView rightSelector;
        CheckBox deleteCheck;

        RelativeLayout totalArticleLayout;
        ImageView articleImg;

        public RelativeLayout msgLayout;
        LinearLayout showItemLayout;
        TextView msgState;

        LinearLayout commentSendLayout;

    }

    /**
     * Expects the clicked view's tag to be an Integer row position. sendmsg_rl opens
     * WriteTextActivity only when the item's currentText is null or empty. talk_rl always opens
     * DetailArticleInfoActivity. Both casts of context to Activity need the adapter to have been
     * built with an Activity.
     */
    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        MyCollectObj collectObj;
        switch (v.getId()) {
            case R.id.sendmsg_rl:
                collectObj = getItem(pos);
                if (ToolUtils.isNullOrEmpty(collectObj.currentText)) {
                    Intent intent = new Intent(context,
                            WriteTextActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_in_from_left,
                            R.anim.slide_out_to_right);
                }
                break;
            case R.id.talk_rl:
                Intent intent = new Intent(context,
                        DetailArticleInfoActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right);
                break;
            default:

                break;
        }
    }

    /**
     * Sends the parameter pairs to url via HttpRestClient.post, with a BaseJsonHttpResponseHandler
     * typed to BaseInfo.
     */
    private void sendInfo(String url, String[][] params) {
        HttpRestClient.post(url, params,
                new BaseJsonHttpResponseHandler<BaseInfo>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, BaseInfo response) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, BaseInfo response) {

                    }

                    @Override
                    protected BaseInfo parseResponse(String rawJsonData,
                                                     boolean isFailure) throws Throwable {
                        return null;
                    }
                });
    }

}
