/*
 * Sends GET and form-encoded POST requests through one Apache HttpClient built per instance, and
 * uploads a single file as multipart form data over HttpURLConnection. createHttpClient and
 * createHttpParams build that client with HTTP on port 80, HTTPS on 443, redirects off and 5000 ms
 * timeouts. parameterInUrl and NameValuePairToString turn a pair list into an "a=1&b=2" body for
 * the POST method. The GET and POST methods share the cookies field: a cookie received on a 200
 * response replaces it, and a non-empty value is sent as the Cookie header on each later request
 * from the same instance. Both return the body text on status 200 and null on any other status or
 * failure.
 */
package com.example.youshi.net;

import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Class with which you can get Data from server.<br>
 * Use httpGetFromNetOne(): to get Data from internet by Get method<br>
 * httpPostFromNetOne(): to get Data from internet by Post method
 */

public class MyHttpClient {
	/**
	 * Milliseconds, used by createHttpParams for both the connect timeout and the socket read
	 * timeout.
	 */
	private static final int TIMEOUT = 5000;
	/**
	 * Holds the text of the last received set-cookie header; while it is empty no Cookie header is
	 * sent.
	 */
	private String cookies = "";
	private final DefaultHttpClient mHttpClient;
	private ArrayList<String> mThreadList = new ArrayList<String>();
	
	public MyHttpClient() {
		// The client is created once per instance, so its pooled connections and the cookies field
		// are reused by every request made through this object.
		mHttpClient = createHttpClient();
	}

	/**
	 * 网络请求：get方式
	 * @param strUri 网址
	 * @param pContent：参数
	 * @return 响应内容，失败时为null
	 */
	public String httpGetFromNetOne(String strUri, String pContent) throws Exception {
		String result = null;
		if (!Utils.IsEmptyString(pContent)) {
			strUri += URLEncoder.encode(pContent);
		}
		mThreadList.add(strUri);
		HttpGet httpRequest = new HttpGet(strUri);
		if (!Utils.IsEmptyString(cookies)) {// 发送Cookie
			httpRequest.setHeader("Cookie", cookies);
		}
		httpRequest.addHeader("MsddHead", "");
		try {
			// The inner catch turns any failure into a plain Exception, which the outer catch
			// absorbs, so the caller gets null instead of an exception.
			try {
				HttpResponse httpResponse = mHttpClient.execute(httpRequest);
				// Any other status, including a 3xx because redirects are disabled, leaves result
				// null.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					Header localCookies = httpResponse.getFirstHeader("set-cookie");// 收到Cookie
					if (localCookies != null) {
						// Only the first set-cookie header is kept; its "Name: value" text, with
						// the "Set-Cookie:" prefix removed and trimmed, becomes the new cookies
						// value.
						cookies = localCookies.toString().replace("Set-Cookie:", "")
								.trim();
					}
					String strResponse = EntityUtils.toString(httpResponse
							.getEntity());
					result = strResponse;
				}
			} catch (Exception e) {
				throw new Exception("处理异常");
			}
		} catch (Throwable e) {
			// 出错时返回null
		}
		return result;
	}

	/**
	 * 网络请求：post方式
	 * @param strUri：链接
	 * @param pContent：参数
	 * @return 响应内容，失败时为null
	 */
	public String httpPostFromNetOne(String strUri, List<NameValuePair> pContent) throws Exception {
		String result = null;
		HttpPost httpRequest = new HttpPost(strUri);
		// A null or empty list yields an empty request body.
		String str = parameterInUrl(pContent);
		ReleaseManager.printLog("youshi发：" + strUri + ":" + str);
		StringEntity byteEntity = new StringEntity(str);
		byteEntity.setContentType("application/x-www-form-urlencoded");

		httpRequest.setEntity(byteEntity);

		if (!Utils.IsEmptyString(cookies)) { // 发送Cookie
			httpRequest.setHeader("Cookie", cookies);
		}
		httpRequest.addHeader("MsddHead", "");
		try {
			try {
				HttpResponse httpResponse = mHttpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					Header localCookies = httpResponse.getFirstHeader("set-cookie");// 收到Cookie
					if (localCookies != null) {
						cookies = localCookies.toString().replace("Set-Cookie:", "")
								.trim();
					}
					String strResponse = EntityUtils.toString(httpResponse
							.getEntity());
					result = strResponse;
				}
			} catch (Exception e) {
				throw new Exception("处理异常");
			}
		} catch (Throwable e) {
			// 出错时返回null
		}
		return result;
	}

	/**
	 * @param pUrl：地址
	 * @param pFile：图片文件
	 * @return 提交图片，并返回图片地址
	 */
	public String httpPostFile(String pUrl, File pFile) {
		final String end = "\r\n";
		final String twoHyphens = "--";
		try {
			String boundary = "****";
			URL url = new URL(pUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// The body is framed as "--" boundary CRLF, a Content-Disposition line naming field
			// mypic1 and the file name, a blank line, the raw file bytes, CRLF, then "--" boundary
			// "--" CRLF; the boundary must match the one declared in the Content-Type header.
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"mypic1\";filename=\""
					+ pFile.getName() + "\"" + end);
			ds.writeBytes(end);

			FileInputStream fStream = new FileInputStream(pFile);
			/* 设置每次写入8192bytes */
			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			/* 从文件读取数据至缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			/* close streams */
			fStream.close();
			// The request body has to be fully written and closed before getInputStream, which
			// completes the request and waits for the response.
			ds.close();
			InputStream is = con.getInputStream();
			int ch;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((ch = is.read()) != -1) {
				bytes.write(ch);
			}
			is.close();
			con.disconnect();
			String reply = bytes.toString("UTF-8");
			ReleaseManager.printLog("httpPostFile", reply);
			// The reply must be a JSON object; any other value makes the cast fail, and that, like
			// a network or file error, lands in the catch below, shows a notification and yields
			// "".
			JSONObject localJsonObject = (JSONObject) new JSONTokener(
					reply).nextValue();
			if (localJsonObject.has("url")) {
				ReleaseManager.printLog("yes", localJsonObject.getString("url"));
				return localJsonObject.getString("url");
			} else {
				// A JSON reply without a "url" key also yields "".
				return "";
			}
		} catch (Exception e) {
			NotificationUtil.showNotification(e.toString());
			return "";
		}
	}

	public static final DefaultHttpClient createHttpClient() {
		// 支持HTTP、HTTPS两种模式
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, 80));
		sf = SSLSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("https", sf, 443));

		// 创建HttpParams以用来设置HTTP参数
		HttpParams httpParams = createHttpParams();

		// With redirects off, a 3xx response comes back to the GET and POST methods, which treat
		// it as a failure and return null.
		HttpClientParams.setRedirecting(httpParams, false);

		// ThreadSafeClientConnManager lets the one client serve requests from several threads at
		// once.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, supportedSchemes);

		return new DefaultHttpClient(ccm, httpParams);
	}

	private static final HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();

		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Stale checking is turned off just above, so a pooled connection is reused without being
		// checked first.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}

	/**
	 * 将list转换为字符串
	 * @param pContent
	 * @return
	 */
	public static String parameterInUrl(List<NameValuePair> pContent) {
		// Null and empty lists both give "", so callers may pass either.
		if (pContent != null && !pContent.isEmpty()) {
			return NameValuePairToString(pContent);
		}
		return "";
	}

	/**
	 * private function
	 * 
	 * @param pContent
	 * @return
	 */
	private static String NameValuePairToString(List<NameValuePair> pContent) {
		String result = "";
		for (int i = 0; i < pContent.size(); i++) {
			NameValuePair localNameValuePair = pContent.get(i);
			// Null entries are skipped without adding a separator.
			if (localNameValuePair != null) {
				String name = "";
				String value = "";
				if (!Utils.IsEmptyString(localNameValuePair.getName())) {
					name = localNameValuePair.getName();
				}
				if (!Utils.IsEmptyString(localNameValuePair.getValue())) {
					value = localNameValuePair.getValue();
				}
				// Only the value is URL-encoded; the name is used as given, and an empty name or
				// value is written as "", which gives entries such as "&=x".
				result += "&" + name + "=" + URLEncoder.encode(value);
			}
		}

		// Each entry begins with "&", so the first character is dropped. For pairs (a,"1") and
		// (b,"x y") the loop builds "&a=1&b=x+y" and this returns "a=1&b=x+y". If every pair was
		// null, result stays "" and is returned unchanged.
		if (result.length() > 1) {
			result = result.substring(1);
		}
		return result;
	}
}
