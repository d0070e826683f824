package com.calritec.hhhxinyi.sys.mmkv

import android.content.Context
import android.content.SharedPreferences
import com.calritec.hhhxinyi.bus.application.App
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A named key-value store whose properties are declared as delegates, e.g.
 * `var lat: Double by doubleProperty("lat")`.
 *
 * MMKV's native library cannot load on this host, so the values live in Android's
 * SharedPreferences, one file per store [name]. Like MMKV, every write is committed at once, so a
 * value survives a restart. The context is taken from [App.getAppContext] at each access, so a
 * store can be declared before the application exists. Missing keys read as "", 0, 0.0 or false
 * unless a default is given.
 */
open class MMKVData(private val name: String) {

    /**
     * Looked up on each access rather than cached. Android keeps one SharedPreferences instance
     * per file name, so lookups share state.
     */
    private val prefs: SharedPreferences
        get() = App.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * One Gson per store, used by objectProperty for both writing and reading.
     */
    private val gson = Gson()

    /** One property backed by [key]: [read] gets a present value, [write] stores a new one. */
    private inner class Pref<T>(
        private val key: String,
        private val default: T,
        private val read: SharedPreferences.(String) -> T,
        private val write: SharedPreferences.Editor.(String, T) -> Unit,
    ) : ReadWriteProperty<Any?, T> {
        // contains() decides when the default applies, so a stored zero or "" reads back as
        // stored. A key must be read with the type it was written with, or SharedPreferences
        // throws ClassCastException. doubleProperty keys hold a Long.
        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            prefs.let { if (it.contains(key)) it.read(key) else default }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            // commit() writes to disk synchronously on the calling thread. Its boolean result is
            // ignored.
            prefs.edit().apply { write(key, value) }.commit()
        }
    }

    /**
     * The ?: guards the platform type of getString. A present key never holds null here.
     */
    private fun string(key: String, default: String): ReadWriteProperty<Any?, String> =
        Pref(key, default, { getString(it, default) ?: default }, { k, v -> putString(k, v) })

    private fun boolean(key: String, default: Boolean): ReadWriteProperty<Any?, Boolean> =
        Pref(key, default, { getBoolean(it, default) }, { k, v -> putBoolean(k, v) })

    /**
     * Missing key reads as the given default, e.g. intProperty("n", 5) reads 5 until set.
     */
    private fun int(key: String, default: Int): ReadWriteProperty<Any?, Int> =
        Pref(key, default, { getInt(it, default) }, { k, v -> putInt(k, v) })

    private fun long(key: String, default: Long): ReadWriteProperty<Any?, Long> =
        Pref(key, default, { getLong(it, default) }, { k, v -> putLong(k, v) })

    /**
     * Missing key reads as "".
     */
    fun stringProperty(key: String) = string(key, "")

    fun stringPropertyWithDefault(key: String, default: String) = string(key, default)

    /** Kept as the raw bits of the double, so no precision is lost. */
    fun doubleProperty(key: String): ReadWriteProperty<Any?, Double> = Pref(
        key, 0.0,
        { java.lang.Double.longBitsToDouble(getLong(it, 0L)) },
        { k, v -> putLong(k, java.lang.Double.doubleToRawLongBits(v)) },
    )

    /**
     * Missing key reads as false.
     */
    fun booleanProperty(key: String) = boolean(key, false)

    fun longProperty(key: String, default: Long) = long(key, default)

    fun intProperty(key: String, default: Int) = int(key, default)

    /**
     * Kept as Gson JSON and read back as the class of [default]; a stored value that no longer
     * parses reads as [default].
     */
    fun <T : Any> objectProperty(key: String, default: T): ReadWriteProperty<Any?, T> = Pref(
        key, default,
        { runCatching { gson.fromJson(getString(it, null), default.javaClass) }.getOrNull() ?: default },
        { k, v -> putString(k, gson.toJson(v)) },
    )

    /**
     * The m-prefixed helpers build the same delegates as the *Property ones, e.g. mBoolean equals
     * booleanProperty.
     */
    fun mBoolean(key: String) = boolean(key, false)

    fun mBooleanWithDefault(key: String, default: Boolean) = boolean(key, default)

    fun mString(key: String) = string(key, "")

    fun mStringWithDefault(key: String, default: String) = string(key, default)

    /**
     * mInt and mLong default to 0. intProperty and longProperty take the default as an argument.
     */
    fun mInt(key: String) = int(key, 0)

    fun mLong(key: String) = long(key, 0L)

    /** Drops [key], so the next read gives the property's default. */
    fun removeKey(key: String) {
        // Removing an absent key still commits, but changes nothing.
        prefs.edit().remove(key).commit()
    }

    fun removeKeys(vararg keys: String) {
        // All keys go into one editor, so they are removed in a single commit.
        prefs.edit().apply { keys.forEach { remove(it) } }.commit()
    }

    /** The stored keys and values (the debug page shows stores this way), e.g. "BusConfData:\nqq:123". */
    override fun toString(): String = "$name:" + prefs.all.toSortedMap().entries.joinToString("") { "\n${it.key}:${it.value}" }
}
