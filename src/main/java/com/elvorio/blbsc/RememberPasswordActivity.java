/*
 * Lets the user reset a password by phone: a verification code is requested for the typed number,
 * then the number, code and new password (entered twice) are submitted to the server. A successful
 * code request starts a daemon Timer whose task counts the shared time field down once per second
 * and posts a message to the main-thread handler. The handler shows the remaining seconds on
 * getcode and disables it, then restores it when the count runs out. Submission is checked locally
 * before any network call, and a successful reset closes the screen.
 */
package com.elvorio.blbsc;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/*
修改密码
 */
public class RememberPasswordActivity extends BaseNewActivity {

    /**
     * Message id that the countdown task sends; the handler never checks the id and reacts to any
     * message the same way.
     */
    private static final int HANDLER_TIMER = 100;
    /**
     * Number of seconds getcode stays disabled after a successful code request.
     */
    private static final int MAX_RESEND_TIME = 120;
    private TextView getcode;
    private EditText mobile;
    private EditText code;
    private EditText user_pass;
    private EditText confirm_password;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("修改密码");

        setContentView(R.layout.activity_remeberpassword);
        getcode = (TextView) findViewById(R.id.getcode);
        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        user_pass = (EditText) findViewById(R.id.user_pass);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        submit = (TextView) findViewById(R.id.submit);
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCode();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** ensure the input keyboard is not displayed */
                HideKeyboard(mobile);
                HideKeyboard(code);
                HideKeyboard(user_pass);
                HideKeyboard(confirm_password);
                // The checks run in this order and stop at the first failure, so only one toast
                // shows. Matching a non-empty user_pass also means confirm_password cannot be
                // empty.
                if (TextUtils.isEmpty(mobile.getText())) {
                    showToast("请填写手机号码");
                } else if (TextUtils.isEmpty(code.getText())) {
                    showToast("请填写验证码");
                } else if (TextUtils.isEmpty(user_pass.getText())) {
                    showToast("请填写密码");
                } else if (!TextUtils.equals(user_pass.getText(), confirm_password.getText())) {
                    showToast("两次密码不一致");
                } else {
                    showProgressDialog("正在提交数据 ...");
                    // The progress dialog is dismissed before the result is examined, so it closes
                    // whatever the outcome.
                    NetworkController.Getpasword(RememberPasswordActivity.this, mobile.getText().toString(), code.getText().toString(), user_pass.getText().toString(), confirm_password.getText().toString(), new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            dismissProgressDialog();
                            // A missing result or retObj counts as a network error. A true code
                            // means success and closes the screen; otherwise the server's own
                            // message is shown.
                            if (taskResult != null && taskResult.retObj != null) {
                                BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                                if (null != baseResponse) {
                                    if (baseResponse.getCode()) {
                                        ToastUtils.success(getApplicationContext(), "操作成功");
                                        finish();
                                    } else {
                                        ToastUtils.error(getApplicationContext(), baseResponse.getMsg());
                                    }
                                } else {
                                    ToastUtils.error(getApplicationContext(), "网络异常");
                                }
                            } else {
                                ToastUtils.error(getApplicationContext(), "网络异常");
                            }
                        }
                    });
                }
            }
        });
    }

    /*
    获取验证码
     */
    private void GetCode() {
        /** ensure the input keyboard is not displayed */
        HideKeyboard(mobile);
        HideKeyboard(code);
        HideKeyboard(user_pass);
        HideKeyboard(confirm_password);
        String phone = mobile.getText().toString();
        // An empty number only shows a toast, and no request is sent.
        if (null != phone && phone.length() != 0) {
            showProgressDialog("正在获取验证码 ...");
            NetworkController.getCode(RememberPasswordActivity.this, phone, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    dismissProgressDialog();
                    if (taskResult != null && taskResult.retObj != null) {
                        BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                        if (baseResponse.getCode()) {
                            ToastUtils.success(getApplicationContext(), baseResponse.getMsg());
                            // A new task is built each time because a TimerTask can be scheduled
                            // only once. Any earlier timer is cancelled so two countdowns never
                            // decrement time together.
                            timerTask = new MyTask();
                            if (timer != null) {
                                timer.cancel();
                            }
                            // The true flag makes it a daemon timer, so it does not keep the
                            // process alive.
                            timer = new Timer(true);
                            // update the time count
                            time = MAX_RESEND_TIME;
                            timer.schedule(timerTask, 0, 1000);
                        } else {
                            ToastUtils.error(getApplicationContext(), baseResponse.getMsg());
                        }
                    } else {
                        ToastUtils.error(getApplicationContext(), "网路异常");
                    }
                }
            });
        } else {
            ToastUtils.error(getApplicationContext(), "请填写手机号码");
        }
    }

    /**
     * These three fields are shared between GetCode, the task on the timer thread and the handler
     * on the main thread.
     */
    private Timer timer;
    private MyTask timerTask;
    private int time;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    class MyTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread. After 120 ticks time reaches 0 and the message re-enables
            // the view. The next tick makes it -1 and cancels the task without posting.
            time--;
            if (time < 0) {
                this.cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }

    /**
     * Created with the activity, so it runs its callback on the main looper, where touching
     * getcode is allowed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only zero reaches this branch, because the task stops posting once time drops below
            // zero.
            if (time < 1) {
                // reach the max time count, enable the button
                getcode.setEnabled(true);
                getcode.setText("获取验证码");
                getcode.setTextColor(Color.parseColor("#333333"));
            } else {
                // Display the time count
                getcode.setText(time + "秒");
                getcode.setEnabled(false);
                getcode.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });


}
