/*
 * Fills ranking rows from topranking_list_item with the name, type, word counts, intro and
 * ongoing-or-finished labels of each LivingPageInfo. getView reuses recycled rows and keeps their
 * looked-up child views in a ViewHolder stored as the view tag. When an item has an image url, the
 * url is printed to standard output and the image view is left as it is. onClick maps a click to
 * an activity start using the position stored in the view tag, and it needs the constructor's
 * Context to be an Activity. jisuan builds relative-time labels, and sendInfo posts parameters
 * through HttpRestClient.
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
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 热门的排行
 */
public class RankingListAdapter extends ArrayAdapter<LivingPageInfo> implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<LivingPageInfo> objects;
	private Context context = null;

	/**
	 * getItem reads the list through ArrayAdapter. The saved context is what onClick uses for
	 * startActivity and the slide animations.
	 */
	public RankingListAdapter(Context context, int textViewResourceId, List<LivingPageInfo> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is nothing to recycle. Passing parent with
		// attachToRoot false gives correct layout params without adding the view.
		if (convertView == null) {
		convertView = inflater.inflate(R.layout.topranking_list_item, parent,false);
		}
		// A recycled view normally already carries its holder. A view without one has its children
		// looked up once here, and the holder is stored back as the tag.
		holder = (ViewHolder) convertView.getTag();
		if(holder==null){
		holder = new ViewHolder();
		holder.articleInstruct = (TextView) convertView.findViewById(R.id.articleinstruct_tv);
		holder.articleName = (TextView) convertView.findViewById(R.id.textname_tv);
		holder.articleType = (TextView) convertView.findViewById(R.id.texttype_tv);
		holder.auchorSize = (TextView) convertView.findViewById(R.id.auchorsize_tv);
		holder.currentTextSize = (TextView) convertView.findViewById(R.id.writedsize_tv);
		holder.isPublish = (TextView) convertView.findViewById(R.id.ispublish_tv);
		holder.writedHaveText  = (TextView) convertView.findViewById(R.id.writed_have_tv);
		holder.auchorHaveText  = (TextView) convertView.findViewById(R.id.auchor_have_tv);
		holder.totalArticleLayout  =  (RelativeLayout) convertView.findViewById(R.id.texttotal_rl);
		holder.articleImg= (ImageView) convertView.findViewById(R.id.article_img_iv);
		holder.nogoodImg= (ImageView) convertView.findViewById(R.id.nogood_iv);
		convertView.setTag(holder);
		}
		
		LivingPageInfo mainArticle = getItem(position);
		holder.articleName.setText(mainArticle.articleName);
		holder.articleType.setText(mainArticle.articleType);
		// Joining with an empty string makes these counts text; a bare int would be taken as a
		// resource id by setText.
		holder.currentTextSize.setText(mainArticle.writingTextSize+"");
		holder.auchorSize.setText(mainArticle.auchorSize+"");
		// The url is only logged; this row has no image binding.
		if(mainArticle.articleUrl!=null){
			System.out.println(" 返回的图像-------------------"+mainArticle.articleUrl);
		}

	
		// Both branches write every label, so a recycled row never keeps the previous item's
		// wording. A value of 0 shows the in-progress labels, and anything else shows the finished
		// ones.
		if (mainArticle.isPublish == 0) {
			holder.writedHaveText.setText("已写");
			holder.auchorHaveText.setText("已有");
			holder.isPublish.setText("未完待续");

		} else {
			holder.writedHaveText.setText("共");
			holder.auchorHaveText.setText("共");
			holder.isPublish.setText("已完结");
		}
		holder.articleInstruct.setText(mainArticle.articleInstruct);
		return convertView;
	}

	/**
	 * Turns a seconds timestamp string into a label counting back from now. A parse failure is
	 * printed and leaves the time at 0.
	 */
	private String jisuan(String str) {
		long timeMillis = 0;
		try {
			timeMillis = Long.parseLong(str)* 1000;// 转换成毫秒

		} catch (Exception e) {
			System.out.println("String转换Long错误，请确认数据可以转换！");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer restTimeStr = null;
		try {
			// Reparsing each formatted instant truncates it to whole seconds before the two are
			// subtracted.
			long time1 = sdf.parse(sdf.format(new Date())).getTime();
			long time2 = sdf.parse(sdf.format(timeMillis)).getTime();

			// 距今经过的毫秒数，下面换算成天、小时、分钟
			long time = time1 - time2;
			// Example: 90,061,000 ms gives day 1, hour 25 - 24 = 1 and minute 1501 - 1440 - 60 =
			// 1. Days are checked first, so the label is "1天前".
			long day = time / (24 * 3600 * 1000);
			long hour = (time / (3600 * 1000) - day * 24);
			long minute = ((time / (60 * 1000)) - day * 24 * 60 - 60 * hour);
			long second = (time / 1000);
			restTimeStr = new StringBuffer();// 转化为String类型，用于在页面显示
			if (day > 0) {
				restTimeStr.append(day + "天前");
			} else if (hour > 0) {
				restTimeStr.append(hour + "小时前");

			} else if (minute > 0) {
				restTimeStr.append(minute + "分钟前");

			} else {
				restTimeStr.append("刚刚");

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 将所得结果返回
		return restTimeStr.toString();
	}

	/**
	 * Resolves a string resource id through the given context; an unknown id makes Resources throw
	 * NotFoundException.
	 */
	String getStrng(Context context, int value) {
		return context.getResources().getString(value);
	}

	/**
	 * Caches the child views of one inflated row, so rebinding avoids repeated view lookups.
	 */
	private static class ViewHolder {
		public TextView articleName;
		public ImageView mPlayIcon;
		public ProgressBar play_progress;
		ImageView articleImg;
		TextView articleInstruct;
		TextView writedHaveText;
		TextView auchorHaveText;
		ImageView nogoodImg;
		TextView articleType;
		TextView auchorSize;
		TextView currentTextSize;

		TextView city;
		TextView isPublish;
		TextView msgState;

		RelativeLayout totalArticleLayout;
		RelativeLayout list_item_layout;

		LinearLayout showItemLayout;
		LinearLayout commentSendLayout;
		public RelativeLayout msgLayout;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the view tag, which must be an Integer set on the clicked view.
		int position = (Integer) (v.getTag());
		switch (v.getId()) {
		case R.id.sendmsg_rl:
			LivingPageInfo articleOfList = getItem(position);
			// Opens the writing screen only for an item whose current text is null or empty.
			if (ToolUtils.isNullOrEmpty(articleOfList.currentText)) {
				Intent myWorkIntent = new Intent(context, WriteTextActivity.class);
				// The overridePendingTransition call that follows casts context to Activity, so a
				// non-Activity context would throw there.
				context.startActivity(myWorkIntent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

			}
			break;
		case R.id.talk_rl:
			Intent toDetail = new Intent(context, DetailArticleInfoActivity.class);
			context.startActivity(toDetail);
			((Activity) context).overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void sendInfo(String url, String[][] params) {

		// Sends the parameter pairs via HttpRestClient. The handler parses to null, and both
		// callbacks have empty bodies.
		HttpRestClient.post(url, params, new BaseJsonHttpResponseHandler<BaseInfo>() {

			@Override
			protected BaseInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseInfo errorResponse) {
			}

		});
	}
}
