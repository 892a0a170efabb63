/*
 * Background tasks extend this class and fill mResult in doInBackground. onPostExecute then hands
 * the result to the listener on the main thread. When no listener is set, the result is dropped.
 */
package com.elvorio.blbsc.network;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks. AsyncTask's own cancel and isCancelled make it an
 * ICancelable; the listener gets the result on the main thread when the task ends (not when it
 * is cancelled).
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Long, TaskResult> implements
		ICancelable {
	/**
	 * Each task instance has its own result object. Because an AsyncTask runs only once, the
	 * result is never reused across runs.
	 */
	protected TaskResult mResult = new TaskResult();
	private ITaskFinishListener mListener;

	public void setTaskFinishListener(ITaskFinishListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (mListener != null) {
			mListener.onTaskFinished(result);
		}
	}
}
