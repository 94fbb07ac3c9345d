/*
 * Sends HTTP requests and downloads files, reporting each outcome through the returned string.
 * doGet and doPostByMap follow the same pattern. Each one sets timeouts in BasicHttpParams,
 * executes the request once, accepts only status 200, strips backslash escapes from the body, and
 * then shuts the connection manager down. They return null when the status is not 200 or the body
 * is absent, and "error" when a caught Exception occurs. downFileMethod uses a plain URLConnection
 * instead and returns the saved path, or an empty string when nothing was saved.
 */
package com.brirolin.labonline.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Static helpers for a blocking HTTP GET, a form POST and a file download. Each HTTP call builds
 * its own client and shuts it down before returning.
 */
public class HttpClientUtils {
	
  /**
   * Log tag passed to L.e by downFileMethod.
   */
  private static final String TAG = HttpClientUtils.class.getSimpleName();

  /**
   * Returns the trimmed body of a 200 response, decoded with encode. Connection and socket
   * timeouts are 20000 ms each, and redirects are followed. Example: the body "a\/b" (quotes
   * included) becomes a/b, because \/ turns into /, any remaining backslashes are removed, and
   * then the quotes are cut off.
   */
  public static String doGet(String urlString,String encode) {
    String returnValue = null;
    HttpParams httpParameters = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
      HttpConnectionParams.setSoTimeout(httpParameters,20000);

    HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

    HttpClientParams.setRedirecting(httpParameters, true);
    HttpClient httpClient = new DefaultHttpClient(httpParameters);
    try {
      HttpGet httpget = new HttpGet(urlString);
      System.out.println("executing request : " + httpget.getURI());
      HttpResponse response;
      response = httpClient.execute(httpget);
      System.out.println("response.getStatusLine().getStatusCode() : " + response.getStatusLine().getStatusCode());
      if (response.getStatusLine().getStatusCode() == 200) {
        HttpEntity entity = response.getEntity();
        System.out.println(response.getStatusLine());
        if (entity != null) {
          System.out.println("Response content length : " +  entity.getContentLength());
          // unescape the body, then drop its first and last character
          returnValue = EntityUtils.toString(entity,encode).replace("\\/", "/").replace("\\", "");
          // A body shorter than two characters makes substring throw, which the Exception handler
          // turns into "error".
          returnValue = returnValue.substring(1,returnValue.length() -1 ); 
          System.out.println("Response content : " + returnValue);
        }
        // Reached only on status 200; any other status leaves returnValue null.
        httpget.abort();
      }
    } catch (Exception e) {
      e.printStackTrace();
      returnValue = "error";
    } catch (Throwable e) {
      // any other failure is ignored
    }
    // Placed after every handler, so the client is shut down after success, after a caught
    // Exception and after any other Throwable.
    httpClient.getConnectionManager().shutdown();
    return returnValue;
  }

  /**
   * Posts every map entry as a UTF-8 form field and returns the body of a 200 response. The body
   * gets the same unescaping as doGet but keeps its first and last character, and the timeouts are
   * 5000 ms. Keys and values are cast to String in a loop outside the try, so a null map or a
   * non-String entry throws to the caller.
   */
  public static String doPostByMap(String urlString, Map par){
    String returnValue = null;
    BasicHttpParams httpParams = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
    HttpConnectionParams.setSoTimeout(httpParams,5000);
    HttpClient httpClient = new DefaultHttpClient(httpParams);
    HttpPost httpPost = new HttpPost(urlString);
    List<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
    Set key = par.keySet();
    for (Iterator it = key.iterator();it.hasNext();){
      String paramKey = (String) it.next();
      formParams.add(new BasicNameValuePair(paramKey,(String) par.get(paramKey)));
    }
		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(formParams,"UTF-8");
			httpPost.setEntity(urlEncodedFormEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
            returnValue = EntityUtils.toString(httpEntity, "UTF-8").replace("\\/", "/").replace("\\", "");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
            returnValue = "error";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
            returnValue = "error";
		} catch (IOException e) {
			e.printStackTrace();
            returnValue = "error";
		} catch (Throwable e) {
			// any other failure is ignored
		}
		httpClient.getConnectionManager().shutdown();
    return returnValue;
  }

  /**
   * Saves the resource at _Url as downFilePath/fileName and returns that path, creating
   * downFilePath and any missing parent folders first. It returns an empty string when the server
   * reports no content length or when any exception occurs. A zero length still writes an empty
   * file and returns its path.
   */
  public static String downFileMethod(String _Url,String downFilePath,String fileName) {
      String savedFilePath ="";
      OutputStream os =  null;
      InputStream is = null;
      try {
          File file = new File(downFilePath);
          if (!file.exists()) {
            file.mkdirs();
          }
          URL url = new URL(_Url);
          URLConnection con = url.openConnection();
          int filesize = con.getContentLength();
          System.out.println("长度 :" + filesize);
          // unknown content length: nothing is downloaded
          if (filesize == -1) {
              // The finally block still runs on this early return, with both streams null.
              return savedFilePath;
          }
          is = con.getInputStream();
          // Copies in 2048-byte chunks until read returns -1. Only the first len bytes of each
          // chunk are written, since a read may fill the buffer only partly.
          byte[] bs = new byte[2048];
          int len;
          os = new FileOutputStream(downFilePath + File.separator + fileName);
          while ((len = is.read(bs)) != -1) {
              os.write(bs, 0, len);
          }
          // Assigned only after the copy finishes, so a failure during the copy leaves the empty
          // string.
          savedFilePath = downFilePath + File.separator + fileName;
      } catch (Exception e) {
          L.e(TAG,"---->>>下载数据包异常："+e);
          e.printStackTrace();
      }finally {
        // Runs on every path, including the early return and the exception path.
        try {
            if (os != null) {
              os.close();
            }
            if (is != null) {
              is.close();
            }
        } catch (Exception e) {
          L.e(TAG,"---->>>下载数据包关闭流异常："+e);
            e.printStackTrace();
        }
      }
      return savedFilePath;
  }
  
  public static void main(String[] args) throws Exception {
  }
}
