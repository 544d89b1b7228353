package com.evroro.aiwadopgms.api;

import android.support.v4.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evroro.aiwadopgms.utils.Utils;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose JSON answer Gson reads into the given class. The body is sent as JSON, or as a
 * form when formEncoded is set (the login).
 */
public class GsonRequest<T> extends Request<T> {

    private final String body;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final String accessToken;
    private final boolean formEncoded;

    public GsonRequest(int method, String url, String body, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, FragmentManager fragmentManager) {
        this(method, url, body, clazz, listener, errorListener, fragmentManager, null, false);
    }

    public GsonRequest(int method, String url, String body, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, FragmentManager fragmentManager, String accessToken) {
        this(method, url, body, clazz, listener, errorListener, fragmentManager, accessToken, false);
    }

    public GsonRequest(int method, String url, String body, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, FragmentManager fragmentManager, String accessToken,
                       boolean formEncoded) {
        super(method, url, errorListener);
        this.body = body;
        this.clazz = clazz;
        this.listener = listener;
        this.accessToken = accessToken;
        this.formEncoded = formEncoded;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return JsonRequest.authorization(accessToken);
    }

    @Override
    public String getBodyContentType() {
        return formEncoded ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return body == null ? null : body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(Utils.getGsonParser().fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
