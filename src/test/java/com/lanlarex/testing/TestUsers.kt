package com.lanlarex.testing

import androidx.test.core.app.ApplicationProvider
import com.lanlarex.LanlaRexApp
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.repository.UserRepository
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import stub.server.CERT_VERIFIED
import stub.server.ServerState
import stub.server.User

/** Accounts for tests: registered on the stand-in server through the app's own UserRepository. */
object TestUsers {
    private val counter = AtomicInteger()

    /** The app's singleton of [type], as its own component holds it. */
    fun <T> singleton(type: Class<T>): T {
        val component = ApplicationProvider.getApplicationContext<LanlaRexApp>().generatedComponent()
        return component.javaClass.declaredFields.filter { javax.inject.Provider::class.java.isAssignableFrom(it.type) }
            .map { it.isAccessible = true; (it.get(component) as javax.inject.Provider<*>).get() }
            .first { type.isInstance(it) }.let(type::cast)
    }

    /**
     * Registers a new account (its SMS code read from the server's outbox) and logs the app in as it,
     * as the login screen does. Platform-side state a test may ask for: real-name certification
     * approved, a pay password, money in the wallet (yuan).
     */
    fun register(certified: Boolean = false, payPassword: String? = null, balance: Double = 0.0): User = runBlocking {
        val n = System.nanoTime() % 100_000_000 + counter.incrementAndGet()
        val phone = "139%08d".format(n % 100_000_000)
        val users = singleton(UserRepository::class.java)
        users.sendSms(phone, "register").first().getOrThrow()
        val code = synchronized(ServerState) { ServerState.lastSmsCode(phone, "register") }!!
        users.register("user$n", "pass1234", phone, code).first().getOrThrow()
        val user = synchronized(ServerState) {
            ServerState.userByPhone(phone)!!.also {
                if (certified) it.realCert.status = CERT_VERIFIED
                it.payPassword = payPassword
                it.balance += Math.round(balance * 100)
            }
        }
        login(user)
        user
    }

    /** Logs the app in as [user] through UserRepository.login and TokenManager.saveAuth. */
    fun login(user: User) = runBlocking {
        val response = singleton(UserRepository::class.java).login(user.username, user.password).first().getOrThrow()
        singleton(TokenManager::class.java).saveAuth(
            response.token, user.id, user.nickname, user.avatar, user.username, user.phone
        )
    }
}
