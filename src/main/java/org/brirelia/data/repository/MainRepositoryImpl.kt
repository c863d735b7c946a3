/*
 * Wraps the main service to meet the repository contract but adds no operations.
 */
package org.brirelia.data.repository

import org.brirelia.data.services.MainService
import org.brirelia.presentation.ui.features.main.MainRepository

class MainRepositoryImpl(private val service: MainService) : MainRepository {

}
