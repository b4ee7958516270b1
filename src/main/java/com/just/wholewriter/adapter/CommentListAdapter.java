/*
 * Renders comment rows (nickname, content and publish time as a duration from now), reusing row
 * views through a holder kept in each row's tag. When built with an XListView, each data-change
 * notification is also passed on to that list with the current item count. Clicks handled here
 * read an Integer position from the clicked view's tag; for the comment area id they open the
 * article detail screen with a slide animation. sendInfo posts parameters through HttpRestClient
 * with a handler whose parse step yields no object.
 */
package com.just.wholewriter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.CommentInfo;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import me.maxwin.view.XListView;

public class CommentListAdapter extends ArrayAdapter<CommentInfo> implements
        View.OnClickListener {


    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private static class ViewHolder {
        public RelativeLayout msgLayout;
        TextView content, publishTime;
        ImageView headImg;
        public TextView name;
    }

    private Context context;
    private LayoutInflater inflater;

    /**
     * Set only by the four-argument constructor; while null, notifications are not passed on.
     */
    private XListView targetListV;

    public CommentListAdapter(Context context, int resource,
                              List<CommentInfo> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public CommentListAdapter(Context context, int resource,
                              List<CommentInfo> objects, XListView targetListV) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.targetListV = targetListV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.comment_list_item, parent, false);
        }
        // The tag is checked apart from convertView, so a recycled view that lacks a holder still
        // gets one built here.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.content = (TextView) convertView
                    .findViewById(R.id.commit_tv);
            holder.headImg = (ImageView) convertView
                    .findViewById(R.id.headimg_iv);
            holder.publishTime = (TextView) convertView.findViewById(R.id.publishtime_tv);
            convertView.setTag(holder);
        }
        CommentInfo obj = getItem(position);
        holder.name.setText(obj.getNickName());
        holder.content.setText(obj.getContent());
        ToolUtils.isNullOrEmpty(obj.headurl);
        // The stored publish time is turned into a duration relative to now by ToolUtils before
        // display.
        holder.publishTime.setText(ToolUtils.showTimeDuration(obj.getPublishTime()));
        return convertView;
    }

    /**
     * Resolves the string through the context passed in, not through the adapter's own context
     * field.
     */
    String getStrng(Context context, int id) {
        return context.getResources().getString(id);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (this.targetListV != null) {
            // Runs after the base notification, so the XListView is told the item count as it
            // stands after the change.
            this.targetListV.notifyDataSetChanged(getCount(), 5);
        }

    }

    @Override
    public void onClick(View v) {
        // Any view sharing this listener must carry an Integer tag; a missing tag or one of
        // another type throws here before the id is checked.
        int i = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.talk_rl:
                Intent intent = new Intent(context, DetailArticleInfoActivity.class);
                // The context is cast to Activity for the transition, so the adapter has to be
                // built with an Activity context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            default:
                break;
        }
    }

    /**
     * 发送信息
     */
    private void sendInfo(String url, String[][] params) {
        // parseResponse returns null, so the response object handed to either callback is always
        // null and only the raw JSON string carries data.
        HttpRestClient.post(url, params,
                new BaseJsonHttpResponseHandler<BaseInfo>() {

                    @Override
                    protected BaseInfo parseResponse(String rawJsonData,
                                                     boolean isFailure) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, BaseInfo response) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, BaseInfo errorResponse) {

                    }
                });
    }
}
