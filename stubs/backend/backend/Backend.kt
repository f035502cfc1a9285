// Stand-in for the app's backend server, which this build cannot reach. A small HTTP server on
// this machine (the port of the app's API_PATH setting) that does the real work in memory: users,
// SMS codes (made per request and delivered by printing them to this server's log), logins and
// tokens, configs, the subscription, orders, balance records, sign-ins and ad reports. The configs
// come from data.json beside it. As a billing stand-in it leaves every order unpaid.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Properties
import java.util.UUID
import java.util.concurrent.Executors

object Backend {

    class User(val id: Int, val mobile: String, var groupId: Int, var money: String, var expires: Long) {
        var openid: String? = null
        var lastSignDay: String? = null
        val records = ArrayList<Map<String, String>>()
    }

    class Order(val key: String, val id: Int, val userId: Int, val money: Int, val payType: String) {
        var status = "unpaid"
    }

    private class Sms(val code: String, val until: Long)

    private class Reply(val code: Int, val msg: String, val data: Any? = null)

    private val root = File(System.getProperty("backend.dir") ?: "stubs/backend")
    val apiPath: String = Properties().run {
        File(root, "../../src/main/assets/config.properties").inputStream().use { load(it) }
        getProperty("API_PATH")
    }
    private val data: JsonObject =
        Gson().fromJson(File(root, "data.json").readText().replace("{API_PATH}", apiPath), JsonObject::class.java)
    private val gson = Gson()
    private val random = SecureRandom()
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    val users = ArrayList<User>()
    val orders = ArrayList<Order>()
    val log = ArrayList<String>()
    private val tokens = HashMap<String, User>()
    private val smsCodes = HashMap<String, Sms>()
    private var server: HttpServer? = null

    /** Starts the server once; later calls do nothing. */
    @Synchronized
    fun start() {
        if (server != null) return
        data.getAsJsonArray("users").forEach {
            val seed = it.asJsonObject
            users.add(
                User(
                    users.size + 1, seed["mobile"].asString, seed["group_id"].asInt, seed["money"].asString,
                    System.currentTimeMillis() + seed["member_days"].asLong * 86_400_000L
                )
            )
        }
        val port = URI(apiPath).port
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            executor = Executors.newFixedThreadPool(4)
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        say("listening on $apiPath")
    }

    /** The SMS code last sent to the number, as a user reads it from the message. */
    @Synchronized
    fun lastCode(mobile: String): String? =
        log.lastOrNull { it.startsWith("SMS to $mobile") }?.substringAfterLast(": ")

    @Synchronized
    private fun say(line: String) {
        log.add(line)
        println("[backend] $line")
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery?.split("&")?.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        } ?: emptyMap()
        try {
            when {
                path.startsWith("/static/") -> {
                    val file = File(root, "static/" + File(path).name)
                    if (file.isFile) send(exchange, 200, "image/png", file.readBytes()) else send(exchange, 404, "text/plain", ByteArray(0))
                }
                path.startsWith("/v1/subscribe/") -> {
                    val user = synchronized(this) { tokens[path.substringAfterLast("/")] }
                    if (user == null || user.expires < System.currentTimeMillis()) {
                        send(exchange, 403, "text/plain", "membership expired".toByteArray())
                    } else {
                        send(exchange, 200, "application/json", data["nodes"].toString().toByteArray())
                    }
                }
                path == "/v1/public/policy" && query["html"] == "true" ->
                    send(exchange, 200, "text/html; charset=utf-8", policy(query["type"]).toByteArray())
                else -> {
                    val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                    val request = if (body.isBlank()) JsonObject() else gson.fromJson(body, JsonObject::class.java)
                    val reply = synchronized(this) { route(path, query, request, exchange.requestHeaders.getFirst("token")) }
                    val json = gson.toJson(mapOf("code" to reply.code, "msg" to reply.msg, "data" to reply.data))
                    send(exchange, 200, "application/json; charset=utf-8", json.toByteArray())
                }
            }
        } catch (e: Exception) {
            send(exchange, 500, "text/plain", (e.message ?: e.toString()).toByteArray())
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    private fun policy(type: String?): String =
        data.getAsJsonObject("policies")[type ?: ""]?.asString ?: "<html><body>没有该协议</body></html>"

    private fun route(path: String, query: Map<String, String>, request: JsonObject, token: String?): Reply {
        when (path) {
            "/v1/public/config" -> return Reply(200, "ok", data["public"])
            "/v1/public/policy" -> return Reply(200, "ok", policy(query["type"]))
            "/v1/public/advSetting" -> return Reply(200, "ok", data["adv"])
            "/v1/public/icon" -> {
                val host = runCatching { URI(query["url"] ?: "").host }.getOrNull()
                val icon = data.getAsJsonObject("public").getAsJsonObject("surface_tab").getAsJsonArray("quick_link")
                    .map { it.asJsonObject }
                    .firstOrNull { host != null && runCatching { URI(it["url"].asString).host }.getOrNull() == host }
                    ?.get("icon")?.asString ?: ""
                return Reply(200, "ok", mapOf("icon" to icon))
            }
            "/v1/public/sendSms" -> {
                val mobile = request.str("mobile")
                if (!Regex("^1[3-9]\\d{9}$").matches(mobile)) return Reply(400, "手机号格式错误")
                val code = (100000 + random.nextInt(900000)).toString()
                val ttl = data["sms_ttl"].asInt
                smsCodes[request.str("scene") + ":" + mobile] = Sms(code, System.currentTimeMillis() + ttl * 1000L)
                say("SMS to $mobile (scene ${request.str("scene")}): $code")
                return Reply(200, "验证码已发送", mapOf("ttl" to ttl))
            }
            "/v1/login/sms" -> {
                val mobile = request.str("mobile")
                if (!checkCode("101", mobile, request.str("code"))) return Reply(400, "验证码错误或已过期")
                return login(userByMobile(mobile))
            }
            "/v1/login/oneKey" -> {
                // The carrier's token is the number it verified.
                val mobile = request.str("token")
                if (!Regex("^1[3-9]\\d{9}$").matches(mobile)) return Reply(400, "本机号码校验失败")
                return login(userByMobile(mobile))
            }
            "/v1/login/wx" -> {
                val openid = request.str("openid")
                if (openid.isEmpty()) return Reply(400, "微信授权失败")
                users.firstOrNull { it.openid == openid }?.let { return login(it) }
                val mobile = request.str("mobile")
                if (mobile.isEmpty()) return Reply(1001, "请绑定手机号")
                if (!checkCode("105", mobile, request.str("code"))) return Reply(400, "验证码错误或已过期")
                return login(userByMobile(mobile).also { it.openid = openid })
            }
        }
        val user = token?.let { tokens[it] } ?: return Reply(8000, "登录已失效，请重新登录")
        when (path) {
            "/v1/user/info" -> return Reply(200, "ok", userInfo(user))
            "/v1/user/config" -> return Reply(
                200, "ok", mapOf(
                    "assist" to data["assist_url"].asString + user.id,
                    "cashout" to data["cashout"],
                    "cashadd" to data["cashadd"],
                    "subscribe" to if (user.expires > System.currentTimeMillis()) "$apiPath/v1/subscribe/$token" else "",
                    "userinfo" to userInfo(user)
                )
            )
            "/v1/user/logout" -> {
                tokens.remove(token)
                return Reply(200, "已退出")
            }
            "/v1/user/balanceHistory" -> {
                val limit = request["limit"]?.asInt ?: 10
                val page = request["page"]?.asInt ?: 1
                val list = user.records.reversed().drop((page - 1) * limit).take(limit)
                return Reply(200, "ok", mapOf("list" to list))
            }
            "/v1/user/sign" -> {
                val today = day.format(Date())
                if (user.lastSignDay == today) return Reply(400, "今天已经签到过了")
                user.lastSignDay = today
                user.expires = maxOf(user.expires, System.currentTimeMillis()) + data["trial_days"].asLong * 86_400_000L
                record(user, "签到", "领取体验会员${data["trial_days"].asInt}天", "0.00")
                say("sign-in of user ${user.id}: member until ${time.format(Date(user.expires))}")
                return Reply(200, "签到成功，已领取体验会员", userInfo(user))
            }
            "/v1/order/payList" -> return Reply(200, "ok", mapOf("paylist" to data["paylist"]))
            "/v1/order/add2" -> {
                val money = request["money"]?.asInt ?: 0
                val payType = request.str("pay_type")
                if (data.getAsJsonArray("cashadd").none { it.asJsonObject["value"].asString.toDoubleOrNull()?.toInt() == money }) {
                    return Reply(400, "金额错误")
                }
                if (payItem(payType) == null) return Reply(400, "支付方式错误")
                val order = Order(UUID.randomUUID().toString().replace("-", ""), orders.size + 1, user.id, money, payType)
                orders.add(order)
                record(user, "充值", "余额充值订单${order.id}（待支付）", "$money.00")
                say("order ${order.id} of user ${user.id}: $money yuan, key ${order.key}")
                return Reply(200, "下单成功", order.key)
            }
            "/v1/order/pay" -> {
                val order = orders.firstOrNull { it.key == request.str("key") && it.userId == user.id }
                    ?: return Reply(400, "订单不存在")
                val type = payItem(order.payType)!!["target_type"].asString
                val target = if (type == "wx_applet") "weixin://dl/business/?t=${order.key}" else "$apiPath/v1/order/cashier?key=${order.key}"
                return Reply(
                    200, "ok", mapOf(
                        "target_type" to type, "target_value" to target,
                        "orderinfo" to mapOf("order_type" to "1", "id" to order.id.toString())
                    )
                )
            }
            "/v1/order/query" -> {
                val order = orders.firstOrNull { it.key == request.str("key") && it.userId == user.id }
                    ?: return Reply(400, "订单不存在")
                return Reply(200, "ok", mapOf("status" to order.status))
            }
            "/v1/public/adUpload" -> {
                say("ad report to ${request.str("channel")}: ${request.str("action")} of user ${user.id}")
                return Reply(200, "ok")
            }
        }
        return Reply(404, "接口不存在：$path")
    }

    private fun JsonObject.str(key: String): String = this[key]?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun payItem(value: String): JsonObject? =
        data.getAsJsonArray("paylist").map { it.asJsonObject }.firstOrNull { it["value"].asString == value }

    private fun checkCode(scene: String, mobile: String, code: String): Boolean {
        val sms = smsCodes["$scene:$mobile"] ?: return false
        if (sms.code != code || sms.until < System.currentTimeMillis()) return false
        smsCodes.remove("$scene:$mobile")
        return true
    }

    private fun userByMobile(mobile: String): User =
        users.firstOrNull { it.mobile == mobile }
            ?: User(users.size + 1, mobile, 1, "0.00", System.currentTimeMillis()).also { users.add(it) }

    private fun login(user: User): Reply {
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        say("login of user ${user.id} (${user.mobile})")
        return Reply(200, "登录成功", mapOf("token" to token, "userinfo" to userInfo(user)))
    }

    private fun userInfo(user: User): Map<String, Any> =
        mapOf("group_id" to user.groupId, "expires_time" to time.format(Date(user.expires)), "money" to user.money)

    private fun record(user: User, type: String, desc: String, amount: String) {
        user.records.add(mapOf("thing_type" to type, "create_time" to time.format(Date()), "thing_desc" to desc, "amount" to amount))
    }
}
