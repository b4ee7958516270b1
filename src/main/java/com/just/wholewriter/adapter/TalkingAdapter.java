/*
 * Binds talk posts to list rows: author name, optional text, like icon and count, comment count,
 * publish time and a grid of pictures. The adapter is itself the click listener for the like,
 * comment and avatar views of every row. Each of those views carries its row position in its tag,
 * and onClick reads that tag back to find the item. A like tap either shows a toast or posts to
 * "talk-zan"; an OK reply raises the local like count and redraws. The avatar and comment taps
 * open other screens and then cast the context to Activity for a slide transition, so the context
 * must be an Activity.
 */
package com.just.wholewriter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.activity.PhotoActivity;
import com.just.wholewriter.activity.TalkingDetailActivity;
import com.just.wholewriter.activity.UserInfoActivity;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.TalkingItemInfo;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.widget.ExpandGridView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class TalkingAdapter extends ArrayAdapter<TalkingItemInfo> implements View.OnClickListener{

    private LayoutInflater inflater;
    private Context context;
    
    /**
     * getView inflates talking_list_item itself, so the resource id reaches only the superclass.
     */
    public TalkingAdapter(Context context, int resource, List<TalkingItemInfo> objects) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.context =context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // Inflating against the parent without attaching keeps the row's layout params from
            // the XML.
            convertView = inflater.inflate(R.layout.talking_list_item,parent,false);
        }
        // A freshly inflated row has no tag, so the null check builds the holder exactly once per
        // row view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder==null){
            holder=new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.content = (TextView)convertView.findViewById(R.id.huati_text_tv);
            holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.huati_text_rl);
            holder.zanLayout = (RelativeLayout)convertView.findViewById(R.id.good_rl);
            holder.commentLayout = (RelativeLayout)convertView.findViewById(R.id.talk_rl);
            holder.zanText=(TextView)convertView.findViewById(R.id.zan_tv);
            holder.commentText=(TextView)convertView.findViewById(R.id.talking_tv);
            holder.publishTime=(TextView)convertView.findViewById(R.id.publishtime_tv);
            holder.headImg=(ImageView)convertView.findViewById(R.id.zaina_avatar);
            holder.zanImg = (ImageView) convertView.findViewById(R.id.zan_iv);
            holder.contentGridView = (ExpandGridView)convertView.findViewById(R.id.pics_ngv);
            convertView.setTag(holder);
        }
        final TalkingItemInfo talkItem = getItem(position);
        // A new grid adapter is set on every bind, because a recycled row may have shown another
        // item's pictures. The listener captures talkItem, so a tap opens that item's piclist.
        CommentItemGridAdapter adapter = new CommentItemGridAdapter(talkItem.piclist,context);
        holder.contentGridView.setAdapter(adapter);
        holder.contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent= new Intent(context, PhotoActivity.class);
                intent.putStringArrayListExtra("imgurl", talkItem.piclist);
                intent.putExtra("ID",position);
                context.startActivity(intent);
            }
        });
            holder.name.setText(talkItem.getNickName());
            // The VISIBLE branch is needed because a recycled row may have had its text box hidden
            // for an earlier item.
            if (ToolUtils.isNullOrEmpty(talkItem.getContent())){
                holder.contentLayout.setVisibility(View.GONE);
            }else{
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.content.setText(talkItem.getContent());
            }
            // Both branches set the icon so a recycled row never keeps the previous item's liked
            // state.
            if (talkItem.isZan)
                holder.zanImg.setBackgroundResource(R.drawable.have_zan);
            else
                holder.zanImg.setBackgroundResource(R.drawable.good);
            holder.zanText.setText(talkItem.getZanSize());
            // A count of 3 shows as "3评价"; zero or less shows only the label.
            if (talkItem.getTalkSize()>0) {
        holder.commentText.setText(talkItem.getTalkSize()+"评价");
            }else {
                holder.commentText.setText("评价");
            }

            String imgUrl = talkItem.headurl;
            if (!ToolUtils.isNullOrEmpty(imgUrl)) {

            }
            // The timestamp is shown as a duration text built by ToolUtils.showTimeDuration.
            holder.publishTime.setText(ToolUtils.showTimeDuration(talkItem.getPublishTime()));
            // Positions are re-tagged on every bind because recycled views still carry their old
            // row's position, and onClick trusts the tag.
            holder.commentLayout.setTag(position);
            holder.commentLayout.setOnClickListener(this);
        holder.zanLayout.setTag(position);
        holder.zanLayout.setOnClickListener(this);
        holder.headImg.setOnClickListener(this);
        holder.headImg.setTag(position);

        return convertView;
    }

    /**
     * Looks up a string resource by id through the given context.
     */
    String getStrng(Context context,int id){
        return  context.getResources().getString(id);
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an Integer in getView are given this listener, so the cast holds
        // for them.
        int position = (Integer) v.getTag();
        int id = v.getId();
        // An item already marked as liked gets a toast and no request.
        if (id == R.id.good_rl) {
                if (getItem(position).isZan)
                ToolUtils.showToast(context,"你已经赞过啦~");
                else
                addZan(position);
        } else if (id == R.id.zaina_avatar) {
                // Opens the author's profile with account, avatar url and nickname taken from the
                // tapped row's item.
                Intent intent=new Intent(context, UserInfoActivity.class);
                intent.putExtra("account",getItem(position).account);
                intent.putExtra("headurl",getItem(position).headurl);
                intent.putExtra("nickname",getItem(position).nickName);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
        } else if (id == R.id.talk_rl) {
                Intent detailIntent = new Intent(context, TalkingDetailActivity.class);
                // "commentId" carries the row position, and the whole item is passed as
                // "talkInfo", which requires the item type to be Serializable or Parcelable.
                detailIntent.putExtra("commentId", position);
                detailIntent.putExtra("talkInfo", getItem(position));
                context.startActivity(detailIntent);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
        }
    }

    private void addZan(final int position) {
        RequestParams params =new RequestParams();
        params.put("talkingId",getItem(position).talkingId);
        params.put("account", PreferenceUtils.getInstance(context).getSettingUserAccount());
        // The position is captured final, so the reply updates whatever item sits at that index
        // when it arrives.
        HttpRestClient.post("talk-zan",params, new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
            @Override
            protected BaseInfo parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
                // On an OK reply the count goes up locally by one and the list redraws; the item
                // is not fetched again.
                if (HttpResponseUtil.isResponseOk(response)) {
                    getItem(position).zanSize++;
                    notifyDataSetChanged();
                }else {
                    // A non-null reply with status "zaned" means a like from this account was
                    // already recorded; any other non-OK reply, including null, gets the generic
                    // retry toast.
                    if( response!=null&&response.getStatus().equals("zaned")) {
                        ToolUtils.showToast(context,"你已经赞过啦，不要重复赞哦~~~");
                    }               else{
                        ToolUtils.showToast(context,"点赞未成功，请稍后再试吧~~~");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseInfo errorResponse) {
                // Transport or HTTP errors end here with a toast and leave the item unchanged.
                ToolUtils.showToast(context,"点赞失败，请稍后再试吧~~~");
            }
        });
        
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder
    {
        public TextView name;
        TextView content,zanText,commentText,publishTime;
        RelativeLayout commentLayout,contentLayout,zanLayout;
        public RelativeLayout msgLayout;
        ImageView zanImg,headImg;
        ExpandGridView contentGridView;
    }
}
