/*
 * Signals an expired login; the default message asks the user to log in again.
 */
package com.lanlarex.data.repository

class AuthExpiredException(message: String = "登录已过期，请重新登录") : Exception(message)
