/*
 * Receives log messages through three one-argument methods; each implementation decides where they
 * go.
 */
package com.orhanobut.hawk.log

interface LogInterceptor {

  fun i(message: String)

  fun w(message: String)

  fun e(message: String)
}
