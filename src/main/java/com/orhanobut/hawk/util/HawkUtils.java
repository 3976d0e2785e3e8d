/*
 * Throws a NullPointerException that names the argument whenever a required value is null.
 */
package com.orhanobut.hawk.util;

public final class HawkUtils {

  private HawkUtils() {
  }

  public static void checkNull(String name, Object value) {
    if (value == null) {
      throw new NullPointerException(name + " should not be null");
    }
  }
}
