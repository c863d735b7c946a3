/*
 * Uploads the left, middle and right face image files and emits a single FaceScanResult covering
 * all three.
 */
package org.brirelia.presentation.ui.activities.facecamera.repository

import io.reactivex.Single

import java.io.File

import org.brirelia.presentation.ui.activities.facecamera.models.FaceScanResult

interface FaceCameraRepository {
    fun uploadProfileImages(leftImage: File, middleImage: File, rightImage: File): Single<FaceScanResult>
}
