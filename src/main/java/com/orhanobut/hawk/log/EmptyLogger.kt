/*
 * Log interceptor whose three methods discard every message, so nothing is recorded.
 */
package com.orhanobut.hawk.log

class EmptyLogger : LogInterceptor {

  override fun i(message: String) {}

  override fun w(message: String) {}

  override fun e(message: String) {}
}
