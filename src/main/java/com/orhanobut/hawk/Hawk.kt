/*
 * Saves and loads values under string keys through a chain of stages. On write, the converter
 * turns the value into text, encryption turns that into cipher text tied to the key, the
 * serializer wraps it, and storage persists the result. On read, the chain runs in reverse: the
 * stored text is deserialized into a DataInfo, decrypted with the same key, and rebuilt by the
 * converter. Failures in most stages are logged through the log interceptor and returned as false
 * or null rather than thrown.
 */
package com.orhanobut.hawk

import com.google.gson.Gson
import com.orhanobut.hawk.converter.Converter
import com.orhanobut.hawk.converter.HawkConverter
import com.orhanobut.hawk.encryption.Encryption
import com.orhanobut.hawk.encryption.NoEncryption
import com.orhanobut.hawk.log.EmptyLogger
import com.orhanobut.hawk.log.LogInterceptor
import com.orhanobut.hawk.parser.GsonParser
import com.orhanobut.hawk.serializer.HawkSerializer
import com.orhanobut.hawk.serializer.Serializer
import com.orhanobut.hawk.storage.Storage

class Hawk(
  private val storage: Storage,
  private val logInterceptor: LogInterceptor = EmptyLogger(),
  private val converter: Converter = HawkConverter(GsonParser(Gson())),
  private val encryption: Encryption = NoEncryption(),
  private val serializer: Serializer = HawkSerializer(logInterceptor)
) {

  /**
   * An empty key is rejected. A null value turns the put into a delete, so put returns delete's
   * result.
   */
  fun <T> put(key: String, value: T?): Boolean {
    if (key.isEmpty()) {
      logInterceptor.w("Key is empty")
      return false
    }
    if (value == null) {
      return delete(key)
    }
    val plainText = converter.toString(value) ?: run {
      logInterceptor.e("Converter failed")
      return false
    }
    val cipherText = try {
      // The key is passed to encrypt, so get must decrypt with the same key or the decrypt step
      // fails.
      encryption.encrypt(key, plainText)
    } catch (e: Exception) {
      logInterceptor.e(e.message ?: "encrypt failed")
      return false
    }
    // The original value goes to the serializer along with the cipher text, so the DataInfo read
    // back in get carries what the converter needs to rebuild the type.
    val serializedText = serializer.serialize(cipherText, value)
    return storage.put(key, serializedText).also {
      if (it) {
        logInterceptor.i("Stored successfully")
      } else {
        logInterceptor.e("Store operation failed")
      }
    }
  }

  operator fun <T> get(key: String): T? {
    if (key.isEmpty()) {
      logInterceptor.w("Key is empty")
      return null
    }
    // This check only logs. The read continues whether or not the key exists.
    if (!contains(key)) {
      logInterceptor.i("Key not exists: $key")
    }
    val serializedText = storage.get<String>(key) ?: run {
      logInterceptor.e("Fetching from storage failed")
      return null
    }
    val dataInfo = try {
      serializer.deserialize(serializedText)
    } catch (e: Exception) {
      logInterceptor.e("Deserialization failed")
      return null
    }
    val plainText = try {
      encryption.decrypt(key, dataInfo.cipherText)
    } catch (e: Exception) {
      logInterceptor.e("Decrypt failed")
      return null
    }
    return try {
      // T is not checked here: the converter casts its result to T?.
      converter.fromString<T>(plainText, dataInfo)
    } catch (e: Exception) {
      logInterceptor.e("Converter failed")
      null
    }
  }

  operator fun <T> get(key: String, defaultValue: T): T {
    // The default also replaces a null returned by any failing stage, not only a missing key.
    return get(key) ?: defaultValue
  }

  /**
   * Skips encryption and storage. The serialized text holds the converter's plain output, and
   * deserialize reads it back directly. Returns an empty string when the converter yields null.
   */
  fun <T> serialize(value: T): String {
    val plainText = converter.toString(value) ?: run {
      logInterceptor.e("Converter failed")
      return ""
    }
    return serializer.serialize(plainText, value)
  }

  fun <T> deserialize(text: String): T? {
    val dataInfo = try {
      serializer.deserialize(text)
    } catch (e: Exception) {
      logInterceptor.e("Deserialization failed")
      return null
    }
    return try {
      converter.fromString<T>(dataInfo.cipherText, dataInfo)
    } catch (e: Exception) {
      logInterceptor.e("Converter failed")
      null
    }
  }

  fun count(): Long {
    return storage.count()
  }

  fun deleteAll(): Boolean {
    // apply returns the storage result itself, just as also does in delete.
    return storage.deleteAll().apply {
      if (this) {
        logInterceptor.i("Cleared all")
      } else {
        logInterceptor.e("Clear failed")
      }
    }
  }

  fun delete(key: String): Boolean {
    return storage.delete(key).also {
      if (it) {
        logInterceptor.i("Deleted: $key")
      } else {
        logInterceptor.e("Delete failed: $key")
      }
    }
  }

  fun contains(key: String): Boolean {
    return storage.contains(key)
  }

  fun destroy() {
    storage.destroy()
  }
}
