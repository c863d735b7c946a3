/*
 * Service interface that declares no endpoints, so Retrofit generates nothing callable.
 */
package org.brirelia.data.services

interface MainService {

}
