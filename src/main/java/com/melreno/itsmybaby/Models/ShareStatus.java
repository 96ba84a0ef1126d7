/*
 * Diary.setShareStatus maps codes 1, 2 and 3 to these, in order.
 */
package com.melreno.itsmybaby.Models;

public enum ShareStatus {
	ONLYME, FRIENDS, EVERYONE
}
