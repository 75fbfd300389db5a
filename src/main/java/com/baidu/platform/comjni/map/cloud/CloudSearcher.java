/*
 * Sends three kinds of cloud map queries over HTTP and passes the parsed replies to a
 * CloudListener. Each public query method sets the query type and the token choice.
 * buildRequestUrl then appends the token, phone info and a signature, and sendGet issues an
 * asynchronous GET with a CloudResponseHandler bound to this object. handleResponse turns the
 * reply into the result type that matches searchType, and notifyResult reports errors with an
 * empty result. Because searchType and useToken are shared fields, the most recent call decides
 * how any later response is parsed.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearcher implements ICloudCenter{
    /**
     * Set by each query: false for search and detailSearch, true for reverseGeocode.
     */
    private boolean useToken = true;
    /**
     * Nothing in this class writes it after initialization, so every built URL gets a sign
     * parameter.
     */
    private boolean useSign = true;
    private CloudListener listener;
    /**
     * Guards both replacing the listener and every callback into it, so a swap cannot interleave
     * with a delivery.
     */
    protected final Lock lock = new ReentrantLock();
    private AsyncHttpClient httpClient;
    Handler handler;
    String url;

    private void notifyResult(int err)
    {
        // A searchType that matches no case, such as the initial 0 before any query, produces no
        // callback.
        switch(this.searchType)
        {
        case SEARCH_TYPE: 
          CloudSearchResult cloudResult = new CloudSearchResult();
          lock.lock();
          try
          {
            this.listener.onGetSearchResult(cloudResult, err);
          } finally {
            lock.unlock();
          }
          break;
        case DETAIL_SEARCH_TYPE:
          DetailSearchResult detailResult = new DetailSearchResult();
          lock.lock();
          try
          {
            this.listener.onGetDetailSearchResult(detailResult, err);
          } finally {
            lock.unlock();
          }
          break;
        case RGC_TYPE: 
          CloudRgcResult rgcResult = new CloudRgcResult();
          lock.lock();
          try
          {
            this.listener.onGetCloudRgcResult(rgcResult, err);
          } finally {
            lock.unlock();
          }
          break;
        }
    }

    private int searchType;
  private static final int SEARCH_TYPE = 10001;
  private static final int DETAIL_SEARCH_TYPE = 10002;
  private static final int RGC_TYPE = 10003;

  final boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  /**
   * Returns false only for a null URL, which buildRequestUrl yields for empty input or a missing
   * token; true means the request was queued, not that it succeeded.
   */
  private boolean sendGet(String url) {
    boolean ret = false;
    if (null != url) {
      this.httpClient.get(url, new CloudResponseHandler(this));
      ret = true;
    }

    return ret;
  }

  private String buildRequestUrl(String url)
  {
    String requestUrl = null;

    // Null or empty input returns null without telling the listener.
    if ((null != url) && (!url.equals("")))
    {
      String authToken = HttpClient.getAuthToken();
      // Without an auth token the listener gets error -4 with an empty result, and null is
      // returned so sendGet sends nothing.
      if (null == authToken)
        notifyResult(-4);
      else {
        requestUrl = this.useToken ? (url + "&token=" + AppMD5.encodeUrlParamsValue(authToken)) : url;
        requestUrl = requestUrl + HttpClient.getPhoneInfo();
        if (this.useSign) {
          // Parsing and rebuilding the URL gives its encoded query, so the signature covers the
          // original parameters plus any token and phone info; the sign parameter is appended
          // after hashing and is not part of its own input.
          Uri uri = Uri.parse(requestUrl);
          Uri.Builder builder = uri.buildUpon();
          Uri uri1 = builder.build();
          String strUrl = uri1.getEncodedQuery();
          String sign = AppMD5.getSignMD5String(strUrl);
          requestUrl = requestUrl + "&sign=" + sign;
        }
      }
    }

    return requestUrl;
  }

  final void handleResponse(String response)
  {
    JSONObject jsonData = null;
    // A body that is not valid JSON is logged and dropped, and the listener is never called for
    // it.
    try {
      jsonData = new JSONObject(response);
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }

    switch (this.searchType) {
    case SEARCH_TYPE: 
      CloudSearchResult cloudResult = new CloudSearchResult();
      // A failure while filling the result is only logged; the listener still receives the partly
      // filled object with whatever status it holds.
      try {
        cloudResult.parseFromJSON(jsonData);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      lock.lock();
      try
      {
        this.listener.onGetSearchResult(cloudResult, cloudResult.status);
      } finally {
        lock.unlock();
      }
      break;
    case DETAIL_SEARCH_TYPE: 
      DetailSearchResult detailResult = new DetailSearchResult();
      try {
        detailResult.parseFromJSON(jsonData);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      lock.lock();
      try
      {
        this.listener.onGetDetailSearchResult(detailResult, detailResult.status);
      } finally {
        lock.unlock();
      }
      break;
    case RGC_TYPE: 
      CloudRgcResult rgcResult = new CloudRgcResult();
      try {
        rgcResult.parseFromJSON(jsonData);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      lock.lock();
      try
      {
        this.listener.onGetCloudRgcResult(rgcResult, rgcResult.status);
      } finally {
        lock.unlock();
      }
    }
  }

  public CloudSearcher()
  {
    this.httpClient = new AsyncHttpClient();
    this.handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void setCloudListener(CloudListener listener)
  {
    this.lock.lock();
    this.listener = listener;
    this.lock.unlock();
  }

  @Override
  public boolean search(String url) {
    this.searchType = 10001;
    this.useToken = false;
    String request = buildRequestUrl(url);
    return sendGet(request);
  }

  @Override
  public boolean detailSearch(String url) {
    this.searchType = 10002;
    this.useToken = false;
    String request = buildRequestUrl(url);
    return sendGet(request);
  }

  @Override
  public boolean reverseGeocode(String url) {
    this.searchType = 10003;
    this.useToken = true;
    String request = buildRequestUrl(url);
    return sendGet(request);
  }
}
