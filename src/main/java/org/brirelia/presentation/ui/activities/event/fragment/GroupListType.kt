/*
 * Gson type token for deserializing a JSON array into Group objects.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import com.google.gson.reflect.TypeToken

import org.brirelia.presentation.ui.activities.chat.entity.Group

class GroupListType internal constructor() : TypeToken<List<Group?>?>()
