package org.brirelia

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * TabHost as on a device (for a test's @Config): Robolectric's own shadow keeps the tabs out of the TabWidget, so a
 * screen that reads a tab's view back (the transport results count their buses and car offers into the tab titles)
 * finds none. Together with [ShadowRealTabSpec].
 */
@Implements(TabHost::class)
class ShadowRealTabHost : ShadowViewGroup()

/** TabHost.TabSpec as on a device (its indicator and content reach the real TabHost.addTab). */
@Implements(TabHost.TabSpec::class)
class ShadowRealTabSpec
