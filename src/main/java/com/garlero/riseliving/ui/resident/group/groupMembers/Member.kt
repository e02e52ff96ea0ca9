/*
 * Holds a member's username and avatar as mutable strings.
 */
package com.garlero.riseliving.ui.resident.group.groupMembers

data class Member(var username: String, var avatar: String)
