/*
 * Holds the name, title and description of another app that an install prompt offers, and supplies
 * a built-in default entry.
 */
package com.bririlix.app.englishspeakvocal.item;

public class AppInstall {
	public int id;
	public String pid;
	public String title;
	public String desc;

	/**
	 * Builds the fallback entry; id keeps its default of zero.
	 */
	public static AppInstall getDefaultInstall() {
		AppInstall install = new AppInstall();
		
		install.pid = "com.example.bbclearningenglish";
		install.title = "Learn English Listening Example";
		install.desc = "Best application for ESL to improve your English Listening";

		return install;
	}
}
