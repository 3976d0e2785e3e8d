package com.orhanobut.hawk

/**
 * What the serializer reads back from stored text: the cipher text and the type information that
 * the converter needs to rebuild the value.
 */
data class DataInfo(
  val dataType: Char,
  val cipherText: String,
  val keyClazz: Class<*>?,
  val valueClazz: Class<*>?
)
