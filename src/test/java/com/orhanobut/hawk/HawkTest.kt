/*
 * Exercises Hawk over an SQLite store under Robolectric. The tests cover round trips of plain
 * values and collections, empty keys and null values, and fallbacks for unreadable stored text.
 * They also cover serialization without storing, what count and deletion report, separate tables
 * that outlive destroy, and a caller's own encryption and logger. Some tests write raw text
 * straight into the storage so they can reach the failure paths.
 */
package com.orhanobut.hawk

import com.orhanobut.hawk.encryption.Encryption
import com.orhanobut.hawk.log.LogInterceptor
import com.orhanobut.hawk.storage.SqliteStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HawkTest {

  data class Person(val name: String, val age: Int)

  private val context = RuntimeEnvironment.getApplication()
  /**
   * The raw storage is kept in a field so that tests can write and read text beneath Hawk's
   * serializing.
   */
  private val storage = SqliteStorage(context, "test")
  private val hawk = Hawk(storage)
  private val ann = Person("Ann", 30)
  private val bob = Person("Bob", 40)

  @Test
  fun putThenGetGivesEachValueBackWithItsTypes() {
    val values = mapOf(
      "string" to "text",
      "int" to 7,
      "person" to ann,
      "list" to listOf(ann, bob),
      "set" to setOf(ann, bob),
      "map" to mapOf("a" to ann, "b" to bob),
      "intMap" to mapOf(1 to ann),
      "emptyList" to emptyList<Person>()
    )
    values.forEach { (key, value) -> assertTrue(hawk.put(key, value)) }
    /**
     * get<Any> still returns the original element types, including the Int keys in intMap. The
     * empty list records no element class, yet it comes back equal.
     */
    values.forEach { (key, value) -> assertEquals(value, hawk.get<Any>(key)) }
  }

  @Test
  fun emptyKeyStoresNothingAndNullValueRemovesTheKey() {
    assertFalse(hawk.put("", "text"))
    assertEquals(0L, hawk.count())
    hawk.put("key", "text")
    // A null value reports true and removes the existing key instead of storing a null.
    assertTrue(hawk.put<String>("key", null))
    assertFalse(hawk.contains("key"))
  }

  @Test
  fun missingOrUnreadableValueGivesNullOrTheDefault() {
    assertNull(hawk.get<String>("missing"))
    assertEquals("default", hawk["missing", "default"])
    // Each raw text breaks a different step: "plain" has no separators, then come a class that
    // does not load, truncated JSON, and an unknown data type letter.
    storage.put("plain", "not serialized")
    storage.put("unknownClass", "o|com.example.Missing||{}")
    storage.put("badJson", "o|java.lang.Integer||{")
    storage.put("unknownType", "x|||1")
    listOf("plain", "unknownClass", "badJson", "unknownType").forEach {
      assertEquals(it, "default", hawk[it, "default"])
    }
  }

  @Test
  fun serializeThenDeserializeGivesTheValueBack() {
    val text = hawk.serialize(listOf(ann, bob))
    assertEquals(listOf(ann, bob), hawk.deserialize<List<Person>>(text))
    // Text that cannot be split gives null rather than throwing. The count of zero shows that
    // serialize writes nothing to the storage.
    assertNull(hawk.deserialize<Any>("not serialized"))
    assertEquals(0L, hawk.count())
  }

  @Test
  fun countContainsDeleteAndDeleteAllReportTheStorage() {
    // deleteAll reports false on an empty store.
    assertFalse(hawk.deleteAll())
    hawk.put("a", 1)
    hawk.put("b", 2)
    // Overwriting b leaves the count at two.
    hawk.put("b", 3)
    assertEquals(2L, hawk.count())
    // The handle taken before get must be closed afterwards, so get closes the database it reads,
    // and contains below is checked the same way.
    val readDatabase = storage.readableDatabase
    assertEquals(3, hawk.get<Int>("b"))
    assertFalse(readDatabase.isOpen)
    val containsDatabase = storage.readableDatabase
    assertTrue(hawk.contains("a"))
    assertFalse(containsDatabase.isOpen)
    assertTrue(hawk.delete("a"))
    // A second delete of the same key reports false.
    assertFalse(hawk.delete("a"))
    assertFalse(hawk.contains("a"))
    assertTrue(hawk.deleteAll())
    assertEquals(0L, hawk.count())
  }

  @Test
  fun tablesKeepSeparateEntriesAndOutliveTheirStorage() {
    // select opens a second table. After both are destroyed, a new SqliteStorage named "test" and
    // another named "other" each still return their own value.
    val other = Hawk(storage.select("other"))
    hawk.put("key", "here")
    other.put("key", "there")
    hawk.destroy()
    other.destroy()
    assertEquals("here", Hawk(SqliteStorage(context, "test")).get<String>("key"))
    assertEquals("there", Hawk(SqliteStorage(context, "other")).get<String>("key"))
  }

  @Test
  fun callerEncryptionAndLoggerAreUsed() {
    val messages = mutableListOf<String>()
    val logger = object : LogInterceptor {
      override fun i(message: String) { messages += "i $message" }
      override fun w(message: String) { messages += "w $message" }
      override fun e(message: String) { messages += "e $message" }
    }
    var failDecrypt = false
    val encryption = object : Encryption {
      override fun encrypt(key: String, value: String) = value.reversed()
      override fun decrypt(key: String, value: String) =
        if (failDecrypt) throw IllegalStateException("no key") else value.reversed()
    }
    val secret = Hawk(storage, logger, encryption = encryption)
    assertTrue(secret.put("key", "text"))
    // The JSON for "text" reversed is "txet" in quotes, and it sits last in the stored text as the
    // cipher text.
    assertTrue(storage.get<String>("key").endsWith("\"txet\""))
    assertEquals("text", secret.get<String>("key"))
    failDecrypt = true
    // A decrypt that throws makes get return null and log one error instead of passing the
    // exception on.
    assertNull(secret.get<String>("key"))
    secret.put("", 1)
    // Only three messages arrive, in this order: an info for the successful put, an error for the
    // failed decrypt, and a warning for the empty key. The successful read logs nothing.
    assertEquals(listOf("i Stored successfully", "e Decrypt failed", "w Key is empty"), messages)
  }

  @Test
  fun failingEncryptStoresNothing() {
    val encryption = object : Encryption {
      override fun encrypt(key: String, value: String): String = throw IllegalStateException()
      override fun decrypt(key: String, value: String) = value
    }
    // An encrypt that throws makes put report false and leaves the key absent.
    assertFalse(Hawk(storage, encryption = encryption).put("key", "text"))
    assertFalse(storage.contains("key"))
  }
}
