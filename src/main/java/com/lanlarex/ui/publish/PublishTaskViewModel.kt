package com.lanlarex.ui.publish

const val TITLE_MAX_LENGTH = 30

const val DESCRIPTION_MAX_LENGTH = 500

/**
 * One day is 24 × 60 × 60 × 1000 = 86,400,000 ms, kept as Long for millisecond timestamps.
 */
private const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L

/**
 * 单笔悬赏金额上限
 */
const val MAX_REWARD_AMOUNT = 99999.99
