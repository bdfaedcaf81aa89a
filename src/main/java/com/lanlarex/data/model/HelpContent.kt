package com.lanlarex.data.model

/** 帮助中心内容: the service's contact information that the help centre shows. */
typealias HelpContent = ContactInfo
