/*
 * Shows the logged-in user's wallet figures and links each figure to a matching web page. onCreate
 * binds the views, gives each tappable area a listener that opens WebviewActivity with a title and
 * a url, then starts the first load. Loading always goes through onRefresh, which calls initData.
 * initData asks NetworkController for the wallet of the user id captured at creation and fills the
 * text views from the returned UserAccount. The SwipeRefreshLayout drives the same path on every
 * pull, and the network callback hides its spinner.
 */
package com.elvorio.blbsc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.UserAccount;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;

public class MyWalletActivity extends BaseNewActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private TextView yue, jifen, daijiesuanjine, shenqingtixian, mingxi,
			dongjie, tixianguize;

	/**
	 * Read once in onCreate, so every later refresh queries the wallet for this same id even if
	 * the application's current user changes meanwhile.
	 */
	private int userid;
	/**
	 * Holds the last successful wallet result; a failed refresh leaves both this field and the
	 * displayed texts unchanged.
	 */
	private UserAccount mUserAccount;
	private RelativeLayout daijiesuan, jifenbox, dongjiebox;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		initTopBar("我的钱包");

		userid = BlbApplication.getInstance().getUserid();
		yue = (TextView) findViewById(R.id.yue);
		jifen = (TextView) findViewById(R.id.jifen);
		jifenbox = (RelativeLayout) findViewById(R.id.jifenbox);
		dongjiebox = (RelativeLayout) findViewById(R.id.dongjiebox);
		daijiesuan = (RelativeLayout) findViewById(R.id.daijiesuan);

		daijiesuanjine = (TextView) findViewById(R.id.daijiesuanjine);
		shenqingtixian = (TextView) findViewById(R.id.shenqingtixian);
		mingxi = (TextView) findViewById(R.id.mingxi);
		dongjie = (TextView) findViewById(R.id.dongjie);
		tixianguize = (TextView) findViewById(R.id.tixianguize);
		// Each listener below opens WebviewActivity with a title and a page url as extras.
		// CLEAR_TOP together with SINGLE_TOP reuses an existing WebviewActivity in the task
		// through onNewIntent, after clearing the activities above it, rather than stacking
		// another copy.
		daijiesuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this,
						WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("title", "待结算");
				intent.putExtra("url",
						"http://shop.example/wap/user/daijiesuanlists");
				startActivity(intent);
			}
		});

		shenqingtixian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this,
						WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("title", "申请提现");
				intent.putExtra("url",
						"http://shop.example/wap/user/shenqingtixian");
				startActivity(intent);
			}
		});

		mingxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this,
						WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("title", "资金明细");
				intent.putExtra("url",
						"http://shop.example/wap/user/myaccount");
				startActivity(intent);
			}
		});

		dongjiebox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this,
						WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("title", "冻结资金明细");
				intent.putExtra("url",
						"http://shop.example/wap/user/frozenlists");
				startActivity(intent);
			}
		});

		jifenbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this,
						WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("title", "积分明细");
				intent.putExtra("url",
						"http://shop.example/wap/user/mypoints");
				startActivity(intent);
			}
		});

		// Tapping the balance opens the same account page as the mingxi link, under its own title.
		yue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this,
						WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("title", "账户明细");
				intent.putExtra("url",
						"http://shop.example/wap/user/myaccount");
				startActivity(intent);
			}
		});

		tixianguize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this,
						WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("title", "提现说明");
				intent.putExtra("url",
						"http://shop.example/portal/page/index/id/8");
				startActivity(intent);
			}
		});

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

		// setRefreshing is queued with post so it runs on the UI thread after onCreate returns.
		// Turning the spinner on from code does not call onRefresh, so the explicit call below
		// starts the first load.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
			}
		});
		onRefresh();
	}

	/**
	 * The listener clears the refresh indicator before looking at the result. Both a pull and the
	 * initial load therefore end with the spinner hidden, whether or not data arrived.
	 */
	private void initData() {
		NetworkController.getMyWallet(this, userid, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				mSwipeRefreshLayout.setRefreshing(false);
				if (taskResult != null && taskResult.retObj != null) {
					mUserAccount = (UserAccount) taskResult.retObj;
					// Balance and score are shown as bare numbers, while the pending and frozen
					// amounts get a ￥ prefix; if getFrozen_amount returns 12.5, dongjie shows
					// ￥12.5.
					yue.setText(String.valueOf(mUserAccount.getAmount()));
					jifen.setText(String.valueOf(mUserAccount.getScore()));
					daijiesuanjine.setText("￥"
							+ String.valueOf(mUserAccount
									.getDaijiesuan_amount()));
					dongjie.setText("￥"
							+ String.valueOf(mUserAccount.getFrozen_amount()));

				}
			}
		});
	}

	/**
	 * Called by the SwipeRefreshLayout on a pull gesture and directly from onCreate. Each call
	 * issues a new request without checking whether one is still in flight.
	 */
	@Override
	public void onRefresh() {
		initData();
	}
}
