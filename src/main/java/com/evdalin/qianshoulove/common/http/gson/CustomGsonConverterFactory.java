/*
 * Retrofit converter factory built on one shared Gson. Responses go to
 * CustomGsonResponseBodyConverter with an adapter for the declared return type, and request body
 * objects are serialized to JSON with a UTF-8 JSON media type.
 */
package com.evdalin.qianshoulove.common.http.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses responses with CustomGsonResponseBodyConverter and writes request bodies as JSON.
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    /**
     * One Gson serves every converter this factory makes; Gson instances are thread-safe, so
     * concurrent calls can share it.
     */
    private final Gson gson = new Gson();

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is built for the full declared type, e.g. HttpResponse<List<UserInfoBean>>
        // rather than the raw HttpResponse.
        return new CustomGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)), type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Serializing with the declared type instead of the value's runtime class keeps
                // generic parameters for Gson.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value, type));
            }
        };
    }
}
