/*
 * Gson adapter that reads a JSON number or numeric text as Long and gives 0L for anything else.
 */
package com.eldatro.app.net.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * null, "" and text that is no number read as 0L.
 */
class LongTypeAdapter : TypeAdapter<Long>() {
    override fun write(out: JsonWriter, value: Long?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Long {
        val token = reader.peek()
        if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
            val text = reader.nextString().trim()
            // Whole-number text keeps full Long precision. Other numeric text goes through Double
            // and is truncated toward zero: "12.9" gives 12, and "" or "abc" gives 0L.
            return text.toLongOrNull() ?: text.toDoubleOrNull()?.toLong() ?: 0L
        }
        // Only null, booleans, objects and arrays reach here. readNumber consumes them and returns
        // null, so they read as 0L.
        return readNumber(reader)?.toLong() ?: 0L
    }
}
