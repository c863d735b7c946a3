/*
 * Callback taking the adapter position of a tapped company row.
 */
package org.brirelia.presentation.ui.activities.companies.listeners;

public interface OpenCompanyListener {

    public void openCompany(int position);
}
