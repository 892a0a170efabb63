/*
 * Main screen with four tabs along the bottom. Tapping a tab calls selectTab with its index, which
 * swaps the fragment shown in R.id.container and colours the chosen tab. fragments and current are
 * the only state. A fragment is made the first time its tab is chosen and is then kept, detached
 * while another tab shows. onCreate opens tab 0.
 */
package com.elvorio.blbsc;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
	/**
	 * The array order fixes the indices: 0 pifa, 1 cate, 2 cart, 3 my. These match the cases in
	 * selectTab.
	 */
	private TextView[] tabs;
	/**
	 * One slot per tab, null until that tab is selected for the first time.
	 */
	private Fragment[] fragments = new Fragment[4];
	/**
	 * -1 means no tab is shown yet, so the first selectTab has nothing to detach.
	 */
	private int current = -1;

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
	 * Attaches the tab's fragment (made on its first selection) and detaches the one shown, so the
	 * tab builds its view and loads its data again, while a detached tab still finishes its loads.
	 */
	private void selectTab(int index) {
		// Tapping the tab already shown does nothing, so its fragment is not rebuilt.
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.detach(fragments[current]);
		}
		if (fragments[index] == null) {
			// Index 0, and any index not listed, falls to the default case and gets a
			// PifaFragment.
			switch (index) {
			case 1:
				fragments[index] = CateFragment.newInstance("");
				break;
			case 2:
				fragments[index] = CartFragment.newInstance("");
				break;
			case 3:
				fragments[index] = MyFragment.newInstance("");
				break;
			default:
				fragments[index] = PifaFragment.newInstance("");
				break;
			}
			transaction.add(R.id.container, fragments[index]);
		} else {
			transaction.attach(fragments[index]);
		}
		// commit carries out the detach and the add or attach together on the main thread, after
		// this method has returned.
		transaction.commit();
		current = index;
		for (int i = 0; i < tabs.length; i++) {
			if (i == index) {
				// Example: selectTab(2) colours the cart tab #E4393C and the other three tabs
				// #666666.
				tabs[i].setTextColor(Color.parseColor("#E4393C"));
			} else {
				tabs[i].setTextColor(Color.parseColor("#666666"));
			}
		}
	}
}
