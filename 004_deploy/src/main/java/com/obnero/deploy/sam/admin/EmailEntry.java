package com.obnero.deploy.sam.admin;

/**
 * One e-mail notification level: its name in the properties and its label on the page.
 */
public class EmailEntry {
	protected String name;
	protected String label;

	public EmailEntry(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}
}
