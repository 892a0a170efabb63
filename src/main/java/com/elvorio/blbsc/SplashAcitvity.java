package com.elvorio.blbsc;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvorio.blbsc.fragment.CartFragment;
import com.elvorio.blbsc.fragment.CateFragment;
import com.elvorio.blbsc.fragment.MyFragment;
import com.elvorio.blbsc.fragment.PifaFragment;

/**
 * The app's main screen: the four tabs 批发, 分类, 购物车 and 我的 over a bottom tab bar.
 */
public class SplashAcitvity extends Activity {
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabs = new TextView[] { (TextView) findViewById(R.id.tab_pifa),
				(TextView) findViewById(R.id.tab_cate),
				(TextView) findViewById(R.id.tab_cart),
				(TextView) findViewById(R.id.tab_my) };
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		selectTab(0);
	}

	/**
	 * Puts a new fragment of the tab into the container, so the tab loads its data again.
	 */
	private void selectTab(int index) {
		Fragment fragment;
		switch (index) {
		case 1:
			fragment = CateFragment.newInstance("");
			break;
		case 2:
			fragment = CartFragment.newInstance("");
			break;
		case 3:
			fragment = MyFragment.newInstance("");
			break;
		default:
			fragment = PifaFragment.newInstance("");
			break;
		}
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		for (int i = 0; i < tabs.length; i++) {
			if (i == index) {
				tabs[i].setTextColor(Color.parseColor("#E4393C"));
			} else {
				tabs[i].setTextColor(Color.parseColor("#666666"));
			}
		}
	}
}
