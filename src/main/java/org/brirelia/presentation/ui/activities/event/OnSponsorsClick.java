/*
 * Callback that receives a Sponsors object through sponsorClick.
 */
package org.brirelia.presentation.ui.activities.event;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors;

public interface OnSponsorsClick {
    void sponsorClick(Sponsors sponsors);

}
