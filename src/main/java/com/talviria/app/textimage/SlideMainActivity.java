/*
 * Hosts the main editing screen inside a slide menu. The content area holds one MainFragment,
 * which is found by tag or created and added once. The secondary menu holds a list whose rows
 * launch other screens or actions. Most public methods that take a View forward the click to that
 * fragment when it exists. onCreate counts the live instance in MyApplication.mainActivityCount,
 * while onDestroy undoes the count and prunes cache files. onContentChanged drives view setup and,
 * when both ad checks pass, schedules a delayed dialog.
 */
package com.talviria.app.textimage;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aretha.slidemenu.BaseSlideMenuActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.talviria.app.textimage.adapter.MenuListAdapter;
import com.talviria.app.textimage.fragments.MainFragment;
import com.talviria.app.textimage.util.Bimp;
import com.talviria.app.textimage.util.DialogUtils;
import com.talviria.app.textimage.util.ExitlUtils;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.ToolUtils;

import java.io.File;

public class SlideMainActivity extends BaseSlideMenuActivity  implements OnClickListener {
	/**
	 * With this tag, initView finds a fragment already held by the fragment manager and reuses it
	 * instead of adding a second one to fragment_container.
	 */
	private static final String FRAGMENT_TAG = "main_fragment";
	Fragment fragment;
	boolean isExitCancel ;
	boolean mIsLoaded = false ;
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		initView();
		// The VIP dialog is posted on the main looper after 10000 ms when getSaveImageSize returns
		// more than 1, and after 50000 ms otherwise. For example, a value of 2 shows it after 10
		// seconds and a value of 0 after 50 seconds.
		if (ToolUtils.basicAdSwitcher() && ToolUtils.isShowAD(this)) {
			if (ToolUtils.basicAdSwitcher() && ToolUtils.isShowAD(this)) {
				Handler handler = new Handler(getMainLooper());
				handler.postDelayed( new Runnable() {
					public void run() {
						ToolUtils.showVipDialog(SlideMainActivity.this);
					}
				} , (ToolUtils.getSaveImageSize(this) > 1 ? 10000 : 50000)); 
			}
		}
	}

    private void initView() {  
        setSlideRole(R.layout.mainactivity);
        setSlideRole(R.layout.layout_secondary_menu);
        setInitView();
        exitText = (TextView) findViewById(R.id.exit_tixing);
        // Checking for a fragment first keeps one MainFragment in the container when this setup
        // runs again or the activity is restored.
        fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        System.out.println("启动---" + fragment);
        if (fragment == null) {
            // A newly created fragment receives the slide menu before the transaction that adds it
            // is committed.
            fragment = MainFragment.newInstance(this) ;
            MainFragment mainFragment = (MainFragment) fragment;
            mainFragment.setSlideMenu(getSlideMenu());
            System.out.println("启动SlideMenu---" + getSlideMenu());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment, FRAGMENT_TAG);
            transaction.commit();
        }
        ToolUtils.basicAdSwitcher();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Incremented here and decremented in onDestroy, so it tracks how many instances of this
        // activity are alive.
        MyApplication.mainActivityCount++ ;
        DialogUtils.showPrivacy(this,null,null);

        Handler handler = new Handler(getMainLooper());
        // userGoodApp is posted on the main looper to run 6000 ms after creation.
        handler.postDelayed( new Runnable() {
            public void run() {
                ToolUtils.userGoodApp(SlideMainActivity.this);
            }
        }, 6000);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.mainActivityCount-- ;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Only the direct entries of the Cache directory are checked, without recursion.
            File file = FileUtils.getFilesDirForFile(this,"Cache");
            if (file.isDirectory()) {
                File[] files= file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        // Drop cached files older than one day
                        if (System.currentTimeMillis() - files[i].lastModified() > 1000 * 60 * 60 * 24l) {
                            files[i].delete();
                        }
                    }
                }
            }
        }
    }
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void setInitView(){
		ListView menuList = (ListView) findViewById(R.id.menuList_lv );
		MenuListAdapter adapter = new MenuListAdapter(this);
		menuList.setAdapter(adapter);
		TextView versionText = (TextView) findViewById(R.id.version_tv);
		String pkName = this.getPackageName();
		String versionName;
		try {
			versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			versionText.setText(getResources().getString(R.string.vesiontext)+versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}         
		menuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setMenuItemEvent(position);
			}
		});
		ToolUtils.basicAdSwitcher();
	}
	/**
	 * Maps menu row positions 0 to 7 to actions, and any other position does nothing. The cases
	 * therefore have to follow the row order that MenuListAdapter shows.
	 */
	public void setMenuItemEvent(int pos){
		switch (pos) {
		case 0:
			Bimp.showDetailImg(this, null);
			break;
		case 1:
			startActivity(new Intent(this,ShowImageActivity.class));
			break;
		case 2:
			startActivity(new Intent(this,HelpActivity.class));
			break;
		case 3:
			deleteAllEdit();
			break;
		case 4:
			startActivity(new Intent(this,ChangeImgActivity.class));
			break;
		case 5:
			ToolUtils.goodApp(this);
			break;
		case 6:
			ToolUtils.share(this,getResources().getString(R.string.share_title),getResources().getString(R.string.share_summary));
			break;
		case 7:
			startActivity(new Intent(this,CustomerSettingActivity.class));
			break;
		}
	}
	private void deleteAllEdit(){
		// The dialog is final so the click listeners below can capture and dismiss it.
		final DialogPlus dialog; 
		DialogPlusBuilder dialogPlusBuilder = DialogPlus.newDialog(SlideMainActivity.this);
		dialogPlusBuilder.setContentHolder(new ViewHolder(R.layout.checkbg_dialog_layout));
		dialogPlusBuilder.setGravity(Gravity.CENTER);
		dialogPlusBuilder.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogPlus dialog) {
			}
		});
		dialog = dialogPlusBuilder.create();
		                    dialog.show();
		View holderView = dialogPlusBuilder.getHolder().getInflatedView();
		Button  delete = (Button) holderView.findViewById(R.id.shipei_btn);
		delete.setText(getResources().getString(R.string.okrestart));
		Button  cancel = (Button) holderView.findViewById(R.id.zhijie_btn);
		cancel.setText(getResources().getString(R.string.cancel));
		TextView textView = (TextView) holderView.findViewById(R.id.text_tv);
		textView.setText(getResources().getString(R.string.okrestart_text));
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Only the confirm button resets the work through initAll. Cancel and a tap on the message
		// text just close the dialog.
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				initAll();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Resets the work through MainFragment.initAll, and does nothing when no fragment is attached.
	 */
	private void initAll(){
	    if (fragment != null) {
            ((MainFragment) fragment).initAll();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 66 makes the fragment reload its font, whatever the resultCode.
		if (requestCode == 66 ) {
            if (fragment != null) {
                ((MainFragment) fragment).refreshFont();
            }
		}
		System.out.println("RootResult" +"    "+ requestCode+"   "+resultCode);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When isUnlockVip returns true, FLAG_SECURE is cleared so the window can again be
		// captured in screenshots. This class never sets that flag itself.
		if (ToolUtils.isUnlockVip(this) ) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	TextView exitText  ;
	public void setExitCancel(boolean isCancel){
		if (isCancel) {
			isExitCancel = isCancel ;
		}else{
			isExitCancel = isCancel ;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back presses go to ExitlUtils instead of the default handling, so pressing back does not
		// finish this activity directly.
		ExitlUtils.getInstance().exitApp(this);
	}

	@Override
	public void onClick(View view) {
		view.getId();
	} 

    /**
     * The forwarders cast the stored fragment to MainFragment. That fragment is either the one
     * created in initView or the one found there by tag.
     */
    public void itemClick(View view) {
        if (fragment != null) {
			((MainFragment) fragment).itemClick(view);
		}
    }

    public void textClick(View view) {
    	if (fragment != null) {
			((MainFragment) fragment).textClick(view);
		}
    }

    public void backgroundClick(View view) {
    	if (fragment != null) {
			((MainFragment) fragment).backgroundClick(view);
		}
    }

	public void editClick(View view) {
		if (fragment != null) {
			((MainFragment) fragment).editClick(view);
		}
	}
    /**
     * Shows the reset confirmation dialog and, without waiting for an answer, calls the fragment's
     * redoClick at once.
     */
    public void redoClick(View view) {
		deleteAllEdit();
		if (fragment != null) {
			((MainFragment) fragment).redoClick(view);
		}
    }
    
    public void saveClick(View view) {
		System.out.println("saveorSendAll     fragment "+fragment);
		if(fragment != null){
			((MainFragment) fragment).saveClick(view);
		}
    }

    public void ziZhongziClick(View view) {
         if (fragment != null) {
			((MainFragment) fragment).ziZhongZiClick(view);
		}
    }
    
    public void cutoutClick(View view) {
    	// Unlike the neighbouring handlers, this one opens ChangeImgActivity directly and does not
    	// involve the fragment.
    	startActivity(new Intent(this, ChangeImgActivity.class));
    }
    
    public void baiBianClick(View view) {
        if (fragment != null) {
			((MainFragment) fragment).baiBianClick(view);
		}
    }
    
    public void shareClick(View view) {
        if (fragment != null) {
			((MainFragment) fragment).shareClick(view);
		}
    }
    public void previewClick(View view) {
        if (fragment != null) {
			((MainFragment) fragment).previewClick(view);
		}
    }
    public void setClick(View view) {
        if (fragment != null) {
			((MainFragment) fragment).setClick(view);
		}
    }

}
