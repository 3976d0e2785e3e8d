/*
 * Turns values into stored text and back, using the type information carried in DataInfo.
 */
package com.orhanobut.hawk.converter

import com.orhanobut.hawk.DataInfo

interface Converter {

  fun <T> toString(value: T?): String?

  fun <T> fromString(value: String?, info: DataInfo): T?
}
