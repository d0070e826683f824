/*
 * Robolectric tests for the app's key-value stores and for the feature flags read from them. The
 * first test uses reflection to find every set/get pair on the four stores and writes a changed
 * value through each. It then drops Android's SharedPreferences cache and reads every value back,
 * so a value held only in memory fails. The second test covers applying a server config, the
 * access key and user id helpers, and clearing user data. The third drives FeatureFlags through a
 * table of channel, lock and tick settings.
 */
package com.calritec.hhhxinyi.stores

import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.appinfo.*
import com.calritec.hhhxinyi.bus.net.remote.model.*
import com.calritec.hhhxinyi.feature.flags.FeatureFlags
import com.google.gson.Gson
import java.lang.reflect.Method
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.util.ReflectionHelpers

class StoresTest : AppTest() {
    /**
     * True when the key is present in the named preferences file, whatever its value; mode 0 is
     * the private mode.
     */
    private fun stored(store: String, key: String) = getApplication().getSharedPreferences(store, 0).contains(key)

    @Test
    fun everyPropertyKeepsItsValueAcrossARestart() {
        val written = listOf(AppInfoStore, BusConfStore, LocalSpData, UserData).flatMap { store ->
            store.javaClass.declaredMethods.filter { it.name.startsWith("set") }.mapNotNull { set ->
                val name = set.name.drop(3)
                // Setters with no matching get or is method are skipped and are not counted in the
                // total checked below.
                val get = store.javaClass.methods.firstOrNull { it.name == "get$name" || it.name == "is$name" } ?: return@mapNotNull null
                val old = get.invoke(store)
                // The new value is derived from the current one so it always differs: an Int 3
                // becomes 10, and a Boolean flips. Any other type is assumed to accept a VmAdId.
                val new = when (old) {
                    is String -> "v$name"; is Int -> old + 7; is Long -> old + 7; is Double -> old + 1.5; is Boolean -> !old
                    else -> VmAdId().apply { appId = "a" }
                }
                set.invoke(store, new)
                listOf(store, get, new)
            }
        }
        // Restart: drop the cached SharedPreferences, so the stores read their files again.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null)
        // Values are compared as strings, so a VmAdId passes only if its string form survives the
        // round trip.
        written.forEach { (store, get, new) -> assertEquals("$get", "$new", "${(get as Method).invoke(store)}") }
        // The number of pairs found; adding or removing a stored property changes it.
        assertEquals(53, written.size)
    }

    @Test
    fun applyConfResetAndUserFunctions() {
        BusConfStore.kfUrl = "local"
        // A null config changes nothing.
        BusConfStore.applyConf(null)
        assertEquals("local", BusConfStore.kfUrl)
        val conf = Gson().fromJson("""{"hotTime":5,"isShow":true,"company":"","kfUrl":"kf","androidAdIds":{}}""", VmConf::class.java)
        BusConfStore.applyConf(conf)
        conf.androidAdIds = null
        BusConfStore.applyConf(conf)
        // The company is empty, hence the two spaces; once androidAdIds is null the ids fall back
        // to a default that carries YOUR_APP_ID.
        with(BusConfStore) { assertEquals("5 true  kf YOUR_APP_ID", "$hotTime $isShow $company $kfUrl ${androidAdIds.appId}") }
        conf.androidAdIds = VmAdId().apply { splashId = "s1" }
        BusConfStore.applyConf(conf)
        // New ids replace the old object whole rather than merging, so appId is not carried over
        // and reads null.
        assertEquals("null s1", BusConfStore.androidAdIds.let { "${it.appId} ${it.splashId}" })

        with(UserData) {
            setAccessKeyAndUserId("tok_123")
            // tok_123 yields user id 123; an empty key clears the key but leaves the id in place.
            setAccessKeyAndUserId("") // keeps the user id
            assertEquals(" 123 123", "$accessKey $userId $userIdAsLong")
            nickName = "小明"; photoUrl = "p"; wxCode = "c"
            clearUserData()
            // clearUserData empties the fields and removes the userId and nickName keys from the
            // userData file rather than just blanking them.
            assertEquals("  0  false false", "$accessKey $wxCode $userIdAsLong $photoUrl ${stored("userData", "userId")} ${stored("userData", "nickName")}")
            userId = "abc"
            // A non-numeric id reads as 0 instead of throwing.
            assertEquals(0L, userIdAsLong)
        }
    }

    @Test
    fun featureFlagsAnswerFromChannelLockAndConfig() {
        val flags = FeatureFlags.getInstance()
        // channel locked isTick: vipOrPromoted restricted level hm2 (off HarmonyOS: never) promoHidden
        for (row in listOf("HX true false: true false 1 false false", "lock true false: true false 0 false false",
            "lock false false: false false 0 false false", "normal false false: false false 0 false true",
            "normal true false: false false 0 false false", "ttfbzy false false: false false 0 false false",
            "silent false true: false false 0 false true", "other false false: false true 0 false true")) {
            // Only the part before the colon sets the inputs; the rest of the row is the expected
            // output.
            val (channel, locked, tick) = row.substringBefore(":").split(" ")
            AppInfoStore.channel = channel
            AppInfoStore.locked = locked.toBoolean()
            BusConfStore.isTick = tick.toBoolean()
            with(flags.getImpl()) {
                // Each row must print back unchanged, with isEnabled true in every case; for
                // example, HX is the only channel that gives vipOrPromoted true and level 1.
                assertEquals("$row true", "${row.substringBefore(":")}: ${isVipOrPromoted()} ${isRestricted()} ${getLevel()} ${isHm2Enabled()} ${isPromoHidden()} ${isEnabled()}")
            }
        }
    }
}
