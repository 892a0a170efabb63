/*
 * Builds the account screen: a header with the signed-in user's name, grade, referrer, avatar and
 * unread-message badge, plus rows of order and service shortcuts. onCreateView binds the views,
 * wires every click handler through setAction and fills the header at once from the user info
 * cached in BlbApplication. Each onResume shows the refresh spinner and calls onRefresh, and so
 * does a pull gesture. onRefresh calls getData, which fetches fresh user info, stores it app-wide
 * and in the local FinalDb table, then redraws through refreshdata. A user counts as logged in
 * when BlbApplication's userid is non-zero, and most shortcuts redirect to LoginActivity
 * otherwise.
 */
package com.elvorio.blbsc.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvorio.blbsc.BlbApplication;
import com.elvorio.blbsc.ChongzhiActivity;
import com.elvorio.blbsc.LoginActivity;
import com.elvorio.blbsc.MessageActivity;
import com.elvorio.blbsc.MyWalletActivity;
import com.elvorio.blbsc.R;
import com.elvorio.blbsc.ShezhiActivity;
import com.elvorio.blbsc.WebviewActivity;
import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.view.SyncCircleImageView;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalDb;

public class MyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; this fragment is its listener, and getData's callback switches
     * the spinner off.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SyncCircleImageView avatar;
    private TextView username,userdengji,parentusername,messagecount;
    private RelativeLayout userbox;
    private TextView allorders,allorders0,allorders1,allorders2,allorders3;
    private RelativeLayout btn_1,btn_2,btn_3,btn_4,btn_5,btn_6,btn_7,btn_8,btn_9,btn_10;

    /**
     * Key under which newInstance stores its argument in the fragment's arguments bundle.
     */
    private static final String ARG_AGRS1 = "agrs1";

    /**
     * Factory that attaches param1 as an argument, so the value survives when the framework
     * re-creates the fragment through the no-argument constructor.
     */
    public static MyFragment newInstance(String param1) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AGRS1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment after a
     * configuration change or process restore.
     */
    public MyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_my, container, false);
        getActivity().setTitle("我的");

        avatar = (SyncCircleImageView)view.findViewById(R.id.avatar);
        username = (TextView)view.findViewById(R.id.username);
        userdengji = (TextView)view.findViewById(R.id.userdengji);
        parentusername = (TextView)view.findViewById(R.id.parentusername);
        userbox = (RelativeLayout)view.findViewById(R.id.userbox);
        messagecount = (TextView)view.findViewById(R.id.messagecount);
        allorders = (TextView)view.findViewById(R.id.allorders);
        allorders0 = (TextView)view.findViewById(R.id.allorders0);
        allorders1 = (TextView)view.findViewById(R.id.allorders1);
        allorders2 = (TextView)view.findViewById(R.id.allorders2);
        allorders3 = (TextView)view.findViewById(R.id.allorders3);
        btn_1 = (RelativeLayout)view.findViewById(R.id.btn_1);
        btn_2 = (RelativeLayout)view.findViewById(R.id.btn_2);
        btn_3 = (RelativeLayout)view.findViewById(R.id.btn_3);
        btn_4 = (RelativeLayout)view.findViewById(R.id.btn_4);
        btn_5 = (RelativeLayout)view.findViewById(R.id.btn_5);
        btn_6 = (RelativeLayout)view.findViewById(R.id.btn_6);
        btn_7 = (RelativeLayout)view.findViewById(R.id.btn_7);
        btn_8 = (RelativeLayout)view.findViewById(R.id.btn_8);
        btn_9 = (RelativeLayout)view.findViewById(R.id.btn_9);
        btn_10 = (RelativeLayout)view.findViewById(R.id.btn_10);
        // Must run after every findViewById above, because setAction calls setOnClickListener on
        // each of these fields and would hit a null one otherwise.
        setAction();

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // Draws the header from whatever user info is already cached, so the screen is filled
        // before the network request started in onResume returns.
        refreshdata();
        return view;
    }

    //设置监听动作
    private void setAction() {
        // Each order shortcut opens WebviewActivity with a title and url extra, and only after
        // CheckIsLogin has returned true.
        allorders.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                // CheckIsLogin both tests the login state and, on failure, starts LoginActivity
                // itself, so the handler only has to skip its own navigation.
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing WebviewActivity already on the
                    // task's back stack and delivers the new intent to it, clearing the activities
                    // above it, rather than stacking a second copy.
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "全部订单");
                    goaction.putExtra("url", "http://mall.example/wap/user/myorders");
                    startActivity(goaction);
                }
            }
        });

        allorders0.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "待付款");
                    goaction.putExtra("url", "http://mall.example/wap/user/myorders/status/0");
                    startActivity(goaction);
                }
            }
        });

        allorders1.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "待收货");
                    goaction.putExtra("url", "http://mall.example/wap/user/myorders/status/1");
                    startActivity(goaction);
                }
            }
        });

        allorders2.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "待评价");
                    // The status number in this URL does not follow the widget suffix: allorders2
                    // asks for status 3, while allorders3 asks for status 2.
                    goaction.putExtra("url", "http://mall.example/wap/user/myorders/status/3");
                    startActivity(goaction);
                }
            }
        });

        allorders3.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "退货/售后");
                    goaction.putExtra("url", "http://mall.example/wap/user/myorders/status/2");
                    startActivity(goaction);
                }
            }
        });

        //我的代理
        btn_1.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "我的代理");
                    goaction.putExtra("url", "http://mall.example/wap/user/myagents");
                    startActivity(goaction);
                }
            }
        });

        //我的线下商
        btn_2.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "我的线下商");
                    goaction.putExtra("url", "http://mall.example/wap/user/myoffline");
                    startActivity(goaction);
                }
            }
        });

        //分享有奖
        btn_3.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "分享有奖");
                    goaction.putExtra("url", "http://mall.example/wap/user/myqrcode");
                    startActivity(goaction);
                }
            }
        });

        //我的钱包
        btn_4.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    // Opens a native activity instead of a web page, so no title or url extra is
                    // passed.
                    Intent goaction = new Intent(getActivity(),MyWalletActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(goaction);
                }
            }
        });

        //充值
        btn_5.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),ChongzhiActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(goaction);
                }
            }
        });

        //我的团队
        btn_6.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "我的团队");
                    goaction.putExtra("url", "http://mall.example/wap/user/mymembers");
                    startActivity(goaction);
                }
            }
        });

        //我的消息
        btn_7.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),MessageActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(goaction);
                }
            }
        });

        //收货地址
        btn_8.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                if(CheckIsLogin()){
                    Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    goaction.putExtra("title", "收货地址");
                    goaction.putExtra("url", "http://mall.example/wap/user/myaddress");
                    startActivity(goaction);
                }
            }
        });

        //客服中心
        btn_9.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                // The only shortcut with no login check; it opens even when userid is 0.
                Intent goaction = new Intent(getActivity(),WebviewActivity.class);
                goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                goaction.putExtra("title", "客服中心");
                goaction.putExtra("url", "http://mall.example/wap/index/servicecenter");
                startActivity(goaction);
            }
        });

        //系统设置
        btn_10.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                // Tests userid > 0 directly instead of calling CheckIsLogin, which tests userid ==
                // 0. Logged-out users are sent to LoginActivity here as well.
                if(BlbApplication.getInstance().getUserid()>0) {
                    Intent goaction = new Intent(getActivity(), ShezhiActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(goaction);
                }else{
                    Intent goaction = new Intent(getActivity(), LoginActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(goaction);
                }
            }
        });

        //个人资料
        userbox.setOnClickListener(new View.OnClickListener() {// 设置监听点击事件
            public void onClick(View v) {
                // Tapping the header follows the same rule as btn_10: ShezhiActivity when userid >
                // 0, LoginActivity otherwise.
                if(BlbApplication.getInstance().getUserid()>0) {
                    Intent goaction = new Intent(getActivity(), ShezhiActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(goaction);
                }else{
                    Intent goaction = new Intent(getActivity(), LoginActivity.class);
                    goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(goaction);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Reached from the swipe gesture and from onResume; both paths end in getData's callback,
        // which stops the spinner.
        getData();
    }

    //获取用户信息
    private void getData(){
        // Requests the profile for the current userid; the listener receives a TaskResult whose
        // retObj is cast to User on success.
        NetworkController.GetUserinfo(getActivity(), BlbApplication.getInstance().getUserid(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // The spinner is stopped first, whatever the outcome, so a failed request does not
                // leave it running.
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure nothing is stored, and the code falls through to refreshdata, which
                // redraws from the previously cached user info.
                if (taskResult == null || taskResult.retObj==null) {//获取数据失败
                } else {
                    User response = (User) taskResult.retObj;
                    if (response != null) {
                        // Replaces the app-wide user info, which refreshdata and other screens
                        // read, so the new values show everywhere.
                        BlbApplication.setUserinfo(response);
                        // Badge rule: a count of 3 shows "3" and makes the badge visible; a count
                        // of 0 or less resets the text to "0" and hides the badge.
                        if(response.getMessagecount()>0){
                            messagecount.setText(String.valueOf(response.getMessagecount()));
                            messagecount.setVisibility(View.VISIBLE);
                        }else{
                            messagecount.setText("0");
                            messagecount.setVisibility(View.GONE);
                        }
                        // Opens the local database named "weigouhui", with debug enabled, and
                        // overwrites the stored row whose userid matches the current one. The
                        // where clause is built by concatenating the numeric id.
                        FinalDb db = FinalDb.create(BlbApplication.getInstance(), "weigouhui",true);
                        db.update(response,"userid = "+BlbApplication.getInstance().getUserid());//更新记录
                    }
                }
                // Runs on success and on failure, so the header always reflects the latest cached
                // state once a request finishes.
                refreshdata();
            }
        });
    }

    //同步数据
    private void refreshdata() {
        // Logged-in branch assumes getUserinfo returns a user whenever userid > 0; it leaves the
        // message badge alone, since getData controls it.
        if(BlbApplication.getInstance().getUserid()>0){
            username.setText(BlbApplication.getUserinfo().getNickname());
            userdengji.setText("等级："+BlbApplication.getUserinfo().getGrade());
            avatar.loadImageFromURL(BlbApplication.getUserinfo().getAvatar());
            parentusername.setText("推荐人："+BlbApplication.getUserinfo().getParent_nickname());
            parentusername.setVisibility(View.VISIBLE);
            userdengji.setVisibility(View.VISIBLE);
        }else{
            // Logged-out state: placeholder name, default avatar resource, and badge, referrer and
            // grade hidden, so details from a previous session do not linger.
            username.setText("请登录");
            avatar.loadImageFromURL(null, R.mipmap.goodsdefault);
            messagecount.setVisibility(View.GONE);
            parentusername.setVisibility(View.GONE);
            userdengji.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始运行动画
        this.mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // Starts a fresh user-info fetch each time the screen becomes visible again, for example
        // after returning from login or settings.
        this.onRefresh();
        // Paired with the onPause call below for Umeng session tracking; removing either one
        // breaks the pairing.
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

    //用户是否登录验证
    public boolean CheckIsLogin(){
        boolean result = true;
        if(BlbApplication.getInstance().getUserid()==0){//未登录时跳转到登录页
            Intent goaction = new Intent(getActivity(),LoginActivity.class);
            goaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(goaction);
            result = false;
        }
        return result;
    }
}
