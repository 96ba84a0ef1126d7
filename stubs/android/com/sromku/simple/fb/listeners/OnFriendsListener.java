// Stand-in for Simple Facebook's OnFriendsListener: receives the member's friends' profiles.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

import java.util.List;

public abstract class OnFriendsListener extends OnActionListener<List<Profile>> {
}
