/*
 * Shows the user's shopping cart as a list loaded from the server, with a grid of recommended
 * goods below it, a select-all box, a running total and a checkout button. Every cart change
 * (quantity, selection, select-all, delete) goes through NetworkController behind a progress
 * dialog, and a successful BaseResponse is followed by getData, so rows are never edited locally
 * and the screen always redraws from the server's reply. The two inner adapters read the
 * fragment's CartLists and TuijianGoodsLists fields directly, so new data reaches the screen by
 * replacing those fields and then calling notifyDataSetChanged. onResume and the pull-to-refresh
 * gesture both go through onRefresh, which starts the cart load and the recommendation load side
 * by side.
 */
package com.elvorio.blbsc.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvorio.blbsc.BlbApplication;
import com.elvorio.blbsc.R;
import com.elvorio.blbsc.WebviewActivity;
import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.model.Cart;
import com.elvorio.blbsc.model.CartInfo;
import com.elvorio.blbsc.model.Goods;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.ToastUtils;
import com.elvorio.blbsc.view.MyListView;
import com.elvorio.blbsc.view.NoScrollGridView;
import com.elvorio.blbsc.view.SyncScaleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout's pull gesture calls onRefresh directly.
 */
public class CartFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both adapters are created once in onCreateView and reused; only their backing lists change.
     */
    private DataAdapter mDataAdapter;
    private DataAdapterRec mDataAdapterRec;
    private MyListView cartlists;
    private NoScrollGridView hot_rec_goods;
    private CheckBox selectall;
    private TextView xuanzhonghuizong;
    private TextView jiesuan;
    private LinearLayout bottom_bar;
    /**
     * Holds the dialog from the latest showProgressDialog call, which dismissProgressDialog later
     * closes.
     */
    private ProgressDialog progressDialog;
    /**
     * Stores param1 in the argument bundle under the key "agrs1", which the framework keeps when
     * it re-creates the fragment.
     */
    public static CartFragment newInstance(String param1) {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }
    public CartFragment() {
        // Required empty public constructor
    }

    /**
     * Last cart response that loaded successfully; null until the first load succeeds, and it is
     * not cleared when a later load fails.
     */
    private CartInfo mCartInfo;
    /**
     * Rows shown by DataAdapter; getData swaps in a new list on every callback rather than
     * clearing this one.
     */
    private ArrayList<Cart> CartLists;
    /**
     * Items shown by DataAdapterRec; replaced only when a recommendation response arrives, so a
     * failed load keeps the previous items on screen.
     */
    private ArrayList<Goods> TuijianGoodsLists;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_cart, container, false);
        getActivity().setTitle("购物车");
        cartlists = (MyListView) view.findViewById(R.id.cartlists);
        hot_rec_goods = (NoScrollGridView) view.findViewById(R.id.hot_rec_goods);
        selectall = (CheckBox) view.findViewById(R.id.selectall);
        xuanzhonghuizong = (TextView) view.findViewById(R.id.xuanzhonghuizong);
        jiesuan = (TextView) view.findViewById(R.id.jiesuan);
        bottom_bar = (LinearLayout) view.findViewById(R.id.bottom_bar);
        // The click listener runs after the CheckBox has already toggled itself, so isChecked is
        // the new state the user asked for. If the request fails, nothing resets the box, and it
        // shows the toggled value until the next successful load.
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = selectall.isChecked();
                CartFragment.this.showProgressDialog("数据提交中 ...");
                NetworkController.checkAllHandler(getActivity(), isChecked, new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        CartFragment.this.dismissProgressDialog();
                        // A null result or a null retObj is treated as a network failure: an error
                        // toast is shown and the cart is not reloaded.
                        if (taskResult == null || taskResult.retObj == null) {
                            ToastUtils.error(getActivity(), "网络异常");
                            return;
                        }
                        BaseResponse response = (BaseResponse) taskResult.retObj;
                        // getCode is a boolean success flag; on failure the server's own message
                        // is shown in the toast.
                        if (response.getCode()) {
                            getData();
                        } else {
                            ToastUtils.error(getActivity(), response.getMsg());
                        }
                    }
                });
            }
        });
        // Checkout proceeds only when a cart has loaded and at least one item in it is selected.
        // This also covers a tap before the first load, when mCartInfo is still null. The order
        // form opens in WebviewActivity, which receives its page and screen title as the "url" and
        // "title" extras.
        jiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartInfo != null && mCartInfo.getSelectedcount() > 0) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", "https://shop.example/wap/cart/confirm");
                    intent.putExtra("title", "填写订单");
                    startActivity(intent);
                } else {
                    ToastUtils.error(getActivity(), "暂无选中可结算的商品信息");
                }
            }
        });
        // The lists and adapters are set up before any data loads; the adapters also guard against
        // null lists.
        CartLists = new ArrayList<Cart>();
        TuijianGoodsLists = new ArrayList<Goods>();
        mDataAdapter = new DataAdapter();
        cartlists.setAdapter(mDataAdapter);
        // The list shows R.id.empty whenever the adapter reports zero rows, including after a
        // failed load.
        cartlists.setEmptyView(view.findViewById(R.id.empty));

        mDataAdapterRec = new DataAdapterRec();
        hot_rec_goods.setAdapter(mDataAdapterRec);
        hot_rec_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes TuijianGoodsLists directly, which matches because
                // DataAdapterRec uses the same list in the same order.
                Goods mGoods = TuijianGoodsLists.get(position);
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", mGoods.getGoods_name());
                // The detail page address combines the goods id with the app-wide token held by
                // BlbApplication.
                intent.putExtra("url", "https://shop.example/wap/goods/details/goodsid/" + mGoods.getGoods_id() + "/token/" + BlbApplication.getInstance().getToken());
                startActivity(intent);
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        // The spinner started by this gesture is stopped only in getData's callback.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        return view;
    }

    @Override
    public void onRefresh() {
        // The two requests run independently. Only the cart callback stops the spinner, so the
        // spinner ends when the cart returns, whether or not the recommendations have arrived.
        getData();
        getDataRec();
    }

    /**
     * Reloads the cart from the server and rebuilds everything that depends on it: rows,
     * select-all state, total, checkout enabling and bottom bar visibility. This is the single
     * refresh path that every successful edit calls.
     */
    private void getData() {
        NetworkController.getCartLists(getActivity(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // Stopping the spinner comes first so it also ends when the load fails.
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure this new list stays empty, so the list shows its empty view.
                // mCartInfo and the bottom bar keep their previous state.
                CartLists = new ArrayList<Cart>();
                if (taskResult != null && taskResult.retObj != null) {
                    mCartInfo = (CartInfo) taskResult.retObj;
                    CartLists.addAll(mCartInfo.getCartlists());
                    // setChecked does not fire the OnClickListener, so syncing the box from the
                    // server does not send another select-all request.
                    selectall.setChecked(mCartInfo.isSelectall());
                    // The total comes from the server's goods_amount as is; nothing is summed on
                    // the client.
                    xuanzhonghuizong.setText("合计¥" + mCartInfo.getGoods_amount());
                    // Checkout is enabled only when the server reports at least one selected item,
                    // e.g. a selected count of 0 disables it and 2 enables it.
                    if (mCartInfo.getSelectedcount()>0){
                        jiesuan.setEnabled(true);
                    }else{
                        jiesuan.setEnabled(false);
                    }
                    // The bottom bar with total and checkout is hidden when the cart list is null
                    // or empty, and shown otherwise.
                    if (mCartInfo == null || mCartInfo.getCartlists() == null || mCartInfo.getCartlists().size() <= 0) {
                        bottom_bar.setVisibility(View.GONE);
                    } else {
                        bottom_bar.setVisibility(View.VISIBLE);
                    }
                }
                mDataAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the recommended goods shown in the grid.
     */
    private void getDataRec() {
        NetworkController.getCartRecGoods(getActivity(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult != null && taskResult.retObj != null) {
                    TuijianGoodsLists = new ArrayList<Goods>();
                    // Unchecked cast: retObj must be an ArrayList of Goods for this callback.
                    TuijianGoodsLists.addAll((ArrayList<Goods>) taskResult.retObj);
                    mDataAdapterRec.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // setRefreshing is posted to the view's message queue, so it runs after the current
        // lifecycle call returns rather than immediately.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
        // Reports the screen's resume to the Umeng analytics agent; onPause reports the matching
        // pause.
        MobclickAgent.onResume(this.getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this.getActivity());
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds one Cart per row with quantity buttons, a quantity field, a delete button and a
     * selection box. Each control sends its own request and then reloads the whole cart through
     * getData.
     */
    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 when there is no list, so the empty view shows.
            return CartLists != null ? CartLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return CartLists != null ? CartLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since nothing here relies on stable ids.
            return position;
        }

        /**
         * Listeners are attached on every bind, not only on inflate, so a recycled row's buttons
         * always act on the Cart at its current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Cart mCart = CartLists.get(position);
            // A row is inflated only when there is no recycled view; the ViewHolder in the tag
            // avoids repeating findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_cart, null);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.guigexinghao = (TextView) convertView.findViewById(R.id.guigexinghao);
                holder.jiageshuliang = (TextView) convertView.findViewById(R.id.jiageshuliang);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.thumb = (SyncScaleImageView) convertView.findViewById(R.id.thumb);
                holder.dec = (TextView) convertView.findViewById(R.id.dec);
                holder.inc = (TextView) convertView.findViewById(R.id.inc);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The name and sku text go through Html.fromHtml, so HTML entities in them display as
            // characters.
            holder.title.setText(Html.fromHtml(mCart.getGoods_name()));
            holder.guigexinghao.setText(Html.fromHtml("规格型号：" + mCart.getSku_name()));
            // Builds the price-and-quantity line, e.g. price 12.5 and num 3 give the label
            // followed by "¥12.5 × 3".
            holder.jiageshuliang.setText("价格数量：¥" + Html.fromHtml(String.valueOf(mCart.getPrice()) + " × " + String.valueOf(mCart.getNum())));
            holder.thumb.loadImageFromURL(mCart.getThumb(), R.mipmap.goodsdefault);
            holder.number.setText(Html.fromHtml(String.valueOf(mCart.getNum())));
            // Only is_select == 1 counts as selected; any other value shows the box unchecked.
            holder.checkbox.setChecked(mCart.getIs_select() == 1);
            holder.dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrement is clamped at 1, e.g. num 1 still sends a request with 1. Removing
                    // a row goes through the delete button instead.
                    int number = mCart.getNum() - 1;
                    if (number < 1)
                        number = 1;
                    CartFragment.this.showProgressDialog("数据提交中 ...");
                    NetworkController.EditCartItemNumber(getActivity(), mCart.getCart_id(), number, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            CartFragment.this.dismissProgressDialog();
                            if (taskResult == null || taskResult.retObj == null) {
                                ToastUtils.error(getActivity(), "网络异常");
                                return;
                            }
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if (response.getCode()) {
                                getData();
                            } else {
                                ToastUtils.error(getActivity(), response.getMsg());
                            }
                        }
                    });
                }
            });
            holder.inc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increment is clamped at 9999, e.g. num 9999 sends 9999 again.
                    int number = mCart.getNum() + 1;
                    if (number > 9999)
                        number = 9999;
                    CartFragment.this.showProgressDialog("数据提交中 ...");
                    NetworkController.EditCartItemNumber(getActivity(), mCart.getCart_id(), number, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            CartFragment.this.dismissProgressDialog();
                            if (taskResult == null || taskResult.retObj == null) {
                                ToastUtils.error(getActivity(), "网络异常");
                                return;
                            }
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if (response.getCode()) {
                                getData();
                            } else {
                                ToastUtils.error(getActivity(), response.getMsg());
                            }
                        }
                    });
                }
            });
            // Removal asks for confirmation first. The negative button only closes the dialog; the
            // positive button deletes by cart id and shows the server's message on success before
            // reloading.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示信息");
                    builder.setMessage("确定移除该购物车信息？");
                    builder.setNegativeButton("暂不移除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("继续移除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CartFragment.this.showProgressDialog("数据提交中 ...");
                            NetworkController.DeleteCartItem(getActivity(), mCart.getCart_id(), new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    CartFragment.this.dismissProgressDialog();
                                    if (taskResult == null || taskResult.retObj == null) {
                                        ToastUtils.error(getActivity(), "网络异常");
                                        return;
                                    }
                                    BaseResponse response = (BaseResponse) taskResult.retObj;
                                    if (response.getCode()) {
                                        ToastUtils.success(getActivity(), response.getMsg());
                                        getData();
                                    } else {
                                        ToastUtils.error(getActivity(), response.getMsg());
                                    }
                                }
                            });
                        }
                    });
                    builder.show();
                }
            });
            // Opens an input dialog pre-filled with the current quantity so the user can type a
            // new one.
            holder.number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_number, null);
                    final EditText numbertext = (EditText) dialogView.findViewById(R.id.numbertext);
                    numbertext.setText(String.valueOf(mCart.getNum()));
                    AlertDialog.Builder inputDialog = new AlertDialog.Builder(getActivity());
                    inputDialog.setTitle("修改数量");
                    inputDialog.setView(dialogView);
                    inputDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The keyboard is hidden before dismissing the dialog so it does not
                            // stay up over the list.
                            CartFragment.this.HideKeyboard(numbertext);
                            dialog.dismiss();
                        }
                    });
                    inputDialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CartFragment.this.HideKeyboard(numbertext);
                                    String number = numbertext.getText().toString();
                                    // Ignore empty or non-numeric input
                                    Integer value;
                                    try {
                                        // The input is trimmed and parsed; empty or non-numeric
                                        // text ends the click without sending anything. Unlike dec
                                        // and inc, the parsed value is not clamped here, so, for
                                        // example, 0 or 12000 is sent as typed and the server's
                                        // reply decides the outcome.
                                        value = Integer.valueOf(number.trim());
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    CartFragment.this.showProgressDialog("数据提交中 ...");
                                    NetworkController.EditCartItemNumber(getActivity(), mCart.getCart_id(), value, new ITaskFinishListener() {
                                        @Override
                                        public void onTaskFinished(TaskResult taskResult) {
                                            CartFragment.this.dismissProgressDialog();
                                            if (taskResult == null || taskResult.retObj == null) {
                                                ToastUtils.error(getActivity(), "网络异常");
                                                return;
                                            }
                                            BaseResponse response = (BaseResponse) taskResult.retObj;
                                            if (response.getCode()) {
                                                ToastUtils.success(getActivity(), response.getMsg());
                                                getData();
                                            } else {
                                                ToastUtils.error(getActivity(), response.getMsg());
                                            }
                                        }
                                    });
                                }
                            }).show();
                }
            });
            // The new state is taken from the model's is_select, not from the CheckBox. For
            // example, is_select 1 sends false, and the box's final look comes from the reload
            // that follows.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked;
                    if (mCart.getIs_select() == 1) {
                        isChecked = false;
                    } else {
                        isChecked = true;
                    }
                    CartFragment.this.showProgressDialog("数据提交中 ...");
                    NetworkController.checkItemHandler(getActivity(), mCart.getCart_id(), isChecked, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            CartFragment.this.dismissProgressDialog();
                            if (taskResult == null || taskResult.retObj == null) {
                                ToastUtils.error(getActivity(), "网络异常");
                                return;
                            }
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if (response.getCode()) {
                                getData();
                            } else {
                                ToastUtils.error(getActivity(), response.getMsg());
                            }
                        }
                    });
                }
            });
            return convertView;
        }
        /**
         * Caches the row's child views so getView can bind them without looking them up again.
         */
        private class ViewHolder {
            public TextView title;
            public TextView guigexinghao;
            public TextView jiageshuliang;
            public TextView number;
            public SyncScaleImageView thumb;
            public TextView dec;
            public TextView inc;
            public ImageView delete;
            public CheckBox checkbox;
        }
    }

    /**
     * Binds the recommended goods grid, showing thumbnail, price and name for each item. Taps are
     * handled by the grid's OnItemClickListener in onCreateView, not here.
     */
    private class DataAdapterRec extends BaseAdapter {

        @Override
        public int getCount() {
            return TuijianGoodsLists != null ? TuijianGoodsLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return TuijianGoodsLists != null ? TuijianGoodsLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No click listeners are set here, so a recycled cell only needs its text and image
            // rebound.
            Goods mGoods = TuijianGoodsLists.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(CartFragment.this.getActivity()).inflate(R.layout.view_item_goods, null);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.thumb = (SyncScaleImageView) convertView.findViewById(R.id.thumb);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.thumb.loadImageFromURL(mGoods.getThumb(), R.mipmap.goodsdefault);
            holder.price.setText("￥" + mGoods.getPrice());
            holder.title.setText(Html.fromHtml(mGoods.getGoods_name()));
            return convertView;
        }

        private class ViewHolder {
            public TextView title;
            public SyncScaleImageView thumb;
            public TextView price;
        }
    }


    /**
     * Creates a new dialog on every call rather than reusing the old one. Touches outside it do
     * not close it, but the back key still can, since cancelable is left at its default.
     */
    protected void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // The null check covers a call before any dialog has been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Looks up the input method service through the view's context and hides the keyboard for the
     * view's window. Any exception is caught so a dialog button click still completes.
     */
    protected void HideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {

        }
    }
}
