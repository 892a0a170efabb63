/*
 * Settings screen: three rows each start their own screen, for changing the login password,
 * setting the payment password and binding social accounts. This screen does nothing beyond
 * starting them, and each of them returns here when it finishes.
 */
package com.elvorio.blbsc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/*
系统设置
 */
public class ShezhiActivity extends BaseNewActivity {
	private TextView xiugaimima, zhifumima, shejiaobangding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("系统设置");
		// setContentView must come before the findViewById calls below, which look up the three
		// rows in this layout.
		setContentView(R.layout.activity_shezhi);

		xiugaimima = (TextView) findViewById(R.id.xiugaimima);
		zhifumima = (TextView) findViewById(R.id.zhifumima);
		shejiaobangding = (TextView) findViewById(R.id.shejiaobangding);

		// 修改密码
		xiugaimima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShezhiActivity.this,
						EditpassActivity.class);
				startActivity(intent);
			}
		});

		// 支付密码
		zhifumima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShezhiActivity.this,
						PaypasswordActivity.class);
				startActivity(intent);
			}
		});

		// 社交绑定
		shejiaobangding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShezhiActivity.this,
						ShejiaobangdingActivity.class);
				startActivity(intent);
			}
		});
	}
}
