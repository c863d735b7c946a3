/*
 * Gson type token for deserializing a JSON array into Poll objects.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import com.google.gson.reflect.TypeToken

import org.brirelia.presentation.ui.activities.event.entity.Poll

class PollListType internal constructor() : TypeToken<List<Poll?>?>()
