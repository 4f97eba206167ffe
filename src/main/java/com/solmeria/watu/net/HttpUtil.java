package com.solmeria.watu.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.solmeria.watu.util.LogUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 项目全局网络通信工具类
 */
public class HttpUtil {

	private final static String TAG = HttpUtil.class.getSimpleName();
	// 请求参数列表
	private HashMap<String, String> paramsMap = null;
	private DefaultHttpClient httpClient = null;
	private HttpResponse response = null;
	private HttpParams httpParams = null;
	private int connectTimeout = 0;
	private int soTimeour = 0;
	private boolean retryHandler = false;
	private Context mContext = null;

	/**
	 * 
	 * 构造函数.
	 * 
	 * @param context
	 *            Application/Activity/Service上下文
	 * 
	 */
	public HttpUtil(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * 获取是否启用重试机制.
	 * 
	 * @return 是否启用重试机制
	 */
	public boolean isRetryHandler() {
		return retryHandler;
	}

	/**
	 * 
	 * 设置是否启用重试机制.
	 * 
	 * @param retryHandler
	 *            是否启用重试机制
	 */
	public void setRetryHandler(boolean retryHandler) {
		this.retryHandler = retryHandler;
	}

	/**
	 * 
	 * 添加请求参数.
	 * 
	 * @param strParamName
	 *            参数名
	 * @param strParamValue
	 *            参数值
	 */
	public void addParams(String strParamName, String strParamValue) {
		if (paramsMap == null) {
			paramsMap = new HashMap<String, String>();
		}
		paramsMap.put(strParamName, strParamValue);
	}

	/**
	 * 
	 * 执行Get请求.
	 * 
	 * @param strUrl
	 *            URL
	 * 
	 * @return 连接器返回值.<br/>
	 *         errno=0--成功;errno=1--服务器返回失败或其他异常;errno=3--连接超时;errno=4
	 *         --连接失败.<br/>
	 *         content--内容;上述描述的内容
	 */
	public Map<String, String> doGetRequest(String strUrl) {
		// 拼接URL
		String strResultUrl = strUrl + "?";
		HashMap<String, String> resultMap = new HashMap<String, String>();
		String strParamName = null;
		String strParamValue = null;
		if (paramsMap != null) {
			Set<String> keys = paramsMap.keySet();
			boolean flag = true;
			for (Iterator<String> itr = keys.iterator(); itr.hasNext();) {
				strParamName = itr.next();
				strParamValue = paramsMap.get(strParamName);
				if (flag) {
					flag = false;
				} else {
					strResultUrl += "&";
				}
				strResultUrl += strParamName + "=" + Uri.encode(strParamValue);
			}
		}
		LogUtil.i(TAG, "http get request url=" + strResultUrl);

		// 创建Http请求
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpClientParams.setRedirecting(httpParams, true);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		try {
			LogUtil.i(TAG, "submit request!");
			HttpGet httpGetRequest = new HttpGet(strResultUrl);
			if (httpClient == null) {
				httpClient = new DefaultHttpClient(httpParams);
				// 判断是否需要接入代理
				String proxyHost = Proxy.getDefaultHost();
				if (proxyHost != null && !isUsedWifi()) {
					// 使用代理接入
					HttpHost phost = new HttpHost(Proxy.getDefaultHost(), Proxy
							.getDefaultPort(), "http");
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, phost);
				}
			}
			httpClient.getParams().setBooleanParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			// 发送请求
			response = httpClient.execute(httpGetRequest);
			if (response != null) {
				int iStatusCode = response.getStatusLine().getStatusCode();
				if (iStatusCode == HttpStatus.SC_OK) {
					// 获取返回内容
					String strContent = EntityUtils
							.toString(response.getEntity());
					resultMap.put("errno", "0");
					resultMap.put("content", strContent);
				} else {
					resultMap.put("errno", "1");
					resultMap.put("content", "error occurs-Code=" + iStatusCode);
				}
				sendFailLog();
			}
		} catch (ConnectTimeoutException cte) {
			resultMap.put("errno", "3");
			resultMap.put("content", cte.getMessage());
			cte.printStackTrace();
		} catch (SocketTimeoutException cte2) {
			resultMap.put("errno", "3");
			resultMap.put("content", cte2.getMessage());
			cte2.printStackTrace();
		} catch (UnknownHostException cte3) {
			resultMap.put("errno", "4");
			resultMap.put("content", cte3.getMessage());
			cte3.printStackTrace();
		} catch (IOException ioe) {
			resultMap.put("errno", "1");
			resultMap.put("content", ioe.getMessage());
			ioe.printStackTrace();
		} catch (Exception e) {
			resultMap.put("errno", "1");
			resultMap.put("content", e.getMessage());
			e.printStackTrace();
		}
		LogUtil.i(TAG, "errno--->" + resultMap.get("errno") + "; content--->"
				+ resultMap.get("content") + "; strUrl--->" + strUrl);
		return resultMap;
	}

	/**
	 * 
	 * 执行Get请求.
	 * 
	 * @param strUrl
	 *            URL
	 * 
	 * @return 连接器返回值.<br/>
	 *         请求完成时只返回content(服务器返回失败时为null);errno=1--其他异常;errno=3--连接超时;errno=4
	 *         --连接失败.<br/>
	 *         content--内容;上述描述的内容
	 */
	public Map<String, String> doGetRequestForAuth(String strUrl) {
		// 拼接URL
		String strResultUrl = strUrl;
		HashMap<String, String> resultMap = new HashMap<String, String>();
		LogUtil.i(TAG, "http get request url=" + strResultUrl);

		// 创建Http请求
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		try {
			LogUtil.i(TAG, "submit request!");
			HttpGet httpGetRequest = new HttpGet(strResultUrl);
			if (httpClient == null) {
				httpClient = new DefaultHttpClient(httpParams);
			}
			httpClient.getParams().setBooleanParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			// 发送请求
			response = httpClient.execute(httpGetRequest);
			if (response != null) {
				int iStatusCode = response.getStatusLine().getStatusCode();
				if (iStatusCode == HttpStatus.SC_OK) {
					// 获取返回内容
					String strContent = EntityUtils
							.toString(response.getEntity());
					LogUtil.i(TAG, "http get request content=" + strContent);
					resultMap.put("content", strContent);
				} else {
					resultMap.put("content", null);
				}
			}
		} catch (SocketTimeoutException cte2) {
			resultMap.put("errno", "3");
			resultMap.put("content", cte2.getMessage());
			cte2.printStackTrace();
		} catch (UnknownHostException cte3) {
			resultMap.put("errno", "4");
			resultMap.put("content", cte3.getMessage());
			cte3.printStackTrace();
		} catch (IOException ioe) {
			resultMap.put("errno", "1");
			resultMap.put("content", ioe.getMessage());
			ioe.printStackTrace();
		} catch (Exception e) {
			resultMap.put("errno", "1");
			resultMap.put("content", e.getMessage());
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * 
	 * 执行Post请求.
	 * 
	 * @param strUrl
	 *            URL
	 * 
	 * @return 连接器返回值.<br/>
	 *         errno=0--成功;errno=1--服务器返回失败;errno=2--其他异常;errno=3--连接超时;errno=4
	 *         --连接失败.<br/>
	 *         content--内容;上述描述的内容
	 */
	public Map<String, String> doPostRequestForAuth(String strUrl) {
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		HashMap<String, String> resultMap = new HashMap<String, String>();
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpClientParams.setRedirecting(httpParams, true);
		try {
			HttpPost httpRequest = new HttpPost(strUrl);
			httpRequest.setHeader("Content-Type", "application/xml");
			httpRequest.setEntity(new UrlEncodedFormEntity(paramPairs, "UTF-8"));
			if (httpClient == null) {
				httpClient = new DefaultHttpClient(httpParams);
				Proxy.getDefaultHost();
			}
			httpClient.getParams().setBooleanParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			// 发送请求
			response = httpClient.execute(httpRequest);
			if (response != null) {
				int iStatusCode = response.getStatusLine().getStatusCode();
				if (iStatusCode == HttpStatus.SC_OK) {
					// 获取返回内容
					String strContent = EntityUtils.toString(response
							.getEntity());
					resultMap.put("errno", "0");
					resultMap.put("content", strContent);
				} else {
					resultMap.put("errno", "1");
					resultMap.put("content", "服务器返回失败，错误码为:" + iStatusCode);
					String strContent = EntityUtils.toString(response
							.getEntity());
					LogUtil.i(TAG, "strContent" + strContent);
				}
				sendFailLog();
			}
		} catch (SocketTimeoutException cte2) {
			resultMap.put("errno", "3");
			resultMap.put("content", cte2.getMessage());
			cte2.printStackTrace();
		} catch (UnknownHostException cte3) {
			resultMap.put("errno", "4");
			resultMap.put("content", cte3.getMessage());
			cte3.printStackTrace();
		} catch (IOException ioe) {
			resultMap.put("errno", "2");
			resultMap.put("content", ioe.getMessage());
			ioe.printStackTrace();
		} catch (Exception e) {
			resultMap.put("errno", "2");
			resultMap.put("content", e.getMessage());
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * 
	 * 执行Post请求.
	 * 
	 * @param strUrl
	 *            URL
	 * 
	 * @return 连接器返回值.<br/>
	 *         成功时只返回content;errno=1--服务器返回失败;errno=2--其他异常;errno=3--连接超时;errno=4
	 *         --连接失败.<br/>
	 *         content--内容;上述描述的内容
	 */
	public Map<String, Object> doPostRequest(String strUrl) {
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		String strParamName = null;
		String strParamValue = null;
		// 构造Post提交参数表
		if (paramsMap != null) {
			Set<String> keys = paramsMap.keySet();
			for (Iterator<String> itr = keys.iterator(); itr.hasNext();) {
				strParamName = itr.next();
				strParamValue = paramsMap.get(strParamName);
				NameValuePair pair = new BasicNameValuePair(strParamName,
						strParamValue);
				paramPairs.add(pair);
			}
		}
		LogUtil.e(TAG,
				(paramPairs != null) ? "http post request url=" + strUrl
						+ ", params=" + paramPairs.toString() : "no params");
		// 创建Http请求
		httpParams = new BasicHttpParams();
		if (this.connectTimeout > 0) {
			HttpConnectionParams
					.setConnectionTimeout(httpParams, connectTimeout);
		} else {
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		}
		if (this.soTimeour > 0) {
			HttpConnectionParams.setSoTimeout(httpParams, soTimeour);
		} else {
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
		}
		HttpClientParams.setRedirecting(httpParams, false);
		try {
			HttpPost httpRequest = new HttpPost(strUrl);
			httpRequest.setEntity(new UrlEncodedFormEntity(paramPairs, "UTF-8"));
			if (httpClient == null) {
				httpClient = new DefaultHttpClient(httpParams);

				// 判断是否需要接入代理
				String proxyHost = Proxy.getDefaultHost();
				if (proxyHost != null && !isUsedWifi()) {
					// 使用代理接入
					HttpHost phost = new HttpHost(Proxy.getDefaultHost(), Proxy
							.getDefaultPort(), "http");
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, phost);
				}
			}
			httpClient.getParams().setBooleanParameter(HttpProtocolParams.USE_EXPECT_CONTINUE, false);
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
					0, false));
			// 发送请求
			response = httpClient.execute(httpRequest);
			String strContent = EntityUtils
					.toString(response
					.getEntity());
			LogUtil.e("", "http client " + strContent);
			if (response != null) {
				int iStatusCode = response.getStatusLine().getStatusCode();
				LogUtil.e(TAG, "http client 服务返回码--->" + iStatusCode);
				if (iStatusCode == HttpStatus.SC_OK) {
					resultMap.put("content", strContent);
				} else {
					resultMap.put("errno", "1");
					resultMap.put("content", "服务器返回失败，错误码为:" + iStatusCode);
				}
				sendFailLog();
			}
		} catch (SocketTimeoutException cte2) {
			resultMap.put("errno", "3");
			resultMap.put("content", cte2.getMessage());
			cte2.printStackTrace();
		} catch (UnknownHostException cte3) {
			resultMap.put("errno", "4");
			resultMap.put("content", cte3.getMessage());
			cte3.printStackTrace();
		} catch (IOException ioe) {
			resultMap.put("errno", "2");
			resultMap.put("content", ioe.getMessage());
			ioe.printStackTrace();
		} catch (Exception e) {
			resultMap.put("errno", "2");
			resultMap.put("content", e.getMessage());
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * 
	 * 提交文件.
	 * 
	 * @param strUrl
	 *            URL
	 * @param strFilePath
	 *            文件路径
	 * 
	 * @return 连接器返回值.<br/>
	 *         errno=0--成功;errno=1--异常.<br/>
	 *         content--成功时为服务器返回内容
	 */
	@SuppressWarnings("deprecation")
	public Map<String, String> doFilePostRequest(String strUrl,
			String strFilePath) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		String strParamName = null;
		String strParamValue = null;

		// 构造参数表
		if (paramsMap != null) {
			Set<String> keys = paramsMap.keySet();
			for (Iterator<String> itr = keys.iterator(); itr.hasNext();) {
				strParamName = itr.next();
				strParamValue = paramsMap.get(strParamName);
				NameValuePair pair = new BasicNameValuePair(strParamName,
						strParamValue);
				paramPairs.add(pair);
			}
		}

		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpClientParams.setRedirecting(httpParams, true);

		// 定义边界
		String strEnd = "\r\n";
		String strPrefix = "--";
		String strBoundary = "--" + "BOUNDARY_" + UUID.randomUUID().toString();

		try {
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + strBoundary);

			// 写表单参数
			StringBuilder sb = new StringBuilder();
			for (NameValuePair entry : paramPairs) {
				sb.append(strPrefix);
				sb.append(strBoundary);
				sb.append(strEnd);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getName() + "\"" + strEnd);
				sb.append(strEnd);
				sb.append(entry.getValue());
				sb.append(strEnd);
			}
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			ds.write(sb.toString().getBytes());
			// 写输出的参数数据 -- 文件流
			ds.writeBytes(strPrefix + strBoundary + strEnd);
			ds.writeBytes("Content-Disposition:form-data;name=\"name\";filename=\""
					+ strFilePath + "\"" + "\r\n");
			ds.writeBytes(strEnd);
			// 写出文件内容
			FileInputStream fInputStream = new FileInputStream(strFilePath);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length;
			while ((length = fInputStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			// 结尾行
			ds.writeBytes(strEnd);
			ds.writeBytes(strPrefix + strBoundary + strPrefix + strEnd);
			fInputStream.close();
			ds.flush();
			// 客户端发送的数据全部缓冲到数据流中，并flush到服务器端

			// 接受服务器返回
			InputStreamReader is = new InputStreamReader(conn.getInputStream(), "UTF-8");

			StringBuilder sbResponse = new StringBuilder();
			while (true) {
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				sbResponse.append((char) ch);
			}

			resultMap.put("errno", "0");
			resultMap.put("content", sbResponse.toString());
		} catch (IOException e) {
			resultMap.put("errno", "1");
			e.printStackTrace();
		} catch (Exception e) {
			resultMap.put("errno", "1");
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * 
	 * 终止正在进行的Http请求进程.
	 */
	public void shutdownHttpProcess() {
		if (httpClient != null) {
			try {
				if (response != null) {
					HttpEntity entity = response.getEntity();
					if (entity.isStreaming()) {
						InputStream is = entity.getContent();
						if (is != null)
							is.close();
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (httpClient.getConnectionManager() != null)
				httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}

	private boolean isUsedWifi() {
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);

		boolean isUsedWifi = false;
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			isUsedWifi = true;

		if (isUsedWifi && wm.isWifiEnabled()) {
			return true;
		} else
			return false;
	}
	
	private void sendFailLog() {
		
	}
	
	public String GetData(String URL) {
        String result = "";
        
        HostnameVerifier hv = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
      	SchemeRegistry registry = new SchemeRegistry();
      	SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
      	socketFactory.setHostnameVerifier((X509HostnameVerifier) hv);
      	registry.register(new Scheme("https", socketFactory, 443));
      	registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      	DefaultHttpClient oh = new DefaultHttpClient();
      	
      	SingleClientConnManager mgr = new SingleClientConnManager(oh.getParams(), registry);   
    	DefaultHttpClient httpClient = new DefaultHttpClient(mgr, oh.getParams());   
      
        HttpPost httpPost = new HttpPost(URL);
        
        try {
            HttpResponse response = httpClient.execute(httpPost);
            
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity()); 
            }			
		} catch (Exception e) {
		}
        
        return result;
    }

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSoTimeour(int soTimeour) {
		this.soTimeour = soTimeour;
	}
}
