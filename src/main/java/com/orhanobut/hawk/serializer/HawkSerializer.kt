/*
 * Prefixes cipher text with a data type letter and class names taken from the value's first
 * element, then splits such text back into DataInfo.
 */
package com.orhanobut.hawk.serializer

import com.orhanobut.hawk.DataInfo
import com.orhanobut.hawk.log.LogInterceptor

/**
 * Text format: "dataType|keyClass|valueClass|cipherText". The data type is 'o' an object, 'l' a
 * List, 's' a Set or 'm' a Map; a class name is empty when it is unknown. Class names hold no '|',
 * so the cipher text may.
 */
class HawkSerializer(private val logInterceptor: LogInterceptor) : Serializer {

  override fun <T> serialize(cipherText: String, value: T): String {
    // Class names come only from the first element or entry, so an empty collection records none:
    // emptyList() gives "l|||cipher". A null value falls to the else branch and records no class.
    val (dataType, keyClazz, valueClazz) = when (value) {
      is List<*> -> Triple('l', value.firstOrNull()?.javaClass, null)
      is Set<*> -> Triple('s', value.firstOrNull()?.javaClass, null)
      is Map<*, *> -> value.entries.firstOrNull()
        .let { Triple('m', it?.key?.javaClass, it?.value?.javaClass) }
      else -> Triple('o', value?.javaClass, null)
    }
    return listOf(dataType, keyClazz?.name ?: "", valueClazz?.name ?: "", cipherText)
      .joinToString(DELIMITER)
  }

  override fun deserialize(serializedText: String): DataInfo {
    // The limit of four keeps every '|' inside the cipher text, so "o|java.lang.String||a|b"
    // yields the cipher text "a|b".
    val parts = serializedText.split(DELIMITER, limit = 4)
    if (parts.size != 4 || parts[0].length != 1) {
      logInterceptor.e("Unreadable text: $serializedText")
      throw IllegalArgumentException("Unreadable text: $serializedText")
    }
    return DataInfo(parts[0][0], parts[3], loadClass(parts[1]), loadClass(parts[2]))
  }

  /**
   * Class.forName throws for a name that does not load, and nothing here catches that.
   */
  private fun loadClass(name: String): Class<*>? = if (name.isEmpty()) null else Class.forName(name)

  private companion object {
    const val DELIMITER = "|"
  }
}
