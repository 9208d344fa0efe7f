/*
 * Retrofit converter that reads a response body as text and deserializes it with the given Gson
 * TypeAdapter, closing the body whatever the outcome of parsing.
 */
package com.evdalin.qianshoulove.common.http.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.evdalin.qianshoulove.common.http.exception.ServerException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 将内容解析成对应的实体Bean对象
 */
public class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private Type type;

    public CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.adapter = adapter;
        this.type = type;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // gson或adapter为空时直接抛出异常
        if (null == gson || null == adapter) {
            // A missing Gson or adapter is reported as a server error before the body is read.
            throw new ServerException("-9999", "ANALYTIC SERVER DATA ERROR");
        }
        String jsonString = value.string();
        MediaType mediaType = value.contentType();
        // Uses the charset declared by the Content-Type header, falling back to UTF-8 when the
        // header or its charset is absent.
        Charset charset = mediaType != null ? mediaType.charset(UTF_8) : UTF_8;
        // The text is encoded and decoded with the same charset, so the reader sees the same
        // characters that string() returned.
        ByteArrayInputStream is = new ByteArrayInputStream(jsonString.getBytes(charset));
        InputStreamReader isReader = new InputStreamReader(is, charset);
        JsonReader jsonReader = gson.newJsonReader(isReader);
        try {
            return adapter.read(jsonReader);
        } finally {
            // Runs even when the adapter throws a parse exception, which then propagates to the
            // caller.
            value.close();
        }
    }
}
