/*
 * Fills a TextView with a street address for a comma-separated point string. parse shows a cached
 * address when it is usable and the view's tag still equals the point. Otherwise a ParseTask calls
 * the Baidu reverse geocoder, unwraps its JSONP reply and reads formatted_address. It writes the
 * address to the view if the tag still matches and caches it by point. Failures become the fixed
 * unknown-address text.
 */
package com.alvebex.kypt.common;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alvebex.kypt.response.AddressResult;
import com.alvebex.kypt.response.AlarmAddressResponse;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PositionParser {
    private static final String DEFAULT_ERROR_PLACE = "未知地址";

    private static Map<String, String> CACHE = Collections.synchronizedMap(new HashMap<String, String>());

    public void parse(TextView addrTv, String point) {
        // addrTv must not be null, because it is logged before any check.
        KyptLog.v("addrTv:%s, point:%s", addrTv.toString(), point);

        if (CACHE.containsKey(point)) {
            String address = CACHE.get(point);
            // An entry equal to DEFAULT_ERROR_PLACE is ignored, so points that failed before are
            // looked up again instead of being served from the cache.
            if (!TextUtils.isEmpty(address) && !DEFAULT_ERROR_PLACE.equals(address) && point.equals(addrTv.getTag())) {
                addrTv.setText(address);
                return;
            }
        }
        new ParseTask(addrTv).executeOnExecutor(AsyncTask.MULTI_THREAD_EXECUTOR, point);
    }

    public static void clearCache() {
        CACHE.clear();
    }

    private class ParseTask extends AsyncTask<String, Void, String> {
        private String pointStr;
        private SoftReference<TextView> addressTextViewRef;

        public ParseTask(TextView addressTextView) {
            addressTextViewRef = new SoftReference<TextView>(addressTextView);
        }

        @Override
        protected String doInBackground(String... params) {
            pointStr = params[0];
            String place;
            if (TextUtils.isEmpty(pointStr)) {
                place = DEFAULT_ERROR_PLACE;
            } else {
                try {
                    // The two parts are swapped into the location parameter: a point of
                    // 116.40,39.91 requests location=39.91,116.40.
                    String[] pos = pointStr.split(",");
                    String url = String
                            .format("http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=%s,%s&output=json&pois=1",
                                    pos[1], pos[0]);
                    Log.e("geocoder",url);
                    String resultJson = HttpRequest.post(url).body();
                    Log.e("geocoder",resultJson);
                    // strip the JSONP callback wrapper
                    resultJson = resultJson.substring(resultJson.indexOf("(") + 1, resultJson.lastIndexOf(")"));
                    // The reply is cut to the text between the first ( and the last ). A reply
                    // without them gives substring(0, -1), which throws
                    // StringIndexOutOfBoundsException and is reported as the unknown address.
                    AlarmAddressResponse parseResponse = new Gson().fromJson(resultJson, AlarmAddressResponse.class);
                    AddressResult addressResult = parseResponse == null ? null : parseResponse.getResult();

                    if(addressResult != null ){
                        place = addressResult.getFormatted_address();
                        // An empty formatted_address is treated the same as no result.
                        if (TextUtils.isEmpty(place)){
                            place = DEFAULT_ERROR_PLACE;
                        }
                    } else {
                    	KyptLog.v("result:null;pointStr:%s", pointStr);
                        place = DEFAULT_ERROR_PLACE;
                    }

                } catch (JsonSyntaxException e) {
                    place = DEFAULT_ERROR_PLACE;
                    e.printStackTrace();
                } catch (HttpRequest.HttpRequestException e) {
                    place = DEFAULT_ERROR_PLACE;
                    e.printStackTrace();
                } catch (StringIndexOutOfBoundsException e) {
                    place = DEFAULT_ERROR_PLACE;
                    e.printStackTrace();
                }
            }

            return place;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            TextView tv = addressTextViewRef.get();
            // Only a view whose tag still equals this point is updated, so a recycled row is not
            // overwritten with another point's address.
            if (tv != null && pointStr != null && pointStr.equals(tv.getTag())) {
                tv.setText(result);
            }
            if (!TextUtils.isEmpty(pointStr)) {
                // The unknown-address text is cached as well, but parse skips such entries and
                // sends a new request.
                CACHE.put(pointStr, result);
            }
            KyptLog.v("CACHE size : %d", CACHE.size());

        }
    }
}
