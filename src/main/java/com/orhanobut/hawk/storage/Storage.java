/*
 * String-keyed value store with counting, deletion, and switching to another named table.
 */
package com.orhanobut.hawk.storage;

public interface Storage {

  <T> boolean put(String key, T value);

  <T> T get(String key);

  boolean delete(String key);

  boolean deleteAll();

  long count();

  boolean contains(String key);

  Storage select(String tableName);

  void destroy();
}
