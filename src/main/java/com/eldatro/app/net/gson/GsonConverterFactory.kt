/*
 * Retrofit converter factory that sends both request and response bodies through one Gson
 * instance, so the type adapters registered on that Gson apply to every call. Responses are parsed
 * as a stream straight from the body. Requests are written to an in-memory buffer and sent as
 * UTF-8 JSON. Neither method ever returns null, so this factory takes every type Retrofit offers
 * it.
 */
package com.eldatro.app.net.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit converter that reads and writes JSON with the given Gson, so its type adapters apply to
 * every response.
 */
class GsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        /**
         * Without an argument this uses a plain Gson() with no custom adapters.
         */
        fun create(gson: Gson = Gson()): GsonConverterFactory = GsonConverterFactory(gson)
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // The adapter is resolved once, when the converter is built, and then reused for every
        // body that converter handles.
        val adapter = gson.getAdapter(TypeToken.get(type))
        // use closes the response body after reading, even when the adapter throws.
        return Converter<ResponseBody, Any?> { value ->
            value.use { adapter.read(gson.newJsonReader(it.charStream())) }
        }
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody> {
        @Suppress("UNCHECKED_CAST")
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        return Converter<Any, RequestBody> { value ->
            val buffer = Buffer()
            val writer = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8))
            adapter.write(writer, value)
            // Closing the writer flushes the OutputStreamWriter's buffered characters into buffer.
            // Reading buffer before this step could miss part of the JSON.
            writer.close()
            buffer.readByteString().toRequestBody("application/json; charset=UTF-8".toMediaType())
        }
    }
}
