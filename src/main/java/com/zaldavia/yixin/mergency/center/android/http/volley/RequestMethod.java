/*
 * Builds and queues every HTTP call the app makes to its first-aid server, with one method per
 * endpoint, all behind a single shared instance. Each method follows the same path. It may first
 * run putSS on the caller's parameter map. It then asks HttpRequest for a request bound to a fixed
 * URL, a reply class, and the caller's what code and listener. Finally it tags the request with
 * showprocess and adds it to the inherited mQueue. Nothing is returned, so outcomes reach the
 * caller only through the objects it passed in, normally the UIresultListener. Plain parameter
 * calls use HttpRequest.request, uploads use uploadFile to build a MultipartRequest, and downloads
 * use the downFile, downAvatar, downFileDDDoctor and loadImg helpers.
 */
package com.zaldavia.yixin.mergency.center.android.http.volley;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.zaldavia.yixin.mergency.center.android.entity.AdWarning;
import com.zaldavia.yixin.mergency.center.android.entity.AddNewFriendResult;
import com.zaldavia.yixin.mergency.center.android.entity.LinkManInfo;
import com.zaldavia.yixin.mergency.center.android.entity.UpdateAPKBean;
import com.zaldavia.yixin.mergency.center.android.http.MultipartRequest;
import com.zaldavia.yixin.mergency.center.android.http.volley.result.FileRequest;
import com.zaldavia.yixin.mergency.center.android.http.volley.result.NetworkRequest;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ActivityBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.CustodyBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.DetailUserQuestion;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.EmailStateBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsBaseInfos;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsInfoVersion;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.HideMobiePhoneList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MonitoringList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsLBS;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.OwerStrawInfos;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.RouteList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneCommentList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.StrangerInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.StrawList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.UrlPath;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.UserQuestions;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.UserSign;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.VolunteerList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.WantMonitoringList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.WelfareBeanList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.YinLianBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.OrderBeanList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.OrderMyCharBean;
import com.zaldavia.yixin.mergency.center.android.ui.login.LoginBean;
import com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation.bean.RescueCardInfo;
import com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation.bean.State;
import com.zaldavia.yixin.mergency.center.android.weixinpay.WeiXinPay;

import java.io.File;
import java.util.HashMap;

/**
 * @Description: 请求方法类
 * @FileName: com.zaldavia.yixin.mergency.center.android.http.volley.RequestMethod
 * 
 */
public class RequestMethod extends BaseHttpRequest implements RequestManager {
	/**
	 * The single shared instance. getInstance creates it lazily, and nothing in this class ever
	 * resets it to null.
	 */
	private static RequestMethod method = null;

	/**
	 * The constructor is private, so getInstance is the only way to obtain an object. The Context
	 * goes to the BaseHttpRequest constructor. mQueue and putSS are not declared in this class, so
	 * they come from its supertypes.
	 */
	private RequestMethod(Context mContext) {
		super(mContext);
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 * Only the first call's Context is ever used. For example, getInstance(a) followed by
	 * getInstance(b) returns the object built with a both times, and b is ignored.
	 */
	public static RequestMethod getInstance(Context mContext) {
		if (method == null) {
			method = new RequestMethod(mContext);
		}
		return method;
	}

	/**
	 * Sends the caller's map as given, with no putSS step, and asks for the reply as
	 * UpdateAPKBean. Like every method here, it passes what and listener to HttpRequest unchanged
	 * and returns before any reply arrives.
	 */
	@Override
	public void checkAppUpdate(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/check_update.php", map, UpdateAPKBean.class,
				what, listener);
		// showprocess becomes the request tag, which is the value Volley's cancelAll(tag) matches.
		// A caller can therefore cancel this request by that string.
		request.setTag(showprocess);
		// Adding the request to the queue is the step that starts the call. A request that is
		// built but never added is never sent.
		mQueue.add(request);
	}

	/**
	 * This registration call, like AuthCode and userRegister below, skips putSS, so only the
	 * caller's entries are sent. Object.class means no endpoint-specific reply bean is requested.
	 */
	@Override
	public void userRegisterAuthCode(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/register.php", map, Object.class,
				what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void AuthCode(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/resend_sms.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void userRegister(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/reg_sms_validate.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Login also skips putSS and requests a LoginBean. The parameters are exactly what the caller
	 * put in the map.
	 */
	@Override
	public void userLoginMethod(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/login.php", map, LoginBean.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Both password-reset calls send the caller's map untouched and request only Object.class.
	 */
	@Override
	public void userfindPassWordMsg(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/reset_pw.php", map, Object.class,
				what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void userResetPasswordCommit(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/reset_pw_commit.php", map,
				Object.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * This is the first method to call putSS. It runs on the caller's map before
	 * HttpRequest.request, so anything it adds is present when the request is built. Because the
	 * map is the caller's own object, any added entries also stay in it after return, and reusing
	 * the same map for another call carries them along.
	 */
	@Override
	public void getFriendsVersionInfo(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_friends_version_info.php", map,
				FriendsInfoVersion.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Requests FriendsBaseInfos after putSS. getStraw below expects the same reply type from a
	 * different endpoint.
	 */
	@Override
	public void getFriendsBaseInfo(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_friends_base_info.php", map,
				FriendsBaseInfos.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS, then requests UserQuestions. getUserQuestionDetailInfo fetches a single entry as
	 * DetailUserQuestion.
	 */
	@Override
	public void getUserQuestion(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_user_question.php", map,
				UserQuestions.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);

	}

	/**
	 * Multipart upload that does not run putSS. file maps part names to files and map supplies the
	 * text fields, and both go straight to uploadFile in that order.
	 */
	@Override
	public void putNewConsultation(HashMap<String, File> file,
			HashMap<String, String> map, int what, String showprocess,
			UIresultListener listener) {
		MultipartRequest request = HttpRequest
				.uploadFile(
						"http://api.example/firstaid/1.0/create_user_question_mms.php",
						file,
						map,
						Object.class,
						what,
						listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS, then asks for WelfareBeanList, a reply type no other call in this class uses.
	 */
	@Override
	public void getAD(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_sys_ad.php", map, WelfareBeanList.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Sends the caller's map without putSS, unlike most of the calls that follow.
	 */
	@Override
	public void uploadAddressBook(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/uppb.php", map, Object.class,
				what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS on the caller's map and expects only an Object acknowledgement.
	 */
	@Override
	public void setStraw(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/set_linkman.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Builds its own empty map, so the request carries only what putSS adds. Callers have no way
	 * to pass extra parameters.
	 */
	@Override
	public void getStraws(int what, String showprocess, final UIresultListener listener) {
		HashMap<String, String> map = new HashMap<String, String>();
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_linkman.php", map, StrawList.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests OwerStrawInfos. The name is used as it stands.
	 */
	@Override
	public void getOwerFragment(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_super_power_list.php", map,
				OwerStrawInfos.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS before the request is built, so whatever it adds travels with the caller's own
	 * fields.
	 */
	@Override
	public void delFriend(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/delete_friend.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and expects MonitoringList. getMonitoringRoute below requests RouteList from a
	 * related endpoint.
	 */
	@Override
	public void getMonitoring(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_damoclean_info.php", map,
				MonitoringList.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Same pattern as getStraws: a fresh map filled only by putSS, with the reply requested as
	 * WantMonitoringList.
	 */
	@Override
	public void getWantMonitoring(int what, String showprocess, UIresultListener listener) {
		HashMap<String, String> map = new HashMap<String, String>();
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_linkman_add_friend_list.php", map,
				WantMonitoringList.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests only Object. confirmFriend, which completes a friend request,
	 * instead asks for LinkManInfo.
	 */
	@Override
	public void addFriend(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/wish_add_friend.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Avatar upload that skips putSS, so only the caller's text fields travel with the image.
	 */
	@Override
	public void uploadUserPhoto(HashMap<String, File> file,
			HashMap<String, String> map, int what, String showprocess, UIresultListener listener) {
		MultipartRequest request = HttpRequest
				.uploadFile(
						"http://api.example/firstaid/1.0/update_avatar.php",
						file,
						map,
						Object.class,
						what,
						listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS, then posts the caller's fields and expects an Object acknowledgement.
	 */
	@Override
	public void updateUserInfo(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/update_personal_info.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Takes map before file, the reverse of the other upload methods, yet still passes file first
	 * to uploadFile, so callers must watch the argument order. putSS runs first, so its entries
	 * become part of the multipart text fields.
	 */
	@Override
	public void publishSceneInfo(HashMap<String, String> map,
			HashMap<String, File> file, int what, String showprocess,
			UIresultListener listener) {
		putSS(map);
		MultipartRequest request = HttpRequest
				.uploadFile(
						"http://api.example/firstaid/1.0/create_rescue_scene.php",
						file,
						map,
						Object.class,
						what,
						listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests SceneList. getSceneDesc fetches a single scene as SceneBean.
	 */
	@Override
	public void getSceneInfo(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_rescue_scene_list.php", map, SceneList.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * After putSS, the reply is requested as AdWarning rather than Object, so a location report
	 * gets a typed result back.
	 */
	@Override
	public void uploadLocation(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/update_my_location.php", map, AdWarning.class,
				what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS, then requests DetailUserQuestion for the question identified by the caller's
	 * map.
	 */
	@Override
	public void getUserQuestionDetailInfo(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_user_question_info.php", map,
				DetailUserQuestion.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * setRescueCard and getRescueCard both run putSS. The writer expects Object and the reader
	 * expects RescueCardInfo.
	 */
	@Override
	public void setRescueCard(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/set_rescue_card.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void getSceneDesc(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_rescue_scene_info.php", map, SceneBean.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Takes no parameter map, no putSS and no showprocess. The URL, target view, whdth value and
	 * isScale go straight to HttpRequest.loadImg. The resulting Volley ImageRequest is queued
	 * without a tag, so cancelling by a showprocess string never reaches it.
	 */
	@Override
	public void loadImg(String url, ImageView imageView, int whdth,
			boolean isScale) {
		ImageRequest request = HttpRequest.loadImg(url, imageView, whdth,
				isScale);
		mQueue.add(request);
	}

	/**
	 * Downloads from the avatar endpoint through downFile, passing uid alongside the map.
	 * downAvatar and fileDown2 use the same URL through different helpers, so a change to that
	 * endpoint affects all three.
	 */
	@Override
	public void fileDown(HashMap<String, String> map, Long uid, int what,
						 String showprocess, final UIresultListener listener) {
		putSS(map);

		FileRequest request = HttpRequest.downFile(
				"http://api.example/firstaid/1.0/get_avatar.php", map, uid, what,
				listener);

		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Authentication image upload with no putSS. mapFile and mapString go to uploadFile in the
	 * usual file-then-fields order.
	 */
	@Override
	public void uploadAuthImageInfo(HashMap<String, File> mapFile,
			HashMap<String, String> mapString, int what, String showprocess,
			UIresultListener listener) {
		MultipartRequest request = HttpRequest
				.uploadFile(
						"http://api.example/firstaid/1.0/add_user_auth_images_info.php",
						mapFile,
						mapString,
						Object.class,
						what,
						listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests State. getUserApplyAuthInfo reads the application back with the same
	 * reply type.
	 */
	@Override
	public void user_auth_apply(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/user_auth_apply.php", map, State.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS, then sends the caller's switch parameters and expects only Object.
	 */
	@Override
	public void setMonitoringOnoff(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/set_on_off.php", map, Object.class,
				what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests RouteList for the monitored user selected by the caller's map.
	 */
	@Override
	public void getMonitoringRoute(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_damoclean_lbs_now.php", map, RouteList.class,
				what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void getRescueCard(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_rescue_card.php", map,
				RescueCardInfo.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS, then sends the rescue-card contact fields, expecting Object.
	 */
	@Override
	public void setRescueCard_linkman(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/set_rescue_card_linkman.php", map,
				Object.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * setFence and getFence share the putSS step. The writer expects Object, while the reader asks
	 * for a plain String.
	 */
	@Override
	public void setFence(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/set_user_activity_range.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Downloads through downFileDDDoctor with thumbnail and fileId. There is no showprocess
	 * parameter, so the request is queued without a tag.
	 */
	@Override
	public void fileDownDDDoctor(HashMap<String, String> map,
			final int thumbnail, String fileId, int what,
			final UIresultListener listener) {

		putSS(map);

		FileRequest request = HttpRequest.downFileDDDoctor(
				"http://api.example/firstaid/1.0/get_user_question_mms.php", map, thumbnail,
				fileId, what, listener);

		mQueue.add(request);
	}

	/**
	 * Asks for String.class rather than a bean type, as aliPay and cleanWarning also do.
	 */
	@Override
	public void getFence(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_user_activity_range.php", map, String.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Does not run putSS, unlike confirmFriend, which shares the LinkManInfo reply type.
	 */
	@Override
	public void setLinkMan(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/set_linkman_request.php", map, LinkManInfo.class,
				what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and then requests LinkManInfo, the same type setLinkMan uses without putSS.
	 */
	@Override
	public void confirmFriend(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/confirm_add_friend.php", map, LinkManInfo.class,
				what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS first, so its entries are sent with the caller's message fields. The reply is
	 * requested only as Object.
	 */
	@Override
	public void send_sosmsg(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/send_sosmsg.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Builds a fresh map filled only by putSS. The what code, tag and listener are the only caller
	 * inputs.
	 */
	@Override
	public void getAllVolunteer(int what, String showprocess, UIresultListener listener) {

		HashMap<String, String> map = new HashMap<String, String>();
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_postulant_nums.php", map,
				VolunteerList.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Passes pav to downAvatar ahead of the map. No tag is set, so a showprocess string cannot
	 * cancel this request.
	 */
	@Override
	public void downAvatar(HashMap<String, String> map, int pav, Long uid,
			int what, final UIresultListener listener) {

		putSS(map);

		FileRequest request = HttpRequest.downAvatar(
				"http://api.example/firstaid/1.0/get_avatar.php", pav, map, uid, what,
				listener);

		mQueue.add(request);
	}

	/**
	 * Runs putSS before uploadFile, so the multipart text fields include its entries as well as
	 * the caller's.
	 */
	@Override
	public void setUserQuestion(HashMap<String, File> file,
			HashMap<String, String> map, int what, String showprocess,
			UIresultListener listener) {
		putSS(map);
		MultipartRequest request = HttpRequest
				.uploadFile(
						"http://api.example/firstaid/1.0/set_user_question.php",
						file,
						map,
						Object.class,
						what,
						listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Same upload sequence as setUserQuestion, sent to the answer endpoint. putSS runs before the
	 * request is built.
	 */
	@Override
	public void answerUserQuestion(HashMap<String, File> file,
			HashMap<String, String> map, int what, String showprocess,
			UIresultListener listener) {
		putSS(map);
		MultipartRequest request = HttpRequest
				.uploadFile(
						"http://api.example/firstaid/1.0/answer_user_question.php",
						file,
						map,
						Object.class,
						what,
						listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS, then sends the caller's password fields and expects only Object.
	 */
	@Override
	public void changePw(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/change_pw.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void getUserApplyAuthInfo(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_user_apply_auth_info.php", map, State.class,
				what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * addScene and updateSOSState both run putSS and expect Object, each writing to its own scene
	 * endpoint.
	 */
	@Override
	public void addScene(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/update_rescue_scene_content.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void updateSOSState(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/update_rescue_scene_state.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests HideMobiePhoneList. The name is used as it stands.
	 */
	@Override
	public void getUserPhone(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_user_phone.php", map,
				HideMobiePhoneList.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Payment calls. unionPay asks for YinLianBean, aliPay for a String and weiXinPay for
	 * WeiXinPay, and each runs putSS first.
	 */
	@Override
	public void unionPay(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/eg_union_tn_query.php", map, YinLianBean.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void aliPay(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/eg_alipay_sign.php", map, String.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and asks for a String reply rather than a bean.
	 */
	@Override
	public void cleanWarning(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/clean_warn_info.php", map, String.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * 获取用户授权认证资料
	 */
	@Override
	public void getUserAuthImagesInfo(HashMap<String, String> map,
			final int thumbnail, String fileId, int what,
			final UIresultListener listener) {

		// Reuses downFileDDDoctor with a different URL, so its thumbnail and fileId handling is
		// shared with fileDownDDDoctor. No tag is set here either.
		putSS(map);

		FileRequest request = HttpRequest.downFileDDDoctor(
				"http://api.example/firstaid/1.0/get_user_auth_images_info.php", map, thumbnail,
				fileId, what, listener);

		mQueue.add(request);
	}

	/**
	 * Builds a fresh map filled only by putSS. Despite the name's likeness to getStraws, it calls
	 * a different endpoint and expects FriendsBaseInfos.
	 */
	@Override
	public void getStraw(int what, String showprocess, final UIresultListener listener) {
		HashMap<String, String> map = new HashMap<String, String>();
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_linkman_friend_list_new.php", map, FriendsBaseInfos.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Builds a fresh map filled only by putSS, and the reply is requested as Object.
	 */
	@Override
	public void getSmsMessageInfo(int what, String showprocess, final UIresultListener listener) {
		HashMap<String, String> map = new HashMap<String, String>();
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_sms_message_info.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * getTheCharts and getMyChart both run putSS. They request OrderBeanList and OrderMyCharBean
	 * respectively.
	 */
	@Override
	public void getTheCharts(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_the_charts.php", map, OrderBeanList.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void getMyChart(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_my_chart.php", map, OrderMyCharBean.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * The only call built with HttpRequest.requestAll instead of request. Whatever differs between
	 * those two helpers applies to this endpoint alone. The map again holds only what putSS adds.
	 */
	@Override
	public void getMyFriendsLBS(int what, String showprocess,
			final UIresultListener listener) {
		HashMap<String, String> map = new HashMap<String, String>();
		putSS(map);
		NetworkRequest request = HttpRequest.requestAll(
				"http://api.example/firstaid/1.0/get_my_friends_lbs.php", map, MyFriendsLBS.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Skips putSS and sends the caller's map as it is, expecting AddNewFriendResult.
	 */
	@Override
	public void getFriendsTagInfo(HashMap<String, String> map, int what,
			String showprocess, final UIresultListener listener) {
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_user_add_friends_info.php", map, AddNewFriendResult.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}
	
	 public void fileDown2(HashMap<String, String> map,Long uid, int what,int pav,
             String showprocess, UIresultListener listener) {
        putSS(map);

        FileRequest request = HttpRequest.downFile2(
                "http://api.example/firstaid/1.0/get_avatar.php", map, uid, pav, what,
                listener);
        request.setTag(showprocess);
        mQueue.add(request);
        
     }

	/**
	 * Runs putSS, then sends the caller's state fields and expects Object.
	 */
	@Override
	public void changeMyFriendState(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/change_my_friend_state.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and expects Object. It works on the records that getFriendsTagInfo fetches
	 * without putSS.
	 */
	@Override
	public void delUserAddFriendsInfo(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/del_user_add_friends_info.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	public void weiXinPay(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/eg_weixin.php", map, WeiXinPay.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests SceneCommentList. commentScene below posts a new comment and expects
	 * Object.
	 */
	@Override
	public void getSceneComment(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_rescue_scene_comment_list.php", map, SceneCommentList.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void commentScene(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/add_rescue_scene_comment.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * setOrgApply and setOrgActive both run putSS and expect only Object.
	 */
	@Override
	public void setOrgApply(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/set_org_apply.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Upload without putSS whose reply is UrlPath rather than Object, so the caller receives a
	 * typed result for the uploaded file.
	 */
	@Override
	public void uploadLogo(HashMap<String, File> mapFile,
			HashMap<String, String> map, int what, String showprocess,
			final UIresultListener listener) {
		MultipartRequest request = HttpRequest
				.uploadFile(
						"http://api.example/firstaid/1.0/upload_url_img.php",
						mapFile,
						map,
						UrlPath.class,
						what,
						listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void setOrgActive(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/set_org_active.php", map, Object.class, what,
				listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests ActivityBean for the activity chosen in the caller's map.
	 */
	@Override
	public void getOrgActivedetail(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_org_activedetail.php", map, ActivityBean.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests StrangerInfo.
	 */
	@Override
	public void getPersonalInfo(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_personal_info.php", map, StrangerInfo.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests CustodyBean.
	 */
	@Override
	public void getMyGuardInfo(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_my_guard_info.php", map, CustodyBean.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * checkUserSigned requests UserSign, while userSignIn further down sends the check-in itself
	 * and expects only Object.
	 */
	@Override
	public void checkUserSigned(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/check_user_signed.php", map, UserSign.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS, then sends the caller's mailbox fields and expects Object. getUserEmailInfoState
	 * reads the result as EmailStateBean.
	 */
	@Override
	public void bindingMailboxForAccount(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/binding_mailbox_for_account.php", map, Object.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void getUserEmailInfoState(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_user_email_info_state.php", map, EmailStateBean.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	@Override
	public void userSignIn(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/checkin_everyday.php", map, Object.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
	}

	/**
	 * Runs putSS and requests Object, as getCommentLocaleScore below also does.
	 */
	@Override
	public void judgeWhetherCompleteTask(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/judge_whether_complete_task.php", map, Object.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
		
	}

	@Override
	public void getCommentLocaleScore(HashMap<String, String> map, int what,
			String showprocess, UIresultListener listener) {
		putSS(map);
		NetworkRequest request = HttpRequest.request(
				"http://api.example/firstaid/1.0/get_comment_locale_score.php", map, Object.class, what, listener);
		request.setTag(showprocess);
		mQueue.add(request);
		
	}

}
