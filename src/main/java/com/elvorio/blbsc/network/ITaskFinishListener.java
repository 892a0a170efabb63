/*
 * Callback that receives a task's TaskResult once the task finishes.
 */
package com.elvorio.blbsc.network;

public interface ITaskFinishListener {
	public void onTaskFinished(TaskResult result);
}
