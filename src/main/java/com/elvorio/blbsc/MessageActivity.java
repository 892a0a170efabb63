/*
 * Lists the user's messages and lets the user read one, delete one or mark all as read. Every
 * change goes to the server first. When the server reports success, the whole list is fetched
 * again through getData, so the screen only ever shows what the server returned. MessageLists is
 * the adapter's only data: getData replaces it, and the click handlers index into it by position.
 * Each request opens the shared progress dialog, and its listener closes that dialog before doing
 * anything else.
 */
package com.elvorio.blbsc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.model.UserMessage;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.ToastUtils;

import java.util.ArrayList;

/*
我的消息
 */
public class MessageActivity extends BaseNewActivity {
	private ListView messagelists;
	private TextView readall;
	private DataAdapter mDataAdapter;
	/**
	 * This list is replaced, not cleared, by getData. The adapter and both item listeners read the
	 * field each time, so they see the new list without being attached again. When a load fails,
	 * the field keeps the list it held before.
	 */
	private ArrayList<UserMessage> MessageLists;
	// 阅读、全部已读成功后重新载入列表
	private ITaskFinishListener reloadListener = new ITaskFinishListener() {
		@Override
		public void onTaskFinished(TaskResult taskResult) {
			dismissProgressDialog();
			// Two failures are told apart here. A failed request or unparseable answer shows a
			// fixed network message, while a server refusal (getCode false) shows the server's own
			// msg.
			if (taskResult == null || taskResult.retObj == null) {
				ToastUtils.error(getApplicationContext(), "网络异常");
			} else {
				BaseResponse response = (BaseResponse) taskResult.retObj;
				if (response.getCode()) {
					// getData opens its own progress dialog right after this one was dismissed, so
					// the user sees one dialog follow the other.
					getData();
				} else {
					ToastUtils.error(getApplicationContext(), response.getMsg());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("我的消息");
		setContentView(R.layout.activity_message);

		messagelists = (ListView) findViewById(R.id.messagelists);
		readall = (TextView) findViewById(R.id.readall);
		MessageLists = new ArrayList<UserMessage>();
		mDataAdapter = new DataAdapter();
		messagelists.setAdapter(mDataAdapter);
		messagelists.setEmptyView(findViewById(R.id.empty));

		// 点击阅读消息
		messagelists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is valid for MessageLists because the adapter counts and draws that
				// same list.
				UserMessage mUserMessage = MessageLists.get(position);
				showProgressDialog("数据提交中 ...");
				// The request is sent even for a message already read. The reload that follows a
				// success is what clears its unread mark on screen.
				NetworkController.ReadMessage(MessageActivity.this,
						mUserMessage.getId(), BlbApplication.getInstance()
								.getUserid(), reloadListener);
			}
		});

		// 长按删除消息
		messagelists.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Declared final so the delete button's listener, which runs later, still refers
				// to the message chosen here.
				final UserMessage mUserMessage = MessageLists.get(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MessageActivity.this);
				builder.setTitle("提示信息");
				builder.setMessage("确定删除该消息？");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Nothing is sent until the user confirms, and the cancel button only closes the
				// dialog.
				builder.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showProgressDialog("数据提交中 ...");
								NetworkController.DeleteMessage(
										MessageActivity.this,
										mUserMessage.getId(),
										BlbApplication.getInstance()
												.getUserid(),
										new ITaskFinishListener() {
											@Override
											public void onTaskFinished(
													TaskResult taskResult) {
												dismissProgressDialog();
												if (taskResult == null
														|| taskResult.retObj == null) {
													ToastUtils.error(
															getApplicationContext(),
															"网络异常");
												} else {
													BaseResponse response = (BaseResponse) taskResult.retObj;
													// Unlike reloadListener, this success path also
													// shows the server's msg before reloading.
													if (response.getCode()) {
														ToastUtils.success(
																getApplicationContext(),
																response.getMsg());
														getData();
													} else {
														ToastUtils.error(
																getApplicationContext(),
																response.getMsg());
													}
												}
											}
										});
							}
						});
				builder.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire and mark the message read.
				return true;
			}
		});

		// 全部已读
		readall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("数据提交中 ...");
				// A single request marks every message read. It then reloads through the same
				// reloadListener used for one message.
				NetworkController.ReadAllMessage(MessageActivity.this,
						reloadListener);
			}
		});

		// This is the first load; later loads follow each successful change.
		getData();
	}

	/*
	获取消息列表
	 */
	private void getData() {
		showProgressDialog("载入中 ...");
		NetworkController.getMessageLists(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();
				if (taskResult == null || taskResult.retObj == null) {
					ToastUtils.error(getApplicationContext(), "网络异常");
				} else {
					// A fresh list receives the answer, so rows from before are dropped. On
					// failure this branch is skipped and the old list is redrawn unchanged.
					MessageLists = new ArrayList<UserMessage>();
					MessageLists.addAll((ArrayList<UserMessage>) taskResult.retObj);
				}
				// Runs on success and failure alike, so the empty view appears whenever the
				// current list has no rows.
				mDataAdapter.notifyDataSetChanged();
			}
		}, 1);
	}

	/**
	 * Draws one row per entry in MessageLists. Item ids are simply positions, so an id points at a
	 * different message after a reload.
	 */
	private class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return MessageLists.size();
		}

		@Override
		public Object getItem(int position) {
			return MessageLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserMessage mUserMessage = MessageLists.get(position);
			// Rows are inflated once and then reused. The holder stored in the tag keeps the four
			// text views, so later bindings skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageActivity.this)
						.inflate(R.layout.view_item_message, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.create_time = (TextView) convertView
						.findViewById(R.id.create_time);
				holder.is_read = (TextView) convertView
						.findViewById(R.id.is_read);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.title.setText(mUserMessage.getTitle());
			holder.content.setText(mUserMessage.getContent());
			holder.create_time.setText(mUserMessage.getCreate_time());
			// 未读消息显示标记
			if (mUserMessage.getIs_read() == 1) {
				holder.is_read.setVisibility(View.GONE);
			} else {
				holder.is_read.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public TextView content;
			public TextView create_time;
			public TextView is_read;
		}
	}
}
