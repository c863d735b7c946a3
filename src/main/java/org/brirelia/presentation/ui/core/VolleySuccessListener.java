/*
 * Volley listener that turns each response into a T: it converts the response to a string, parses
 * it as JSON with the shared Gson, and passes the result to onResult.
 */
package org.brirelia.presentation.ui.core;

import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

import org.brirelia.presentation.ui.utils.GsonUtils;

public abstract class VolleySuccessListener<T, E> implements Response.Listener<E> {
    public abstract void onResult(T result);

    @Override
    public void onResponse(E resp) {
        Log.d("VolleySuccessListener", "response : " + resp);
        Gson gson = GsonUtils.getGson();
        // T is read from the generic superclass, so the subclass must be a direct one with
        // concrete type arguments; for example, new VolleySuccessListener<User, String>(){} gives
        // the class User.
        ParameterizedType targetType = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> targetClass = (Class<T>) targetType.getActualTypeArguments()[0];
        T result = gson.fromJson(resp.toString(), targetClass);
        onResult(result);
    }
}
