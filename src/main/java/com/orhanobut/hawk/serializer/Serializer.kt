/*
 * Joins cipher text with the value's type information, and splits that text back apart.
 */
package com.orhanobut.hawk.serializer

import com.orhanobut.hawk.DataInfo

interface Serializer {

  fun <T> serialize(cipherText: String, value: T): String

  fun deserialize(serializedText: String): DataInfo
}
