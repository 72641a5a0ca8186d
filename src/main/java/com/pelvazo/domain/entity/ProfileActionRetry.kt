package com.pelvazo.domain.entity

/** A request to run a saved profile instance action again. */
data class ProfileActionRetry(val actionId: String)
