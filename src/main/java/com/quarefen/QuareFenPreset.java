package com.quarefen;

import java.util.HashMap;

import org.rs.framework.Preset;

/**
 * The app's framework preset, named by "preset.class" in res/raw/realm_properties: the servers of
 * the framework's secret server screen and the entries of its entry screen.
 */
public class QuareFenPreset implements Preset {

	@Override
	public String[][] getServers() {
		return ApplicationQuareFen.servers;
	}

	@Override
	public HashMap<String, String> getActivityEntries() {
		HashMap<String, String> entries = new HashMap<String, String>();
		entries.put("启动页", LandingActivity.class.getName());
		entries.put("首页", MainActivityGroup.class.getName());
		return entries;
	}
}
