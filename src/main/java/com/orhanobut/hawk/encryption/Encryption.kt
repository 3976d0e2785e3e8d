/*
 * Transforms text in both directions, taking a key alongside each value.
 */
package com.orhanobut.hawk.encryption

interface Encryption {

  fun encrypt(key: String, value: String): String

  fun decrypt(key: String, value: String): String
}
