/*
 * Encryption that returns the value unchanged in both directions and ignores the key.
 */
package com.orhanobut.hawk.encryption

class NoEncryption : Encryption {

  override fun encrypt(key: String, value: String): String = value

  override fun decrypt(key: String, value: String): String = value
}
