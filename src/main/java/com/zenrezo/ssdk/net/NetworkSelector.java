/*
 * Runs HTTP and HTTPS GET and form POST requests off the calling thread and reports each result
 * through an IHttpClientListener. Each public request method only logs and queues a Runnable on
 * ThreadPoolManager. The Runnable opens the connection, sets timeouts and a fixed set of headers,
 * and reads the body only when the status is 200. The body is decoded as UTF-8 and passed to
 * onSuccess; any other status or any exception goes to onFailed, with timeouts and connection
 * errors mapped to localized strings. The only instance state is the timeout constant and the
 * hostname verifier, and selector() hands out one lazily created instance.
 */
package com.zenrezo.ssdk.net;

import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.ResourceUtil;
import com.zenrezo.ssdk.tools.SDKContext;
import com.zenrezo.ssdk.tools.SystemInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NetworkSelector {

	/**
	 * Milliseconds, applied separately as connect timeout and as read timeout; the read timeout
	 * limits each blocking read, so a slow but steady response can take longer than 10 s in total.
	 */
	private final int TIME_OUT=10000;
	/**
	 * Public, so callers may create extra instances besides the one from selector(); each one
	 * builds its own hostname verifier field.
	 */
	public NetworkSelector(){
		
	}
	
	
	
	/**
	 * Holder idiom: the JVM initializes this class on the first selector() call, and class
	 * initialization runs once under a lock, so sInstance is created once and lazily.
	 */
	private static class SingleTonHelper{
		private static final NetworkSelector sInstance=new NetworkSelector();
	}
	
	public static NetworkSelector selector(){
		return SingleTonHelper.sInstance;
	}
	
	
	/** http GET请求   */
	public void getWithHttp(final String url,final IHttpClientListener callback) {
		// Logs the full URL, query string included, before the work is queued.
		LogUtil.log("http get url:"+url);
		// Each Runnable keeps its connection and streams as locals and only reads the final url
		// and callback parameters, so concurrent requests do not share I/O state.
		Runnable run=new Runnable() {
			@Override
			public void run() {
				URL mUrl=null;
				HttpURLConnection httpGet=null;
				InputStream inputStream=null;
				try{
					mUrl=new URL(url);
					httpGet=(HttpURLConnection)mUrl.openConnection();
					httpGet.setConnectTimeout(TIME_OUT);
					httpGet.setReadTimeout(TIME_OUT);
					httpGet.setRequestMethod("GET");
					// Joins the language and country values from SystemInformation with a hyphen;
					// a failure here, like any in this block, lands in the catch below.
					httpGet.setRequestProperty("Accept-Language",
							SystemInformation.getLocalLanguage(SDKContext.app().getContext())
							+"-"+SystemInformation.getCountry(SDKContext.app().getContext()));
					httpGet.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					httpGet.setRequestProperty("accept", "*/*");
					httpGet.setRequestProperty("connection", "Keep-Alive");
					httpGet.setRequestProperty("user-agent",
							"Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36)");
					// getResponseCode sends the request and waits for the status line, so connect
					// and read timeouts surface here as exceptions.
					int code=httpGet.getResponseCode();
					// Only status 200 counts as success; any other code, including 201 or 204,
					// goes to the failure branch.
					if(code==HttpURLConnection.HTTP_OK){
						inputStream=httpGet.getInputStream();
						ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
						// Copies the body in 1024-byte chunks until read returns -1, buffering the
						// whole response in memory.
						byte[] data=new byte[1024];
						int len=0;
						while((len=inputStream.read(data))!=-1){
							byteArrayOutputStream.write(data, 0, len);
						}
						byteArrayOutputStream.flush();
						// Decodes as UTF-8 whatever charset the response declares.
						String resultData = byteArrayOutputStream.toString("utf-8");
						if(callback!=null){
							callback.onSuccess(resultData);
						}
					}else{
						LogUtil.log("http error: code="+httpGet.getResponseCode()+" msg="+httpGet.getResponseMessage());
						if(callback!=null){
							// Prefixes the status code in brackets: code 404 with message Not
							// Found gives "[404]Not Found".
							callback.onFailed("["+code+"]"+httpGet.getResponseMessage());
						}
					}
				}catch(Exception e){
					LogUtil.log("http exception:"+e.toString());
					if(callback!=null){
						// Classifies by the text of e.toString(), timeout first: a
						// java.net.SocketTimeoutException contains "TimeoutException" and maps to
						// the avl_net_timeout string, ConnectException or UnknownHostException
						// maps to avl_net_error, and anything else is passed on as its toString
						// text.
						if(e.toString().contains("TimeoutException")){
							callback.onFailed(SDKContext.app().getContext().getResources().
									getString(ResourceUtil.getStringId(SDKContext.app().getContext(),"avl_net_timeout")));
						}else if(e.toString().contains("ConnectException") || e.toString().contains("UnknownHost")){
							callback.onFailed(SDKContext.app().getContext().getResources().
									getString(ResourceUtil.getStringId(SDKContext.app().getContext(),"avl_net_error")));
						}else{
							callback.onFailed(e.toString());
						}
					}
				}finally{
					// Closes only the input stream, which is non-null only when a 200 body was
					// opened.
					if(inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Returns at once; onSuccess and onFailed run later on a pool thread, not on the caller's
		// thread.
		ThreadPoolManager.getInstance().execute(run);
	}	
	
	
	/** https GET请求 */
	public void getWithHttps(final String url,final IHttpClientListener callback){
		LogUtil.log("https get url:"+url);
		Runnable run=new Runnable() {
			@Override
			public void run() {
				URL mUrl=null;
				HttpsURLConnection httpsGet=null;
				InputStream inputStream=null;
				try{
					mUrl=new URL(url);
					// The cast fails for a URL whose scheme is not https; the ClassCastException
					// goes to the generic branch of the catch and is reported by its toString
					// text.
					httpsGet=(HttpsURLConnection)mUrl.openConnection();
					httpsGet.setConnectTimeout(TIME_OUT);
					httpsGet.setReadTimeout(TIME_OUT);
					// Sets the process-wide default socket factory explicitly, taking whatever
					// that default is when the request runs.
					httpsGet.setSSLSocketFactory(
							 HttpsURLConnection.getDefaultSSLSocketFactory());
					// Uses the shared verifier below, which defers to the default verifier.
					httpsGet.setHostnameVerifier(hostnameVerifier);
					httpsGet.setRequestMethod("GET");
					httpsGet.setRequestProperty("Accept-Language",
							SystemInformation.getLocalLanguage(SDKContext.app().getContext())
							+"-"+SystemInformation.getCountry(SDKContext.app().getContext()));
					httpsGet.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					httpsGet.setRequestProperty("accept", "*/*");
					httpsGet.setRequestProperty("connection", "Keep-Alive");
					httpsGet.setRequestProperty("user-agent",
							"Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36)");
					int code=httpsGet.getResponseCode();
					if(code==HttpsURLConnection.HTTP_OK){
						inputStream=httpsGet.getInputStream();
						ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
						byte[] data=new byte[1024];
						int len=0;
						while((len=inputStream.read(data))!=-1){
							byteArrayOutputStream.write(data, 0, len);
						}
						
						byteArrayOutputStream.flush();
						String resultData = byteArrayOutputStream.toString("utf-8");
						if(callback!=null){
							callback.onSuccess(resultData);
						}
					}else{
						LogUtil.log("https error: code="+httpsGet.getResponseCode()+" msg="+httpsGet.getResponseMessage());
						if(callback!=null){
							callback.onFailed("["+code+"]"+httpsGet.getResponseMessage());
						}
					}
				}catch(Exception e){
					LogUtil.log("https exception:"+e.toString());
					if(callback!=null){
						if(e.toString().contains("TimeoutException")){
							callback.onFailed(SDKContext.app().getContext().getResources().
									getString(ResourceUtil.getStringId(SDKContext.app().getContext(),"avl_net_timeout")));
						}else if(e.toString().contains("ConnectException") || e.toString().contains("UnknownHost")){
							callback.onFailed(SDKContext.app().getContext().getResources().
									getString(ResourceUtil.getStringId(SDKContext.app().getContext(),"avl_net_error")));
						}else{
							callback.onFailed(e.toString());
						}
					}
				}finally{
					if(inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Queued like the http GET; callbacks again run on a pool thread.
		ThreadPoolManager.getInstance().execute(run);
	}
	
	/** http POST请求 */
	public void postFormWithHttp(final String url,final String param,final IHttpClientListener callback){
		// Logs the URL and the whole form body, so every parameter sent appears in the log.
		LogUtil.log("http url:"+url);
		LogUtil.log("http param:"+param);
		Runnable run=new Runnable() {
			@SuppressWarnings("resource")
			@Override
			public void run() {
				URL mUrl=null;
				HttpURLConnection httpPost=null;
				InputStream inputStream=null;
				OutputStream outputStream=null;
				try{
					mUrl=new URL(url);
					httpPost=(HttpURLConnection)mUrl.openConnection();
					httpPost.setConnectTimeout(TIME_OUT);
					httpPost.setReadTimeout(TIME_OUT);
					httpPost.setRequestMethod("POST");
					httpPost.setRequestProperty("Accept-Language",
							SystemInformation.getLocalLanguage(SDKContext.app().getContext())
							+"-"+SystemInformation.getCountry(SDKContext.app().getContext()));
					httpPost.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					httpPost.setRequestProperty("accept", "*/*");
					httpPost.setRequestProperty("connection", "Keep-Alive");
					httpPost.setRequestProperty("user-agent",
							"Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36)");
					// setDoOutput(true) must precede getOutputStream, otherwise the connection
					// refuses to open a request body.
					httpPost.setDoOutput(true);
					httpPost.setDoInput(true);
					// Disables caching so every call reaches the server.
					httpPost.setUseCaches(false);
					outputStream=httpPost.getOutputStream();
					// param is written as given, so it must already be form-encoded key=value
					// pairs joined by &; a null param throws NullPointerException, reported
					// through the generic catch branch.
					outputStream.write(param.getBytes("utf-8"));
					outputStream.flush();
					// The body is fully written and flushed before the status is read, because
					// getResponseCode completes the request.
					int code=httpPost.getResponseCode();
					if(code==HttpURLConnection.HTTP_OK){
						inputStream=httpPost.getInputStream();
						ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
						byte[] data=new byte[1024];
						int len=0;
						while((len=inputStream.read(data))!=-1){
							byteArrayOutputStream.write(data, 0, len);
						}
						
						byteArrayOutputStream.flush();
						String resultData = byteArrayOutputStream.toString("utf-8");
						if(callback!=null){
							callback.onSuccess(resultData);
						}
					}else{
						LogUtil.log("http error: code="+httpPost.getResponseCode()+" msg="+httpPost.getResponseMessage());
						if(callback!=null){
							// Unlike the GET methods, passes only the response message without the
							// bracketed status code.
							callback.onFailed(httpPost.getResponseMessage());
						}
					}
				}catch(Exception e){
					LogUtil.log("http exception:"+e.toString());
					if(callback!=null){
						if(e.toString().contains("TimeoutException")){
							callback.onFailed(SDKContext.app().getContext().getResources().
									getString(ResourceUtil.getStringId(SDKContext.app().getContext(),"avl_net_timeout")));
						}else if(e.toString().contains("ConnectException") || e.toString().contains("UnknownHost")){
							callback.onFailed(SDKContext.app().getContext().getResources().
									getString(ResourceUtil.getStringId(SDKContext.app().getContext(),"avl_net_error")));
						}else{
							callback.onFailed(e.toString());
						}
					}
				}finally{
					try {
						if(outputStream != null){
							outputStream.close();
						}
						if(inputStream != null){
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Queued on the shared pool, so the caller never blocks on the network.
		ThreadPoolManager.getInstance().execute(run);
	}
	
	/**
	 * Same flow as postFormWithHttp over an HttpsURLConnection, with the default socket factory
	 * and the shared hostname verifier set before the POST body is written.
	 */
	public void postFormWithHttps(final String url,final String param,final IHttpClientListener callback){
		LogUtil.log("https url:"+url);
		LogUtil.log("https param:"+param);
		Runnable run=new Runnable() {
			@SuppressWarnings("resource")
			@Override
			public void run() {
				URL mUrl=null;
				HttpsURLConnection httpsPost=null;
				InputStream inputStream=null;
				OutputStream outputStream=null;
				try{
					mUrl=new URL(url);
					httpsPost=(HttpsURLConnection)mUrl.openConnection();
					httpsPost.setConnectTimeout(TIME_OUT);
					httpsPost.setReadTimeout(TIME_OUT);
					httpsPost.setSSLSocketFactory(
							 HttpsURLConnection.getDefaultSSLSocketFactory());
					httpsPost.setHostnameVerifier(hostnameVerifier);
					httpsPost.setRequestMethod("POST");
					httpsPost.setRequestProperty("Accept-Language",
							SystemInformation.getLocalLanguage(SDKContext.app().getContext())
							+"-"+SystemInformation.getCountry(SDKContext.app().getContext()));
					httpsPost.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					httpsPost.setRequestProperty("accept", "*/*");
					httpsPost.setRequestProperty("connection", "Keep-Alive");
					httpsPost.setRequestProperty("user-agent",
							"Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36)");
					httpsPost.setDoOutput(true);
					httpsPost.setDoInput(true);
					httpsPost.setUseCaches(false);
					outputStream=httpsPost.getOutputStream();
					outputStream.write(param.getBytes("utf-8"));
					outputStream.flush();
					int code=httpsPost.getResponseCode();
					if(code==HttpsURLConnection.HTTP_OK){
						inputStream=httpsPost.getInputStream();
						ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
						byte[] data=new byte[1024];
						int len=0;
						while((len=inputStream.read(data))!=-1){
							byteArrayOutputStream.write(data, 0, len);
						}
						
						byteArrayOutputStream.flush();
						String resultData = byteArrayOutputStream.toString("utf-8");
						if(callback!=null){
							callback.onSuccess(resultData);
						}
					}else{
						LogUtil.log("http error: code="+httpsPost.getResponseCode()+" msg="+httpsPost.getResponseMessage());
						if(callback!=null){
							// Reports only the response message, as postFormWithHttp does.
							callback.onFailed(httpsPost.getResponseMessage());
						}
					}
				}catch(Exception e){
					LogUtil.log("https exception:"+e.toString());
					if(callback!=null){
						if(e.toString().contains("TimeoutException")){
							callback.onFailed(SDKContext.app().getContext().getResources().
									getString(ResourceUtil.getStringId(SDKContext.app().getContext(),"avl_net_timeout")));
						}else if(e.toString().contains("ConnectException") || e.toString().contains("UnknownHost")){
							callback.onFailed(SDKContext.app().getContext().getResources().
									getString(ResourceUtil.getStringId(SDKContext.app().getContext(),"avl_net_error")));
						}else{
							callback.onFailed(e.toString());
						}
					}
				}finally{
					try {
						if(outputStream != null){
							outputStream.close();
						}
						if(inputStream != null){
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		ThreadPoolManager.getInstance().execute(run);
	}
	
	
	/**
	 * Package-private and built once per NetworkSelector instance; every HTTPS request on this
	 * instance installs it.
	 */
	HostnameVerifier hostnameVerifier = new HostnameVerifier(){

        @Override
        public boolean verify(String hostname, SSLSession session) {

            // Fetches the default verifier on each call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier change applies to requests made
            // afterwards; the result is exactly the default verifier's answer.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

      };
}
