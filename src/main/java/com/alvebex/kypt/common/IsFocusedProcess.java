/*
 * Shows or hides an ImageView depending on whether the server returns rows for a given vId.
 * setFocus uses a cached visibility when one exists for that vId and the view's tag still matches.
 * Otherwise a FocusTask posts uukey, opId and vId to the focus URL, applies VISIBLE or GONE if the
 * tag still matches, and caches the result. The static cache is shared by all instances and is
 * emptied only by clearCache.
 */
package com.alvebex.kypt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alvebex.kypt.response.IsFocusedResponse;
import com.alvebex.kypt.util.Contacts;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IsFocusedProcess {
    private static final int DEFAULT_ERROR_RESULT = View.GONE;

    /**
     * Synchronized map from vId to View.VISIBLE or View.GONE, filled in onPostExecute.
     */
    private static final Map<String, Integer> CACHE = Collections.synchronizedMap(new HashMap<String, Integer>());

    public void setFocus(Context context, ImageView ivFocus, String vId) {
        // The tag check guards recycled list views: a cached value is applied only while the view
        // still shows this vId, and any miss starts a new request.
        if (!TextUtils.isEmpty(vId) && ivFocus != null && CACHE.containsKey(vId) && vId.equals((String) ivFocus.getTag())) {
            ivFocus.setVisibility(CACHE.get(vId));
        } else {
            new FocusTask(context, ivFocus).executeOnExecutor(AsyncTask.MULTI_THREAD_EXECUTOR, vId);
        }

    }

    public static void clearCache() {
        CACHE.clear();
    }

    private class FocusTask extends AsyncTask<String, Void, Integer> {
        private String vId;
        private SoftReference<ImageView> focusImageViewRef;
		private Context context;

        public FocusTask(Context context,ImageView isFocusIv) {
            // A soft reference lets the view be collected while the request runs; onPostExecute
            // then skips it.
            focusImageViewRef = new SoftReference<ImageView>(isFocusIv);
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... params) {
            vId = params[0];
            int result;
            // An empty vId gives GONE without a request and is not cached.
            if (TextUtils.isEmpty(vId)) {
                result = DEFAULT_ERROR_RESULT;
            } else {
                try {
                    HashMap<String, String> requestParams = new HashMap<String,String>();
                    // uukey and opId are read from the login preferences on every request.
                    SharedPreferences sp = context.getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
                    String uukey = sp.getString("uukey", "");
                    String opId = sp.getString("opId","");
                    requestParams.put("requestParam.equalMap.uukey", uukey);
                    requestParams.put("requestParam.equalMap.opId", opId);
                    requestParams.put("requestParam.equalMap.vid", vId);
                    String url = Contacts.getFocusUrl();
                    KyptLog.v("url ----> %s", url);
                    KyptLog.v("params ----> %s", requestParams.toString());
                    String resultJson = HttpRequest.post(url).form(requestParams).body();
                    IsFocusedResponse isFocusedResponse = new Gson().fromJson(resultJson, IsFocusedResponse.class);
                    String rows = isFocusedResponse != null ? isFocusedResponse.getRows() : null;
                    KyptLog.v("result  ----> %s", resultJson);
                    // Any non-null rows value counts as focused, even an empty string.
                    if(rows != null ){
                    	result = View.VISIBLE;
                    } else {
                    	KyptLog.v("result:null;pointStr:%s", vId);
                        result = DEFAULT_ERROR_RESULT;
                    }

                } catch (JsonSyntaxException e) {
                    // Parse, network and substring failures all end as GONE.
                    result = DEFAULT_ERROR_RESULT;
                    e.printStackTrace();
                } catch (HttpRequest.HttpRequestException e) {
                    result = DEFAULT_ERROR_RESULT;
                    e.printStackTrace();
                } catch (StringIndexOutOfBoundsException e) {
                    result = DEFAULT_ERROR_RESULT;
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            ImageView iv = focusImageViewRef.get();
            // The view is updated only if its tag still equals this vId, so a row reused for
            // another vId keeps that vId's state.
            if (iv != null && vId != null && vId.equals(iv.getTag())) {
                iv.setVisibility(result);
            }
            // Failed lookups are cached too, so a vId that errored stays GONE from the cache until
            // clearCache.
            if (!TextUtils.isEmpty(vId)) {
                CACHE.put(vId, result);
            }
            KyptLog.v("CACHE size : %d", CACHE.size());
        }
    }
}
