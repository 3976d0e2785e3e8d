/*
 * Stores a string, a list of data-class objects and a map in an SQLite-backed store, then reads
 * each one back with its element types. It then prints the count, a lookup, a deletion and the
 * result of a put with an empty key.
 */
package com.orhanobut.hawk

import com.orhanobut.hawk.storage.SqliteStorage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An example, not a test: what an app does with the library, with Robolectric as its host.
 * Run it with `mvn -q test -Dtest=HawkExample`.
 */
@RunWith(RobolectricTestRunner::class)
class HawkExample {

  data class Book(val title: String, val pages: Int)

  @Test
  fun run() {
    val context = RuntimeEnvironment.getApplication()
    val hawk = Hawk(SqliteStorage(context, "example"))

    hawk.put("user", "Ann")
    hawk.put("books", listOf(Book("Dune", 412), Book("Emma", 474)))
    hawk.put("scores", mapOf("Ann" to 10, "Bob" to 7))

    val user: String? = hawk["user"]
    /**
     * The declared type only sets the cast, and the stored text names Book as the element class
     * because serialize records the first element's class.
     */
    val books: List<Book>? = hawk["books"]
    val scores: Map<String, Int>? = hawk["scores"]
    println("user: $user")
    println("books: $books")
    println("scores: $scores")
    println("count: ${hawk.count()}")
    println("contains books: ${hawk.contains("books")}")
    println("delete user: ${hawk.delete("user")}")
    println("contains user: ${hawk.contains("user")}")
    /**
     * HawkTest expects false here, because an empty key stores nothing.
     */
    println("put with an empty key: ${hawk.put("", "ignored")}")
  }
}
