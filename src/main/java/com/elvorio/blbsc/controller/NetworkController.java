/*
 * Sends shop backend requests for accounts, WeChat login and binding, wallet and payment info,
 * messages, home and wholesale data, categories, the cart and verification codes. Each public
 * method fills a fresh NameValuePair list, builds the endpoint by putting three path segments into
 * _URL, and picks a parser for the reply. It then hands everything to a private helper, which
 * creates a RequestTask, stores "url" and "httpmethod" in TaskParams, attaches the listener and
 * calls execute. The public methods return nothing, so the listener is the caller's only handle on
 * the outcome.
 */
package com.elvorio.blbsc.controller;

import android.content.Context;

import com.elvorio.blbsc.BlbApplication;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.model.WxUserInfo;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.RequestTask;
import com.elvorio.blbsc.network.TaskParams;
import com.elvorio.blbsc.parser.BannerListParser;
import com.elvorio.blbsc.parser.BaseParser;
import com.elvorio.blbsc.parser.CartInfoParser;
import com.elvorio.blbsc.parser.CategoryListParser;
import com.elvorio.blbsc.parser.GoodsListParser;
import com.elvorio.blbsc.parser.IParser;
import com.elvorio.blbsc.parser.IndexInfoParser;
import com.elvorio.blbsc.parser.MessageListParser;
import com.elvorio.blbsc.parser.OrderPayInfoParser;
import com.elvorio.blbsc.parser.UserAccountInfoParser;
import com.elvorio.blbsc.parser.UserInfoParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络控制类
 * 
 */
public class NetworkController {

	// 网络请求的url
	private static final String _URL = "https://shop-api.example/%s/%s/%s";
	

	
	/**
	 * Builds a plain GET task for a ready-made URL and returns it, so the caller can keep a handle
	 * on the running task. The third constructor argument is null, the same as in every POST
	 * helper here. No token is added: GET helpers send no form list, so anything the server needs
	 * must already be in the URL.
	 */
	private static RequestTask doGet(Context context, String url,
			IParser parser, ITaskFinishListener listener) {
		// The parser is tied to the task at construction, so a task can only produce the response
		// type that this parser builds.
		RequestTask task = new RequestTask(context, parser, null);
		TaskParams params = new TaskParams();
		params.put("url", url);
		params.put("httpmethod", "GET");
		task.setTaskFinishListener(listener);
		// execute is the last step, after the URL, method and listener are set, so the task starts
		// with everything in place.
		task.execute(params);
		
		return task;
	}

	/**
	 * Same as the first doGet, but calls setType before execute, so the task knows the type tag
	 * when it runs. The order of the type and listener arguments is what tells this overload apart
	 * from the void one below.
	 */
	private static RequestTask doGet(Context context, String url,String type,
			IParser parser, ITaskFinishListener listener) {
		RequestTask task = new RequestTask(context, parser, null);
		task.setType(type);
		TaskParams params = new TaskParams();
		params.put("url", url);
		params.put("httpmethod", "GET");
		task.setTaskFinishListener(listener);
		task.execute(params);
		
		return task;
	}
	
	/**
	 * Matches the typed doGet above, but returns nothing; the type comes last in the argument
	 * list, which is the only thing that selects this overload over the returning one.
	 */
	private static void doGet(Context context, String url, IParser parser,
			ITaskFinishListener listener,String type) {
		RequestTask task = new RequestTask(context, parser, null);
		task.setType(type);
		TaskParams params = new TaskParams();
		params.put("url", url);
		params.put("httpmethod", "GET");
		task.setTaskFinishListener(listener);
		task.execute(params);
	}
	
	/**
	 * POST helper that also tags the task with a type string; apart from setType it follows the
	 * same steps as the untyped doPost below, including the token append.
	 */
	private static void doPost(Context context, String url, List<NameValuePair> list, IParser parser,
			ITaskFinishListener listener,String type) {
		RequestTask task = new RequestTask(context, parser, null);
		task.setType(type);
		TaskParams params = new TaskParams();
		params.put("url", url);
		params.put("httpmethod", "POST");
		// Appends the token to the caller's list, so the list passed in is changed. Because the
		// token is added last, it follows every field the caller put in. A caller that reuses one
		// list for two requests would carry two token pairs.
		list.add(new BasicNameValuePair("token", BlbApplication.getInstance().getToken()));	
		task.setPostParams(list);
		task.setTaskFinishListener(listener);
		task.execute(params);
	}
	
	/**
	 * The POST path used by every public method in this class. It sets the method to "POST",
	 * appends the current token from BlbApplication, hands the list to the task as form
	 * parameters, and executes. For calls that pass an empty list, such as ReadAllMessage or
	 * getIndexdata, the token is the only parameter sent.
	 */
	private static void doPost(Context context, String url, List<NameValuePair> list, IParser parser,
			ITaskFinishListener listener) {
		RequestTask task = new RequestTask(context, parser, null);
		TaskParams params = new TaskParams();
		params.put("url", url);
		params.put("httpmethod", "POST");
		// The token is read when the request is built, not when the task runs, so it is whatever
		// BlbApplication holds at that moment, for example just after login.
		list.add(new BasicNameValuePair("token", BlbApplication.getInstance().getToken()));	
		// The post parameters must be set before execute below, or the task would start without
		// the form body.
		task.setPostParams(list);
		task.setTaskFinishListener(listener);
		task.execute(params);
	}
	
	/**
	 * Upload path: the body is a MultipartEntity passed to a four-argument RequestTask
	 * constructor, and the method flag is "POST_FILE" rather than "POST". Unlike doPost, it
	 * appends no token, so any token needed must already be a part of the entity built by the
	 * caller.
	 */
	private static void doFilePost(Context context, String url,
			MultipartEntity multipartEntity, IParser parser,
			ITaskFinishListener listener) {
		RequestTask task = new RequestTask(context, parser, multipartEntity,null);
		TaskParams params = new TaskParams();
		params.put("url", url);
		params.put("httpmethod", "POST_FILE");
		task.setTaskFinishListener(listener);
		task.execute(params);
	}
	
	
	/**
	 * 修改密码
	 * @param context
	 * @param userid		用户ID
	 * @param code			验证码
	 * @param user_pass		新密码
	 * @param confirm_password	重复密码
	 * @param listener
	 */
	public static void Editpasword(Context context,int userid,  String code,String user_pass ,
			String confirm_password,ITaskFinishListener listener) {
		// Each call builds a new list, so the token appended inside doPost never builds up across
		// calls.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("userid", String.valueOf(userid)));
		list.add(new BasicNameValuePair("code", code));
		list.add(new BasicNameValuePair("user_pass", user_pass));
		list.add(new BasicNameValuePair("confirm_password", confirm_password));
		doPost(context, String.format(_URL, "Api","App","editpassword"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	/**
	 * 设置支付密码
	 * @param context
	 * @param userid		用户ID
	 * @param code			验证码
	 * @param pay_pass		新支付密码
	 * @param confirm_password	重复密码
	 * @param listener
	 */
	 	public static void EditPaypasword(Context context,int userid,  String code,String pay_pass ,
			String confirm_password,ITaskFinishListener listener) {
		// Same fields as Editpasword, except that the new secret is sent as pay_pass, and the
		// endpoint is setpaypassword.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("userid", String.valueOf(userid)));
		list.add(new BasicNameValuePair("code", code));
		list.add(new BasicNameValuePair("pay_pass", pay_pass));
		list.add(new BasicNameValuePair("confirm_password", confirm_password));
		doPost(context, String.format(_URL, "Api","App","setpaypassword"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	 	
	/**
	 * Password reset keyed by mobile rather than userid. String.valueOf(mobile) on a String turns
	 * a null mobile into the text "null", while code and the passwords are passed unchanged and
	 * may stay null.
	 */
	public static void Getpasword(Context context, String mobile, String code, String user_pass, String confirm_password, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
		list.add(new BasicNameValuePair("code", code));
		list.add(new BasicNameValuePair("user_pass", user_pass));
		list.add(new BasicNameValuePair("confirm_password", confirm_password));
		doPost(context, String.format(_URL, "Api","App","getpassword"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	
	/**
	 * 登录
	 * @param context
	 * @param username
	 * @param password
	 * @param listener
	 */
	public static void UserLogin(Context context,String username, String password, ITaskFinishListener listener) {
		// The login form sends the username under the key "mobile". UserInfoParser is used because
		// a successful reply carries the user profile.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("mobile", username));
		list.add(new BasicNameValuePair("user_pass", password));
		doPost(context, String.format(_URL, "Api","App","login"), list, new UserInfoParser(), listener);
	}
	
	/**
	 * 注册
	 * @param context
	 * @param mobile		手机号
	 * @param code			验证码
	 * @param user_pass		密码
	 * @param confirm_password	重复密码
	 * @param user_nickname		昵称
	 * @param listener
	 */
	public static void Register(Context context, String mobile,
			String code ,String user_pass ,String confirm_password,String user_nickname,String tuijianma, ITaskFinishListener listener) {
		// Several values go through String.valueOf, which for a null String yields "null". So a
		// missing code is sent as the word "null", while confirm_password, user_nickname and
		// tuijianma are passed as they are.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
		list.add(new BasicNameValuePair("code", String.valueOf(code)));
		list.add(new BasicNameValuePair("user_pass", String.valueOf(user_pass)));
		list.add(new BasicNameValuePair("confirm_password", confirm_password));
		list.add(new BasicNameValuePair("user_nickname",user_nickname));
		list.add(new BasicNameValuePair("tuijianma",tuijianma));
		// Registration uses the same parser as login, so the listener gets user info in the same
		// form.
		doPost(context, String.format(_URL, "Api","App","register"), list, new UserInfoParser(), listener);
	}
	
	
	
	public static void WxUserLogin(Context context, WxUserInfo mWxUserInfo, ITaskFinishListener listener) {
		
		// The fields are copied from the WxUserInfo object one by one. The server key "avatar"
		// takes the value of getHeadimgurl. A null mWxUserInfo would throw before any request is
		// made.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("openid", mWxUserInfo.getOpenid()));
		list.add(new BasicNameValuePair("nickname", mWxUserInfo.getNickname()));
		list.add(new BasicNameValuePair("sex", mWxUserInfo.getSex()));
		list.add(new BasicNameValuePair("province", mWxUserInfo.getProvince()));
		list.add(new BasicNameValuePair("city", mWxUserInfo.getCity()));
		list.add(new BasicNameValuePair("country", mWxUserInfo.getCountry()));
		list.add(new BasicNameValuePair("avatar", mWxUserInfo.getHeadimgurl()));
		list.add(new BasicNameValuePair("unionid", mWxUserInfo.getUnionid()));
		// Logs in with the WeChat profile and parses the reply as user info, like UserLogin.
		doPost(context, String.format(_URL, "Api","App","weixinlogin"), list, new UserInfoParser(), listener);
		
	}
	
	
	
	public static void Bangdingweixin(Context context, WxUserInfo mWxUserInfo, ITaskFinishListener listener) {
		
		// Sends the same eight fields as WxUserLogin, but to bangdingweixin. Only the base
		// envelope is parsed, so the listener learns success or failure but gets no user info.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("openid", mWxUserInfo.getOpenid()));
		list.add(new BasicNameValuePair("nickname", mWxUserInfo.getNickname()));
		list.add(new BasicNameValuePair("sex", mWxUserInfo.getSex()));
		list.add(new BasicNameValuePair("province", mWxUserInfo.getProvince()));
		list.add(new BasicNameValuePair("city", mWxUserInfo.getCity()));
		list.add(new BasicNameValuePair("country", mWxUserInfo.getCountry()));
		list.add(new BasicNameValuePair("avatar", mWxUserInfo.getHeadimgurl()));
		list.add(new BasicNameValuePair("unionid", mWxUserInfo.getUnionid()));
		doPost(context, String.format(_URL, "Api","App","bangdingweixin"), list, new BaseParser(
				BaseResponse.class),listener);
		
	}
	
	
	/**
	 * 获取账户信息
	 * @param context
	 * @param userid		用户id
	 * @param listener
	 */
	public static void getMyWallet(Context context,int userid, ITaskFinishListener listener) {
		// The userid is sent as text; for example, 42 becomes "42". The account reply is parsed by
		// UserAccountInfoParser.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("userid", String.valueOf(userid)));
		doPost(context, String.format(_URL, "Api","App","getmyaccount"), list, new UserAccountInfoParser(), listener);
	}
	
	/**
	 * 获取当前用户信息
	 * @param context
	 * @param userid		用户id
	 * @param listener
	 */
	public static void GetUserinfo(Context context,int userid,ITaskFinishListener listener) {
		// Fetches the profile for the given userid with the same parser as login, so callers can
		// refresh stored user info after editing it.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("userid", String.valueOf(userid)));
		doPost(context, String.format(_URL, "Api","App","getuserinfo"), list, new UserInfoParser(), listener);
	}
	
	/**
	 * 更新device_token
	 * @param context
	 * @param userid
	 * @param	device_token		
	 * @param	platform			
	 * @param	appversioncode		
	 * @param	appversionname		
	 * @param listener
	 */
	public static void DoUpdateDeviceToken(Context context,int userid, String device_token,String platform,String appversioncode,String appversionname,ITaskFinishListener listener) {
		// The form carries the device token, the platform and both app version values. The userid
		// argument is not added to the list.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("device_token", device_token));
		list.add(new BasicNameValuePair("platform", platform));
		list.add(new BasicNameValuePair("appversioncode", appversioncode));
		list.add(new BasicNameValuePair("appversionname", appversionname));
		doPost(context, String.format(_URL, "Api","App","updatedevicetoken"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	
	/**
	 * 获取订单支付信息
	 * @param context
	 * @param order_id			订单ID
	 * @param payment_id		支付ID
	 * @param listener
	 */
	public static void getPayInfo(Context context, String order_id, int payment_id, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// order_id is already a String, so String.valueOf changes nothing unless it is null, in
		// which case the text "null" is sent. payment_id 3 becomes "3".
		list.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
		list.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
		doPost(context, String.format(_URL, "Api","App","getorderpayinfo"), list, new OrderPayInfoParser(), listener);
	}
	public static void getRechargePayInfo(Context context, String amount, int payment_id, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Like getPayInfo, but sends an amount instead of an order id. OrderPayInfoParser is
		// reused, so both calls hand the listener pay info of the same shape.
		list.add(new BasicNameValuePair("amount", String.valueOf(amount)));
		list.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
		doPost(context, String.format(_URL, "Api","App","getrechargepayinfo"), list, new OrderPayInfoParser(), listener);
	}
	
	/**
	 * 获取消息
	 * @param context
	 * @param listener
	 * @param page			页码
	 */
	public static void getMessageLists(Context context, ITaskFinishListener listener,int page){
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// This call goes to the Wap/User path rather than Api/App. The page number is sent as
		// text; for example, page 2 becomes "2".
		list.add(new BasicNameValuePair("page", String.valueOf(page)));
		doPost(context, String.format(_URL, "Wap","User","ajax_get_mymessage"), list, new MessageListParser(), listener);
	}
	
	/**
	 * 删除消息
	 * @param context
	 * @param id			消息ID
	 * @param userid		用户ID
	 * @param listener
	 */
	public static void DeleteMessage(Context context, int id,int userid, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Only the message id is sent. The userid argument does not go into the form.
		list.add(new BasicNameValuePair("id", String.valueOf(id)));
		doPost(context, String.format(_URL, "Api","App","deletemessage"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	/**
	 * 阅读消息
	 * @param context
	 * @param id			消息ID
	 * @param userid		用户ID
	 * @param listener
	 */
	public static void ReadMessage(Context context, int id,int userid, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Same form as DeleteMessage, but sent to readmessage.
		list.add(new BasicNameValuePair("id", String.valueOf(id)));
		doPost(context, String.format(_URL, "Api","App","readmessage"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	public static void ReadAllMessage(Context context, ITaskFinishListener listener) {
		// The list starts empty. doPost still appends the token, so the token is the whole request
		// body.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		doPost(context, String.format(_URL, "Api","App","readallmessage"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	public static void getIndexdata(Context context, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// IndexInfoParser shapes the home page reply. The request body is only the token.
		doPost(context, String.format(_URL, "Api","App","indexdata"), list, new IndexInfoParser(), listener);
	}
	
	public static void getPifaBanner(Context context, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Sent to the Wap/Wholesale path, with the reply parsed as a banner list.
		doPost(context, String.format(_URL, "Wap","Wholesale","getbanners"), list, new BannerListParser(), listener);
	}
	
	public static void getPifaGoodslists(Context context, int page, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Paged wholesale goods list, parsed by GoodsListParser; page 1 is sent as "1".
		list.add(new BasicNameValuePair("page", String.valueOf(page)));
		doPost(context, String.format(_URL, "Wap","Wholesale","getgoodslists"), list, new GoodsListParser(), listener);
	}
	
	/**
	 * 获取顶级分类
	 */
	public static void getFirstCategory(Context context, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Top-level categories need no field beyond the token. The reply is parsed by the same
		// CategoryListParser used for child categories.
		doPost(context, String.format(_URL, "Wap","Goodscategory","getfirstcategory"), list, new CategoryListParser(), listener);
	}
	
	/**
	 * 获取子分类
	 */
	public static void getSubCategory(Context context, int parent_id, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// parent_id selects whose children are returned. Both category calls share a parser, so
		// the listener handles both replies the same way.
		list.add(new BasicNameValuePair("parent_id", String.valueOf(parent_id)));
		doPost(context, String.format(_URL, "Wap","Goodscategory","getchildcategory"), list, new CategoryListParser(), listener);
	}
	
	/**
	 * 获取购物车中信息
	 */
	public static void getCartLists(Context context, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// The cart endpoint is under Wap/Cart. CartInfoParser turns the reply into cart info.
		doPost(context, String.format(_URL, "Wap","Cart","ajax_get_cart_lists"), list, new CartInfoParser(), listener);
	}
	
	public static void getCartRecGoods(Context context, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// The recommended goods for the cart come from Api/App but use the same GoodsListParser as
		// the wholesale list.
		doPost(context, String.format(_URL, "Api","App","get_cart_rec_goods"), list, new GoodsListParser(), listener);
	}
	
	/**
	 * 删除购物车商品
	 * @param context
	 * @param cart_id 		购物车ID
	 * @param listener
	 */
	public static void DeleteCartItem(Context context, int cart_id, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Deletes one cart line by its id. Only the base envelope is parsed, so the listener must
		// fetch the cart again to see the new contents.
		list.add(new BasicNameValuePair("cart_id", String.valueOf(cart_id)));
		doPost(context, String.format(_URL, "Wap","Cart","delete_cart_item"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	/**
	 * 修改购物车数量
	 * @param context
	 * @param cart_id 		购物车ID
	 * @param number 		商品数量
	 * @param listener
	 */
	public static void EditCartItemNumber(Context context, int cart_id, int number, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("cart_id", String.valueOf(cart_id)));
		// Sends the new quantity as given. For example, cart_id 7 with number 3 posts cart_id="7"
		// and number="3".
		list.add(new BasicNameValuePair("number", String.valueOf(number)));
		doPost(context, String.format(_URL, "Wap","Cart","ChangeNumber"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	/**
	 * 购物车全选
	 * @param context
	 * @param ischecked 	是否选中
	 * @param listener
	 */
	public static void checkAllHandler(Context context, boolean ischecked, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// The boolean is mapped to "1" or "0" before sending. For example, true posts checked="1".
		list.add(new BasicNameValuePair("checked",String.valueOf(ischecked?1:0)));
		doPost(context, String.format(_URL, "Wap","Cart","checkAllHandler"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	/**
	 * 判断购物车中单个选择
	 * @param context	
	 * @param cart_id 		购物车ID
	 */
	public static void checkItemHandler(Context context, int cart_id, boolean ischecked, ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("cart_id", String.valueOf(cart_id)));
		// Uses the same 1/0 mapping as checkAllHandler, plus the cart_id of the single line to
		// change.
		list.add(new BasicNameValuePair("checked", String.valueOf(ischecked?1:0)));
		doPost(context, String.format(_URL, "Wap","Cart","checkItemHandler"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	/**
	 * 获取购物车个数
	 * @param context
	 * @param listener
	 */
	public static void getCartCount(Context context,ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// The count comes back in the base response, since BaseParser with BaseResponse.class is
		// the only parser used here.
		doPost(context, String.format(_URL, "Api","App","getcartcount"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	public static void getMessageCount(Context context,ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Unread message count, read through the base envelope in the same way as getCartCount.
		doPost(context, String.format(_URL, "Api","App","getuserunreadmessagecount"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	/**
	 * 获取验证码
	 * @param context
	 * @param mobile 电话号码
	 * @param listener
	 */
	public static void getCodeReg(Context context,String mobile,ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Asks for a registration code for the given mobile, using the getregcode endpoint rather
		// than getcode.
		list.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
		doPost(context, String.format(_URL, "Api","App","getregcode"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	/**
	 * 获取验证码
	 * @param context
	 * @param mobile 电话号码
	 * @param listener
	 */
	public static void getCode(Context context,String mobile,ITaskFinishListener listener) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		// Same form as getCodeReg, but sent to getcode.
		list.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
		doPost(context, String.format(_URL, "Api","App","getcode"), list, new BaseParser(
				BaseResponse.class), listener);
	}
	
	public static void getWxbangdingInfo(Context context,ITaskFinishListener listener) {
		// The request body is only the token, and only the base envelope is parsed.
		List<NameValuePair> list = new ArrayList<NameValuePair>();	
		doPost(context, String.format(_URL, "Api","App","getwxbangdinginfo"), list, new BaseParser(
				BaseResponse.class), listener);
	}
}
