/*
 * Wraps each server operation in one blocking method that builds a request object, turns it into
 * form parameters, posts them to an action URL and parses the reply into a matching response
 * object. Every method except UploadImage follows the same steps. It constructs an XxxReq from a
 * fixed leading integer and the caller's arguments, calls getList() for the NameValuePair list,
 * appends an action name to http_url and posts through the shared MyHttpClient. It then calls
 * getResult on a new XxxRes and copies its ret_code into a MyHttpResponse. Those methods catch any
 * Exception and return null, so callers must check for null before reading retCode or retObject.
 * UploadImage instead posts a file to a separate upload URL and returns the raw reply string.
 */
package com.example.youshi.net;

import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.net.httpReq.CompanySearchReq;
import com.example.youshi.net.httpReq.CompleteUseInfoReq;
import com.example.youshi.net.httpReq.DeleteMessageReq;
import com.example.youshi.net.httpReq.DoFavMessageReq;
import com.example.youshi.net.httpReq.FeedBackReq;
import com.example.youshi.net.httpReq.GetAllMessageReq;
import com.example.youshi.net.httpReq.GetCompanyAdReq;
import com.example.youshi.net.httpReq.GetCompanyCategoryReq;
import com.example.youshi.net.httpReq.GetCompanyFromIdReq;
import com.example.youshi.net.httpReq.GetCompanyFromProductReq;
import com.example.youshi.net.httpReq.GetCompanyPImageReq;
import com.example.youshi.net.httpReq.GetContactNewDetailReq;
import com.example.youshi.net.httpReq.GetContactNewTipReq;
import com.example.youshi.net.httpReq.GetFavMessageReq;
import com.example.youshi.net.httpReq.GetMessageCategoryReq;
import com.example.youshi.net.httpReq.GetMessageDetailFromIdReq;
import com.example.youshi.net.httpReq.GetMessageFromCategoryReq;
import com.example.youshi.net.httpReq.GetMessageFromCompanyReq;
import com.example.youshi.net.httpReq.GetMessageFromProductReq;
import com.example.youshi.net.httpReq.GetMessageImageReq;
import com.example.youshi.net.httpReq.GetMyMessageReq;
import com.example.youshi.net.httpReq.GetMyNewsReq;
import com.example.youshi.net.httpReq.GetProductCategoryReq;
import com.example.youshi.net.httpReq.GetProductImagesReq;
import com.example.youshi.net.httpReq.GetProductsFromCategoryReq;
import com.example.youshi.net.httpReq.GetProductsFromCompanyReq;
import com.example.youshi.net.httpReq.GetSystemImgReq;
import com.example.youshi.net.httpReq.GetSystemNewReq;
import com.example.youshi.net.httpReq.GlobalAdReq;
import com.example.youshi.net.httpReq.HostAdReq;
import com.example.youshi.net.httpReq.LogReq;
import com.example.youshi.net.httpReq.LoginReq;
import com.example.youshi.net.httpReq.MessageSearchReq;
import com.example.youshi.net.httpReq.MessageSetTopReq;
import com.example.youshi.net.httpReq.ModifyPwdReq;
import com.example.youshi.net.httpReq.NearbyCompanyReq;
import com.example.youshi.net.httpReq.ProductSearchReq;
import com.example.youshi.net.httpReq.PublishMessageTextReq;
import com.example.youshi.net.httpReq.RecommendCompanyReq;
import com.example.youshi.net.httpReq.RegisterReq;
import com.example.youshi.net.httpReq.SendCommentReq;
import com.example.youshi.net.httpReq.ShareReq;
import com.example.youshi.net.httpReq.SystemSettingReq;
import com.example.youshi.net.httpReq.UpdateReq;
import com.example.youshi.net.httpRes.CompanySearchRes;
import com.example.youshi.net.httpRes.CompleteUseInfoRes;
import com.example.youshi.net.httpRes.DeleteMessageRes;
import com.example.youshi.net.httpRes.DoFavMessageRes;
import com.example.youshi.net.httpRes.FeedBackRes;
import com.example.youshi.net.httpRes.GetAllMessageRes;
import com.example.youshi.net.httpRes.GetCompanyAdRes;
import com.example.youshi.net.httpRes.GetCompanyCategoryRes;
import com.example.youshi.net.httpRes.GetCompanyFromIdRes;
import com.example.youshi.net.httpRes.GetCompanyFromProductRes;
import com.example.youshi.net.httpRes.GetCompanyPImageRes;
import com.example.youshi.net.httpRes.GetContactNewDetailRes;
import com.example.youshi.net.httpRes.GetContactNewTipRes;
import com.example.youshi.net.httpRes.GetFavMessageRes;
import com.example.youshi.net.httpRes.GetMessageCategoryRes;
import com.example.youshi.net.httpRes.GetMessageDetailFromIdRes;
import com.example.youshi.net.httpRes.GetMessageFromCategoryRes;
import com.example.youshi.net.httpRes.GetMessageFromCompanyRes;
import com.example.youshi.net.httpRes.GetMessageFromProductRes;
import com.example.youshi.net.httpRes.GetMessageImageRes;
import com.example.youshi.net.httpRes.GetMyMessageRes;
import com.example.youshi.net.httpRes.GetMyNewsRes;
import com.example.youshi.net.httpRes.GetProductCategoryRes;
import com.example.youshi.net.httpRes.GetProductImagesRes;
import com.example.youshi.net.httpRes.GetProductsFromCategoryRes;
import com.example.youshi.net.httpRes.GetProductsFromCompanyRes;
import com.example.youshi.net.httpRes.GetSystemImgRes;
import com.example.youshi.net.httpRes.GetSystemNewRes;
import com.example.youshi.net.httpRes.GlobalAdRes;
import com.example.youshi.net.httpRes.HostAdRes;
import com.example.youshi.net.httpRes.LogRes;
import com.example.youshi.net.httpRes.LoginRes;
import com.example.youshi.net.httpRes.MessageSearchRes;
import com.example.youshi.net.httpRes.MessageSetTopRes;
import com.example.youshi.net.httpRes.ModifyPwdRes;
import com.example.youshi.net.httpRes.NearbyCompanyRes;
import com.example.youshi.net.httpRes.ProductSearchRes;
import com.example.youshi.net.httpRes.PublishMessageRes;
import com.example.youshi.net.httpRes.RecommendCompanyRes;
import com.example.youshi.net.httpRes.RegisterRes;
import com.example.youshi.net.httpRes.SendCommentRes;
import com.example.youshi.net.httpRes.ShareRes;
import com.example.youshi.net.httpRes.SystemSettingRes;
import com.example.youshi.net.httpRes.UpdateRes;
import com.example.youshi.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Holds the server address fields and one MyHttpClient shared by every call made through an
 * instance. Each method reads only its arguments, http_url or yuming_url, and mMyHttpClient, and
 * keeps nothing from one call to the next.
 */
public class HttpApi {

	/**
	 * Server root, read once per instance from the system property youshi.server, falling back to
	 * the built-in default when the property is unset. It is public and not final, but reassigning
	 * it later has no effect on http_url, which has already been built from it.
	 */
	public String base_url = System.getProperty("youshi.server", "https://api.server.example");
	/**
	 * Read from the same property with the same default as base_url, so the two start equal. Only
	 * UploadImage uses this field, so pointing it elsewhere moves file uploads without moving any
	 * other call.
	 */
	public String yuming_url = System.getProperty("youshi.server", "https://api.server.example");
	/**
	 * Built once during field initialization, which Java runs in textual order, so base_url is
	 * already set here. Declaring this field above base_url would be rejected by the compiler as
	 * an illegal forward reference. Every method except UploadImage appends an action name to it:
	 * with root R, registration posts to R + "/index.php?g=Home&m=AppDefault&a=Register".
	 */
	public String http_url = base_url + "/index.php?g=Home&m=AppDefault&a=";

	/**
	 * The single client every request goes through. It is created in the constructor and is
	 * public, so replacing it changes the client used by all later calls on this instance.
	 */
	public MyHttpClient mMyHttpClient;

	public HttpApi() {
		// Creates the client eagerly, so it exists before any method runs. The field initializers
		// above have already run by the time this body executes, so the URLs are set as well.
		mMyHttpClient = new MyHttpClient();
	}

	/**
	 * 注册
	 * 
	 * @param use_name
	 *            用户名
	 * @param pwd
	 *            密码
	 * @return
	 */
	public MyHttpResponse youShiRegister(String use_name, String pwd) {
		// The whole exchange sits inside one try. Any Exception from building the request,
		// posting, or parsing the reply therefore produces a null return rather than a partly
		// filled MyHttpResponse. The response object is returned only after both retCode and
		// retObject are set.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			// The password is never placed in the request as typed; the request receives the value
			// Utils.getMd5 returns for it. Login and modifyPwd do the same, so any change to how
			// passwords are transformed must be made in all three together.
			RegisterReq httpReq = new RegisterReq(101,
					use_name, Utils.getMd5(pwd));
			// getList() turns the request's fields into the form parameter list that
			// httpPostFromNetOne sends.
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "Register";
			// Blocks until the client returns the reply or throws. The raw reply string is kept
			// only long enough to parse it.
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			RegisterRes httpRes = new RegisterRes();
			// getResult fills the response object from the raw string. ret_code is read only after
			// this call, so the copied value reflects the parsed reply.
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			// retCode is copied out so callers can check the outcome without casting. retObject
			// still carries the full RegisterRes for reading any other parsed fields.
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			// Swallows the exception without logging, so a caller receiving null cannot tell a
			// network failure from a parse failure.
			return null;
		}
	}

	/**
	 * 登录
	 * 
	 * @param user_name
	 *            用户名
	 * @param pwd
	 *            密码
	 * @return
	 */
	public MyHttpResponse Login(int user_type, String user_name, String pwd,
			String wei_id, String qq_id) {
		// Same flow as registration, with user_type, wei_id and qq_id passed through unchanged to
		// LoginReq alongside the user name and transformed password. No argument is checked here,
		// so null ids go straight to the request object.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			LoginReq httpReq = new LoginReq(102, user_type,
					user_name, Utils.getMd5(pwd), wei_id, qq_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "Login";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			LoginRes httpRes = new LoginRes();
			// The reply is parsed into LoginRes and returned as retObject. A caller wanting more
			// than retCode must cast retObject back to LoginRes.
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 完善个人资料
	 * 
	 * @param user_id
	 *            用户id
	 * @param contact
	 *            用户昵称
	 * @param tel
	 *            联系电话
	 * @param company
	 *            公司名称
	 * @param addr
	 *            公司地址
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param img
	 *            头像地址
	 * @return
	 */
	public MyHttpResponse UserInfoModify(int user_id, String contact,
			String tel, String company, String addr, double lat, double lon,
			String img) {
		// Sends the profile fields to the UserModify action. lat and lon travel as doubles into
		// CompleteUseInfoReq, and img is a string passed unchanged. This method uploads nothing
		// itself; UploadImage is the separate call that posts a file.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			CompleteUseInfoReq httpReq = new CompleteUseInfoReq(
					103, user_id, contact, tel, company,
					addr, lat, lon, img);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "UserModify";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			CompleteUseInfoRes httpRes = new CompleteUseInfoRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param pFile
	 *            文件
	 * @return
	 */
	public String UploadImage(String pFile) {
		// Uses yuming_url rather than http_url, with a path whose module is AppPublic, so this
		// request does not go through the AppDefault actions the other methods call.
		String localUrl = yuming_url + "/index.php?g=Home&m=AppPublic&a=upload";
		// The path is wrapped in a File without checking that it exists. What happens for a
		// missing file depends on httpPostFile.
		File localFile = new File(pFile);
		// Unlike every other method there is no try block here, so any exception from the client
		// propagates to the caller. The reply is returned as a raw string, with no response object
		// or retCode.
		String UploadRes = mMyHttpClient.httpPostFile(localUrl, localFile);
		// The raw reply is logged under the tag UploadImage before being returned, whatever it
		// contains.
		ReleaseManager.printLog("UploadImage", UploadRes);
		return UploadRes;
	}

	/**
	 * 获取首页广告
	 */
	public MyHttpResponse getHomeAd() {
		// Takes no arguments, so HostAdReq is built from its fixed integer alone. The GetHome
		// reply is parsed into HostAdRes.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			HostAdReq httpReq = new HostAdReq(105);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetHome";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			HostAdRes httpRes = new HostAdRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取全局广告
	 */
	public MyHttpResponse getGlobalAd() {
		// Identical in shape to getHomeAd apart from the request and response classes and the
		// GetGlobalAd action. A null return means some step failed.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GlobalAdReq httpReq = new GlobalAdReq(106);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetGlobalAd";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GlobalAdRes httpRes = new GlobalAdRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取系统设置
	 */
	public MyHttpResponse getSysSetting() {
		// Posts only the fixed integer to GetSysSetting. Callers read the parsed settings from the
		// SystemSettingRes held in retObject.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			SystemSettingReq httpReq = new SystemSettingReq(
					107);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetSysSetting";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			SystemSettingRes httpRes = new SystemSettingRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取产品类别
	 */
	public MyHttpResponse getProductClass() {
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetProductCategoryReq httpReq = new GetProductCategoryReq(
					108);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetProductClass";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetProductCategoryRes httpRes = new GetProductCategoryRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			// This is the only catch block in the class that logs anything: the exception text is
			// printed through ReleaseManager before null is returned. Every other catch stays
			// silent.
			ReleaseManager.printLog(e.toString());
			return null;
		}
	}

	/**
	 * 获取大类下产品
	 * 
	 * @param big_id
	 * @param sub_id
	 * @param page_num
	 * @param page_size
	 * @return
	 */
	public MyHttpResponse getProduct(int big_id, int sub_id, int page_num,
			int page_size) {
		// big_id, sub_id, page_num and page_size are passed to GetProductsFromCategoryReq in that
		// order with no range checks. Paging values such as 0 or negatives therefore reach the
		// request as given.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetProductsFromCategoryReq httpReq = new GetProductsFromCategoryReq(
					141, big_id,
					sub_id, page_num, page_size);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetProduct";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetProductsFromCategoryRes httpRes = new GetProductsFromCategoryRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取产品图片
	 * 
	 * @param product_id
	 *            产品ID
	 * @return
	 */
	public MyHttpResponse getProductImage(int product_id) {
		// Takes one product id and forwards it unchecked. A product id of 0 or a negative value is
		// not rejected here; only the parsed GetProductImagesRes reports the outcome.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetProductImagesReq httpReq = new GetProductImagesReq(
					109, product_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetProductImage";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetProductImagesRes httpRes = new GetProductImagesRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取产品下企业列表
	 * 
	 * @param product_id
	 *            产品ID
	 * @param page_num
	 *            页数
	 * @param page_size
	 *            页大小
	 * @return
	 */
	public MyHttpResponse getCompanyFromProduct(int product_id, int page_num,
			int page_size, double lat, double lon) {
		// Besides paging, lat and lon are forwarded to GetCompanyFromProductReq. This method reads
		// no location itself, so the caller must supply the coordinates.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetCompanyFromProductReq httpReq = new GetCompanyFromProductReq(
					110, product_id,
					page_num, page_size, lat, lon);
			ArrayList<NameValuePair> params = httpReq.getList();
			// The action name GetProductCompany reverses the word order of the method name. When
			// tracing this call, search for the string rather than the method name.
			String realUrl = http_url + "GetProductCompany";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetCompanyFromProductRes httpRes = new GetCompanyFromProductRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取产品下信息列表
	 * 
	 * @param product_id
	 *            产品ID
	 * @param page_num
	 *            页数
	 * @param page_size
	 *            页大小
	 * @return
	 */
	public MyHttpResponse getMessageFromProduct(int product_id, int page_num,
			int page_size, double lat, double lon) {
		// Mirrors getCompanyFromProduct, with the same five arguments in the same order. It builds
		// GetMessageFromProductReq and calls the GetProductInfo action instead, so the two are
		// easy to confuse when editing.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetMessageFromProductReq httpReq = new GetMessageFromProductReq(
					111, product_id,
					page_num, page_size, lat, lon);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetProductInfo";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetMessageFromProductRes httpRes = new GetMessageFromProductRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取信息图片
	 * 
	 * @param message_id
	 *            信息ID
	 * @return
	 */
	public MyHttpResponse getMessageImages(int message_id) {
		// Takes a single message id. The action is GetInfoImage, and the images come back inside
		// GetMessageImageRes.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetMessageImageReq httpReq = new GetMessageImageReq(
					112, message_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetInfoImage";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetMessageImageRes httpRes = new GetMessageImageRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取企业广告
	 */
	public MyHttpResponse getCompanyAd() {
		// A no-argument call like getHomeAd, posting only the fixed integer to GetCompanyAd.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetCompanyAdReq httpReq = new GetCompanyAdReq(
					113);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetCompanyAd";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetCompanyAdRes httpRes = new GetCompanyAdRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取企业类别
	 */
	public MyHttpResponse getCompanyClass() {
		// Sends nothing beyond the fixed integer. The category list is read from the
		// GetCompanyCategoryRes placed in retObject.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetCompanyCategoryReq httpReq = new GetCompanyCategoryReq(
					114);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetCompanyClass";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetCompanyCategoryRes httpRes = new GetCompanyCategoryRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取推荐企业
	 * 
	 * @param class_id
	 *            企业类别
	 * @param page_num
	 *            页数
	 * @param page_size
	 *            页大小
	 * @return
	 */
	public MyHttpResponse getRecommendCompany(int class_id, int page_num,
			int page_size, double lat, double lon) {
		// class_id, paging and coordinates go into RecommendCompanyReq in the same order
		// getNearbyCompany uses. The two methods differ only in their request and response types
		// and in the action, which is GetPushCompany here.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			RecommendCompanyReq httpReq = new RecommendCompanyReq(
					115, class_id, page_num,
					page_size, lat, lon);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetPushCompany";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			RecommendCompanyRes httpRes = new RecommendCompanyRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取附近企业
	 * 
	 * @param class_id
	 *            企业类别
	 * @param page_num
	 *            页数
	 * @param page_size
	 *            页大小
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @return
	 */
	public MyHttpResponse getNearbyCompany(int class_id, int page_num,
			int page_size, double lat, double lon) {
		// Same argument list as getRecommendCompany, posted to GetNearbyCompany. lat and lon are
		// passed as doubles with no range check, so the caller decides what to send when no
		// position is known.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			NearbyCompanyReq httpReq = new NearbyCompanyReq(
					116, class_id, page_num, page_size,
					lat, lon);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetNearbyCompany";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			NearbyCompanyRes httpRes = new NearbyCompanyRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 企业产品列表
	 * 
	 * @param company_id
	 * @return
	 */
	public MyHttpResponse getProductFromCompany(int company_id, int page_num,
			int page_size) {
		// Unlike the other company list calls, this one takes no coordinates: only company_id,
		// page_num and page_size reach GetProductsFromCompanyReq.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetProductsFromCompanyReq httpReq = new GetProductsFromCompanyReq(
					117, company_id,
					page_num, page_size);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetCompanyProduct";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetProductsFromCompanyRes httpRes = new GetProductsFromCompanyRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取信息列表
	 * 
	 * @param company_id
	 * @param page_num
	 * @param page_size
	 * @return
	 */
	public MyHttpResponse getMessageFromCompany(int company_id, int page_num,
			int page_size, double lat, double lon) {
		// Company messages are fetched with coordinates as well as paging, through the
		// GetCompanyInfo action.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetMessageFromCompanyReq httpReq = new GetMessageFromCompanyReq(
					118, company_id, page_num,
					page_size, lat, lon);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetCompanyInfo";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetMessageFromCompanyRes httpRes = new GetMessageFromCompanyRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取信息类别
	 * 
	 * @return
	 */
	public MyHttpResponse getMessageCategory() {
		// A no-argument call; the GetInfoClass reply is parsed into GetMessageCategoryRes.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetMessageCategoryReq httpReq = new GetMessageCategoryReq(
					119);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetInfoClass";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetMessageCategoryRes httpRes = new GetMessageCategoryRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取相关信息列表
	 * 
	 * @param class_id
	 * @param page_num
	 * @param page_size
	 * @return
	 */
	public MyHttpResponse getMessageFromCategory(int class_id, int page_num,
			int page_size, double lat, double lon) {
		// Uses the short action name GetInfo. class_id, page_num, page_size, lat and lon are
		// passed in that order.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetMessageFromCategoryReq httpReq = new GetMessageFromCategoryReq(
					120, class_id, page_num,
					page_size, lat, lon);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetInfo";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetMessageFromCategoryRes httpRes = new GetMessageFromCategoryRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 发布信息（文本）
	 * 
	 * @param category_id
	 *            信息类别
	 * @param user_id
	 *            发布人ID
	 * @param info_title
	 *            信息标题
	 * @param info_content
	 *            信息内容
	 * @param img_urls
	 *            图片地址
	 * @return
	 */
	public MyHttpResponse publishMessage(int category_id, int user_id,
			String info_title, String info_content, String img_urls) {
		// img_urls is a single string, so several image addresses must already be combined by the
		// caller in whatever form the request class expects. This method neither uploads nor
		// splits them.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			PublishMessageTextReq httpReq = new PublishMessageTextReq(
					121, category_id, user_id,
					info_title, info_content, img_urls);
			ArrayList<NameValuePair> params = httpReq.getList();
			// Publishing posts to the IssueInfo action. The parsed PublishMessageRes carries the
			// ret_code for the new message.
			String realUrl = http_url + "IssueInfo";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			PublishMessageRes httpRes = new PublishMessageRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 收藏信息
	 * 
	 * @param user_id
	 *            用户id
	 * @param info_id
	 *            信息id
	 * @return
	 */
	public MyHttpResponse doFavMessage(int user_id, int info_id) {
		// Sends user_id and info_id to CollectInfo. Calling it twice for the same pair sends two
		// identical requests, since nothing here remembers earlier calls.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			DoFavMessageReq httpReq = new DoFavMessageReq(
					123, user_id, info_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "CollectInfo";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			DoFavMessageRes httpRes = new DoFavMessageRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取我的信息
	 * 
	 * @param user_id
	 *            用户ID
	 * @param page_num
	 *            页数
	 * @param page_size
	 *            页大小
	 * @return
	 */
	public MyHttpResponse getMyMessage(int user_id, int page_num, int page_size) {
		// Pages through one user's own messages via GetMyInfo. Unlike getMyFavMessage, it sends no
		// coordinates.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetMyMessageReq httpReq = new GetMyMessageReq(
					124, user_id, page_num, page_size);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetMyInfo";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetMyMessageRes httpRes = new GetMyMessageRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取我收藏的信息
	 * 
	 * @param user_id
	 *            用户ID
	 * @param page_num
	 *            页数
	 * @param page_size
	 *            页大小
	 * @return
	 */
	public MyHttpResponse getMyFavMessage(int user_id, int page_num,
			int page_size, double lat, double lon) {
		// The favourites list carries lat and lon as well as the user and paging values, all
		// forwarded to GetFavMessageReq. The action is GetMyCollect.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetFavMessageReq httpReq = new GetFavMessageReq(
					125, user_id, page_num, page_size,
					lat, lon);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetMyCollect";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetFavMessageRes httpRes = new GetFavMessageRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取我的通信消息
	 * 
	 * @param user_id
	 *            用户ID
	 * @param page_num
	 *            页码
	 * @param page_size
	 *            页大小
	 * @return
	 */
	public MyHttpResponse getMyContactMessage(int user_id, int page_num,
			int page_size) {
		// The action called here is GetMyMessage and the request class is GetMyNewsReq, neither of
		// which matches the method name. Keep these three names paired when editing.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetMyNewsReq httpReq = new GetMyNewsReq(126,
					user_id, page_num, page_size);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetMyMessage";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetMyNewsRes httpRes = new GetMyNewsRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 评论信息
	 * 
	 * @param user_id
	 *            用户ID
	 * @param user_name
	 *            用户名称
	 * @param info_id
	 *            信息ID
	 * @param content
	 *            信息内容
	 * @param recv_user_id
	 *            接收人ID
	 * @param recv_user_name
	 *            接收人名称
	 * @param msg_flag
	 *            信息类别
	 * @return
	 */
	public MyHttpResponse sendCommend(int user_id, String user_name,
			int info_id, String content, int recv_user_id,
			String recv_user_name, int msg_flag) {
		// Seven arguments are forwarded to SendCommentReq in the order received: sender, message
		// id and content, then receiver and msg_flag. Swapping the two ids or the two names would
		// compile without complaint, since each pair shares a type.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			SendCommentReq httpReq = new SendCommentReq(
					127, user_id, user_name, info_id,
					content, recv_user_id, recv_user_name, msg_flag);
			ArrayList<NameValuePair> params = httpReq.getList();
			// Comments are posted to IssueMessage, not to IssueInfo, which publishMessage uses.
			String realUrl = http_url + "IssueMessage";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			SendCommentRes httpRes = new SendCommentRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 意见反馈
	 * 
	 * @param content
	 *            反馈内容
	 * @param contact
	 *            联系方式
	 * @return
	 */
	public MyHttpResponse sendFeedBack(String content, String contact) {
		// Feedback needs no user id; only content and contact go into FeedBackReq, which is posted
		// to Feedback.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			FeedBackReq httpReq = new FeedBackReq(129,
					content, contact);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "Feedback";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			FeedBackRes httpRes = new FeedBackRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 版本检测
	 * 
	 * @return
	 * @throws Exception
	 */
	public MyHttpResponse getAppUpdate() throws Exception {
		// The method declares throws Exception, so callers must catch or rethrow it to compile.
		// Yet the body catches every Exception itself and returns null, like the other methods.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			UpdateReq httpReq = new UpdateReq(130);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetUpdate";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			UpdateRes httpRes = new UpdateRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 查询企业
	 * 
	 * @param key
	 *            关键字
	 * @param page_num
	 *            页码
	 * @param page_size
	 *            页大小
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @return
	 */
	public MyHttpResponse searchCompany(String key, int page_num,
			int page_size, double lat, double lon) {
		// The search key is passed unchanged, with no trimming or empty check, so an empty key
		// reaches SearchCompany as is.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			CompanySearchReq httpReq = new CompanySearchReq(
					132, key, page_num, page_size, lat,
					lon);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "SearchCompany";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			CompanySearchRes httpRes = new CompanySearchRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 查询信息
	 * 
	 * @param key
	 *            关键字
	 * @param page_num
	 *            页码
	 * @param page_size
	 *            页大小
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @return
	 */
	public MyHttpResponse searchMessage(String key, int page_num,
			int page_size, double lat, double lon) {
		// Same five-argument shape as searchCompany, posted to SearchInfo and parsed into
		// MessageSearchRes.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			MessageSearchReq httpReq = new MessageSearchReq(
					133, key, page_num, page_size, lat,
					lon);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "SearchInfo";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			MessageSearchRes httpRes = new MessageSearchRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 查询产品
	 * 
	 * @param key
	 *            关键字
	 * @param page_num
	 *            页码
	 * @param page_size
	 *            页大小
	 * @return
	 */
	public MyHttpResponse searchProduct(String key, int page_num, int page_size) {
		// Product search sends no coordinates, only the key and paging values, to SearchProduct.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			ProductSearchReq httpReq = new ProductSearchReq(
					142, key, page_num, page_size);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "SearchProduct";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			ProductSearchRes httpRes = new ProductSearchRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 置顶信息
	 * 
	 * @param user_id
	 *            用户ID
	 * @param info_id
	 *            信息ID
	 * @return
	 */
	public MyHttpResponse setMessageToTop(int user_id, int info_id) {
		// Sends user_id and info_id to SetInfoTop with no check here. Any refusal can only surface
		// through retCode or the parsed MessageSetTopRes.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			MessageSetTopReq httpReq = new MessageSetTopReq(
					134, user_id, info_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "SetInfoTop";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			MessageSetTopRes httpRes = new MessageSetTopRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取通信详情
	 * 
	 * @param user_id
	 *            用户ID
	 * @param recv_user_id
	 *            接收者ID
	 * @param info_id
	 *            信息ID
	 * @return
	 */
	public MyHttpResponse getContactHistory(int user_id, int recv_user_id,
			int info_id) {
		// Fetches the exchange for a sender, receiver and message from GetMyMessageDetail. The
		// three int ids are passed in that order and are easy to swap by mistake.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetContactNewDetailReq httpReq = new GetContactNewDetailReq(
					135, user_id, recv_user_id,
					info_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetMyMessageDetail";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetContactNewDetailRes httpRes = new GetContactNewDetailRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取系统通知列表
	 * 
	 * @param page_num
	 *            页码
	 * @param page_size
	 *            页大小
	 * @return
	 */
	public MyHttpResponse getSystemNew(int page_num, int page_size) {
		// System notices are paged without a user id; only page_num and page_size are sent to
		// GetSystemMessage.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetSystemNewReq httpReq = new GetSystemNewReq(
					136, page_num, page_size);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetSystemMessage";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetSystemNewRes httpRes = new GetSystemNewRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取是否有提醒
	 * 
	 * @param user_id
	 *            用户ID
	 * @return
	 */
	public MyHttpResponse getContactNewTip(int user_id) {
		// Sends one user id to MessageRemind. The parsed GetContactNewTipRes carries whatever
		// reminder state the reply holds.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetContactNewTipReq httpReq = new GetContactNewTipReq(
					138, user_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "MessageRemind";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetContactNewTipRes httpRes = new GetContactNewTipRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 分享
	 * 
	 * @param user_id
	 *            用户ID
	 * @param info_id
	 *            信息ID
	 * @return
	 */
	public MyHttpResponse shareMessage(int user_id, int info_id) {
		// Posts user_id and info_id to UserShare. Nothing is shared from the device here; only
		// this request is sent.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			ShareReq httpReq = new ShareReq(139, user_id,
					info_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "UserShare";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			ShareRes httpRes = new ShareRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取信息内容
	 * 
	 * @param info_id
	 *            信息ID
	 * @return
	 */
	public MyHttpResponse getMessageContent(int info_id) {
		// Loads one message by id through GetInfoById. If the post or the parse fails, the caller
		// gets null rather than an empty detail.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetMessageDetailFromIdReq httpReq = new GetMessageDetailFromIdReq(
					140, info_id);
			ArrayList<NameValuePair> params = httpReq.getList();

			String realUrl = http_url + "GetInfoById";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetMessageDetailFromIdRes httpRes = new GetMessageDetailFromIdRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取所有信息列表
	 * 
	 * @param page_num
	 *            页码
	 * @param page_size
	 *            页大小
	 * @return
	 */
	public MyHttpResponse getAllMessage(int page_num, int page_size) {
		// Pages through all messages with only page_num and page_size, posted to GetAllInfo.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetAllMessageReq httpReq = new GetAllMessageReq(
					143, page_num, page_size);
			ArrayList<NameValuePair> params = httpReq.getList();

			String realUrl = http_url + "GetAllInfo";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetAllMessageRes httpRes = new GetAllMessageRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 删除信息
	 * 
	 * @param info_id
	 *            信息ID
	 * @return
	 */
	public MyHttpResponse deleteInfo(int info_id) {
		// Only the message id is sent to DeleteInfo; no user id accompanies it in this call.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			DeleteMessageReq httpReq = new DeleteMessageReq(
					144, info_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "DeleteInfo";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			DeleteMessageRes httpRes = new DeleteMessageRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取系统通知图片
	 * 
	 * @param msg_id
	 *            通知ID
	 * @return
	 */
	public MyHttpResponse getSystemNewImg(int msg_id) {
		// Fetches images for one system notice id from GetSysMessageImg, parsed into
		// GetSystemImgRes.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetSystemImgReq httpReq = new GetSystemImgReq(
					145, msg_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetSysMessageImg";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetSystemImgRes httpRes = new GetSystemImgRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取企业详情
	 * 
	 * @param company_id
	 *            企业ID
	 * @return
	 */
	public MyHttpResponse getCompanyDetailFromCompanyId(int company_id) {
		// Looks up one company by id through GetCompanyById. The detail is read from the
		// GetCompanyFromIdRes held in retObject.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetCompanyFromIdReq httpReq = new GetCompanyFromIdReq(
					146, company_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetCompanyById";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetCompanyFromIdRes httpRes = new GetCompanyFromIdRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param user_id
	 *            用户ID
	 * @param old_pwd
	 *            旧密码
	 * @param pwd
	 *            新密码
	 * @return
	 */
	public MyHttpResponse modifyPwd(int user_id, String old_pwd, String pwd) {
		// Both the old and the new password go through Utils.getMd5 before reaching ModifyPwdReq,
		// matching the transform registration and login use. All three methods must change
		// together.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			ModifyPwdReq httpReq = new ModifyPwdReq(147,
					user_id, Utils.getMd5(old_pwd), Utils.getMd5(pwd));
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "UpdateUserPwd";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			ModifyPwdRes httpRes = new ModifyPwdRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取企业产品图片信息
	 * 
	 * @param company_id
	 *            企业ID
	 * @param product_id
	 *            产品ID
	 * @return
	 */
	public MyHttpResponse getProductImageByCompany(int company_id,
			int product_id) {
		// Needs both ids, company first and then product, posted to GetProductImageByCompany.
		// Compare getProductImage, which takes the product id alone.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			GetCompanyPImageReq httpReq = new GetCompanyPImageReq(
					148, company_id, product_id);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "GetProductImageByCompany";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			GetCompanyPImageRes httpRes = new GetCompanyPImageRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 上传日志
	 * 
	 * @param log
	 *            日志字符串
	 * @return
	 */
	public MyHttpResponse sendLog(String log) {
		// Posts a log string to UploadLog. On failure it returns null without logging, so a failed
		// log upload leaves no trace of its own.
		try {
			MyHttpResponse httpResponse = new MyHttpResponse();
			LogReq httpReq = new LogReq(149, log);
			ArrayList<NameValuePair> params = httpReq.getList();
			String realUrl = http_url + "UploadLog";
			String httpResult = mMyHttpClient.httpPostFromNetOne(realUrl,
					params);
			LogRes httpRes = new LogRes();
			httpRes.getResult(httpResult);
			httpResponse.retCode = httpRes.ret_code;
			httpResponse.retObject = httpRes;
			return httpResponse;
		} catch (Exception e) {
			return null;
		}
	}

}
