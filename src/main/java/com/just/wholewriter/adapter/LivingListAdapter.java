/*
 * Shows a list of live writing sessions in which each row takes an idle look (white background,
 * article intro, a 我来写 action) or an in-progress look (tinted background, current writer and text,
 * minutes:seconds countdown) according to isWriting. A one-second timer started in the constructor
 * recomputes each active row's remaining time from its begin time. It flips expired rows back to
 * idle and refreshes the list unless scrolling. It stops itself once no row is active, and
 * onDestory cancels it. All row buttons share one click handler that uses the position stored in
 * their tags to like, start writing or open comments.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.activity.WriteTextActivity;
import com.just.wholewriter.json.HttpRequest;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.view.NewCountDownTimer;
import com.talviria.app.textimage.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LivingListAdapter extends ArrayAdapter<LivingPageInfo> implements View.OnClickListener {

	/**
	 * While true, getView skips updating the article image visibility and the countdown digits.
	 */
	private boolean isRefush;
	/**
	 * While true, the timer still updates the row data but holds back the list refresh.
	 */
	private boolean isScrolling;
	private NewCountDownTimer timer;

	private HashMap<String,Long> articleZanTime = new HashMap<String, Long>();

	private static class ViewHolder {
		RelativeLayout list_item_layout, nogoodLayout, zanLayout,commentLayout,totalArticleLayout;
		TextView auchorSize, articleInstruct,currentAuchor,commentText,
				articleType, currentTextSize,wirtingText,lastMinText,lastSecText,zanText,nogoodText;
		TextView city, msgState;
		public ImageView mPlayIcon;
		ImageView articleImg;	//文章图片
		LinearLayout commentSendLayout,lastTimeLayout;
		ImageView nogoodImg;
		public RelativeLayout msgLayout;
		public TextView articleName;
		public ProgressBar play_progress;
		RelativeLayout totalItemLayout;
		LinearLayout showItemLayout;
	}

	private Context context;
	private LayoutInflater inflater;
	private List<LivingPageInfo> objects;

	public LivingListAdapter(Context context, int resource, List<LivingPageInfo> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
		this.context = context;
		// Starts the countdown with a 20-minute window at construction, matching the 20 minutes
		// coded into getView.
		timerShow(20);
	}

	public void setIsRefush(boolean isRefush) {
		this.isRefush = isRefush;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.living_list_item, parent, false);
		}
		// The tag is checked apart from convertView, so a recycled view lacking a holder still
		// gets one built.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();

			holder.articleInstruct = (TextView) convertView.findViewById(R.id.currentcontent_tv);
			holder.articleName = (TextView) convertView.findViewById(R.id.textname_tv);
			holder.articleType = (TextView) convertView.findViewById(R.id.texttype_tv);
			holder.auchorSize = (TextView) convertView.findViewById(R.id.auchorsize_tv);
			holder.currentTextSize = (TextView) convertView.findViewById(R.id.writedsize_tv);
			holder.nogoodLayout = (RelativeLayout) convertView.findViewById(R.id.sendmsg_rl);
			holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.good_rl);
			holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.talk_rl);
			holder.zanText = (TextView) convertView.findViewById(R.id.zan_tv);
			holder.commentText = (TextView) convertView.findViewById(R.id.talk_tv);
			holder.nogoodText = (TextView)convertView.findViewById(R.id.nogood_tv);
			holder.totalArticleLayout = (RelativeLayout) convertView.findViewById(R.id.texttotal_rl);
			holder.articleImg = (ImageView)convertView.findViewById(R.id.article_img_iv);
			holder.nogoodImg = (ImageView)convertView.findViewById(R.id.nogood_iv);
			holder.totalItemLayout = (RelativeLayout)convertView.findViewById(R.id.total_rl);
			holder.currentAuchor = (TextView)convertView.findViewById(R.id.auchor_tv);
			holder.wirtingText = (TextView)convertView.findViewById(R.id.writing_tv);
			holder.lastMinText = (TextView)convertView.findViewById(R.id.minute_tv);
			holder.lastSecText = (TextView)convertView.findViewById(R.id.second_tv);
			holder.lastTimeLayout = (LinearLayout)convertView.findViewById(R.id.lasttime_ll);
			convertView.setTag(holder);
		}
		LivingPageInfo obj = getItem(position);
		holder.articleName.setText(obj.articleName);

        holder.articleType.setText(obj.articleType);
		// Appending an empty string turns the number into text; an int passed to setText would be
		// taken as a resource id.
		holder.currentTextSize.setText(obj.writingTextSize + "");
		holder.auchorSize.setText(obj.auchorSize+"");
		if(!isRefush){
			if(ToolUtils.isNullOrEmpty(obj.articleUrl)){
				holder.articleImg.setVisibility(View.GONE);
			}else{
				holder.articleImg.setVisibility(View.VISIBLE);
			}
		}

		// 0 gives the idle look and any other value the in-progress look, although the timer
		// treats only 1 as active.
		if(obj.isWriting == 0){
			holder.totalItemLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			holder.currentAuchor.setTextColor(context.getResources().getColor(R.color.graytext));
			holder.currentAuchor.setText("作品简介");
			holder.articleInstruct.setText(obj.articleInstruct);
			holder.wirtingText.setVisibility(View.INVISIBLE);
			holder.nogoodImg.setBackgroundResource(R.drawable.living_icon);
			holder.nogoodText.setText("我来写");
			holder.lastTimeLayout.setVisibility(View.INVISIBLE);
		}else{
			holder.totalItemLayout.setBackgroundColor(context.getResources().getColor(R.color.living_listitem_bg));
			holder.currentAuchor.setTextColor(context.getResources().getColor(R.color.orangetext));
			holder.articleInstruct.setText(obj.currentText);
			holder.currentAuchor.setText(obj.currentNick);
			holder.wirtingText.setVisibility(View.VISIBLE);
			holder.nogoodImg.setBackgroundResource(R.drawable.nogood);
			holder.lastTimeLayout.setVisibility(View.VISIBLE);
			if(!isRefush){
				if(obj.lastMin == 0 && obj.lastSec==0){
					// Computed only while no countdown value is stored: 20 minutes minus the time
					// since the begin time, e.g. begun 5 min 30 s ago gives 1200000 − 330000 =
					// 870000 ms, which ToolUtils.getTimeByMS splits into the minute and second
					// fields; a negative result leaves them at 0.
					long time = 20*60*1000 - (System.currentTimeMillis() - obj.getBeginTime());
					if(time >= 0){
						obj.lastMin = ToolUtils.getTimeByMS(time)[0];
						obj.lastSec = ToolUtils.getTimeByMS(time)[1];
					}
				}
				// Values below 10 get a leading zero, so 7 shows as 07 and 0 as 00.
				holder.lastMinText.setText(obj.lastMin > 9?obj.lastMin+"":"0"+obj.lastMin);
				holder.lastSecText.setText(obj.lastSec > 9?obj.lastSec+"":"0"+obj.lastSec);
			}
			if(obj.totalLow > 0){
				holder.nogoodText.setText(obj.totalLow + "差评");
			}else{
				holder.nogoodText.setText("差评");
			}


		}
		if(obj.zan>0){
			holder.zanText.setText(obj.zan + "赞");
		}else{
			holder.zanText.setText("赞");
		}
		if(obj.commentSize > 0){
			holder.commentText.setText(obj.commentSize + "评价");
		}else{
			holder.commentText.setText("评价");
		}

		// Each clickable area gets its row position as an Integer tag on every bind, so a recycled
		// row never keeps a stale position for onClick.
		holder.commentLayout.setTag(position);
		holder.commentLayout.setOnClickListener(this);
		holder.nogoodLayout.setTag(position);
		holder.nogoodLayout.setOnClickListener(this);
		holder.zanLayout.setTag(position);
		holder.zanLayout.setOnClickListener(this);


		return convertView;
	}

	/**
	 * @param time  s
	 */
	private String jisuan(String time) {
		long timeMillis = 0;
		try {
			timeMillis = Long.parseLong(time) * 1000;
		} catch (Exception e) {
			System.out.println("String转换Long错误，请确认数据可以转换！");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer sb = null;
		try {
			Date d1 = sdf.parse(sdf.format(new Date()));
			// 日期
			Date d2 = sdf.parse(sdf.format(timeMillis));
			// 差多少毫秒
			long diff = d1.getTime() - d2.getTime();

			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);

			long times = (diff / 1000);
			sb = new StringBuffer();

			if (days > 0) {
				sb.append(days + "天前");
			} else if (hours > 0) {
				sb.append(hours + "小时前");
			} else if (minutes > 0) {
				sb.append(minutes + "分钟前");
			} else {
				sb.append("刚刚");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Resolves the string through the context passed in, not through the adapter's own context
	 * field.
	 */
	String getStrng(Context context, int id) {
		return context.getResources().getString(id);
	}

	@Override
	public void onClick(View v) {
		// Every view routed here carries an Integer position tag set in getView; anything else
		// would throw on this cast.
		int position = (Integer)v.getTag();
		switch (v.getId()) {
			case R.id.good_rl:
				addZan(position);
				break;
			case R.id.sendmsg_rl:
				// Writing is offered only for idle rows; taps on the in-progress action do
				// nothing.
				if(getItem(position).isWriting == 0){
				    Intent writeIntent = new Intent(context, WriteTextActivity.class);
					// Passing the item as an extra requires LivingPageInfo to be Serializable or
					// Parcelable.
					writeIntent.putExtra("article", getItem(position));
				    context.startActivity(writeIntent);
				    ((Activity) context).overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				}
				break;
			case R.id.talk_rl:
				Intent intent = new Intent(context, DetailArticleInfoActivity.class);
				intent.putExtra("isShowComment", true);
				intent.putExtra("pageInfo",getItem(position));
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				break;
			default:
				break;
		}
	}

	/**
	 * Likes the item's article; "ok" counts the like on the row.
	 */
	private void addZan(final int position) {
		HttpRequest.zanArticle(context, getItem(position).articleId, new Runnable() {
			@Override
			public void run() {
				// Runs when the request succeeds and looks the item up by position at that time,
				// so it changes whichever item holds that position then.
				getItem(position).zan++;
				notifyDataSetChanged();
			}
		});
	}

	public void onDestory(){
		// Cancelling and dropping the timer stops it from touching the adapter; a later timerShow
		// call can start a new one.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	public void setScrollState(boolean isScrolling){
		this.isScrolling = isScrolling;
	}

	public void timerShow(final int delayMin){
		// A call while a timer exists does nothing, so the delay given first stays in force.
		if(timer == null){
			// Integer.MAX_VALUE ms is about 24.8 days, so the timer runs until it is cancelled,
			// ticking every 1000 ms.
			timer =new NewCountDownTimer(Integer.MAX_VALUE, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					boolean startTime = false;
					for(int i = 0;i<getCount();i++){
						if(getItem(i).isWriting == 1){
							// e.g. with delayMin 20 and a begin time 19 minutes ago, time is 60000
							// ms; once it goes negative the row turns idle.
							long time = delayMin*60*1000 - (System.currentTimeMillis() - getItem(i).getBeginTime());
							if(time < 0){
								getItem(i).isWriting = 0;
							}else{
								getItem(i).lastMin = ToolUtils.getTimeByMS(time)[0];
								getItem(i).lastSec = ToolUtils.getTimeByMS(time)[1];
							}

							// Also set for a row that has just turned idle, so that tick still
							// refreshes the list to show the change.
							startTime = true;
						}
					}
					if(!isScrolling &&startTime){
						LivingListAdapter.this.notifyDataSetChanged();
					}
					// With no active rows left the timer cancels itself, and only another
					// timerShow call starts one again.
					if(!startTime && timer != null){
						timer.cancel();
						timer = null;
					}
				}

				@Override
				public void onFinish() {
				}
			};
			timer.start();
		}

	}
}
