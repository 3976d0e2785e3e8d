/*
 * Hands JSON reading and writing straight to the supplied Gson instance. The Type overload covers
 * generic types such as List<Person>, and the Class overload covers plain classes.
 */
package com.orhanobut.hawk.parser

import com.google.gson.Gson
import java.lang.reflect.Type

class GsonParser(private val gson: Gson) : Parser {

  override fun <T> fromJson(content: String, type: Type?): T? {
    return gson.fromJson(content, type)
  }

  override fun <T> fromJson(content: String, type: Class<T>?): T? {
    return gson.fromJson(content, type)
  }

  override fun toJson(body: Any?): String {
    return gson.toJson(body)
  }
}
