/*
 * Wraps a token string; GetTokenUseCase emits it on each change.
 */
package com.pelvazo.domain.entity

data class Token(val value: String)
