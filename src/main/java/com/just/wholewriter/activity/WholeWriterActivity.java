/*
 * Hosts four list fragments in one container under a title bar of its own, not BaseActivity's, and
 * switches between them by hiding and showing rather than replacing. Fragments are found by tag,
 * so after a recreate the restored ones are reused and the saved index picks which one shows. Each
 * switch first clears the bar with resetTitle, then hands its views to the shown fragment through
 * BaseActivity.initTitle. The mine tab starts the account screen instead of switching.
 */
package com.just.wholewriter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.fragment.BaseFragment;
import com.just.wholewriter.fragment.LivingFragment;
import com.just.wholewriter.fragment.RankingFragment;
import com.just.wholewriter.fragment.RecommendFragment;
import com.just.wholewriter.fragment.TalkingFragment;
import com.just.wholewriter.utils.PreferenceUtils;
import com.talviria.app.textimage.R;

/**
 * 全民创作 home: the live, ranking, recommended and talk lists as tabs under one title bar, whose
 * views go to the shown list's title hooks each time a tab is shown. 我的 opens the user's account.
 */
public class WholeWriterActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * TAGS, TAB_IDS and createTab's cases share one index order; changing one means changing all
	 * three.
	 */
	private static final String[] TAGS = { "living", "ranking", "recommend", "talking" };
	private static final int[] TAB_IDS = { R.id.tab_living, R.id.tab_ranking, R.id.tab_recommend, R.id.tab_talking };

	private ImageView leftImage, rightImage;
	private TextView leftText, middleText, rightText;
	private View leftLayout, rightLayout;
	private int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whole_writer);
		leftLayout = findViewById(R.id.layout_title_left);
		leftImage = (ImageView) findViewById(R.id.title_left_iv);
		leftText = (TextView) findViewById(R.id.title_left_tv);
		middleText = (TextView) findViewById(R.id.title_middle_tv);
		rightLayout = findViewById(R.id.layout_title_right);
		rightImage = (ImageView) findViewById(R.id.title_right_iv);
		rightText = (TextView) findViewById(R.id.title_right_tv);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.tab_mine).setOnClickListener(this);
		// The saved index restores the tab when the activity is recreated; a first start shows the
		// live tab.
		showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", currentTab);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_mine) {
			PreferenceUtils prefs = PreferenceUtils.getInstance(this);
			Intent intent = new Intent(this, MyAccountActivity.class);
			intent.putExtra("account", prefs.getSettingUserAccount());
			intent.putExtra("headurl", prefs.getSettingUserPic());
			intent.putExtra("nickname", prefs.getSettingUserNickName());
			startActivity(intent);
			return;
		}
		// Only the four tab ids switch; any other click does nothing.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
			}
		}
	}

	/**
	 * Shows tab index (0 live, 1 ranking, 2 recommended, 3 talks), keeping the others' state, and
	 * gives the title bar to it.
	 */
	public void showTab(int index) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Null on first show. The cast requires every fragment with these tags to be a
		// BaseFragment, and createTab only makes such ones.
		BaseFragment shown = (BaseFragment) manager.findFragmentByTag(TAGS[index]);
		for (String tag : TAGS) {
			Fragment fragment = manager.findFragmentByTag(tag);
			// Hides every other existing tab, so only one is visible at a time.
			if (fragment != null && fragment != shown) {
				transaction.hide(fragment);
			}
		}
		if (shown == null) {
			shown = createTab(index);
			transaction.add(R.id.ww_container, shown, TAGS[index]);
		} else {
			transaction.show(shown);
		}
		// commitNow applies the change at once, so the fragment is attached before its title hooks
		// run below.
		transaction.commitNow();
		currentTab = index;
		// The chosen tab's text gets the highlight color and the others are greyed.
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setTextColor(Color.parseColor(i == index ? "#E8683C" : "#555555"));
		}
		// Must run before initTitle: the other order would wipe what the new tab's hooks just set.
		resetTitle();
		// title_bar_rl is the bar's root here, so the fragment receives the same views this
		// activity holds.
		BaseActivity.initTitle(findViewById(R.id.title_bar_rl), shown);
	}

	/**
	 * New fragments rather than newInstance(): the cached static ones would outlive this screen and
	 * cannot join a new one.
	 */
	private BaseFragment createTab(int index) {
		switch (index) {
		case 1:
			return new RankingFragment();
		case 2:
			return new RecommendFragment();
		case 3:
			return new TalkingFragment();
		default:
			return new LivingFragment();
		}
	}

	/** Undoes what the previous tab's hooks set. */
	private void resetTitle() {
		// Left and right go back to text mode with no listeners, and the middle loses any
		// long-press action.
		leftLayout.setVisibility(View.VISIBLE);
		leftLayout.setOnClickListener(null);
		leftImage.setVisibility(View.GONE);
		leftText.setVisibility(View.VISIBLE);
		leftText.setText("");
		middleText.setText("");
		middleText.setOnLongClickListener(null);
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(null);
		rightImage.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("");
	}
}
