/*
 * Keeps one token string in app-private SharedPreferences and mirrors it in a StateFlow that
 * observers collect. The stored value is loaded once at construction. Every later change goes
 * through setToken or deleteToken, which write preferences first and then the flow, so the two
 * stay aligned.
 */
package com.pelvazo.domain.data.repository

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.pelvazo.domain.entity.Token
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class TokenRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val TOKEN_PREFERENCES_NAME = "TOKEN_PREFERENCES_NAME"
    private val TOKEN_KEY = "TOKEN_KEY"

    private val preferences: SharedPreferences =
        context.getSharedPreferences(TOKEN_PREFERENCES_NAME, MODE_PRIVATE)

    /**
     * Starts null and is filled by init before any caller can reach the instance; outside code
     * sees it only read-only through token.
     */
    private val _token = MutableStateFlow<Token?>(null)
    val token: StateFlow<Token?> = _token.asStateFlow()

    init {
        _token.value = getTokenFromSharedPreferences()
    }

    fun setToken(token: Token) {
        preferences.edit().putString(TOKEN_KEY, token.value).apply()
        _token.value = token
    }

    fun deleteToken() {
        preferences.edit().remove(TOKEN_KEY).apply()
        _token.value = null
    }

    private fun getTokenFromSharedPreferences(): Token? {
        // A missing key returns null here, so no Token is built without a stored string.
        val tokenString: String = preferences.getString(TOKEN_KEY, null) ?: return null
        return Token(tokenString)
    }
}
