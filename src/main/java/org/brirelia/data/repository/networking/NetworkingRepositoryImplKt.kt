@file:JvmName("NetworkingRepositoryImplKt")

package org.brirelia.data.repository.networking

import java.text.SimpleDateFormat
import java.util.Date

private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

internal fun formatRequestDate(millis: Long): String = dateFormat.format(Date(millis))

internal fun parseResponseDate(day: String): Long = dateFormat.parse(day)!!.time
