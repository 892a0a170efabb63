/*
 * Shows a goods catalogue under a rotating banner gallery, with a search shortcut above it.
 * onCreateView builds the list and its adapter, turns the spinner on and calls onRefresh.
 * onRefresh sends two independent requests, getBanner and getGoods, and each callback stops the
 * spinner. The banner callback rebuilds the AdGalleryHelper inside galleryContainer, and the goods
 * callback replaces GoodsLists and notifies DataAdapter. DataAdapter reads GoodsLists on every
 * call, so replacing the field is enough for the list to pick up new data.
 */
package com.elvorio.blbsc.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvorio.blbsc.BlbApplication;
import com.elvorio.blbsc.R;
import com.elvorio.blbsc.WebviewActivity;
import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.Banner;
import com.elvorio.blbsc.model.Goods;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.view.AdGalleryHelper;
import com.elvorio.blbsc.view.MyListView;
import com.elvorio.blbsc.view.SyncScaleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PifaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout galleryContainer;
    private MyListView goodslists;
    private TextView searchbox;

    /**
     * Current banner gallery; kept so the next refresh can remove its layout before adding a new
     * one.
     */
    private AdGalleryHelper mGalleryHelper;
    private DataAdapter mDataAdapter;



    private static final String ARG_AGRS1 = "agrs1";
    /**
     * Page number passed to the goods request; it is set to 1 in onCreateView, and the shown code
     * never changes it.
     */
    private int page;
    private ArrayList<Goods> GoodsLists;//数据列表
    private ArrayList<Banner> BannerLists;//数据列表

    public static PifaFragment newInstance(String param1) {
        PifaFragment fragment = new PifaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AGRS1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public PifaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pifa, container, false);
        getActivity().setTitle("批发中心");
        page =1;

        goodslists = (MyListView) view.findViewById(R.id.goodslists);
        galleryContainer = (RelativeLayout)view.findViewById(R.id.xiangcetuji);
        searchbox = (TextView)view.findViewById(R.id.searchbox);
        GoodsLists = new ArrayList<Goods>();
        BannerLists = new ArrayList<Banner>();
        mDataAdapter = new DataAdapter();
        goodslists.setAdapter(mDataAdapter);
        goodslists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes GoodsLists directly, which holds because the adapter's
                // count is GoodsLists.size().
                Goods mGoods = GoodsLists.get(position);
                Intent goaction = new Intent(getActivity(), WebviewActivity.class);
                goaction.putExtra("title", mGoods.getGoods_name());
                // The detail URL carries the goods id and the app token, for example goods id 12
                // and token abc give ".../goodsid/12/token/abc".
                goaction.putExtra("url", "https://mall.example/wap/goods/details/goodsid/" + mGoods.getGoods_id() + "/token/"+ BlbApplication.getInstance().getToken());
                startActivity(goaction);
            }
        });

        searchbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                Intent goaction = new Intent(getActivity(), WebviewActivity.class);
                goaction.putExtra("title", "批发商品检索");
                goaction.putExtra("url", "http://mall.example/wap/index/pifasearch");
                startActivity(goaction);
            }
        });

        mSwipeRefreshLayout =(SwipeRefreshLayout)view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        //开始运行动画
        this.mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        this.onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        getBanner();
        getGoods();
    }

    //在线获取数据
    private void getBanner(){
        NetworkController.getPifaBanner(getActivity(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // Both callbacks clear the spinner, so whichever request finishes first hides it
                // while the other may still be loading.
                mSwipeRefreshLayout.setRefreshing(false);
                if(taskResult==null || taskResult.retObj==null){// 操作失败
                }else{
                    // A fresh list is built from the result; an empty banner result leaves the
                    // current gallery untouched.
                    BannerLists = new ArrayList<Banner>();
                    BannerLists.addAll((ArrayList<Banner>) taskResult.retObj);
                    //*****判断是否有广告**********
                    if(BannerLists!=null && BannerLists.size()>0){
                        // The old gallery's layout is removed first so repeated refreshes do not
                        // stack galleries in the container.
                        if(mGalleryHelper != null) {
                            galleryContainer.removeView(mGalleryHelper.getLayout());
                            mGalleryHelper = null;
                        }
                        //显示广告
                        mGalleryHelper = new AdGalleryHelper(galleryContainer.getContext(), BannerLists, 5000);
                        galleryContainer.addView(mGalleryHelper.getLayout());
                        mGalleryHelper.startAutoSwitch();
                    }
                }
            }
        });
    }

    private void getGoods(){
        NetworkController.getPifaGoodslists(getActivity(), page, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                mSwipeRefreshLayout.setRefreshing(false);
                if(taskResult==null || taskResult.retObj==null){// 操作失败
                }else{
                    // The field is replaced rather than cleared in place; the adapter reads it on
                    // each call, so notifyDataSetChanged shows the new list.
                    GoodsLists = new ArrayList<Goods>();
                    GoodsLists.addAll((ArrayList<Goods>) taskResult.retObj);
                    mDataAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /** ListView列表数据绑定 **/
    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as 0 rows.
            return GoodsLists!=null?GoodsLists.size():0;
        }

        @Override
        public Object getItem(int i) {
            return GoodsLists!=null?GoodsLists.get(i):null;
        }

        @Override
        public long getItemId(int i) {
            // Row id is simply the position.
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            //取出第i项Goods数据
            Goods mGoods = GoodsLists.get(i);

            // A row layout is inflated only when there is no recycled view; the ViewHolder stored
            // in its tag saves repeated findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_hgoods, null);
                //把数据保存到viewHolder中
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.introduction = (TextView) view.findViewById(R.id.introduction);
                holder.min_buy = (TextView) view.findViewById(R.id.min_buy);
                holder.thumb = (SyncScaleImageView)view.findViewById(R.id.thumb);
                holder.price = (TextView)view.findViewById(R.id.price);

                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            holder.thumb.loadImageFromURL(mGoods.getThumb(),R.mipmap.goodsdefault);
            // Name and introduction are parsed with Html.fromHtml, so markup in them is rendered
            // rather than shown as raw text.
            holder.title.setText(Html.fromHtml(mGoods.getGoods_name()));
            holder.introduction.setText(Html.fromHtml(mGoods.getIntroduction()));
            holder.min_buy.setText("起购数量："+mGoods.getMin_buy());
            holder.price.setText("￥"+mGoods.getPrice());

            return view;
        }

        /**
         * Caches one row's child views; it is created once per inflated row and read back through
         * getTag.
         */
        private class ViewHolder{
            public SyncScaleImageView thumb;
            public TextView title;
            public TextView introduction;
            public TextView min_buy;
            public TextView price;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
}
