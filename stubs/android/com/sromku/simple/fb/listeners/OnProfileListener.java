// Stand-in for Simple Facebook's OnProfileListener: receives the member's profile.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener extends OnActionListener<Profile> {
}
