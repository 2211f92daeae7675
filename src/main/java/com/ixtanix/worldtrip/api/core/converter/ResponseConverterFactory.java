/*
 * Retrofit converter factory whose response converter reads the whole body as text and parses it
 * as JSON. If the top level is an object with a "code" that is present and differs from the
 * success code, it throws ApiException with that code, the msg and the raw body. Otherwise the
 * parsed tree goes to a Gson adapter for the declared type, or becomes an org.json JSONObject when
 * JSONObject is the declared type. Request bodies are written as UTF-8 JSON with the same Gson.
 */
package com.ixtanix.worldtrip.api.core.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.ixtanix.worldtrip.api.core.exception.ApiException;
import com.ixtanix.worldtrip.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 服务器返回 {"code":"200","msg":"...", 数据...}：code不是200时抛出ApiException，
 * 否则用Gson把整个返回转换成声明的类型；请求体（@Body）用Gson转成JSON。
 */
public class ResponseConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson mGson;

    private ResponseConverterFactory(Gson gson) {
        mGson = gson;
    }

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once for each declared type. A null adapter marks the
        // JSONObject case, which skips Gson.
        final TypeAdapter<?> adapter = type == JSONObject.class ? null : mGson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                String body;
                try {
                    // The body is read in full and closed in finally, so the connection is
                    // released even when reading fails.
                    body = value.string();
                } finally {
                    value.close();
                }
                JsonElement element = new JsonParser().parse(body);
                if (element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    JsonElement code = object.get("code");
                    // A missing or JSON-null code counts as success, so {"items":[]} goes straight
                    // to the adapter. A top level that is not an object, such as an array, skips
                    // this check entirely.
                    if (code != null && !code.isJsonNull()
                            && !Constant.BusincessCode.SUCCESS.equals(code.getAsString())) {
                        JsonElement msg = object.get("msg");
                        throw new ApiException(code.getAsString(),
                                msg == null || msg.isJsonNull() ? null : msg.getAsString(), body);
                    }
                }
                if (adapter == null) {
                    try {
                        return new JSONObject(body);
                    } catch (JSONException e) {
                        // The parse error is wrapped in IOException, so Retrofit reports it the
                        // same way as other conversion failures.
                        throw new IOException(e);
                    }
                }
                return adapter.fromJsonTree(element);
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Serializes by the declared parameter type rather than the runtime class, which
                // keeps generic type information for collections.
                return RequestBody.create(MEDIA_TYPE, mGson.toJson(value, type));
            }
        };
    }
}
