package com.eldatro.app.net.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * null, "" and text that is no number read as 0; a number given as text is parsed.
 */
class IntegerTypeAdapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, value: Int?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Int = readNumber(reader)?.toInt() ?: 0
}

/**
 * Reads a number, or a number given as text, as Double; null, "", booleans and other text give null.
 */
internal fun readNumber(reader: JsonReader): Double? {
    return when (reader.peek()) {
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        JsonToken.NUMBER, JsonToken.STRING -> reader.nextString().trim().toDoubleOrNull()
        else -> {
            reader.skipValue()
            null
        }
    }
}
