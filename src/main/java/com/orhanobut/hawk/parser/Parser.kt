/*
 * Converts between JSON text and objects, using either a reflective Type or a Class.
 */
package com.orhanobut.hawk.parser

import java.lang.reflect.Type

interface Parser {

  fun <T> fromJson(content: String, type: Type?): T?

  fun <T> fromJson(content: String, type: Class<T>?): T?

  fun toJson(body: Any?): String
}
