/*
 * Lists the supported social networks. Each constant overrides getRequestString to return a
 * numeric code, from 1 for FACEBOOK up to 4 for TWITTER, typed as Number rather than String.
 */
package org.brirelia.presentation.ui.auth;

public enum SocialNetworksId {
    FACEBOOK(){
        public Number getRequestString(){
            return 1;
        }
    },
    VKONTAKTE(){
        public Number getRequestString(){
            return 2;
        }
    },
    GOOGLE_PLUS(){
        public Number getRequestString(){
            return 3;
        }
    },
    TWITTER(){
        public Number getRequestString(){
            return 4;
        }
    };

    public abstract Number getRequestString();
}
