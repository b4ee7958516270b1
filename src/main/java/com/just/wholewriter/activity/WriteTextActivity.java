/*
 * Runs the timed writing screen for one article. On creation it reads the article passed in the
 * intent, asks the server for a writing turn, loads the existing text into the pager and starts a
 * countdown. Edits in contentEdit are saved either at once or after a pause, depending on how far
 * the edit offset has moved since the last save. Cancelling, back, time-out and publishing all end
 * the turn through the base class's stopWritingRequest, and onDestroy ends it only if none of
 * those has done so.
 */
package com.just.wholewriter.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.view.CoolTextDialog;
import com.just.wholewriter.view.NewCountDownTimer;
import com.talviria.app.textimage.R;

import java.util.ArrayList;

public class WriteTextActivity extends WritingBaseActivity implements View.OnClickListener {

	/**
	 * Offset just past the latest edit (start plus inserted count), not the text length; saves
	 * copy it into lastWritingSize.
	 */
	int currentCount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writing_layout);
		// initView must run first: it reads articleInfo from the intent, and every request sent
		// from setInitView needs its articleId.
		initView();
		setInitView();
		text();

	}
	private void initView()
	{
		currentTimeText=(TextView) findViewById(R.id.overtime_tv);
		currentScoreText=(TextView) findViewById(R.id.readerscore_tv);
		cancelWriting=(LinearLayout) findViewById(R.id.cancelwrite_ll);
		publishArticle=(LinearLayout) findViewById(R.id.send_ll);
		contentEdit=(EditText) findViewById(R.id.input_et);
		danmuLayout=(RelativeLayout) findViewById(R.id.input_rl);
		articlePager=(ViewPager) findViewById(R.id.pager);
		cancelWriting.setOnClickListener(this);
		publishArticle.setOnClickListener(this);
		articleInfo=(LivingPageInfo) getIntent().getSerializableExtra("article");
		// With votes the label shows up-votes out of ten, so 3 up and 1 down give 30/4 = 7.5. With
		// none it shows 5.0, the same value getCurrentScore returns.
		if(articleInfo.currentZan+articleInfo.currentLow>0)
		{
			currentScoreText.setText(String.valueOf((articleInfo.currentZan*10F)/(articleInfo.currentZan+articleInfo.currentLow)));
		}else
		{
			currentScoreText.setText("5.0");
		}
		titleText.setText(articleInfo.articleName);
		startWritingRequest();
	}

	private void text()
	{
		source="从前有一只乌鸦和老伴生活在一棵大树上，两者相亲相爱，过得有滋有味，非常愉快。快到临近生产孵化的时候了，正是盛夏时节，天气很热。从那棵大树左边一个洞里，爬出一条毒蛇，它也觉得热，想找个阴凉之处。它爬呀爬，攀着树枝，一直爬到了乌鸦巢中，在那里整整过了一个夏天。\n" +
				"乌鸦夫妇因为窝巢被毒蛇占据，无家可归，也就没有栖身生产孵化的地方，它们在流浪，几近死亡。好不容易\n" +
				"秋天到了，天气凉爽，毒蛇又爬向自己的洞里，它们才敢回巢去，乌鸦高兴地对老婆说：“感谢真主！是他救了我们，从此我们摆脱灾难了，虽然今年我们孵化、积粮不尽如意，可主赏赐我们平安、健康，这就应当使我们感激不尽了。我想不出真主之外，还有谁能让我们信赖。我相信，只要我们祈祷，到了来年，主会补偿我们今年的损失的是啊啊。”乌鸦夫妇在大树的旧巢中，又像从前一样快乐地生活。这样到了第二年夏天，又到了生产孵化的季节，没想到那条毒蛇又从洞里爬出来想到树上的乌鸦巢避暑。正当它攀着树枝往上爬时，突然有一只鹰从空中冲下来，对准它的头颈使劲啄，把它的脑袋啄得血糊糊的。那条毒蛇从树上掉下来，昏死过去。不一会儿，蚂蚁发现有条毒蛇躺在地上，一下子成群结队地来吃它的肉，一直把它吃得只剩下一架骨头才走。毒蛇死了，从此乌鸦夫妇无忧无虑，在大树上平平安安地过着舒适、快乐的生活，养育了许多子孙后代。" ;
		// testData is created only after getContentRequest has been sent in setInitView.
		// showTextPagers appends to it when that reply is handled, so it must exist by then.
		testData= new ArrayList<>();


	}

	/**
	 * One timer is kept for small edits and is created on the first call. Each later call cancels
	 * and starts it again; when it finishes it sends the full text and records currentCount as the
	 * saved offset.
	 */
	private void updateTimer()
	{
		if(updateTimer!=null)
		{
			updateTimer.cancel();
			updateTimer.start();
		}
		else
		{
			updateTimer =new NewCountDownTimer(6000, 4000)
			{

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {

					updateWritingRequest(contentEdit.getText().toString());
					lastWritingSize=currentCount;
					if(updateTimer!=null)
					{
						updateTimer.cancel();
					}

				}
			};
			updateTimer.start();
		}
	}



	private void setInitView()
	{
		ToolUtils.setTimer(1200, new ToolUtils.OnTimerListener() {

			@Override
			public void setCurrentTime(String timeString) {
				currentTimeText.setText(timeString);

			}

			// When the countdown ends, the label shows the time-out text, the turn is ended with
			// nothing added, and then the time-out dialog opens.
			@Override
			public void endTime() {
				currentTimeText.setText("超时");
				stopWritingRequest(0, "", false);
				timeOut();

			}
		});





		contentEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: with lastWritingSize 0, typing at offset 16 gives 17, more than 15
				// away, so the text is saved at once and 17 becomes the mark. The next key at 17
				// gives 18 and only restarts the timer. Because the gap is absolute, a jump back
				// of more than 15 also saves at once.
				currentCount=start+count;
				if(Math.abs(currentCount-lastWritingSize)>15)
				{
					updateWritingRequest(contentEdit.getText().toString());
					lastWritingSize=currentCount;
				}else
				{
					updateTimer();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		getContentRequest();

	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		System.out.println("onKeyDown-----------------------keyCode  "+keyCode+"    "+KeyEvent.KEYCODE_BACK);
		// Back is handled on key-up and consumed, so it opens the confirmation instead of closing
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("返回键被按下-----------------------");
			cancelWriting();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	protected void cancelWriting()
	{
		CoolTextDialog dialog=new CoolTextDialog(WriteTextActivity.this);
		dialog.setContent("确定要放弃继续创作木~~~~~~");
		dialog.setOnPostiveListener("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends the turn with type 0 and empty content before closing. This sets isCancel,
				// so onDestroy does not end it a second time.
				stopWritingRequest(0, "", false);
				finish();
			}
		});
		dialog.setOnNegtiveListener("取消", null);
		dialog.show();
	}

	protected void timeOut()
	{
		CoolTextDialog dialog=new CoolTextDialog(WriteTextActivity.this);
		dialog.setContent("时间到啦~~期待你下次的精彩文笔嘞~");
		// The dialog is not cancelable, so only the confirm button closes the screen; endTime has
		// already ended the turn.
		dialog.setCancelable(false);
		dialog.setOnPostiveListener("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.setOnNegtiveListener("", null);
		dialog.show();
	}
	boolean isFirstShow=true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(isFirstShow)
		{
			isFirstShow=false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToolUtils.stopTimer();
		// Covers exits that left isCancel false, including a failed publish, which resets it.
		if(!isCancel)
		{
			stopWritingRequest(0, "", false);
		}
		// Cancelled and cleared so the pending save does not fire after the screen is destroyed.
		if(updateTimer!=null)
		{
			updateTimer.cancel();
			updateTimer=null;
		}
	}

	@Override
	public void initMiddle(TextView tv)
	{
		super.initMiddle(tv);
		tv.setText("乌鸦与蛇");
		// Kept so initView can replace this placeholder title with the article name.
		titleText=tv;
	}
	@Override
	public void initLeft(ImageView iv, TextView tv,View v)
	{
		// The left bar button goes through the same confirmation as back instead of closing
		// directly.
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancelWriting();
			}
		});
	}

	@Override
	public void initRight(ImageView iv, TextView tv,View v)
	{
		super.initRight(iv, tv,  v);
		v.setVisibility(View.VISIBLE);
		tv.setText("完结发布");
		v.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Publishes with isSave true. Unlike the send_ll button, it checks neither for
				// empty text nor for the score.
				stopWritingRequest(1,contentEdit.getText().toString(), true);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancelwrite_ll:
				cancelWriting();
				break;
			case R.id.send_ll:
				// Publishing from here needs text and a score above 4.9. No votes give 5.0 and
				// pass, while 49 up against 51 down give exactly 4.9 and are refused.
				if(ToolUtils.isNullOrEmpty(contentEdit.getText().toString()))
				{
					ToolUtils.showToast(this, "你好像没有创作任何内容~");
				}else if(getCurrentScore()>4.9)
				{
					stopWritingRequest(1, contentEdit.getText().toString(), false);
				}else
				{
					ToolUtils.showToast(this, "你创作的质量没有获得大家的认可无法发布~");
				}

			default:
				break;
		}

	}
}
