/*
 * Holds the role data that the game reports: ids, names, zone, level and a token that tells what
 * happened.
 */
package com.veltevio.jni.usersystem;

public class RoleInfo {

	public String roleID;
	public String serverID;
	public String roleName;
	public String zoneName;
	public String token;
	public int roleLevel;
	public int zoneID;
}
