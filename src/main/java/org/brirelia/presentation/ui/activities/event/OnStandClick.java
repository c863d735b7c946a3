/*
 * Callback that receives a Stands object through standClick.
 */
package org.brirelia.presentation.ui.activities.event;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands;

public interface OnStandClick {
    void standClick(Stands stand);

}
