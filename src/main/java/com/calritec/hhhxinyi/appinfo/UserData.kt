package com.calritec.hhhxinyi.appinfo

import com.android.base.utils.isValid
import com.calritec.hhhxinyi.sys.mmkv.MMKVData

object UserData : MMKVData("userData") {

    var userId: String by mStringWithDefault("userId", "0")
    /**
     * The default is read from userId once, when the delegate is created, so it is not updated
     * when userId changes later.
     */
    var nickName: String by mStringWithDefault("nickName", userId)
    var mobile: String by mString("mobile")
    var photoUrl: String by mString("photoUrlUserData")

    var accessKey: String by mString("accessKey")
    var wxCode:String by mString("wxCode")
    var createTime: Long by mLong("createTime")
    var isRestricted:Boolean by mBooleanWithDefault("Restricted",true)
    var isNewUser:Boolean by mBoolean("NewUser")

    // Falls back to the user id when no nickname is stored
    val displayName: String get() {
        val name = nickName
        return if (name.isEmpty()) userId else name
    }

    // The user id is the second "_"-separated part of the access key
    fun setAccessKeyAndUserId(key:String){
        this.accessKey = key
        if(key.isNotEmpty()){
            this.userId = key.split("_").toTypedArray()[1]
        }
    }

    val isWxCodeValid:Boolean get() { return wxCode.isValid() }

    /**
     * A non-numeric or empty id, such as "" after clearUserData, yields 0.
     */
    val userIdAsLong: Long get() = this.userId.toLongOrNull() ?: 0

    fun clearUserData() {
        this.userId = ""
        this.accessKey = ""
        this.wxCode = ""
        // photoUrl is stored under "photoUrlUserData", so that is the key removed for it.
        this.removeKeys("userId", "accessKey", "photoUrlUserData", "nickName","wxCode")
    }

    override fun toString(): String {
        return "UserData:\n" +
                "accessKey:" + this.accessKey
    }

}
