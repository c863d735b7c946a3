/*
 * Extension functions on NetworkingFragment animate two views, found by id on every call: a
 * continue button and a dates ViewPager2. initAnimations must run after the view exists; it pushes
 * the button down by its own height once layout is done. animateContinueButtonVisible then slides
 * the button between that offset and 0. animateTimesEnabled fades the pager between full and
 * reduced opacity.
 */
package org.brirelia.presentation.ui.features.networking.impl

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.AppCompatButton
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager2.widget.ViewPager2
import org.brirelia.R

object NetworkingAnimationsHelper {

    /**
     * Shared duration in milliseconds for both animations.
     */
    private const val ANIM_DURATION = 250L

    fun NetworkingFragment.initAnimations() {
        val buttonContinue = requireView().findViewById<AppCompatButton>(R.id.buttonContinue)
        // Once laid out, move the button below its own height so it starts hidden
        buttonContinue.post {
            // Looks the button up again with a nullable type, so a missing button skips the offset
            // instead of throwing.
            requireView().findViewById<AppCompatButton?>(R.id.buttonContinue)?.let { button ->
                button.translationY = button.height.toFloat()
            }
        }
    }

    fun NetworkingFragment.animateTimesEnabled(enabled: Boolean) {
        requireView().findViewById<ViewPager2>(R.id.datesViewPager).animate()
            .setDuration(ANIM_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .alpha(if (enabled) 1f else 0.25f)
    }

    fun NetworkingFragment.animateContinueButtonVisible(isVisible: Boolean) {
        val buttonContinue = requireView().findViewById<AppCompatButton>(R.id.buttonContinue)
        buttonContinue.animate()
            .setDuration(ANIM_DURATION)
            .setInterpolator(
                if (isVisible) FastOutSlowInInterpolator()
                else AccelerateInterpolator()
            )
            .translationY(if (isVisible) 0f else buttonContinue.height.toFloat())
    }
}
