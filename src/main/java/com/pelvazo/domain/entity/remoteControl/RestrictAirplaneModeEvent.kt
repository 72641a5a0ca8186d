/*
 * A remote command that adds or lifts the airplane-mode user restriction.
 */
package com.pelvazo.domain.entity.remoteControl

data class RestrictAirplaneModeEvent(val isRestricted: Boolean)
