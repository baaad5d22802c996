/*
 * Read-only role id, role name and zone id. With no setters, the values come only from populating
 * the fields directly.
 */
package com.soltaza.wrapper.bean;

/**
 * 游戏上报的角色信息，由 Gson 从角色 JSON 填充
 */
public class GameUserInfo {
	private String roleId;
	private String roleName;
	private String zoneId;

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getZoneId() {
		return zoneId;
	}
}
