// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 answering every endpoint the app calls.
package stubs.backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.zip.GZIPInputStream

/**
 * The app's backend, kept in memory. Every answer is the envelope
 * {"code":0,"message":"ok","result":...}; a refused request gets a non-zero code and a message
 * (401 for a missing or unknown accessKey header, 1 for other refusals, 404 for an unknown path).
 *
 * It keeps devices, users, WeChat codes, inviter bindings and income records, so each answer
 * follows from the requests before it: every `user/register` is a new device with a new user whose
 * access key is "<deviceToken>_<userId>"; `user/login` maps a WeChat code to a user (a new code
 * creates one) and answers the key "<caller's deviceToken>_<userId>"; binding to an existing user
 * id makes the caller that user's friend and gives the inviter [masterReward] cents of income.
 *
 * Requests are handled one at a time while holding this object's lock; tests that read the state
 * while the app still talks to the server should do so in `synchronized(backend) { }`.
 */
class BackendStandIn {

    class User(val id: String) {
        var nickname = "用户$id"
        var avatarUrl = ""
        /** Id of the user this one was invited by. */
        var inviterId: String? = null
    }

    class Device(val token: String, val deviceId: String?, val androidId: String?, val oaid: String?, val userId: String)

    /** Income of [masterId] from the friend [friendId], in cents. */
    class IncomeRecord(val masterId: String, val friendId: String, val cents: Int, val time: Long)

    class RealNameCheck(val userId: String, val name: String, val idCard: String, val success: Boolean)

    /** [headers]: the request's headers, first value of each, looked up ignoring case. */
    class Request(val method: String, val path: String, val accessKey: String?, val params: Map<String, String>,
        val headers: Map<String, String> = emptyMap())

    private class Refusal(val code: Int, message: String) : Exception(message)

    /** The app/open answer (VmMj fields). */
    val openConfig: MutableMap<String, Any?> = mutableMapOf(
        "checkState" to false,
        "needPermission" to false,
        "auditMode" to false,
        "applyPermissionOpen" to false,
    )

    /** The app/common answer (VmConf fields); "kfUrl" is set to this server's /kf page on start. */
    val commonConfig: MutableMap<String, Any?> = mutableMapOf(
        "isShow" to true,
        "isShowAd" to 1,
        "splashAdTimeOut" to 3000,
        "company" to "示例科技有限公司",
        "invitePageDescription" to "1. 好友填写你的邀请码即成为你的好友；\n2. 好友每天为你贡献奖励。",
        "earnPageRule" to "邀请好友越多，奖励越多。",
    )

    /** Test switch: path -> how many more requests to it are refused (code 1), e.g. "app/common" to 1. */
    val refuse = mutableMapOf<String, Int>()
    /** When true every real-name match fails. */
    var refuseRealName = false
    /** Reward (the app's inviteAmount) for the user who binds an inviter. */
    var inviteAmount = 100
    /** Income in cents the inviter gets for each friend who binds. */
    var masterReward = 100
    /** Friend goal of the invite page's progress bar. */
    var inviteGoal = 10
    /** City answered by /sf/ip/getCity. */
    var city = "深圳市"
    /** Device ids the device-status check (/sf/rk/cs) reports as risky. */
    val riskyDevices = mutableSetOf<String>()

    val devices = mutableListOf<Device>()
    /** Users by id, in creation order. */
    val users = linkedMapOf<String, User>()
    val usersByKey = mutableMapOf<String, User>()
    val wxCodes = mutableMapOf<String, User>()
    val incomeRecords = mutableListOf<IncomeRecord>()
    val realNameChecks = mutableListOf<RealNameCheck>()
    /** Rewarded tasks as (userId, taskId). */
    val taskRewards = mutableListOf<Pair<String, Int>>()
    /** ad/lookVideo reports: the request params plus "userId". */
    val videoReports = mutableListOf<Map<String, String>>()
    /** report (DSP) requests: the request params. */
    val dspReports = mutableListOf<Map<String, String>>()
    /** SensorsData posts to /sa: the decoded data_list (a JSON array or object as text). */
    val sensorsPosts = mutableListOf<String>()
    /** Every request but /sa, in arrival order. */
    val requests = mutableListOf<Request>()

    private val gson = Gson()
    private var nextUserId = 10001
    private var server: HttpServer? = null

    /** Base URL with a trailing slash, e.g. "http://127.0.0.1:41234/"; only valid after [start]. */
    val url: String
        get() = "http://127.0.0.1:${server!!.address.port}/"

    /** Starts on a free port of 127.0.0.1. */
    fun start(): BackendStandIn {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        commonConfig.putIfAbsent("kfUrl", url + "kf")
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun userByKey(accessKey: String): User? = synchronized(this) { usersByKey[accessKey] }

    private fun handle(ex: HttpExchange) {
        var status = 200
        var type = "application/json; charset=utf-8"
        val body = try {
            synchronized(this) { route(ex) }
        } catch (e: Refusal) {
            gson.toJson(mapOf("code" to e.code, "message" to e.message))
        } catch (e: Exception) {
            status = 500
            type = "text/plain; charset=utf-8"
            e.toString()
        }
        if (ex.requestURI.path == "/kf") type = "text/html; charset=utf-8"
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): String {
        val path = ex.requestURI.path.trim('/')
        val body = String(ex.requestBody.readBytes(), Charsets.UTF_8)
        val form = ex.requestHeaders.getFirst("Content-Type")?.contains("form-urlencoded") == true
        val params = parse(ex.requestURI.rawQuery) + (if (form) parse(body) else emptyMap())
        if (path == "sa") {
            sensorsPosts.add(decodeSensors(if (form) params else parse(body)) ?: body)
            return ""
        }
        if (path == "kf") return "<html><body><h1>客服中心</h1></body></html>"
        val key = ex.requestHeaders.getFirst("accessKey")
        val headers = ex.requestHeaders.entries.associateTo(sortedMapOf(String.CASE_INSENSITIVE_ORDER)) { it.key to it.value.first() }
        requests.add(Request(ex.requestMethod, path, key, params, headers))
        refuse[path]?.takeIf { it > 0 }?.let { refuse[path] = it - 1; throw Refusal(1, "拒绝: $path") }
        val result: Any = when (path) {
            "user/register" -> register(ex)
            "user/login" -> login(key, params["code"])
            "user/realName" -> realName(caller(key), params["name"].orEmpty(), params["idCard"].orEmpty())
            "app/open" -> openConfig.toMap()
            "app/common" -> commonConfig.toMap()
            "earningsPage/pageDetail" -> income(caller(key))
            "earningsPage/contributeRecordList" -> records(caller(key), params["pageIndex"], params["pageSize"])
            "earningsPage/carouselData" -> carousel()
            "friend/submitBound" -> users[params["masterId"]].let {
                mapOf("nickname" to (it?.nickname ?: ""), "avatar" to (it?.avatarUrl ?: ""))
            }
            "friend/boundFriend" -> bind(caller(key), params["masterId"] ?: params["code"])
            "ad/lookVideo" -> caller(key).let { user ->
                videoReports.add(params + ("userId" to user.id))
                mapOf("times" to videoReports.count { it["userId"] == user.id })
            }
            "task/reward" -> taskReward(caller(key), params["taskId"]?.toIntOrNull() ?: throw Refusal(1, "缺少taskId"))
            "report" -> dspReports.add(params)
            "sf/ip/getCity" -> mapOf("ip" to ex.remoteAddress.address.hostAddress, "city" to city)
            "sf/rk/cs" -> mapOf("did" to params["did"], "dtype" to params["dtype"], "risky" to (params["did"] in riskyDevices))
            else -> throw Refusal(404, "未知接口: $path")
        }
        return gson.toJson(mapOf("code" to 0, "message" to "ok", "result" to result))
    }

    private fun caller(key: String?): User {
        if (key.isNullOrEmpty()) throw Refusal(401, "缺少accessKey")
        return usersByKey[key] ?: throw Refusal(401, "accessKey无效，请重新登录")
    }

    private fun newUser(): User = User((nextUserId++).toString()).also { users[it.id] = it }

    private fun register(ex: HttpExchange): Map<String, Any> {
        val user = newUser()
        val h = ex.requestHeaders
        val device = Device(UUID.randomUUID().toString().replace("-", ""), h.getFirst("deviceId"),
            h.getFirst("androidId"), h.getFirst("oaid"), user.id)
        devices.add(device)
        val key = "${device.token}_${user.id}"
        usersByKey[key] = user
        return mapOf("accessKey" to key, "isNew" to true)
    }

    private fun login(key: String?, code: String?): Map<String, Any> {
        caller(key)
        if (code.isNullOrEmpty()) throw Refusal(1, "缺少微信code")
        val known = wxCodes[code]
        val user = known ?: newUser().also { wxCodes[code] = it }
        val newKey = key!!.substringBefore('_') + "_" + user.id
        usersByKey[newKey] = user
        return mapOf("accessKey" to newKey, "isNew" to (known == null))
    }

    private fun bind(caller: User, code: String?): Map<String, Any> {
        val master = users[code]
        if (master == null || master === caller || caller.inviterId != null) {
            return mapOf("isBound" to false, "inviteAmount" to 0)
        }
        caller.inviterId = master.id
        incomeRecords.add(IncomeRecord(master.id, caller.id, masterReward, System.currentTimeMillis()))
        return mapOf("isBound" to true, "inviteAmount" to inviteAmount)
    }

    private fun income(caller: User): Map<String, Any?> {
        val friends = users.values.count { it.inviterId == caller.id }
        val mine = incomeRecords.filter { it.masterId == caller.id }
        val inviter = caller.inviterId?.let { users[it] }
        return mapOf(
            "friendCount" to friends,
            "reward" to yuan(mine.sumOf { it.cents }),
            "countDay" to mapOf("amount" to yuan(mine.filter { isToday(it.time) }.sumOf { it.cents })),
            "goal" to inviteGoal,
            "progress" to minOf(friends, inviteGoal),
            "account" to inviter?.let { mapOf("nickname" to it.nickname, "avatarUrl" to it.avatarUrl) },
            "masterName" to inviter?.nickname,
            "masterCountDay" to inviter?.let { m ->
                mapOf("amount" to yuan(incomeRecords.filter {
                    it.masterId == m.id && it.friendId == caller.id && isToday(it.time)
                }.sumOf { it.cents }))
            },
        )
    }

    /** The caller's income records, newest first; pages start at 1. */
    private fun records(caller: User, pageIndex: String?, pageSize: String?): List<Map<String, String>> {
        val page = (pageIndex?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val size = (pageSize?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        return incomeRecords.filter { it.masterId == caller.id }.sortedByDescending { it.time }
            .drop((page - 1) * size).take(size).map {
                mapOf("nickname" to (users[it.friendId]?.nickname ?: ""), "amount" to yuan(it.cents),
                    "time" to format.format(Date(it.time)))
            }
    }

    /** Users with friends, most friends first, at most 10. */
    private fun carousel(): List<Map<String, Any>> {
        return users.values.map { u -> u to users.values.count { it.inviterId == u.id } }
            .filter { it.second > 0 }.sortedByDescending { it.second }.take(10).map { (u, count) ->
                mapOf("name" to u.nickname, "inviteCount" to count,
                    "reward" to yuan(incomeRecords.filter { it.masterId == u.id }.sumOf { it.cents }))
            }
    }

    private fun realName(caller: User, name: String, idCard: String): Map<String, Any> {
        val success = !refuseRealName && name.matches(Regex("[\\u4e00-\\u9fa5·]{2,15}")) && isValidIdCard(idCard)
        realNameChecks.add(RealNameCheck(caller.id, name, idCard, success))
        return mapOf("isSuccess" to success, "message" to if (success) "认证成功" else "姓名与身份证号不匹配")
    }

    private fun taskReward(caller: User, taskId: Int): Map<String, Any> {
        if (taskRewards.contains(caller.id to taskId)) throw Refusal(1, "任务奖励已领取")
        taskRewards.add(caller.id to taskId)
        return mapOf("taskId" to taskId)
    }

    /** 18 characters, 17 digits and the GB 11643 check character. */
    private fun isValidIdCard(id: String): Boolean {
        if (!id.matches(Regex("\\d{17}[\\dXx]"))) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
        return "10X98765432"[sum % 11] == id[17].uppercaseChar()
    }

    /** SensorsData's form: data_list is base64, gzipped when gzip=1. */
    private fun decodeSensors(form: Map<String, String>): String? = runCatching {
        val bytes = Base64.getDecoder().decode(form["data_list"] ?: return null)
        val data = if (form["gzip"] == "1") GZIPInputStream(ByteArrayInputStream(bytes)).readBytes() else bytes
        String(data, Charsets.UTF_8)
    }.getOrNull()

    private fun parse(text: String?): Map<String, String> {
        if (text.isNullOrEmpty()) return emptyMap()
        return text.split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun yuan(cents: Int) = "%d.%02d".format(cents / 100, cents % 100)

    private fun isToday(time: Long): Boolean {
        val day = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        return day.format(Date(time)) == day.format(Date())
    }
}
