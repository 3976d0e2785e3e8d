/*
 * Rebuilds typed values from JSON using the type tag and classes held in DataInfo. Tag 'o' parses
 * straight into keyClazz. Tags 's', 'l' and 'm' first parse into untyped collections, then convert
 * each element to its recorded class. Any other tag yields null.
 */
package com.orhanobut.hawk.converter

import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.DataInfo
import com.orhanobut.hawk.parser.Parser

class HawkConverter(private val parser: Parser) : Converter {

  override fun <T> toString(value: T?): String? {
    // A null value returns null, which Hawk.put logs as a converter failure.
    return if (value != null) parser.toJson(value) else null
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> fromString(value: String?, info: DataInfo): T? {
    if (value == null) {
      return null
    }
    val keyType = info.keyClazz
    val valueType = info.valueClazz
    return when (info.dataType) {
      'o' -> parser.fromJson(value, keyType)
      's' -> (parser.fromJson<Set<Any>>(
        value,
        object : TypeToken<Set<Any>>() {}
          .type
      ) ?: setOf<Any>())
        .let { set ->
          keyType?.let { keyClazz ->
            set.mapNotNullTo(LinkedHashSet<Any>(set.size)) {
              // The first parse has no element class, so each element is written back to JSON and
              // parsed again as keyClazz. Elements that parse to null are dropped, and the
              // LinkedHashSet keeps their order.
              parser.fromJson(parser.toJson(it), keyClazz)
            }
          } ?: set
        }
      'l' -> (parser.fromJson<List<Any>>(
        value,
        object : TypeToken<List<Any>>() {}
          .type
      ) ?: listOf<Any>())
        .let { list ->
          keyType?.let { keyClazz ->
            list.mapNotNull {
              // The same conversion as for sets, but duplicates are kept because the result is a
              // list.
              parser.fromJson(parser.toJson(it), keyClazz)
            }
          } ?: list
        }
      'm' -> (parser.fromJson<Map<Any, Any>>(
        value,
        object : TypeToken<Map<Any, Any>>() {}
          .type
      ) ?: mapOf<Any, Any>())
        .let { map ->
          if (keyType != null && valueType != null) {
            // Entries are converted only when both classes are known; otherwise the untyped map is
            // returned. An entry is skipped if its key or value converts to null. If two keys
            // convert to equal values, the later entry overwrites the earlier one.
            val result = LinkedHashMap<Any, Any>(map.size)
            map.forEach { entry ->
              val newKey = parser.fromJson(
                parser.toJson(entry.key),
                keyType
              )
              val newValue = parser.fromJson(
                parser.toJson(entry.value),
                valueType
              )
              if (newKey != null && newValue != null) result[newKey] = newValue
            }
            result
          } else {
            map
          }
        }
      else -> null
    } as T?
  }
}
