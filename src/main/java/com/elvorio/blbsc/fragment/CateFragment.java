/*
 * Shows a two-pane category browser: a left list of top-level categories and a right list of the
 * subcategories of one of them, each filled from a NetworkController callback. Building the view
 * starts the first-level load, and when it returns, each entry the response marks "cur" starts a
 * subcategory load; tapping a different left row loads that row's subcategories. Both inner
 * adapters read the fragment's list fields directly, so every callback replaces a list and then
 * notifies its adapter. The search box, subcategory titles and nested child cells open
 * WebviewActivity with a title and a shop URL.
 */
package com.elvorio.blbsc.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvorio.blbsc.R;
import com.elvorio.blbsc.WebviewActivity;
import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.Category;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.view.NoScrollGridView;
import com.elvorio.blbsc.view.SubCateGorys;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CateFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView firstcate;
	private ListView subcate;
	private TextView searchbox;
	private ArrayList<Category> FirstCategoryLists;
	private ArrayList<Category> SubCategoryLists;
	private DataAdapterFirst mDataAdapterFirst;
	private DataAdapterSub mDataAdapterSub;
	private ProgressDialog progressDialog;
	/**
	 * Id of the last tapped left row, reset to 0 whenever the view is built; the initial "cur"
	 * load does not set it.
	 */
	private int sel_cate_id;

	public static CateFragment newInstance(String param1) {
		CateFragment fragment = new CateFragment();
		Bundle args = new Bundle();
		// The argument is stored under the key "agrs1"; the shown code never reads it back.
		args.putString("agrs1", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_cate, container, false);

		getActivity().setTitle("商品分类");
		// 取得被绑定的xml空间

		firstcate = (ListView) view.findViewById(R.id.firstcate);
		subcate = (ListView) view.findViewById(R.id.subcate);
		searchbox = (TextView) view.findViewById(R.id.searchbox);
		sel_cate_id = 0;
		firstcate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only the tapped row with "cur" and clears every other row, so the left
				// adapter paints exactly one row as selected.
				if (FirstCategoryLists != null && FirstCategoryLists.size() > 0) {
					for (int i = 0; i < FirstCategoryLists.size(); i++) {
						Category mCategory = FirstCategoryLists.get(i);
						if (position == i) {
							mCategory.setCur("cur");
						} else {
							mCategory.setCur("");
						}
						FirstCategoryLists.set(i, mCategory);
					}
					mDataAdapterFirst.notifyDataSetChanged();
				}
				// Skips a reload when the same row is tapped twice. Example: the server marks id 5
				// "cur" and its subcategories load, but sel_cate_id is still 0, so the first tap
				// on id 5 requests them again; a second tap on id 5 then does nothing.
				if (sel_cate_id != FirstCategoryLists.get(position).getId()) {
					getSubCategory(FirstCategoryLists.get(position).getId());
				}
				sel_cate_id = FirstCategoryLists.get(position).getId();
			}

		});
		searchbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebviewActivity.class);
				intent.putExtra("title", "商品检索");
				intent.putExtra("url", "http://shop.example/wap/index/search");
				startActivity(intent);
			}
		});

		// Both adapters start with zero rows until the callbacks replace these lists.
		FirstCategoryLists = new ArrayList<Category>();
		SubCategoryLists = new ArrayList<Category>();

		// 适配器
		mDataAdapterFirst = new DataAdapterFirst();
		// 设置适配器
		firstcate.setAdapter(mDataAdapterFirst);
		// 适配器
		mDataAdapterSub = new DataAdapterSub();
		// 设置适配器
		subcate.setAdapter(mDataAdapterSub);
		// 加载动画
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// 设置加载圈的大小
		mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		// The spinner is switched on through post so it runs once the layout is attached, while
		// onRefresh below starts the request immediately.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
			}
		});
		onRefresh();
		return view;
	}

	@Override
	public void onRefresh() {
		// 第一次进入后需要加载商品分类
		getFirstCategory();
	}

	private void getFirstCategory() {
		NetworkController.getFirstCategory(getActivity(),
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						// Pull-to-refresh is disabled after the first response, whether or not it
						// carried data, so later swipes never reload.
						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setEnabled(false);
						if (taskResult != null && taskResult.retObj != null) {
							// A fresh list is assigned before notifying because the adapter reads
							// this field on each call, not a copy.
							FirstCategoryLists = new ArrayList<Category>();
							FirstCategoryLists.addAll((ArrayList<Category>) taskResult.retObj);
							mDataAdapterFirst.notifyDataSetChanged();
							// Every "cur" entry starts its own subcategory request; if several
							// arrive, the right pane shows whichever response comes back last.
							for (int i = 0; i < FirstCategoryLists.size(); i++) {
								Category mCategory = FirstCategoryLists.get(i);
								if (mCategory.getCur().equals("cur")) {
									getSubCategory(mCategory.getId());
								}
							}
						}
					}

				});
	}

	private void getSubCategory(int parent_id) {
		// Replaces any dialog already showing, so overlapping requests leave at most one dialog
		// referenced by the field.
		showProgressDialog("载入中 ...");
		NetworkController.getSubCategory(getActivity(),parent_id,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						// The dialog and spinner are cleared before the result is checked, so a
						// failed or empty response leaves the previous subcategory list on screen.
						dismissProgressDialog();
						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setEnabled(false);
						if (taskResult != null && taskResult.retObj != null) {
							SubCategoryLists = new ArrayList<Category>();
							SubCategoryLists.addAll((ArrayList<Category>) taskResult.retObj);
							mDataAdapterSub.notifyDataSetChanged();
						}
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class DataAdapterFirst extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list is reported as zero rows rather than failing.
			return FirstCategoryLists != null ? FirstCategoryLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return FirstCategoryLists != null ? FirstCategoryLists.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 绑定
			final Category mCategory = FirstCategoryLists.get(position);
			// Rows are recycled: a new row view and holder are made only when convertView is null;
			// otherwise the holder saved as its tag is reused.
			ViewHolder holder = null;
			// view 为空则new 并且给view里面的holder 各个控件填赋值
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_item_firstcate, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.cur = convertView.findViewById(R.id.cur);
				// 获得holder对象在绑定给convertView
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// 各个控件 赋值
			holder.title.setText(Html.fromHtml(mCategory.getCategory_name()));
			// Both branches set a background so a recycled row never keeps the previous row's
			// highlight.
			if(mCategory.getCur().equals("cur")) {
				holder.title.setBackgroundResource(R.color.firstcatesel);
				holder.cur.setBackgroundColor(Color.parseColor("#fd3d14"));
			} else {
				holder.title.setBackgroundResource(R.color.transparent);
				holder.cur.setBackgroundResource(R.color.transparent);
			}
			// 最后要 return conVertView
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public View cur;
		}
	}

	private class DataAdapterSub extends BaseAdapter {

		@Override
		public int getCount() {
			return SubCategoryLists != null ? SubCategoryLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return SubCategoryLists != null ? SubCategoryLists.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 绑定
			final Category mCategory = SubCategoryLists.get(position);
			ViewHolder holder = null;
			// view 为空则new 并且给view里面的holder 各个控件填赋值
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_item_subcate, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.subcates = (NoScrollGridView) convertView.findViewById(R.id.subcates);
				holder.subcates_box = (LinearLayout) convertView.findViewById(R.id.subcates_box);
				// 获得holder对象在绑定给convertView
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// 各个控件 赋值
			holder.title.setText(Html.fromHtml(mCategory.getCategory_name()));
			// The nested grid appears only when this category has children; otherwise its adapter
			// is cleared and the box hidden, so a recycled row does not show another category's
			// children.
			if(mCategory.getChildren() != null && mCategory.getChildren().size() > 0) {
				SubCateGorys mSubCateGorys = new SubCateGorys(getActivity(),
						mCategory.getChildren());
				holder.subcates.setAdapter(mSubCateGorys);
				holder.subcates_box.setVisibility(View.VISIBLE);
				holder.subcates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// 跳转到webview
							Intent intent = new Intent(getActivity(),
									WebviewActivity.class);
						// Here position is the cell index inside the nested grid, not the outer
						// list row, and it picks the child whose name and id are sent.
						intent.putExtra("title", mCategory.getChildren().get(position).getCategory_name());
						intent.putExtra("url", "http://shop.example/wap/goods/goodslists/cate_id/" + mCategory.getChildren().get(position).getId());
							startActivity(intent);
					}
				});
			} else {
				holder.subcates.setAdapter(null);
				holder.subcates_box.setVisibility(View.GONE);
			}
			// 控件监听 需要在点击事件中兑每个控件赋值则 在这里给它实现setOnitemclicklistener
			holder.title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 跳转到webview
					Intent intent = new Intent(getActivity(),
							WebviewActivity.class);
					intent.putExtra("title", mCategory.getCategory_name());
					intent.putExtra("url", "http://shop.example/wap/goods/goodslists/cate_id/" + mCategory.getId());
					startActivity(intent);
				}
			});
			// 最后要 return conVertView
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public NoScrollGridView subcates;
			public LinearLayout subcates_box;
		}
	}

	/**
	 * A new dialog is created on each call, after the one it replaces is dismissed. It cannot be
	 * dismissed by touching outside it.
	 */
	protected void showProgressDialog(String text) {
		// The previous dialog is dismissed before the field is overwritten, so it is not left on
		// screen with no reference.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		// The field is kept after dismissal, so a later call dismisses the same already-dismissed
		// dialog again.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
