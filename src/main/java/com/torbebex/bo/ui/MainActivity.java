/*
 * Hosts three tab fragments in content_layout and switches them from the bottom bar. selectTab
 * creates a fragment on first use and afterwards only shows or hides it, so each tab keeps its
 * view and state while another is shown. The person tab also asks the user to sign in when the
 * stored islogin flag is false. Results of started activities reach both the fragments and the
 * third-party sign-in API.
 */
package com.torbebex.bo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.ui.fragment.IndexFragment;
import com.torbebex.bo.ui.fragment.PersonFragment;
import com.torbebex.bo.ui.fragment.SecondPageFragment;
import com.torbebex.bo.util.Utils;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;
import com.umeng.socialize.UMShareAPI;

/**
 * The main screen: home, categories and person tabs over a bottom bar. The int extra "position"
 * names the tab to open (0 home, 1 categories, 2 person).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Parallel arrays indexed by tab position 0 to 2: fragments start null and are filled by
	 * selectTab, while tvs and ivs are set in findViews.
	 */
	private Fragment[] fragments = new Fragment[3];
	private TextView[] tvs = new TextView[3];
	private ImageView[] ivs = new ImageView[3];
	/**
	 * Icons for unselected and selected tabs, in the same tab order.
	 */
	private int[] iconDefault = { R.drawable.index_default, R.drawable.assortment_default, R.drawable.person_default };
	private int[] iconPress = { R.drawable.index_press, R.drawable.assortment_press, R.drawable.person_press };

	@SuppressLint("InflateParams")
	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_main, null);
	}

	@Override
	protected void findViews() {
		tvs[0] = (TextView) findViewById(R.id.tvindex);
		tvs[1] = (TextView) findViewById(R.id.tvassortment);
		tvs[2] = (TextView) findViewById(R.id.tvperson);
		ivs[0] = (ImageView) findViewById(R.id.ivindex);
		ivs[1] = (ImageView) findViewById(R.id.ivassortment);
		ivs[2] = (ImageView) findViewById(R.id.ivperson);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_index).setOnClickListener(this);
		findViewById(R.id.layout_assortment).setOnClickListener(this);
		findViewById(R.id.layout_person).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		hideTitle();
		// With the title bar gone, the tabs start at the top; an extra outside 0 to 2, say 5,
		// shows no fragment and leaves every icon unselected.
		selectTab(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_index:
			selectTab(0);
			break;
		case R.id.layout_assortment:
			selectTab(1);
			break;
		case R.id.layout_person:
			// The tab is shown before the sign-in check, so it opens whether or not the user then
			// signs in.
			selectTab(2);
			// Signed out, the person tab asks to sign in.
			if (!SharePrefrenceUtil.getInstance(this).getBoolean("islogin", false))
				Utils.showLogin(this, UMShareAPI.get(this), false);
			break;
		}
	}

	/** Shows the tab's fragment (built the first time), hides the others and marks its button. */
	private void selectTab(int position) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 3; i++) {
			if (i == position) {
				if (fragments[i] == null) {
					fragments[i] = i == 0 ? new IndexFragment() : i == 1 ? SecondPageFragment.newInstance() : new PersonFragment();
					ft.add(R.id.content_layout, fragments[i]);
				} else {
					ft.show(fragments[i]);
				}
			} else if (fragments[i] != null) {
				ft.hide(fragments[i]);
			}
			ivs[i].setImageResource(i == position ? iconPress[i] : iconDefault[i]);
			tvs[i].setTextColor(getResources().getColor(i == position ? R.color.common_top_bar_blue : R.color.bottom_text_color_normal));
		}
		// Allows the commit even after the activity's state is saved, at the cost that this change
		// may be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FragmentActivity hands the result to the fragment that asked for it.
		super.onActivityResult(requestCode, resultCode, data);
		// The login dialog's third-party sign-in answers here.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
