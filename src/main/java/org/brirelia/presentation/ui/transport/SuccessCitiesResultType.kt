/*
 * Gson type token for List<City>, used to parse loadStations responses.
 */
package org.brirelia.presentation.ui.transport

import com.google.gson.reflect.TypeToken

import org.brirelia.presentation.ui.activities.event.fragment.entity.City

internal class SuccessCitiesResultType : TypeToken<List<City>>()
