/*
 * Implements a bound mutable property reference for NetworkingPresenter.profile by hand. get and
 * set cast the bound receiver and access the property directly, while name, owner and signature
 * describe it to Kotlin reflection.
 */
package org.brirelia.presentation.ui.features.networking.impl

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

import org.brirelia.data.repository.networking.NetworkingRepository

// Bound reference to the presenter's "profile" property
internal class ProfilePropertyReference(presenter: NetworkingPresenter) :
    MutablePropertyReference0(presenter) {

    override fun get(): Any? = (receiver as NetworkingPresenter).profile

    override fun set(value: Any?) {
        (receiver as NetworkingPresenter).profile = value as NetworkingRepository.IUserMeetingProfileModel
    }

    override val name: String
        get() = "profile"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(NetworkingPresenter::class.java)

    /**
     * This is the JVM descriptor of profile's getter, which returns the nested
     * IUserMeetingProfileModel type.
     */
    override fun getSignature(): String =
        "getProfile()Lorg/brirelia/data/repository/networking/NetworkingRepository\$IUserMeetingProfileModel;"
}
