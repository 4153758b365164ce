/*
 * Declares the network operations the app's screens call, each taking a what code and a
 * UIresultListener. Most methods also take a map of form parameters and an endpoint path. A few
 * drop the parameter map, some add maps of files for multipart uploads, and the download methods
 * add values such as a uid, an avatar version, a thumbnail selector or a file id. HttpRequest's
 * builders pass what back through onDataChanged so one listener can tell replies apart, while
 * their error callbacks get a status code instead.
 */
package com.zaldavia.yixin.mergency.center.android.http.volley;

import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;

public interface RequestManager {
	/**
	 * final on interface parameters does not bind any implementation; each implementing method
	 * chooses its own modifiers.
	 */
	void bindingMailboxForAccount(final HashMap<String, String> params, final int what, final String path,final UIresultListener listener);
	void commentScene(HashMap<String, String> params,int what, String path,UIresultListener listener);
	void getCommentLocaleScore(HashMap<String, String> params,int what, String path,UIresultListener listener);
	/**
	 * uid is a boxed Long while HttpRequest.downFile takes a long, so passing it there unboxes it,
	 * and a null uid would throw NullPointerException.
	 */
	void fileDown(final HashMap<String, String> params, final Long uid,final int what, final String path,final UIresultListener listener);
	void userResetPasswordCommit(HashMap<String, String> params,int what, String path,UIresultListener listener);
	void userLoginMethod(HashMap<String, String> params,int what, String path,UIresultListener listener);
	/**
	 * userInfoMap and url play the same roles as params and path elsewhere; only the names differ.
	 */
	void user_auth_apply(HashMap<String, String> userInfoMap, int what, String url,
			UIresultListener listener);
	void getUserApplyAuthInfo(HashMap<String, String> userInfoMap, int what, String url,
			UIresultListener listener);
	void checkAppUpdate(HashMap<String, String> params,int what, String path,UIresultListener listener);

	void changePw(HashMap<String, String> params,int what, String path,UIresultListener listener);

	void cleanWarning(HashMap<String, String> params,int what, String path,UIresultListener listener);

	void getMonitoring(HashMap<String, String> params,int what, String path,UIresultListener listener);
	
	void getMonitoringRoute(HashMap<String, String> params,int what, String path,UIresultListener listener);

	void addScene(HashMap<String, String> params,int what, String path,UIresultListener listener);
	
	void getTheCharts(HashMap<String, String> params,int what, String path,UIresultListener listener);
	
	void getMyChart(HashMap<String, String> params,int what, String path,UIresultListener listener);
	
	void addFriend(HashMap<String, String> params,int what, String path,UIresultListener listener);

	void delFriend(HashMap<String, String> params, int what, String path, UIresultListener listener);

	/**
	 * Takes no path, and its order (params, pav, uid) differs from HttpRequest.downAvatar, which
	 * takes path, pav, params, uid.
	 */
	void downAvatar(HashMap<String, String> params,int pav,Long uid, int what, UIresultListener listener);

	void getPersonalInfo(final HashMap<String, String> params, final int what, final String path, final UIresultListener listener);

	void send_sosmsg(HashMap<String, String> params, int what, String path, UIresultListener listener);

	void userRegisterAuthCode(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void userRegister(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void userSignIn(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void getOwerFragment(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	/**
	 * No listener is involved, so the result reaches iv only. The int width widens automatically
	 * to the float that HttpRequest.loadImg takes.
	 */
	void loadImg(String url, ImageView iv, int width, boolean isScale);
	
	void judgeWhetherCompleteTask(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void getFriendsVersionInfo(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void getFriendsTagInfo(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void getFriendsBaseInfo(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void changeMyFriendState(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void setLinkMan(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void aliPay(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void unionPay(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
    
	void AuthCode(HashMap<String, String> params, int what, String path,final UIresultListener listener);

	/**
	 * Takes no parameter map, like getMyFriendsLBS, getStraws, getStraw, getSmsMessageInfo and
	 * getAllVolunteer.
	 */
	void getWantMonitoring(int what, String path, UIresultListener listener);
	void getMyFriendsLBS( int what, String path, UIresultListener listener);
	
	void getStraws(int what, String path, UIresultListener listener);
	
	void getStraw(int what, String path, UIresultListener listener);

	void setStraw(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void getFence(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void setFence(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void getSmsMessageInfo(int what, String path, UIresultListener listener);

	void delUserAddFriendsInfo(HashMap<String, String> params, int what, String path, UIresultListener listener);



	void getRescueCard(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void setRescueCard(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void setRescueCard_linkman(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	void setOrgActive(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void confirmFriend(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void setOrgApply(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void getOrgActivedetail(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void getSceneInfo(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void getSceneDesc(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void getSceneComment(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void uploadAddressBook(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void uploadLocation(HashMap<String, String> params,
			int what, String path, UIresultListener listener);
	
	/**
	 * Here params come before files, while putNewConsultation and the upload methods below take
	 * files first. The two maps have different value types, so swapping them fails to compile.
	 */
	void publishSceneInfo(HashMap<String, String> params, HashMap<String, File> files,
			final int what, String path, final UIresultListener listener);

	
	void getAllVolunteer(int what, String path, UIresultListener listener);

	/**
	 * thumbnail and fileId match HttpRequest.downFileDDDoctor, where saveToSDCard uses thumbnail
	 * to pick the target file. There is no path parameter.
	 */
	void fileDownDDDoctor(HashMap<String, String> params, int thumbnail,
			String fileId, int what, UIresultListener listener);

	void getMyGuardInfo(HashMap<String, String> params, int what, String path, UIresultListener listener);

	void setMonitoringOnoff(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void getAD(HashMap<String, String> params, int what, String path, UIresultListener listener);

	void putNewConsultation(HashMap<String, File> files, HashMap<String, String> params, final int what, String path, UIresultListener listener);

	void getUserPhone(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void updateSOSState(HashMap<String, String> params,
			int what, String path, UIresultListener listener);


	void updateUserInfo(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void getUserEmailInfoState(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void userfindPassWordMsg(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	/**
	 * Files first, then params, the same order as HttpRequest.uploadFile.
	 */
	void uploadAuthImageInfo(HashMap<String, File> files, HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	/**
	 * The thumbnail selector comes after path here. In HttpRequest.saveToSDCard, values 1 to 5
	 * each pick a file and any other value writes nothing.
	 */
	void getUserAuthImagesInfo(HashMap<String, String> params,
			int what, String path, int thumbnail, UIresultListener listener);

	void uploadLogo(HashMap<String, File> files, HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void getUserQuestion(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void getUserQuestionDetailInfo(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void setUserQuestion(HashMap<String, File> files, HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void answerUserQuestion(HashMap<String, File> files, HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void uploadUserPhoto(HashMap<String, File> files, HashMap<String, String> params,
			int what, String path, UIresultListener listener);

	void checkUserSigned(HashMap<String, String> params,
			int what, String path, UIresultListener listener);

}
