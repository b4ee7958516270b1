/*
 * Static helpers for a text-image Android app: they apply typefaces, decide paid, trial and ad
 * status, gate sharing and saving, and show dialogs, toasts and a timed popup. Typefaces come from
 * one shared LRU cache and get their style from the isBlod and isXieti preferences. Unlock status
 * comes from isPayed and isPayedisNeedTime, which keep the isHavePay and firstTimeStamp
 * preferences mirrored in payedTxt and firstTimeTxt files through FileUtils; the feature gates
 * build on these and on getDayOfUsed. Callers share static state: one toast, the help popup with
 * its countdown, the typeface cache and the isHw flag. Many helpers cast their Context to Activity
 * to start screens or show dialogs, so they need an Activity on the UI thread.
 */
package com.talviria.app.textimage.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.share.cool.PixelUtil;
import com.share.cool.PreferenceUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.talviria.app.textimage.NewUnlockActivity;
import com.talviria.app.textimage.PermissonOkListener;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.obj.FontItemObj;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolUtils {
	private static final String PACKAGE_URL_SCHEME = "package:";
	/**
	 * Single Toast shared by showToast; reusing it replaces the text of a visible toast instead of
	 * queuing another one.
	 */
	private static Toast toast;
	public static boolean isShowTT;
	/**
	 * Typefaces keyed by reserved style name, asset font name or absolute font path, shared by
	 * both typeface setters; the default LruCache counts entries, so at most 15 are kept and the
	 * least recently used one is evicted first.
	 */
	private static final LruCache<String, Typeface> sDynamicTypefaceCache = new LruCache<String, Typeface>(15);
	/**
	 * Popup shared by showPopInTop and dismissed by the PopTimer countdown; it is rebuilt whenever
	 * a different Context asks for it.
	 */
	public static PopupWindow helpPop;
	/**
	 * When true, isGoodByUsed answers true without reading the rating preference.
	 */
	public static boolean isHw;

	private static void setTextTypeFace(final Context context,TextView tv, String fontname,boolean isXieti,boolean isBlod) {
		// Lookup, creation and insertion run under the cache lock, so two threads asking for the
		// same uncached name build and store one typeface; fontname must be non-null because
		// LruCache rejects null keys.
		final LruCache<String, Typeface> cache = sDynamicTypefaceCache;
		synchronized (cache) {
			Typeface tf = cache.get(fontname);
			if (tf == null) {
				// The four reserved names map to default system typefaces; any other non-empty
				// name is loaded from the assets fonts folder, e.g. a name ending in .ttf loads
				// fonts/ followed by that name.
				if(fontname.equals("xieti")) {
					tf = Typeface.defaultFromStyle(Typeface.ITALIC);
				}else if(fontname.equals("blod")) {
					tf= Typeface.defaultFromStyle(Typeface.BOLD);
				}else if(fontname.equals("xieti_blod")) {
					tf= Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
				}else if(fontname.equals("normal")) {
					tf= Typeface.defaultFromStyle(Typeface.NORMAL);
				}else if(!isNullOrEmpty(fontname)) {
					tf= Typeface.createFromAsset(context.getAssets(), "fonts/" + fontname);
				}
				else{
					tf= Typeface.defaultFromStyle(Typeface.NORMAL);
				}
				// The result is cached under the requested name, so later calls for the same font
				// skip the asset read.
				cache.put(fontname, tf);
			}
			// The style is applied on top of the cached typeface, so one cached entry serves all
			// four bold and italic combinations.
			if(isXieti&&isBlod)tv.setTypeface(tf, Typeface.BOLD_ITALIC);
			else if(isXieti)tv.setTypeface(tf, Typeface.ITALIC);
			else if(isBlod)tv.setTypeface(tf, Typeface.BOLD);
			else tv.setTypeface(tf, Typeface.NORMAL);
		}
	}
	public static void setCustomTextTypeFace(final Context context,TextView tv, String fontname,boolean isXieti,boolean isBlod) {
		// Same cache and reserved names as setTextTypeFace, but a non-reserved name is an absolute
		// file path; loading errors are not caught here and reach the caller.
		final LruCache<String, Typeface> cache = sDynamicTypefaceCache;
		synchronized (cache) {
			Typeface tf = cache.get(fontname);
			if (tf == null) {
				if(fontname.equals("xieti")) {
					tf = Typeface.defaultFromStyle(Typeface.ITALIC);
				}else if(fontname.equals("blod")) {
					tf= Typeface.defaultFromStyle(Typeface.BOLD);
				}else if(fontname.equals("xieti_blod")) {
					tf= Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
				}else if(fontname.equals("normal")) {
					tf= Typeface.defaultFromStyle(Typeface.NORMAL);
				}else if(!isNullOrEmpty(fontname)) {
					// createFromFile reads the font from storage; a missing or unreadable file
					// throws, and setTypeface(FontItemObj) turns that into a toast.
					tf=  Typeface.createFromFile(fontname);
				}
				else{
					tf= Typeface.defaultFromStyle(Typeface.NORMAL);
				}
				cache.put(fontname, tf);
			}
			if(isXieti&&isBlod)tv.setTypeface(tf, Typeface.BOLD_ITALIC);
			else if(isXieti)tv.setTypeface(tf, Typeface.ITALIC);
			else if(isBlod)tv.setTypeface(tf, Typeface.BOLD);
			else tv.setTypeface(tf, Typeface.NORMAL);
		}
	}
	public static void setTypeface(Context context,TextView tv,String fontname) {
		try {
		    // With a font name, the two preferences only pick the style passed with it; without
		    // one, the reserved name for that style is used, so the default typeface is also
		    // cached once per style.
		    if(fontname!=null&&!fontname.equals("")) {
		        if( PreferenceUtil.getInstance(context).getBoolean("isBlod", false)) {
		            if( PreferenceUtil.getInstance(context).getBoolean("isXieti",false)) {
		                //粗体带斜体
		                setTextTypeFace(context,tv,fontname,true,true);
		            }else {
		                //粗体
		                setTextTypeFace(context,tv,fontname,false,true);
		            }
		        }else {
		            if( PreferenceUtil.getInstance(context).getBoolean("isXieti",false)) {
		                //斜体
		                setTextTypeFace(context,tv,fontname,true,false);
		            }else {
		                //常规
		                setTextTypeFace(context,tv,fontname,false,false);
		            }
		        }
		    }else {
		        if( PreferenceUtil.getInstance(context).getBoolean("isBlod", false)) {
		            if( PreferenceUtil.getInstance(context).getBoolean("isXieti",false)) {
		                //粗体带斜体
		                setTextTypeFace(context,tv,"xieti_blod",true,true);
		            }else {
		                //粗体
		                setTextTypeFace(context,tv,"blod",false,true);
		            }
		        }else {
		            if( PreferenceUtil.getInstance(context).getBoolean("isXieti",false)) {
		                //斜体
		                setTextTypeFace(context,tv,"xieti",true,false);
		            }else {
		                //常规
		                setTextTypeFace(context,tv,"normal",false,false);
		            }
		        }
		    }
		}catch(Exception e) {
			// Any failure, such as a missing asset font, is logged and shown to the user with the
			// exception text appended; the TextView keeps its previous typeface.
			Log.e("ToolUtils","setTypeface: ",e);
			ToolUtils.showToast(context, context.getResources().getString(R.string.setfonterror)+e);
		}
	    
	}
	public static void setTypeface(Context context, TextView tv, FontItemObj font) {
		try {
			// A null font falls back to the reserved default names; a font whose customFile is
			// null leaves the TextView unchanged in every style branch.
			if (font == null) {
		        if( PreferenceUtil.getInstance(context).getBoolean("isBlod", false)) {
		            if( PreferenceUtil.getInstance(context).getBoolean("isXieti",false)) {
		                //粗体带斜体
		                setCustomTextTypeFace(context,tv,"xieti_blod",true,true);
		            }else {
		                //粗体
		                setCustomTextTypeFace(context,tv,"blod",false,true);
		            }
		        }else {
		            if( PreferenceUtil.getInstance(context).getBoolean("isXieti",false)) {
		                //斜体
		                setCustomTextTypeFace(context,tv,"xieti",true,false);
		            }else {
		                //常规
		                setCustomTextTypeFace(context,tv,"normal",false,false);
		            }
		        }
		    } else if (PreferenceUtil.getInstance(context).getBoolean("isBlod", false)) {
				if (PreferenceUtil.getInstance(context).getBoolean("isXieti", false)) {
					//粗体带斜体
					if (font.customFile != null) {
						setCustomTextTypeFace(context, tv, font.customFile.getAbsolutePath(), true, true);
					}
				} else {
					//粗体
					if (font.customFile != null) {
						setCustomTextTypeFace(context, tv, font.customFile.getAbsolutePath(), false, true);
					}
				}
			} else {
				if (PreferenceUtil.getInstance(context).getBoolean("isXieti", false)) {
					//斜体
					if (font.customFile != null) {
						setCustomTextTypeFace(context, tv, font.customFile.getAbsolutePath(), true, false);
					}
				} else {
					//常规
					if (font.customFile != null) {
						setCustomTextTypeFace(context, tv, font.customFile.getAbsolutePath(), false, false);
					}
				}
			}
		}catch(Exception e) {
			// The toast names the font file that failed to load.
			ToolUtils.showToast(context, font.customFile.getName()+" 字体设置失败，请尝试重启软件后再试或删除该字体");
		}
	}
	public static boolean getRandomBoolean() {
		// getRandom(0, 4) yields 0 to 3; the two even values 0 and 2 give true, so the result is
		// true about half the time.
		return getRandom(0, 4)%2==0;
	}
	public static int getRandom(int m,int n) {
		// Math.random() lies in [0, 1), so for m <= n the value lies in [m, n) and the int cast
		// truncates it; getRandom(20, 255) returns 20 to 254, and n == m always returns m.
		return (int)(Math.random()*(n-m)+m);
	}
	public static float getRandomF(float m,float n) {
		// Rounds to one decimal by formatting with Locale.US, which gives a dot separator that
		// Float.valueOf can parse; e.g. 2.37 becomes "2.4". Rounding can reach n itself, e.g. 4.97
		// with n = 5 gives 5.0.
		return  Float.valueOf(String.format(Locale.US, "%.1f", (float)(Math.random()*(n-m)+m)));
	}
	public static int getRandomColor() {
		// Each channel is drawn from 20 to 254, so no channel is close to zero.
		return Color.rgb(getRandom(20, 255), getRandom(20, 255), getRandom(20, 255));
	}
	
	/**
	 * 把年月日转化成毫秒 
	 */
	public static long getDayByMillsecond(int year,int month,int day){
		  // The Calendar starts at the current time and is only overwritten on a successful parse,
		  // so an unparsable input yields now.
		  Calendar calendar = Calendar.getInstance();
		 try{
			 DateFormat sdf= new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			 // MM is one-based, so month 12 means December; the parsed day starts at midnight in
			 // the default time zone.
			 Date parse = sdf.parse(year+"-"+month+"-"+day);
			 calendar.setTime(parse);
		  } catch (Exception e) {
		}
		return calendar.getTimeInMillis();
	}
	
	/**
	 * 使软键盘消失
	 * 
	 */
	public static final void hideSoftInput(Activity act) {
		// The keyboard is hidden only when some view in the activity has focus, because the call
		// needs that view's window token.
		InputMethodManager inputMethodManager = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (act != null && act.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus()
					.getWindowToken(), 0);

		}
	}
	
	/**
	 * 开始显示广告逻辑的时间
	 * @return
	 */
	public static boolean basicAdSwitcher(){
		// True once more than one day (delayDay(1) = 86,400,000 ms) has passed since the fixed
		// start day; before that, the ad checks and unlock gates treat everything as free.
		return System.currentTimeMillis()-getDayByMillsecond(2023, 12, 8)>delayDay(1);
	}
	/**
	 * 是否显示退出广告，以起始时间判断
	 * @return
	 */
	public static boolean basicExitAdSwitcher() {
		// Same one-day rule as basicAdSwitcher, measured from its own start day.
		return System.currentTimeMillis()-getDayByMillsecond(2022, 8, 30)>delayDay(1);
	}
	/**
	 * 旧的退出app
	 * 
	 * @param context
	 */
	public static void exitAppOld(final Context context) {
		// isGood is read once when the dialog is built, so the labels and actions keep showing the
		// rating state of that moment even after a button changes the preference.
		final boolean isGood = PreferenceUtil.getInstance(context).getBoolean("isGood", false);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(
				R.string.exitapp));
		builder.setMessage(isGood?context.getResources().getString(R.string.sureexit):context.getResources().getString(
				R.string.pleasegood));
		builder.setPositiveButton(isGood?context.getResources().getString(
				R.string.ok):context.getResources().getString(
				R.string.goevaluate), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			        // A user who has rated exits; otherwise the store page opens and the rating
			        // flag is set as soon as the page is requested.
			        if(isGood) {
			        		((Activity) context).finish();
			        }else {
			            goodApp(context);
	                PreferenceUtil.getInstance(context).putBoolean("isGood", true);
			        }
			}
		});
		// The plain cancel button exists only for users who have not rated; for rated users the
		// neutral button plays that role.
		if(!isGood) {
			builder.setNegativeButton(context.getResources().getString(
					R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		
		builder.setNeutralButton(isGood?context.getResources().getString(
				R.string.cancel):context.getResources().getString(
				R.string.laterevaluate), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// For an unrated user the neutral button means rate later, so it also closes the
				// activity; context must be an Activity for this cast.
				if(!isGood) {
					((Activity) context).finish();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	public static int getOneTextRelevationSize(Context context,float size,int num) {
		// The percentage depends on the size in sp as computed by PixelUtil: 6 below 20 sp, 5
		// below 50 sp, otherwise 4, then scaled by num; e.g. if 40 px converts to 15 sp and num is
		// 3, the result is (int)(40 * 6 * 3 / 100) = 7.
		return (int) (size * (PixelUtil.px2sp(size, context)<20?6:PixelUtil.px2sp(size, context)<50?5:4)* num / 100);
	}
	/**
	 * 是否显示广告总逻辑
	 */
	public static boolean isShowAD(Context context) {
		// No ads before the start day; afterwards codes 5 and 13, which both include the no-ad
		// marker, suppress ads, while 3 and 8 show them.
		if(!basicAdSwitcher())return false;
		 int payed=isPayed(context,true);
		 return payed==5||payed==13?false:true;
	}
	/**
	 * 启动界面的闪屏广告显示，判断是否支付和激活了
	 * */
	public static boolean isFirstSplashShowAD(Context context) {
		// Uses isPayed without time tracking, so a fresh install with no stored first-use time
		// gets 8 and sees the splash ad, and no first-use time is written.
		int payed=isPayed(context,false);
		return payed==5||payed==13?false:true;
	}
	/**
	 * 传进来的才能判断是否可以用
	 * @param context
	 * @return
	 */
	public static boolean isUnlockVip(Context context) {
		// Before the start day, or while the isCountOk preference is false, everything counts as
		// unlocked; otherwise only codes 8 and 13 unlock.
		if(!basicAdSwitcher())return true;
		if(!isShowV(context))return true;
		return isPayed(context,true)>7?true:false;
	}
	/**
	 * 判断是否激活了，需要计算时间是否过期的
	 * @param context
	 * @return
	 */
	public static boolean isUnlockVipNeedTime(Context context,boolean flag) {
		// Same gate as isUnlockVip but through isPayedisNeedTime, where flag decides whether the
		// two-day trial counts.
		if(!basicAdSwitcher())return true;
		if(!isShowV(context))return true;
		return isPayedisNeedTime(context,flag)>7?true:false;
	}
	public static boolean isShowV(Context context) {
		// A null context is treated as if the preference were set.
		return context!=null?PreferenceUtil.getInstance(context).getBoolean("isCountOk", false):true;
	}
	public static void showRadioADDialog(final Context context,String title,String content,final View.OnClickListener touchFreeListener) {
		// Builds a centered dialog from good_dialog_layout; the caller's title labels the first
		// button and content fills the message, with string resources as fallbacks.
		DialogPlusBuilder plusBuilder = DialogPlus.newDialog(context);
		
		plusBuilder.setContentHolder(new ViewHolder(R.layout.good_dialog_layout));
		plusBuilder.setGravity(Gravity.CENTER);
		final DialogPlus dialogPlus = plusBuilder.create();
		dialogPlus.show();
		View contentView = plusBuilder.getHolder().getInflatedView();
    final Button one_btn = (Button) contentView.findViewById(R.id.one_btn);
    final Button two_btn = (Button) contentView.findViewById(R.id.two_btn);
    final Button three_btn = (Button) contentView.findViewById(R.id.three_btn);
    TextView text_tv = (TextView) contentView.findViewById(R.id.text_tv);
    TextView help_tv = (TextView) contentView.findViewById(R.id.help_tv);
    TextView title_tv = (TextView) contentView.findViewById(R.id.title_tv);
    title_tv.setText(context.getResources().getString(R.string.prompt));
    help_tv.setVisibility(View.GONE);
    if(!isNullOrEmpty(content)) {
    	text_tv.setText(content);
    }else {
    	text_tv.setText(context.getString(R.string.freeuseone));
    }
    if(!isNullOrEmpty(title)) {
    	one_btn.setText(title);
    }else {
    	text_tv.setText(context.getString(R.string.guoqiusetixing));
    }
    
    two_btn.setVisibility(View.GONE);
    three_btn.setText(context.getResources().getString(R.string.updatevip));
    // Tapping the message closes the dialog and does nothing else.
    text_tv.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		dialogPlus.dismiss();
	}
    });
		one_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener runs with this
				// dialog already closed.
				dialogPlus.dismiss();
				if(touchFreeListener!=null) {
					touchFreeListener.onClick(v);
				}
			}
		});
		three_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// context must be an Activity, because the pay screen is started through
				// showPayActivity.
				showPayActivity((Activity) context);
				dialogPlus.dismiss();
			}
		});
	}
	/**
	 * 是否激活
	 */
  public static boolean isUnlockVipToActivity(Context context) {
	  // Before the start day everything is unlocked; afterwards a missing unlock also opens the
	  // pay screen, so context must be an Activity.
	  if(!basicAdSwitcher())return true;
	  boolean isUnlockVip=isPayed(context,true)>7?true:false;
	  if(!isUnlockVip) {
		  showPayActivity((Activity) context);
	  }
	  return isUnlockVip;
	}
  
	/**
	 * 获取激活状态，返回13、8、5或3
	 * @param context
	 * @return
	 */
	  public static int isPayed(Context context,boolean isNeedTime) {
	  	// Returns 13 (paid and no ads), 8 (paid, or trial still running), 5 (no ads only) or 3
	  	// (trial expired). The isHavePay preference is the main record and the payedTxt file
	  	// handled by FileUtils is a copy of it; a value below 2 means no record in preferences.
	  	int isHavePay = PreferenceUtil.getInstance(context).getInt("isHavePay", 0);
	  	if(isHavePay<2) {
	  		String readSDcard = FileUtils.readSDcard(context, "payedTxt");
				if(readSDcard!=null) {
					isHavePay=0;
		  		// Markers add up: "payed" gives 8 and "noad" adds 5, so a file with both gives 13
		  		// and one with only "noad" gives 5. The sum is written back to preferences; a file
		  		// with neither marker stores 0 and falls through to the trial check.
		  		if(readSDcard.contains("payed"))isHavePay=8;
		    	if(readSDcard.contains("noad"))isHavePay=isHavePay+5;
		    	PreferenceUtil.getInstance(context).putInt("isHavePay",isHavePay);
		    	if(isHavePay>10) {
		  			return 13;
		    	}else if(isHavePay>7) {
		  			return 8;
		    	}else if(isHavePay>4) {
		  			return 5;
		    	}
				}
	  		// Trial start: a preference below 10000 counts as unset and is restored from the
	  		// firstTimeTxt file when that holds more than five characters; when neither store has
	  		// a time, and only when isNeedTime is true, the current time is written to both.
	  		if(PreferenceUtil.getInstance(context).getLong("firstTimeStamp", 0)<10000) {
	  			//没有存储时间
	  			String readSDcard2 = FileUtils.readSDcard(context, "firstTimeTxt");
	  			if(readSDcard2!=null&&readSDcard2.length()>5) {
	  				//sd卡存在时间
		  			PreferenceUtil.getInstance(context).putLong("firstTimeStamp",Long.valueOf(readSDcard2));
	  			}else {
	  				if(isNeedTime) {
			  			//sd卡也没有，那么就是第一次
			  			PreferenceUtil.getInstance(context).putLong("firstTimeStamp",System.currentTimeMillis());
			  			FileUtils.writeSDcard(String.valueOf(System.currentTimeMillis()),"firstTimeTxt",context);
	  				}
		  		}
	  		}else {
	  			// With a stored start, the file is recreated if it is missing; otherwise the
	  			// earlier of the two times is kept, so a later time in one store never replaces an
	  			// earlier one.
	  			if(!FileUtils.isFileExit(context, "firstTimeTxt")) {
	  	  			//没有文件就重新存入
	  	  			FileUtils.writeSDcard(String.valueOf(PreferenceUtil.getInstance(context).getLong("firstTimeStamp", 0)),"firstTimeTxt",context);
	  	  		}else {
	  	  			String readSDcard2 = FileUtils.readSDcard(context, "firstTimeTxt");
	  	  			if(readSDcard2!=null&&readSDcard2.length()>5) {
	  	  				//sd卡存在时间
	  	  				long firstTimeStamp = Long.valueOf(readSDcard2);
		  	  			if(firstTimeStamp<PreferenceUtil.getInstance(context).getLong("firstTimeStamp", 0))PreferenceUtil.getInstance(context).putLong("firstTimeStamp", firstTimeStamp);
	  	  			}
	  	  		}
	  		}
	  	  	long firstTimeStamp = PreferenceUtil.getInstance(context).getLong("firstTimeStamp", 0);
	  	  	// Without time tracking, a start below 100 means none was ever recorded, and that
	  	  	// counts as unlocked.
	  	  	if(!isNeedTime&&firstTimeStamp<100) { //新安装软件
	    		return 8;
	    	}
	  	 // The trial lasts two days, 1000*60*60*24*2 = 172,800,000 ms; e.g. a start 50 hours ago
	  	 // gives 180,000,000 ms and returns 3.
	  	 if(System.currentTimeMillis()-firstTimeStamp>1000*60*60*24*2) { //超过2天的是过期了
				return 3;
			}else {
				return 8;
			}
	  	}else if(isHavePay>10) {
				// Stored records of 11 or more, 8 to 10 and 5 to 7 map to 13, 8 and 5, and each
				// writes its marker into payedTxt if that file is missing.
				if(!FileUtils.isFileExit(context, "payedTxt")) {
			    	//沒有该文件，则判断老用户
			    	FileUtils.writeSDcard("payednoad","payedTxt",context);
			    }
				return 13;
		  }else if(isHavePay>7) {
				if(!FileUtils.isFileExit(context, "payedTxt")) {
			    	//沒有该文件，则判断老用户
			    	FileUtils.writeSDcard("payed","payedTxt",context);
			    }
				return 8;
		  }else if(isHavePay>4) {
				if(!FileUtils.isFileExit(context, "payedTxt")) {
			    	//沒有该文件，则判断老用户
			    	FileUtils.writeSDcard("noad","payedTxt",context);
			    }
				return 5;
		  }
		  // A stored value of 2 to 4 has no range of its own and counts as 8.
		  return 8;
	  }
	/**
	 * 获取已经保存的图片
	 * 
	 * @return
	 */
	public static int getSaveImageSize(Context context) {
		// Counts files in the app image folder whose path ends in png or jpg; the match is
		// case-sensitive and needs no dot. Returns 0 when external storage is not mounted or the
		// folder cannot be listed.
		int size = 0;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File file = FileUtils.getFilesDirForFile(context,"");
			if (!file.exists()) {
				// The folder is created when missing, so a first call returns 0 instead of failing
				// to list.
				file.mkdirs();
			}

			File[] fl = file.listFiles();
			if (fl == null) {
				return 0;
			}

			for (int i = fl.length - 1; i > -1; i--) {
				if (fl[i].getAbsolutePath().endsWith("png")
						|| fl[i].getAbsolutePath().endsWith("jpg")) {
					size += 1;
				}
			}
		}
		return size;
	}
	public static void showVipDialog(final Context context) {
		// The log line calls isUnlockVip, which through isPayed with time tracking may record a
		// first-use time before the check below runs.
		System.out.println("showVipDialog     "+isUnlockVip(context));
		// Nothing is shown while unlocked. isUnlockVipNeedTime with false treats a running trial
		// as expired, so after the start day, with isCountOk set, any user without a paid record
		// sees the dialog.
		if(isUnlockVipNeedTime(context,false))return;
		System.out.println("showVipDialog     ");
		DialogPlusBuilder plusBuilder = DialogPlus.newDialog(context);
		
		plusBuilder.setContentHolder(new ViewHolder(R.layout.good_dialog_layout));
		// Same layout as the other prompts but anchored at the bottom, with only the cancel and
		// upgrade buttons visible.
		plusBuilder.setGravity(Gravity.BOTTOM);
		final DialogPlus dialogPlus = plusBuilder.create();
		dialogPlus.show();
		View contentView = plusBuilder.getHolder().getInflatedView();
    final Button one_btn = (Button) contentView.findViewById(R.id.one_btn);
    final Button two_btn = (Button) contentView.findViewById(R.id.two_btn);
    final Button three_btn = (Button) contentView.findViewById(R.id.three_btn);
    TextView text_tv = (TextView) contentView.findViewById(R.id.text_tv);
    TextView help_tv = (TextView) contentView.findViewById(R.id.help_tv);
    TextView title_tv = (TextView) contentView.findViewById(R.id.title_tv);
    title_tv.setText("友情提示");
    help_tv.setVisibility(View.GONE);
    text_tv.setText(context.getResources().getString(
				R.string.goviptext));
    
    one_btn.setText(context.getResources().getString(R.string.cancel));
    two_btn.setVisibility(View.GONE);
    three_btn.setText(context.getResources().getString(R.string.updatevip));
    text_tv.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		dialogPlus.dismiss();
	}
    });
		one_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
			}
		});
		three_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPayActivity((Activity) context);
				dialogPlus.dismiss();
			}
		});
	}

	public static boolean isHaveNoPermission(Context context,String permisson) {
		// The result is true when the permission is granted; a null context, a non-Activity
		// context or any other exception yields false.
		if(context==null)return false;
		boolean res=false;
	  try {
		RxPermissions rxPermissions = new RxPermissions((Activity) context) ;
		res = rxPermissions.isGranted(permisson);
	} catch (Exception e) {
	}
		return res;
	}


  /**
   * 是否激活，不需要激活计算是否激活了，仅仅存储了激活
   */
  public static int isPayedisNeedTime(Context context,boolean isUnlock) {
  	// Record and marker handling match isPayed; only the trial rule at the end differs, and
  	// isUnlock controls it.
  	int isHavePay = PreferenceUtil.getInstance(context).getInt("isHavePay", 0);
  	if(isHavePay<2) {//沒有找到激活记录
  		String readSDcard = FileUtils.readSDcard(context, "payedTxt");
			if(readSDcard!=null) {
				isHavePay=0;
	  		if(readSDcard.contains("payed"))isHavePay=8;
	    	if(readSDcard.contains("noad"))isHavePay=isHavePay+5;
	    	PreferenceUtil.getInstance(context).putInt("isHavePay",isHavePay);
	    	if(isHavePay>10) {
	  			return 13;
	    	}else if(isHavePay>7) {
	  			return 8;
	    	}else if(isHavePay>4) {
	  			return 5;
	    	}
			}
  		if(PreferenceUtil.getInstance(context).getLong("firstTimeStamp", 0)<10000) {
  			//没有存储时间
  			String readSDcard2 = FileUtils.readSDcard(context, "firstTimeTxt");
  			if(readSDcard2!=null&&readSDcard2.length()>5) {
  				//sd卡存在时间
	  			PreferenceUtil.getInstance(context).putLong("firstTimeStamp",Long.valueOf(readSDcard2));
  			}else {
  				//sd卡也没有，那么就是第一次
  				if(isUnlock) {
		  			// Only with isUnlock true is a first-use time created here.
		  			PreferenceUtil.getInstance(context).putLong("firstTimeStamp",System.currentTimeMillis());
		  			FileUtils.writeSDcard(String.valueOf(System.currentTimeMillis()),"firstTimeTxt",context);
  				}
	  		}
  		}else {
  			if(!FileUtils.isFileExit(context, "firstTimeTxt")) {
  	  			//没有文件就重新存入
  	  			FileUtils.writeSDcard(String.valueOf(PreferenceUtil.getInstance(context).getLong("firstTimeStamp", 0)),"firstTimeTxt",context);
  	  		}else {
  	  			String readSDcard2 = FileUtils.readSDcard(context, "firstTimeTxt");
  	  			if(readSDcard2!=null&&readSDcard2.length()>5) {
  	  				//sd卡存在时间
  	  				long firstTimeStamp = Long.valueOf(readSDcard2);
	  	  			if(firstTimeStamp<PreferenceUtil.getInstance(context).getLong("firstTimeStamp", 0))PreferenceUtil.getInstance(context).putLong("firstTimeStamp", firstTimeStamp);
  	  			}
  	  		}
  		}
  	  	// With isUnlock false, any user without a paid record gets 3 whatever the trial time; with
  	  	// true, the two-day trial rule from isPayed applies.
  	  	if(isUnlock) {
  	  		if(System.currentTimeMillis()-PreferenceUtil.getInstance(context).getLong("firstTimeStamp", 0)>1000*60*60*24*2) { //超过2天的是过期了
	  			return 3;//过期了
	  		}else {
	  			return 8;//没过期
	  		}
  	  	}else {
	  		return 3;//过期了
	  	}
  	}else if(isHavePay>10) {
			if(!FileUtils.isFileExit(context, "payedTxt")) {
		    	//沒有该文件，则判断老用户
		    	FileUtils.writeSDcard("payednoad","payedTxt",context);
		    }
			return 13;
	  }else if(isHavePay>7) {
			if(!FileUtils.isFileExit(context, "payedTxt")) {
		    	//沒有该文件，则判断老用户
		    	FileUtils.writeSDcard("payed","payedTxt",context);
		    }
			return 8;
	  }else if(isHavePay>4) {
			if(!FileUtils.isFileExit(context, "payedTxt")) {
		    	//沒有该文件，则判断老用户
		    	FileUtils.writeSDcard("noad","payedTxt",context);
		    }
			return 5;
	  }
	  return 8;
  }
  public static boolean isGoodByUsed(Context context) {
  	// Rating is only required after more than one full day of use; until then, or when isHw is
  	// set, the check passes.
  	if(isHw)return true;
		int dayOfUsed = getDayOfUsed(context);
		if(dayOfUsed>1) {
			return PreferenceUtil.getInstance(context).getBoolean("isGood", false);
		}
		return true;
  }
  public static void showPayActivity(Activity context) {
	  // Opens the unlock screen sliding in from the bottom; overridePendingTransition must follow
	  // startActivity to affect that transition.
	  Intent intent = new Intent(context, NewUnlockActivity.class);
      context.startActivity(intent);
      //Animation
      context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
	}
  public static void showPayActivity(Activity context,boolean bool) {
	  // Same as the single-argument overload.
	  Intent intent = new Intent(context, NewUnlockActivity.class);
      context.startActivity(intent);
      //Animation
      context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
	}
  /**
   * 是否能分享，包含2个层次，一个是看使用天数，一个是是否获取了广告权益
   * @param context
   * @return
   */
	public static boolean isCanShare(Context context) {
		// Sharing is free for the first five whole days. After that it needs an unlock or a reward
		// window, meaning isSaveCanUse is set and saveCanUseTime is still in the future.
		if(getDayOfUsed(context)<5) {
			return true;
		}else {
			if(isUnlockVip(context)) {
				return true;
			}else {
				//检查是否显示广告了
				if(PreferenceUtil.getInstance(context).getBoolean("isSaveCanUse",false)) {
					//开始检查时间了
					if(PreferenceUtil.getInstance(context).getLong("saveCanUseTime", 0)-System.currentTimeMillis()>0) {
						return true;
					}else {
						return false;
					}
				}else {
					return false;
				}
			}
		}
	}
    public static long delayDay(int i) { 
        // Milliseconds in i days, computed in int arithmetic and then widened; delayDay(1) =
        // 86,400,000.
        long m = i * 86400 * 1000; 
        return m; 
   } 
	public static boolean isCanShareButton(Context context) {
		// Like isCanShare but free for seven days, and a refusal also opens the pay screen, so
		// context must be an Activity.
		if(getDayOfUsed(context)<7) {
			return true;
		}else {
			if(isUnlockVip(context)) {
				return true;
			}else {
				//检查是否显示广告了
				if(PreferenceUtil.getInstance(context).getBoolean("isSaveCanUse",false)) {
					//开始检查时间了
					if(PreferenceUtil.getInstance(context).getLong("saveCanUseTime", 0)-System.currentTimeMillis()>0) {
						return true;
					}else {
						showPayActivity((Activity)context);
						return false;
					}
				}else {
					showPayActivity((Activity)context);
					return false;
				}
			}
		}
	}
	public static boolean isCanSave(Context context) {
		// Saving is free for days 0 to 3. After that, without an unlock, day 5 or later goes
		// straight to the pay screen; only day 4 still accepts a reward window from isSaveCanUse
		// and saveCanUseTime.
		int dayOfUsed = getDayOfUsed(context);
		if(dayOfUsed<4) {
			return true;
		}else {
			if(isUnlockVip(context)) {
				return true;
			}else {
				if(dayOfUsed>4) {
					showPayActivity((Activity)context);
					return false;
				}
				//检查是否显示广告了
				if(PreferenceUtil.getInstance(context).getBoolean("isSaveCanUse",false)) {
					//开始检查时间了
					if(PreferenceUtil.getInstance(context).getLong("saveCanUseTime", 0)-System.currentTimeMillis()>0) {
						return true;
					}else {
						showPayActivity((Activity)context);
						return false;
					}
				}else {
					showPayActivity((Activity)context);
					return false;
				}
			}
		}
	}
	public static boolean isHavePermission(Context context,String permisson) {
		// An empty or null permission counts as granted, and writePermission returns an empty
		// permission on API 30 and later.
		if(permisson==""||permisson==null) return true;
		RxPermissions rxPermissions = new RxPermissions((Activity) context) ;
		return rxPermissions.isGranted(permisson);
	}
	/**
	 * 检测权限
	 */
	public static void checkPermission(final Context context,String permisson,final String unagreeText,final PermissonOkListener permissonOkListener) {
		// The request runs asynchronously. A non-null listener gets the result first; then a
		// denial shows either the settings dialog (when unagreeText is null) or unagreeText as a
		// toast.
		RxPermissions rxPermissions = new RxPermissions((Activity) context) ;
		rxPermissions.request(permisson).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) {
				System.out.println("是否同意了权限   "+aBoolean);
				if(permissonOkListener!=null)permissonOkListener.onPermissonResult(aBoolean);
				if(!aBoolean) {
					if(unagreeText==null) {
						showMissingPermissionDialog(context,permisson);
					}else {
						showToast(context,unagreeText==null?"请先允许读写权限才能保存图片到相册":unagreeText);
					}
				}
			}
		});
	}
	/**
	 * 没有权限的时候弹框显示
	 */
	private static void showMissingPermissionDialog(final Context context,final String permisson) {
		// Explains the missing permission and offers to ask again or to open the app's settings
		// page.
		final DialogPlusBuilder dialogPlusBuilder = DialogPlus.newDialog(context);
	        dialogPlusBuilder.setContentHolder(new ViewHolder(
	                R.layout.checkbg_dialog_layout));
	        dialogPlusBuilder.setGravity(Gravity.CENTER);
	        final DialogPlus dialogPlus = dialogPlusBuilder.create();
	        dialogPlus.show();
		  	View contentView = dialogPlusBuilder.getHolder().getInflatedView();
		  	Button left_btn = (Button) contentView.findViewById(R.id.shipei_btn);
		  	left_btn.setText(R.string.afteropen);
		  	Button right_btn = (Button) contentView.findViewById(R.id.zhijie_btn);
		  	right_btn.setText(R.string.goopenpermission);
		    TextView text_tv = (TextView) contentView.findViewById(R.id.text_tv);
	        text_tv.setText(R.string.permission_help_content);
	        text_tv.setOnClickListener(new View.OnClickListener() {
	  	      
	  	      @Override
	  	      public void onClick(View v) {
	  	          dialogPlus.dismiss();
	        }
	      });
	        //再次申请权限
	        left_btn.setOnClickListener(new View.OnClickListener() {
	  	          
	  	          @Override
	  	          public void onClick(View v) {
	  	              dialogPlus.dismiss();
	  			  			// The retry passes a fixed denial text, so a second denial shows a
	  			  			// toast instead of reopening this dialog.
	  			  			checkPermission(context,permisson,"打开权限出错，请到设置中打开相关权限",new PermissonOkListener() {
							
							@Override
							public void onPermissonResult(boolean isGrant) {
								
							}
						});
	  	          }
	  	      });
	        //直接跳转权限
	        right_btn.setOnClickListener(new View.OnClickListener() {  
		            @Override
		            public void onClick(View v) {
		                // startAppSettings opens the system details page for this package, where
		                // the permission can be granted by hand.
		                dialogPlus.dismiss();
		              	// 启动应用的设置
		                startAppSettings(context);
		           }
		         });
	}
	/**
	 * 获取使用的天数
	 * 
	 * @param context
	 * @return
	 */
	public static int getDayOfUsed(Context context) {
		  long time_cur;
		  // Same unset rule as isPayed (below 10000). The file value is copied into preferences;
		  // when neither store has a time, nothing is written and the current time is used, which
		  // gives 0 days.
		  if( PreferenceUtil.getInstance(context).getLong("firstTimeStamp", 0)<10000) {
				//没有存储时间
				String readSDcard2 = FileUtils.readSDcard(context, "firstTimeTxt");
				if(readSDcard2!=null&&readSDcard2.length()>5) {
					//sd卡存在时间
		  			   PreferenceUtil.getInstance(context).putLong("firstTimeStamp",Long.valueOf(readSDcard2));
		  			   time_cur = Long.valueOf(readSDcard2);
				}else {
					time_cur = System.currentTimeMillis();
		  	  		 
		  	  	   }
			}else {
				time_cur = PreferenceUtil
		  			         .getInstance(context).getLong("firstTimeStamp", 0);
			}
		  
		 // Whole days, truncated; e.g. a start 3.5 days ago gives 302,400,000 ms / 86,400,000 = 3.
		 return (int) ((System.currentTimeMillis() - time_cur) / 1000 / 60 / 60 / 24);
	}

	/**
	 * 是否需要显示特价
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNeedDiscount(Context context){
		// True during the first eleven whole days, 0 to 10.
		return getDayOfUsed(context) < 11;
	}
	public static void exitApp(Context context) {
		// Exit prompt on good_dialog_layout with the same button meanings as exitAppOld; isGood is
		// captured when the dialog is built.
		final boolean isGood = PreferenceUtil.getInstance(context).getBoolean("isGood", false);
		DialogPlusBuilder dialogPlusBuilder = DialogPlus.newDialog(context);
        dialogPlusBuilder.setContentHolder(new ViewHolder(
                R.layout.good_dialog_layout));
        dialogPlusBuilder.setGravity(Gravity.CENTER);
        final DialogPlus dialogPlus = dialogPlusBuilder.create();
        dialogPlus.show();
  	final View contentView = dialogPlusBuilder.getHolder().getInflatedView();
    final Button one_btn = (Button) contentView.findViewById(R.id.one_btn);
    final Button two_btn = (Button) contentView.findViewById(R.id.two_btn);
    final Button three_btn = (Button) contentView.findViewById(R.id.three_btn);
    TextView text_tv = (TextView) contentView.findViewById(R.id.text_tv);
    TextView help_tv = (TextView) contentView.findViewById(R.id.help_tv);
    String[] help_s=new String[]{context.getResources().getString(
				R.string.exit_tishi_1),context.getResources().getString(
				R.string.exit_tishi_2),context.getResources().getString(
				R.string.exit_tishi_3),context.getResources().getString(
				R.string.exit_tishi_4),context.getResources().getString(
				R.string.exit_tishi_5)};
    text_tv.setText(isGood?context.getResources().getString(R.string.sureexit):context.getResources().getString(
				R.string.pleasegood));
    one_btn.setText(isGood?context.getResources().getString(
				R.string.ok):context.getResources().getString(
				R.string.goevaluate));
    // getRandom(0, 5) returns 0 to 4, a valid index into the five tips.
    help_tv.setText(help_s[getRandom(0, help_s.length)]);
    // Rated users see only confirm and cancel; unrated users also get a plain cancel on the second
    // button.
    if(isGood) {
    	two_btn.setVisibility(View.GONE);
    }else {
    	two_btn.setText(context.getResources().getString(R.string.cancel));
    }
    
    three_btn.setText(isGood?context.getResources().getString(R.string.cancel):context.getResources().getString(R.string.laterevaluate));
    text_tv.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		dialogPlus.dismiss();
	}
    });
    one_btn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		        // Confirm closes the activity for rated users; for other users it opens the store
		        // page, records the rating flag and leaves the dialog open.
		        if(isGood) {
	        		((Activity) context).finish();
		        }else {
		            goodApp(context);
                PreferenceUtil.getInstance(context).putBoolean("isGood", true);
		        }
		}
	});
    two_btn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialogPlus.dismiss();
		}
	});
		three_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
				if(!isGood) {//点击稍后评价，那么直接退出
					((Activity) context).finish();
				}
			}
		});
	}
	/**
	 * 提醒用户评价
	 * @param context
	 */
	public static void userGoodApp(final Context context){
		// Runs only until the user has rated, and only when external storage is mounted and the
		// image folder can be listed.
		if(PreferenceUtil.getInstance(context).getBoolean("isGood", false)) return;
				boolean sdCardExist = Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED);
				/*目前不判断保存了几张*/
				if (sdCardExist) {
					File file = FileUtils.getFilesDirForFile(context,"");
					if (!file.exists()) {
						file.mkdirs();
					}

					File[] fl = file.listFiles();
					if (fl == null) {
						return;
					}

					for (int i = fl.length - 1; i > -1; i--) {
						if (fl[i].getAbsolutePath().endsWith("png")
								|| fl[i].getAbsolutePath().endsWith("jpg")) {
						}
					}
						// The prompt time is stored in goodTimeStamp before the dialog opens.
						PreferenceUtil.getInstance(context).putLong("goodTimeStamp", System.currentTimeMillis());
						DialogPlusBuilder dialogPlusBuilder = DialogPlus.newDialog(context);
				        dialogPlusBuilder.setContentHolder(new ViewHolder(
				                R.layout.goodad_dialog_layout));
				        dialogPlusBuilder.setGravity(Gravity.CENTER);
				        final DialogPlus dialogPlus = dialogPlusBuilder.create();
				        dialogPlus.show();
				  	View contentView = dialogPlusBuilder.getHolder().getInflatedView();
				    Button one_btn = (Button) contentView.findViewById(R.id.one_btn);
				    Button two_btn = (Button) contentView.findViewById(R.id.two_btn);
				    Button three_btn = (Button) contentView.findViewById(R.id.three_btn);
				    one_btn.setText(R.string.goevaluate);
				    TextView text_tv = (TextView) contentView.findViewById(R.id.text_tv);
				    TextView title_tv = (TextView) contentView.findViewById(R.id.title_tv);
				    title_tv.setText(context.getString(R.string.goodtitle));
				    text_tv.setText(context.getString(R.string.goodcontent));
				        two_btn.setVisibility(View.GONE);
				    three_btn.setVisibility(View.GONE);

				    one_btn.setOnClickListener(new View.OnClickListener() {
				        
				        @Override
				        public void onClick(View v) {
				           // Rating opens the store page and sets isGood, which makes later calls
				           // to userGoodApp return at once.
				           goodApp(context);
	                PreferenceUtil.getInstance(context).putBoolean("isGood", true);
				            dialogPlus.dismiss();
				           }
				       });
				}
		}
	/**
	 * 显示好评解锁的提示框
	 * @param context
	 * @param isFont
	 * @param pos
	 */
	public static void showGoodAppDialog(Context context,boolean isFont,final int pos) {
		// Offers rating or an upgrade to unlock a font (isFont true) or a property; pos identifies
		// the item.
		DialogPlusBuilder dialogPlusBuilder = DialogPlus.newDialog(context);
        dialogPlusBuilder.setContentHolder(new ViewHolder(
                R.layout.good_dialog_layout));
        dialogPlusBuilder.setGravity(Gravity.CENTER);
        final DialogPlus dialogPlus = dialogPlusBuilder.create();
        dialogPlus.show();
      View contentView = dialogPlusBuilder.getHolder().getInflatedView();
        final Button one_btn = (Button) contentView.findViewById(R.id.one_btn);
        final Button two_btn = (Button) contentView.findViewById(R.id.two_btn);
        final Button three_btn = (Button) contentView.findViewById(R.id.three_btn);
        TextView text_tv = (TextView) contentView.findViewById(R.id.text_tv);
        TextView help_tv = (TextView) contentView.findViewById(R.id.help_tv);
        TextView title_tv = (TextView) contentView.findViewById(R.id.title_tv);
        title_tv.setText(context.getResources().getString(R.string.prompt));
        help_tv.setVisibility(View.GONE);
        if(isFont) {
        	text_tv.setText(context.getResources().getString(R.string.goodunlockfont));
        }else {
        	text_tv.setText(context.getResources().getString(R.string.goodunlockproperty));
        }
        final Context c=context;
        one_btn.setText(context.getResources().getString(R.string.goevaluate));
        two_btn.setVisibility(View.GONE);
        three_btn.setText(context.getResources().getString(R.string.updatevip));
        text_tv.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						dialogPlus.dismiss();
					}
        });
    		one_btn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    	           dialogPlus.dismiss();
	           // After the store page opens, pos is saved under goodAppFontPos when isFont is true
	           // and under goodAppPropertyPos otherwise.
	           goodApp(c);
                PreferenceUtil.getInstance(c).putBoolean("isGood", true);
            if(isFont) {
            	PreferenceUtil.getInstance(c).putInt("goodAppFontPos", pos);
            }else {
            	PreferenceUtil.getInstance(c).putInt("goodAppPropertyPos", pos);
            }
    			}
    		});
    		three_btn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// c must be an Activity to start the pay screen.
    				showPayActivity((Activity) c);
    				dialogPlus.dismiss();
    			}
    		});
	}
  /**
   * 好评应用
   * 
   * @param context
   */
  public static void goodApp(Context context) {
      try {
          // A market: URI for this package; when no app handles it, startActivity throws and a
          // toast appears instead.
          Uri localUri = Uri.parse(("market://details?id=" 
                      +context.getPackageName()));
          context.startActivity(new Intent(Intent.ACTION_VIEW, localUri));
         } catch (Exception e) {
          showToast(context,context.getResources().getString(
                  R.string.nofindapp));
         }
   }

 /**
  * 分享
  */
 public static void share(Context context,String title,String text) {
		 // Plain-text share through the system chooser, with title as the subject and text as the
		 // body.
		 Intent intent = new Intent(Intent.ACTION_SEND);
		 intent.setType("text/plain");
		 intent.putExtra(Intent.EXTRA_SUBJECT, title);
		 intent.putExtra(Intent.EXTRA_TEXT, text);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.sharetofriend)));
 }
  public static int getAndroidSDKVersion() {
      return android.os.Build.VERSION.SDK_INT;
  }

  /**
	 * api对比
	 * 
	 * @param apiLimit
	 * @return
	 */
	public static boolean isMoreSDKVersion(int apiLimit) {
		// True when the device API level is at least apiLimit.
		return getAndroidSDKVersion() >= apiLimit;
	}

	public static String writePermission() {
		// No storage permission is requested on API 30 and later; older versions need
		// WRITE_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= 33) {// android13及以上
				return "";
		} else if (Build.VERSION.SDK_INT >= 30) {// android11及以上
			return "";
		}
		return Manifest.permission.WRITE_EXTERNAL_STORAGE;
	}
	
	/**
	 * 判断android版本
	 *
	 * @return
	 */
	public static boolean isUseAndroid10() {
		// API 29 or later.
		return getAndroidSDKVersion() >= 29;
	}

	/**
	 * 是否为安卓8.x
	 */
	public static boolean isAndroidSDK8() {
		int ver = getAndroidSDKVersion();
		// N_MR1 is 25 and P is 28, so only API 26 and 27 match.
		return ver > Build.VERSION_CODES.N_MR1 && ver < Build.VERSION_CODES.P;
	}
  public static boolean isNullOrEmpty(String str) {
      // True for null or zero length.
      return str == null || str.length() == 0||str.equals("");
  }
  public static void setMargins (View view, int left, int top, int right, int bottom) {
      // Only views whose layout params support margins are changed; other views keep their layout.
      if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
          p.setMargins(left, top, right, bottom);
          view.requestLayout();
      }
  }
  public static void showToast(Context c,String str) {
    	// The shared toast is built from the application context, so it holds no activity, and it
    	// must be used on a thread with a Looper; a second call while the toast is shown replaces
    	// its text.
    	Context context = c.getApplicationContext();
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        }else{
        	toast.setText(str);
        	toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }
  public static void showToastInTop(Context context,String str) {
      // Each call builds a new toast from the custom toast layout, stretched across the top and
      // offset 2 dp down.
      Toast toast = new Toast(context);

      View view = View.inflate(context,R.layout.toast,null);
      toast.setView(view);
      toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, PixelUtil.dp2PixelINT(2.0f,context));
      ((TextView)view.findViewById(R.id.text_tv)).setText(str);
      toast.show();
  }
  private static void startAppSettings(Context context) {
		// Opens the system details screen for this package, addressed with the package: scheme.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + context.getPackageName()));
		context.startActivity(intent);
	}
  // Built on first use: a CountDownTimer needs a Looper thread, and ToolUtils also loads on worker threads.
  private static class PopTimer {
  /**
   * A single 3000 ms countdown whose only effect is dismissing helpPop; showPopInTop cancels and
   * restarts it, so each show gets the full three seconds.
   */
  static CountDownTimer timer = new CountDownTimer(3000, 3000) {
      @Override
      public void onTick(long millisUntilFinished) {

      }
      @Override
      public void onFinish() {
          if(helpPop!=null&&helpPop.isShowing())helpPop.dismiss();
      }
  };
  }
  public static void showPopInTop(Context c, View view, int gravity,
                                  String text, final View.OnClickListener btnClickListener) {
      // The popup is reused only on the screen it was built for.
      if(ToolUtils.helpPop!=null && helpPop.getContentView().getContext()==c) {
          // The reused popup is dismissed, gets the new text and a fresh share listener, and its
          // running countdown is cancelled before the shared show at the end.
          if(helpPop.isShowing()) helpPop.dismiss();
          View layout = helpPop.getContentView();
          TextView text_tv= (TextView) layout.findViewById(R.id.text_tv);
          TextView share_texttv= (TextView) layout.findViewById(R.id.shareText_tv);
          if(btnClickListener==null) {
        	  	share_texttv.setVisibility(View.GONE);
          }
          share_texttv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  if(helpPop.isShowing()) helpPop.dismiss();
                  if(btnClickListener!=null)btnClickListener.onClick(view);
              }
          });
          text_tv.setText(text);
         PopTimer.timer.cancel();
      }else {
          // A new popup replaces any popup built for another Context.
          helpPop = new PopupWindow(c);
          View contentView = LayoutInflater.from(c).inflate(R.layout.coolfont_toastpop, null);
          TextView text_tv = (TextView) contentView.findViewById(R.id.text_tv);
          TextView share_tv = (TextView) contentView.findViewById(R.id.shareText_tv);
          if(btnClickListener==null) {
        	  	share_tv.setVisibility(View.GONE);
          }
          text_tv.setText(text);
          helpPop.setContentView(contentView);
          // 设置PopupWindow可获得焦点
          helpPop.setFocusable(true);
          // 设置PopupWindow可触摸补助焦点
          helpPop.setOutsideTouchable(true);
          //设置PopupWindow背景
          helpPop.setBackgroundDrawable(new PaintDrawable());
          // Full screen width and content height; the transparent ColorDrawable set next replaces
          // the earlier PaintDrawable background.
          helpPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
          helpPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
          helpPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          helpPop.setAnimationStyle(R.style.PopupAnimation);
          helpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

              @Override
              public void onDismiss() {
              }
          });
          share_tv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  if(helpPop.isShowing()) helpPop.dismiss();
                  if(btnClickListener!=null)btnClickListener.onClick(view);
              }
          });
          // Tapping the message dismisses the popup early.
          text_tv.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  if(helpPop.isShowing()) helpPop.dismiss();
              }
          });
      }
      // Shown at gravity with no offset, then the countdown starts, so the popup disappears after
      // three seconds unless it is tapped first.
      helpPop.showAtLocation(view, gravity, 0, 0);
      PopTimer.timer.start();
  }
	
  /**
   * 使用Toast显示内容
   *
   * @param activity
   * @param msg
   */
  public static void showToastByStr(final Activity activity, final String msg) {
      // Posts to the UI thread so callers on worker threads can show a message; each call makes a
      // new toast.
      activity.runOnUiThread(new Runnable() {
          public void run() {
              Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
          }
      });

  }

  public static void showToasta(Context context,String str) {
      // Unlike showToast, each call creates its own toast, so several can queue.
      Toast.makeText(context, str, Toast.LENGTH_LONG).show();
  }
  public static void chooseWallPaper(Context context ){
      // Lets the user pick a wallpaper app through the system chooser.
      Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER); 
      Intent disIntent = new Intent(Intent.ACTION_CHOOSER); 
      disIntent.putExtra(Intent.EXTRA_INTENT, intent); 
      disIntent.putExtra(Intent.EXTRA_TITLE, "选择壁纸"); 
      context.startActivity(disIntent); 
  } 
  /**
   * 是否包含中文字
   * @param str
   * @return
   */
  public static boolean isContainChinese(String str) {
      // Matches any character in U+4E00 to U+9FA5, the main block of CJK ideographs; find() stops
      // at the first hit.
      Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
      Matcher matcher = pattern.matcher(str);
      if (matcher.find()) {
          return true;
      }
      return false;
  }
  public static boolean isAndroidN() {
      int ver = getAndroidSDKVersion();
      return ver > Build.VERSION_CODES.M;
  }
  /**
   * 是否含有英文字母或数字
   * @param str
   * @return
   */
  public static boolean isContainEnglishStr(String str) {
  		if(isNullOrEmpty(str)) return false;
      	// Checks one char at a time against ASCII letters and digits; true at the first match,
      	// false for null or empty input.
      	String s="[a-zA-Z0-9]";
      	Pattern pattern = Pattern.compile(s);
      	for (int i = 0; i < str.length(); i++) {
	  			String subStr = str.subSequence(i, i+1).toString();
              if (pattern.matcher(subStr).matches()) {
                  return true;
              }
          }
  		return false;
  }
  
  /**
   * 是否都是英文字母或数字
   * @param str
   * @return
   */
  public static boolean isEnglishStr(String str) {
  		if(isNullOrEmpty(str)) return false;
  		// True only when every char is an ASCII letter or digit; null or empty input gives false.
  		String s="[a-zA-Z0-9]";
      	Pattern pattern = Pattern.compile(s);
      	for (int i = 0; i < str.length(); i++) {
	  			String subStr = str.subSequence(i, i+1).toString();
              if (!pattern.matcher(subStr).matches()) {
                  return false;
              }
          }
  		return true;
  }

  public static boolean joinQQGroup(Context context) {
      // Opens a group-join deep link; returns true if an activity started and false when no
      // installed app handles the link.
      Intent intent = new Intent();
      intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
  try {
          context.startActivity(intent);
          return true;
      } catch (Exception e) {
          // 未安装手Q或安装的版本不支持
        return false;
      }
  }
	/**
	 * 判断设备是否有虚拟导航栏
	 */

	public  boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		// Starts from the framework resource config_showNavigationBar, then lets the system
		// property qemu.hw.mainkeys override it: "1" means no bar, "0" means a bar, and other
		// values keep the resource result. Reflection failures are ignored. This is an instance
		// method, so it needs a ToolUtils object.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;

	}

		/**
		 * 方法描述：NavigationBar的高度
		 */
		public int getVirtualBarHeigh(Context context) {
			int vh = 0;
			// Difference between the real display height, read by reflection through
			// getRealMetrics, and the usable height; e.g. real 2340 px and usable 2214 px give
			// 126. Returns 0 if reflection fails.
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			try {
				Class c = Class.forName("android.view.Display");
				c.getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, dm);
				vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return vh;
		}
		
		/**
		 * 滚到RecyclerView指定位置
		 * @param mLinearLayoutManager
		 * @param mRecyclerView
		 * @param n
		 */
		public static void MoveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView mRecyclerView, int n) {  
    //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position  
				int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();  
				// getChildAt counts only attached views, so the child index is n - firstItem; e.g.
				// first visible 10 and n 13 use child 3, and scrolling by its top moves it to the
				// top. Targets outside the visible range rely on smoothScrollToPosition.
				int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
			    //然后区分情况  
				if (n <= firstItem ){  
					//当要置顶的项在当前显示的第一个项的前面时  
				 mRecyclerView.smoothScrollToPosition(n);  
				}else if ( n <= lastItem ){  
					//当要置顶的项已经在屏幕上显示时  
				 int top = mRecyclerView.getChildAt(n - firstItem).getTop(); 
				 mRecyclerView.scrollBy(0,top);
				}else{  
					//当要置顶的项在当前显示的最后一项的后面时  
					  mRecyclerView.smoothScrollToPosition(n);
				 		  }  
			}
			  public static void addQQ(Context context) {
			    try {
			    	// Shows a toast, then opens a chat deep link; when no app handles it, the
			    	// exception is caught and a second toast asks the user to check that the app
			    	// is installed.
			    	ToolUtils.showToast(context, "现在开始跳转");
						String url="mqqwpa://im/chat?chat_type=wpa&uin=YOUR_QQ_NUMBER";
	            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

					}catch(Exception e) {
						e.printStackTrace();
						ToolUtils.showToast(context, "请检查是否安装QQ");
					}
			}
			  public static void clipboardText(Context context,String str,String hintStr) {
				  ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		   		 // Copies str as plain text with the label "text", then confirms with hintStr
		   		 // through the shared toast.
		   		 ClipData clipData = ClipData.newPlainText("text", str);
		   		cm.setPrimaryClip(clipData);
		   		ToolUtils.showToast(context, hintStr);
			  }
			  public static void clipboardText(Context context,String str) {
				  ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		   		 // Same copy with no confirmation shown.
		   		 ClipData clipData = ClipData.newPlainText("text", str);
		   		cm.setPrimaryClip(clipData);
			  }
}
