// Stand-in for Simple Facebook's Permission: the permissions the app asks for; no Facebook service is contacted.
package com.sromku.simple.fb;

public enum Permission {
    EMAIL,
    PUBLIC_PROFILE,
    USER_FRIENDS
}
